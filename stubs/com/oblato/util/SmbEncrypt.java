/* Stand-in for the appliance maker's SMB password utility: the NT hash (MD4 of the UTF-16LE password). */
package com.oblato.util;

import java.nio.charset.StandardCharsets;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.digests.MD4Digest;

public class SmbEncrypt {

    /** The NT hash of a password, as 32 upper-case hex characters. */
    public static String ntEncrypt(String password) {
        byte[] in = password.getBytes(StandardCharsets.UTF_16LE);
        MD4Digest md4 = new MD4Digest();
        md4.update(in, 0, in.length);
        byte[] out = new byte[md4.getDigestSize()];
        md4.doFinal(out, 0);
        return Hex.encodeHexString(out).toUpperCase();
    }
}
