/*
 * Gives directory-server settings their own type without adding fields or behaviour.
 */
package com.welnofen.cpm.rmi;

public class DAuthLDAPServer extends DAuthDAServer {
}
