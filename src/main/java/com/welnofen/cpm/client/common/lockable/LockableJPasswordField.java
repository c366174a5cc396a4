/*
 * Password field whose enabled state is gated by a LockControl and an always-disabled flag. Every
 * enable request passes through setEnabled, which combines the request with hasLock, the flag and
 * any earlier disable. Attaching a lock control calls setEnabled immediately, so the field
 * reflects the lock state without further calls.
 */
package com.welnofen.cpm.client.common.lockable;

import com.welnofen.cpm.client.common.LockControl;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

public class LockableJPasswordField extends JPasswordField{
	private LockControl lc_ = null;
	private boolean alwaysDisabled_ = false;
	private boolean oldValue_ = true;

	public LockableJPasswordField() {
		super();
	}

	public LockableJPasswordField(Document doc, String text, int columns) {
		super(doc, text, columns);
	}

	public LockableJPasswordField(int columns) {
		super(columns);
	}

	public LockableJPasswordField(String text) {
		super(text);
	}

	public LockableJPasswordField(String text, int columns) {
		super(text, columns);
	}

	public void setLockControl(LockControl lc){
		lc_ = lc;
		if (lc_ != null) this.setEnabled(lc_.hasLock());
	}

	// this field is always disabled no matter what
	public void setAlwaysDisabled() {
		alwaysDisabled_ = true;
	}

	// The alwaysDisabled flag must be set before lock control is set for it to take effect
	public void setLockControlAndDisableFlag(LockControl lc, boolean alwaysDisabled) {
		alwaysDisabled_ = alwaysDisabled;
		setLockControl(lc);
	}

	public void setEnabled(boolean input) {
		if (lc_ != null){
			super.setEnabled(oldValue_ & input & lc_.hasLock() & !alwaysDisabled_);
			oldValue_ = true;
		}else{
			// Without a lock control the request is remembered: setEnabled(false) then
			// setLockControl(lc) leaves the field disabled even when lc holds the lock.
			super.setEnabled(input & !alwaysDisabled_);
			oldValue_ = input;
		}
	}
}
