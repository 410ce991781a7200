/*
 * Static decoders that turn hex-string card responses into bean objects: key information records
 * from GET DATA E0, card resource counts from GET DATA FF21, application entries from GET STATUS
 * and the fields of an INITIALIZE UPDATE response. Each method logs its input at debug level,
 * throws internally on null or empty input, and catches every exception, logging it and returning
 * null, so callers see null for both missing and malformed data.
 */
package com.mellebex.gp.parser;

import com.mellebex.gp.bean.ApplicationInformationData;
import com.mellebex.gp.bean.ExtendCardResourceInfo;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.KeyInformationDataStructure;
import com.mellebex.gp.bean.TLV;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class GpDecoder {
	private static final Logger logger = Logger.getLogger(GpDecoder.class);

	/**
	 * 解析标签E0的数据，返回结果
	 * 
	 * @param data
	 * @return
	 */
	public static List<KeyInformationDataStructure> decodeGetDataE0(String data) {
		try {
			if (logger.isDebugEnabled()) { logger.debug("data: " + data); }

			if (data == null || data.length() == 0) {
				throw new NullPointerException("data");
			}

			List<KeyInformationDataStructure> result = new ArrayList<KeyInformationDataStructure>();

			int current = 0;
			int limit = data.length();
			// Byte 1 is the outer length; if its high bit is set, its low nibble counts extra
			// length bytes, so the header is 2 plus that count (81 gives 3 bytes); otherwise the
			// header is 2 bytes. The shift then turns this byte offset into a hex character
			// offset.
			int tmp = Integer.parseInt(data.substring(2, 4), 16);
			if ((tmp & 0x80) == 0x80) {
				current = 2 + (tmp & 0xf);
			} else {
				current = 2;
			}

			current <<= 1;
			KeyInformationDataStructure kids = null;
			while (current < limit) {
				// Each record is 6 bytes (12 hex characters); its first two bytes are not read,
				// and bytes 2 to 5 give identifier, version, type and length. A truncated last
				// record makes substring throw, so the whole result becomes null.
				tmp = current;
				kids = new KeyInformationDataStructure();
				kids.setKeyIdentifier(Integer.parseInt(data.substring(
						current + 4, current + 6), 16));
				kids.setKeyVersionNumber(Integer.parseInt(data.substring(
						current + 6, current + 8), 16));
				kids.setKeyType(Integer.parseInt(data.substring(current + 8,
						current + 10), 16));
				kids.setKeyLength(Integer.parseInt(data.substring(
						current + 10, current + 12), 16));

				result.add(kids);

				current = tmp + 12;
			}

			return result;
		} catch (Exception e) {
			logger.error("GpDecoder: ", e);
			return null;
		}
	}

	/**
	 * 解析标签FF21的数据
	 * 
	 * @param data
	 * @return
	 */
	public static ExtendCardResourceInfo decodeGetDataForFF21(String data) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("decodeGetDataForFF21:\ndata: " + data + "\n");
			}

			if (data == null || data.length() == 0) {
				throw new NullPointerException("data.");
			}

			// Only an all-upper or all-lower FF21 prefix is accepted; substring(6) then skips the
			// tag and a one-byte length.
			if (!data.startsWith("FF21") && !data.startsWith("ff21")) {
				throw new IllegalArgumentException("data: Invalid format.");
			}

			List<TLV> tlvList = TLV.decode(data.substring(6), TLV.FORMAT_TLV);
			ExtendCardResourceInfo result = new ExtendCardResourceInfo();
			for (TLV tlv : tlvList) {
				// Tags 81, 82 and 83 are parsed as hex integers and other tags are ignored; a
				// value too large for an int makes parseInt throw.
				switch (tlv.getTag()) {
				case 0x81:
					result.setInstalledApplicationNum(Integer.parseInt(tlv
							.getValue(), 16));
					break;
				case 0x82:
					result.setFreeNonVolatileMemory(Integer.parseInt(tlv
							.getValue(), 16));
					break;
				case 0x83:
					result.setFreeVolatileMemory(Integer.parseInt(tlv
							.getValue(), 16));
					break;
				default:
					break;
				}
			}

			return result;
		} catch (Exception e) {
			logger.error("GpDecoder: ", e);
			return null;
		}
	}

	/**
	 * 解析命令Get Status的返回数据包
	 * 
	 * @param data
	 * @return
	 */
	public static List<ApplicationInformationData> decodeGetStatusBase(
			String data) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("decoderGetStatus:\ndata: " + data);
			}

			if (data == null || data.length() == 0) {
				throw new NullPointerException("data");
			}

			int limit = data.length();
			int aidLen = 0;
			int current = 0;
			List<ApplicationInformationData> result = new ArrayList<ApplicationInformationData>();
			ApplicationInformationData appInfo = null;
			// Each entry is a one-byte AID length, the AID, one status byte and one privileges
			// byte; for example 05A000000003079E gives an aidLen of 10 characters, status 07 and
			// privileges 9E, and advances current by 16.
			while (current < limit) {
				aidLen = Integer.parseInt(data.substring(current, current + 2),
						16);
				aidLen <<= 1;
				appInfo = new ApplicationInformationData();
				appInfo.setAid(data.substring(current + 2, current + 2 + aidLen));
				appInfo.setStatus(Integer.parseInt(data.substring(current + 2
						+ aidLen, current + 2 + aidLen + 2), 16));
				appInfo.setPrivileges(Integer.parseInt(data.substring(current + 2
						+ aidLen + 2, current + 2 + aidLen + 4), 16));
				result.add(appInfo);
				current += 6 + aidLen;
			}

			return result;
		} catch (Exception e) {
			logger.error("GpDecoder: ", e);
			return null;
		}
	}

	/**
	 * 解析命令Inisialize Update返回的数据包
	 * 
	 * @param responseMessage
	 * @return
	 */
	public final static InitializeUpdateResponse decodeInitializeUpdateRespMessage(
			String responseMessage) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("InitializeUpdateResponse:\nresponseMessage: "
						+ responseMessage);
			}

			if (responseMessage == null || responseMessage.length() == 0) {
				throw new NullPointerException(
						"decodeInitializeUpdateRespMessage: responseMessage.");
			}

			// Fixed layout: 10 bytes of key diversification data and 2 bytes of key information,
			// then 8 bytes read according to the secure channel protocol the bean reports, then an
			// 8-byte cryptogram, so input shorter than 56 hex characters throws and returns null.
			InitializeUpdateResponse iur = new InitializeUpdateResponse();
			iur.setKeyDiversificationData(responseMessage.substring(0, 20));
			iur.setKeyInformation(responseMessage.substring(20, 24));
			// Protocol 01 takes all 8 bytes as card challenge; 02 splits them into a 2-byte
			// sequence counter and a 6-byte challenge; any other value leaves both unset.
			if (iur.getSecureChannelProtocolIdentifier() == (byte) 0x01) {
				iur.setCardChallenge(responseMessage.substring(24, 40));
			} else if (iur.getSecureChannelProtocolIdentifier() == (byte) 0x02) {
				iur.setSequenceCounter(Integer.parseInt(responseMessage
						.substring(24, 28), 16));
				iur.setCardChallenge(responseMessage.substring(28, 40));
			}
			iur.setCardCryptogram(responseMessage.substring(40, 56));

			return iur;
		} catch (Exception e) {
			logger.error("InitializeUpdateResponse", e);
		}
		
		return null;
	}
}
