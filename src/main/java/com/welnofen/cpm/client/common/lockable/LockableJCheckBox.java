package com.welnofen.cpm.client.common.lockable;

import com.welnofen.cpm.client.common.LockControl;

import javax.swing.JCheckBox;

/**
 * Same enable rules as LockableJButton: request, lock state and the always-disabled flag must all
 * allow it.
 */
public class LockableJCheckBox extends JCheckBox{
	private LockControl lc_ = null;
	private boolean alwaysDisabled_ = false;
	private boolean oldValue_ = true;

	public LockableJCheckBox() {
		super();
	}

	public LockableJCheckBox(String text) {
		super(text);
	}

	public void setLockControl(LockControl lc){
		lc_ = lc;
		if (lc_ != null) this.setEnabled(lc_.hasLock());
	}

	// this check box is always disabled no matter what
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
			// A false request made before the lock control was attached blocks only this first
			// call, then is forgotten.
			super.setEnabled(oldValue_ & input & lc_.hasLock() & !alwaysDisabled_);
			oldValue_ = true;
		}else{
			super.setEnabled(input & !alwaysDisabled_);
			oldValue_ = input;
		}
	}
}
