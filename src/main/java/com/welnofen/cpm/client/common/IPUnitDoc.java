package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.EZLogger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class represents the document behind a CIPTextField. It will
 * contain easily manipulatable attributes and fire an event when they
 * change.
 */
class IPUnitDoc
	extends PlainDocument
{
	public IPUnitDoc(IPUnitDocListener l)
	{
		this._listener = l;
	}

	/**
	 * Overridden method so documentEvent can be fired.
	 */
	public void remove(int offs, int len)
		throws BadLocationException
	{
		super.remove(offs, len);
		if (this._listener!=null)
		{
			this._listener.IPUnitDocChanged(this);
		}
	}

	/**
	 * Overridden method so documentEvent can be fired.
	 */
	public void insertString(int offs, String str, AttributeSet attributes)
		throws BadLocationException
	{
		EZLogger.tprintln("CIPTextField", "Insert--offs:"+offs+" str:"+str);
		// Empty inserts are dropped before indexing chars[0].
		if (str.length()==0)
		{
			return;
		}
		char[] chars = str.toCharArray();
		// If period or space is entered, we need to move it to the next
		// field.
		if (chars[0]=='.' || chars[0]==' ')
		{
			if (this._listener!=null)
			{
				this._listener.jumpToNextIPUnit(this);
			}
			return;
		}

		// Calculate maximum length allowable for insertion based on the
		// size of the current document (at most 3 digits per unit).
		int origLen = getLength();
		// A unit holds at most 3 digits: with 2 already present, only the first character of the
		// insert is examined. If the unit is full this is 0 or less and nothing is inserted.
		int availableLen =
			3 - origLen;

		// Ignore invalid characters, which can't be alphabets, spaces,
		// or periods
		StringBuffer digits = new StringBuffer();
		// Non-digits count against the limit, so "1a2" into an empty unit yields "12" but "ab12"
		// yields nothing beyond the first 3 characters.
		for (int i=0; i<availableLen && i<chars.length; i++)
		{
			if (Character.isDigit(chars[i]))
			{
				digits.append(chars[i]);
			}
		}
		String digitsText = new String(digits);

		super.insertString(offs, digitsText, attributes);
		if (this._listener!=null)
		{
			this._listener.IPUnitDocChanged(this);
		}
	}

	private IPUnitDocListener _listener;
}
