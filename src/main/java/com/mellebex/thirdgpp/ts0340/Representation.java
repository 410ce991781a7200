/*
 * Converts between digit strings and semi-octet bytes, where each character's index in the table
 * below is one nibble, the first digit goes in the low nibble, and 'f' pads odd lengths.
 */
package com.mellebex.thirdgpp.ts0340;

/**
 * Semi-octet representation of digit strings.
 */
public class Representation{

    private static String bcd = "0123456789*#abcf";
    public static String unwrapSemiOctet(byte b) {
        return unwrapSemiOctet(new byte[] {b});
    }

    public static String unwrapSemiOctet(byte[] b){
    	String s = "";
        for (int i = 0; i < b.length; i++) {
        	// Low nibble first, so byte 0x21 yields "12".
        	s += bcd.charAt((b[i] & 0xf));
        	s += bcd.charAt(((b[i] & 0xf0) >>> 4));
        }

        //delete padding
        while (s.endsWith("f")) {
            s = s.substring(0, s.length() - 1);
        }

        return s;
  }

  public static byte[] wrapSemiOctet(int in){
  	String s = Integer.toString(in);
  	// Pads to even length so one whole byte results, e.g. 7 becomes "07" and then byte 0x70; a
  	// negative number throws because '-' is not in the table.
  	if(s.length() % 2 != 0){
  		s = "0" + s;
  	}

  	return wrapSemiOctet(s);
  }

  /**
   * wrap semi octet by default.
   */
  public static byte[] wrapSemiOctet(String s){
  	byte[] result;
  	int len = s.length() / 2;

  	if(s.length() % 2 == 0){
  		result = new byte[len];
  	} else{
  		result = new byte[len + 1];
  		result[len] = (byte)0xf0; //mark end-of-string by filling the pos.
  	}

  	// Each pass consumes two characters because i is also advanced inside the body; for example
  	// "123" gives {0x21, 0xf3}.
  	for(int i = 0; i < s.length(); i++){
  		 char c = s.charAt(i);
  		 int index = bcd.indexOf(c);

  		 if(index == -1){
  		 	throw new RuntimeException("invalid string " + s);
  		 }

  		  result[i/2] = (byte)index;
  		  i++;

  		  if(i < s.length()){
  		    char tc = s.charAt(i);
    		  int ti = bcd.indexOf(tc);

    		  if(ti == -1){
    		 	  throw new RuntimeException("invalid string " + s);
    		    }

    		    result[i/2] |= (byte)(ti << 4);
  		  } else{
  		  	//mark end-of-string by filling the pos.
  		  	result[i/2] |= 0xf0;
  		  }

  	}

  	return result;
  }
}
