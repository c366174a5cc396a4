/*
 * JButton whose enabled state also follows a LockControl: with one attached, setEnabled enables
 * the button only when asked, the lock is held and the always-disabled flag is clear.
 * setLockControl reapplies the state at once from hasLock.
 */
package com.welnofen.cpm.client.common.lockable;

import com.welnofen.cpm.client.common.LockControl;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class LockableJButton extends JButton{
	private LockControl lc_ = null;
	private boolean alwaysDisabled_ = false;
	private boolean oldValue_ = true;

	public LockableJButton() {
		super();
	}

	public LockableJButton(String text) {
		super(text);
	}

	public LockableJButton(Icon icon) {
		super(icon);
	}

	public LockableJButton(Action action) {
		super(action);
	}

	public LockableJButton(String text, Icon icon) {
		super(text,icon);
	}

	public void setLockControl(LockControl lc){
		lc_ = lc;
		if (lc_ != null) this.setEnabled(lc_.hasLock());
	}

	// this button is always disabled no matter what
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
			// oldValue_ carries a disable made before a lock control was attached into this first
			// call, then resets to true.
			super.setEnabled(oldValue_ & input & lc_.hasLock() & !alwaysDisabled_);
			oldValue_ = true;
		}else{
			super.setEnabled(input & !alwaysDisabled_);
			oldValue_ = input;
		}
	}
}
