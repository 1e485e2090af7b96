package com.syberex.sdk;

public class TlvEntry {
	public byte[] tag;
	/** the length bytes as they stand in the data */
	public byte[] raw;
	public int length;
	public byte[] value;
}
