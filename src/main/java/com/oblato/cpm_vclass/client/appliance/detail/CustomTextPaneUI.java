package com.oblato.cpm_vclass.client.appliance.detail;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Text pane UI of the traffic monitor: a log line is never wrapped, so long entries stay on one
 * line behind the horizontal scroll bar and new lines do not re-flow the others.
 */
public class CustomTextPaneUI extends BasicTextPaneUI {
	private static EditorKit noWrapKit;

	/**
	 * Builds the shared no-wrap view factory; call it before createUI.
	 */
	public static synchronized void initialize() {
		if (noWrapKit != null) return;
		final ViewFactory styled = new StyledEditorKit().getViewFactory();
		final ViewFactory noWrap = new ViewFactory() {
			public View create(Element elem) {
				if (AbstractDocument.ParagraphElementName.equals(elem.getName())) {
					return new ParagraphView(elem) {
						public void layout(int width, int height) {
							super.layout(Short.MAX_VALUE, height);
						}
						public float getMinimumSpan(int axis) {
							return super.getPreferredSpan(axis);
						}
					};
				}
				return styled.create(elem);
			}
		};
		noWrapKit = new StyledEditorKit() {
			public ViewFactory getViewFactory() {
				return noWrap;
			}
		};
	}

	public static ComponentUI createUI(JComponent c) {
		return new CustomTextPaneUI();
	}

	public EditorKit getEditorKit(JTextComponent tc) {
		return noWrapKit;
	}
}
