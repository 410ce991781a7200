/*
 * Models the Transport Level TLV (tag 0x3c), whose three-byte value holds a protocol type and then
 * a two-byte port. Outbound instances are built from a protocol and a port. Inbound ones are
 * decoded from bytes and rejected unless the tag and value length match. The accessors then read
 * and write those bytes in place.
 */
package com.mellebex.etsi.ts102223;

import com.mellebex.util.CrbUtil;

/**
 * Transport Level
 * The data field is coded:
 * Byte 1:
 * bit  1-7:
 * '000 0001' – Protocol type is UDP
 * '000 0010' – Protocol type is TCP
 * 
 * Byte 2:
 * Byte 3:
 * bits  1-8:
 * Port number.
 * 
 *
 */
public class TransportLevel extends ComprehensionTLV {
	public static final byte TRANSPORT_POTOCOL_UDP	= 0x01;
	public static final byte TRANSPORT_POTOCOL_TCP	= 0x02;
	/**
	 * 构造上行的tlv
	 */
	public TransportLevel(){
		super((byte)0x3c,null);
		// The value starts as three zero bytes, so protocol and port read as 0 until the setters
		// run.
		this.v = new byte[3];
	}
	
	public TransportLevel(byte protocotType,int port){
		super((byte)0x3c,null);
		this.v = new byte[3];
		this.v[0] = protocotType;
		// The port is narrowed to two bytes by CrbUtil.long2Ba and stored in bytes 2 and 3;
		// getPort reads it back with ba2Long.
		byte[] portBs = CrbUtil.long2Ba(port,2);
		this.v[1]= portBs[0];
		this.v[2]= portBs[1];
	}
	
	/**
	 * decode 下行的data
	 * @param tlData
	 */
	public TransportLevel(byte[] tlData){
		super(tlData);
		if(this.t.length!=1){
			throw new RuntimeException("Tag value must be 60!");
		}
		
		// Masking with 0x7f drops the comprehension-required bit, so both 0x3c and 0xbc pass.
		if((this.t[0] & 0x7f) !=(byte)0x3c){
			throw new RuntimeException("Tag value must be 60!");
		}
		
		if(this.v==null || this.v.length!=3){
			throw new RuntimeException("Value field must accord with SIM/ME interface transport level! ");
		}
	}
	
	public TransportLevel(byte[] tBs,byte[] vBs){
		super(tBs,vBs);
		if(this.t.length!=1){
			throw new RuntimeException("Tag value must be 60!");
		}
		
		if((this.t[0] & 0x7f) !=(byte)0x3c){
			throw new RuntimeException("Tag value must be 60!");
		}
		
		if(this.v==null || this.v.length!=3){
			throw new RuntimeException("Value field must accord with SIM/ME interface transport level! ");
		}
	}
	
	public int getPort() {
		byte[] portBs = new byte[2];
		portBs[0] = this.v[1];
		portBs[1] = this.v[2];
		return (int) CrbUtil.ba2Long(portBs);
	}

	public byte getProtocolType() {
		return this.v[0];
	}

	public void setPort(int port) {
		byte[] portBs = CrbUtil.long2Ba(port,2);
		this.v[1]= portBs[0];
		this.v[2]= portBs[1];
	}

	public void setProtocolType(byte protocolType) {
		this.v[0] = protocolType;
	}
}
