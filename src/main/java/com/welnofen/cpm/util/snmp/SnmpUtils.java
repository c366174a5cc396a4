package com.welnofen.cpm.util.snmp;

import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.Variable;
import com.welnofen.cpm.util.EZLogger;

import java.util.GregorianCalendar;

public class SnmpUtils {

  /**
    * Returns a String representation of a date and time OctetString,
    * formatted as time followed by month/day/year.
    */
  public static String dateTimeToString(OctetString dateTime) {
    // Bytes 0-1 hold a big-endian year, e.g. 0x07,0xD0 gives 2000, then month, day, hour, minute,
    // second. Any failure is logged and the string built so far is returned, possibly empty.
    String str="";

    try {
      byte hiByte = (byte) dateTime.getAt(0);
      byte lowByte = (byte) dateTime.getAt(1);

      int year = 0;
      year |= hiByte & 0xFF;
      year <<= 8;
      year |= lowByte & 0xFF;

      int month = dateTime.getAt(2);
      int day = dateTime.getAt(3);
      int hour = dateTime.getAt(4);
      int minute = dateTime.getAt(5);
      int second = dateTime.getAt(6);

      str = hour + ":"; 
      if (minute < 10) {
        str += ("0" + minute + ":");
      }
      else {
        str += (minute + ":");
      }

      if (second < 10) {
        str += "0" + second;
      }
      else {
        str += second;
      }

      str += (" " + month + "/" + day + "/" + year);
    } catch (Exception e) {
      EZLogger.printStackTrace(e);
    }

    return str;
  }

  /**
   * Decodes the same layout as dateTimeToString into a calendar in the local default zone. The
   * timezone bytes 8-10 are read but never applied, so the string must be at least 11 bytes long.
   */
  public static GregorianCalendar dateTimeToCalendar(OctetString dateTime) {
    byte hiByte = (byte) dateTime.getAt(0);
    byte lowByte = (byte) dateTime.getAt(1);

    int year = 0;
    year |= hiByte & 0xFF;
    year <<= 8;
    year |= lowByte & 0xFF;

    int month = dateTime.getAt(2);  //get month encoding of 1-12
    month--;	//adjust month to conform to Java encoding of 0-11
    int day = dateTime.getAt(3);
    int hour = dateTime.getAt(4);
    int minute = dateTime.getAt(5);
    int second = dateTime.getAt(6);
    char tzdir = (char) dateTime.getAt(8);
    int  tzhour = dateTime.getAt(9);
    int  tzminute = dateTime.getAt(10);

    GregorianCalendar cal = new GregorianCalendar();
    cal.clear();
    cal.set(year, month, day, hour, minute, second);

    return cal;
  }


  /**
   * Two lowercase hex digits per byte separated by colons, e.g. {0x0A,0xFF} gives "0a:ff". Empty
   * input gives "".
   */
  public static String octetStringToHexString(OctetString os) {
    byte[] bytes = os.getValue();
    String stg = new String();
	 
    for (int i=0; i<bytes.length; i++) {
      if (bytes[i] >= 0x00 && bytes[i] < 0x10)  stg += "0";
      stg += Integer.toHexString(bytes[i]&0xFF);  //convert bytes to hex
      if (i<bytes.length-1) stg += ":";
    }

    return stg;
  }


  /**
   * Takes seconds, converting them to hundredths as TimeTicks expects.
   */
  public static String timeTicksToString(long secs, boolean... showSeconds) {
    return timeTicksToString(new TimeTicks(secs*100), showSeconds);
  }

  /**
   *
   * Formats the TimeTicks object as a string based on the showSeconds param, e.g.
   *
   * Boolean.TRUE  would return  123d, 12h, 34m, 5s
   * Boolean.FALSE would return  123d, 12h, 34m
   * nothing       would return  123d, 12h, 34m
   */
  public static String timeTicksToString(TimeTicks tt, boolean... showSeconds) {
    String stg = new String();
    long val = tt.getValue();
	  
    //convert hundredths of a second to seconds
    long tmp = val % 100;
    val = val / 100;
    tmp = val % 60;
    
    // Seconds appear only when the first flag is true, e.g. 1234567800 ticks gives "142d, 21h,
    // 21m, 18s".
    if (showSeconds.length > 0 && Boolean.valueOf(showSeconds[0])) {
      stg = ", " + Long.toString(tmp) + "s";
    }
    val = val / 60;
    tmp = val % 60;

    stg = Long.toString(tmp) + "m" + stg;
    val = val / 60;
    tmp = val % 24;

    stg = Long.toString(tmp) + "h, " + stg;
    val = val / 24;

    stg = Long.toString(val) + "d, " + stg;

    return stg;
  }

  /**
   *
   * return TimeTicks minus secs
   */
  public static TimeTicks timeTicksMinusSecs(TimeTicks tt, long secs) {
    // Result can be negative if secs exceeds the tick value.
    long val = tt.getValue();
    val -= (secs*100);
    return new TimeTicks(val);
  }


  /**
   * Shows an OctetString as text only if every byte is printable ASCII (32-126), otherwise as
   * colon-separated hex.
   */
  public static String getPrintableVString(Variable v) {
    if (v instanceof OctetString) {
	OctetString os = (OctetString)v;
	byte[] b = os.getValue();

        int i;
        //if all the characters in the string can be displayed...
	for (i=0; i<b.length && b[i] >= 32 && b[i] <= 126; i++);
	if (i == b.length) {
	    return os.toString();
	} else {
	    return SnmpUtils.octetStringToHexString(os);
	}
    }
    else {
	return v.toString();
    }
  }
}
