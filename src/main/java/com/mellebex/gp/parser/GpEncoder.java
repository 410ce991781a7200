/*
 * Builds GlobalPlatform command data: a DAP block and the GET STATUS data field as bytes, and
 * INSTALL data fields and the B6 and EF tags as hex strings. Lengths are derived as the hex
 * character count shifted right by one and written as a single byte, so values are expected as
 * even-length hex strings. Most methods log their inputs at debug level and return null either
 * when an exception is caught or when nothing was encoded. The INSTALL encoders concatenate their
 * arguments without adding tags, so complete tags such as those from encodeTagB6 and
 * encodeTagEFForLoad can be passed in.
 */
package com.mellebex.gp.parser;

import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class GpEncoder implements Serializable {
	public static final Logger log = Logger.getLogger(GpEncoder.class);

	public final static byte[] dapBlockEncoder(byte[] loadFileDataBlockParameters,
			byte[] codeReservedMemroy) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("dapBlockEncoder:");
				log.debug(StringFormat.append("loadFileDataBlockParameters: ",
						loadFileDataBlockParameters));
				log.debug(StringFormat.append("codeReservedMemroy: ",
						codeReservedMemroy));
			}

			// E2 NN
			// 4F LL [loadFileDataBlockParameters]
			// C3 LL [codeReservedMemroy]
			int cmdLen = 5;
			cmdLen += loadFileDataBlockParameters.length;
			cmdLen += 1;
			cmdLen += codeReservedMemroy.length;

			byte[] data = new byte[cmdLen];
			data[0] = (byte) 0xE2;
			// The outer length excludes E2 and itself, so 25 becomes 0x17; each length in this
			// block is a single byte.
			data[1] = (byte) (cmdLen - 2);

			data[2] = (byte) 0x4F;
			data[3] = (byte) loadFileDataBlockParameters.length;
			int current = 0;
			// Offset 4 is just past E2 NN 4F LL, where the first payload starts.
			current += 4;
			current += 0;

			System.arraycopy(loadFileDataBlockParameters, 0, data, current,
					loadFileDataBlockParameters.length);

			current += loadFileDataBlockParameters.length;

			data[current] = (byte) 0xC3;
			data[current + 1] = (byte) codeReservedMemroy.length;

			// Skips C3 and its length byte to reach the second payload's offset.
			current += 2;

			System.arraycopy(codeReservedMemroy, 0, data, current, codeReservedMemroy.length);

			return data;
		} catch (Exception e) {
			log.error("dapBlockEncoder", e);
		}
		
		return null;
	}

	/**
	 * 编码命令Get Status中的数据域
	 * 
	 * @param aids
	 * @param calPath
	 * @return
	 */
	public final static byte[] dataFieldForGetStatusCommandEncoder(String[] aids,
			String[] calPath) {
		try {
			// A null or empty AID list fails through the caught exception and returns null; a null
			// element does too.
			if (aids == null || aids.length == 0) {
				throw new NullPointerException("aid.");
			}

			StringBuilder translatedAids = new StringBuilder();
			for (String aid : aids) {
				// Each AID becomes 4F, its byte length and the AID, so A000000003 gives
				// 4F05A000000003.
				translatedAids.append("4F");
				translatedAids.append(CrbUtil.long2HexString(aid.length() >> 1, 1));
				translatedAids.append(aid);
			}

			StringBuilder translatedPath = new StringBuilder();
			// A non-empty path is concatenated and appended after the AIDs under tag 5C with its
			// total byte length, so parts 4F and 9F70 give 5C034F9F70.
			if (calPath != null && calPath.length != 0) {
				translatedAids.append("5C");
				for (String part : calPath) {
					translatedPath.append(part);
				}

				translatedAids.append(CrbUtil.long2HexString(
						translatedPath.length() >> 1, 1));
				translatedAids.append(translatedPath.toString());
			}

			return CrbUtil.hexString2Ba(translatedAids.toString());
		} catch (Exception e) {
			log.error("dataFieldForGetStatusCommand", e);
			return null;
		}
	}

	/*
	 * 参数原样返回，不做编码
	 */
	public static String encodeInstallForExtraditionParameters(
			String installForExtraditionParameters) {
		return installForExtraditionParameters;
	}

	/**
	 * 编码Install [for install]命令的数据域
	 * 
	 * @param tagC9
	 * @param tagEF
	 * @param tagEA
	 * @param tagB6
	 * @return
	 */
	public static String encodeInstallForInstallParameters(String tagC9, String tagEF,
			String tagEA,String tagB6) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("encodeInstallForInstallParameters parameters:");
				log.debug(StringFormat.append("tagC9: ", tagC9));
				log.debug(StringFormat.append("tagEF: ", tagEF));
				log.debug(StringFormat.append("tagEA: ", tagEA));
				log.debug(StringFormat.append("tagB6: ", tagB6));
			}

			// C9 is mandatory; the other parts are appended when non-null, in C9, EF, EA, B6
			// order, with no tag or length added, so each argument must already be encoded.
			if (tagC9 == null || tagC9.length() == 0) {
				throw new NullPointerException("tagC9.");
			}

			return new StringBuilder(tagC9).append(tagEF == null ? "" : tagEF)
					.append(tagEA == null ? "" : tagEA)
					.append(tagB6 == null ? "" : tagB6).toString();
		} catch (Exception e) {
			log.error("encodeInstallParameters", e);
			return null;
		}
	}

	/**
	 * 编码Install [for load]命令的数据域
	 * 
	 * @param tagEF
	 * @param tagB6
	 * @return
	 */
	public static String encodeInstallForLoadParameters(String tagEF, String tagB6) {
		if (log.isDebugEnabled()) {
			log.debug("encodeInstallForLoadParameters parameters:");
			log.debug(StringFormat.append("tagEF: ", tagEF));
			log.debug(StringFormat.append("tagB6: ", tagB6));
		}

		// Non-null parts are concatenated as given; null comes back when both parts are null or
		// empty.
		StringBuilder sb = new StringBuilder();
		if (tagEF != null) { sb.append(tagEF); }
		if (tagB6 != null) { sb.append(tagB6); }

		if (sb.length() != 0) {
			return sb.toString();
		}

		return null;
	}

	/**
	 * 编码命令Install [for make selectable]的数据域
	 * 
	 * @param tagCF
	 *            -- the application instance AID.
	 * @param tagB6
	 * @return
	 */
	public final static String encodeInstallForMakeSelectable(String tagCF, String tagB6) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("encodeInstallForMakeSelectable parameters:");
				log.debug(StringFormat.append("tagCF: ", tagCF));
				log.debug(StringFormat.append("tagB6: ", tagB6));
			}

			StringBuilder sb = new StringBuilder();
			// The AID is wrapped here under tag EF with a one-byte length, so A00000000301 gives
			// EF06A00000000301; tagB6 is appended unchanged.
			if (tagCF != null && tagCF.length() != 0) {
				sb.append("EF");
				sb.append(CrbUtil.long2HexString(tagCF.length() >> 1, 1));
				sb.append(tagCF);
			}

			if (tagB6 != null && tagB6.length() != 0) {
				sb.append(tagB6);
			}

			if (sb.length() != 0) {
				return sb.toString();
			}
		} catch (Exception e) {
			log.error("encodeInstallParameters", e);
		}

		return null;
	}

	/**
	 * 编码命令Install[for registry update]的数据域
	 * 
	 * @param tagEF
	 * @param tagB6
	 * @return
	 */
	public final static String encodeInstallForRegistryUpdateParameters(String tagEF,
			String tagB6) {
		if (log.isDebugEnabled()) {
			log.debug("encodeInstallForRegistryUpdateParameters parameters:");
			log.debug(StringFormat.append("tagEF: ", tagEF));
			log.debug(StringFormat.append("tagB6: ", tagB6));
		}

		// Same rule as the load variant: non-null parts are concatenated, and null is returned
		// when the result is empty.
		StringBuilder sb = new StringBuilder();
		if (tagEF != null) { sb.append(tagEF); }
		if (tagB6 != null) { sb.append(tagB6); }

		if (sb.length() != 0) {
			return sb.toString();
		}

		return null;
	}

	/**
	 * 编码标签B6的数据
	 * 
	 * @param tokenIssuerId
	 * @param cardImageNumber
	 * @param applicationProviderIdentifier
	 * @param tokenIdentifier
	 * @return
	 */
	public static String encodeTagB6(String tokenIssuerId,
			String cardImageNumber, String applicationProviderIdentifier,
			String tokenIdentifier) {
		try {

			if (log.isDebugEnabled()) {
				log.debug("encodeInstallForRegistryUpdateParameters parameters:");
				log.debug(StringFormat.append("tokenIssuerId: ", tokenIssuerId));
				log.debug(StringFormat
						.append("cardImageNumber: ", cardImageNumber));
				log
						.debug(StringFormat
								.append("applicationProviderIdentifier: ",
										applicationProviderIdentifier));
				log.debug(StringFormat.append("tokenIdentifier: ",
						tokenIdentifier));
			}

			StringBuilder sb = new StringBuilder();
			// Each sub-field is written as tag, one-byte length and value: 42 issuer id, 45 card
			// image number, 5F20 provider identifier, 93 token identifier. Only null skips a
			// field, so an empty string still yields a zero-length element.
			if (tokenIssuerId != null) {
				sb.append("42");
				sb.append(CrbUtil.long2HexString(tokenIssuerId.length() >> 1, 1));
				sb.append(tokenIssuerId);
			}

			if (cardImageNumber != null) {
				sb.append("45");

				sb
						.append(CrbUtil.long2HexString(cardImageNumber.length() >> 1, 1));

				sb.append(cardImageNumber);
			}

			if (applicationProviderIdentifier != null) {
				sb.append("5F20");

				sb.append(CrbUtil.long2HexString(
						applicationProviderIdentifier.length() >> 1, 1));

				sb.append(applicationProviderIdentifier);
			}
			if (tokenIdentifier != null) {
				sb.append("93");
				sb.append(CrbUtil.long2HexString(tokenIdentifier.length() >> 1, 1));
				sb.append(tokenIdentifier);
			}

			if (sb.length() != 0) {
				// The length is inserted first and B6 before it, giving B6 LL content;
				// tokenIssuerId 0102 alone gives 42020102 and then B60442020102.
				sb.insert(0, CrbUtil.long2HexString(sb.length() >> 1, 1));
				sb.insert(0, "B6");
				return sb.toString();
			}
		} catch (Exception e) {
			log.error("encodeTagB6", e);
		}
		
		return null;
	}

	/**
	 * 编码Install [for load]中的数据域（标签EF）
	 * 
	 * @param nonVolatileCodeMinimumMemory
	 * @param volatileDataMinimumMemory
	 * @param nonVolatileDataMinimumMemory
	 * @param loadFileDataBlockFormatId
	 * @param loadFileDataBlockParameters
	 * @param codeReservedMemroy
	 * @return
	 */
	public final static String encodeTagEFForLoad(int nonVolatileCodeMinimumMemory,
			int volatileDataMinimumMemory, int nonVolatileDataMinimumMemory,
			byte loadFileDataBlockFormatId, String loadFileDataBlockParameters,
			int codeReservedMemroy) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("encodeTagEFForLoad parameters:");
				log.debug(StringFormat.append("nonVolatileCodeMinimumMemory: ",
						nonVolatileCodeMinimumMemory));
				log.debug(StringFormat.append("volatileDataMinimumMemory: ",
						volatileDataMinimumMemory));
				log.debug(StringFormat.append("nonVolatileDataMinimumMemory: ",
						nonVolatileDataMinimumMemory));
				log.debug(StringFormat.append("loadFileDataBlockFormatId: ",
						loadFileDataBlockFormatId));
				log.debug(StringFormat.append("loadFileDataBlockParameters: ",
						loadFileDataBlockParameters));
				log.debug(StringFormat.append("codeReservedMemroy: ",
						codeReservedMemroy));
			}

			StringBuilder sb = new StringBuilder();
			int len = 0;
			// A negative value means the element is omitted; otherwise the value takes 2 bytes
			// below 0x8000 and 4 bytes from there up, so 0x1234 gives C6021234 and 40000 gives
			// C60400009C40.
			if (nonVolatileCodeMinimumMemory >= 0) {
				if (nonVolatileCodeMinimumMemory > 0x7fffffff) {
					throw new IllegalArgumentException(
							"nonVolatileCodeMinimumMemory.");
				}

				len = nonVolatileCodeMinimumMemory < 0x8000 ? 2 : 4;
				sb.append("C6");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(
						CrbUtil.long2HexString(nonVolatileCodeMinimumMemory, len));
			}

			if (volatileDataMinimumMemory >= 0) {
				if (volatileDataMinimumMemory > 0x7fffffff) {
					throw new IllegalArgumentException(
							"volatileDataMinimumMemory.");
				}

				len = volatileDataMinimumMemory < 0x8000 ? 2 : 4;
				sb.append("C7");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil
						.long2HexString(volatileDataMinimumMemory, len));
			}

			if (nonVolatileDataMinimumMemory >= 0) {
				if (nonVolatileDataMinimumMemory > 0x7fffffff) {
					throw new IllegalArgumentException(
							"nonVolatileDataMinimumMemory.");
				}

				len = nonVolatileDataMinimumMemory < 0x8000 ? 2 : 4;
				sb.append("C8");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil.long2HexString(nonVolatileDataMinimumMemory,
						len));
			}

			// A non-negative format id writes CD01 and the id, then DD with the parameter length
			// and value, or DD00 when no parameters are given; DD is never written without CD.
			if (loadFileDataBlockFormatId >= 0) {
				if (loadFileDataBlockFormatId > 0xff) {
					throw new IllegalArgumentException(
							"loadFileDataBlockFormatId.");
				}

				sb.append("CD01");
				sb.append(CrbUtil.long2HexString(loadFileDataBlockFormatId, 1));

				sb.append("DD");
				if (loadFileDataBlockParameters != null) {
					sb.append(CrbUtil
							.long2HexString(loadFileDataBlockParameters.length() >> 1, 1));
					sb.append(loadFileDataBlockParameters);
				} else {
					sb.append("00");
				}
			}

			// D6 follows the same 2- or 4-byte rule as C6, C7 and C8.
			if (codeReservedMemroy >= 0) {
				if (codeReservedMemroy > 0x7fffffff) {
					throw new IllegalArgumentException("codeReservedMemroy.");
				}

				len = codeReservedMemroy < 0x8000 ? 2 : 4;
				sb.append("D6");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil.long2HexString(codeReservedMemroy, len));
			}

			if (sb.length() != 0) {
				// The outer EF length counts all sub-elements and is one byte; if nothing was
				// encoded, null is returned.
				sb.insert(0, CrbUtil.long2HexString(sb.length() >> 1, 1));
				sb.insert(0, "EF");

				return sb.toString();
			}
		} catch (Exception e) {
			log.error("encodeTagEFForLoad", e);
		}

		return null;
	}

	public static void main(String[] args) {
		// Sample run that prints the DAP block for fixed byte arrays to standard error.
		byte[] loadFileDataBlockParameters = CrbUtil.hexString2Ba(
				"112233445566778800");
		byte[] codeReservedMemroy = CrbUtil.hexString2Ba("AABBCCDDEEFFFF001122");

		System.err.println(CrbUtil.ba2HexString(dapBlockEncoder(
				loadFileDataBlockParameters, codeReservedMemroy)));
	}
}
