/*
 * Shows at most one non-modal HTML intro dialog per IntroTextDialogType, keeping it in the static
 * dialogs table until its window closes. A per-type show flag is stored in Top preferences under
 * introdialog. plus the type's resource name. showDialog checks that flag, then either brings an
 * open dialog to the front or builds a new one and places it relative to the parent. The dialog's
 * checkbox, toggleShowDialog, setShowDialog and buildCheckboxList all write that same preference,
 * and an unset preference counts as show.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class is used to display a small dialog in an area for the current
 * display which may be dismissed for the session or permanently. The
 * dialog contents are drawn from an html file located in the resources
 * package. One dialog will be displayed for each area.
 */
public class IntroTextDialog
	extends JDialog
{
	private static final String	PREF_PREFIX = "introdialog.";
	private static final String RESOURCE_PATH =
		"/com/welnofen/cpm/client/resources/introductions/";

	private static Hashtable dialogs = new Hashtable();

	public static void showDialog(String title,
								  final IntroTextDialogType dt,
								  JFrame parent,
								  boolean ignorePrefs)
	{
		showDialog(title, dt, parent, ignorePrefs, false);
	}

	public static void showDialog(String title, final IntroTextDialogType dt,
								  JFrame parent, boolean ignorePrefs, boolean below)
	{
		// dsState is true when the stored flag says not to show.
		boolean dsState = !Top.getPrefByBoolean(PREF_PREFIX +
												dt.getResourceName(), true);
		// ignorePrefs lets a caller open the dialog even when the user has turned it off.
		if (ignorePrefs==false && dsState==true)
		{
			// don't show the dialog
			return;
		}

		// Entries leave this table only in windowClosed, so calling again while the dialog is open
		// just raises it.
		IntroTextDialog d = (IntroTextDialog)dialogs.get(dt);
		if (d==null)
		{
			d = new IntroTextDialog(title, dt, parent, dsState);
			dialogs.put(dt, d);

			// Center the dialog horizontally on the parent and place it
			// either below the parent or near its top.
			int parHeight = parent.getSize().height;
			int parWidth = parent.getSize().width;
			int x = parent.getLocation().x;
			int y = parent.getLocation().y;
			if (below == true)
			{
				// d.getSize() is valid here because the constructor calls pack. For example, a
				// 1000-wide parent at x=100 with a 400-wide dialog gives x = 100 + 300 = 400, and
				// below puts the dialog's top at the parent's bottom edge.
				x += ((parWidth - d.getSize().width)/2);
				y += parHeight;
			}
			else
			{
				// Otherwise the dialog sits 150 pixels below the parent's top, or at the parent's
				// bottom if the parent is shorter than that.
				int offset = 150;
				x += ((parWidth - d.getSize().width)/2);
				y += (parHeight > offset ? offset : parHeight);
			}
			Dimension screenSize = d.getToolkit().getScreenSize();
			// The clamps keep the top-left corner on screen and at least 100 pixels from the right
			// and bottom edges. On a 1280x1024 screen, y = 1100 becomes 924.
			if (x < 0) { x = 0; }
			if (y < 0) { y = 0; }
			if (x > screenSize.width - 100) { x = screenSize.width - 100; }
			if (y > screenSize.height - 100) { y = screenSize.height - 100; }
			d.setLocation(x, y);
			d.setVisible(true);
		}
		else
		{
			d.toFront();
		}
	}

	private IntroTextDialog(String title,
							final IntroTextDialogType dt,
							JFrame parent,
							final boolean dsState)
	{
		super(parent, title);
		JPanel mainPane = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPane.setLayout(gridbag);

		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridx = 0;
		gc.gridy = 0;

		JEditorPane infoTextPane = new JEditorPane();
		infoTextPane.setEditable(false);
		infoTextPane.setContentType("text/html");
		try
		{
			URL url = null;
			String path = null;

			try
			{
				// The resource name comes from the type, so Alarm Console loads Alarm_Console.html
				// from RESOURCE_PATH.
				path = RESOURCE_PATH + dt.getResourceName();
				url = this.getClass().getResource(path);
			}
			catch (Exception e)
			{
				EZLogger.println("IntroTextDialog: Failed to open " + path);
				EZLogger.printStackTrace(e);
				url = null;
			}

			if (url != null)
			{
				infoTextPane.setPage(url);
			}
			else
			{
				infoTextPane.setText("Error loading HTML file " + path);
			}
		}
		catch (Exception e)
		{
			EZLogger.println("IntroTextDialog: Failed to set url.");
			EZLogger.printStackTrace(e);
			infoTextPane.setText("Error loading HTML file " +
								 dt.getResourceName());
		}
		infoTextPane.setCaretPosition(0);
		infoTextPane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					URL url = e.getURL();

					if ("file".equals(url.getProtocol()) &&
						"help".equals(url.getHost()))
					{
						try
						{
							String hid = url.getFile();
							hid = hid.substring(1, hid.length());
							CHelpButton.displayHelp(Long.parseLong(hid));
						}
						catch (Exception exc)
						{
							EZLogger.printStackTrace(exc);
						}
					}
					else
					{
						CHelpButton.displayURL(e.getURL().toString());
					}
				}
			}
		});
		JScrollPane editorScrollPane = new JScrollPane(infoTextPane);
		editorScrollPane.setVerticalScrollBarPolicy(
								JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The type's size becomes the scroll pane's preferred size, so pack sizes the dialog
		// around it.
		editorScrollPane.setPreferredSize(dt.getSize());
		gridbag.setConstraints(editorScrollPane, gc);
		mainPane.add(editorScrollPane);

		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		Component pad = Box.createVerticalStrut(5);
		gridbag.setConstraints(pad, gc);
		mainPane.add(pad);

		gc.gridy = 2;
		final JCheckBox dontShowCB = new JCheckBox("Don't show again");
		// The box starts ticked only when the stored flag is off, which can happen only when
		// ignorePrefs forced the dialog open.
		dontShowCB.setSelected(dsState);
		dontShowCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A tick means don't show, so the stored flag is the inverse of the box.
				setShowDialog(dt, !dontShowCB.isSelected());
			}
		});
		gridbag.setConstraints(dontShowCB, gc);
		mainPane.add(dontShowCB);

		gc.gridx = 1;
		gc.anchor = GridBagConstraints.EAST;
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntroTextDialog.this.setVisible(false);
				// dispose fires windowClosed, which drops this dialog from the table so the next
				// showDialog builds a fresh one.
				IntroTextDialog.this.dispose();
			}
		});
		gridbag.setConstraints(closeButton, gc);
		mainPane.add(closeButton);

		this.getRootPane().setDefaultButton(closeButton);

		// Closing from the title bar disposes the dialog too, so it goes through the same
		// windowClosed cleanup.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				dialogs.remove(dt);
			}
		});

		this.getContentPane().add(mainPane);
		pack();
	}

	/**
	 * An unset flag reads as true, so the first toggle turns the dialog off.
	 */
	public static void toggleShowDialog(IntroTextDialogType dt)
	{
		boolean show =
			Top.getPrefByBoolean(PREF_PREFIX + dt.getResourceName(), true);
		setShowDialog(dt, !show);
	}

	public static boolean toBeShown(IntroTextDialogType dt)
	{
		return Top.getPrefByBoolean(PREF_PREFIX + dt.getResourceName(), true);
	}

	public static Dimension getSize(IntroTextDialogType dt)
	{
		return dt.getSize();
	}

	public static void setShowDialog(IntroTextDialogType dt, boolean show)
	{
		Top.setPref(PREF_PREFIX + dt.getResourceName(), show);
	}

	// Returns a JPanel with a list of checkboxes representing each
	// of the types of introduction dialog boxes which may be enabled.
	public static JPanel buildCheckboxList()
	{
		JPanel mainPane = new JPanel();
		mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
		mainPane.add(new JLabel("Please select the intro dialogs that you would like to be visible:"));
		for (int i = 0; i < IntroTextDialogType.VALUES.length; i++)
		{
			JCheckBox cb = new JCheckBox(IntroTextDialogType.VALUES[i].toString());
			// Unlike the dialog's own checkbox, a tick here means shown and matches the stored
			// flag directly.
			cb.setSelected(Top.getPrefByBoolean(PREF_PREFIX +
												IntroTextDialogType.VALUES[i].getResourceName(), true));
			cb.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Figure out which checkbox we are dealing with.
					JCheckBox checkBox = (JCheckBox)e.getSource();
					// The box text is compared with each type's name to find its type. If nothing
					// matches, j ends at VALUES.length and only a log line is written.
					String txt = checkBox.getText();
					int j;
					for (j = 0; j < IntroTextDialogType.VALUES.length &&
						 txt.equals(IntroTextDialogType.VALUES[j].toString()) == false;
						 j++) {}
					if (j != IntroTextDialogType.VALUES.length)
					{
						toggleShowDialog(IntroTextDialogType.VALUES[j]);
					}
					else
					{
						EZLogger.println("IntroTextDialog.buildCheckBoxList.actionPerformed(): DialogType not found!");
					}
				}
			});
			mainPane.add(cb);
		}

		return mainPane;
	}
}
