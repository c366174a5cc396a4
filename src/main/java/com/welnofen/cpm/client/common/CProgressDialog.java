package com.welnofen.cpm.client.common;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class CProgressDialog extends CDialog {
	protected Thread threadToRun;

	protected Component parentComp;

	BoxLayout boxLayout21;

	JPanel panel1 = new JPanel();

	JProgressBar pbProgress = new JProgressBar();

	CTextArea jTextArea1 = new CTextArea();

	Border border1;

	Component component1;

	public CProgressDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			// parentComp is the component that setMessage centres the dialog on.
			parentComp = frame;
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public CProgressDialog(Dialog dialog, String title, boolean modal) {
		super(dialog, title, modal);
		try {
			parentComp = dialog;
			jbInit();
			// This constructor calls setSize, which is overridden here to hide the dialog, resize
			// it, and then restore its visibility.
			this.setSize(300, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public CProgressDialog() {
		// The cast picks the Frame constructor, since a bare null would be ambiguous between the
		// Frame and Dialog overloads.
		this((Frame) null, "", false);
	}

	void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		boxLayout21 = new BoxLayout(panel1, BoxLayout.Y_AXIS);
		component1 = Box.createVerticalStrut(8);
		panel1.setLayout(boxLayout21);
		jTextArea1.setText("");
		jTextArea1.setLineWrap(false);

		panel1.setBorder(border1);
		pbProgress.setPreferredSize(new Dimension(200, 40));

		getContentPane().add(panel1);
		panel1.add(pbProgress, null);
		panel1.add(component1, null);
		panel1.add(jTextArea1, null);

		// The bar stays hidden until setProgressBarVisible(true) is called.
		pbProgress.setVisible(false);
		pbProgress.setStringPainted(true);
		myInit();
	}

	/**
	 * set a thread that is started the first time the dialog is activated.
	 * Also stops the dialog from closing itself.
	 * 
	 * @param thread
	 */
	public void setThreadToRun(Thread thread) {
		threadToRun = thread;
		// Closing the window is blocked so the dialog cannot be dismissed while the worker runs.
		this.setDefaultCloseOperation(CProgressDialog.DO_NOTHING_ON_CLOSE);
	}

	void myInit() {
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				if (threadToRun != null) {
					CProgressDialog.this.getLocationOnScreen();
					CProgressDialog.this.getSize();

					// Setting the field to null afterwards makes the thread start only once, even
					// though the window may be activated many times.
					threadToRun.start();
					threadToRun = null;
				}
			}
		});
	}

	public void setMessage(String s) {
		setMessage(s, false);
	}

	public void setMessage(String s, boolean autoResize) {
		jTextArea1.setText(s);
		if (autoResize) {
			Dimension textSize = jTextArea1.getPreferredSize();
			// The extra 70 and 50 pixels leave room for the 20-pixel empty border on each side
			// plus some spacing. For example, text 100 by 20 wide gives a panel of 170 by 70.
			panel1.setPreferredSize(new Dimension(textSize.width + 70,
					textSize.height + 50));
			pack();
			snapToCenter(parentComp);
		}
	}

	public void setProgressBarVisible(boolean b) {
		pbProgress.setVisible(b);
	}

	public boolean isProgressBarVisible() {
		return pbProgress.isVisible();
	}

	public void setMaximum(int m) {
		pbProgress.setMaximum(m);
	}

	public void setMinimum(int m) {
		pbProgress.setMinimum(m);
	}

	public void setValue(int m) {
		pbProgress.setValue(m);
	}

	/**
	 * Shows or hides the dialog on the event dispatch thread; when called
	 * from another thread, waits until that is done.
	 */
	public void setVisible(final boolean visible) {
		// invokeAndWait must not be called from the event dispatch thread, so that case calls
		// super directly.
		if (EventQueue.isDispatchThread()) {
			super.setVisible(visible);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						CProgressDialog.super.setVisible(visible);
					}
				});
			} catch (Exception excp) {
				excp.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Hides the dialog while resizing, then restores its visibility.
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height) {
		boolean isVisible = isVisible();
		// setVisible(false) must come before the resize, because it is restored to the saved state
		// afterwards.
		setVisible(false);
		super.setSize(width, height);
		setVisible(isVisible);
	}

	/**
	 * closing the window is ignored
	 */
	public void this_windowClosing(WindowEvent e) {
	}

	/*
	 * builds a modal dialog with the message, shows it, and starts a thread
	 * that hides it once the given time has passed.
	 */
	static public void showTimedMessage(Dialog parent, String message,
			String title, final int time) {
		// The thread below hides the dialog after the given time; it is started before the modal
		// dialog is shown, because showing it blocks.
		final CProgressDialog pdMsg = new CProgressDialog(parent, title, true);
		pdMsg.setMessage(message, true);

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
				}
				pdMsg.setVisible(false);
			}
		}).start();
		pdMsg.setVisible(true);
	}

}
