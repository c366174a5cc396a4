// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): TLS set-up
// before a login. The replacement's own wire format (see Messanger) runs over a plain socket to the
// appliance address, so there is nothing to set up; callers may call it any number of times.
package com.oblato.util.comm.cmm;

public class SslStarter {

    public static void startSsl() {
    }
}
