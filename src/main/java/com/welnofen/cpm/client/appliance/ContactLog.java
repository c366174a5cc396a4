package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.ClientConf;
import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.util.EZLogger;

import java.text.SimpleDateFormat;

/**
 * Each individual appliance maintains one contact log.
 */
class ContactLog {

	public static final int DEFAULT_SIZE = 50;
	
	// buffer capacity = clSize - 1
	private int clSize;		
	private int clHead;		// points to the latest element in the list
	private int clTail;		// points to the oldest element in the list
	private String [] contactLogEntry;
	private SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

	/** Creates a Contact Log using the CONTACT_LOG_SIZE property, or the default size. */
	public ContactLog() {
		// A non-numeric property falls back to the default. A negative value makes clSize zero or
		// less, and the array allocation then fails.
		String sizeStr = ClientConf.getProperty("CONTACT_LOG_SIZE", String.valueOf(DEFAULT_SIZE));
		int size;
		try{
			size = Integer.parseInt(sizeStr);
		}catch(Exception e){
			EZLogger.println("Invalid CONTACT_LOG_SIZE property: "+sizeStr);
			size = DEFAULT_SIZE;
		}
		clSize = size + 1;
		clHead = 0;
		clTail = 0;
		contactLogEntry = new String [clSize];
	}

	/** Adds a contact log entry to this appliance's contact log */
	public void addContactLogEntry(DApplianceContactLogEntry entry) {
		synchronized(contactLogEntry){		
			// The head advances before writing, so slot 0 is never used until the buffer wraps;
			// when the head catches the tail the oldest entry is dropped.
			clHead++;
			clHead %= clSize;
			if (clHead == clTail){
				clTail++;
				clTail %= clSize;
			}
			String entryStr = formater.format(entry.date) + "\t" + entry.entryStr;
			contactLogEntry[clHead] = entryStr;
		}
	}
	
	/** Returns all the contact log entries for this appliance */
	public String [] getAllContactLogEntries() {
		String [] retStr;
		synchronized(contactLogEntry){
			int num;
			
			// A head behind the tail only happens after wrapping, when the buffer is full.
			// Example: clSize 51, head 3, tail 4 gives 50 entries.
			if (clHead > clTail) {
				num = clHead - clTail;
			} else if (clHead == clTail) {
				num = 0;
			} else {
				num = clSize - 1;
			}

			retStr = new String[num];
			for (int i=1; i<=num; i++) {
				// Entries are copied oldest first, starting one past the tail.
				retStr[i-1] = contactLogEntry[(clTail+i)%clSize];
			}		
		}
		return retStr;
	}

	/** 
	 * Returns the most recent contact log entry
	 */
	public String getContactLogEntry() {
		synchronized(contactLogEntry){
			// Returns the slot at the head even when the log is empty; it is null before the first
			// entry and stale after clearing.
			return contactLogEntry[clHead];
		}
	}

	/** Clears this appliance dialog's contact log */
	public void clearContactLog(){
		synchronized(contactLogEntry){
			// Only the indices are reset; old strings stay in the array until they are
			// overwritten.
			clHead = 0;
			clTail = 0;
		}
	}

}
