/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): the modal About box. It shows the
 * owner's title and each entry of the version properties it is given.
 */
package com.oblato.uiutil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

    public AboutDialog(Frame owner, Properties versionProps) {
        super(owner, "About", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        StringBuffer sb = new StringBuffer("<html><b>");
        sb.append(owner != null ? owner.getTitle() : "").append("</b><br><br>");
        for (Object key : new TreeSet<Object>(versionProps.keySet())) {
            sb.append(key).append(": ").append(versionProps.get(key)).append("<br>");
        }
        JLabel lblText = new JLabel(sb.append("</html>").toString());
        lblText.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnOk);

        getContentPane().add(lblText, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        pack();
        setResizable(false);
    }
}
