package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.rmi.DApplianceConfigInfo;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The class contains the information extracted from a raw input profile.
 * 
 */
public class ProfileInfo {
    
    // The whole original document as parsed from the profile
    Document originalDoc;
    /*
     * A copy of the original document in which the references
     * have been resolved
     */
    Document resolvedDoc;

    /**
     * Returns the whole parsed document. It could be viewed as the
     * raw profile.
     */
    public Document getOriginalDoc() {
        return originalDoc;
    }

    /**
     * Returns a copy of the parsed document in which the references
     * have been resolved.
     */
    public Document getResolvedDoc() {
        return resolvedDoc;
    }

    /**
     * Return a vector of errors. Errors are represented by {@link ProfileError}.
     * Any data verification should add error here, so that it is
     * easily detect and let user know.
     */
    public Vector getErrors() {
        return errors;
    }

    /**
     * Returns a vector of references. References are represented by {@link References}.
     * Each reference has a <code>from</code> node and <code>to</code> node.
     */
    public Vector getReferences() {
        return references;
    }

    /*
     * All configuration information extracted from the profile
     */
    DApplianceConfigInfo dAppl;

    /**
     * Returns the configuration object which is used to store all configuration information
     * parsed from the profile.
     */
    public DApplianceConfigInfo getDAppl() {
        return dAppl;
    }

    /**
     * Set the dappl
     * @param dappl <code>DApplianceConfigInfo</code> object parsed from this profile
     */
    public void setDAppl(DApplianceConfigInfo dappl) {
        this.dAppl = dappl;
    }

    /**
     * Get all verification errors and warning messages.
     * @return the string of errors and warnings
     */
    public String getErrorsStr() {
      // Entries are numbered from 0 and concatenated with no separator, e.g. "0. ERROR:   x1.
      // INFO:    y".
      String error = "";
      for(int i = 0; i < errors.size(); i++ ){
        error += i + ". " + errors.elementAt(i).toString();
      }
      return error;
    }

    /**
     * To keep a list of errors
     */
    Vector errors = new Vector();

    /**
     * To keep a list of references
     */
    Vector  references = new Vector();
    
    /**
     * Errors are only appended, never removed, so later verification steps add to earlier results.
     */
    void addError(int severity, String msg, Node node) {
        addError(new ProfileError(severity, msg, node));
    }
    void addError(ProfileError err) {
        errors.add(err);
    }
}
