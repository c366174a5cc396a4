package com.welnofen.cpm.client.common.lockable;

import com.welnofen.cpm.client.common.LockControl;

import javax.swing.JTextField;

/**
 * Only the default constructor is offered; the enable rules match the other lockable components.
 */
public class LockableJTextField extends JTextField{
	private LockControl lc_ = null;
	private boolean alwaysDisabled_ = false;
	private boolean oldValue_ = true;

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
			// Enabled only when requested, the lock is held and the field is not always disabled;
			// an earlier false request counts once.
			super.setEnabled(oldValue_ & input & lc_.hasLock() & !alwaysDisabled_);
			oldValue_ = true;
		}else{
			super.setEnabled(input & !alwaysDisabled_);
			oldValue_ = input;
		}
	}
}
