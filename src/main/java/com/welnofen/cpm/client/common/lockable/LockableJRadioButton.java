package com.welnofen.cpm.client.common.lockable;

import com.welnofen.cpm.client.common.LockControl;

import javax.swing.AbstractAction;
import javax.swing.JRadioButton;

/**
 * Radio button sharing the package's enable rule of request, held lock and the always-disabled
 * flag.
 */
public class LockableJRadioButton extends JRadioButton{
	private LockControl lc_ = null;
	private boolean alwaysDisabled_ = false;
	private boolean oldValue_ = true;

	public LockableJRadioButton() {
		super();
	}

	public LockableJRadioButton(String text) {
		super(text);
	}

	public LockableJRadioButton(AbstractAction action) {
		super(action);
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
			// The held lock is checked on every call, so a lost lock disables the button on the
			// next setEnabled.
			super.setEnabled(oldValue_ & input & lc_.hasLock() & !alwaysDisabled_);
			oldValue_ = true;
		}else{
			// The request is stored so it can still apply to the first call after a lock control
			// is attached.
			super.setEnabled(input & !alwaysDisabled_);
			oldValue_ = input;
		}
	}
}
