/*
 * Builds GlobalPlatform command APDUs as byte arrays by passing a class byte, an instruction
 * constant, the caller's P1 and P2 and optional data to the inherited generateAPDU overloads. Each
 * public builder is static and keeps no state, so calls can come in any order. The protected
 * installApdu splits long install data over several commands. Any GenerateAPDUException from
 * generateAPDU passes straight to the caller.
 */
package com.mellebex.gp.apdu;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于指令的一些编码规则请参考GP规范
 */
public class GpApduCommand extends ApduCommand {
	/**
	 * CLA
	 */
	public static final byte CLA_GP						= (byte)0x80;
	
	/**
	 * INS 
	 */
	public static final byte INS_EXTERNAL_AUTHENTICATE		= (byte)0x82;
	public static final byte INS_BEGIN_RMAC_SESSION			= (byte)0x7A;
	public static final byte INS_END_RMAC_SESSION			= (byte)0x78;
	public static final byte INS_DELETE						= (byte)0xE4;
	public static final byte INS_GET_STATUS					= (byte)0xF2;
	public static final byte INS_SET_STATUS					= (byte)0xF0;
	public static final byte INS_GET_DATA					= (byte)0xCA;
	public static final byte INS_INITIALIZE_UPDATE			= (byte)0x50;
	public static final byte INS_INSTALL					= (byte)0xE6;
	public static final byte INS_LOAD						= (byte)0xE8;
	public static final byte INS_MANAGE_CHANNEL				= (byte)0x70;	
	public static final byte INS_PUT_KEY					= (byte)0xD8;
	public static final byte INS_SELECT						= (byte)0xA4;
	public static final byte INS_STORE_DATA					= (byte)0xE2;	
	
	/**
	 * 删除指令
	 */
	public static byte[] deleteApdu(byte p1, byte p2, byte[] aid) throws GenerateAPDUException{
		// The aid array goes in whole as the command data, and P1 and P2 are forwarded unchanged.
		return generateAPDU(
				CLA_GP,
				INS_DELETE,
				p1,
				p2,
				aid);
	}
	
	/**
	 * 获取数据指令
	 */
	public static byte[] getDataApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException{
		// The data array is the command body as given, and no Le argument is added.
		return generateAPDU(
				CLA_GP,
				INS_GET_DATA,
				p1,
				p2,
				data);
	}
	
	/**
	 * 获取状态指令
	 */
	public static byte[] getStatusApdu(byte p1, byte p2, byte[] searchCriteria) throws GenerateAPDUException{
		// searchCriteria is sent as the data field, and the caller picks the P1 and P2 options.
		return generateAPDU(
				CLA_GP,
				INS_GET_STATUS,
				p1,
				p2,
				searchCriteria);
	}
	
	/**
	 * 数据超过 apdu_buf_len 时分块生成安装指令，非末块的 P1 置 0x80
	 */
	protected static List<byte[]> installApdu(byte p1, byte p2, byte[] tlv, int apdu_buf_len, boolean isGenLe) throws GenerateAPDUException
	{
		// tlv must not be null. Its length alone decides between the single-command branch and the
		// split branch, and apdu_buf_len is the most data bytes one command carries.
		int length = tlv.length;
		// The capacity of 3 only sizes the list at the start, and the list grows if more blocks
		// are needed.
		List<byte[]> ret = new ArrayList<byte[]>(3);
		if(length > apdu_buf_len)
		{
			int tmp = 0;
			int offset = 0;
			// tmp holds the bytes still to send and is re-evaluated on every pass, so after the
			// loop it is the length of the final block. The loop continues while more than
			// apdu_buf_len bytes remain, and each pass takes apdu_buf_len bytes. For example, with
			// 300 bytes and apdu_buf_len 100, the blocks are 0-99 and 100-199, and then a final
			// block of 100 bytes.
			while((tmp = length - offset) > apdu_buf_len)
			{
				// Each non-final block ORs 0x80 into P1 and keeps the caller's other bits, so P1
				// 0x0C becomes 0x8C.
				ret.add((isGenLe) ?
						generateAPDU(
								CLA_GP,
								INS_INSTALL,
								(byte)(p1 | 0x80),
								p2,
								tlv,
								offset,
								apdu_buf_len,
								(byte)0x00)
						:generateAPDU(
								CLA_GP,
								INS_INSTALL,
								(byte)(p1 | 0x80),
								p2,
								tlv,
								offset,
								apdu_buf_len));
				offset += apdu_buf_len;
			}
			
			// The last block uses the caller's P1 unchanged and carries tmp bytes. For example,
			// 250 bytes with apdu_buf_len 100 gives a final block of 50 bytes at offset 200.
			ret.add((isGenLe) ?
					generateAPDU(
							CLA_GP,
							INS_INSTALL,
							p1,
							p2,
							tlv,
							offset,
							tmp,
							(byte)0x00)
					:generateAPDU(
							CLA_GP,
							INS_INSTALL,
							p1,
							p2,
							tlv,
							offset,
							tmp));
		}
		else
		{
			// This branch also covers data that exactly fills apdu_buf_len and an empty tlv,
			// giving a single command that starts at offset 0.
			ret.add((isGenLe) ?
					generateAPDU(
							CLA_GP,
							INS_INSTALL,
							p1,
							p2,
							tlv,
							0,
							tlv.length,
							(byte)0x00)
					:generateAPDU(
							CLA_GP,
							INS_INSTALL,
							p1,
							p2,
							tlv,
							0,
							tlv.length));
		}
		
		return ret;
	}
	
	/**
	 * Unlike the protected overload, this one never splits, so all of tlv goes into one command.
	 * When isGenLe is true, a trailing 0x00 Le argument is added.
	 */
	public static byte[] installApdu(byte p1, byte p2, byte[] tlv, boolean isGenLe) throws GenerateAPDUException{
		return (isGenLe) ?
				generateAPDU(
						CLA_GP,
						INS_INSTALL,
						p1,
						p2,
						tlv,
						(byte)0x00)
				:generateAPDU(
						CLA_GP,
						INS_INSTALL,
						p1,
						p2,
						tlv);
	}
	
	/**
	 * 加载指令
	 */
	public static byte[] loadApdu(byte p1, byte p2, byte[] data, boolean isGenLe) throws GenerateAPDUException{
		// Le handling matches installApdu: 0x00 is added only when isGenLe is true.
		return (isGenLe) ?
				generateAPDU(
						CLA_GP,
						INS_LOAD,
						p1,
						p2,
						data,
						(byte)0x00)
				:generateAPDU(
						CLA_GP,
						INS_LOAD,
						p1,
						p2,
						data);
	}
	
	/**
	 * p1 为 0x00 时打开逻辑通道（Le 为 0x01），否则不带 Le
	 */
	public static byte[] manageChannel(byte p1, byte p2) throws GenerateAPDUException{
		byte[] ret;
		// With P1 0x00, Le 0x01 lets the card return the one-byte number of the channel it opened.
		if((byte)0x00 == p1){
			ret = generateAPDU(
					CLA_GP,
					INS_MANAGE_CHANNEL,
					p1,
					p2,
					(byte)0x01);
		}
		else
			ret = generateAPDU(
					CLA_GP,
					INS_MANAGE_CHANNEL,
					p1,
					p2);
	
		return ret;
	}
	
	/**
	 * 写入密钥指令
	 */
	public static byte[] putKeyApdu(byte p1, byte p2, byte[] key_info) throws GenerateAPDUException{
		// key_info is passed through unchanged as the command data.
		return generateAPDU(
				CLA_GP,
				INS_PUT_KEY,
				p1,
				p2,
				key_info);
	}
	
	/**
	 * 选择指令
	 */
	public static byte[] selectApdu(byte p1, byte p2, byte[] aid) throws GenerateAPDUException{
		// SELECT uses class byte 0x00 rather than CLA_GP.
		return generateAPDU(
				(byte)0x00,
				INS_SELECT,
				p1,
				p2,
				aid);
	}
	
	/**
	 * 设置状态指令
	 */
	public static byte[] setStatusApdu(byte p1, byte p2, byte[] aid) throws GenerateAPDUException{
		return generateAPDU(
				CLA_GP,
				INS_SET_STATUS,
				p1,
				p2,
				aid);
	}
	
	/**
	 * 存储数据指令
	 */
	public static byte[] storeDataApdu(byte p1, byte p2, byte[] data) throws GenerateAPDUException{
		return generateAPDU(
				CLA_GP,
				INS_STORE_DATA,
				p1,
				p2,
				data);
	}
}
