package com.welnofen.cpm.client.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

/**
 * Spinner for editing integer values within a minimum/maximum range.
 */
public class CNumberSpinner extends JSpinner {

	private int defaultVal = 0;
	private int minVal = 0;
	private int maxVal = 100;
	private int increment = 1;

	/**
	 * constructor -- default values for everything
	 */
	public CNumberSpinner() {
		// The no-arg constructor skips the select-all focus listener that the four-argument
		// constructor installs.
		setNumberRanges(defaultVal, minVal, maxVal, increment);
	}

	/**
	 * constructor
	 * 
	 * @param defaultVal
	 *            default value
	 * @param minVal
	 *            min value
	 * @param maxVal
	 *            max value
	 * @param increment
	 *            spin value
	 */
	public CNumberSpinner(int defaultVal, int minVal, int maxVal, int increment) {
		super();

		// when we get focus, select everything
		this.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Object comp = e.getSource();
				if (comp instanceof JSpinner) {
					JTextField textField = ((JSpinner.DefaultEditor) getEditor())
							.getTextField();
					textField.selectAll();
				}
			}

			public void focusLost(FocusEvent e) {
			}
		});
		this.setNumberRanges(defaultVal, minVal, maxVal, increment);

	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this
				.getEditor();
		if (editor != null) {
			JTextField textField = editor.getTextField();
			textField.setEditable(b);
		}
	}

	// ------------------
	// text field alignment
	public void setHorizontalAlignment(int alignment) {
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this
				.getEditor();
		if (editor != null) {
			JTextField textField = editor.getTextField();
			textField.setHorizontalAlignment(alignment);
		}
	}

	private int getHorizontalAlignment() {
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this
				.getEditor();
		if (editor != null) {
			JTextField textField = editor.getTextField();
			return textField.getHorizontalAlignment();
		}
		return javax.swing.SwingConstants.RIGHT;
	}

	// ------------------
	// Models
	/**
	 * Installs a number model limited to the given range and a number editor.
	 * 
	 * @param defaultVal
	 *            default value
	 * @param minVal
	 *            min value
	 * @param maxVal
	 *            max value
	 * @param increment
	 *            spin value
	 */
	public void setNumberRanges(int defaultVal, int minVal, int maxVal,
			int increment) {
		this.defaultVal = defaultVal;
		this.minVal = minVal;
		this.maxVal = maxVal;
		this.increment = increment;

		// save old align for retention
		int alignment = this.getHorizontalAlignment();

		// -----
		// Unlimited model needs to be used to make the formatter accept
		// out of range values
		// then the formatter removes invalid values
		SpinnerModel model = new SpinnerNumberModel(defaultVal, Integer.MIN_VALUE, // min
				Integer.MAX_VALUE, // max
				increment);
		this.setModel(model);

		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this, "0");
		this.setEditor(editor);

		// prevent keying or pasting invalid values. Auto correct
		// to prevent clearing before filling with a valid value.
		// Make it a number formatter to force numbers
		JFormattedTextField.AbstractFormatter formatter = ((JSpinner.DefaultEditor) this
				.getEditor()).getTextField().getFormatter();
		if (formatter instanceof NumberFormatter) {
			NumberFormatter numberFormatter = (NumberFormatter) formatter;
			// Rejects any edit that would not parse, so the field is never left empty or
			// half-typed while the user replaces its value.
			numberFormatter.setAllowsInvalid(false);
			numberFormatter.setCommitsOnValidEdit(true);
			numberFormatter.setOverwriteMode(false);

			// now switch to limited model
			model = new SpinnerNumberModel(defaultVal, minVal, maxVal, increment);
			setModel(model);
		}

		// The tooltip arguments are in the order min, max, default, matching the {0}, {1}, {2}
		// placeholders of the resource string.
		Object args[] = { minVal, maxVal, defaultVal };
		String toolTip = MessageFormat
				.format(
						Resource
								.getString("CNumberSpinner.ui.minMaxDefaultToolTipText.tooltip"),
						args);
		JTextField textField = ((JSpinner.DefaultEditor) (this.getEditor()))
				.getTextField();
		textField.setToolTipText(toolTip);

		// since we replaced the model, make sure the alignment is at least
		// what it was before
		this.setHorizontalAlignment(alignment);
	}

	/**
	 * Check if the value is in the range.
	 * 
	 * @return null if valid; error string if invalid
	 */
	public String containValidValue() {
		String status = null;
		// The cast assumes the model holds Integer values, which is true for the
		// SpinnerNumberModel built from int arguments.
		Integer value = (Integer) this.getValue();
		if (value != null) {
			if (value.intValue() < this.minVal) {
				// a hidden spinner is silently corrected to the min val
				if (!this.isVisible()) {
					this.setValue(this.minVal);
				} else {
					Object args[] = { this.minVal };
					status = MessageFormat
							.format(
									Resource
											.getString("CNumberSpinner.msg.numberGreaterThanMsg"),
									args);
				}
			} else if (value.intValue() > this.maxVal) {
				// a hidden spinner is silently corrected to the max val
				if (!this.isVisible()) {
					this.setValue(this.maxVal);
				} else {
					Object args[] = { this.maxVal };
					status = MessageFormat
							.format(
									Resource
											.getString("CNumberSpinner.msg.numberSmallerThanMsg"),
									args);
				}
			}
		}
		return status;
	}

	// return the value clamped to the allowed range
	public int getLegalValue() {
		// The value is clamped for the result only; the model itself is left unchanged. For
		// example, with min 5 and a value of 2, this returns 5.
		int val = ((Integer) this.getValue()).intValue();
		if (val < this.minVal) {
			val = this.minVal;
		} else if (val > this.maxVal) {
			val = this.maxVal;
		}
		return val;
	}
	
	public int getMinVal() {
		return this.minVal;
	}

	public int getMaxVal() {
		return this.maxVal;
	}

	public int getDefaultVal() {
		return this.defaultVal;
	}
}
