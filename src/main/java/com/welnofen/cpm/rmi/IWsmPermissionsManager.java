/*
 * Extends IPermissionManager with three checks that each take a permission code and report allow,
 * deny or view-only status.
 */
package com.welnofen.cpm.rmi;

import com.oblato.util.IPermissionManager;

public interface IWsmPermissionsManager extends IPermissionManager {
    public boolean isAllowPermission(final Integer permissionEnum);
    
    public boolean isDenyPermission(final Integer permissionEnum);
    
    public boolean isViewOnlyPermission(final Integer permissionEnum);
}
