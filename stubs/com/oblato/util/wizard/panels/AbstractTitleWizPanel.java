/*
 * Stand-in for the maker's wizard framework (com.oblato.util.wizard.panels): a wizard page with a
 * title banner above its contents.
 */
package com.oblato.util.wizard.panels;

import com.oblato.util.wizard.AbstractWizard;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractTitleWizPanel extends AbstractWizPanel {

    private JLabel lblTitle = new JLabel();

    protected AbstractTitleWizPanel(AbstractWizard wizard, String title) {
        super(wizard);
        lblTitle.setText(title);
        lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD));
        lblTitle.setOpaque(true);
        lblTitle.setBackground(AbstractImageWizPanel.COLOR_TITLE_PANE);
        lblTitle.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().darker()),
            BorderFactory.createEmptyBorder(12, 10, 12, 10)));
    }

    public void setTitle(String title) {
        lblTitle.setText(title);
    }

    protected JComponent createPage(JPanel contents) {
        JPanel page = new JPanel(new BorderLayout());
        page.add(lblTitle, BorderLayout.NORTH);
        page.add(contents, BorderLayout.CENTER);
        return page;
    }
}
