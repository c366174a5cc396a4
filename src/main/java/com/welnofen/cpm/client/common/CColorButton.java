/*
 * Shows a solid color swatch as a button icon. The swatch size is fixed at construction, and each
 * setColor call paints a new image of that size.
 */
package com.welnofen.cpm.client.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CColorButton extends JButton {
    private Color color;

    private int width;

    private int height;

    public CColorButton(int w, int h) {
        width = w;
        height = h;
        setMargin(new Insets(2, 2, 2, 2));
    }

    public void setColor(Color c) {
        color = c;
        // TYPE_3BYTE_BGR has no alpha channel, so the swatch is always opaque.
        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = image.createGraphics();
        g2.setPaint(color);
        g2.fill(new Rectangle2D.Double(0, 0, width, height));
        setIcon(new ImageIcon(image));
    }

    /**
     * Returns null until setColor is first called.
     */
    public Color getColor() {
        return color;
    }
}
