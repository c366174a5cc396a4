/*
 * Defines a JLabel that both constructors style through one private helper, making it opaque with
 * a black foreground and the look-and-feel's label font.
 */
package com.welnofen.cpm.client.appliance.detail;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * JLabel used on the right hand of Name Label.
 *
 *
 */
public class ValueLabel extends JLabel
{
    public static final Color VALUE_LABEL_COLOR = Color.black;

    /**
     * Read from UIManager once, when the class loads, so every label keeps this font.
     */
    public static final Font VALUE_LABEL_FONT =
        (Font) UIManager.get("Label.font");

    public ValueLabel()
    {
        customize();
    }

    public ValueLabel(String s)
    {
        super(s);

        customize();
    }

    private void customize()
    {
        setOpaque(true);
        setForeground(VALUE_LABEL_COLOR);
        setFont(VALUE_LABEL_FONT);
    }
}
