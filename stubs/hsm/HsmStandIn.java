/*
 * Stand-in for the hardware security module (加密机) that com.mellebex.jmj.Jmj talks to. It is
 * not the device: a small TCP server on localhost that answers Jmj's commands, doing the DES and
 * 3DES (and raw RSA) work itself with keys it holds in memory: a random LMK made at start, the
 * keys stored at indexes, and an RSA key pair per index made on first use.
 *
 * Wire: each frame is a two-byte big-endian length and that many bytes, as Jmj's codec sends.
 * A reply starts with 'A' on success, or 'E' and one error byte (see the ERR_ constants).
 * Meaning of the command fields, as Jmj builds them:
 *   72 idx(2) iv(8) enc(1) type(1) len(2) data            key stored at idx
 *   71 idx(2) key(16) iv(8) enc(1) type(1) len(2) data    key ciphered under the key stored at idx
 *      type: 0 = ECB with padding, 1 = ECB without, 2 = CBC with padding, 3 = CBC without
 *      DES for an 8-byte stored key, else 3DES; the 71 key is 16 bytes, 3DES-ECB under the stored key
 *      reply: A len(2) data
 *   D112 / D114 alg(1) key len(2) data                    encrypt / decrypt, key under the LMK
 *      alg: high nibble 1 = padding, 2 = none; low nibble = key length in 8-byte units,
 *      1 = DES-CBC (zero IV), 2 or 3 = 3DES-ECB. Jmj's cipKey puts a clear key under the LMK
 *      (D108) first; without it Jmj sends a key the caller already holds under the LMK
 *   D108 len(1) type(1) key                               A len(1) key-under-LMK check-value(8)
 *   D10F len(1) idx(2) type(1) key-under-LMK              stores the key at idx; A
 *   05A0 len(1)                                           A random-key-under-LMK check-value(8)
 *   C018 uid(8) idx(2) label(8) type(1) len(2) data       raw RSA, type 1 private, else public;
 *                                                         A uid len(2) data, or E uid err
 *   B264 iv(8) enc mode pad keyType keyIdx(1) keyLen(2) ivLen(2) len(2) kLen(1) text key
 *      mode 1 = CBC, else ECB; pad 0 only; keyType 0 clear key, 1 under the LMK, 2 stored at
 *      keyIdx; reply: A chaining-value(8) text
 * Padding is 00 bytes up to a multiple of 8 (none when the data fills whole blocks); without it
 * the data's length must be a multiple of 8.
 *
 * Start: new HsmStandIn(0).start() in a test (0 = an ephemeral port, see getPort()), or
 * "java hsm.HsmStandIn PORT"; point Jmj at it with Jmj.init("localhost", port, n, debug).
 */
package hsm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HsmStandIn implements Runnable {
	public static final int ERR_NO_KEY = 0x01;
	public static final int ERR_LENGTH = 0x02;
	public static final int ERR_KEY = 0x03;
	public static final int ERR_COMMAND = 0x04;

	private final SecureRandom random = new SecureRandom();
	private final byte[] lmk = new byte[16];
	private final Map<Integer, byte[]> keys = new ConcurrentHashMap<Integer, byte[]>();
	private final Map<Integer, KeyPair> rsaKeys = new ConcurrentHashMap<Integer, KeyPair>();
	private final ServerSocket server;

	public HsmStandIn(int port) throws IOException {
		// The LMK is new on every start and stored keys live only in memory, so keys put under the
		// LMK in an earlier run fail here, unlike a device, which keeps its LMK.
		random.nextBytes(lmk);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		HsmStandIn hsm = new HsmStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("HSM stand-in on localhost:" + hsm.getPort());
		hsm.run();
	}

	public HsmStandIn start() {
		Thread t = new Thread(this, "hsm-stand-in");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "hsm-stand-in-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte[] req = new byte[in.readUnsignedShort()];
				in.readFully(req);
				byte[] reply = answer(ByteBuffer.wrap(req));
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			// dropped
		}
	}

	/** The reply to one request. */
	byte[] answer(ByteBuffer req) {
		try {
			int cmd = req.get() & 0xFF;
			if (cmd == 0x72 || cmd == 0x71) {
				return coding(req, cmd == 0x71);
			}
			int sub = req.get() & 0xFF;
			switch (cmd << 8 | sub) {
			case 0xD112:
			case 0xD114:
				return lmkCoding(req, sub == 0x12);
			case 0xD108:
				return encodeKey(req);
			case 0xD10F:
				return storeKey(req);
			case 0x05A0:
				return outKey(req);
			case 0xC018:
				return rsa(req);
			case 0xB264:
				return transform(req);
			default:
				return error(ERR_COMMAND);
			}
		} catch (HsmError e) {
			return error(e.code);
		} catch (RuntimeException e) {
			return error(ERR_LENGTH);
		}
	}

	private byte[] coding(ByteBuffer req, boolean keyGiven) {
		byte[] key = storedKey(req.getShort() & 0xFFFF);
		if (keyGiven) {
			key = crypt(false, false, key, bytes(req, 16), null);
		}
		byte[] iv = bytes(req, 8);
		boolean encrypt = req.get() == 1;
		int type = req.get();
		byte[] data = bytes(req, req.getShort() & 0xFFFF);
		return ok(shortLen(crypt(encrypt, (type & 0x02) != 0, key, (type & 0x01) == 0 ? padded(data) : data, iv)));
	}

	private byte[] lmkCoding(ByteBuffer req, boolean encrypt) {
		int alg = req.get() & 0xFF;
		byte[] key = fromLmk(bytes(req, (alg & 0x0F) * 8));
		byte[] data = bytes(req, req.getShort() & 0xFFFF);
		if (alg >> 4 != 1 && alg >> 4 != 2) {
			throw new HsmError(ERR_COMMAND);
		}
		return ok(shortLen(crypt(encrypt, (alg & 0x0F) == 1, key, alg >> 4 == 1 ? padded(data) : data, new byte[8])));
	}

	private byte[] encodeKey(ByteBuffer req) {
		int len = req.get() & 0xFF;
		req.get();
		byte[] key = checkKey(bytes(req, len));
		return ok(new byte[] { (byte) len }, crypt(true, false, lmk, key, null), checkValue(key));
	}

	private byte[] storeKey(ByteBuffer req) {
		int len = req.get() & 0xFF;
		int index = req.getShort() & 0xFFFF;
		req.get();
		keys.put(index, fromLmk(bytes(req, len)));
		return ok();
	}

	private byte[] outKey(ByteBuffer req) {
		byte[] key = new byte[req.get() & 0xFF];
		random.nextBytes(key);
		checkKey(key);
		return ok(crypt(true, false, lmk, key, null), checkValue(key));
	}

	private byte[] rsa(ByteBuffer req) {
		byte[] uid = bytes(req, 8);
		int index = req.getShort() & 0xFFFF;
		bytes(req, 8);
		boolean privateKey = req.get() == 1;
		byte[] data = bytes(req, req.getShort() & 0xFFFF);
		KeyPair pair = rsaKeys.computeIfAbsent(index, i -> newRsaPair());
		BigInteger n = ((RSAPublicKey) pair.getPublic()).getModulus();
		BigInteger exp = privateKey ? ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent()
				: ((RSAPublicKey) pair.getPublic()).getPublicExponent();
		BigInteger m = new BigInteger(1, data);
		if (m.compareTo(n) >= 0) {
			return join(new byte[] { 'E' }, uid, new byte[] { ERR_LENGTH });
		}
		byte[] r = m.modPow(exp, n).toByteArray();
		int size = (n.bitLength() + 7) / 8;
		byte[] out = new byte[size];
		int copy = Math.min(r.length, size);
		System.arraycopy(r, r.length - copy, out, size - copy, copy);
		return ok(uid, shortLen(out));
	}

	private byte[] transform(ByteBuffer req) {
		byte[] iv = bytes(req, 8);
		boolean encrypt = req.get() == 1;
		boolean cbc = req.get() == 1;
		int pad = req.get();
		int keyType = req.get();
		int keyIndex = req.get() & 0xFF;
		req.getShort();
		req.getShort();
		int textLen = req.getShort() & 0xFFFF;
		int keyLen = req.get() & 0xFF;
		byte[] text = bytes(req, textLen);
		byte[] key = bytes(req, keyLen);
		if (pad != 0) {
			throw new HsmError(ERR_COMMAND);
		}
		key = keyType == 0 ? checkKey(key) : keyType == 1 ? fromLmk(key) : keyType == 2 ? storedKey(keyIndex) : null;
		if (key == null) {
			throw new HsmError(ERR_KEY);
		}
		byte[] out = crypt(encrypt, cbc, key, text, iv);
		byte[] last = encrypt ? out : text;
		return ok(Arrays.copyOfRange(last, last.length - 8, last.length), out);
	}

	private byte[] storedKey(int index) {
		byte[] key = keys.get(index);
		if (key == null) {
			throw new HsmError(ERR_NO_KEY);
		}
		return key;
	}

	private byte[] fromLmk(byte[] key) {
		return checkKey(crypt(false, false, lmk, key, null));
	}

	private byte[] checkValue(byte[] key) {
		return crypt(true, false, key, new byte[8], null);
	}

	/** 00 bytes up to a multiple of 8. */
	private static byte[] padded(byte[] data) {
		return Arrays.copyOf(data, (data.length + 7) / 8 * 8);
	}

	private static byte[] checkKey(byte[] key) {
		if (key.length != 8 && key.length != 16 && key.length != 24) {
			throw new HsmError(ERR_KEY);
		}
		return key;
	}

	/** DES for an 8-byte key, else 3DES (16 or 24 bytes); iv null or ignored for ECB. */
	private static byte[] crypt(boolean encrypt, boolean cbc, byte[] key, byte[] data, byte[] iv) {
		checkKey(key);
		if (data.length == 0 || data.length % 8 != 0) {
			throw new HsmError(ERR_LENGTH);
		}
		try {
			boolean des = key.length == 8;
			byte[] k = des ? key : key.length == 24 ? key : join(key, Arrays.copyOf(key, 8));
			String alg = des ? "DES" : "DESede";
			Cipher c = Cipher.getInstance(alg + (cbc ? "/CBC/NoPadding" : "/ECB/NoPadding"));
			int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (cbc) {
				c.init(mode, new SecretKeySpec(k, alg), new IvParameterSpec(iv));
			} else {
				c.init(mode, new SecretKeySpec(k, alg));
			}
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new HsmError(ERR_KEY);
		}
	}

	private static KeyPair newRsaPair() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(ByteBuffer req, int len) {
		byte[] b = new byte[len];
		req.get(b);
		return b;
	}

	private static byte[] shortLen(byte[] data) {
		return join(new byte[] { (byte) (data.length >> 8), (byte) data.length }, data);
	}

	private static byte[] ok(byte[]... parts) {
		return join(new byte[] { 'A' }, join(parts));
	}

	private static byte[] error(int code) {
		return new byte[] { 'E', (byte) code };
	}

	private static byte[] join(byte[]... parts) {
		int len = 0;
		for (byte[] p : parts) {
			len += p.length;
		}
		byte[] all = new byte[len];
		len = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, all, len, p.length);
			len += p.length;
		}
		return all;
	}

	private static class HsmError extends RuntimeException {
		final int code;

		HsmError(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}
}
