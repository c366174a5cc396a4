/*
 * Base of the parsed log entry types, where one raw line holds space-separated name="value" pairs.
 * LogType maps two-letter codes to subclasses. A caller creates an entry with createInstance and
 * then calls parseRawLog; each override calls super first so the common fields are filled before
 * its own. The static helpers extract a quoted field, a colon-style field, or all leftover pairs,
 * and decode a few character entities.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.util.EZLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class LogEntry {

	/**
	 * Shared by every entry and switched to GMT in the static block below, so "d" values are read
	 * as GMT times with second precision.
	 */
	private static SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	public static enum LogType {
		ALL {
			public String toString() {
				return Resource.getString("LogEntry.type.all");
			}
		},

		TRAFFIC {
			public String toString() {
				return Resource.getString("LogEntry.type.traffic");
			}
		},
		ALARM {
			public String toString() {
				return Resource.getString("LogEntry.type.alarm");
			}
		},
		EVENT {
			public String toString() {
				return Resource.getString("LogEntry.type.event");
			}
		},
		DEBUG {
			public String toString() {
				return Resource.getString("LogEntry.type.debug");
			}
		},
		STATS {
			public String toString() {
				return Resource.getString("LogEntry.type.stats");
			}
		};

		/**
		 * Only "tr", "al", "ev", "db" and "pe" give an entry. Any other code, including null and
		 * "ALL", returns null. The entry comes back unparsed.
		 */
		public static LogEntry createInstance(String logTypeStr) {
			if ("tr".equals(logTypeStr))
				return new TrafficLogEntry();
			if ("al".equals(logTypeStr))
				return new AlarmLogEntry();
			if ("ev".equals(logTypeStr))
				return new EventLogEntry();
			if ("db".equals(logTypeStr))
				return new DebugLogEntry();
			if ("pe".equals(logTypeStr))
				return new StatsLogEntry();

			return null;
		}

		/**
		 * This is the reverse of createInstance, except that ALL yields "ALL", which
		 * createInstance turns into null.
		 */
		public static String getTypeStr(LogType lt) {

			switch (lt) {
			case ALL:
				return "ALL";
			case TRAFFIC:
				return "tr";

			case ALARM:
				return "al";

			case EVENT:
				return "ev";

			case DEBUG:
				return "db";

			case STATS:
				return "pe";

			default:
				return "unknown";
			}
		}
	};

	protected static final String FIELD_SEQNUM = "seq";
	protected static final String FIELD_DATE = "d";
	protected static final String FIELD_ORIG = "orig";
	protected static final String FIELD_REPEAT = "repeat";
	protected static final String FIELD_PRIORITY = "pri";
	protected static final String FIELD_LOG_TYPE = "log_type";

	protected static final String FIELD_CNAME = "cname";

	/**
	 * These names are read by the base parse and are left out of details by getOptionalFields.
	 */
	protected static final String[] COMMON_FIELDS = { FIELD_SEQNUM, FIELD_DATE, FIELD_ORIG, FIELD_REPEAT, FIELD_LOG_TYPE, FIELD_PRIORITY };

	static {
		timeStampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public LogType type;

	public long seqNum;
	public long timestampRaw;
	public String timestamp;
	public int repeat = 0;
	public String orig;
	public String priority;
	public String details; // This field contains all the fields that are not
							// listed above.


	public abstract String getFullMessage();

	public abstract ImageIcon getIcon();

	public abstract String get(int fieldId);

	public void parseRawLog(String rawLE) {

		// The seq field must be present and numeric. A missing field gives "", which makes
		// Long.parseLong throw NumberFormatException out of the whole parse, before any subclass
		// field is set.
		this.seqNum = Long.parseLong(getLogField(FIELD_SEQNUM, rawLE));

		String repeatStr = getLogField(FIELD_REPEAT, rawLE);
		// A missing or empty repeat leaves the count at 0, but a non-numeric one throws.
		if (repeatStr != null && !"".equals(repeatStr)) {
			this.repeat = Integer.parseInt(repeatStr);
		}

		orig = getLogField(FIELD_ORIG, rawLE);

		String ts = getLogField(FIELD_DATE, rawLE);

		// On success timestampRaw holds milliseconds since the epoch. On failure, including a
		// missing "d" that yields "", it is 0 and timestamp keeps the unparsed text.
		try {
			this.timestampRaw = timeStampFormat.parse(ts).getTime();
		} catch (ParseException e) {
			this.timestampRaw = 0;
			this.timestamp = ts;
		}
	}

	/**
	 * Get the field value from a raw log string
	 * 
	 * @param fName
	 *            the name of the field
	 * @param rawLE
	 *            the raw log string
	 * @return the field value, or an empty string if it is not found
	 */
	public static String getLogField(String fName, String rawLE) {
		// The search takes the first place where name=" occurs in the line. For seq="12" it skips
		// the five characters of seq=" and reads up to the next quote, giving "12".
		int fldLoc = rawLE.indexOf(fName + "=\"");
		if (-1 == fldLoc) {
			return "";
		}
		String fldSubstr = rawLE.substring(fldLoc + fName.length() + 2);
		int fldLastDigLoc = fldSubstr.indexOf("\"");
		if (-1 == fldLastDigLoc) {
			EZLogger.println("Log entry '" + rawLE + "' has incorrect format.");
			return "";
		}
		String fldStr = fldSubstr.substring(0, fldLastDigLoc);

		// Only msg values are entity-decoded; other values are returned as written.
		if (fName.equals("msg")) {
			fldStr = restoreEscapedString(fldStr);
		}

		return fldStr;
	}

	/**
	 * Get the field value from a raw log string by the colon.
	 * 
	 * @param fName
	 *            the name of the field
	 * @param rawLE
	 *            the raw log string
	 * @return the field value, or an empty string if it is not found
	 */

	public static String getLogFieldByColon(String fName, String rawLE) {
		int fldLoc = rawLE.indexOf(fName + ":");
		if (-1 == fldLoc) {
			return "";
		}
		// The value runs from after the colon, with leading spaces trimmed, to the next space. A
		// value that ends the line with no space after it therefore yields "".
		String fldSubString = rawLE.substring(fldLoc + fName.length() + 1).trim();
		int fldLastDigLoc = fldSubString.indexOf(" ");
		if (-1 == fldLastDigLoc) {
			return "";
		}
		String fldStr = fldSubString.substring(0, fldLastDigLoc);
		if (fName.equals("msg")) {
			fldStr = restoreEscapedString(fldStr);
		}

		// Commas are removed, so "123," or "1,234" becomes digits only.
		return fldStr.replaceAll(",", "").trim();
	}

	protected static String getOptionalFields(String[] knownFields, String rawLE) {
		Vector tagNames = new Vector();
		// Every name in knownFields except the last is excluded, because the loop stops one short.
		for (int ii = 0; ii < knownFields.length - 1; ii++) {
			tagNames.add(knownFields[ii]);
		}
		for (int ii = 0; ii < COMMON_FIELDS.length; ii++) {
			tagNames.add(COMMON_FIELDS[ii]);
		}
		int fromIdx = 0;
		String optionalText = "";
		// Each pass finds the next =", takes the tag name from the preceding space up to the =,
		// and resumes at the value's closing quote. The loop ends when no =" remains or no space
		// precedes it.
		while (fromIdx >= 0) {
			int equalIdx = rawLE.indexOf("=\"", fromIdx);
			if (-1 == equalIdx) {
				fromIdx = equalIdx;
				continue;
			}
			int tagIdx = rawLE.lastIndexOf(" ", equalIdx);
			if (-1 == tagIdx) {
				fromIdx = tagIdx;
				continue;
			}
			String tagName = rawLE.substring(tagIdx + 1, equalIdx);
			int bText = equalIdx + 2;
			int eText = rawLE.indexOf("\"", bText);

			// For example, port="80" with port unlisted adds port="80" plus a space, while cname
			// is always left out.
			if (!tagNames.contains(tagName) && !FIELD_CNAME.equals(tagName)) {
				optionalText += tagName + "=\"" + rawLE.substring(bText, eText) + "\" ";
			}

			fromIdx = eText;
		}
		if (optionalText.equals("")) {
			// An empty result becomes a single space, so callers never receive "".
			optionalText = " ";
		}

		optionalText = restoreEscapedString(optionalText);

		return optionalText;

	}

	/**
	 * Restore some escaped characters.
	 * 
	 * @param fldStr
	 *            the escaped String
	 * 
	 * @return the restored String
	 **/
	public static String restoreEscapedString(String fldStr) {

		// Null or blank input is returned unchanged.
		if (null == fldStr || fldStr.trim().equals(""))
			return fldStr;

		String newStr = fldStr.replaceAll("&apos;", "'");
		newStr = newStr.replaceAll("&lt;", "<");
		newStr = newStr.replaceAll("&gt;", ">");
		// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" and is not decoded a
		// second time.
		newStr = newStr.replaceAll("&amp;", "&");
		newStr = newStr.replaceAll("&quot;", "\"");

		return newStr;
	}
}
