package com.mellebex.etsi.ts102223;

import com.mellebex.iso.ts7816.ITLV;
import com.mellebex.thirdgpp.ts1111.ADN;
import com.mellebex.util.CrbUtil;

/**
 * Text String
 * This information element provides a string, which can be displayed on the screen.
 * Such a string can be broadcasted by the network, provided by the USIM itself,
 * or received from the network by means of the Short Message point-to-point decoding.
 * 
 *
 */
public class TextString extends ComprehensionTLV {
	
	public TextString(ITLV tv){
		this.t = tv.getTagField();
		this.v = tv.getValueField();
	}
	
	/**
	 * The first value byte is the data coding scheme and the remaining bytes are the text, so an
	 * empty value field makes this throw.
	 */
	public byte getDCS(){ //第一字节是DCS ；后续其他字节是文本内容
		return this.v[0];
	}
	
	public String getText()  {
		StringBuffer sb = new StringBuffer();

		byte dcs = getDCS();

		int dcsValue = dcs & 0xff;

		switch (dcsValue) {
		case 0x00:// GSM 7 bit default alphabet

			// Each byte maps directly to one char by its unsigned value, starting after the DCS
			// byte; no GSM alphabet table is applied.
			for (int i = 1; i < this.v.length; i++) {
				sb.append((char) (this.v[i] & 0x00ff));
			}
			
			break;
			
		case 0x08:// UCS2 (16 bit) [ISO/IEC10646]

			// Characters are big-endian byte pairs, e.g. 0x00 0x41 gives 'A'; an odd number of
			// text bytes makes v[i + 1] run past the end and throw.
			for (int i = 1; i < this.v.length; i += 2) {
				sb.append((char) (((this.v[i] & 0x00ff) << 8) + (this.v[i + 1] & 0x00ff)));
			}
			
			break;
			
		// Any other DCS returns a marker string instead of text rather than throwing.
		default:
			sb.append("Unknown dcs:[" + CrbUtil.b2HexString(dcs) + "]");
		}

		return sb.toString();
	}
	
	public static ComprehensionTLV getTextString(String textString){
		
		System.out.println(textString);
		
		byte[] vBytes = null;
		
		// Equal byte and char counts under the platform charset are taken to mean every char is
		// single-byte.
		if(textString.getBytes().length==textString.length()){//all letters are single-byte chars
			byte[] bytes = ADN.s2baDefault(textString); 
			System.out.println(CrbUtil.ba2HexString(bytes));
			vBytes = new byte[bytes.length+1];
			
			// The text is written after a 0x04 coding byte here, while getText only decodes 0x00
			// and 0x08.
			vBytes[0] = (byte)0x04;
			System.arraycopy(bytes, 0, vBytes, 1, bytes.length);
			
		}else{
			vBytes = ADN.s2ba80(textString);
			// The first byte returned by s2ba80 is overwritten with the UCS2 coding value 0x08.
			vBytes[0] = (byte)0x08;
		}
		
		return new ComprehensionTLV((byte)0x8d,vBytes);
	}
	
}
