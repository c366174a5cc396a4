/*
 * Stand-in for the maker's wizard framework (com.oblato.util.wizard.panels): a wizard page with a
 * coloured band at its side (welcome, finish and error pages); the contents sit on
 * COLOR_TITLE_PANE.
 */
package com.oblato.util.wizard.panels;

import com.oblato.util.wizard.AbstractWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractImageWizPanel extends AbstractWizPanel {

    public static final Color COLOR_TITLE_PANE = Color.white;

    private static final Color COLOR_BAND = new Color(0x3a5f95);

    protected AbstractImageWizPanel(AbstractWizard wizard) {
        super(wizard);
    }

    protected JComponent createPage(JPanel contents) {
        JPanel band = new JPanel() {
            protected void paintComponent(Graphics g) {
                ((Graphics2D) g).setPaint(new GradientPaint(0, 0, COLOR_BAND, 0, getHeight(),
                    COLOR_BAND.brighter().brighter()));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        band.setPreferredSize(new Dimension(140, 1));
        contents.setBackground(COLOR_TITLE_PANE);
        JPanel page = new JPanel(new BorderLayout());
        page.add(band, BorderLayout.WEST);
        page.add(contents, BorderLayout.CENTER);
        return page;
    }
}
