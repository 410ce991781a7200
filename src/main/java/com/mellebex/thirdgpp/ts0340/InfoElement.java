package com.mellebex.thirdgpp.ts0340;

/**
 * The packet structure is InformationElementIdentifier(IEI) | InformationElementDataLength(IEDL) | InformationElementData(IED)
 */
public class InfoElement  {

    byte id;
    byte[] value;

    public InfoElement(byte identifier, byte[] value) {
        super();
        this.id = identifier;
        this.value = value;

    }

    /**
     *
     * @param resource byte array contains this IE representation.
     */
    public InfoElement(byte[] resource, int offset) {
        byte iei = resource[offset];
        // Masked so lengths 128 to 255 don't turn negative.
        int iedl = resource[offset + 1] & 0xff;
        byte[] ied = new byte[iedl];
        System.arraycopy(resource, offset + 2, ied,0, iedl);

       this.id = iei;
       this.value = ied;

    }

    public byte getId() {
        return id;
    }

    public int getLen() {
    	if(value== null){
    		return 0;
    	}
        return value.length;
    }

    public byte[] getValue() {
        return value;
    }

    public void setId(byte b) {
        id = b;
    }

    public void setValue(byte[] b) {
        value = b;
    }


    /**
     * return size of this element: identifier, length and value octets.
     */
    public int size() {
    	int size;
       if(value == null){
       	size = 0;
       } else{
       	size = value.length;
       }

        // The 2 covers the identifier and length octets, so a null value still takes 2 octets.
        return size + 2;
    }

    /**
     * represent this instance as array of byte.
     *
     * @return a byte array which represent this instance
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[this.size()];
        bytes[0] = id;
        // The length must fit in one octet. A value over 255 octets would wrap.
        bytes[1] = (byte)getLen();

        if (value != null) {
            System.arraycopy(value, 0, bytes, 2, value.length);
        }

        return bytes;
    }
}
