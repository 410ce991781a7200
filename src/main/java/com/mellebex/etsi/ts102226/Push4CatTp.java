package com.mellebex.etsi.ts102226;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.etsi.ts102223.BufferSize;
import com.mellebex.etsi.ts102223.ChannelData;
import com.mellebex.etsi.ts102223.ConstrCompreTLV;
import com.mellebex.etsi.ts102223.TransportLevel;

import java.io.Serializable;

/**
 * ETSI TS102226 PUSH command for CAT_TP
<pre>
Command parameter:
 Compact Tag - Possible values are:

  • '00': "CAT_TP" (terminal's reponse to the authentification is mandatory);

  • '01': "CAT_TP auth" (terminal's reponse to the authentification is optional).

  Destination - This field contains the value as indicated by the service provider. The
  structure is as follows:

   Direction : the direction should always be outbound (push service);
   Address : the value contains a null address (as there are no means to contact a remote
   server on the Internet).

  • Buffer Size (BS) – This is the maximum number of one operation. It is the maximum
  data length of the SDU. The value '0000' indicates that the transport service can accept
  data of up to the maximum buffer size.

  • Identification Data (ID) - This mandatory parameter is not compressed. The mobile shall
  actively check that the first 6 bytes (ID-1) and the last 10 bytes (ID-5) parameters are
  correct (cf Figure B.2). The 6 bytes ID-3 and the 2 bytes ID-5 parameter are
  informational. ID-3 is only mandatory when the "CAT_TP auth" mode is managed; if the
  operator was having a prior relation with the terminal, no timers is mandatory.
</pre>
 *
 */
public class Push4CatTp implements Serializable {
	TransportLevel destination;
	BufferSize maxSduSize;
	ChannelData identificationData;

	/**
	 * Only the destination is created here; the buffer size and identification data stay null and
	 * are left out of toBytes.
	 */
	public Push4CatTp() {
		this.destination = new TransportLevel();
	}

	public Push4CatTp(TransportLevel destination, BufferSize maxSduSize, ChannelData identificationData) {
		if (destination == null) {
			throw new RuntimeException("Destination can't be null!");
		}else{
			this.destination = destination;
		}
		this.maxSduSize = maxSduSize;
		this.identificationData = identificationData;
	}

	public TransportLevel getDestination() {
		return destination;
	}

	public ChannelData getIdentificationData() {
		return identificationData;
	}

	public BufferSize getMaxSduSize() {
		return maxSduSize;
	}

	public void setDestination(TransportLevel destination) {
		this.destination = destination;
	}

	public void setIdentificationData(ChannelData identificationData) {
		this.identificationData = identificationData;
	}

	public void setMaxSduSize(BufferSize maxSduSize) {
		this.maxSduSize = maxSduSize;
	}

	/**
	 * The elements are appended in a fixed order: destination, buffer size, then identification
	 * data.
	 */
	public byte[] toBytes() throws GenerateAPDUException {
		// Only the value field of this wrapper is used, so the 0x00 tag is never emitted.
		ConstrCompreTLV tlv = new ConstrCompreTLV((byte)0x00,null);
		tlv.append(this.destination);
		if(this.maxSduSize!=null){
			tlv.append(this.maxSduSize);
		}
		if(this.identificationData!=null){
			tlv.append(this.identificationData);
		}
		// P2 0x02 marks the CAT_TP form of the PUSH command; Push4GprsBip sends 0x01 for BIP.
		return ApduCommand.generateAPDU((byte)0x80, (byte)0xEC, (byte)0x01, (byte)0x02, tlv.getValueField());
	}

}
