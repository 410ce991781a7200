package com.mellebex.tools.security;

import com.mellebex.util.CrbUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

/**
 * 加密实用类
 * <p>
 * 此类简化DES、3DES、SHA1、RSA等加密操作.
 * </p>
 */
public class Cryptographic
{
	/** 日志记录器. */
	private final static Logger logger = Logger.getLogger(Cryptographic.class);

	/**
	 * DES算法
	 * 
	 * @param mode
	 *            DES算法操作模式,Cipher.DECRYPT_MODE 或Cipher.ENCRYPT_MODE.
	 * @param key
	 *            密钥.
	 * @param src
	 *            要加密或解密的源.
	 * @return 加密或解密后的数据.
	 */
	public static final byte[] des(byte[] key, byte[] src, int mode, String chainMode, String paddingMode, byte[] factor)
	{
		try
		{
			DESKeySpec dks = new DESKeySpec(key); // 加密密钥
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks); // 用SecretKey对象创建密钥
			Cipher cipher = null;// 空加密器

			// Any chainMode other than "CBC", null included, means ECB. CBC needs factor as an
			// 8-byte IV, DESKeySpec uses the first 8 key bytes and rejects shorter keys, and
			// NoPadding needs src in whole 8-byte blocks.
			if (chainMode != null && chainMode.equals("CBC"))
			{
				String padding = (paddingMode == null) ? "NoPadding" : paddingMode;

				cipher = Cipher.getInstance("DES/CBC/" + padding);
				IvParameterSpec params = new IvParameterSpec(factor);
				cipher.init(mode, securekey, params);
			}
			else
			{
				String padding = (paddingMode == null) ? "NoPadding" : paddingMode;

				cipher = Cipher.getInstance("DES/ECB/" + padding);
				cipher.init(mode, securekey); // 初始化Cipher对象
			}

			return cipher.doFinal(src); // 现加密或解密DES算法. 结束加密	
		}
		catch (Exception e)
		{
			// Thrown through rethrow, so the checked CrbAlgorithmException escapes although this
			// method declares no throws clause.
			throw rethrow(new CrbAlgorithmException("des", e));
		}
	}

	/**
	 * 对数据执行3DES CBC 加密(不填充).
	 * 
	 * @param key
	 *            密钥.
	 * @param src
	 *            要加密的源.
	 * @param factor
	 *            加密因子.
	 * @return 加密后的数据.
	 */
	public static byte[] encryptBy3DesCbcNopading(byte[] key, byte[] src, byte[] factor)
	{
		return tripleDes(key, src, Cipher.ENCRYPT_MODE, "CBC", "NoPadding", factor);
	}

	/**
	 * 对数据执行3DES ECB 加密(不填充).
	 * 
	 * @param key
	 *            密钥.
	 * @param src
	 *            要加密的源.
	 * @return 加密后的数据.
	 */
	public static final byte[] encryptBy3DesEcbNopading(byte[] key, byte[] src)
	{
		return tripleDes(key, src, Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
	}

	/**
	 * 对数据执行DES CBC 加密(不填充).
	 * 
	 * @param key
	 *            密钥.
	 * @param src
	 *            要加密的源.
	 * @param factor
	 *            加密因子.
	 * @return 加密后的数据.
	 */
	public static final byte[] encryptByDesCBCNopading(byte[] key, byte[] src, byte[] factor)
	{
		return des(key, src, Cipher.ENCRYPT_MODE, "CBC", "NoPadding", factor);
	}

	/**
	 * 密钥和加密因子的长度必须是8的倍数, SrcData为要加密的数据，它的长度必须是8的倍数.<br>
	 * 伪码描述如下：
	 * <p>
	 * Factor = 加密因子；<br>
	 * Key = 密钥；<br>
	 * For（i：1 => I => Length（SrcData） / 8 ）<br>
	 * {<br>
	 * Current_Block = 取SrcData从（i-1）*8到i*8 - 1的8个字节；<br>
	 * Block0 = Current_Block XOR Factor；<br>
	 * Factor = 3DES(Block0，Key)；<br>
	 * }；<br>
	 * </p>
	 * 
	 * @param key
	 *            密钥.
	 * @param srcData
	 *            要加密的8的倍数个字节.
	 * @param factor
	 *            加密因子.
	 * @return 加密后的数据.
	 */
	public static final byte[] fullTripleDes(byte[] key, byte[] srcData, byte[] factor) throws CrbAlgorithmException
	{
		try
		{
			// A null or empty factor means a zero IV. With no whole block, the factor array itself
			// is returned.
			byte[] chainValue = factor;
			if (chainValue == null || chainValue.length == 0)
				chainValue = new byte[8];

			byte[] currentBlock = new byte[8]; // 当前块
			// Bytes past the last whole 8-byte block are ignored.
			int totalBlockCount = srcData.length >>> 3; // totalBlockCount = srcData.length / 8

			for (int i = 0; i < totalBlockCount; i++)
			{
				System.arraycopy(srcData, i << 3, currentBlock, 0, 8); // 取当前块

				// Each block is encrypted with the previous output as IV, so the result is the
				// last CBC ciphertext block over srcData.
				chainValue = encryptBy3DesCbcNopading(key, currentBlock, chainValue);
			}
			return chainValue;
		}
		catch (Exception e)
		{
			throw new CrbAlgorithmException("fullTripleDes", e);
		}
	}

	public static void main(String[] args)
	{
		// DESKeySpec uses only the first 8 of the 16 key bytes, and the 48 data bytes fit
		// NoPadding.
		byte[] ba = encryptByDesCBCNopading(CrbUtil.hexString2Ba("000D5C402E2093CE64C376376846BC3D"), CrbUtil
				.hexString2Ba("00331512210011B0000200000000020000E000001862168202412183022F0B8A01058B032F0601800200048800000000"),
				new byte[8]);
		System.out.println(CrbUtil.ba2HexString(ba));
	}

	/**
	 * SHA1算法
	 * 
	 * @param src
	 *            待计算摘要的数据.
	 * @return 20个字节的摘要数据.
	 */
	public static final byte[] messageDigestBySHA1(byte[] src) throws CrbAlgorithmException
	{
		try
		{
			// Empty input is rejected too, though SHA-1 is defined for it. The
			// NullPointerException ends up as the cause of a CrbAlgorithmException.
			if (src == null || src.length == 0)
				throw new NullPointerException("data.");

			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(src);
			return md.digest();
		}
		catch (Exception e)
		{
			throw new CrbAlgorithmException("messageDigestBySHA1", e);
		}
	}

	/**
	 * pboc算法
	 * 
	 * @param key
	 *            密钥.
	 * @param srcData
	 *            需要执行加密的数据.
	 * @return 加密后的数据.
	 */
	public static final byte[] pboc(byte[] key, byte[] srcData) throws CrbAlgorithmException
	{
		return pboc(key, srcData, (byte) 0x20);
	}

	/**
	 * pboc算法
	 * 
	 * @param key
	 *            密钥.
	 * @param srcData
	 *            需要执行加密的数据.
	 * @param flag
	 *            未使用.
	 * @return 加密后的数据.
	 */
	public static final byte[] pboc(byte[] key, byte[] srcData, byte flag) throws CrbAlgorithmException
	{
		try
		{
			byte[] retData = new byte[16];

			// Pads a copy, so the inversion below cannot alter the caller's array. The padded
			// block must be a multiple of 8 bytes for ECB NoPadding.
			byte[] block = CrbUtil.padding(srcData.clone(), (byte) 0x20, (byte) 0x20, false); // 填充
			byte[] encData1 = encryptBy3DesEcbNopading(key, block);
			// Only the first 8 bytes of each pass are kept, giving 16 bytes from two passes.
			System.arraycopy(encData1, 0, retData, 0, 8);
			// 前8个字节按位取反
			for (int i = 0; i < 8; i++)
				block[i] = (byte) ((block[i]) ^ 0xFF);

			// The second pass encrypts the block with its first 8 bytes inverted.
			byte[] encData2 = encryptBy3DesEcbNopading(key, block);
			System.arraycopy(encData2, 0, retData, 8, 8);

			return retData;
		}
		catch (Exception e)
		{
			throw new CrbAlgorithmException("pboc", e);
		}
	}

	/**
	 * PKCS#1 v1.5的填充算法，该函数利用消息和需要输出的字节长度作参数，返回填充后的字节。
	 * 
	 * @param srcData
	 *            数据.
	 * @param emLen
	 *            需要输出的字节宽度.
	 */
	public static final byte[] rsa_pkcs1_v1_5_Padding(byte[] srcData, int emLen) throws CrbAlgorithmException
	{
		// DER prefix of a SHA-1 DigestInfo; with the 20-byte hash, T is 35 bytes.
		byte[] sha1_oid = new byte[] { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14 };
		byte[] hash_of_m = messageDigestBySHA1(srcData);
		int tLen = sha1_oid.length + hash_of_m.length;
		byte[] t = new byte[tLen];
		int offset = 0;
		System.arraycopy(sha1_oid, 0, t, offset, sha1_oid.length);
		offset += sha1_oid.length;
		System.arraycopy(hash_of_m, 0, t, offset, hash_of_m.length);
		// At least 8 bytes of 0xFF padding are required, so emLen must be at least 46. This
		// unchecked exception is not wrapped.
		if (emLen < tLen + 11)
		{
			throw new IllegalArgumentException("emLen.");
		}

		int psLen = emLen - tLen - 3;
		byte[] ps = new byte[psLen];
		for (int i = 0; i < psLen; i++)
		{
			ps[i] = (byte) 0xFF;
		}

		// Layout is 00 01 PS 00 T; e.g. emLen 128 gives 90 bytes of 0xFF.
		byte[] em = new byte[3 + psLen + tLen];
		em[0] = 0x00;
		em[1] = 0x01;
		System.arraycopy(ps, 0, em, 2, psLen);
		em[psLen + 2] = 0x00;
		System.arraycopy(t, 0, em, psLen + 3, tLen);
		return em;
	}

	/**
	 * RSA签名
	 * 
	 * @param src
	 *            要签名的数据.
	 * @param privateKey
	 *            16进制私钥.
	 * @param modulus
	 *            16进制模.
	 * @return 签名, 密钥长度与签名长度相同.
	 */
	public static final byte[] signatue(byte[] src, String privateKey, String modulus) throws CrbAlgorithmException
	{
		try
		{
			// Both strings are parsed as hexadecimal; the key is given as modulus and private
			// exponent only.
			RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(new BigInteger(modulus, 16), new BigInteger(privateKey, 16));

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privKey = keyFactory.generatePrivate(privateKeySpec);

			// SHA1withRSA hashes src itself, so pass raw data, not a digest.
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privKey);
			signature.update(src);
			return signature.sign();
		}
		catch (Exception e)
		{
			throw new CrbAlgorithmException("signatue", e);
		}
	}

	/**
	 * 密钥和加密因子的长度必须是8的倍数, srcData为要加密的数据，它的长度必须是8的倍数.<br>
	 * 伪码描述如下：
	 * <p>
	 * Key1 = 左8个字节密钥(密钥中第1至8个字节)；<br>
	 * Factor = 加密因子；<br>
	 * For（i：1 => i => Length（srcData） / 8 - 1）<br>
	 * {<br>
	 * Current_Block = 取srcData从（i – 1） * 8至i * 8 - 1的8个字节<br>
	 * Block1 = Current_Block异或Factor<br>
	 * Factor = DES（Block1，Key1）<br>
	 * }<br>
	 * 最后一个数据块，取得数据的最后8个字节, Final_Block = srcData的最后8个字节<br>
	 * Block3 = Final_Block 异或 Factor<br>
	 * Encrypt_Data = 3DES（Block3，Key）<br>
	 * </p>
	 * 
	 * @param key
	 *            密钥数据.
	 * @param srcData
	 *            要加密的数据.
	 * @param factor
	 *            长度必须是8的倍数个字节的加密因子.
	 * @return 加密后的数据.
	 */
	public static final byte[] singleDesPlusFinal3Des(byte[] key, byte[] srcData, byte[] factor) throws CrbAlgorithmException
	{
		try
		{
			byte[] chainValue = factor;
			if (chainValue == null || chainValue.length == 0)
				chainValue = new byte[8];

			byte[] currentBlock = new byte[8]; // 当前块
			byte[] fKey = new byte[8]; // 单密钥

			// The single-DES steps use only the first 8 key bytes. The key and srcData must each
			// be at least 8 bytes.
			System.arraycopy(key, 0, fKey, 0, 8);

			// All blocks but the last go through single DES CBC; e.g. 24 bytes gives two DES
			// steps, then 3DES on bytes 16 to 23.
			int totalBlockCount = (srcData.length >>> 3) - 1; // totalBlockCount = srcData.length / 8 - 1

			for (int i = 0; i < totalBlockCount; i++)
			{
				System.arraycopy(srcData, i << 3, currentBlock, 0, 8); // 取当前块

				chainValue = encryptByDesCBCNopading(fKey, currentBlock, chainValue);
			}

			// 处理最后一个块
			System.arraycopy(srcData, srcData.length - 8, currentBlock, 0, 8);
			// The last block is XORed with the chain value and encrypted with the full key; a
			// 16-byte key acts as K1,K2,K1.
			return encryptBy3DesCbcNopading(key, currentBlock, chainValue);
		}
		catch (Exception e)
		{
			throw new CrbAlgorithmException("singleDesPlusFinal3Des", e);
		}
	}

	/**
	 * 3DES算法
	 * 
	 * @param mode
	 *            DES算法操作模式,Cipher.DECRYPT_MODE 或Cipher.ENCRYPT_MODE.
	 * @param key
	 *            要执行加密或解密的密钥.
	 * @param src
	 *            要加密或解密的源.
	 * @return 加密或解密后的数据.
	 */
	public static final byte[] tripleDes(byte[] key, byte[] src, int mode, String chainMode, String paddingMode, byte[] factor)
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("source:");
				logger.debug("key length:" + key.length);
				logger.debug("data:" + CrbUtil.ba2HexString(src));
			}
			// Empty keys and keys that are not a multiple of 8 are rejected, and this exception is
			// wrapped like any other failure.
			if (key.length % 8 != 0 || key.length == 0)
				throw new IllegalArgumentException("Key and factor's length must be multiple of 8 and not equal 0! ");

			byte[] cipherKey = new byte[24];
			// An 8-byte key becomes K,K,K, so the result equals single DES.
			if (key.length == 8)
			{
				System.arraycopy(key, 0, cipherKey, 0, 8);
				System.arraycopy(key, 0, cipherKey, 8, 8);
				System.arraycopy(key, 0, cipherKey, 16, 8);
			}
			else if (key.length == 16)
			{
				// A 16-byte key becomes K1,K2,K1.
				System.arraycopy(key, 0, cipherKey, 0, 16);
				System.arraycopy(key, 0, cipherKey, 16, 8);
			}
			else
			{
				// 24 bytes are used as is; longer keys that are multiples of 8 are cut to their
				// first 24 bytes.
				System.arraycopy(key, 0, cipherKey, 0, 24);
			}

			DESedeKeySpec dks = new DESedeKeySpec(cipherKey);
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey securekey = keyFactory.generateSecret(dks); // 用SecretKey对象创建密钥
			Cipher cipher = null;// 空加密器

			if (chainMode != null && chainMode.equals("CBC"))
			{
				String padding = (paddingMode == null) ? "NoPadding" : paddingMode;

				cipher = Cipher.getInstance("DESede/CBC/" + padding);
				// CBC needs an 8-byte factor; null fails here and is wrapped.
				IvParameterSpec params = new IvParameterSpec(factor);
				cipher.init(mode, securekey, params);
			}
			else
			{
				String padding = (paddingMode == null) ? "NoPadding" : paddingMode;

				cipher = Cipher.getInstance("DESede/ECB/" + padding);
				cipher.init(mode, securekey); // 初始化Cipher对象
			}

			return cipher.doFinal(src); // 现加密或解密3DES算法. 结束加密	
		}
		catch (Exception e)
		{
			throw rethrow(new CrbAlgorithmException("tripleDes", e));
		}
	}

	/**
	 * RSA验证签名
	 * 
	 * @param src
	 *            要签名的数据.
	 * @param signature
	 *            用密钥加密后的签名
	 * @param modulus
	 *            16进制模.
	 * @param publicKey
	 *            16进制公钥
	 * 
	 * @return 签名是否有效
	 */
	public static final boolean verify(byte[] src, byte[] signature, String modulus, String publicKey) throws CrbAlgorithmException
	{
		try
		{
			// A non-matching signature returns false, while malformed hex or key values raise
			// CrbAlgorithmException.
			RSAPublicKeySpec pubicKeySpec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(publicKey, 16));

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(pubicKeySpec);

			Signature s = null;
			s = Signature.getInstance("SHA1withRSA");
			s.initVerify(pubKey);
			s.update(src);
			return s.verify(signature);
		}
		catch (Exception e)
		{
			throw new CrbAlgorithmException("verify", e);
		}
	}

	/**
	 * 不声明地抛出受检异常.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, and T is inferred as RuntimeException at call
		// sites, so a checked exception leaves without a throws clause. This never returns; the
		// return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
