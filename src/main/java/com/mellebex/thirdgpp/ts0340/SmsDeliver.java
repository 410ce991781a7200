/*
 * Holds the fields of an SMS-DELIVER message and writes them out with toBytes in this order: first
 * octet, originating address, protocol id, coding scheme, 7-octet time stamp, user data length and
 * user data. The flag getters and setters all read or change single bits of the shared first
 * octet. A new instance has a blank address and a time stamp of the current time.
 */
package com.mellebex.thirdgpp.ts0340;

/**
 * SMS-DELIVER message.
 * This class isn't thread safe.
 */
public class SmsDeliver  {

     /**
      * Bits used: 0x3 message type, 0x4 more-messages (inverted), 0x20 status report, 0x40 header
      * indicator, 0x80 reply path; it starts at 0, so the message type is 0.
      */
     byte firstOctet;
     Address originAddress;
	 SCTimeStamp timeStamp;
     byte protocolId;
     byte dcs;
     byte[] userData;

    public SmsDeliver() {
        super();
        this.originAddress = new Address();
    	this.timeStamp = new SCTimeStamp();
    }

    public byte getDcs() {
        return dcs;
    }

    /**
     * message type indicator (TP-MTI).
     */
    public int getMti() {
        return firstOctet & 0x3;
    }

    /**
     * originating address (TP-OA).
     */
    public Address getOa() {
        return originAddress;
    }

    public byte getPid() {
        return protocolId;
    }

    public SCTimeStamp getScts() {
        return timeStamp;
    }

    public byte[] getUd() {
        return userData;
    }

    /**
     * get user data length (TP-UDL)
     */
    public int getUdl() {
    	 // Counts stored octets, whatever the coding scheme.
    	 if(userData == null){
    		return 0;
    	}
    	
        return this.userData.length;
    }

    public boolean isMms() {
        // The bit has inverted sense: a clear 0x4 reads as true, so a new instance reports true.
        return (firstOctet & 0x4) ==  0;
    }

    public boolean isRp() {
        return (firstOctet & 0x80) != 0;
    }

    public boolean isSri() {
    	return (firstOctet & 0x20) != 0;
    }

    public boolean isUdhi() {
        return (firstOctet & 0x40) != 0;
    }

    public void setDcs(byte b) {
        dcs = b;
    }

    public void setMms(boolean b) {
        // Mask 0xfB clears bit 0x4, which is then set only when b is false.
        firstOctet = (byte)((firstOctet & 0xfB) | (b?0:0x4));
    }

    public void setPid(byte b) {
        protocolId = b;
    }

    /**
     * set bit reply path (RP)
     */
    public void setRp(boolean b) {
    	firstOctet = (byte)((firstOctet & 0x7F) | (b?0x80:0x0));
    }

    public void setScts(SCTimeStamp t) {
        timeStamp = t;
    }

    public void setSri(boolean b) {
   	 firstOctet = (byte)((firstOctet & 0xdf) | (b?0x20:0x0));
    }

    public void setUd(byte[] bytes) {
        userData = bytes;
    }

    /**
     * set bit UDHI (TP-UDHI)
     */
    public void setUdhi(boolean b) {
     firstOctet = (byte)((firstOctet & 0xbf) | (b?0x40:0x0));
    }

    /**
     * represent this instance as array of byte.
     * @return a byte array which represent this instance
     */
    public byte[] toBytes(){
        //get OA
        byte[] oa = originAddress.toBytes();

        if(userData == null){
        	// Stores the empty array in the field, so getUd returns it rather than null after
        	// toBytes.
        	userData = new byte[0];
        }
        // For example, a blank address (2 octets) and no user data give 1+2+1+1+7+1 = 13 octets.
        byte[] pdu = new byte[oa.length + 1 + 1 + 1 + 7 + 1 + userData.length];

        //combine pdu.
        pdu[0] = firstOctet;
        System.arraycopy(oa, 0, pdu, 1, oa.length);
        pdu[1 + oa.length] = protocolId;
        pdu[2 + oa.length] = dcs;

        //SC TIME
        byte[] scts = timeStamp.toBytes();
        // The time stamp sits at 3+oa.length, leaving 10+oa.length for the length octet.
        System.arraycopy(scts, 0, pdu, 3 + oa.length, 7);

        //user data
        pdu[10 + oa.length] = (byte) userData.length;
        // The length octet is a byte cast, so lengths above 255 do not fit in it.
        System.arraycopy(userData, 0, pdu, 11 + oa.length, userData.length);

        return pdu;
    }

}
