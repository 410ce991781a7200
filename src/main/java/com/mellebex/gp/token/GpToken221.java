/*
 * Static builders that lay out token data as byte arrays for delete and several install commands.
 * Every builder starts the array with the first ten bytes of iccid at offsets 0 to 9, puts two
 * command bytes at 10 and 11, and at 12 a one-byte count of what follows. From offset 13 come the
 * command's fields, mostly as a length byte followed by the value. The single-command builders
 * size the array once from a fixed count plus GpUtil.getBaTotalLen over their inputs, then fill it
 * with a moving offset, so any slot they skip stays zero. The combined load-and-install builder
 * calls the load and install builders and joins their output.
 */
package com.mellebex.gp.token;

import com.mellebex.gp.abs.GpException;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Builds the token data for the delete and install card management commands.
 */
public class GpToken221 implements Serializable {
	/**
	 * Used only for parameter dumps; each method guards them with isDebugEnabled so the
	 * StringFormat calls run only when debug logging is on.
	 */
	private static final Logger logger = Logger.getLogger(GpToken221.class);

	@SneakyThrows
	public static final byte[] deleteTokenData(byte[] aid,
			byte[] controlReferenceTemplate, boolean isDeleteRelation,
			byte[] iccid) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteTokenData parameters:");
				logger.debug(StringFormat.append("aid", aid));
				logger
						.debug(StringFormat
								.append(
										"controlReferenceTemplateForDigitalSignature",
										controlReferenceTemplate));
				logger.debug(StringFormat.append("iccid", iccid));
			}

			// These checks throw NullPointerException for null or empty input, but the catch below
			// turns them into a GpException, so callers never see the NullPointerException
			// directly.
			if ((aid == null) || (aid.length == 0)) {
				throw new NullPointerException("aid.");
			}
			if ((iccid == null) || (iccid.length == 0)) {
				throw new NullPointerException("iccid.");
			}

			// The array is sized before anything is written, and the offsets below must fit inside
			// it.
			int totalLen = 5 + GpUtil.getBaTotalLen(aid,
					controlReferenceTemplate, iccid);
			byte[] tokenData = new byte[totalLen];

			// Only the first ten bytes of iccid are used; a shorter iccid makes arraycopy throw,
			// and that is also wrapped as a GpException.
			System.arraycopy(iccid, 0, tokenData, 0, 10);
			tokenData[10] = 0x00;
			// Byte 11 is 0x80 when isDeleteRelation is set and 0x00 otherwise; byte 10 is always
			// 0x00 here.
			tokenData[11] = (isDeleteRelation ? (byte) 0x80 : 0x00);
			// The cast keeps only the low eight bits, so a remainder of 300 bytes would be stored
			// as 0x2C.
			tokenData[12] = (byte) (totalLen - 13);

			// For example, an 8-byte AID puts 0x4F at 13, 0x08 at 14 and the AID at 15 to 22, so
			// the template starts at offset 23.
			tokenData[13] = (byte) 0x4F;
			tokenData[14] = (byte) aid.length;
			System.arraycopy(aid, 0, tokenData, 15, aid.length);
			totalLen = 15 + aid.length;

			// The template gets no length byte of its own, and when it is null nothing follows the
			// AID.
			if (controlReferenceTemplate != null) {
				System.arraycopy(controlReferenceTemplate, 0, tokenData,
						totalLen, controlReferenceTemplate.length);
			}

			return tokenData;
		} catch (Exception ex) {
			throw new GpException("deleteTokenData", ex);
		}
	}

	/**
	 * Builds the extradition token with command bytes 0x10 and 0x00: the security domain AID, then
	 * the application AID, then optional extradition parameters, each behind a length byte.
	 * securityDomainAid, aid and iccid must be non-empty.
	 */
	@SneakyThrows
	public static final byte[] installForExtraditionTokenData(
			byte[] securityDomainAid, byte[] aid,
			byte[] extraditionParameters, byte[] iccid) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForExtraditionTokenData parameters:");
				logger.debug(StringFormat.append("securityDomainAid",
						securityDomainAid));
				logger.debug(StringFormat.append("aid", aid));
				logger.debug(StringFormat.append("extraditionParameters",
						extraditionParameters));
				logger.debug(StringFormat.append("iccid", iccid));
			}

			if ((securityDomainAid == null) || (securityDomainAid.length == 0)) {
				throw new NullPointerException("securityAid");
			}
			if ((aid == null) || (aid.length == 0)) {
				throw new NullPointerException("aid.");
			}
			if ((iccid == null) || (iccid.length == 0)) {
				throw new NullPointerException("iccid.");
			}

			int totalLen = 8 + GpUtil.getBaTotalLen(securityDomainAid, aid,
					extraditionParameters, iccid);
			byte[] tokenData = new byte[totalLen];

			System.arraycopy(iccid, 0, tokenData, 0, 10);
			tokenData[10] = 0x10;
			tokenData[11] = 0x00;
			tokenData[12] = (byte) (totalLen - 13);

			tokenData[13] = (byte) securityDomainAid.length;
			System.arraycopy(securityDomainAid, 0, tokenData, 14,
					securityDomainAid.length);

			// The +1 leaves one zero byte after the security domain AID; with an 8-byte security
			// domain AID at 14 to 21, offset 22 stays zero and the AID length goes at 23.
			totalLen = 14 + securityDomainAid.length + 1;
			tokenData[totalLen++] = (byte) aid.length;
			System.arraycopy(aid, 0, tokenData, totalLen, aid.length);

			// Likewise one zero byte is left after the AID before the parameter length.
			totalLen += aid.length + 1;
			// Null parameters add nothing, so the token ends after that skipped byte.
			if (extraditionParameters != null) {
				tokenData[totalLen++] = (byte) extraditionParameters.length;
				System.arraycopy(extraditionParameters, 0, tokenData,
						totalLen, extraditionParameters.length);
			}
			return tokenData;
		} catch (Exception ex) {
			throw new GpException("installForExtraditionTokenData", ex);
		}
	}

	/**
	 * Builds an install token with caller-chosen bytes at 10 and 11. The load file, module,
	 * instance AIDs and privileges each follow as length plus value from offset 13, and the
	 * install parameters, when given, end the token.
	 */
	@SneakyThrows
	public static final byte[] installForInstallTokenData(byte p1, byte p2,
			byte[] executableLoadFileAid, byte[] executableModuleAid,
			byte[] instanceAid, byte[] privileges,
			byte[] installParameters, byte[] iccid) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForInstallTokenData parameters:");
				logger.debug(StringFormat.append("p1", p1));
				logger.debug(StringFormat.append("p2", p2));
				logger.debug(StringFormat.append("executableLoadFileAid",
						executableLoadFileAid));
				logger.debug(StringFormat.append("executableModuleAid",
						executableModuleAid));
				logger.debug(StringFormat.append("instanceAid", instanceAid));
				logger.debug(StringFormat.append("privileges", privileges));
				logger.debug(StringFormat.append("installParameters",
						installParameters));
				logger.debug(StringFormat.append("iccid", iccid));
			}

			if ((executableLoadFileAid == null)
					|| (executableLoadFileAid.length == 0)) {
				throw new NullPointerException("executeableLoadFileAid.");
			}
			if ((executableModuleAid == null)
					|| (executableModuleAid.length == 0)) {
				throw new NullPointerException("ExecutableModuleAid.");
			}
			if ((instanceAid == null) || (instanceAid.length == 0)) {
				throw new NullPointerException("instanceAid.");
			}
			if ((privileges == null) || (privileges.length == 0)) {
				throw new NullPointerException("privileges.");
			}
			if ((iccid == null) || (iccid.length == 0)) {
				throw new NullPointerException("iccid.");
			}
			// Non-null parameters are replaced by the form CrbUtil.convertToBerTlvFormat returns;
			// when they are null, one extra byte is added to the size and left zero at the end of
			// the token.
			boolean installParametersNull = false;
			if (installParameters != null) {
				installParameters = CrbUtil.convertToBerTlvFormat(installParameters);
			} else{
				installParametersNull = true;
			}

			int totalLen = 7 + (installParametersNull?1:0)
					+ GpUtil.getBaTotalLen(executableLoadFileAid,
							executableModuleAid, instanceAid, privileges,
							installParameters, iccid);
			byte[] tokenData = new byte[totalLen];

			System.arraycopy(iccid, 0, tokenData, 0, 10);
			tokenData[10] = p1;
			tokenData[11] = p2;
			tokenData[12] = (byte) (totalLen - 13);

			tokenData[13] = (byte) executableLoadFileAid.length;
			System.arraycopy(executableLoadFileAid, 0, tokenData, 14,
					executableLoadFileAid.length);

			totalLen = 14 + executableLoadFileAid.length;
			tokenData[totalLen++] = (byte) executableModuleAid.length;
			System.arraycopy(executableModuleAid, 0, tokenData, totalLen,
					executableModuleAid.length);

			totalLen += executableModuleAid.length;
			tokenData[totalLen++] = (byte) instanceAid.length;
			System.arraycopy(instanceAid, 0, tokenData, totalLen,
					instanceAid.length);

			totalLen += instanceAid.length;
			tokenData[totalLen++] = (byte) privileges.length;
			System.arraycopy(privileges, 0, tokenData, totalLen,
					privileges.length);

			totalLen += privileges.length;
			// The converted parameters are copied as they are, with no length byte added here.
			if (installParameters != null) {
				System.arraycopy(installParameters, 0, tokenData, totalLen,
						installParameters.length);
			}

			return tokenData;
		} catch (Exception ex) {
			throw new GpException("installForInstallTokenData", ex);
		}
	}

	/**
	 * Uses 0x04 and 0x00 as the command bytes at offsets 10 and 11.
	 */
	public static final byte[] installForInstallTokenData(
			byte[] executableLoadFileAid, byte[] executableModuleAid,
			byte[] instanceAid, byte[] privileges,
			byte[] installParameters, byte[] iccid) {
		return installForInstallTokenData((byte) 0x04, (byte) 0x00,
				executableLoadFileAid, executableModuleAid, instanceAid,
				privileges, installParameters, iccid);
	}

	/**
	 * Joins a load token built with 0x02 and 0x01 and an install token built with 0x0C and 0x03,
	 * both from the same iccid, into one array.
	 */
	public static final byte[] installForLoadAndInstallAndMakeSelectableTokenData(
			byte[] executableLoadFileAid, byte[] securityDomainAid,
			byte[] loadFileDataBlockHash, byte[] loadParameters,
			byte[] executableModuleAid, byte[] instanceAid,
			byte[] privileges, byte[] installParameters, byte[] iccid)
			throws GpException {
		try {
			byte[] loadToken = installForLoadTokenData((byte) 0x02, (byte) 0x01,
					executableLoadFileAid, securityDomainAid,
					loadFileDataBlockHash, loadParameters, iccid);
			byte[] installToken = installForInstallTokenData((byte) 0x0C,
					(byte) 0x03, executableLoadFileAid, executableModuleAid,
					instanceAid, privileges, installParameters, iccid);

			// The install token's ten-byte ICCID prefix is dropped, so a 60-byte load token and a
			// 50-byte install token give 100 bytes.
			byte[] tokenData = new byte[installToken.length
					+ loadToken.length - 10];

			System.arraycopy(loadToken, 0, tokenData, 0, loadToken.length);
			// The install token, from its byte 10 on, follows the whole load token directly, so
			// the ICCID appears once at the front.
			System.arraycopy(installToken, 10, tokenData, loadToken.length,
					installToken.length - 10);

			return tokenData;
		} catch (Exception ex) {
			// A GpException thrown by either builder is caught here too and wrapped in a further
			// GpException.
			throw new GpException("installForLoadAndInstallAndMakeSelectableTokenData",
					ex);
		}
	}

	/**
	 * Builds a load token with caller-chosen bytes at 10 and 11: the load file AID, an optional
	 * security domain AID, the block hash, then optional load parameters. The hash must be exactly
	 * 20 bytes long.
	 */
	@SneakyThrows
	public static final byte[] installForLoadTokenData(byte p1, byte p2,
			byte[] executableLoadFileAid, byte[] securityDomainAid,
			byte[] loadFileDataBlockHash, byte[] loadParameters,
			byte[] iccid) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForLoadTokenData parameters:");
				logger.debug(StringFormat.append("p1", p1));
				logger.debug(StringFormat.append("p2", p2));
				logger.debug(StringFormat.append("executableLoadFileAid",
						executableLoadFileAid));
				logger.debug(StringFormat.append("securityDomainAid",
						securityDomainAid));
				logger.debug(StringFormat.append("loadFileDataBlockHash",
						loadFileDataBlockHash));
				logger.debug(StringFormat.append("loadParameters",
						loadParameters));
				logger.debug(StringFormat.append("iccid", iccid));
			}

			if ((executableLoadFileAid == null)
					|| (executableLoadFileAid.length == 0)) {
				throw new NullPointerException("executeableLoadFileAid.");
			}
			// Any length but 20 is rejected, and the wrapped exception is an
			// IllegalArgumentException rather than a NullPointerException.
			if ((loadFileDataBlockHash == null)
					|| (loadFileDataBlockHash.length != 20)) {
				throw new IllegalArgumentException("loadFileDataBlockHash.");
			}
			if ((iccid == null) || (iccid.length == 0)) {
				throw new NullPointerException("iccid.");
			}

			// Same rule as the install builder: parameters go through BER-TLV conversion, and null
			// adds one trailing zero byte.
			boolean loadParametersNull = false;
			if (loadParameters != null) {
				loadParameters = CrbUtil.convertToBerTlvFormat(loadParameters);
			} else{
				loadParametersNull = true;
			}

			int totalLen = 6 + (loadParametersNull?1:0)
					+ GpUtil.getBaTotalLen(executableLoadFileAid,
							securityDomainAid, loadFileDataBlockHash,
							loadParameters, iccid);
			byte[] tokenData = new byte[totalLen];

			System.arraycopy(iccid, 0, tokenData, 0, 10);
			tokenData[10] = p1;
			tokenData[11] = p2;
			tokenData[12] = (byte) (totalLen - 13);

			tokenData[13] = (byte) executableLoadFileAid.length;
			System.arraycopy(executableLoadFileAid, 0, tokenData, 14,
					executableLoadFileAid.length);

			totalLen = 14 + executableLoadFileAid.length;
			if (securityDomainAid != null) {
				tokenData[totalLen++] = (byte) securityDomainAid.length;
				System.arraycopy(securityDomainAid, 0, tokenData, totalLen,
						securityDomainAid.length);
				totalLen += securityDomainAid.length;
			} else {
				// an absent security domain AID leaves a zero length byte
				totalLen++;
			}

			// For example, a 5-byte load file AID and no security domain AID put the hash length
			// 20 at offset 20, the hash at 21 to 40, and any parameters from 41.
			tokenData[totalLen++] = (byte) loadFileDataBlockHash.length;
			System.arraycopy(loadFileDataBlockHash, 0, tokenData, totalLen,
					loadFileDataBlockHash.length);
			totalLen += loadFileDataBlockHash.length;

			// The converted parameters are copied without a length byte.
			if (loadParameters != null) {
				System.arraycopy(loadParameters, 0, tokenData, totalLen,
						loadParameters.length);
			}

			return tokenData;
		} catch (Exception ex) {
			throw new GpException("installForLoadTokenData", ex);
		}
	}

	/**
	 * Uses 0x02 and 0x00 as the command bytes.
	 */
	public static final byte[] installForLoadTokenData(
			byte[] executableLoadFileAid, byte[] securityDomainAid,
			byte[] loadFileDataBlockHash, byte[] loadParameters,
			byte[] iccid) {
		return installForLoadTokenData((byte) 0x02, (byte) 0x00,
				executableLoadFileAid, securityDomainAid, loadFileDataBlockHash,
				loadParameters, iccid);
	}

	/**
	 * Builds the make-selectable token with command bytes 0x08 and 0x00. Two zero bytes come
	 * first, then the instance AID and privileges behind length bytes, then optional parameters
	 * with their own length byte.
	 */
	@SneakyThrows
	public static final byte[] installForMakeSelectableTokenData(
			byte[] instanceAid, byte[] privileges,
			byte[] makeSelectableParameters, byte[] iccid) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForMakeSelectableTokenData parameters:");
				logger.debug(StringFormat.append("instanceAid", instanceAid));
				logger.debug(StringFormat.append("privileges", privileges));
				logger.debug(StringFormat.append("makeSelectableParameters",
						makeSelectableParameters));
				logger.debug(StringFormat.append("iccid", iccid));
			}

			if ((instanceAid == null) || (instanceAid.length == 0)) {
				throw new NullPointerException("instanceAid.");
			}
			if ((privileges == null) || (privileges.length == 0)) {
				throw new NullPointerException("privileges.");
			}
			if ((iccid == null) || (iccid.length == 0)) {
				throw new NullPointerException("iccid.");
			}

			int totalLen = 8 + GpUtil.getBaTotalLen(instanceAid, privileges,
					makeSelectableParameters, iccid);
			byte[] tokenData = new byte[totalLen];

			System.arraycopy(iccid, 0, tokenData, 0, 10);
			tokenData[10] = 0x08;
			tokenData[11] = 0x00;
			tokenData[12] = (byte) (totalLen - 13);
			// Offsets 13 and 14 are set to zero explicitly, so the instance AID length sits at 15
			// and the AID starts at 16.
			tokenData[13] = 0x00;
			tokenData[14] = 0x00;
			tokenData[15] = (byte) instanceAid.length;
			System.arraycopy(instanceAid, 0, tokenData, 16, instanceAid.length);
			totalLen = 16 + instanceAid.length;

			tokenData[totalLen++] = (byte) privileges.length;
			System.arraycopy(privileges, 0, tokenData, totalLen,
					privileges.length);

			totalLen += privileges.length;
			// Null parameters mean the token ends right after the privileges.
			if (makeSelectableParameters != null) {
				tokenData[totalLen++] = (byte) makeSelectableParameters.length;
				System.arraycopy(makeSelectableParameters, 0, tokenData,
						totalLen, makeSelectableParameters.length);
			}

			return tokenData;
		} catch (Exception ex) {
			throw new GpException("installForMakeSelectableTokenData", ex);
		}
	}

	/**
	 * Builds the registry update token with command bytes 0x40 and 0x00. The security domain AID,
	 * privileges and parameters are all optional.
	 */
	@SneakyThrows
	public static final byte[] installForRegistryUpdateTokenData(
			byte[] securityDomainAid, byte[] applicationAid,
			byte[] privileges, byte[] registryUpdateParameters,
			byte[] iccid) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForRegistryUpdateTokenData parameters:");
				logger.debug(StringFormat.append("securityDomainAid",
						securityDomainAid));
				logger.debug(StringFormat.append("applicationAid",
						applicationAid));
				logger.debug(StringFormat.append("privileges", privileges));
				logger.debug(StringFormat.append("registryUpdateParameters",
						registryUpdateParameters));
				logger.debug(StringFormat.append("iccid", iccid));
			}

			// Only the application AID is checked up front, and its message reads
			// registryUpdateToken. A failure later in the build, such as from the iccid copy,
			// still reaches the caller as a GpException.
			if ((applicationAid == null) || (applicationAid.length == 0)) {
				throw new NullPointerException("registryUpdateToken.");
			}

			int totalLen = 8 + GpUtil.getBaTotalLen(securityDomainAid,
					applicationAid, privileges, registryUpdateParameters, iccid);
			byte[] tokenData = new byte[totalLen];

			System.arraycopy(iccid, 0, tokenData, 0, 10);
			tokenData[10] = 0x40;
			tokenData[11] = 0x00;
			tokenData[12] = (byte) (totalLen - 13);

			// The field area starts at offset 13, right after the length byte.
			totalLen = 13;
			if (securityDomainAid != null) {
				tokenData[totalLen++] = (byte) securityDomainAid.length;
				System.arraycopy(securityDomainAid, 0, tokenData, totalLen,
						securityDomainAid.length);
				// Once the security domain AID is written, one further zero byte is skipped. An
				// n-byte AID then puts the application AID length at 15 + n, and the null branch
				// matches this with n = 0.
				totalLen += securityDomainAid.length + 1;
			} else {
				// a zero length byte plus the empty byte that follows the security domain AID
				totalLen = 15;
			}

			tokenData[totalLen++] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, tokenData, totalLen,
					applicationAid.length);

			totalLen += applicationAid.length;
			// Present privileges get a length byte and their value; absent ones still take one
			// offset.
			if (privileges != null) {
				tokenData[totalLen++] = (byte) privileges.length;
				System.arraycopy(privileges, 0, tokenData, totalLen,
						privileges.length);
				totalLen += privileges.length;
			} else {
				// absent privileges leave a zero length byte
				totalLen++;
			}

			// Parameters, when present, are the last field, with their own length byte.
			if (registryUpdateParameters != null) {
				tokenData[totalLen++] = (byte) registryUpdateParameters.length;
				System.arraycopy(registryUpdateParameters, 0, tokenData,
						totalLen, registryUpdateParameters.length);
			}

			return tokenData;
		} catch (Exception ex) {
			throw new GpException("installForRegistryUpdateTokenData", ex);
		}
	}
}
