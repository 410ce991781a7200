package com.mellebex.etsi.ts102223;

/**
 * Channel data (TS 102 223 clause 8.53): tag '36', the data as given; Push4CatTp carries the
 * CAT_TP identification data in it.
 */
public class ChannelData extends ComprehensionTLV {

	public ChannelData(byte[] data) {
		// Null data becomes an empty value.
		super((byte) 0x36, data);
	}
}
