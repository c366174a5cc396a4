/* Stand-in for the appliance maker's permission manager interface: the members the console calls. */
package com.oblato.util;

import java.util.HashMap;

public interface IPermissionManager {

    /** Sets every known operation to one permission value. */
    void setAllPermissions(int permission);

    /** Loads operation id to permission value pairs, as the management server gives them. */
    void loadPermissions(HashMap perms);
}
