package com.mellebex.apdu;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** ISO/IEC 7816-4 short APDU cases 1 to 4, and the 255-byte limit of a short Lc. */
public class ApduCommandTest {
	static final byte A = (byte) 0x80, B = (byte) 0xCA;

	@Test
	public void buildsTheFourCases() throws Exception {
		assertEquals("80CA9F7F", h(ApduCommand.generateAPDU(A, B, (byte) 0x9F, (byte) 0x7F)));
		assertEquals("80CA9F7F00", h(ApduCommand.generateAPDU(A, B, (byte) 0x9F, (byte) 0x7F, (byte) 0)));
		assertEquals("80CA9F7F0211AA", h(ApduCommand.generateAPDU(A, B, (byte) 0x9F, (byte) 0x7F, b("11AA"))));
		assertEquals("80CA9F7F0211AA10", h(ApduCommand.generateAPDU(A, B, (byte) 0x9F, (byte) 0x7F, b("11AA"), (byte) 0x10)));
		assertEquals("80CA00000122", h(ApduCommand.generateAPDU(A, B, (byte) 0, (byte) 0, b("112233"), 1, 1)));
		assertEquals("80CA0000022233FF", h(ApduCommand.generateAPDU(A, B, (byte) 0, (byte) 0, b("112233"), 1, 2, (byte) 0xFF)));
		// no data means no Lc
		assertEquals("80CA0000", h(ApduCommand.generateAPDU(A, B, (byte) 0, (byte) 0, (byte[]) null)));
	}

	@Test
	public void dataOver255BytesOrOutsideTheArrayIsRefused() throws Exception {
		assertEquals(261, ApduCommand.generateAPDU(A, B, (byte) 0, (byte) 0, new byte[255], (byte) 0).length);
		try {
			ApduCommand.generateAPDU(A, B, (byte) 0, (byte) 0, new byte[256]);
			fail();
		} catch (GenerateAPDUException expected) {
		}
		try {
			ApduCommand.generateAPDU(A, B, (byte) 0, (byte) 0, new byte[10], 5, 6);
			fail();
		} catch (GenerateAPDUException expected) {
		}
	}
}
