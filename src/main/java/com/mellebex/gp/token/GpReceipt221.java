/*
 * Builds the byte strings that receipts are computed over for several card-management operations,
 * and checks a received receipt against such a string. Each builder validates its inputs and sizes
 * one array from GpUtil.getBaTotalLen plus one byte per length prefix. It copies the confirmation
 * data first, then writes each AID or parameter as a length byte followed by its bytes.
 * checkReceipt takes the output of any builder with a receipt key and compares a computed value to
 * the receipt. The only shared state is the logger, so the methods need no particular call order.
 */
package com.mellebex.gp.token;

import com.mellebex.gp.abs.GpException;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.util.Arrays;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Tool for GlobalPlatform 2.2.1 version: Receipt <br/>
 * Receipt data is the confirmation data followed by length-prefixed AIDs and parameters.
 */
public class GpReceipt221
{
	/**
	 * Shared by every method. Builders log their inputs only when debug is enabled, and
	 * checkReceipt logs any failure at error level before returning false.
	 */
	private static final Logger logger = Logger.getLogger(GpReceipt221.class);

	@SneakyThrows
	public static byte[] dataForDeleteReceipt(byte[] confirmationData, byte[] instanceOrExecutableLoadFileAid)
	{
		try
		{
			// The guard keeps the formatting of each argument off the normal path when debug
			// logging is off.
			if (logger.isDebugEnabled())
			{
				logger.debug("dataForDeleteReceipt parameters:");
				logger.debug(StringFormat.append("confirmationData", confirmationData));
				logger.debug(StringFormat.append("instanceOrExecutableLoadFileAid", instanceOrExecutableLoadFileAid));
			}

			// An empty confirmation is rejected just like null, and either way it ends up as the
			// cause of the GpException.
			if (confirmationData == null || confirmationData.length == 0) throw new NullPointerException(
					"confirmation=null");
			// AIDs must be 5 to 16 bytes inclusive, so casting the length to byte below never
			// wraps.
			if (instanceOrExecutableLoadFileAid == null || instanceOrExecutableLoadFileAid.length < 5
					|| instanceOrExecutableLoadFileAid.length > 16) throw new IllegalArgumentException(
					"instance/ExecutableLoadFileAid.");

			// The extra one is the single length prefix byte for the AID.
			byte[] t = new byte[GpUtil.getBaTotalLen(confirmationData, instanceOrExecutableLoadFileAid) + 1];

			int offset = 0;
			System.arraycopy(confirmationData, 0, t, offset, confirmationData.length);
			offset = offset + confirmationData.length;

			// The postincrement moves offset past the prefix, so the AID copy starts right after
			// it.
			t[offset++] = (byte) instanceOrExecutableLoadFileAid.length;
			System.arraycopy(instanceOrExecutableLoadFileAid, 0, t, offset, instanceOrExecutableLoadFileAid.length);

			return t;
		}
		catch (Exception ex)
		{
			throw new GpException("dataForDeleteReceipt", ex);
		}
	}

	/**
	 * Same layout as the delete data with a second length-prefixed AID: confirmation, load file
	 * AID length and bytes, then application AID length and bytes. Example: a 4-byte confirmation
	 * and two 16-byte AIDs give prefixes at indexes 4 and 21, and the application AID fills
	 * indexes 22 to 37.
	 */
	@SneakyThrows
	public static byte[] dataForInstallOrMakeSelectableReceipt(byte[] confirmationData, byte[] excutableLoadFileAid,
			byte[] applicationAid)
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("dataForInstallOrMakeSelectableReceipt parameters:");
				logger.debug(StringFormat.append("confirmationData", confirmationData));
				logger.debug(StringFormat.append("excutableLoadFileAid", excutableLoadFileAid));
				logger.debug(StringFormat.append("applicationAid", applicationAid));
			}

			if (confirmationData == null || confirmationData.length == 0) throw new NullPointerException(
					"confirmation=null");
			if (excutableLoadFileAid == null || excutableLoadFileAid.length < 5 || excutableLoadFileAid.length > 16) throw new IllegalArgumentException(
					"excutableLoadFileAid.");
			if (applicationAid == null || applicationAid.length < 5 || applicationAid.length > 16) throw new IllegalArgumentException(
					"applicationAid.");

			// Two extra bytes hold the two length prefixes.
			byte[] t = new byte[GpUtil.getBaTotalLen(confirmationData, excutableLoadFileAid, applicationAid) + 2];

			int offset = 0;
			System.arraycopy(confirmationData, 0, t, offset, confirmationData.length);
			offset = offset + confirmationData.length;

			t[offset++] = (byte) excutableLoadFileAid.length;
			System.arraycopy(excutableLoadFileAid, 0, t, offset, excutableLoadFileAid.length);
			offset = offset + excutableLoadFileAid.length;

			// The last prefix is written without advancing offset because nothing follows it, so
			// the copy targets offset + 1 instead.
			t[offset] = (byte) applicationAid.length;
			System.arraycopy(applicationAid, 0, t, offset + 1, applicationAid.length);

			return t;
		}
		catch (Exception ex)
		{
			throw new GpException("dataForInstallOrMakeSelectableReceipt", ex);
		}
	}

	/**
	 * A null AID or parameter leaves a zero length byte in its place.
	 */
	@SneakyThrows
	public static byte[] dataForRegistryUpdateReceipt(byte[] confirmationData, byte[] oldSecurityDomainAid,
			byte[] applicationAid, byte[] newSecurityDomainAid, byte[] privileges, byte[] registryUpdateParameters)
	{
		// Five length slots follow the confirmation data in a fixed order: old security domain
		// AID, application AID, new security domain AID, privileges, and registry update
		// parameters. Only privileges are bounded here; the AIDs get no length check in this
		// method.
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("dataForRegistryUpdateReceipt parameters:");
				logger.debug(StringFormat.append("confirmationData", confirmationData));
				logger.debug(StringFormat.append("oldSecurityDomainAid", oldSecurityDomainAid));
				logger.debug(StringFormat.append("applicationAid", applicationAid));
				logger.debug(StringFormat.append("newSecurityDomainAid", newSecurityDomainAid));
				logger.debug(StringFormat.append("privileges", privileges));
				logger.debug(StringFormat.append("registryUpdateParameters", registryUpdateParameters));
			}

			if (confirmationData == null || confirmationData.length == 0) throw new NullPointerException(
					"confirmation=null");
			// Privileges may be null, but otherwise they may be no longer than 3 bytes. An empty
			// array passes and gets a zero prefix.
			if (privileges != null && privileges.length > 3) throw new IllegalArgumentException("privileges.");

			// Five extra bytes reserve a prefix slot for each of the five optional fields, whether
			// or not the field is present.
			byte[] t = new byte[GpUtil.getBaTotalLen(confirmationData, oldSecurityDomainAid, applicationAid,
					newSecurityDomainAid, privileges, registryUpdateParameters) + 5];

			int offset = 0;
			System.arraycopy(confirmationData, 0, t, offset, confirmationData.length);
			offset = offset + confirmationData.length;

			// For a null field only offset moves on. The skipped slot keeps the zero that Java
			// gives every new array element, which reads as length zero.
			if (oldSecurityDomainAid != null)
			{
				t[offset++] = (byte) oldSecurityDomainAid.length;
				System.arraycopy(oldSecurityDomainAid, 0, t, offset, oldSecurityDomainAid.length);
				offset = offset + oldSecurityDomainAid.length;
			}
			else offset++;

			if (applicationAid != null)
			{
				t[offset++] = (byte) applicationAid.length;
				System.arraycopy(applicationAid, 0, t, offset, applicationAid.length);
				offset = offset + applicationAid.length;
			}
			else offset++;

			if (newSecurityDomainAid != null)
			{
				t[offset++] = (byte) newSecurityDomainAid.length;
				System.arraycopy(newSecurityDomainAid, 0, t, offset, newSecurityDomainAid.length);
				offset = offset + newSecurityDomainAid.length;
			}
			else offset++;

			if (privileges != null)
			{
				t[offset++] = (byte) privileges.length;
				System.arraycopy(privileges, 0, t, offset, privileges.length);
				offset = offset + privileges.length;
			}
			else offset++;

			// No else branch is needed because this is the final slot and nothing is written after
			// it, so the last byte simply stays zero.
			if (registryUpdateParameters != null)
			{
				t[offset] = (byte) registryUpdateParameters.length;
				System.arraycopy(registryUpdateParameters, 0, t, offset + 1, registryUpdateParameters.length);
			}

			return t;
		}
		catch (Exception ex)
		{
			throw new GpException("dataForRegistryUpdateReceipt", ex);
		}
	}

	/**
	 * Confirmation data comes first, then the load file AID and the security domain AID, each
	 * behind its own length byte. Both AIDs must be 5 to 16 bytes.
	 */
	@SneakyThrows
	public static byte[] dataForLoadReceipt(byte[] confirmationData, byte[] executeableLoadFileAid,
			byte[] securityDomainAid)
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("dataForLoadReceipt parameters:");
				logger.debug(StringFormat.append("confirmationData", confirmationData));
				logger.debug(StringFormat.append("executeableLoadFileAid", executeableLoadFileAid));
				logger.debug(StringFormat.append("securityDomainAid", securityDomainAid));
			}

			if (confirmationData == null || confirmationData.length == 0) throw new NullPointerException(
					"confirmation=null");
			if (executeableLoadFileAid == null || executeableLoadFileAid.length < 5
					|| executeableLoadFileAid.length > 16) throw new IllegalArgumentException("executeableLoadFileAid.");
			if (securityDomainAid == null || securityDomainAid.length < 5 || securityDomainAid.length > 16) throw new IllegalArgumentException(
					"securityDomainAid.");

			// Two bytes hold the two length prefixes.
			byte[] t = new byte[GpUtil.getBaTotalLen(confirmationData, executeableLoadFileAid, securityDomainAid) + 2];

			int offset = 0;
			System.arraycopy(confirmationData, 0, t, offset, confirmationData.length);
			offset = offset + confirmationData.length;

			t[offset++] = (byte) executeableLoadFileAid.length;
			System.arraycopy(executeableLoadFileAid, 0, t, offset, executeableLoadFileAid.length);
			offset = offset + executeableLoadFileAid.length;

			t[offset] = (byte) securityDomainAid.length;
			System.arraycopy(securityDomainAid, 0, t, offset + 1, securityDomainAid.length);

			return t;
		}
		catch (Exception ex)
		{
			throw new GpException("dataForLoadReceipt", ex);
		}
	}

	/**
	 * Three mandatory AIDs, each 5 to 16 bytes, follow the confirmation data in this order: old
	 * security domain, application or load file, new security domain.
	 */
	@SneakyThrows
	public static byte[] dataForExtraditionReceipt(byte[] confirmationData, byte[] oldSecurityDomainAid,
			byte[] applicationOrExecutableLoadFileAid, byte[] newSecurityDomainAid)
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("dataForExtraditionReceipt parameters:");
				logger.debug(StringFormat.append("confirmationData", confirmationData));
				logger.debug(StringFormat.append("oldSecurityDomainAid", oldSecurityDomainAid));
				logger.debug(StringFormat.append("applicationOrExecutableLoadFileAid",
						applicationOrExecutableLoadFileAid));
				logger.debug(StringFormat.append("newSecurityDomainAid", newSecurityDomainAid));
			}

			if (confirmationData == null || confirmationData.length == 0) throw new NullPointerException(
					"confirmation=null");
			if (oldSecurityDomainAid == null || oldSecurityDomainAid.length < 5 || oldSecurityDomainAid.length > 16) throw new IllegalArgumentException(
					"oldSecurityDomainAid.");
			if (applicationOrExecutableLoadFileAid == null || applicationOrExecutableLoadFileAid.length < 5
					|| applicationOrExecutableLoadFileAid.length > 16) throw new IllegalArgumentException(
					"application/ExecutableLoadFileAid.");
			if (newSecurityDomainAid == null || newSecurityDomainAid.length < 5 || newSecurityDomainAid.length > 16) throw new IllegalArgumentException(
					"newSecurityDomainAid.");

			// The extra three bytes give one length byte per AID.
			byte[] t = new byte[GpUtil.getBaTotalLen(confirmationData, oldSecurityDomainAid,
					applicationOrExecutableLoadFileAid, newSecurityDomainAid) + 3];

			int offset = 0;
			System.arraycopy(confirmationData, 0, t, offset, confirmationData.length);
			offset = offset + confirmationData.length;

			t[offset++] = (byte) oldSecurityDomainAid.length;
			System.arraycopy(oldSecurityDomainAid, 0, t, offset, oldSecurityDomainAid.length);
			offset = offset + oldSecurityDomainAid.length;

			t[offset++] = (byte) applicationOrExecutableLoadFileAid.length;
			System.arraycopy(applicationOrExecutableLoadFileAid, 0, t, offset,
					applicationOrExecutableLoadFileAid.length);
			offset = offset + applicationOrExecutableLoadFileAid.length;

			t[offset] = (byte) newSecurityDomainAid.length;
			System.arraycopy(newSecurityDomainAid, 0, t, offset + 1, newSecurityDomainAid.length);

			return t;
		}
		catch (Exception ex)
		{
			throw new GpException("dataForExtraditionReceipt", ex);
		}
	}

	/**
	 * Same three-AID layout as the extradition data, ordered load file AID, instance AID, then
	 * security domain AID.
	 */
	@SneakyThrows
	public static byte[] dataForCombinedLoadAndInstallAndMakeSelectableReceipt(byte[] confirmationData,
			byte[] executableLoadFileAid, byte[] instanceAid, byte[] securityDomainAid)
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("dataForCombinedLoadAndInstallAndMakeSelectableReceipt parameters:");
				logger.debug(StringFormat.append("confirmationData", confirmationData));
				logger.debug(StringFormat.append("executableLoadFileAid", executableLoadFileAid));
				logger.debug(StringFormat.append("instanceAid", instanceAid));
				logger.debug(StringFormat.append("securityDomainAid", securityDomainAid));
			}

			if (confirmationData == null || confirmationData.length == 0) throw new NullPointerException(
					"confirmation=null");
			if (executableLoadFileAid == null || executableLoadFileAid.length < 5 || executableLoadFileAid.length > 16) throw new IllegalArgumentException(
					"executableLoadFileAid.");
			if (instanceAid == null || instanceAid.length < 5 || instanceAid.length > 16) throw new IllegalArgumentException(
					"instanceAid.");
			if (securityDomainAid == null || securityDomainAid.length < 5 || securityDomainAid.length > 16) throw new IllegalArgumentException(
					"securityDomainAid.");

			// The extra three bytes are the prefixes for the three AIDs.
			byte[] t = new byte[GpUtil.getBaTotalLen(confirmationData, executableLoadFileAid, instanceAid,
					securityDomainAid) + 3];

			int offset = 0;
			System.arraycopy(confirmationData, 0, t, offset, confirmationData.length);
			offset = offset + confirmationData.length;

			t[offset++] = (byte) executableLoadFileAid.length;
			System.arraycopy(executableLoadFileAid, 0, t, offset, executableLoadFileAid.length);
			offset = offset + executableLoadFileAid.length;

			t[offset++] = (byte) instanceAid.length;
			System.arraycopy(instanceAid, 0, t, offset, instanceAid.length);
			offset = offset + instanceAid.length;

			t[offset] = (byte) securityDomainAid.length;
			System.arraycopy(securityDomainAid, 0, t, offset + 1, securityDomainAid.length);

			return t;
		}
		catch (Exception ex)
		{
			throw new GpException("dataForCombinedLoadAndInstallAndMakeSelectableReceipt", ex);
		}
	}

	/**
	 * @param receiptKey key whose length must be a multiple of 8
	 */
	public static boolean checkReceipt(byte[] receiptKey, byte[] data, byte[] receipt)
	{
		// Pads the data via CrbUtil.padding with the bytes 0x80 and 0. It then computes a value
		// over the padded data with Cryptographic.singleDesPlusFinal3Des, using the receipt key
		// and a new 8-byte array as the third argument. Finally it reports whether that value
		// equals the given receipt byte for byte.
		try
		{
			// Null or empty data and a bad key throw here, but the catch below turns every
			// exception into a logged error and a false result, so callers never see an exception.
			if (data == null || data.length == 0) throw new NullPointerException("data");
			// The key length must be a nonzero multiple of 8: 16 or 24 bytes pass, while 12 fails.
			if (receiptKey == null || receiptKey.length == 0 || receiptKey.length % 8 != 0) throw new IllegalArgumentException(
					"receiptKey");
			// A missing or empty receipt is simply a mismatch and is not logged.
			if (receipt == null || receipt.length == 0) return false;

			// Arrays.equals also requires equal lengths, so a receipt longer or shorter than the
			// computed value never matches.
			return Arrays.equals(
					Cryptographic.singleDesPlusFinal3Des(receiptKey, CrbUtil.padding(data, (byte) 0x80, (byte) 0, false),
							new byte[8]), receipt);
		}
		catch (Exception ex)
		{
			logger.error("checkReceipt", ex);
			return false;
		}
	}

	/**
	 * Runs four builders on fixed sample inputs and prints, for each operation, whether
	 * checkReceipt accepts the paired sample receipt under the same sample key. A validation
	 * failure in a builder throws out of main instead of printing.
	 */
	public static void main(String[] argv)
	{
		byte[] t = dataForLoadReceipt(CrbUtil.hexString2Ba("02001500"),
				CrbUtil.hexString2Ba("D1560000274545"), CrbUtil.hexString2Ba("F0000000000191452F02070100000001"));
		System.out.println("Load: "
				+ checkReceipt(CrbUtil.hexString2Ba("0123456789ABCDEFFEDCBA9876543210"), t,
						CrbUtil.hexString2Ba("BB0F4E6BB1BEBA0C")));

		t = dataForInstallOrMakeSelectableReceipt(CrbUtil.hexString2Ba("02003500"),
				CrbUtil.hexString2Ba("F0000000000190002F00000100000000"),
				CrbUtil.hexString2Ba("F0000000000090002F00000200000081"));
		System.out.println("InstallForInstall: "
				+ checkReceipt(CrbUtil.hexString2Ba("0123456789ABCDEFFEDCBA9876543210"), t,
						CrbUtil.hexString2Ba("AE9782958E605D01")));

		// Uses the same builder and AIDs as the previous step, differing only in the confirmation
		// data and the expected receipt.
		t = dataForInstallOrMakeSelectableReceipt(CrbUtil.hexString2Ba("02003600"),
				CrbUtil.hexString2Ba("F0000000000190002F00000100000000"),
				CrbUtil.hexString2Ba("F0000000000090002F00000200000081"));
		System.out.println("InstallForMakeSelectable: "
				+ checkReceipt(CrbUtil.hexString2Ba("0123456789ABCDEFFEDCBA9876543210"), t,
						CrbUtil.hexString2Ba("0FD1B35147DA458B")));

		// The delete builder takes just one AID after the confirmation data, checked against the
		// same key.
		t = dataForDeleteReceipt(CrbUtil.hexString2Ba("02003300"), CrbUtil
				.hexString2Ba("F0000000000190002F00000100000000"));
		System.out.println("Delete: "
				+ checkReceipt(CrbUtil.hexString2Ba("0123456789ABCDEFFEDCBA9876543210"), t,
						CrbUtil.hexString2Ba("B4881B09C0720451")));
	}
}
