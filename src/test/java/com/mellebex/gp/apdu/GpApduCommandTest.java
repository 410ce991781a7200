/*
 * Checks GlobalPlatform 2.1.1 and 2.2.1 command builders against expected hex. Single commands
 * come back as byte arrays or hex strings, and commands that split their data come back as lists.
 * The helpers eq and all reduce each form to upper-case hex; all joins a list with single spaces.
 * For chained commands the tests check three things: the 0x80 bit in P1 that marks more blocks,
 * the block number in P2, and Lc matching the bytes that follow.
 */
package com.mellebex.gp.apdu;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.gp.bean.KeyDataField;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** GlobalPlatform 2.1.1 / 2.2.1 card management commands, byte for byte. */
public class GpApduCommandTest {
	/**
	 * Three AIDs of 7, 8 and 8 bytes, used as hex throughout.
	 */
	static final String ELF = "A0000000620101", SD = "A000000151000000", APP = "A0000000620101FF";

	static void eq(String expected, byte[] actual) {
		assertEquals(expected, h(actual));
	}

	/**
	 * trim drops the trailing space, and an empty list gives an empty string.
	 */
	static String all(List<byte[]> apdus) {
		StringBuilder sb = new StringBuilder();
		for (byte[] a : apdus) {
			sb.append(h(a)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void sessionAndQueryCommands() throws Exception {
		eq("00A4040008" + SD, GpApduCommand211.select(b(SD), (byte) 0));
		// Key version 0x20 goes in P1, the 8-byte host challenge follows, and Le 00 ends the
		// command.
		eq("805020000811223344556677880" + "0", GpApduCommand211.initializeUpdate((byte) 0x20, (byte) 0, b("1122334455667788")));
		assertEquals("8482010008" + "0102030405060708", GpApduCommand211.externalAuthenticate((byte) 1, "0102030405060708"));
		assertEquals("80CA006600", GpApduCommand211.getData(0x00, 0x66, null));
		// With no AID the search criterion is tag 4F with an empty value.
		eq("80F28000024F00", GpApduCommand211.getStatus((byte[]) null, (byte) 0x80, (byte) 0));
		eq("80F0400708" + SD, GpApduCommand211.setStatus((byte) 0x40, (byte) 0x07, b(SD)));
		assertEquals("00C0000010", GpApduCommand211.getResponse(0x10));
		eq("807A1001030211AA", GpApduCommand211.beginRmacSession((byte) 0x10, b("11AA")));
		eq("8078001000", GpApduCommand211.endRmacSession((byte) 0x10));
		eq("8070000001", GpApduCommand.manageChannel((byte) 0, (byte) 0));
	}

	@Test
	public void dataOver255BytesIsRefused() {
		// 256 bytes do not fit the one-byte Lc; the thrown exception wraps another
		// GenerateAPDUException as its cause.
		GenerateAPDUException e = assertThrows(GenerateAPDUException.class, () -> GpApduCommand211.getData((byte) 0, (byte) 0x66, new byte[256]));
		assertEquals(GenerateAPDUException.class, e.getCause().getClass());
	}

	@Test
	public void deleteCommands() throws Exception {
		// Passing true sets P2 to 80; the data is 4F, length 08, then the AID.
		assertEquals("80E400800A4F08" + SD, GpApduCommand211.deleteApplication(SD, true));
		// The token adds 9E in the long-length form 81 02, so Lc is 9 + 5 = 14 = 0x0E.
		assertEquals("80E40000" + "0E" + "4F07" + ELF + "9E8102ABCD", GpApduCommand211.deleteApplication(ELF, false, "ABCD", null));
		// With false only D2 with the first argument is sent; true puts D0 with the second
		// argument before it.
		eq("80E4000003D20101", GpApduCommand211.deleteKey((byte) 1, (byte) 2, false));
		eq("80E4000006D00102D20101", GpApduCommand211.deleteKey((byte) 1, (byte) 2, true));
		assertEquals("80E400800A4F08" + SD, GpApduCommand221.deleteSd(SD, true));
	}

	@Test
	public void installCommands211() throws Exception {
		// Lc 0x14 = 8 + 9 + 3, the last three bytes being zero lengths for the absent hash,
		// parameters and token.
		assertEquals("80E60200" + "14" + "07" + ELF + "08" + SD + "000000", GpApduCommand211.installForLoad(ELF, SD, null, null, null, false));
		// P1 0C is install with make selectable; privileges, the C900 parameters and the token are
		// length-prefixed, and the final 00 is Le because the last flag is true; Lc 0x1F = 31.
		assertEquals("80E60C00" + "1F" + "07" + ELF + "07" + ELF + "08" + APP + "0100" + "02C900" + "00" + "00",
				GpApduCommand211.installForInstall(ELF, ELF, APP, "00", "C900", null, true, true));
		assertEquals("80E60800" + "0F" + "0000" + "08" + APP + "0104" + "0000", GpApduCommand211.installForMakeSelectable(APP, "04", null, false));
		// The method name is spelled insallForExtradition in the builder.
		assertEquals("80E61000" + "16" + "08" + SD + "00" + "08" + APP + "000000", GpApduCommand211.insallForExtradition(SD, APP, null, false));
		assertEquals("80E62000" + "0E" + "000008" + APP + "000000", GpApduCommand211.installForPersonalization(APP, false));
	}

	@Test
	public void installCommands221() throws Exception {
		// The 2.2.1 form returns a list and has no trailing Le for the same fields.
		assertEquals("80E60C00" + "1F" + "07" + ELF + "07" + ELF + "08" + APP + "0100" + "02C900" + "00",
				GpApduCommand221.installForInstall(ELF, ELF, APP, "00", "C900", null, true, (byte) 0, 255, false).get(0));
		// The third argument CF appears as 01CF after the privileges, so Lc rises to 0x10.
		assertEquals("80E60800" + "10" + "0000" + "08" + APP + "0104" + "01CF" + "00", GpApduCommand221.installForMakeSelectable(APP, "04", "CF", null, false));
		assertEquals("80E61000" + "16" + "08" + SD + "00" + "08" + APP + "000000", GpApduCommand221.installForExtradition(SD, APP, null, null, false));
		eq("80E64000" + "17" + "08" + SD + "00" + "08" + APP + "0104" + "0000", GpApduCommand221.installForRegistryUpdate(b(SD), b(APP), b("04"), null, null, false));
		assertEquals("80E62000" + "0E" + "000008" + APP + "000000", GpApduCommand221.installForPersonalization(APP, false));
	}

	/**
	 * The whole field is 8 + 9 + 1 + 1 + 115 + 1 = 135 bytes, which block size 50 splits as 50, 50
	 * and 35.
	 */
	@Test
	public void installForLoad221IsChunkedByTheBlockSize() throws Exception {
		byte[] params = new byte[115];
		Arrays.fill(params, (byte) 0x5A);
		List<byte[]> apdus = GpApduCommand221.installForLoad(b(ELF), b(SD), null, params, null, (byte) 0, 50, false);
		byte[] whole = cat(b("07" + ELF + "08" + SD + "00" + "73"), params, b("00"));
		assertEquals(3, apdus.size());
		byte[] joined = new byte[0];
		for (int i = 0; i < 3; i++) {
			byte[] a = apdus.get(i);
			// P1 is 82 on every block but the last, which is 02.
			assertEquals(i < 2 ? (byte) 0x82 : (byte) 0x02, a[2]);
			assertEquals(a.length - 5, a[4] & 0xFF);
			assertTrue(a[4] <= 50);
			joined = cat(joined, Arrays.copyOfRange(a, 5, a.length));
		}
		assertArrayEquals(whole, joined);
	}

	@Test
	public void loadAndStoreDataBlocks() throws Exception {
		byte[] data = new byte[300];
		// 300 bytes at 255 per block give FF and 0x2D = 45; P1 80 marks the last block and P2
		// counts blocks from 00.
		List<byte[]> load = GpApduCommand211.load(data, 255, false);
		assertEquals(2, load.size());
		eq("80E80000FF", Arrays.copyOf(load.get(0), 5));
		eq("80E880012D", Arrays.copyOf(load.get(1), 5));
		// At 200 per block STORE DATA sends C8 then 0x64 = 100.
		List<byte[]> store = GpApduCommand211.storeData(data, 200);
		eq("80E20000C8", Arrays.copyOf(store.get(0), 5));
		eq("80E2800164", Arrays.copyOf(store.get(1), 5));
	}

	/**
	 * A 16-byte key of type 0x80 with a fixed check value forced into the encoding.
	 */
	static KeyDataField key(String value) {
		KeyDataField k = new KeyDataField();
		k.setKeyType(0x80);
		k.setKeyValue(b(value));
		k.setNeedKCV(true);
		k.setKeyCheckValue(b("A1B2C3"));
		return k;
	}

	@Test
	public void putKeyCommands() throws Exception {
		String v = "00112233445566778899AABBCCDDEEFF";
		// Type, length 0x10, the value, then the check value length 03 and its bytes: 22 bytes in
		// all.
		String enc = "8010" + v + "03A1B2C3";
		KeyDataField k = key(v);
		assertEquals(enc, h(k.encode()));
		// Encoding a second time must give the same bytes.
		assertEquals(enc, h(k.encode()));
		List<KeyDataField> keys = Arrays.asList(k, key(v), key(v));
		// Lc 0x43 = 67 = the version byte plus 3 × 22; everything fits one command, so P1 has no
		// 0x80 bit.
		assertEquals("80D8008143" + "01" + enc + enc + enc, all(GpApduCommand211.putKey(1, 1, keys, true, 255)));
		// the version byte counts toward the first command
		assertEquals("80D8808117" + "01" + enc + " 80D8808116" + enc + " 80D8008116" + enc, all(GpApduCommand211.putKey(1, 1, keys, true, 23)));
		// A single key keeps P2 at 01, and Lc is 1 + 22 = 23.
		assertEquals("80D8000117" + "01" + enc, all(GpApduCommand221.putKeyFormat1((byte) 1, (byte) 1, Arrays.asList(k), true, false, 255)));
		// Lc 0x0B = 11, counting the version byte and the A1 and A0 fields; only the start of the
		// first command is compared.
		assertTrue(GpApduCommand211.putKeyForRsaKey(2, 1, "C1C2C3C4", "03", false, 255).get(0).startsWith("80D80201" + "0B" + "02A104C1C2C3C4A00103"));
		// a first key that fills the size alone still follows the version byte, with no empty command before it
		assertEquals("80D8808117" + "01" + enc + " 80D8008116" + enc, all(GpApduCommand211.putKey(1, 1, Arrays.asList(k, k), true, 22)));
		// an RSA field longer than twice the size goes out in as many blocks as it needs
		assertEquals(Arrays.asList("80D882010402A104C1", "80D8820104C2C3C4A0", "80D8020103010300"),
				GpApduCommand211.putKeyForRsaKey(2, 1, "C1C2C3C4", "03", false, 4));
	}
}
