/*
 * Gives every button a shared 10-point plain Dialog font and narrow margins, with each constructor
 * calling the same styling step after the superclass sets it up.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.client.common.lockable.LockableJButton;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A button with a small font and narrow margins.
 */
public class CSmallButton extends LockableJButton {
	private static Font font = new Font("Dialog", Font.PLAIN, 10);

	/**
	 * Insets take top, left, bottom and right, so this leaves 6 pixels at each side.
	 */
	private static Insets margin = new Insets(0, 6, 0, 6);

	public CSmallButton(String str) {
		super(str);
		setStyle();
	}

	public CSmallButton(String str, Icon icon) {
		super(str, icon);
		setStyle();
	}

	public CSmallButton(Action action) {
		super(action);
		setStyle();
	}

	public CSmallButton(Icon icon) {
		super(icon);
		setStyle();
	}

	public CSmallButton() {
		setStyle();
	}

	/**
	 * small font with no vertical margin
	 */
	private void setStyle() {
		this.setFont(font);
		this.setMargin(margin);
	}
}
