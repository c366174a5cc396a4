/*
 * Stand-in for the maker's wizard framework (com.oblato.util.wizard.common): a label drawn with
 * antialiased text.
 */
package com.oblato.util.wizard.common;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class JLabelAA extends JLabel {

    public JLabelAA(String text) {
        super(text);
    }

    protected void paintComponent(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
