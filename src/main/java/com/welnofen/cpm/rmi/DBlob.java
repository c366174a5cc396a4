package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DBlob
	implements Serializable
{
	public long id;
	// the name of the blob file
	public String name = "";
	/**
	 * Raw file content; it is null until it is assigned.
	 */
	public byte opaque[];
}
