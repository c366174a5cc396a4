package com.welnofen.cpm.server.util;

import com.welnofen.cpm.rmi.ErrorCode;
import com.welnofen.cpm.rmi.RObject;

/**
 * Builds the RObject results the managers return.
 */
public class ServerUtil
{
   public static RObject returnSuccess()
   {
      return new RObject();
   }

   public static RObject returnSuccess(Object data)
   {
      return new RObject(data);
   }

   /**
    * Success with a warning message for the user (rc WRN_SERVER_PROVIDE).
    */
   public static RObject returnWarning(String msg, Object data)
   {
      RObject r = new RObject(ErrorCode.WRN_SERVER_PROVIDE, data);
      r.setMessage(msg);
      return r;
   }

   /**
    * A result that carries only its return code.
    */
   public static RObject returnNoData(int rc)
   {
      // Data is null whatever the code.
      return new RObject(rc, null);
   }

   /**
    * True for null or blank.
    */
   public static boolean isEmpty(String s)
   {
      // trim strips every character up to and including space, so a string of only tabs or
      // newlines also counts as empty.
      return s == null || s.trim().length() == 0;
   }
}
