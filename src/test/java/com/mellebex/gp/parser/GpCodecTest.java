/*
 * Puts GlobalPlatform data through GpEncoder and GpDecoder. Encoder output is compared with fixed
 * hex, and decoders are fed hex responses whose fields are read back. EF and B6 are reused in the
 * combined install-parameter calls: the results are plain concatenations, and the null arguments
 * leave nothing. The last test covers the TLV helper in plain, LV and BER formats.
 */
package com.mellebex.gp.parser;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import com.mellebex.gp.bean.ApplicationInformationData;
import com.mellebex.gp.bean.ExtendCardResourceInfo;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.KeyInformationDataStructure;
import com.mellebex.gp.bean.TLV;

import java.util.List;

import org.junit.Test;

/** GP install parameters and GET STATUS / GET DATA / INITIALIZE UPDATE response decoding. */
public class GpCodecTest {
	/**
	 * EF, length 0x19 = 25: C6 4 + C7 4 + C8 6 + CD 3 + DD 4 + D6 4 bytes.
	 */
	static final String EF = "EF19C6021234C7020100C80400008000CD0101DD020102D6020010";
	/**
	 * B6, length 0x0E = 14: 42 3 + 45 4 + 5F20 4 + 93 3 bytes.
	 */
	static final String B6 = "B60E420101450202035F200104930105";

	@Test
	public void installParameters() {
		assertEquals(EF, GpEncoder.encodeTagEFForLoad(0x1234, 0x100, 0x8000, (byte) 1, "0102", 0x10));
		assertEquals(B6, GpEncoder.encodeTagB6("01", "0203", "04", "05"));
		assertEquals(EF + B6, GpEncoder.encodeInstallForLoadParameters(EF, B6));
		assertEquals("C900" + EF + B6, GpEncoder.encodeInstallForInstallParameters("C900", EF, null, B6));
		// The make-selectable value A001 is wrapped in its own EF 02 before B6.
		assertEquals("EF02A001" + B6, GpEncoder.encodeInstallForMakeSelectable("A001", B6));
		assertEquals(B6, GpEncoder.encodeInstallForRegistryUpdateParameters(null, B6));
		assertEquals("C900", GpEncoder.encodeInstallForExtraditionParameters("C900"));
		// Each AID gets its own 4F, while the second array's entries are joined into one 5C value
		// of 4 bytes.
		assertEquals("4F05A0000000034F04A00000015C04A0000001",
				h(GpEncoder.dataFieldForGetStatusCommandEncoder(new String[] { "A000000003", "A0000001" }, new String[] { "A000", "0001" })));
		// E2 0A holds a 4F AID of 3 bytes and a C3 signature of 3 bytes.
		assertEquals("E20A4F03A00001C303112233", h(GpEncoder.dapBlockEncoder(b("A00001"), b("112233"))));
	}

	@Test
	public void initializeUpdateResponses() {
		// After the KDD come the key version and the protocol; for protocol 02 a 2-byte counter
		// and a 6-byte challenge follow.
		InitializeUpdateResponse r = GpDecoder.decodeInitializeUpdateRespMessage("00001234567890ABCDEF" + "2002" + "000A" + "A1A2A3A4A5A6" + "1122334455667788");
		assertEquals("00001234567890ABCDEF", r.getKeyDiversificationData());
		assertEquals(0x20, r.getKeyVersionNum());
		assertEquals(2, r.getSecureChannelProtocolIdentifier());
		assertEquals(10, r.getSequenceCounter());
		assertEquals("A1A2A3A4A5A6", r.getCardChallenge());
		assertEquals("1122334455667788", r.getCardCryptogram());
		// For protocol 01 there is no counter, so all 8 bytes are the card challenge.
		r = GpDecoder.decodeInitializeUpdateRespMessage("00001234567890ABCDEF" + "FF01" + "C1C2C3C4C5C6C7C8" + "1122334455667788");
		assertEquals(1, r.getSecureChannelProtocolIdentifier());
		assertEquals("C1C2C3C4C5C6C7C8", r.getCardChallenge());
		// A response too short to hold the fields gives null.
		assertNull(GpDecoder.decodeInitializeUpdateRespMessage("0000"));
	}

	@Test
	public void getStatusAndGetDataResponses() {
		// Each entry is AID length, AID, status and privileges.
		List<ApplicationInformationData> apps = GpDecoder.decodeGetStatusBase("07A00000006201010700" + "08A0000001510000000F9E");
		assertEquals(2, apps.size());
		assertEquals("A000000151000000", apps.get(1).getAid());
		assertEquals(0x0F, apps.get(1).getStatus());
		assertEquals(0x9E, apps.get(1).getPrivileges());
		// Each C0 04 entry holds identifier, version, type and length, read here from the third.
		List<KeyInformationDataStructure> keys = GpDecoder.decodeGetDataE0("E012C00401FF8010C00402FF8010C00403FF8010");
		assertEquals(3, keys.size());
		KeyInformationDataStructure k = keys.get(2);
		assertEquals("3 255 128 16", k.getKeyIdentifier() + " " + k.getKeyVersionNumber() + " " + k.getKeyType() + " " + k.getKeyLength());
		// 81 holds the application count; 82 and 83 hold free memory in 3 and 2 bytes, giving
		// 0x010000 and 0x0800.
		ExtendCardResourceInfo res = GpDecoder.decodeGetDataForFF21("FF210C" + "810105" + "8203010000" + "83020800");
		assertEquals(5, res.getInstalledApplicationNum());
		assertEquals(0x10000, res.getFreeNonVolatileMemory());
		assertEquals(0x800, res.getFreeVolatileMemory());
	}

	/**
	 * The timeout fails the test if decoding does not finish within 10 seconds.
	 */
	@Test(timeout = 10000)
	public void tlvStringsInEachFormat() {
		// In plain format 9F is a one-byte tag, so 9F 00 is an entry with an empty value.
		List<TLV> l = TLV.decode("8A02ABCD9F00", TLV.FORMAT_TLV);
		assertEquals(0x8A, l.get(0).getTag());
		assertEquals("ABCD", l.get(0).getValue());
		assertEquals("", l.get(1).getValue());
		assertEquals("CD", TLV.decode("01AB01CD", TLV.FORMAT_LV).get(1).getValue());
		// BER reads 81 02 as the long form of length 2.
		assertEquals("ABCD", TLV.decode("8A8102ABCD", TLV.FORAMT_BERTLV).get(0).getValue());
		// The low five bits of 9F are all set, so BER takes 9F70 as one two-byte tag.
		List<TLV> ber = TLV.decode("9F7001AB8A01CD", TLV.FORAMT_BERTLV);
		assertEquals(0x9F70, ber.get(0).getTag());
		assertEquals("AB", ber.get(0).getValue());
		assertEquals("CD", ber.get(1).getValue());
		try {
			// Format 4 matches none of the constants and must throw IllegalArgumentException.
			TLV.decode("8A02ABCD", (byte) 4);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
