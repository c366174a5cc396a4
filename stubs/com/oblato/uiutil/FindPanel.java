/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): a find bar for a text area. Typing or
 * Enter finds the next match (from the caret, wrapping round, case ignored), selects it and
 * highlights all matches; the close button hides the bar.
 */
package com.oblato.uiutil;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class FindPanel extends JPanel {

    private JTextArea target;
    private JTextField txtFind = new JTextField(20);
    private JLabel lblStatus = new JLabel();
    private Highlighter.HighlightPainter painter =
        new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);

    public FindPanel(JTextArea target) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.target = target;
        JButton btnNext = new JButton("Find Next");
        JButton btnClose = new JButton("Close");
        add(new JLabel("Find:"));
        add(txtFind);
        add(btnNext);
        add(btnClose);
        add(lblStatus);

        ActionListener next = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                find(FindPanel.this.target.getSelectionEnd());
            }
        };
        txtFind.addActionListener(next);
        btnNext.addActionListener(next);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FindPanel.this.target.getHighlighter().removeAllHighlights();
                setVisible(false);
            }
        });
        txtFind.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                find(FindPanel.this.target.getSelectionStart());
            }

            public void removeUpdate(DocumentEvent e) {
                find(FindPanel.this.target.getSelectionStart());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public void setFocus() {
        txtFind.requestFocusInWindow();
        txtFind.selectAll();
    }

    private void find(int from) {
        Highlighter hl = target.getHighlighter();
        hl.removeAllHighlights();
        String what = txtFind.getText().toLowerCase();
        lblStatus.setText("");
        if (what.length() == 0) {
            return;
        }
        String text = target.getText().toLowerCase();
        int count = 0;
        try {
            for (int i = text.indexOf(what); i >= 0; i = text.indexOf(what, i + what.length())) {
                hl.addHighlight(i, i + what.length(), painter);
                count++;
            }
        } catch (BadLocationException e) {
            // the text changed meanwhile; the next search highlights again
        }
        int at = text.indexOf(what, Math.min(from, text.length()));
        if (at < 0) {
            at = text.indexOf(what);
        }
        if (at < 0) {
            lblStatus.setText("Not found");
            return;
        }
        target.select(at, at + what.length());
        target.getCaret().setSelectionVisible(true);
        lblStatus.setText(count + " found");
    }
}
