package com.welnofen.cpm.client.appliance.detail;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The JLabel used as the label for a column name in the "summary panel"
 * at the top of a table.
 *
 */
public class NameLabel extends JLabel
{
    /**
     * Opaque labels paint their own background. The font comes from the look and feel's
     * "Label.font" once, at class initialization.
     */
    public static final Color NAME_LABEL_COLOR = new Color(102, 102, 153);

    public static final Font NAME_LABEL_FONT =
        (Font) UIManager.get("Label.font");

    public NameLabel()
    {
        customize();
    }

    public NameLabel(String s)
    {
        super(s);

        customize();
    }

    private void customize()
    {
        setOpaque(true);
        setForeground(NAME_LABEL_COLOR);
        setFont(NAME_LABEL_FONT);
    }
}
