/*
 * Mutable holder for a single certificate import's settings, passed between wizard panels through
 * the wizard's getData. Panels write fields such as the type, key text and action name, and later
 * steps read them back. It also keeps a list of DCertificate objects without duplicates, and both
 * add methods synchronize on that vector. clone copies the scalar fields but not the certificate
 * list.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.welnofen.cpm.rmi.DCertificate;

import java.util.Vector;

public class CertObj {

  private String purpose;
  private String importPasswd;
  private String pfxFileName;
  private String certName;
  private Boolean overwriteCert;
  private String displayName;
  private String certType;
  private String txtCert;
  private String txtPvtKey;
  private String intermediatetxtCert;
  private String actionName;
  /**
   * Defaults to 0 until setErrorCode is called.
   */
  private int errorCode;
  private String errorMessage;
  /**
   * Set here and never reassigned, so getCertVector never returns null and both add methods always
   * have a lock object.
   */
  private Vector<DCertificate> certVector = new Vector<>();

  public String getPurpose() {
    return purpose;
  }

  public void setPurpose(String purpose) {
    this.purpose = purpose;
  }

  public String getCertName() {
    return certName;
  }

  public void setCertName(String certName) {
    this.certName = certName;
  }

  public Boolean getOverwriteCert() {
    return overwriteCert;
  }

  public void setOverwriteCert(Boolean overwriteCert) {
    this.overwriteCert = overwriteCert;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getImportPasswd() {
    return importPasswd;
  }

  public void setImportPasswd(String importPasswd) {
    this.importPasswd = importPasswd;
  }

  public String getPfxFileName() {
    return pfxFileName;
  }

  public void setPfxFileName(String pfxFileName) {
    this.pfxFileName = pfxFileName;
  }

  public String getCertType() {
    return certType;
  }

  public void setCertType(String certType) {
    this.certType = certType;
  }

  public String getTxtCert() {
    return txtCert;
  }

  public void setTxtCert(String txtCert) {
    this.txtCert = txtCert;
  }

  public String getTxtPvtKey() {
    return txtPvtKey;
  }

  public void setTxtPvtKey(String txtPvtKey) {
    this.txtPvtKey = txtPvtKey;
  }

  public String getIntermediatetxtCert() {
    return intermediatetxtCert;
  }

  public void setIntermediatetxtCert(String intermediatetxtCert) {
    this.intermediatetxtCert = intermediatetxtCert;
  }

  /**
   * Returns the live vector, not a copy, so changes made by callers show up in this object.
   * Callers who iterate should synchronize on it, as the add methods do.
   */
  public Vector<DCertificate> getCertVector() {
    return certVector;
  }
  
  /**
   * A null argument is ignored. The duplicate test uses DCertificate.equals, and the check and the
   * add both happen under the lock, so two threads cannot both add an equal certificate.
   */
  public void addCert(DCertificate cert) {
    if(cert == null)
      return;
    synchronized(certVector) {
      if(certVector.contains(cert)) {
        return;
      }
      certVector.add(cert);
    }
  } /*--- addCert ---*/

  /**
   * The parameter shadows the field; this.certVector is the stored list. Each item is checked
   * against the list as it grows, so repeats inside the input are dropped too. For example, input
   * [a, b, a] added to [b] gives [b, a].
   */
  public void addCerts(Vector<DCertificate> certVector) {
    if(certVector == null)
      return;

    synchronized(this.certVector) {
      // skip certificates that are already present
      for (DCertificate cert : certVector) {
        if (!this.certVector.contains(cert)) {
          this.certVector.add(cert);
        }
      }
    }
  } /*--- addCerts ---*/

  public String getActionName() {
    return actionName;
  }
  public void setActionName(String actionName) {
    this.actionName = actionName;
  }
  public String getErrorMessage() {
    return errorMessage;
  }
  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
  public int getErrorCode() {
    return errorCode;
  }
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  @Override
  public CertObj clone() {
    CertObj certObj = new CertObj();
    certObj.setActionName(getActionName());
    certObj.setCertName(getCertName());
    certObj.setCertType(this.getCertType());
    certObj.setDisplayName(this.getDisplayName());
    certObj.setErrorCode(this.getErrorCode());
    certObj.setErrorMessage(this.getErrorMessage());
    certObj.setImportPasswd(this.getImportPasswd());
    certObj.setIntermediatetxtCert(this.getIntermediatetxtCert());
    certObj.setOverwriteCert(this.getOverwriteCert());
    certObj.setPfxFileName(this.getPfxFileName());
    certObj.setPurpose(this.getPurpose());
    certObj.setTxtCert(this.getTxtCert());
    certObj.setTxtPvtKey(this.getTxtPvtKey());
    return certObj;
  }
}
