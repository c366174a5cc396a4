/*
 * Gives MpfCommandParser the status label constants; it declares nothing of its own.
 */
package com.oblato.cpm.util.mpf;

public interface MpfCommandParserConst extends
	StatusProductInfoConst
{
}
