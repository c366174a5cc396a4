/*
 * Exception for a held lock: the owner's toString becomes the message, with code -102, and a null
 * owner fails here.
 */
package com.welnofen.cpm.rmi;

public class ResourceLockedException extends CpmException {
  private DLockInfo lockOwner;

  public ResourceLockedException(DLockInfo owner) {
    super(-102, owner.toString());
    this.lockOwner = owner;
  }

  public DLockInfo getLockOwner() {
    return this.lockOwner;
  }
}
