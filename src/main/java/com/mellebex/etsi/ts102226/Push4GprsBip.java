/*
 * Collects the parameters of an OPEN CHANNEL push for a packet-data bearer and turns them into a
 * PUSH command APDU. Bearer description and buffer size are mandatory; the other four elements are
 * optional and are left out of the output when null. toBytes appends the elements in a fixed order
 * into a container TLV and passes only its value bytes to ApduCommand.generateAPDU.
 */
package com.mellebex.etsi.ts102226;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.etsi.ts102223.AlphaIdentifier;
import com.mellebex.etsi.ts102223.BearesDesc4Gprs;
import com.mellebex.etsi.ts102223.BufferSize;
import com.mellebex.etsi.ts102223.ConstrCompreTLV;
import com.mellebex.etsi.ts102223.NetAccessName;
import com.mellebex.etsi.ts102223.OtherAddress;
import com.mellebex.etsi.ts102223.TransportLevel;

import java.io.Serializable;

/**
 * ETSI TS102226 PUSH command for BIP (OPEN CHANNEL)
 * 
 * This command allows the UICC to instruct the ME to open a specific channel. Using this
 * command, a UICC can open a bearer independent channel - Packet Data Protocol channel.
 *
 */
public class Push4GprsBip implements Serializable {
	AlphaIdentifier alphaIdentifier;
	BearesDesc4Gprs bearerDescription;
	BufferSize bufferSize;
	NetAccessName netAccessName;
	TransportLevel transportLevel;
	OtherAddress dataDestinationAddress;
	
	/**
	 * The defaults are a packet-data bearer description and a 1024-byte buffer size. The optional
	 * elements stay null, so toBytes would emit just those two TLVs.
	 */
	public Push4GprsBip(){
		this.bearerDescription = new BearesDesc4Gprs();
		this.bufferSize = new BufferSize(1024);
	}

	public Push4GprsBip(AlphaIdentifier alphaIdentifier, BearesDesc4Gprs bearerDescription, 
			BufferSize bufferSize, NetAccessName netAccessName,
			TransportLevel transportLevel, OtherAddress dataDestinationAddress) {
		// Only this constructor checks the two mandatory fields; the setters accept any value.
		if (bearerDescription == null || bufferSize == null) {
			throw new RuntimeException("bearerDescription and bufferSize can't be null!");
		}
		this.alphaIdentifier = alphaIdentifier;
		this.bearerDescription = bearerDescription;
		this.bufferSize = bufferSize;
		this.netAccessName = netAccessName;
		this.transportLevel = transportLevel;
		this.dataDestinationAddress = dataDestinationAddress;
	}

	public AlphaIdentifier getAlphaIdentifier() {
		return alphaIdentifier;
	}

	public BearesDesc4Gprs getBearerDescription() {
		return bearerDescription;
	}

	public BufferSize getBufferSize() {
		return bufferSize;
	}

	public OtherAddress getDataDestinationAddress() {
		return dataDestinationAddress;
	}

	public NetAccessName getNetAccessName() {
		return netAccessName;
	}

	public TransportLevel getTransportLevel() {
		return transportLevel;
	}

	public void setAlphaIdentifier(AlphaIdentifier alphaIdentifier) {
		this.alphaIdentifier = alphaIdentifier;
	}

	public void setBearerDescription(BearesDesc4Gprs bearerDescription) {
		this.bearerDescription = bearerDescription;
	}

	public void setBufferSize(BufferSize bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setDataDestinationAddress(OtherAddress dataDestinationAddress) {
		this.dataDestinationAddress = dataDestinationAddress;
	}

	public void setNetAccessName(NetAccessName netAccessName) {
		this.netAccessName = netAccessName;
	}

	public void setTransportLevel(TransportLevel transportLevel) {
		this.transportLevel = transportLevel;
	}

	public byte[] toBytes() throws GenerateAPDUException {
		// The container's own tag 0x00 is never sent: only the concatenated child TLVs from
		// getValueField become the command data.
		ConstrCompreTLV tlv = new ConstrCompreTLV((byte) 0x00, null);
		if(this.alphaIdentifier!=null){
			tlv.append(this.alphaIdentifier);
		}
		// Elements go in this order: alpha identifier, bearer description, buffer size, network
		// access name, transport level, destination address. Moving a call changes the byte
		// layout.
		tlv.append(this.bearerDescription);
		tlv.append(this.bufferSize);
		if(this.netAccessName!=null){
			tlv.append(this.netAccessName);
		}
		if(this.transportLevel!=null){
			tlv.append(this.transportLevel);
		}
		if(this.dataDestinationAddress!=null){
			tlv.append(this.dataDestinationAddress);
		}
		// The header is CLA 0x80, INS 0xEC, P1 0x01, P2 0x01; the CAT_TP push uses the same header
		// except P2 0x02.
		return ApduCommand.generateAPDU((byte) 0x80, (byte) 0xEC, (byte) 0x01, (byte) 0x01, tlv.getValueField());
	}

}
