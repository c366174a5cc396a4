/* Stand-in for the appliance maker's crypt utility: Unix crypt(3), handed on to commons-codec's UnixCrypt. */
package com.oblato.security;

import org.apache.commons.codec.digest.UnixCrypt;

public class Crypt {

    /** Traditional DES crypt(3) of a password with a 2-character salt (note: salt first). */
    public static String crypt(String salt, String password) {
        return UnixCrypt.crypt(password, salt);
    }
}
