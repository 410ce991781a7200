/*
 * Builds GlobalPlatform card-management command APDUs as byte arrays or hex strings:
 * secure-channel setup, R-MAC sessions, DELETE, the INSTALL variants, LOAD, PUT KEY, STORE DATA,
 * SELECT, SET STATUS, GET STATUS, GET DATA and GET RESPONSE. Each byte[] method logs its inputs at
 * debug level and checks them. It then lays out the data field as length-value or tag-length-value
 * bytes and passes the header values and field to ApduCommand.generateAPDU or to a GpApduCommand
 * helper. The String overloads only convert hex in and out around the byte[] versions. Commands
 * too long for one APDU come back as ordered lists, chained through P1 bit 8, that must be sent in
 * list order; every method is static and shares only the logger.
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
 * Extends GpApduCommand to use the inherited CLA_GP and INS_* constants without qualification; its
 * deleteApdu, installApdu, getStatusApdu, selectApdu and setStatusApdu helpers finish several
 * commands below.
 */
public class GpApduCommand211 extends GpApduCommand {
	private static final Logger logger = Logger.getLogger(GpApduCommand211.class);
	
	/**
	 * 生成request_rmac_session() APDU, 注意'数据'允许长度范围为1~24 bytes
	 * 
	 * @param responseSecurityLevel
	 * @param data
	 * @return
	 */
	@SneakyThrows
	public static final byte[] beginRmacSession(byte responseSecurityLevel, byte[] data) {
		// The try turns every failure inside, including the length check below, into a
		// GenerateAPDUException naming the command; @SneakyThrows lets that exception leave
		// without a throws clause.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("beginRmacSession parameters:");
				logger.debug(StringFormat.append("responseSecurityLevel", responseSecurityLevel));
				logger.debug(StringFormat.append("data", data));
			}
			byte[] parameters;
			// Null or empty data gives a one-byte field holding only a zero length, so the command
			// always carries the length byte.
			if (data == null || data.length == 0) {
				parameters = new byte[1];
			} else if (data.length > 24) {
				throw new IllegalArgumentException("'data' range of 1~24bytes.");
			} else {
				// Otherwise the field is the data prefixed by its length; e.g. three bytes AA BB
				// CC become 04-byte field 03 AA BB CC. The 24-byte cap above keeps that length
				// within one byte.
				parameters = new byte[data.length + 1];
				parameters[0] = (byte) data.length;
				System.arraycopy(data, 0, parameters, 1, data.length);
			}
			// P1 carries the requested response security level and P2 is fixed at 0x01.
			return ApduCommand.generateAPDU(CLA_GP, INS_BEGIN_RMAC_SESSION, responseSecurityLevel, (byte) 0x01, parameters);
		} catch (Exception e) {
			throw new GenerateAPDUException("beginRmacSession", e);
		}
	}

	/**
	 * DELETE [card content] Command APDU
	 * 
	 * @param aid
	 * @param deleteAllObject
	 *            true:删除卡上所有该AID所属的实例以及安全域包含的Supplementary Security Domain(如果有)
	 *            false:仅删除Executable Load File,删除前会检查依赖关系
	 * @return
	 */
	public static final String deleteApplication(String aid, boolean deleteAllObject) {
		// Passes no token and no B6 data, so the field holds only the 4F AID entry.
		return CrbUtil.ba2HexString(deleteApplication(CrbUtil.hexString2Ba(aid), deleteAllObject, null, null));
	}

	/**
	 * DELETE [card content] Command APDU
	 * 
	 * @param deleteAllObject
	 *            true:删除卡上所有该AID所属的实例以及安全域包含的Supplementary Security
	 *            Domain(如果有) false:仅删除Executable Load File,删除前会检查依赖关系
	 * @param deleteToken
	 * @param tagB6
	 * @return
	 */
	public static final String deleteApplication(String aid, boolean deleteAllObject, String deleteToken, String tagB6) {
		return CrbUtil.ba2HexString(
				deleteApplication(CrbUtil.hexString2Ba(aid), deleteAllObject, CrbUtil.hexString2Ba(deleteToken), CrbUtil.hexString2Ba(tagB6)));
	}

	/**
	 * DELETE [card content] Command APDU
	 * 
	 * @param deleteAllObject
	 *            true:删除卡上所有该AID所属的实例以及安全域包含的Supplementary Security
	 *            Domain(如果有) false:仅删除Executable Load File,删除前会检查依赖关系
	 * @param deleteToken
	 * @param tagB6
	 * @return
	 */
	@SneakyThrows
	public static final byte[] deleteApplication(byte[] aid, boolean deleteAllObject, byte[] deleteToken, byte[] tagB6) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteApplication parameters:");
				logger.debug(StringFormat.append("aid", aid));
				logger.debug(StringFormat.append("deleteAllObject", deleteAllObject));
				logger.debug(StringFormat.append("delToken", deleteToken));
				logger.debug(StringFormat.append("tagB6", tagB6));
			}

			// An empty AID is rejected together with null, before any sizing, so the field always
			// names an object.
			if (aid == null || aid.length == 0) {
				throw new java.lang.NullPointerException("aid");
			}
			// Size is the 2-byte 4F tag and length plus the AID, the raw tagB6 bytes, and for a
			// token 3 header bytes (9E, 81, length) plus the token; e.g. a 5-byte AID with a
			// 10-byte token and no B6 gives 2+5+13 = 20 bytes.
			int tokenDataTotalLen = 0;
			tokenDataTotalLen += (deleteToken == null) ? 0 : 3 + deleteToken.length;
			tokenDataTotalLen += (tagB6 == null) ? 0 : tagB6.length;
			byte[] data = new byte[2 + aid.length + tokenDataTotalLen];

			int i = 0;
			// Entries are written in the fixed order AID entry, B6 block, token, and the index i
			// advances past each so the next starts right after it.
			data[i++] = (byte) 0x4F;
			data[i++] = (byte) aid.length;
			System.arraycopy(aid, 0, data, i, aid.length);
			i += aid.length;

			// tagB6 is copied verbatim, so the caller must supply its tag and length bytes;
			// nothing is added around it here.
			if (tagB6 != null) {
				System.arraycopy(tagB6, 0, data, i, tagB6.length);
				i += tagB6.length;
			}

			if (deleteToken != null) {
				// The token uses tag 9E with the 81 length form, so its length always follows as
				// one byte after 0x81; e.g. a 128-byte token starts 9E 81 80.
				data[i++] = (byte) 0x9E;
				data[i++] = (byte) 0x81;
				data[i++] = (byte) deleteToken.length;
				System.arraycopy(deleteToken, 0, data, i, deleteToken.length);
				i += deleteToken.length;
			}

			// P2 0x80 asks the card to delete the object together with its related objects; P2
			// 0x00 deletes only the named object.
			return GpApduCommand.deleteApdu((byte) 0x00, deleteAllObject ? (byte) 0x80 : (byte) 0x00, data);
		} catch (Exception e) {
			throw new GenerateAPDUException("delete", e);
		}
	}

	/**
	 * delete key Command APDU
	 * 
	 * @param keyVersionNum
	 * @param keyIdentifier
	 * @param deleteSingleKey
	 *            true:表示删除指定的该版本下该Identifier的密钥,false:表示删除该版本下所有密钥
	 * @return
	 */
	public static final String deleteKey(int keyVersionNum, int keyIdentifier, boolean deleteSingleKey) {
		// The int arguments keep only their low eight bits in the byte casts; e.g. 0x101 becomes
		// 0x01.
		return CrbUtil.ba2HexString(deleteKey((byte) keyVersionNum, (byte) keyIdentifier, deleteSingleKey));
	}

	/**
	 * delete key Command APDU
	 * 
	 * @param keyVersionNum
	 * @param keyIdentifier
	 * @param deleteSingleKey
	 *            true:表示删除指定的该版本下该Identifier的密钥,false:表示删除该版本下所有密钥
	 * @return
	 */
	@SneakyThrows
	public static final byte[] deleteKey(byte keyVersionNum, byte keyIdentifier, boolean deleteSingleKey) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteKey parameters:");
				logger.debug(StringFormat.append("keyVersionNum", keyVersionNum));
				logger.debug(StringFormat.append("keyIdentifier", keyIdentifier));
				logger.debug(StringFormat.append("deleteSingleKey", deleteSingleKey));
			}

			byte[] data;
			int i = 0;
			// One key is named by the key identifier tag D0 and the key version tag D2, each with
			// a one-byte value; e.g. version 0x20 and identifier 0x01 give D0 01 01 D2 01 20.
			if (deleteSingleKey) {
				data = new byte[6];
				data[i++] = (byte) 0xD0;
				data[i++] = (byte) 0x01;
				data[i++] = keyIdentifier;
				data[i++] = (byte) 0xD2;
				data[i++] = (byte) 0x01;
				data[i++] = keyVersionNum;
			} else {
				// Without an identifier only the version entry is sent, which names every key of
				// that version.
				data = new byte[3];
				data[i++] = (byte) 0xD2;
				data[i++] = (byte) 0x01;
				data[i++] = keyVersionNum;
			}

			// Both P1 and P2 are zero here, unlike the application delete, which may set P2 bit 8.
			return GpApduCommand.deleteApdu((byte) 0x00, (byte) 0x00, data);
		} catch (Exception e) {
			throw new GenerateAPDUException("delete", e);
		}
	}

	/**
	 * 生成end_rmac_session() APDU
	 * 
	 * @param rmacSessionSecurityLevel
	 * @return
	 */
	public static final byte[] endRmacSession(byte rmacSessionSecurityLevel) throws GenerateAPDUException {
		try {
			// P1 is 0x00 and P2 carries the session security level; a single 0x00 byte follows as
			// the last generateAPDU argument.
			return ApduCommand.generateAPDU(CLA_GP, INS_END_RMAC_SESSION, (byte) 0x00, rmacSessionSecurityLevel, (byte) 0x00);
		} catch (Exception e) {
			throw new GenerateAPDUException("endRmacSession", e);
		}
	}

	/**
	 * EXTERNAL AUTHENTICATE Command APDU
	 * 
	 * @param securityLevel
	 * @param mac
	 * @return
	 */
	public static final String externalAuthenticate(byte securityLevel, String mac) {
		return CrbUtil.ba2HexString(externalAuthenticate(securityLevel, CrbUtil.hexString2Ba(mac)));
	}

	/**
	 * EXTERNAL AUTHENTICATE Command APDU
	 * 
	 * @param securityLevel
	 * @param mac
	 * @return
	 */
	@SneakyThrows
	public static final byte[] externalAuthenticate(byte securityLevel, byte[] mac) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("externalAuthenticate parameters:");
				logger.debug(StringFormat.append("securityLevel", securityLevel));
				logger.debug(StringFormat.append("data", mac));
			}

			// Only null is rejected; the MAC bytes go out as the data field at whatever length
			// they have.
			if (mac == null) {
				throw new IllegalArgumentException("mac.");
			}
			// Uses CLA 0x84 rather than CLA_GP, and P1 carries the security level the session is
			// to use.
			return ApduCommand.generateAPDU((byte) 0x84, INS_EXTERNAL_AUTHENTICATE, securityLevel, (byte) 0x00, mac);
		} catch (Exception e) {
			throw new GenerateAPDUException("externalAuthenticate", e);
		}
	}

	/**
	 * get data
	 * 
	 * @param p1
	 * @param p2
	 * @param dataField
	 * @return
	 */
	public static final String getData(int p1, int p2, String dataField) {
		// p1 and p2 keep only their low byte in the casts before the byte[] overload runs.
		return CrbUtil.ba2HexString(getData((byte) p1, (byte) p2, CrbUtil.hexString2Ba(dataField)));
	}

	/**
	 * get data
	 * 
	 * @param p1
	 * @param p2
	 * @param dataField
	 * @return
	 */
	@SneakyThrows
	public static final byte[] getData(byte p1, byte p2, byte[] dataField) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getData parameters:");
				logger.debug(StringFormat.append("p1", p1));
				logger.debug(StringFormat.append("p2", p2));
				logger.debug(StringFormat.append("data", dataField));
			}

			// With no data field the overload taking a single trailing 0x00 byte is used instead
			// of an empty field.
			if ((dataField == null) || (dataField.length == 0)) {
				return ApduCommand.generateAPDU(CLA_GP, INS_GET_DATA, p1, p2, (byte) 0x00);
			}
			return ApduCommand.generateAPDU(CLA_GP, INS_GET_DATA, p1, p2, dataField);
		} catch (Exception e) {
			throw new GenerateAPDUException("getData", e);
		}
	}

	/**
	 * get response
	 * 
	 * @param p3
	 * @return
	 * @throws GenerateAPDUException
	 */
	public static final String getResponse(int p3) throws GenerateAPDUException {
		// p3 keeps only its low byte; e.g. 256 becomes 0x00.
		return CrbUtil.ba2HexString(getResponse((byte) p3));
	}

	/**
	 * get response
	 * 
	 * @param p3
	 * @return
	 * @throws GenerateAPDUException
	 */
	public static final byte[] getResponse(byte p3) throws GenerateAPDUException {
		try {
			// Uses the interindustry CLA 0x00 and INS 0xC0 with P1 and P2 zero, and p3 as the last
			// byte of the command.
			return ApduCommand.generateAPDU((byte) 0x00, (byte) 0xC0, (byte) 0x00, (byte) 0x00, p3);
		} catch (Exception e) {
			throw new GenerateAPDUException("endRmacSession", e);
		}
	}

	/**
	 * get status
	 * 
	 * @param p1
	 * @param p2
	 * @param gsdPakSearchCriteria
	 * @return
	 */
	public static final String getStatus(String gsdPakSearchCriteria, byte p1, byte p2) {
		return CrbUtil.ba2HexString(getStatus(CrbUtil.hexString2Ba(gsdPakSearchCriteria), p1, p2));
	}

	/**
	 * get status
	 * 
	 * @param p1
	 * @param p2
	 * @param searchCriteria
	 *            ①责任：允许卡服务提供者获得有关Issuer Security Domain，Application，Executable
	 *            Load File or an Executable Load File Module in an SSCD
	 *            ID或Executable load file in an SSCD的信息 ②用法；可使用searchCriteria的匹配功能；当获得有关多个Applications的信息时，<br>
	 *            这些Application信息的TLV需要包含在Tag E3中；当获得有关多个ELFs的信息时，这些ELF信息需要包含在Tag E4中；<br>
	 *            要想获得ELF包含的ELF模块信息，需要在Tag E4中包含ELF的Tag 4F以及Tag 84字段；<br>
	 *            若需获得有关Superior Security Domain和Application信息，需在Tag E3中包含','作为间隔;
	 *            若需获得ISD信息，需在Tag E3中包含一个空字符串;
	 * @return
	 */
	@SneakyThrows
	public static final byte[] getStatus(byte[] searchCriteria, byte p1, byte p2) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getStatus parameters:");
				logger.debug(StringFormat.append("searchCriteria", searchCriteria));
				logger.debug(StringFormat.append("p1", p1));
				logger.debug(StringFormat.append("p2", p2));
			}

			// With no criteria the field becomes 4F 00, an AID tag with zero length; the new array
			// starts zeroed, so only the tag byte needs setting.
			if (searchCriteria == null || searchCriteria.length == 0) {
				searchCriteria = new byte[2];
				searchCriteria[0] = 0x4F;
			}
			return GpApduCommand.getStatusApdu(p1, p2, searchCriteria);
		} catch (Exception e) {
			throw new GenerateAPDUException("getStatus", e);
		}
	}

	/**
	 * INITIALIZE UPDATE Command APDU
	 * 
	 * @param keyVersionNum
	 * @param keyIdentifier
	 * @param hostChallenge
	 * @return
	 */
	public static final String initializeUpdate(byte keyVersionNum, byte keyIdentifier, String hostChallenge) {
		return CrbUtil.ba2HexString(initializeUpdate(keyVersionNum, keyIdentifier, CrbUtil.hexString2Ba(hostChallenge)));
	}

	/**
	 * INITIALIZE UPDATE Command APDU
	 * 
	 * @param keyVersionNum
	 * @param keyIdentifier
	 * @param hostChallenge
	 *            长度8bytes
	 * @return
	 */
	@SneakyThrows
	public static final byte[] initializeUpdate(byte keyVersionNum, byte keyIdentifier, byte[] hostChallenge) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("initializeUpdate parameters:");
				logger.debug(StringFormat.append("keyVersionNum", keyVersionNum));
				logger.debug(StringFormat.append("keyIdentifier", keyIdentifier));
				logger.debug(StringFormat.append("hostChallenge", hostChallenge));
			}

			// The host challenge must be exactly 8 bytes; null, shorter and longer arrays are all
			// rejected before the APDU is built.
			if (hostChallenge == null || hostChallenge.length != 8) {
				throw new IllegalArgumentException("hostChallenge.");
			}
			// P1 and P2 carry the key version and identifier the card should use for the channel;
			// a trailing 0x00 follows the challenge.
			return ApduCommand.generateAPDU(CLA_GP, INS_INITIALIZE_UPDATE, keyVersionNum, keyIdentifier, hostChallenge, (byte) 0x00);
		} catch (Exception e) {
			throw new GenerateAPDUException("initializeUpdate", e);
		}

	}

	/**
	 * manage the extradition of the object
	 * 
	 * @param securityDomainAid
	 * @param applicationInstanceAid
	 * @param extraditionToken
	 * @param appendHash
	 * @return
	 */
	public static final String insallForExtradition(String securityDomainAid, String applicationInstanceAid, String extraditionToken,
			boolean appendHash) {
		return CrbUtil.ba2HexString(insallForExtradition(CrbUtil.hexString2Ba(securityDomainAid), CrbUtil.hexString2Ba(applicationInstanceAid),
				CrbUtil.hexString2Ba(extraditionToken), appendHash));
	}

	/**
	 * manage the extradition of the object
	 * 
	 * @param securityDomainAid
	 * @param applicationInstanceAid
	 * @param extraditionToken
	 * @param appendHash
	 * @return
	 */
	@SneakyThrows
	public static final byte[] insallForExtradition(byte[] securityDomainAid, byte[] applicationInstanceAid, byte[] extraditionToken,
			boolean appendHash) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("insallForExtradition() parameters: ");
				logger.debug(StringFormat.append("securityDomainAid", securityDomainAid));
				logger.debug(StringFormat.append("applicationAid", applicationInstanceAid));
				logger.debug(StringFormat.append("extraditionToken", extraditionToken));
			}

			// Both AIDs are required; the extradition token may be null or empty.
			if (applicationInstanceAid == null || applicationInstanceAid.length == 0 || securityDomainAid == null
					|| securityDomainAid.length == 0) {
				throw new NullPointerException();
			}

			// The 6 extra bytes are one length byte for each of six fields; the fields this
			// command leaves empty keep a zero length because the new array starts zeroed.
			byte[] data = new byte[6 + GpUtil.getBaTotalLen(securityDomainAid, applicationInstanceAid, extraditionToken)];
			int i = 0;

			// Layout is SD AID length and AID, one zero byte, application AID length and AID, two
			// zero bytes, then token length and token; e.g. a 5-byte SD AID and an 8-byte
			// application AID with no token give 6+13 = 19 bytes ending in 00.
			data[i++] = (byte) securityDomainAid.length;
			System.arraycopy(securityDomainAid, 0, data, i, securityDomainAid.length);
			// Advancing one byte past the copied AID leaves the following byte at zero as an empty
			// field's length.
			i += (1 + securityDomainAid.length);

			data[i++] = (byte) applicationInstanceAid.length;
			System.arraycopy(applicationInstanceAid, 0, data, i, applicationInstanceAid.length);
			// Skipping two bytes leaves two zero length bytes between the application AID and the
			// token field.
			i += (2 + applicationInstanceAid.length);

			// With no token its length byte stays 00, which still closes the field list.
			if (!(extraditionToken == null || extraditionToken.length == 0)) {
				data[i++] = (byte) extraditionToken.length;
				System.arraycopy(extraditionToken, 0, data, i, extraditionToken.length);
			}

			// P1 0x10 is the extradition form of INSTALL; P2 is zero and appendHash goes straight
			// to installApdu.
			return GpApduCommand.installApdu((byte) 0x10, (byte) 0x00, data, appendHash);
		} catch (Exception e) {
			throw new GenerateAPDUException("InsallForExtradition", e);
		}

	}

	/**
	 * 在Loaded Executable Load Files卡资源中装载特定的Executable
	 * Module,产生一个独立的有特权的或非特权的Application,并执行安装 此操作使services或Applications等处于非Active状态
	 * 
	 * @param executableLoadFileAid
	 *            长度1~16bytes
	 * @param executableModuleAid
	 *            长度1~16bytes
	 * @param applicationAid
	 *            长度1~16bytes
	 * @param privileges
	 *            长度1 或 3bytes
	 * @param installParameters
	 *            长度2~n bytes
	 * @param installToken
	 * @param makeSelectable
	 *            指明安装完之后Application状态是否为SELECTABLE
	 * @return
	 */
	public static final String installForInstall(String executableLoadFileAid, String executableModuleAid, String applicationAid,
			String privileges, String installParameters, String installToken, boolean makeSelectable, boolean appendHash) {
		return CrbUtil.ba2HexString(installForInstall(CrbUtil.hexString2Ba(executableLoadFileAid),
				CrbUtil.hexString2Ba(executableModuleAid),
				CrbUtil.hexString2Ba(applicationAid),
				CrbUtil.hexString2Ba(privileges),
				CrbUtil.hexString2Ba(installParameters),
				CrbUtil.hexString2Ba(installToken),
				makeSelectable, appendHash));
	}

	/**
	 * 在Loaded Executable Load Files卡资源中装载特定的Executable
	 * Module,产生一个独立的有特权的或非特权的Application,并执行安装 此操作使services或Applications等处于非Active状态
	 * 
	 * @param executableLoadFileAid
	 *            长度1~16bytes
	 * @param executableModuleAid
	 *            长度1~16bytes
	 * @param applicationAid
	 *            长度1~16bytes
	 * @param privileges
	 *            长度1 或 3bytes
	 * @param installParameters
	 *            长度2~n bytes
	 * @param installToken
	 * @param makeSelectable
	 *            指明安装完之后Application状态是否为SELECTABLE
	 * @return
	 */
	@SneakyThrows
	public static final byte[] installForInstall(byte[] executableLoadFileAid, byte[] executableModuleAid, byte[] applicationAid,
			byte[] privileges, byte[] installParameters, byte[] installToken, boolean makeSelectable, boolean appendHash) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForInstall parameters: ");
				logger.debug(StringFormat.append("executableLoadFileAid", executableLoadFileAid));
				logger.debug(StringFormat.append("executableModuleAid", executableModuleAid));
				logger.debug(StringFormat.append("applicationAid", applicationAid));
				logger.debug(StringFormat.append("applicationPrivileges", privileges));
				logger.debug(StringFormat.append("installParameters", installParameters));
				logger.debug(StringFormat.append("installToken", installToken));
				logger.debug(StringFormat.append("makeSelectable", makeSelectable));
			}
			// Each AID only needs at least one byte, privileges must be 1 or 3 bytes and install
			// parameters at least 2 bytes; the token may be absent.
			if (executableLoadFileAid == null || executableLoadFileAid.length == 0
					|| executableModuleAid == null || executableModuleAid.length == 0
					|| applicationAid == null || applicationAid.length == 0
					|| privileges == null || (privileges.length != 1 && privileges.length != 3)
					|| installParameters == null || installParameters.length < 2) {
				throw new IllegalArgumentException();
			}
			// Six length bytes plus the values; e.g. AIDs of 5, 6 and 7 bytes, 1 privilege byte, 2
			// parameter bytes and no token give 6+21 = 27 bytes.
			byte[] data = new byte[6 + GpUtil.getBaTotalLen(executableLoadFileAid, executableModuleAid, applicationAid,
					privileges, installParameters, installToken)];
			int i = 0;

			// Each field is its length byte followed by its bytes, in the fixed order load file
			// AID, module AID, application AID, privileges, parameters, token.
			data[i++] = (byte) executableLoadFileAid.length;
			System.arraycopy(executableLoadFileAid, 0, data, i, executableLoadFileAid.length);
			i += executableLoadFileAid.length;

			data[i++] = (byte) executableModuleAid.length;
			System.arraycopy(executableModuleAid, 0, data, i, executableModuleAid.length);
			i += executableModuleAid.length;

			data[i++] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, data, i, applicationAid.length);
			i += applicationAid.length;

			data[i++] = (byte) privileges.length;
			System.arraycopy(privileges, 0, data, i, privileges.length);
			i += privileges.length;

			data[i++] = (byte) installParameters.length;
			System.arraycopy(installParameters, 0, data, i, installParameters.length);
			i += installParameters.length;

			// An absent token leaves its length byte at zero as the last byte of the field.
			if (!(installToken == null || installToken.length == 0)) {
				data[i++] = (byte) installToken.length;
				System.arraycopy(installToken, 0, data, i, installToken.length);
			}

			// P1 0x0C combines install (0x04) with make selectable (0x08) so one command does
			// both; 0x04 alone installs without making the application selectable.
			return GpApduCommand.installApdu(makeSelectable ? (byte) 0x0C : (byte) 0x04, (byte) 0x00, data, appendHash);
		} catch (Exception e) {
			throw new GenerateAPDUException("InstallForInstall", e);
		}
	}

	public static final String installForLoad(String loadFileAid, String securityDomainAid, String loadFileDataBlockHash, String loadParameters,
			String loadToken, boolean appendHash) {
		return CrbUtil.ba2HexString(installForLoad(CrbUtil.hexString2Ba(loadFileAid), CrbUtil.hexString2Ba(securityDomainAid),
				CrbUtil.hexString2Ba(loadFileDataBlockHash), CrbUtil.hexString2Ba(loadParameters), CrbUtil.hexString2Ba(loadToken), appendHash));
	}

	/**
	 * 准备为装载Executable Load File使用的卡资源(一旦成功,该Executable Load
	 * File的操作状态为LOADED)，并装载Executable Load File或者Personalization data
	 * 
	 * @param loadFileAid
	 *            长度1~16bytes
	 * @param securityDomainAid
	 *            长度0~16bytes
	 * @param loadFileDataBlockHash
	 *            长度0~32bytes
	 * @param loadParameters
	 *            长度0~n bytes
	 * @param loadToken
	 * @return
	 */
	@SneakyThrows
	public static final byte[] installForLoad(byte[] loadFileAid, byte[] securityDomainAid, byte[] loadFileDataBlockHash, byte[] loadParameters,
			byte[] loadToken, boolean appendHash) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForLoad parameters: ");
				logger.debug(StringFormat.append("loadFileAid", loadFileAid));
				logger.debug(StringFormat.append("securityDomainAid", securityDomainAid));
				logger.debug(StringFormat.append("loadFileDataBlockHash", loadFileDataBlockHash));
				logger.debug(StringFormat.append("loadParameters", loadParameters));
				logger.debug(StringFormat.append("loadToken", loadToken));
			}
			// Only the load file AID is required; the other four fields may be null or empty.
			if (loadFileAid == null || loadFileAid.length == 0) {
				throw new NullPointerException("loadFileAid");
			}
			// Five length bytes plus all values; e.g. a 7-byte AID with every other field empty
			// gives 12 bytes: 07, the AID, then four 00 length bytes.
			byte[] data = new byte[5 + GpUtil.getBaTotalLen(loadFileAid, securityDomainAid, loadFileDataBlockHash, loadParameters, loadToken)];
			int i = 0;

			data[i++] = (byte) loadFileAid.length;
			System.arraycopy(loadFileAid, 0, data, i, loadFileAid.length);
			i += loadFileAid.length;

			// An empty optional field is written as a single zero length byte; stepping the index
			// over it keeps the zero already in the new array.
			if (securityDomainAid == null || securityDomainAid.length == 0) {
				++i;
			} else {
				data[i++] = (byte) securityDomainAid.length;
				System.arraycopy(securityDomainAid, 0, data, i, securityDomainAid.length);
				i += securityDomainAid.length;
			}

			if (loadFileDataBlockHash == null || loadFileDataBlockHash.length == 0) {
				++i;
			} else {
				data[i++] = (byte) loadFileDataBlockHash.length;
				System.arraycopy(loadFileDataBlockHash, 0, data, i, loadFileDataBlockHash.length);
				i += loadFileDataBlockHash.length;
			}

			if (loadParameters == null || loadParameters.length == 0) {
				++i;
			} else {
				data[i++] = (byte) loadParameters.length;
				System.arraycopy(loadParameters, 0, data, i, loadParameters.length);
				i += loadParameters.length;
			}

			// The token is the last field; when absent its zeroed length byte already ends the
			// array.
			if (!(loadToken == null || loadToken.length == 0)) {
				data[i++] = (byte) loadToken.length;
				System.arraycopy(loadToken, 0, data, i, loadToken.length);
			}

			// P1 0x02 is the for-load form of INSTALL, which prepares the card for the LOAD
			// commands built by load.
			return GpApduCommand.installApdu((byte) 0x02, (byte) 0x00, data, appendHash);
		} catch (Exception e) {
			throw new GenerateAPDUException("InstallForLoad", e);
		}
	}

	public static final String installForMakeSelectable(String applicationAid, String privileges, String selectableToken, boolean appendHash) {
		return CrbUtil.ba2HexString(installForMakeSelectable(CrbUtil.hexString2Ba(applicationAid), CrbUtil.hexString2Ba(privileges),
				CrbUtil.hexString2Ba(selectableToken), appendHash));
	}

	/**
	 * 把没有Active的services和Applications变成Active In the normal Form
	 * 安装过程中，如果某些相关的Applications未Selectable，则需要通过本操作将这些个相关的Applications变成Selectable
	 * 必须显示列出所有应该变成Active状态的Applications或services Applications 必须是Install for
	 * Installation之后就可以Selectable；也可在Application安装阶段为了变成Locked
	 * State服务提供者需要在此操作时从Application中删除应用特权，并且重置个人化字段 medium form
	 * Applications仅仅在安装的时候变成 Selectable，或删除了Install for Installation的相关Application
	 * 在这种状态下，命令需要Owning Security Domain或一个关联的Security Domain的所有特权Application执行
	 * Install for Installation成功完成 非法状态转换将以不同的form触发错误
	 * 
	 * @param applicationAid
	 *            长度1~16bytes
	 * @param privileges
	 *            长度1~3bytes
	 * @param selectableToken
	 * @return
	 */
	@SneakyThrows
	public static final byte[] installForMakeSelectable(byte[] applicationAid, byte[] privileges, byte[] selectableToken, boolean appendHash) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForMakeSelectable parameters: ");
				StringFormat.append("applicationAid", applicationAid);
				StringFormat.append("applicationPrivileges", privileges);
				StringFormat.append("selectableToken", selectableToken);
			}
			// The application AID and privileges are required; the selection token is optional.
			if (applicationAid == null || applicationAid.length == 0 || privileges == null || privileges.length == 0) {
				throw new NullPointerException();
			}
			// Six length bytes plus the values, as in installForInstall, but the load file AID and
			// module AID fields are sent empty.
			byte[] data = new byte[6 + GpUtil.getBaTotalLen(applicationAid, privileges, selectableToken)];
			int i = 0;

			// The first two bytes are zero lengths for the empty load file AID and module AID
			// fields that come before the application AID.
			data[i++] = 0;
			data[i++] = 0;
			data[i++] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, data, i, applicationAid.length);
			i += applicationAid.length;

			data[i++] = (byte) privileges.length;
			System.arraycopy(privileges, 0, data, i, privileges.length);
			// skip the empty install parameters length byte
			i += privileges.length + 1;

			// An absent token leaves the final length byte at zero.
			if (!(selectableToken == null || selectableToken.length == 0)) {
				data[i++] = (byte) selectableToken.length;
				System.arraycopy(selectableToken, 0, data, i, selectableToken.length);
			}

			// P1 0x08 is the make-selectable form of INSTALL.
			return GpApduCommand.installApdu((byte) 0x08, (byte) 0x00, data, appendHash);
		} catch (Exception e) {
			throw new GenerateAPDUException("InstallForMakeSelectable", e);
		}

	}

	public static final String installForPersonalization(String applicationAid, boolean appendHash) {
		return CrbUtil.ba2HexString(installForPersonalization(CrbUtil.hexString2Ba(applicationAid), appendHash));
	}

	/**
	 * 为Application或Associated Security Domain准备卡资源，以准备personalization data的接受
	 * Application或Associated Security Domain必须处于Installed或select状态并且必须是 Application
	 * specific或Associated Security
	 * Domain，若Application specific上设置了相关的personalize特权，则不需要指定它的 Personalization规则
	 * 
	 * @param applicationAid
	 * @param appendHash
	 * @return
	 */
	@SneakyThrows
	public static final byte[] installForPersonalization(byte[] applicationAid, boolean appendHash) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("installForPersonalization parameters: ");
				logger.debug(StringFormat.append("applicationAid", applicationAid));
			}
			if (applicationAid == null || applicationAid.length == 0) {
				throw new NullPointerException();
			}
			// The field is six length bytes around the AID: 00 00, AID length, AID, then three
			// zero bytes; e.g. a 5-byte AID gives 11 bytes. Only index 2 and the AID need writing
			// since the rest starts zeroed.
			byte[] data = new byte[6 + applicationAid.length];
			data[2] = ((byte) applicationAid.length);
			System.arraycopy(applicationAid, 0, data, 3, applicationAid.length);
			// P1 0x20 is the for-personalization form of INSTALL.
			return GpApduCommand.installApdu((byte) 0x20, (byte) 0x00, data, appendHash);
		} catch (Exception e) {
			throw new GenerateAPDUException("InstallForPersonalization", e);
		}
	}

	/**
	 * Converts the hex file image, builds the blocks and turns each back into hex, keeping list
	 * order, which is the order to send them.
	 */
	public static final List<String> load(String data, int maxSize, boolean appendHash) {
		List<byte[]> list = load(CrbUtil.hexString2Ba(data), maxSize, appendHash);
		List<String> rvs = new ArrayList<String>(list.size());
		for (byte[] ba : list) {
			rvs.add(CrbUtil.ba2HexString(ba));
		}
		return rvs;
	}

	/**
	 * 装载 Executable Load File
	 * 
	 * @param data
	 * @param maxSize
	 *            one apdu data field max size
	 * @param appendHash
	 * @return
	 */
	@SneakyThrows
	public static final List<byte[]> load(byte[] data, int maxSize, boolean appendHash) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("load paramteres: ");
				logger.debug(StringFormat.append("loadFileData", data));
				logger.debug(StringFormat.append("blockSize", maxSize));
			}
			// maxSize is the data size per command and must fit in one length byte, so only 1 to
			// 255 is accepted.
			if (data == null || (data.length == 0) || maxSize < 1 || maxSize > 255) {
				throw new IllegalArgumentException();
			}

			int dataLen = data.length;
			List<byte[]> rvs = new ArrayList<byte[]>();
			boolean hasMoreBlocks = true;
			byte p1 = (byte) 0x00;
			byte p2 = (byte) 0x00;
			int offset = 0;
			// Blocks are cut from the front: each pass takes maxSize bytes while more than that
			// remains, and the final pass takes the rest and sets P1 0x80 to mark the last block.
			// E.g. 600 bytes with maxSize 255 give 255 (P1 00, P2 00), 255 (P1 00, P2 01) and 90
			// (P1 80, P2 02); exactly 510 bytes give two full blocks and no empty third.
			while (hasMoreBlocks) {
				int length = dataLen - offset;
				if (length > maxSize) {
					length = maxSize;
				} else {
					hasMoreBlocks = false;
					p1 = (byte) 0x80;
				}
				// With appendHash a trailing 0x00 byte is passed to generateAPDU after the block;
				// otherwise the block alone is sent.
				rvs.add(appendHash ? ApduCommand.generateAPDU(CLA_GP, INS_LOAD, p1, p2, data, offset, length, (byte) 0x00)
						: ApduCommand.generateAPDU(CLA_GP, INS_LOAD, p1, p2, data, offset, length));
				offset += length;
				// P2 numbers the blocks from 0; as a byte it wraps after 0xFF, so the 257th block
				// again carries 0x00.
				p2++;
			}
			return rvs;
		} catch (Exception e) {
			throw new GenerateAPDUException("load", e);
		}
	}

	/**
	 * putKey Command APDU
	 * 
	 * @param keyVersionNum
	 *            密钥版本<br>
	 *            0x01~0x7F：期望的密钥版本<br>
	 * @param keyIdentifier
	 *            密钥标志，指定新的密钥标志<br>
	 *            0x00~0x7F没有指定Identifier则设置为0 <br>
	 * @param keyDataFields
	 *            密钥信息
	 * @param addNewKey
	 *            true if the sent keys are to be added, false if they are
	 *            replacements
	 * @param apduSize
	 *            定义APDU size,范围0x00~0xFF
	 * @return
	 */
	@SneakyThrows
	public static final List<byte[]> putKey(int keyVersionNum, int keyIdentifier, List<KeyDataField> keyDataFields, boolean addNewKey,
			int apduSize) {
		try {
			if (logger.isDebugEnabled()) {
				// DO NOT PRINT THE PLAIN KEY IN LOG FILE!
				logger.debug("putKey parameters:");
				logger.debug(StringFormat.append("keyVersionNum", keyVersionNum));
				logger.debug(StringFormat.append("keyIdentifier", keyIdentifier));
				logger.debug(StringFormat.append("addNewKey", addNewKey));
				logger.debug(StringFormat.append("apduSize", apduSize));
				if (keyDataFields != null) {
					for (KeyDataField key : keyDataFields) {
						logger.debug(StringFormat.append("KeyDataField", key.toString()));
					}
				}
			}

			// Version must be 0x01 to 0x7F and identifier 0x00 to 0x7F, so both fit in seven bits
			// and leave bit 8 of P1 and P2 free for the flags set below.
			if (keyVersionNum < 0x01 || keyVersionNum > 0x7F) {
				throw new IllegalArgumentException("key version out of range(0x01~0x7F)!");
			}
			if (keyIdentifier < 0x00 || keyIdentifier > 0x7F) {
				throw new IllegalArgumentException("key Identifier out of range(0x00~0x7F)!");
			}
			if (keyDataFields == null || keyDataFields.isEmpty()) {
				throw new NullPointerException("keyDataField is null !");
			}
			// apduSize is the data limit per command and must fit in one byte, the bound the
			// 256-byte buffer below relies on.
			if (apduSize < 0x00 || apduSize > 0xFF) {
				throw new IllegalArgumentException("apduSize out of range!");
			}

			// P1 0 adds new keys; otherwise P1 names the version whose keys are replaced.
			int p1 = addNewKey ? 0x00 : keyVersionNum;
			int p2;
			// P2 bit 8 set says several keys are sent; with a single key it is cleared. E.g.
			// identifier 0x01 with three keys gives P2 0x81.
			if (keyDataFields.size() == 1) {
				p2 = 0x7F & keyIdentifier;
			} else {
				p2 = 0x80 | keyIdentifier;
			}

			List<byte[]> rvs = new ArrayList<byte[]>(3);
			byte[] data = new byte[256];
			int index = 0;
			int ith = 0;
			// Byte 0 of the first command holds the key version, which is why the first key is
			// copied at offset 1.
			data[0] = (byte) keyVersionNum;
			// Keys are packed in list order; when the next key would carry a command past
			// apduSize, the bytes so far go out with P1 bit 8 set, marking that more commands
			// follow, and the key starts a new buffer.
			for (KeyDataField k : keyDataFields) {
				ith++;
				byte[] keyData = k.encode();
				// The fit test compares the bytes already placed plus this key against apduSize.
				// The version byte is counted with the first key, and in index once it is placed.
				if ((index + keyData.length + (ith == 1 ? 1 : 0)) <= apduSize) {
					// the first key data follows the key version byte
					System.arraycopy(keyData, 0, data, ith == 1 ? index + 1 : index, keyData.length);
					// E.g. a first key of 22 bytes leaves index at 23, the length sent if it is
					// also the last key.
					index += ith == 1 ? keyData.length + 1 : keyData.length;
					// The last key flushes the buffer as the final command, without P1 bit 8.
					if (ith == keyDataFields.size()) {
						rvs.add(ApduCommand.generateAPDU(CLA_GP, INS_PUT_KEY, (byte) p1, (byte) p2, data, 0, index));
					}
				} else {
					// index is 0 only when the first key alone exceeds apduSize; then nothing is
					// emitted and that key is still placed after the version byte.
					if (index > 0) {
						rvs.add(ApduCommand.generateAPDU(CLA_GP, INS_PUT_KEY, (byte) (p1 | 0x80), (byte) p2, data, 0, index));
					}
					// Trace with apduSize 40 and two 22-byte keys: key 1 needs 23 and fits,
					// leaving index 23; key 2 would reach 45, so bytes 0 to 22 go out with
					// P1|0x80, then key 2 is copied to offset 0 and sent as a 22-byte final
					// command with no version byte in front.
					index = ith == 1 ? 1 : 0;
					System.arraycopy(keyData, 0, data, index, keyData.length);
					index += keyData.length;
					if (ith == keyDataFields.size()) {
						rvs.add(ApduCommand.generateAPDU(CLA_GP, INS_PUT_KEY, (byte) p1, (byte) p2, data, 0, index));
					}
				}
			}
			return rvs;
		} catch (Exception e) {
			throw new GenerateAPDUException("putKey", e);
		}
	}

	public static final List<String> putKeyCommand(int keyVersion, int keyIdentifier, List<KeyDataField> keyDatas, boolean newKey, int maxApduSize) {
		// Builds the byte commands and converts each to hex, keeping list order, which is the
		// order to send them.
		List<byte[]> list = putKey(keyVersion, keyIdentifier, keyDatas, newKey, maxApduSize);
		List<String> rvs = new ArrayList<String>(list.size());
		for (byte[] ba : list) {
			rvs.add(CrbUtil.ba2HexString(ba));
		}
		return rvs;
	}

	/**
	 * RSA公钥
	 * 
	 * @param keyVersionNum
	 *            密钥版本
	 * @param keyIdentifier
	 *            密钥标志
	 * @param modulesN
	 *            公钥模
	 * @param exponentE
	 *            公钥指数
	 * @param newKey
	 *            是否新密钥
	 * @param maxApduNum
	 *            可接受的apdu最大size
	 * @return
	 */
	public static final List<String> putKeyForRsaKey(int keyVersionNum, int keyIdentifier, String modulesN, String exponentE, boolean newKey,
			int maxApduNum) {
		List<byte[]> list = putKeyForRsaKey(keyVersionNum, keyIdentifier, CrbUtil.hexString2Ba(modulesN), CrbUtil.hexString2Ba(exponentE), newKey,
				maxApduNum);
		List<String> rvs = new ArrayList<String>(list.size());
		for (byte[] ba : list) {
			rvs.add(CrbUtil.ba2HexString(ba));
		}
		return rvs;
	}

	/**
	 * RSA公钥
	 * 
	 * @param keyVersionNum
	 *            密钥版本
	 * @param keyIdentifier
	 *            密钥标志
	 * @param modulesN
	 *            公钥模
	 * @param exponentE
	 *            公钥指数
	 * @param newKey
	 *            是否新密钥
	 * @param maxApduNum
	 *            可接受的apdu最大size
	 * @return
	 */
	@SneakyThrows
	public static final List<byte[]> putKeyForRsaKey(int keyVersionNum, int keyIdentifier, byte[] modulesN, byte[] exponentE, boolean newKey,
			int maxApduNum) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("putKeyForRsaKey parameters:");
				logger.debug(StringFormat.append("keyVersionNum", keyVersionNum));
				logger.debug(StringFormat.append("keyIdentifier", keyIdentifier));
				logger.debug(StringFormat.append("modulesN", modulesN));
				logger.debug(StringFormat.append("exponentE", exponentE));
				logger.debug(StringFormat.append("addNewKey", newKey));
				logger.debug(StringFormat.append("apduSize", maxApduNum));
			}
			int dataFieldLen = 2 + modulesN.length + 2 + exponentE.length + 2;
			byte[] dataField = new byte[dataFieldLen];
			int i = 0;
			// Layout is the key version, then tag A1 with the modulus length and modulus, then tag
			// A0 with the exponent length and exponent; each length takes one byte.
			dataField[i++] = (byte) keyVersionNum;
			dataField[i++] = (byte) 0xA1;
			dataField[i++] = (byte) modulesN.length;
			System.arraycopy(modulesN, 0, dataField, i, modulesN.length);
			i += modulesN.length;
			dataField[i++] = (byte) 0xA0;
			dataField[i++] = (byte) exponentE.length;
			System.arraycopy(exponentE, 0, dataField, i, exponentE.length);
			i += exponentE.length;

			// P1 stays 0 for a new key; otherwise the version is ORed in to name the key being
			// replaced. P2 carries the identifier as given.
			byte p1 = 0x00;
			if (!newKey) {
				p1 |= keyVersionNum;
			}
			byte p2 = 0x00;
			p2 |= keyIdentifier;

			List<byte[]> rvs = new ArrayList<byte[]>(2);
			// When the field exceeds maxApduNum, it is sent in blocks of maxApduNum bytes. Each
			// block but the last carries P1 bit 8 to announce that a further command follows, and
			// the last carries the remainder.
			if (dataField.length > maxApduNum) {
				int offset = 0;
				// E.g. a 300-byte field with maxApduNum 128 gives commands of 128, 128 and 44
				// bytes. The maxApduNum > 0 guard means a zero or negative limit skips the loop
				// and sends the whole field in one command.
				while (maxApduNum > 0 && dataField.length - offset > maxApduNum) {
					rvs.add(ApduCommand.generateAPDU(CLA_GP, INS_PUT_KEY, (byte) (p1 | 0x80), p2, dataField, offset, maxApduNum));
					offset += maxApduNum;
				}
				rvs.add(ApduCommand.generateAPDU(CLA_GP, INS_PUT_KEY, p1, p2, dataField, offset, dataField.length - offset));
			} else {
				// A field within the limit goes out as a single command without P1 bit 8.
				rvs.add(ApduCommand.generateAPDU(CLA_GP, INS_PUT_KEY, p1, p2, dataField));
			}
			return rvs;
		} catch (Exception e) {
			throw new GenerateAPDUException("putKeyForRsaKey", e);
		}
	}

	/**
	 * Select Command APDU
	 * 
	 * @param aid
	 * @param p2
	 *            p2
	 *            <br>
	 *            0x00 First or only occurrence<br>
	 *            0x01 Last occurrence<br>
	 *            0x02 Next occurrence<br>
	 *            0x03 Previous occurrence<br>
	 *            0x0C FCI - File Control Information, as defined by ISO
	 *            7816-4<br>
	 * @return
	 */
	public static final String select(String aid, byte p2) {
		return CrbUtil.ba2HexString(select(CrbUtil.hexString2Ba(aid), p2));
	}

	/**
	 * Select Command APDU
	 * 
	 * @param aid
	 * @param p2
	 *            p2
	 *            <br>
	 *            0x00 First or only occurrence<br>
	 *            0x01 Last occurrence<br>
	 *            0x02 Next occurrence<br>
	 *            0x03 Previous occurrence<br>
	 *            0x0C FCI - File Control Information, as defined by ISO
	 *            7816-4<br>
	 * @return
	 */
	@SneakyThrows
	public static final byte[] select(byte[] aid, byte p2) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("select parameters:");
				logger.debug(StringFormat.append("aid", aid));
				logger.debug(StringFormat.append("p2", p2));
			}

			// With no AID only the header is built (CLA 00, INS SELECT, P1 04, p2), with no data
			// field.
			if (aid == null || aid.length == 0) {
				return ApduCommand.generateAPDU((byte) 0x00, INS_SELECT, (byte) 0x04, p2);
			}
			// P1 0x04 selects by name, that is by the given AID.
			return GpApduCommand.selectApdu((byte) 0x04, p2, aid);
		} catch (Exception e) {
			throw new GenerateAPDUException("select", e);
		}
	}

	/**
	 * 更改卡内容的Life Cycle状态 当更改ISD状态成为OP_READY、INITIALIZED或SECURED，这些状态转换在ISD下将触发 <br>
	 * 在Application Provider Security Domain之间关联的Security
	 * Domains状态也需要变化
	 * 
	 * @param p1
	 * @param p2
	 * @param aidIfNeed
	 *            根据P1 bit8指定：假如第8位为1,需要指定。为0,则不需要指定
	 * @return
	 */
	public static final String setStatus(byte p1, byte p2, String aidIfNeed) {
		return CrbUtil.ba2HexString(setStatus(p1, p2, CrbUtil.hexString2Ba(aidIfNeed)));
	}

	/**
	 * 更改卡内容的Life Cycle状态 当更改ISD状态成为OP_READY、INITIALIZED或SECURED，这些状态转换在ISD下将触发 <br>
	 * 在Application Provider Security Domain之间关联的Security
	 * Domains状态也需要变化
	 * 
	 * @param p1
	 * @param p2
	 * @param aidIfNeed
	 *            根据P1 bit8指定：假如第8位为1,需要指定。为0,则不需要指定
	 * @return
	 */
	@SneakyThrows
	public static final byte[] setStatus(byte p1, byte p2, byte[] aidIfNeed) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("setStatus parameters:");
				logger.debug(StringFormat.append("p1", p1));
				logger.debug(StringFormat.append("p2", p2));
				logger.debug(StringFormat.append("aid", aidIfNeed));
			}

			// When P1 bit 8 is set an AID is required; otherwise aidIfNeed is passed to
			// setStatusApdu as it is, null or empty included.
			if (((p1 & 0x80) == 0x80) && (aidIfNeed == null || aidIfNeed.length == 0)) {
				throw new NullPointerException("aid.");
			}
			return GpApduCommand.setStatusApdu(p1, p2, aidIfNeed);
		} catch (Exception e) {
			throw new GenerateAPDUException("setStatus", e);
		}
	}

	/**
	 * 在一个安全域许可的值中存储数据
	 * 
	 * @param data
	 * @return
	 */
	public static final List<String> storeData(String data, int maxApduSize) {
		// List order is the order in which the commands must be sent.
		List<byte[]> list = storeData(CrbUtil.hexString2Ba(data), maxApduSize);
		List<String> rvlist = new ArrayList<String>(list.size());
		for (byte[] ba : list) {
			rvlist.add(CrbUtil.ba2HexString(ba));
		}
		return rvlist;
	}

	/**
	 * 在一个安全域许可的值中存储数据
	 * 
	 * @param data
	 * @return
	 */
	@SneakyThrows
	public static final List<byte[]> storeData(byte[] data, int maxApduSize) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("storeData parameters:");
				logger.debug(StringFormat.append("data", data));
				logger.debug(StringFormat.append("apduSize", maxApduSize));
			}

			// Unlike load, which throws IllegalArgumentException, empty data here raises a
			// NullPointerException; both end wrapped in GenerateAPDUException.
			if (data == null || (data.length == 0)) {
				throw new NullPointerException("data.");
			}
			if ((maxApduSize <= 0) || (maxApduSize > 255)) {
				throw new IllegalArgumentException("apduSize.");
			}

			int dataLen = data.length;
			boolean moreBlocks = true;
			List<byte[]> rvlist = new ArrayList<byte[]>(5);
			byte p1 = 0x00;
			byte p2 = 0x00;
			int offset = 0;
			// Same block cutting as load: full maxApduSize blocks, then the rest with P1 0x80, and
			// P2 counting from 0. E.g. 300 bytes with 255 give 255 (P1 00, P2 00) and 45 (P1 80,
			// P2 01). No trailing byte is added.
			while (moreBlocks) {
				int length = dataLen - offset;
				if (length > maxApduSize) {
					length = maxApduSize;
				} else {
					moreBlocks = false;
					p1 = (byte) 0x80;
				}
				rvlist.add(ApduCommand.generateAPDU(CLA_GP, INS_STORE_DATA, p1, p2, data, offset, length));
				// Adding maxApduSize rather than length gives the same offset for every full
				// block, and after the shorter last block the loop has already ended.
				offset += maxApduSize;
				p2++;
			}
			return rvlist;
		} catch (Exception e) {
			throw new GenerateAPDUException("storeData", e);
		}
	}

}
