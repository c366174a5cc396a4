package com.oblato.cpm_vclass.client.appliance.detail.lv;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Shows the selected log entry in full: its type, time and origin, all its fields and, when
 * asked, the fields that have no column of their own.
 */
class LogDetailPanel extends JPanel {

	private LogViewerPanel lvp;
	private JEditorPane editorPane = new JEditorPane();

	public LogDetailPanel(LogViewerPanel lvp) {
		super(new BorderLayout());
		this.lvp = lvp;
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		// the HTML text takes the pane's font and foreground color
		editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		editorPane.setFont(lvp.getLogFont());
		add(editorPane, BorderLayout.CENTER);
	}

	/**
	 * Shows one entry, or nothing for null.
	 */
	public void setDetailData(LogEntry le, boolean showDetails) {
		// The background is set before the null check, so an empty pane also takes the current
		// background.
		editorPane.setBackground(lvp.getBackgroundColor());
		if (le == null) {
			editorPane.setText("");
			return;
		}
		Color[] colors = lvp.getRowColors(le, 0);
		// More than one color is needed, because colors[1] colors the first field and the last
		// color becomes the foreground.
		boolean inColor = lvp.showLogsInColor() && colors.length > 1;
		editorPane.setForeground(inColor ? colors[colors.length - 1] : Color.black);
		// getFullMessage closes the font of its first field itself
		Color first = inColor ? colors[1] : lvp.getLogTypeColor(le.type);

		StringBuffer html = new StringBuffer("<html><body>");
		html.append("<b>").append(escape(le.type.toString())).append("</b> ").append(escape(le.timestamp));
		if (le.orig != null && le.orig.length() > 0) {
			html.append(" (").append(escape(le.orig)).append(")");
		}
		// The message goes in as HTML without escaping, since it carries its own font tags.
		html.append("<br><font color=").append(toHex(first)).append(">").append(le.getFullMessage()).append("</font>");
		if (showDetails && le.details != null) {
			html.append("<br>").append(escape(le.details));
		}
		html.append("</body></html>");
		editorPane.setText(html.toString());
		// Scrolls back to the top after the text is replaced.
		editorPane.setCaretPosition(0);
	}

	private static String toHex(Color c) {
		// The alpha byte is masked off, so an opaque Color(255, 0, 0) gives "#ff0000".
		return String.format("#%06x", c.getRGB() & 0xffffff);
	}

	private static String escape(String s) {
		if (s == null) return "";
		// The & is replaced first, so the entities added by the later replacements are not escaped
		// again: "a<b" gives "a&lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
