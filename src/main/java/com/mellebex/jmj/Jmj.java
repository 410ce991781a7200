/*
 * Sends hex-encoded commands to a TCP server through a static pool of Apache MINA connectors, and
 * parses the hex replies by fixed offsets. init() builds up to num Jmj instances, each with its
 * own NioSocketConnector, and keeps them in the static connectors list. Each public static
 * operation builds a request string and passes it to sendRandom(), which picks one pooled instance
 * whose request() opens a fresh session, writes through CodecFactory's framing, and polls a
 * one-slot array that ReplyHandler fills. init() must run before any operation, or sendRandom()
 * yields null and the operation returns null; destroy() empties the pool.
 */
package com.mellebex.jmj;

import java.net.InetSocketAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.mellebex.util.CrbUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Jmj {
	/**
	 * Number of opened connectors and the bound for random.nextInt; while it is zero, nextInt
	 * throws and sendRandom catches that.
	 */
	private static int sessionCount = 0;
	private static List<Jmj> connectors = null;
	private static Random random = null;
	
	private String host = null;
	private int port = 6666;
	private boolean debug = false;
	
	public Jmj(String host,int port,boolean debug) {
		this.host = host;
		this.port = port;
		this.debug = debug;
	}
	
	/**
	 * Reads two hex digits per byte, so an odd trailing digit is ignored: "0A1" gives {0x0A}. A
	 * bad digit is swallowed and the partly filled array is returned; a null input throws before
	 * allocation and yields null.
	 */
	private static byte[] hexToBytes(String hex) {
		byte[] result = null;
		try {
			int len = hex.length()/2;
			result = new byte[len];
			for(int i=0; i<len; i++) {
				result[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i+2),16);
			}
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Right-pads with '0' or truncates to byteCoutn*2 characters, then upper-cases: ("ab",2) gives
	 * "AB00", (null,8) gives sixteen zeros, and a count of 0 gives "".
	 */
	private static String padHex(String hex,int byteCoutn) {
		if(hex==null) hex = "";
		int len = byteCoutn*2;
		try {
			if(hex.length()<len) {
				while (hex.length() < len) {
					hex = hex + "0";
				}
			}else if(hex.length()>len) {
				hex = hex.substring(0,len);
			}
		}catch(Exception e) {
		}
		return hex.toUpperCase();
	}
	
	/**
	 * Decodes bytes up to the first zero byte with the platform charset, so "41" becomes "A".
	 * Every reply parser uses it on the first byte and treats "A" as success.
	 */
	private static String hexToText(String hex) {
		String result = "";
		try {
			byte[] bytes = hexToBytes(hex);
			int end = 0;
			for(end=0; end<bytes.length; end++) {
				if(0==bytes[end]) break;
			}
			result = new String(bytes, 0, end);
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Works on a key held by the server under keyIndex. The mode flags map to encType as: no CBC
	 * with padding 0, no CBC without padding 1, CBC with padding 2, CBC without padding 3; the
	 * initial 0x01 is overwritten on every path.
	 */
	public static String[] coding(int keyIndex,boolean inEncrypt,boolean useCbc,boolean padding,String data) {
		int encType = 0x01;
		if(useCbc) {
			encType = padding ? 2 : 3;
		}else {
			encType = padding ? 0 : 1;
		}
		
		String[] result = null;
		try {
			// Request is command "72", 2-byte key index (100 becomes "0064"), 8 zero bytes, 1-byte
			// direction, 1-byte encType, 2-byte data length in bytes, then the data.
			String requestData = "72";
			requestData+=toHex(keyIndex,2);
			requestData+=padHex(null,8);
			requestData+=toHex(inEncrypt ? 1 : 0,1);
			requestData+=toHex(encType,1);
			requestData+=toHex(data.length()/2,2);
			requestData+=padHex(data,data.length()/2);
			String responseData = sendRandom(requestData);
			if(responseData!=null) {
				// A success reply is flag, 2-byte length, and that many bytes: length "0010"
				// returns characters 6 to 38. Any other flag returns the one-byte code at
				// characters 2 to 4.
				String flag = hexToText(responseData.substring(0,2));
				if(flag.equals("A")) {
					int strLen = Integer.parseInt(responseData.substring(2,6), 16);
					int strend = 6 + strLen*2;
					result = new String[] {flag,responseData.substring(6,strend)};
				}else {
					result = new String[] {flag,responseData.substring(2,4)};
				}
			}
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Same layout as the key-index variant, but with command "71" and a 16-byte key field after
	 * the index, padded or cut to 32 hex characters.
	 */
	public static String[] coding(int keyIndex,boolean inEncrypt,boolean useCbc,boolean padding,String key,String data) {
		int encType = 0x01;
		if(useCbc) {
			encType = padding ? 2 : 3;
		}else {
			encType = padding ? 0 : 1;
		}
		
		String[] result = null;
		try {
			String requestData = "71";
			requestData+=toHex(keyIndex,2);
			requestData+=padHex(key,16);
			requestData+=padHex(null,8);
			requestData+=toHex(inEncrypt ? 1 : 0,1);
			requestData+=toHex(encType,1);
			requestData+=toHex(data.length()/2,2);
			requestData+=padHex(data,data.length()/2);
			String responseData = sendRandom(requestData);
			if(responseData!=null) {
				String flag = hexToText(responseData.substring(0,2));
				if(flag.equals("A")) {
					int strLen = Integer.parseInt(responseData.substring(2,6), 16);
					int strend = 6 + strLen*2;
					result = new String[] {flag,responseData.substring(6,strend)};
				}else {
					result = new String[] {flag,responseData.substring(2,4)};
				}
			}
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Sends the key inline. When inEncrypt is false, data is right-padded with '0' to a multiple
	 * of 16 hex characters (8 bytes).
	 */
	public static String[] coding(boolean inEncrypt,boolean useCbc,boolean padding,boolean cipKey,String key,String data) {
		String[] result = null;
		try {
			if(!inEncrypt) {
				while ((data.length() % 16) != 0) {
					data = data + "0";
				}
			}
			// With cipKey set, the key is first run through encodeKey; only an "A" reply replaces
			// it, otherwise the given key is used unchanged.
			if(cipKey) {
				String[] dec = encodeKey(key);
				if(dec!=null&&"A".equals(dec[0])) {
					key = dec[1];
				}
			}
			while ((key.length()%16)!=0) {
				key = key + "0";
			}
			// choose key length and algorithm code from the key size and mode; CBC always uses an 8-byte key
			int length = 0;
			int alg = 0;
			// An 8-byte key without CBC is doubled to 16 bytes, and 16- or 24-byte keys under CBC
			// are cut to their first 8 bytes. For example, a 24-byte key, no CBC, with padding
			// gives length 24 and alg 19. Any other key size, such as 32 bytes, leaves alg at 0.
			if(key.length()/2==8) {
				if(useCbc) {
					if(padding) {
						length = 8;
						alg = 17;
					}else {
						length = 8;
						alg = 33;
					}
				}else {
					if(padding) {
						length = 16;
						alg = 18;
						key += key;
					}else {
						length = 16;
						alg = 34;
						key += key;
					}
				}
			}else if(key.length()/2==16) {
				if(useCbc) {
					if(padding) {
						length = 8;
						alg = 17;
						key = key.substring(0,16);
					}else {
						length = 8;
						alg = 33;
						key = key.substring(0,16);
					}
				}else {
					if(padding) {
						length = 16;
						alg = 18;
					}else {
						length = 16;
						alg = 34;
					}
				}
			}else if(key.length()/2==24) {
				if(useCbc) {
					if(padding) {
						length = 8;
						alg = 17;
						key = key.substring(0,16);
					}else {
						length = 8;
						alg = 33;
						key = key.substring(0,16);
					}
				}else {
					if(padding) {
						length = 24;
						alg = 19;
					}else {
						length = 24;
						alg = 35;
					}
				}
			}
			
			// With alg 0 no request is sent and null is returned. The request is a 2-byte command
			// chosen by direction, 1-byte alg, the key at length bytes, a 2-byte data length, then
			// the data.
			if(alg!=0) {
				String cmd = inEncrypt ? "D112" : "D114";
				String requestData = cmd + toHex(alg,1);
				requestData+=padHex(key, length);
				requestData+=toHex(data.length()/2, 2);
				requestData+=padHex(data, data.length()/2);
				
				String responseData = sendRandom(requestData);
				
				if(responseData!=null) {
					String flag = hexToText(responseData.substring(0,2));
					if(flag.equals("A")) {
						int strLen = Integer.parseInt(responseData.substring(2,6), 16);
						int strend = 6 + strLen*2;
						result = new String[] {flag,responseData.substring(6,strend)};
					}else {
						result = new String[] {flag,responseData.substring(2,4)};
					}
				}
			}
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Left-pads to length bytes or keeps only the low-order digits: toHex(100,2) gives "0064" and
	 * toHex(0x1234,1) gives "34". Negative values arrive as eight two's-complement digits, so
	 * toHex(-1,1) gives "FF".
	 */
	private static String toHex(int value,int length) {
		int len = length*2;
		String result = "";
		try {
			result = Integer.toHexString(value);
			if(result.length()<len) {
				while (result.length() < len) {
					result = "0" + result;
				}
			}else if(result.length()>len) {
				int start = result.length() - len;
				result = result.substring(start);
			}
		}catch(Exception e) {
		}
		return result.toUpperCase();
	}
	
	/**
	 * Resets the counters before closing, so sendRandom fails fast during teardown. One connector
	 * failing to close does not stop the rest. init() calls this both first and on failure.
	 */
	public static void destroy() {
		sessionCount = 0;
		random = null;
		try {
			if(connectors!=null) {
				for(Jmj connector : connectors) {
					try {
						connector.close();
					}catch(Exception e) {
					}
				}
				connectors.clear();
			}
		}catch(Exception e) {
		}
		connectors = null;
	}
	
	/**
	 * Opens one session per call and closes it afterwards. Any failure, including interruption,
	 * leaves the result null.
	 */
	private String request(String data) {
		String result = null;
		IoSession session = null;
		try {
			ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
			future.awaitUninterruptibly();
			session = future.getSession();
			if(session!=null) {
				String[] list = new String[1];
				// The per-session "list" attribute is the hand-off slot for the reply: the caller
				// polls element 0, which ReplyHandler fills when the reply arrives.
				session.setAttribute("list", list);
				session.write(data);
				
				// Waits at most 200 polls of 100 ms, about 20 seconds, then gives up with null.
				for(int i=0; i<200; i++) {
					if(list[0]!=null) break;
					Thread.sleep(100);
				}
				if(list[0]!=null) result = list[0];
			}
		}catch(Exception e) {
		}
		
		if(session!=null) {
			try {
				session.close(true);
				session.removeAttribute("list");
			}catch(Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * The key is padded to a multiple of 8 bytes and sent after "D108", a 1-byte key length and
	 * the byte 0x13. On success the reply is flag, 1-byte length, that many bytes, then 8 more
	 * bytes (characters strend to strend+16), returned as the third element.
	 */
	public static String[] encodeKey(String key) {
		try {
			while ((key.length() % 16) != 0) {
				key = key + "0";
			}
			String requestData = "D108" + toHex(key.length()/2, 1) + toHex(0x13, 1) + padHex(key, key.length()/2);
			String responseData = sendRandom(requestData);
			if(responseData!=null) {
				String flag = hexToText(responseData.substring(0,2));
				if(flag.equals("A")) {
					int strLen = Integer.parseInt(responseData.substring(2,4), 16) * 2;
					int strend = 4 + strLen;
					return new String[] {flag,responseData.substring(4,strend),responseData.substring(strend,20+strLen)};
				}else {
					return new String[] {flag,responseData.substring(2,4)};
				}
			}
		}catch(Exception e) {
		}
		return null;
	}
	
	/**
	 * Request is "C018", 8 zero bytes, 2-byte key index, RSA_Key padded or cut to 8 bytes, 1-byte
	 * keyType, 2-byte data length, then the data. Both reply branches return the 8-byte field at
	 * characters 2 to 18 as the last element. Success then has a 2-byte length and data; failure
	 * has a one-byte code at 18 to 20.
	 */
	public static String[] encodeRsa(int keyIndex,String RSA_Key,int keyType,String data,String userId) {
		String[] result = null;
		try {
			if(data==null) data = "";
			String requestData = "C018" + padHex(null, 8);
			requestData+=toHex(keyIndex,2);
			requestData+=padHex(RSA_Key, 8);
			requestData+=toHex(keyType,1);
			requestData+=toHex(data.length()/2,2);
			requestData+=padHex(data, data.length()/2);
			String responseData = sendRandom(requestData);
			if(responseData!=null) {
				String flag = hexToText(responseData.substring(0,2));
				if(flag.equals("A")) {
					String uid = responseData.substring(2,18);
					int strLen = Integer.parseInt(responseData.substring(18,22), 16) * 2;
					int strend = 22 + strLen;
					result = new String[] {flag,responseData.substring(22,strend),uid};
				}else {
					String uid = responseData.substring(2,18);
					result = new String[] {flag,responseData.substring(18,20),uid};
				}
			}
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Picks a pooled connector uniformly at random. Any failure, including an uninitialised pool,
	 * returns null.
	 */
	private static String sendRandom(String data) {
		String result = null;
		try {
			result = connectors.get(random.nextInt(sessionCount)).request(data);
		}catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * Prints "[timestamp][type]msg" to standard output.
	 */
	private static void log(String type,String msg) {
		try {
			String time = new Timestamp(System.currentTimeMillis()).toString();
			System.out.println("["+time+"]["+type+"]"+msg);
		}catch(Exception e) {
		}
	}
	
	/**
	 * num at or below zero is treated as 1. Instances whose open() fails are skipped, so success
	 * means at least one opened. open() only configures and does not connect, so an unreachable
	 * server shows up later as null replies.
	 */
	public static boolean init(String host,int port,int num,boolean debug) {
		boolean result = false;
		try {
			destroy();
			
			if(num<=0) num = 1;
			connectors = new ArrayList<Jmj>();
			for(int i=0; i<num; i++) {
				try {
					Jmj sockConn = new Jmj(host,port,debug);
					if(sockConn.open()) {
						connectors.add(sockConn);
					}
				}catch(Exception e) {
				}
			}
			
			sessionCount = connectors.size();
			if(sessionCount>0){
				random = new Random();
				result = true;
			}
		}catch(Exception e) {
		}
		if(!result) destroy();
		return result;
	}
	
	/**
	 * Shows the call order: init, one operation, destroy.
	 */
	public static void main(String[] args) {
		try {
			boolean ok = init("127.0.0.1",6666,3,false);
			if(ok) {
				String[] enc = coding(100,true,false,true, "6D6BA2419CA98E32E7D34FE963817FC1");
				System.out.println("密文密钥: "+enc[0]+" "+enc[1]);
			}
			destroy();
		}catch(Exception e) {
		}
	}
	
	/**
	 * Request is "05A0" and a 1-byte length. On success the reply holds length bytes and then 8
	 * more: length 16 returns characters 2 to 34 and 34 to 50.
	 */
	public static String[] outKey(int length) {
		try {
			String requestData = "05A0" + toHex(length, 1);
			String responseData = sendRandom(requestData);
			if(responseData!=null) {
				String flag = hexToText(responseData.substring(0,2));
				if(flag.equals("A")) {
					int strLen = length * 2;
					int strend = 2 + strLen;
					return new String[] {flag,responseData.substring(2,strend),responseData.substring(strend,18+strLen)};
				}else {
					return new String[] {flag,responseData.substring(2,4)};
				}
			}
		}catch(Exception e) {
		}
		return null;
	}
	
	/**
	 * First protects the key through encodeKey; if that does not return "A", nothing is sent and
	 * null is returned. padHex("",0) adds nothing to the request. Success returns only the flag.
	 */
	public static String[] storageKey(int index,String key) {
		try {
			String[] res = encodeKey(key);
			if(res!=null&&"A".equals(res[0])) {
				key = res[1];
				while ((key.length()%16)!=0) {
					key = key + "0";
				}
				String requestData = "D10F" + toHex(key.length()/2, 1) + toHex(index, 2) + toHex(0, 1);
				requestData += padHex(key, key.length()/2) + padHex("", 0);
				
				String responseData = sendRandom(requestData);
				
				if(responseData!=null) {
					String flag = hexToText(responseData.substring(0,2));
					if(flag.equals("A")) {
						return new String[] {flag};
					}else {
						return new String[] {flag,responseData.substring(2,4)};
					}
				}
			}
		}catch(Exception e) {
		}
		return null;
	}
	
	/**
	 * Text must be at most 512 bytes and the key 8, 16 or 24 bytes, otherwise null. Text and key
	 * are sent as given, without padding.
	 */
	public static String[] transform(int inEncrypt,int cipherBlockMode,int paddingMethod,int keyType,int keyIndex,
			int keyLength,int vectorLength,String textHex,String keyHex,String vectorHex) {
		String[] res = null;
		try {
			int textLen = textHex.length()/2;
			int keyLen = keyHex.length()/2;
			if(textLen<=512&&(keyLen==8||keyLen==16||keyLen==24)) {
				String requestData = "B264" + padHex(vectorHex, 8);
				requestData += toHex(inEncrypt,1);
				requestData += toHex(cipherBlockMode,1);
				requestData += toHex(paddingMethod,1);
				requestData += toHex(keyType,1);
				requestData += toHex(keyIndex,1);
				requestData += toHex(keyLength,2);
				requestData += toHex(vectorLength,2);
				requestData += toHex(textLen,2);
				requestData += toHex(keyLen,1);
				requestData += textHex + keyHex;
				
				String responseData = sendRandom(requestData);
				if(responseData!=null) {
					String flag = hexToText(responseData.substring(0,2));
					if(flag.equals("A")) {
						// A success reply is flag, an 8-byte vector, output of textLen bytes, and
						// then an 8-byte field only if the reply is long enough, else null.
						// Failure returns everything after the flag.
						String backVector = responseData.substring(2,18);
						
						int outLen = textLen * 2;
						String outText = responseData.substring(18,outLen + 18);
						
						int tkStart = 18 + outLen;
						String taken = responseData.length()>=tkStart+16 ? responseData.substring(tkStart,tkStart + 16) : null;
						
						res = new String[] {flag,outText,taken,backVector};
					}else {
						res = new String[] {flag,responseData.substring(2)};
					}
				}
			}
		}catch(Exception e) {
		}
		return res;
	}
	
	/**
	 * A frame on the wire is a two-byte big-endian length and that many bytes: the request is
	 * the hex text as bytes, the reply is handed on as upper-case hex text.
	 */
	private class CodecFactory implements ProtocolCodecFactory{
        /**
         * The length prefix counts decoded bytes, not hex characters.
         */
        private class Encoder extends ProtocolEncoderAdapter {
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
                byte[] data = hexToBytes((String) message);
                IoBuffer buf = IoBuffer.allocate(data.length + 2);
                buf.putShort((short) data.length).put(data).flip();
                out.write(buf);
            }
        }
        
        private class Decoder extends ProtocolDecoderAdapter {
            public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                // Bytes are kept per session until a whole frame is in.
                IoBuffer buf = (IoBuffer) session.getAttribute("frame");
                if (buf == null) {
                    buf = IoBuffer.allocate(64).setAutoExpand(true);
                    session.setAttribute("frame", buf);
                }
                buf.put(in).flip();
                // Emits every complete frame already buffered and stops at a partial one: with
                // bytes 00 03 41 42, two payload bytes are present against three declared, so it
                // waits.
                while (buf.remaining() >= 2 && buf.remaining() >= 2 + (buf.getShort(buf.position()) & 0xFFFF)) {
                    byte[] data = new byte[buf.getShort() & 0xFFFF];
                    buf.get(data);
                    out.write(CrbUtil.ba2HexString(data));
                }
                // Moves leftover bytes to the front so the next call appends after them.
                buf.compact();
            }
        }
        
        /**
         * One encoder and decoder per factory, shared by its sessions; the decoder keeps its
         * partial frames in each session's attribute, not in fields.
         */
        private ProtocolEncoder encoder;
        private ProtocolDecoder decoder;
        
        public CodecFactory(){
            decoder = new Decoder();
            encoder = new Encoder();
        }
        
        public ProtocolEncoder getEncoder(IoSession session) {
            return encoder;
        }
        
        public ProtocolDecoder getDecoder(IoSession session) {
            return decoder;
        }
    }
	
	/**
	 * A reply that arrives after request() removed the slot is dropped.
	 */
	private class ReplyHandler extends IoHandlerAdapter{
		// The reply fills the "list" slot that request() polls.
		public void messageReceived(IoSession session, Object message) {
			String[] list = (String[]) session.getAttribute("list");
			if(list!=null) list[0] = (String) message;
		}
	}
	
	/**
	 * After dispose the field is nulled, so a repeated close does nothing, and request() on this
	 * instance fails into a null result.
	 */
	public void close() {
		try {
			if(connector!=null) {
				connector.dispose();
				if(debug) log("Jmj","Close.");
			}
		}catch(Exception e) {
		}
		connector = null;
	}
	
	/**
	 * Null until open() succeeds and after close().
	 */
	private NioSocketConnector connector = null;
	
	/**
	 * Releases the connector if the instance is collected while still open.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	/**
	 * Only builds and configures the connector; each request() makes its own connection. Without a
	 * non-empty host and a positive port it returns false.
	 */
	public boolean open() {
		boolean result = false;
		try {
			if(host!=null&&host.length()>0&&port>0) {
				connector = new NioSocketConnector();
				connector.getFilterChain().addLast("jmjChain", new ProtocolCodecFilter(new CodecFactory()));
				connector.setConnectTimeout(30);
				connector.setHandler(new ReplyHandler());
				result = true;
			}
		}catch(Exception e) {
		}
		if(!result) close();
		if(debug) log("Jmj","Open "+(result ? "ok" : "fail")+".");
		return result;
	}
}
