/*
 * Builds secured command packets for SMS point-to-point delivery and splits them into user-data
 * pieces. constrcutCmdTemp lays out the length, CHL, header and (when ciphering is on) zero-padded
 * data. packageCommand then computes a MAC over that packet minus its MAC slot, using
 * getAwareDataForMac, and writes it at offset 16. Only after that does it encrypt everything from
 * offset 10. packageCommandJmj follows the same steps but hands every cipher call to Jmj.coding,
 * and packageUD and packageUDJmj run one of the two and pass the packet to Packager.packageUD. The
 * header object is changed along the way: its MAC slot and padding count are set.
 */
package com.mellebex.thirdgpp.ts0348;

import com.mellebex.jmj.Jmj;
import com.mellebex.thirdgpp.ts0340.Packager;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;
import java.util.List;
import javax.crypto.Cipher;

import org.apache.log4j.Logger;

/**
 * 用来封装SMS_PP短信
 * 
 */
public class SmsPackager implements Serializable
{
	private static final Logger logger = Logger.getLogger(SmsPackager.class);

	/**
	 * Fills the header's MAC slot with macLength zero bytes and, when ciphering, zero-pads data
	 * and records the pad count. Both happen before header.toByteArray() is read, so the copied
	 * header already carries the placeholder and the count. Example: macLength 8 and 13 data bytes
	 * give (8+6+13) % 8 = 3, so 5 zero bytes are added, Pcntr is 5, and 8+6+18 = 32.
	 */
	public static byte[] constrcutCmdTemp(CommandHeader header, byte[] data, int macLength)
	{
		header.setRc_cc_ds(new byte[macLength]);

		int pp = 0;
		if (header.getCiphering())
		{
			/*
			 * 所有的数据块均被加密
			 */
			pp = (macLength + 6 + data.length) % 8;
			if (pp != 0)
			{
				// 填充的字节数
				pp = 8 - pp;
				header.setPcntr((byte) pp);
				data = CrbUtil.padding(data, data.length + pp, (byte) 0);
			}
		}
		// Layout is two length bytes, one CHL byte, CHL header bytes, then data; the length field
		// excludes its own two bytes. Example: CHL 21 and 16 data bytes give 40 bytes, with length
		// field 38 (0x0026).
		int cmdLength = 1 + header.getChl() + 2/* 加上头部及两字节的长度 */+
				data.length;
		byte[] cmdTemp = new byte[cmdLength];

		int afterR5R0Cntr_5_0Pcntr = cmdLength - 2;
		cmdTemp[0] = (byte) (afterR5R0Cntr_5_0Pcntr >>> 8);// R5-R0 Cntr_5_0 Pcntr 长度
		cmdTemp[1] = (byte) (afterR5R0Cntr_5_0Pcntr & 0xFF);

		// CHL
		cmdTemp[2] = (byte) header.getChl();

		// header
		System.arraycopy(header.toByteArray(), 0, cmdTemp, 3, header.getChl());

		// data
		System.arraycopy(data, 0, cmdTemp, cmdTemp.length - data.length, data.length);

		return cmdTemp;
	}

	/**
	 * Copies the packet starting at index but leaves out the chl-13 bytes after offset 16, the
	 * slot where packageCommand later writes the MAC. It keeps the first 16 bytes, then the
	 * totalLength-1-chl data bytes after the header. Example: totalLength 38 and chl 21 give 16 +
	 * 16 = 32 bytes, with 8 dropped.
	 */
	public static byte[] getAwareDataForMac(byte[] command, int index)
	{
		int totalLength = ((0xFF & command[index]) << 8) + (0xFF & command[index + 1]);
		int chl = 0xFF & command[index + 2];
		byte[] awareData = new byte[totalLength + 2 - (chl - 13)];
		// 命令包的前16个字节
		System.arraycopy(command, index, awareData, 0, 16);

		// Command Packet Payload
		System.arraycopy(command, index + chl + 3, awareData, 16, totalLength - 1 - chl);

		return awareData;
	}

	/**
	 * 封装命令包,按头部的设置计算MAC并加密
	 * 
	 * @param header
	 * @param keyC
	 *            加密密钥
	 * @param keyD
	 *            MAC密钥
	 * @param data
	 * @param macLength
	 *            MAC长度(字节)
	 * @return 封装后的命令包
	 */
	public static byte[] packageCommand(CommandHeader header, byte[] keyC, byte[] keyD, byte[] data, int macLength)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("packageCommand parameters:");
			logger.debug(StringFormat.append("header: ", header.toString()));
			logger.debug(StringFormat.append("keyC length", keyC == null ? null : keyC.length));
			logger.debug(StringFormat.append("keyD length", keyD == null ? null : keyD.length));
			logger.debug(StringFormat.append("data: ", data));
			logger.debug(StringFormat.append("macLen: ", macLength));
		}

		byte[] commandTemp = SmsPackager.constrcutCmdTemp(header, data, macLength);
		if (header.getSecureType() == 2)
		{
			// CC,计算MAC
			byte[] afterTarCntrPcntr = SmsPackager.getAwareDataForMac(commandTemp, 0);
			afterTarCntrPcntr = CrbUtil.padding(afterTarCntrPcntr, (byte) 0x00, (byte) 0x00, false);
			if (logger.isDebugEnabled())
			{
				logger.debug("填充后敏感数据:" + CrbUtil.ba2HexString(afterTarCntrPcntr));
			}

			// DES,TripleDES
			if (header.getKidAlgorithm() == 1)
			{

				// Only KID algorithm 1 produces a MAC. Mode 0 uses single DES and modes 1 and 2
				// use triple DES, both CBC with an all-zero ICV, and the last macLength ciphertext
				// bytes become the MAC. Any other algorithm or mode leaves the zero placeholder in
				// place.
				if (header.getKidMode() == 0)
				{
					// DES
					byte[] allMac = Cryptographic.des(keyD, afterTarCntrPcntr, Cipher.ENCRYPT_MODE, "CBC", null,
							new byte[8]);
					if (logger.isDebugEnabled())
					{
						logger.debug("MAC:" + CrbUtil.ba2HexString(allMac, allMac.length - macLength, macLength));
					}

					// The MAC is kept in the header and copied to offset 16, the first byte
					// getAwareDataForMac leaves out.
					System.arraycopy(allMac, allMac.length - macLength, header.getRc_cc_ds(), 0, macLength);
					System.arraycopy(header.getRc_cc_ds(), 0, commandTemp, 16, macLength);
				}
				else if (header.getKidMode() == 1
						|| header.getKidMode() == 2)
				{
					// TripleDES CBC
					byte[] allMac = Cryptographic.tripleDes(keyD, afterTarCntrPcntr, Cipher.ENCRYPT_MODE, "CBC",
							null, new byte[8]);
					if (logger.isDebugEnabled())
					{
						logger.debug("MAC:" + CrbUtil.ba2HexString(allMac, allMac.length - macLength, macLength));
					}

					System.arraycopy(allMac, allMac.length - macLength, header.getRc_cc_ds(), 0, macLength);
					System.arraycopy(header.getRc_cc_ds(), 0, commandTemp, 16, macLength);
				}

			}

		}

		// 加密
		if (header.getCiphering())
		{
			// Encryption runs after the MAC is written, so the MAC is computed over clear data and
			// is itself encrypted, while the first 10 bytes stay clear. When CHL equals macLength
			// + 13, this region is macLength + 6 + data.length bytes, the amount constrcutCmdTemp
			// padded to a multiple of 8 as the NoPadding ciphers require.
			int end = commandTemp.length - 10;
			byte[] afterPcntr = new byte[end];

			System.arraycopy(commandTemp, 10, afterPcntr, 0, end);

			byte[] allCryptedData;
			// Only KIC algorithm 1 encrypts: mode 0 is DES CBC, mode 3 is DES ECB, and every other
			// mode is triple DES CBC, with a zero ICV for CBC. The ciphertext overwrites the
			// plaintext from offset 10.
			if (header.getKicAlgorithm() == 1)
			{
				byte[] icv = new byte[8];
				if (header.getKicMode() == 0)
				{
					// DES
					allCryptedData = Cryptographic.des(keyC, afterPcntr, Cipher.ENCRYPT_MODE, "CBC", "NoPadding",
							icv);
					System.arraycopy(allCryptedData, 0, commandTemp, 10, allCryptedData.length);
				}
				else if (header.getKicMode() != 3)
				{
					// TripleDES CBC
					allCryptedData = Cryptographic.tripleDes(keyC, afterPcntr, Cipher.ENCRYPT_MODE, "CBC",
							"NoPadding", icv);
					System.arraycopy(allCryptedData, 0, commandTemp, 10, allCryptedData.length);
				}
				else
				{
					allCryptedData = Cryptographic.des(keyC, afterPcntr, Cipher.ENCRYPT_MODE, "ECB",
							"NoPadding", null);
					System.arraycopy(allCryptedData, 0, commandTemp, 10, allCryptedData.length);
				}
			}

		}
		return commandTemp;
	}

	/**
	 * 使用Jmj封装命令包
	 * 
	 * @param header
	 * @param keyC
	 *            加密密钥
	 * @param keyD
	 *            MAC密钥
	 * @param data
	 * @param macLength
	 *            MAC长度(字节)
	 * @param registerMode
	 *            传给Jmj.coding的模式
	 * @return 封装后的命令包
	 */
	public static byte[] packageCommandJmj(CommandHeader header, byte[] keyC, byte[] keyD, byte[] data, int macLength,
			int registerMode)
	{
		// Same layout, MAC position and encryption region as packageCommand; only the cipher calls
		// differ.
		byte[] commandTemp = SmsPackager.constrcutCmdTemp(header, data, macLength);
		if (header.getSecureType() == 2)
		{
			// CC,计算MAC
			byte[] afterTarCntrPcntr = SmsPackager.getAwareDataForMac(commandTemp, 0);
			afterTarCntrPcntr = CrbUtil.padding(afterTarCntrPcntr, (byte) 0x00, (byte) 0x00, false);
			if (SmsPackager.logger.isDebugEnabled())
			{
				SmsPackager.logger.debug("填充后敏感数据:" + CrbUtil.ba2HexString(afterTarCntrPcntr));
			}

			// DES,TripleDES
			if (header.getKidAlgorithm() == 1)
			{

				if (header.getKidMode() == 0)
				{
					// DES
					byte[] allMac = null;

					// Jmj.coding receives hex key and data strings, and element 1 of its result is
					// read back as hex. The DES and triple-DES MAC branches make the same call,
					// and the third flag is false only in the ECB encryption branch.
					allMac = CrbUtil.hexString2Ba(
							Jmj.coding(registerMode, true, true, false, CrbUtil.ba2HexString(keyD), CrbUtil
									.ba2HexString(afterTarCntrPcntr))[1]);

					if (SmsPackager.logger.isDebugEnabled())
					{
						SmsPackager.logger.debug("MAC:"
								+ CrbUtil.ba2HexString(allMac, allMac.length - macLength, macLength));
					}

					System.arraycopy(allMac, allMac.length - macLength, header.getRc_cc_ds(), 0, macLength);
					System.arraycopy(header.getRc_cc_ds(), 0, commandTemp, 16, macLength);
				}
				else if (header.getKidMode() == 1
						|| header.getKidMode() == 2)
				{
					// TripleDES CBC
					byte[] allMac = null;

					allMac = CrbUtil.hexString2Ba(
							Jmj.coding(registerMode, true, true, false, CrbUtil.ba2HexString(keyD), CrbUtil
									.ba2HexString(afterTarCntrPcntr))[1]);

					if (SmsPackager.logger.isDebugEnabled())
					{
						SmsPackager.logger.debug("MAC:"
								+ CrbUtil.ba2HexString(allMac, allMac.length - macLength, macLength));
					}

					System.arraycopy(allMac, allMac.length - macLength, header.getRc_cc_ds(), 0, macLength);
					System.arraycopy(header.getRc_cc_ds(), 0, commandTemp, 16, macLength);
				}

			}

		}

		// 加密
		if (header.getCiphering())
		{
			int end = commandTemp.length - 10;
			byte[] afterPcntr = new byte[end];

			System.arraycopy(commandTemp, 10, afterPcntr, 0, end);

			byte[] allCryptedData;
			if (header.getKicAlgorithm() == 1)
			{
				if (header.getKicMode() == 0)
				{
					// DES
					allCryptedData = CrbUtil.hexString2Ba(
							Jmj.coding(registerMode, true, true, false, CrbUtil.ba2HexString(keyC), CrbUtil
									.ba2HexString(afterPcntr))[1]);
					System.arraycopy(allCryptedData, 0, commandTemp, 10, allCryptedData.length);
				}
				else if (header.getKicMode() != 3)
				{
					// TripleDES CBC
					allCryptedData = CrbUtil.hexString2Ba(
							Jmj.coding(registerMode, true, true, false, CrbUtil.ba2HexString(keyC), CrbUtil
									.ba2HexString(afterPcntr))[1]);
					System.arraycopy(allCryptedData, 0, commandTemp, 10, allCryptedData.length);
				}
				else
				{
					allCryptedData = CrbUtil.hexString2Ba(
							Jmj.coding(registerMode, true, false, false, CrbUtil.ba2HexString(keyC), CrbUtil
									.ba2HexString(afterPcntr))[1]);
					System.arraycopy(allCryptedData, 0, commandTemp, 10, allCryptedData.length);
				}
			}

		}
		return commandTemp;
	}

	/**
	 * @param header
	 * @param keyC
	 *            加密密钥
	 * @param keyD
	 *            MAC密钥
	 * @param apdu
	 *            a complete apdu
	 * @param macLength
	 *            MAC长度(字节)
	 * @param editorCharacteristic
	 *            passed on to Packager.packageUD
	 * @return 用户数据段
	 */
	public static List<byte[]> packageUD(CommandHeader header, byte[] keyC, byte[] keyD, byte[] apdu,
			int macLength, byte editorCharacteristic)
	{
		byte[] commandTemp = packageCommand(header, keyC, keyD, apdu, macLength);

		// The finished packet goes to Packager.packageUD behind the fixed two bytes parsed from
		// "7000"; packageUDJmj differs only in building the packet with packageCommandJmj.
		byte[] dcsRpiTpi = CrbUtil.hexString2Ba("7000");

		return Packager.packageUD(dcsRpiTpi, commandTemp, editorCharacteristic, false);
	}
	
	/*
	 * 使用Jmj加密
	 */
	public static List<byte[]> packageUDJmj(CommandHeader header, byte[] keyC, byte[] keyD, byte[] apdu,
			int macLength, byte editorCharacteristic,int registerMode)
	{
		byte[] commandTemp = packageCommandJmj(header, keyC, keyD, apdu, macLength,registerMode);

		byte[] dcsRpiTpi = CrbUtil.hexString2Ba("7000");

		return Packager.packageUD(dcsRpiTpi, commandTemp, editorCharacteristic, false);
	}
}
