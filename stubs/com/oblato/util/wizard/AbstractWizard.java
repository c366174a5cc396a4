/*
 * Stand-in for the maker's wizard framework (com.oblato.util.wizard): the page-flow engine. It
 * holds the pages in a card layout in mainPane, shows one at a time and keeps the current and
 * previous page ids. A page id the subclass calls a quit id ends the wizard.
 */
package com.oblato.util.wizard;

import com.oblato.util.wizard.panels.AbstractWizPanel;

import java.awt.CardLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

public abstract class AbstractWizard {

    protected AbstractWizPanel[] panels;
    protected JPanel mainPane = new JPanel(new CardLayout());

    private int currentPanelId = -1;
    private int previousPanelId = -1;

    public abstract void doCancel(AbstractWizPanel currentPanel);

    protected abstract boolean isQuitPanel(int panelId);

    protected abstract void quit();

    public abstract JDialog getDialog();

    public abstract JRootPane getRootPane();

    public void setPanels(AbstractWizPanel[] panels) {
        this.panels = panels;
        mainPane.removeAll();
        for (int i = 0; i < panels.length; i++) {
            mainPane.add(panels[i], String.valueOf(i));
        }
    }

    public void setInitialPanel(int panelId) {
        setWizardPanel(panelId, true);
    }

    /**
     * Shows a page, or ends the wizard for a quit id. A page shown going forward goes back to the
     * page it was reached from.
     */
    public void setWizardPanel(int panelId, boolean forward) {
        if (isQuitPanel(panelId)) {
            quit();
            return;
        }
        if (panelId != currentPanelId) {
            previousPanelId = currentPanelId;
            currentPanelId = panelId;
        }
        panels[panelId].showPanel(previousPanelId, forward);
        ((CardLayout) mainPane.getLayout()).show(mainPane, String.valueOf(panelId));
    }

    public int getPreviousPanelId() {
        return previousPanelId;
    }

    public boolean isPreviousPanelId(int panelId) {
        return previousPanelId == panelId;
    }

    /**
     * The wizard image of that name (images/ beside this class); without one, the look and
     * feel's option-pane icon of that name (e.g. "Error.png" gives OptionPane.errorIcon).
     */
    public static Image getCommonImage(String name) {
        URL url = AbstractWizard.class.getResource("images/" + name);
        if (url != null) {
            return new ImageIcon(url).getImage();
        }
        String base = name.replaceFirst("\\.[^.]*$", "").toLowerCase();
        Icon icon = UIManager.getIcon("OptionPane." + base + "Icon");
        BufferedImage img = new BufferedImage(icon != null ? icon.getIconWidth() : 1,
            icon != null ? icon.getIconHeight() : 1, BufferedImage.TYPE_INT_ARGB);
        if (icon != null) {
            Graphics2D g = img.createGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
        }
        return img;
    }
}
