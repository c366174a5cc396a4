package com.welnofen.cpm.rmi;

/**
 * Proxy DNS action data structure.
 */
public class DProxyDnsAction extends DProxyAction {
}
