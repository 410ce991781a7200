/*
 * Builds card management command APDUs as byte arrays: DELETE of a security domain, the INSTALL
 * variants (extradition, install, load, make selectable, personalization, registry update) and PUT
 * KEY in format 1. Most byte-array methods have a hex-string twin that converts its inputs with
 * CrbUtil.hexString2Ba, calls the byte version and hex-encodes the result. Each byte version logs
 * its inputs at debug level, checks the required fields and fills a data field with
 * length-prefixed values, moving a running index. It then hands P1, P2 and that data to the
 * inherited deleteApdu or installApdu, or to ApduCommand.generateAPDU. Any exception raised on the
 * way is wrapped in a GenerateAPDUException that names the command.
 */
package com.mellebex.gp.apdu;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.gp.bean.KeyDataField;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Holds only static builders, so no instance state is shared between calls; the one field is the
 * class logger.
 */
public class GpApduCommand221 extends GpApduCommand {
	private static final Logger log = Logger.getLogger(GpApduCommand221.class);

	/*
	 * Delete
	 */
	public static final String deleteSd(String sdAid, boolean delAssociatedObj) {
		// Round-trips hex: the AID string becomes bytes, the byte version builds the command, and
		// the APDU is returned as a hex string.
		return CrbUtil.ba2HexString(deleteSd(CrbUtil.hexString2Ba(sdAid), delAssociatedObj));
	}

	/**
	 * Lombok's SneakyThrows lets a checked exception thrown from the catch block reach the caller
	 * without a throws clause.
	 */
	@SneakyThrows
	public static final byte[] deleteSd(byte[] sdAid, boolean delAssociatedObj) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("deleteSd parameters:");
				log.debug(StringFormat.append("sdAid", sdAid));
				log.debug(StringFormat.append("delAllAssObj", delAssociatedObj));
			}
			// Null and empty AIDs are both rejected; the NullPointerException is caught below and
			// reaches the caller wrapped in GenerateAPDUException.
			if (sdAid == null || sdAid.length == 0)
				throw new NullPointerException("sdAid.");
			byte p1 = (byte) 0x00;
			// Setting P2 to 0x80 asks for the associated objects to be deleted along with the
			// security domain.
			byte p2 = (byte) (delAssociatedObj == false ? 0x00 : 0x80);
			// The data field is tag 0x4F, a one-byte length, then the AID: a 5-byte AID gives 7
			// bytes, 4F 05 followed by the AID.
			byte data[] = new byte[sdAid.length + 2];
			data[0] = (byte) 0x4F;
			data[1] = (byte) sdAid.length;
			System.arraycopy(sdAid, 0, data, 2, data.length - 2);
			// P1 stays 0x00, so only P2 carries the delete-associated-objects choice.
			return deleteApdu(p1, p2, data);
		} catch (Exception e) {
			throw new GenerateAPDUException("deleteSd(2.2.1 C)", e);
		}
	}

	/*
	 * Install for Extradition
	 */
	public static final String installForExtradition(String securityDomainAid, String aid,
			String extraditionParameters, String extraditonToken, boolean hasNextInstallStep) {
		return CrbUtil.ba2HexString(installForExtradition(CrbUtil.hexString2Ba(securityDomainAid),
				CrbUtil.hexString2Ba(aid), CrbUtil.hexString2Ba(extraditionParameters),
				CrbUtil.hexString2Ba(extraditonToken), hasNextInstallStep));
	}

	@SneakyThrows
	public static final byte[] installForExtradition(byte[] securityDomainAid, byte[] aid,
			byte[] extraditionParameters, byte[] extraditonToken, boolean hasNextInstallStep) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForExtradition parameters:");
				log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
				log.debug(StringFormat.append("aid", aid));
				log.debug(StringFormat.append("extraditionParameters", extraditionParameters));
				log.debug(StringFormat.append("extraditionToken", extraditonToken));
			}
			// Only the two AIDs are required; the parameters and the token may be null.
			if (securityDomainAid == null || securityDomainAid.length == 0 || aid == null
					|| aid.length == 0)
				throw new NullPointerException("securityDomainAid | aid.");

			// The token is converted before the array is sized, so the size below counts the
			// converted form, and no separate length byte is written for it.
			if (extraditonToken != null)
				extraditonToken = CrbUtil.convertToBerTlvFormat(extraditonToken);
			byte p1 = (byte) 0x10;
			byte p2 = (byte) 0x00;
			// Five length bytes are always reserved, plus one when the token is absent. With
			// 8-byte AIDs and no parameters or token the layout is 1+8+1+1+8+1+1+1 = 22 bytes: the
			// 16 AID bytes plus 5 length bytes plus 1 for the missing token.
			byte data[] = new byte[GpUtil.getBaTotalLen(securityDomainAid, aid,
					extraditionParameters, extraditonToken) + 5
					+ (extraditonToken == null ? 1 : 0)];
			// A new Java array is zero-filled, so moving the index past a byte leaves a 00 length
			// byte in place.
			int aridx = 0;
			data[aridx++] = (byte) securityDomainAid.length;
			System.arraycopy(securityDomainAid, 0, data, aridx, securityDomainAid.length);
			aridx += securityDomainAid.length;
			aridx++; // zero-length field
			data[aridx++] = (byte) aid.length;
			System.arraycopy(aid, 0, data, aridx, aid.length);
			aridx += aid.length;
			aridx++; // zero-length field
			// A null parameter block still takes one byte, which stays 00 and acts as its length.
			if (extraditionParameters != null) {
				data[aridx++] = (byte) extraditionParameters.length;
				System.arraycopy(extraditionParameters, 0, data, aridx,
						extraditionParameters.length);
				aridx += extraditionParameters.length;
			} else 
				aridx++; //extraditionParameters.length = 0
			// The converted token goes last, straight after the parameter field.
			if (extraditonToken != null)
				System.arraycopy(extraditonToken, 0, data, aridx, extraditonToken.length);
			return installApdu(p1, p2, data, hasNextInstallStep);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForExtradition(2.2.1)", e);
		}
	}

	/*
	 * Install
	 */
	public static final List<String> installForInstall(String executableLoadFileAid,
			String executableModuleAid, String applicationAid, String privileges,
			String installParameters, String installToken, boolean makeSelectable, byte p2,
			int apduBlockSize, boolean hasNextInstallStep) {
		// Each APDU block returned by the byte version is hex-encoded, keeping the list order.
		List<byte[]> tmpList = installForInstall(CrbUtil.hexString2Ba(executableLoadFileAid),
				CrbUtil.hexString2Ba(executableModuleAid), CrbUtil.hexString2Ba(applicationAid),
				CrbUtil.hexString2Ba(privileges), CrbUtil.hexString2Ba(installParameters),
				CrbUtil.hexString2Ba(installToken), makeSelectable, p2, apduBlockSize,
				hasNextInstallStep);
		List<String> rsList = new ArrayList<String>(tmpList.size());
		for (byte[] tmp : tmpList)
			rsList.add(CrbUtil.ba2HexString(tmp));
		return rsList;
	}

	@SneakyThrows
	public static final List<byte[]> installForInstall(byte[] executableLoadFileAid,
			byte[] executableModuleAid, byte[] applicationAid, byte[] privileges,
			byte[] installParameters, byte[] installToken, boolean makeSelectable, byte p2,
			int apduBlockSize, boolean hasNextInstallStep) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForInstall parameters:");
				log.debug(StringFormat.append("executableLoadFileAid", executableLoadFileAid));
				log.debug(StringFormat.append("executableModuleAid", executableModuleAid));
				log.debug(StringFormat.append("applicationAid", applicationAid));
				log.debug(StringFormat.append("privileges", privileges));
				log.debug(StringFormat.append("installParameters", installParameters));
				log.debug(StringFormat.append("installToken", installToken));
				log.debug(StringFormat.append("makeSelectable", makeSelectable));
				log.debug(StringFormat.append("p2", p2));
				log.debug(StringFormat.append("apduBlockSize", apduBlockSize));
			}
			// Unlike the other builders, this one needs every AID, a privileges value of exactly 1
			// or 3 bytes and at least 2 bytes of install parameters. A failure throws an
			// IllegalArgumentException with no message.
			if (executableLoadFileAid == null || executableLoadFileAid.length == 0
					|| executableModuleAid == null || executableModuleAid.length == 0
					|| applicationAid == null || applicationAid.length == 0
					|| privileges == null
					|| (privileges.length != 1 && privileges.length != 3)
					|| installParameters == null || installParameters.length < 2)
				throw new IllegalArgumentException();
			// The block size must fit in one length byte, 1 to 255; 0 is rejected as well.
			if (apduBlockSize <= 0 || apduBlockSize > 255)
				throw new IllegalArgumentException("apduBlockSize out of range 0x00~0xFF.");
			// The parameters are always converted here, and the converted bytes are copied in
			// without a length byte of their own.
			installParameters = CrbUtil.convertToBerTlvFormat(installParameters);
			if (installToken != null) {
				// The token is placed after a leading 0x80 in a 129-byte buffer of fixed size. A
				// shorter token is followed by zero bytes, and a token longer than 128 bytes makes
				// arraycopy throw, which the catch wraps.
				byte[] tmpToken = new byte[129];
				tmpToken[0] = (byte) 0x80;
				System.arraycopy(installToken, 0, tmpToken, 1, installToken.length);
				installToken = tmpToken;
			}
			// P1 0x0C requests install and make selectable together; 0x04 is install only.
			byte p1 = makeSelectable == true ? (byte) 0x0C : (byte) 0x04;
			// Four length bytes cover the load file AID, module AID, application AID and
			// privileges, plus one zero byte when there is no token. For example, 7+8+8+1 AID and
			// privilege bytes with 4 converted parameter bytes and no token give 28+4+1 = 33
			// bytes.
			byte data[] = new byte[GpUtil.getBaTotalLen(executableLoadFileAid, executableModuleAid,
					applicationAid, privileges, installParameters, installToken) + 4
					+ (installToken != null ? 0 : 1)];

			int aridx = 0;
			data[aridx++] = (byte) executableLoadFileAid.length;
			System.arraycopy(executableLoadFileAid, 0, data, aridx, executableLoadFileAid.length);
			aridx += executableLoadFileAid.length;
			data[aridx++] = (byte) executableModuleAid.length;
			System.arraycopy(executableModuleAid, 0, data, aridx, executableModuleAid.length);
			aridx += executableModuleAid.length;
			data[aridx++] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, data, aridx, applicationAid.length);
			aridx += applicationAid.length;
			data[aridx++] = (byte) privileges.length;
			System.arraycopy(privileges, 0, data, aridx, privileges.length);
			aridx += privileges.length;
			System.arraycopy(installParameters, 0, data, aridx, installParameters.length);
			aridx += installParameters.length;
			// The token buffer, already prefixed with 0x80, is appended last.
			if (installToken != null && installToken.length != 0)
				System.arraycopy(installToken, 0, data, aridx, installToken.length);
			// The five-argument installApdu takes the block size and returns a list, which is
			// passed back unchanged.
			return installApdu(p1, p2, data, apduBlockSize, hasNextInstallStep);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForinstall(2.2.1)", e);
		}
	}

	/*
	 * Install for Loading
	 */
	public static final List<String> installForLoad(String loadFileAid, String securityDomainAid,
			String loadFileDataBlockHash, String loadParameters, String loadToken, byte p2,
			int apduBlockSize, boolean hasNextInstallStep) {
		List<byte[]> tmpList = installForLoad(CrbUtil.hexString2Ba(loadFileAid),
				CrbUtil.hexString2Ba(securityDomainAid),
				CrbUtil.hexString2Ba(loadFileDataBlockHash), CrbUtil.hexString2Ba(loadParameters),
				CrbUtil.hexString2Ba(loadToken), p2, apduBlockSize, hasNextInstallStep);
		List<String> rsList = new ArrayList<String>(tmpList.size());
		for (byte[] tmp : tmpList)
			rsList.add(CrbUtil.ba2HexString(tmp));
		return rsList;
	}

	@SneakyThrows
	public static final List<byte[]> installForLoad(byte[] loadFileAid, byte[] securityDomainAid,
			byte[] loadFileDataBlockHash, byte[] loadParameters, byte[] loadToken, byte p2,
			int apduBlockSize, boolean hasNextInstallStep) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForLoad parameters:");
				log.debug(StringFormat.append("loadFileAid", loadFileAid));
				log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
				log.debug(StringFormat.append("loadFileDataBlockHash", loadFileDataBlockHash));
				log.debug(StringFormat.append("loadParameters", loadParameters));
				log.debug(StringFormat.append("loadToken", loadToken));
				log.debug(StringFormat.append("p2", p2));
				log.debug(StringFormat.append("apduBlockSize", apduBlockSize));
			}
			// Counts the zero length bytes that need room beyond the three AID and hash length
			// bytes. It starts at 1 for an absent token, goes up when the parameters are absent
			// and down when a token is present. Parameters present and no token give 1, both
			// absent give 2, and both present give 0.
			int zeroLengthBytes = 1;
			// Only the load file AID is required; the security domain AID, the hash, the
			// parameters and the token may each be null.
			if (loadFileAid == null || loadFileAid.length == 0)
				throw new NullPointerException("loadFileAid.");
			// Same 1 to 255 limit as installForInstall, since the block size is handed to
			// installApdu to split the data.
			if (apduBlockSize <= 0 || apduBlockSize > 255)
				throw new IllegalArgumentException("apduBlockSize out of range 0x00~0xFF.");
			if (loadParameters != null) {
				loadParameters = CrbUtil.convertToBerTlvFormat(loadParameters);
			} else 
				zeroLengthBytes++; //loadParameters.length = 0
			// Same 129-byte, 0x80-led token buffer as in installForInstall, so the same limits
			// apply.
			if (loadToken != null) {
				byte[] tmpToken = new byte[129];
				tmpToken[0] = (byte) 0x80;
				System.arraycopy(loadToken, 0, tmpToken, 1, loadToken.length);
				zeroLengthBytes--;
				loadToken = tmpToken;
			}
				
			// P1 0x02 selects the load form of INSTALL.
			byte p1 = (byte) 0x02;
			// The extra 3 bytes hold the length bytes of the load file AID, the security domain
			// AID and the hash, and zeroLengthBytes adds the zero length bytes. An absent security
			// domain AID or hash adds no bytes of its own but still takes one zero byte through
			// the skipped index.
			byte data[] = new byte[GpUtil.getBaTotalLen(loadFileAid, securityDomainAid,
					loadFileDataBlockHash, loadParameters, loadToken) + 3 + zeroLengthBytes];
			int aridx = 0;
			data[aridx++] = (byte) loadFileAid.length;
			System.arraycopy(loadFileAid, 0, data, aridx, loadFileAid.length);
			aridx += loadFileAid.length;
			// An empty security domain AID is treated like null and leaves a 00 length byte.
			if (securityDomainAid != null && securityDomainAid.length != 0) {
				data[aridx++] = (byte) securityDomainAid.length;
				System.arraycopy(securityDomainAid, 0, data, aridx,
						securityDomainAid.length);
				aridx += securityDomainAid.length;
			} else 
				aridx++; 
			if (loadFileDataBlockHash != null && loadFileDataBlockHash.length != 0) {
				data[aridx++] = (byte) loadFileDataBlockHash.length;
				System.arraycopy(loadFileDataBlockHash, 0, data, aridx,
						loadFileDataBlockHash.length);
				aridx += loadFileDataBlockHash.length;
			} else 
				aridx++; 
			// Converted parameters are copied without a length byte of their own; when they are
			// absent, the skipped byte is the zero counted above.
			if (loadParameters != null && loadParameters.length != 0) {
				System.arraycopy(loadParameters, 0, data, aridx, loadParameters.length);
				aridx += loadParameters.length;
			} else 
				aridx++;
			// The token goes last; when it is absent, the zero byte counted in zeroLengthBytes
			// stays as the final byte.
			if (loadToken != null && loadToken.length != 0)
				System.arraycopy(loadToken, 0, data, aridx, loadToken.length);
			return installApdu(p1, p2, data, apduBlockSize, hasNextInstallStep);
		} catch (Exception e) {
			throw new GenerateAPDUException("InstallForLoad(2.2.1)", e);
		}
	}

	/*
	 * Install for Make Selectable
	 */
	public static final String installForMakeSelectable(String applicationAid, String privileges,
			String makeSelectableParameters, String makeSelectableToken, boolean hasNextInstallStep) {
		return CrbUtil.ba2HexString(installForMakeSelectable(CrbUtil.hexString2Ba(applicationAid),
				CrbUtil.hexString2Ba(privileges), CrbUtil.hexString2Ba(makeSelectableParameters),
				CrbUtil.hexString2Ba(makeSelectableToken), hasNextInstallStep));
	}

	@SneakyThrows
	public static final byte[] installForMakeSelectable(byte[] applicationAid, byte[] privileges,
			byte[] makeSelectableParameters, byte[] makeSelectableToken, boolean hasNextInstallStep) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForMakeSelectable parameters:");
				log.debug(StringFormat.append("applicationAid", applicationAid));
				log.debug(StringFormat.append("privileges", privileges));
				log.debug(StringFormat.append("makeSelectableParameters", makeSelectableParameters));
				log.debug(StringFormat.append("makeSelectableToken", makeSelectableToken));
			}
			// Privileges may be any non-empty length here, unlike installForInstall, which accepts
			// only 1 or 3 bytes.
			if (applicationAid == null || applicationAid.length == 0 || privileges == null
					|| privileges.length == 0)
				throw new NullPointerException("applicationAid | privileges.");

			// P1 0x08 is make selectable alone; P2 is fixed at 0x00.
			byte p1 = (byte) 0x08;
			byte p2 = (byte) 0x00;
			// Same 129-byte token buffer with a leading 0x80 as the other install builders.
			if (makeSelectableToken != null) {
				byte[] tmpToken = new byte[129];
				tmpToken[0] = (byte) 0x80;
				System.arraycopy(makeSelectableToken, 0, tmpToken, 1, makeSelectableToken.length);
				makeSelectableToken = tmpToken;
			}

			// Five bytes cover the two leading zero bytes and the application, privilege and
			// parameter length bytes, plus one when there is no token. An 8-byte AID, 1 privilege
			// byte and no parameters or token give 2+1+8+1+1+1+1 = 15 bytes.
			byte data[] = new byte[GpUtil.getBaTotalLen(applicationAid, privileges,
					makeSelectableParameters, makeSelectableToken) + 5
					+ (makeSelectableToken == null ? 1 : 0)];
			// Starting at index 2 leaves the first two bytes zero.
			int aridx = 2;
			data[aridx++] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, data, aridx, applicationAid.length);
			aridx += applicationAid.length;
			data[aridx++] = (byte) privileges.length;
			System.arraycopy(privileges, 0, data, aridx, privileges.length);
			aridx += privileges.length;
			// Unlike installForInstall, the parameters are not converted and get their own length
			// byte here.
			if (makeSelectableParameters != null) {
				data[aridx++] = (byte) makeSelectableParameters.length;
				System.arraycopy(makeSelectableParameters, 0, data, aridx,
						makeSelectableParameters.length);
				aridx += makeSelectableParameters.length;
			} else 
				aridx++;
			if (makeSelectableToken != null)
				System.arraycopy(makeSelectableToken, 0, data, aridx, makeSelectableToken.length);
			return installApdu(p1, p2, data, hasNextInstallStep);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForMakeSelectable(2.2.1)", e);
		}
	}

	/*
	 * Install for Personalization
	 */
	public static final String installForPersonalization(String applicationAid,
			boolean hasNextInstallStep) {
		// The hex twin converts only the application AID; nothing else is passed in.
		return CrbUtil.ba2HexString(installForPersonalization(CrbUtil
				.hexString2Ba(applicationAid), hasNextInstallStep));
	}

	@SneakyThrows
	public static final byte[] installForPersonalization(byte[] applicationAid,
			boolean hasNextInstallStep) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForPersonalization parameters:");
				log.debug(StringFormat.append("applicationAid", applicationAid));
			}
			if (applicationAid == null || applicationAid.length == 0)
				throw new NullPointerException("applicationAid.");

			byte p1 = (byte) 0x20;
			byte p2 = (byte) 0x00;
			// The data field has the application AID plus six bytes: two leading zero bytes, the
			// length byte at index 2, the AID from index 3, and three trailing zero bytes. An
			// 8-byte AID gives 14 bytes: 00 00 08, the AID, then 00 00 00.
			byte data[] = new byte[GpUtil.getBaTotalLen(applicationAid) + 6];
			data[2] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, data, 3, applicationAid.length);
			// The whole command is this fixed layout, so no running index is needed.
			return installApdu(p1, p2, data, hasNextInstallStep);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForPersonalization(2.2.1)", e);
		}
	}

	/*
	 * Install for Registry Update
	 */
	@SneakyThrows
	public static final byte[] installForRegistryUpdate(byte[] securityDomainAid,
			byte[] applicationAid, byte[] privileges, byte[] registryUpdateParameters,
			byte[] registryUpdateToken, boolean hasNextInstallStep) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("installForRegistryUpdate parameters:");
				log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
				log.debug(StringFormat.append("applicationAid", applicationAid));
				log.debug(StringFormat.append("registryUpdateParameters", registryUpdateParameters));
				log.debug(StringFormat.append("registryUpdateToken", registryUpdateToken));
				log.debug(StringFormat.append("privileges", privileges));
			}
			// No field is checked for null or emptiness here; every absent field simply leaves a
			// 00 length byte through the skipped index.
			if (registryUpdateToken != null)
				registryUpdateToken = CrbUtil.convertToBerTlvFormat(registryUpdateToken);
			byte p1 = (byte) 0x40;
			byte p2 = (byte) 0x00;
			// Five bytes cover the security domain length, the fixed zero field, and the
			// application, privilege and parameter length bytes, plus one when the converted token
			// is absent.
			byte data[] = new byte[GpUtil.getBaTotalLen(securityDomainAid, applicationAid,
					privileges, registryUpdateParameters, registryUpdateToken) + 5
					+ (registryUpdateToken == null ? 1 : 0)];
			int aridx = 0;
			if (securityDomainAid != null) {
				data[aridx++] = (byte) securityDomainAid.length;
				System.arraycopy(securityDomainAid, 0, data, aridx, securityDomainAid.length);
				aridx += securityDomainAid.length;
			} else 
				aridx++;
			// This zero byte is written whether or not a security domain AID is given.
			aridx++; // zero-length field
			if (applicationAid != null) {
				data[aridx++] = (byte) applicationAid.length;
				System.arraycopy(applicationAid, 0, data, aridx, applicationAid.length);
				aridx += applicationAid.length;
			} else 
				aridx++;
			if (privileges != null) {
				data[aridx++] = (byte) privileges.length;
				System.arraycopy(privileges, 0, data, aridx, privileges.length);
				aridx += privileges.length;
			} else 
				aridx++;
			if (registryUpdateParameters != null) {
				data[aridx++] = (byte) registryUpdateParameters.length;
				System.arraycopy(registryUpdateParameters, 0, data, aridx,
						registryUpdateParameters.length);
				aridx += registryUpdateParameters.length;
			} else 
				aridx++;
			// The converted token is appended last without its own length byte, as in
			// installForExtradition.
			if (registryUpdateToken != null)
				System.arraycopy(registryUpdateToken, 0, data, aridx,
						registryUpdateToken.length);
			return installApdu(p1, p2, data, hasNextInstallStep);
		} catch (Exception e) {
			throw new GenerateAPDUException("installForRegistryUpdate(2.2.1)", e);
		}
	}

	/*
	 * Put Key Command for Format1
	 */
	@SneakyThrows
	public static final List<byte[]> putKeyFormat1(byte newKeyVersionNum, byte keyIdentifier,
			List<KeyDataField> keyDataFieldList, boolean addNewKey, boolean isRsaKey,
			int apduBlockSize) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("putKeyFormat1 parameters:");
				log.debug(StringFormat.append("keyVersionNum", newKeyVersionNum));
				log.debug(StringFormat.append("keyIdentifier", keyIdentifier));
				log.debug(StringFormat.append("addNewKey", addNewKey));
				log.debug(StringFormat.append("isRsaKey", isRsaKey));
				log.debug(StringFormat.append("apduBlockSize", apduBlockSize));
				if (keyDataFieldList != null)
					for (KeyDataField kdf : keyDataFieldList)
						log.debug(StringFormat.append("keyDataFieldList: ", kdf));
			}
			// Because byte is signed, inputs from 0x80 to 0xFF arrive negative and fail these
			// lower-bound checks as well.
			if (newKeyVersionNum < 0x01 || newKeyVersionNum > 0x7F)
				throw new IllegalArgumentException("key version out of range(0x01~0x7F)!");
			if (keyIdentifier < 0x00 || keyIdentifier > 0x7F)
				throw new IllegalArgumentException("key identifier out of range(0x00~0x7F)!");
			// An empty list is rejected like null, so at least one key data field is always
			// encoded.
			if (keyDataFieldList == null || keyDataFieldList.isEmpty())
				throw new NullPointerException("keyDataField is null !");
			if (apduBlockSize <= 0 || apduBlockSize > 255)
				throw new IllegalArgumentException("apduBlockSize out of range 0x00~0xFF");

			byte cla = CLA_GP;
			byte ins = INS_PUT_KEY;
			// P1 is 0x00 when a new key is added; otherwise it is the key version number being
			// replaced.
			byte p1 = addNewKey == true ? (byte) 0x00 : newKeyVersionNum;
			int numOfkeyDataField = keyDataFieldList.size();
			// RSA keys force P2 to 0x01. Otherwise bit 8 of P2 is clear for a single key and set
			// when several keys follow, and the low 7 bits hold the key identifier.
			byte p2 = isRsaKey == true ? (byte) 0x01
					: (numOfkeyDataField == 1 ? (byte) (keyIdentifier & 0x7F)
							: (byte) (keyIdentifier | 0x80));
			// Encoded fields go into a fixed 1024-byte buffer; if the encoded total passes that
			// size, arraycopy throws and the catch wraps the exception.
			byte[] databa = new byte[1024];
			int dataLen = 0;
			databa[dataLen++] = newKeyVersionNum; // field 1 Key version number(bit8 = 0)
			for (KeyDataField kdf : keyDataFieldList) {
				byte[] kdfba = kdf.encode();
				System.arraycopy(kdfba, 0, databa, dataLen, kdfba.length);
				dataLen += kdfba.length;
			}
			List<byte[]> baList = new ArrayList<byte[]>(2);
			byte[] tmpdata = null;
			int dataidx = 0;
			// Splits the data into blocks of at most apduBlockSize bytes. For example, 300 bytes
			// with a block size of 255 give one 255-byte APDU followed by one 45-byte APDU; 255
			// bytes or fewer give a single APDU.
			while (dataidx < dataLen) {
				if ((dataLen - dataidx) > apduBlockSize) {
					// Bit 8 of P1 is set on every block that has more data after it.
					p1 |= 0x80;
					tmpdata = ApduCommand.generateAPDU(cla, ins, p1, p2, databa, dataidx,
							apduBlockSize);
					dataidx += apduBlockSize;
				} else {
					// Clearing bit 8 on the last block restores the original P1, since both 0x00
					// and a valid version number are at most 0x7F.
					p1 &= 0x7F;
					tmpdata = ApduCommand.generateAPDU(cla, ins, p1, p2, databa, dataidx, dataLen
							- dataidx);
					dataidx += (dataLen - dataidx);
				}
				// APDUs are added in send order, and the list holds at least one entry because
				// dataLen is never 0.
				baList.add(tmpdata);
			}
			return baList;
		} catch (Exception e) {
			throw new GenerateAPDUException("putKeyFormat1(2.2.1)", e);
		}
	}
}
