package com.welnofen.cpm.client.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapping text area used as a multi-line label: no border, the label font,
 * and the background of what it sits on.
 */
public class CTextArea extends JTextArea {

    public CTextArea() {
        this("");
    }

    public CTextArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // Not opaque, so the background of the parent shows through, as it does for a label.
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
    }

    /**
     * The area is painted with the given background, or with the owner's when it is null.
     */
    public CTextArea(String text, Component owner, Color background) {
        this(text);
        // Made opaque again, so the chosen background is actually painted.
        setOpaque(true);
        // The owner is read only when background is null, and in that case it must not be null
        // itself.
        setBackground(background != null ? background : owner.getBackground());
    }
}
