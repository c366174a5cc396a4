package com.welnofen.cpm.client.common.lockable;

import com.welnofen.cpm.client.common.LockControl;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The combo box is enabled only if the caller asks for it, the lock is held and it is not always
 * disabled.
 */
public class LockableJComboBox extends JComboBox {
	private LockControl lc_ = null;
	private boolean alwaysDisabled_ = false;
	private boolean oldValue_ = true;

	public LockableJComboBox()    {
		super();
	}

	public LockableJComboBox(ComboBoxModel model) {
		super(model);
	}

	public LockableJComboBox(Object[] items) {
		super(items);
	}

	public LockableJComboBox(Vector items) {
		super(items);
	}

	public void setLockControl(LockControl lc)    {
		lc_ = lc;
		// Applies the current lock state at once; passing null keeps the present state and drops
		// only the lock check.
		if (lc_ != null) this.setEnabled(lc_.hasLock());
	}

	// this combo box is always disabled no matter what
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
			// oldValue_ keeps one earlier request from the unlocked phase and applies it only to
			// this first call.
			super.setEnabled(oldValue_ & input & lc_.hasLock() & !alwaysDisabled_);
			oldValue_ = true;
		}else{
			super.setEnabled(input & !alwaysDisabled_);
			oldValue_ = input;
		}
	}
}
