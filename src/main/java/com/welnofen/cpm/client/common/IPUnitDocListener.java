/*
 * Receives IPUnitDoc change notices and requests to move to the next unit.
 */
package com.welnofen.cpm.client.common;

interface IPUnitDocListener
{
	public void IPUnitDocChanged(IPUnitDoc doc);
	public void jumpToNextIPUnit(IPUnitDoc doc);
}
