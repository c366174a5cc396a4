/*
 * Stand-in for the maker's wizard framework (com.oblato.util.wizard.panels): a wizard page with
 * Back, Next and Cancel. Next goes to the next page when the page verifies, Back to the previous
 * page, Cancel hands over to the wizard. The page is built the first time it is shown.
 */
package com.oblato.util.wizard.panels;

import com.oblato.util.wizard.AbstractWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractWizPanel extends JPanel {

    protected AbstractWizard wizard;

    protected Action actionBack = new AbstractAction("< Back") {
        public void actionPerformed(ActionEvent e) {
            wizard.setWizardPanel(getPreviousPanelId(), false);
        }
    };

    protected Action actionNext = new AbstractAction("Next >") {
        public void actionPerformed(ActionEvent e) {
            doNext();
        }
    };

    protected Action actionCancel = new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
            wizard.doCancel(AbstractWizPanel.this);
        }
    };

    protected JButton btnNext = new JButton(actionNext);

    private boolean built = false;
    private int backPanelId = -1;

    protected AbstractWizPanel(AbstractWizard wizard) {
        super(new BorderLayout());
        this.wizard = wizard;
    }

    /** Makes the page's components; runs once, before getContentsPane. */
    protected abstract void init();

    protected abstract JPanel getContentsPane();

    protected abstract int getNextPanelId();

    /**
     * The page Back goes to: the one this page was last reached from going forward.
     */
    protected int getPreviousPanelId() {
        return backPanelId;
    }

    protected abstract boolean verifyPanel(boolean showError);

    /** Runs each time the page is shown. */
    protected abstract void panelShown();

    protected void doNext() {
        if (verifyPanel(true)) {
            wizard.setWizardPanel(getNextPanelId(), true);
        }
    }

    /**
     * The page around the contents; subclasses add a title or an image.
     */
    protected JComponent createPage(JPanel contents) {
        return contents;
    }

    /**
     * Called by the wizard when it shows this page, coming from page fromPanelId.
     */
    public void showPanel(int fromPanelId, boolean forward) {
        if (forward) {
            backPanelId = fromPanelId;
        }
        if (!built) {
            built = true;
            init();
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                getBackground().darker()));
            buttons.add(new JButton(actionBack));
            buttons.add(btnNext);
            buttons.add(new JButton(actionCancel));
            add(createPage(getContentsPane()), BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }
        if (wizard.getRootPane() != null) {
            wizard.getRootPane().setDefaultButton(btnNext);
        }
        panelShown();
    }
}
