/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): a small "i" sign that shows its text as
 * a tooltip, and in a message box when clicked.
 */
package com.oblato.uiutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class InfoIcon extends JLabel {

    private static final int SIZE = 14;

    public InfoIcon(final Component owner, final String text) {
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(new Color(0x3070c0));
                g2.fillOval(x, y, SIZE - 1, SIZE - 1);
                g2.setColor(Color.white);
                g2.setFont(new Font("Serif", Font.BOLD, SIZE - 3));
                g2.drawString("i", x + SIZE / 2 - 2, y + SIZE - 3);
                g2.dispose();
            }

            public int getIconWidth() {
                return SIZE;
            }

            public int getIconHeight() {
                return SIZE;
            }
        });
        setToolTipText(text);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JOptionPane.showMessageDialog(owner, text, "", JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }
}
