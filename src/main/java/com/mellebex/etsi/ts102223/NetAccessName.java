package com.mellebex.etsi.ts102223;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Network Access Name (TS 102 223 clause 8.70): tag '47', the APN as in TS 23.003, each label
 * behind its length byte; "cmnet.gprs" gives 05 'cmnet' 04 'gprs'.
 */
public class NetAccessName extends ComprehensionTLV {

	public NetAccessName(String apn) {
		super((byte) 0x47, labels(apn));
	}

	private static byte[] labels(String apn) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// split drops trailing empty strings but keeps inner ones, so "a..b" gives a zero-length
		// label.
		for (String label : apn.split("\\.")) {
			byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
			// write(int) keeps only the low 8 bits of the length.
			out.write(bytes.length);
			out.write(bytes, 0, bytes.length);
		}
		return out.toByteArray();
	}
}
