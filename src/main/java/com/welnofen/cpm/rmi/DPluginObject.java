/*
 * Declares no methods, so it serves purely as a type marker.
 */
package com.welnofen.cpm.rmi;

public interface DPluginObject {
}
