package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Standard remote object for all remote calls that transfer data. It contains a
 * return code, a data object, and a message.
 */
public class RObject implements Serializable, ErrorCode {
  private int rc;

  private Object data;

  private String msg;

  /**
   * Success objects use rc 0 and an empty message, never a null one.
   */
  public RObject() {
    this(0, null, "");
  }

  public RObject(Object data) {
    this(0, data, "");
  }

  public RObject(int warningCode, Object data) {
    this(warningCode, data, "");
  }

  /**
   * This constructor always builds a failure: rc is 1 and the given data is dropped, so only msg
   * survives.
   */
  public RObject(Object data, String msg) {
    this(1, null, msg);
  }

  private RObject(int rc, Object data, String msg) {
    this.rc = rc;
    this.data = data;
    this.msg = msg;
  }

  public int getRc() {
    return rc;
  }

  public void setRc(int rc) {
    this.rc = rc;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object obj) {
    this.data = obj;
  }

  public String getMessage() {
    return msg;
  }

  /**
   * A null message is stored as an empty string so callers can print it without checking.
   */
  public void setMessage(String s) {
    this.msg = (s == null)? "": s;
  }
}
