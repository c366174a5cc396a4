/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): a field for an IPv4 address, an IPv6
 * address or a host name. It takes only the characters these are written with; callers check the
 * text itself.
 */
package com.oblato.uiutil;

import com.welnofen.cpm.client.common.CTextField;

public class DualIPv4IPv6HostField extends CTextField {

    private static final String HOST_CHARS = "abcdefghijklmnopqrstuvwxyz"
        + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:-_%";

    public DualIPv4IPv6HostField() {
        super(HOST_CHARS, true, 255);
    }
}
