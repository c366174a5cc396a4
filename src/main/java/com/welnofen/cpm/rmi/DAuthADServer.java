/*
 * Subclass of DAuthDAServer with no members of its own.
 */
package com.welnofen.cpm.rmi;

public class DAuthADServer extends DAuthDAServer {

}
