package com.welnofen.cpm.rmi;

/** Indicate that the user has no privilege to perform the requested operation. */
public class NoPrivilegeException extends CpmException {

    /**
     * The level argument is not used in the message. cat must be a valid index into CAT_NAMES, or
     * the array lookup throws.
     */
    public NoPrivilegeException(int cat, int level) {
        super(ErrorCode.ERR_NO_PRIVILEGE, "This action requires " +
            DPrivilege.CAT_NAMES[cat] +
            " privilege.");
    }
    
    /**
     * @param cat1 The first privilege category.
     * @param priv1 The first privilege.
     * @param cat2 The second privilege category.
     * @param priv2 The second privilege.
     * @param either true if either privilege can allow the operation.
     */
    public NoPrivilegeException(int cat1, int priv1, 
            int cat2, int priv2, boolean either) {
        // Chooses "either ... or" or "both ... and" wording. Both categories must be valid indexes
        // into CAT_NAMES.
        super(ErrorCode.ERR_NO_PRIVILEGE, either ?
            ("This action requires either " +
             DPrivilege.CAT_NAMES[cat1] +
             " or " +
             DPrivilege.CAT_NAMES[cat2] + " privilege.")
            :
            ("This action requires both " +
             DPrivilege.CAT_NAMES[cat1] +
             " and " +
             DPrivilege.CAT_NAMES[cat2] + " privileges.")
        );
    }

}
