package com.mellebex.thirdgpp.ts0340;

/**
 * TP address: a length octet counting digits, a type octet, then up to 10 octets of semi-octet
 * digits.
 */
public class Address {


    byte[] value; //maximum length of 10 octets
    byte type;

    /**
     * create blank Address. type & value need to set later manually.
     */
    public Address() {
		super();
	}


	public Address(byte[] bytes, int offset) {
        // The length octet counts digits, not octets. For example, 11 digits need 6 octets, the
        // last one padded.
        int len = bytes[offset] & 0xff;

        int mod = len % 2;
        int newLen = len / 2;

        if (mod == 0) { //even number
            value = new byte[newLen];
        } else {
            newLen++;
            value = new byte[newLen];
        }

        // A value of at most 10 octets keeps the whole field within 12 octets.
        if (value.length > 10) {
            throw new RuntimeException("The maximum length of the full address field (Address Length, Type of Address and Address Value) is 12 octets.");
        }


        this.type = bytes[offset + 1];
        System.arraycopy(bytes, offset + 2, value, 0, newLen);
    }


    public int getLen() {
        if (value == null) {
            return 0;
        }
        // Counts digits after the trailing 'f' padding is dropped, so an odd-length number reports
        // its true digit count.
        return Representation.unwrapSemiOctet(value).length();
    }


    public byte getType() {
        return type;
    }


    /**
     * get value in stored bytes. this method is useful when string representation
     * returned by getValueString() can't described the value. ege, alphanumeric format.
     */
    public byte[] getValue() {
        return value;
    }


    /**
     * get string representation of number.
     */
    public String getValueString() {
        if (value == null) {
            return null;
        }

        return Representation.unwrapSemiOctet(value);
    }


    public void setType(byte b) {
        type = b;
    }


    public void setValue(String s) {
        value = Representation.wrapSemiOctet(s);
    }

    public void setValue(byte[] s) {
        if (s != null && s.length > 10) {
            throw new RuntimeException("The maximum length of the full address field (Address Length, Type of Address and Address Value) is 12 octets.");
        }

        value =  s;
    }


    public byte[] toBytes() {
        byte[] addr;

        if (value == null) {
            // With no value, the length octet stays 0 and only the type is written.
            addr = new byte[2];
            addr[1] = type;
        } else {
            addr = new byte[value.length + 2];

            //set len
            addr[0] = (byte) getLen();
            addr[1] = type;
            System.arraycopy(value, 0, addr, 2, value.length);
        }

        return addr;
    }
}
