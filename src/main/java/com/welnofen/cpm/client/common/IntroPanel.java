/*
 * Shows a read-only HTML page from the introductions resource folder inside a scrolling pane.
 * setHtml loads a page by its file name, and clear empties the pane.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class IntroPanel
	extends JPanel
{

	IntroPanel()
	{
		this.setLayout(new BorderLayout());
		sp.getViewport().add(editorPane);
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		this.add(sp, BorderLayout.CENTER);
	}

	public void clear()
	{
		editorPane.setText("");
	}

	public void setHtml(String html)
	{
		String path = null;
		URL url = null;

		try
		{
			try
			{
				path = "/com/welnofen/cpm/client/resources/introductions/" + html;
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
				editorPane.setPage(url);
			}
			else
			{
				// A missing resource gives a null URL, so the pane shows an error text naming the
				// full path instead of the page.
				editorPane.setText("Error loading HTML file " + path);
			}
		}
		catch (Exception e)
		{
			// Failures from setPage land here, and the error text then names only the bare file
			// name.
			EZLogger.println("IntroTextDialog: Failed to set url.");
			EZLogger.printStackTrace(e);
			editorPane.setText("Error loading HTML file " + html);
		}
	}

	JEditorPane editorPane = new JEditorPane();
	JScrollPane sp = new JScrollPane();
}
