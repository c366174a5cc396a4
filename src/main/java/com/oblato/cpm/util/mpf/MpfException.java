/*
 * Exception that carries an mpf error code. The int constructors store the code and build the
 * message from errorString, which maps each known negative code to a fixed text. The constructors
 * without a code leave it at 0, which errorString describes as no error.
 */
package com.oblato.cpm.util.mpf;

public class MpfException extends Exception
	implements mpfSocketConst
{
	private int errno = 0;
	private int layer;
	private int owner;

	public MpfException() 
	{
	}

	/**
	 * The code stays 0 here, so the caller's text is the whole message.
	 */
	public MpfException(String message) { 
		super(message); 
		this.errno = 0; 
	}

	/**
	 * The message is only the mapped text, e.g. -25 gives "timeout during requested operation".
	 */
	public MpfException(int error) { 
		super(errorString(error));
		errno = error;
	}

	public MpfException(String message, int error) { 
		// Joins caller text and mapped text, e.g. ("connect", -14) gives "connect: connect()
		// failed.".
		super(message + ": " + errorString(error)); 
		errno = error; 
	}

	/** Maps an mpf error code to a readable message. */
	public static String errorString(int error)
	{
		// Codes are tested in a fixed chain, not numeric order; 0 and -1 through -34 are mapped
		// except -5 and -22.
		if (error == 0) 
		{ 
			return "(no mpf error)";
		} else 
		if (error == -2) 
		{
			return "general MPF error.";
		} else 
		if (error == -3) 
		{
			return "memory allocation failed";
		} else 
		if (error == -1) 
		{
			return "not an mpf object";
		} else 
		if (error == -6) 
		{
			return "cannot find hostname";
		} else 
		if (error == -8) 
		{
			return "socket() failed.";	
		} else 
		if (error == -7) 
		{
			return "could not close socket";
		} else 
		if (error == -9) 
		{
			return "socket not open";	
		} else 
		if (error == -10) 
		{
			return "error parsing command output";	
		} else 
		if (error == -12) 
		{
			return "key is null";	
		} else 
		if (error == -15) 
		{
			return "bogus key type";	
		} else 
		if (error == -17) 
		{
			return "unknown key representation";
		} else 
		if (error == -11) 
		{
			return "hostname is null";	
		} else 
		if (error == -13) 
		{
			return "expected output not found";
		} else 
		if (error == -4) 
		{
			return "bad key, challenge-response failed.";
		} else 
		if (error == -14) 
		{
			return "connect() failed.";
		} else 
		if (error == -16) 
		{
			return "no access, bad command or file not found.";
		} else 
		if (error == -18) 
		{
			return "unknown io.io_send mode.";
		} else 
		if (error == -19) 
		{
			return "unknown io.io_recv mode.";
		} else 
		if (error == -20) 
		{
			return "file exists";
		} else 
		if (error == -21) 
		{
			return "could not open file";
		} else 
		if (error == -24) 
		{
			return "invalid command string passed for transaction"; 
		} else 
		if (error == -25) 
		{
			return "timeout during requested operation";
		} else 
		if (error == -26) 
		{
			return "bad mpf command";
		} else
		if (error == -27) 
		{
			return "error communicating with device";
		} else
		if (error == -28)
		{
			return "the mpf server wants to use binary transfer mode, "  +
			   	"this is quite unexpected, processing this request cannot continue.";
		} else 
		if (error == -29)
		{
			return "the mpf server did not send the 'cs challenge' within the timeout period";
		} else
		if (error == -30)
		{
			return "not a binary transaction, transfer size unavailable";
		} else
		if (error == -23)
		{
			return "reboot necessary";
		} else
		if (error == -31)
		{
			return "could not write to file (disk full?)";
		} else
		if (error == -32)
		{
			return "checksum on data transfer failed";
		} else 
		if (error == -33)
		{
			return "Bad flash header returned from the server";
		} else 
		if (error == -34)
		{
			return "not connected";
		} else
		{
			// Any other value, including -5, -22 and every positive code, ends here.
			return "Unknown MPF error value.";
		}
	}
}
