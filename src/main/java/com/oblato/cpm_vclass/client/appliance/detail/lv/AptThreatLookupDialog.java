/*
 * A dialog that shows HTML text in a read-only, scrollable editor pane. The pane starts with a
 * "processing" message, and a caller later replaces it with setText. A description label sits on
 * top and a close button at the bottom right. Both the button and the window's close control
 * dispose the dialog.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.client.common.CDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AptThreatLookupDialog extends CDialog {
	private JEditorPane editorPane = new JEditorPane();

	public AptThreatLookupDialog(Frame parentFrame, boolean modal) {
		super(parentFrame, Resource.getString("AptThreatLookupDialog.title"), modal);
        // Disposing frees the window, so an instance is not meant to be shown again once closed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		editorPane.setEditable(false);
		// The content type is set before any text, so both the placeholder and later text are
		// rendered as HTML, not as raw markup.
		editorPane.setContentType("text/html");
		editorPane.setText(Resource.getString("AptThreatLookupDialog.processing"));

		JButton btnClose = new JButton(Resource.getString("TaskDialog.close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                dispose();
			}
		});

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.X_AXIS));
		topPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		topPane.add(new JLabel(Resource.getString("AptThreatLookupDialog.desc")));
		topPane.add(Box.createHorizontalGlue());

		JScrollPane dataPane = new JScrollPane(editorPane);

		JPanel btnPane = new JPanel();
		btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));
		btnPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		btnPane.add(Box.createHorizontalGlue());
		btnPane.add(btnClose);

		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPane.add(topPane, BorderLayout.NORTH);
		mainPane.add(dataPane, BorderLayout.CENTER);
		mainPane.add(btnPane, BorderLayout.SOUTH);

		add(mainPane);
		pack();
		// The fixed 400x470 size replaces the size that pack computed, and centering comes after
		// so it uses the final size.
		setSize(new Dimension(400, 470));
		snapToCenter(getParent());
    }

    public void setText(String text) {
        editorPane.setText(text);
        // The caret is moved back to the start so the scroll pane shows the top of the new text.
        editorPane.setCaretPosition(0);
    }
}
