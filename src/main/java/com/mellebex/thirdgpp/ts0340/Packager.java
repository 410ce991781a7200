package com.mellebex.thirdgpp.ts0340;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs user data header and user data into one or more blocks of at most 140 octets.
 */
public class Packager  {

    /**
     * joins the information elements into one header and packs it with the user data.
     */
    public static List<byte[]> packageUD(List<InfoElement> infoEles, byte[] ud, byte UDHR, boolean isZH) {
    	// A null list packs as having no header.
    	if(infoEles== null){
    		return packageUD(new byte[0], ud, UDHR, isZH);
    	}
    	
    	int size = 0;
    	for(InfoElement ele: infoEles){
    		size += ele.size();
    	}
    	byte[] header = new byte[size];
    	int pos = 0;
    	for(InfoElement ele: infoEles){
    		byte[] data = ele.toBytes();
    		System.arraycopy(data, 0, header, pos,data.length);
    		pos+= data.length;
    	}
    	
        return packageUD(header, ud, UDHR, isZH);
    }



    /**
     * packs header and user data, splitting into concatenated segments when they don't fit into 140 octets.
     */
    public static List<byte[]> packageUD(byte[] header, byte[] ud, byte UDHR, boolean isZH) {
        byte[] hdr;
        byte[] userData;
        int udh;
        boolean isSegment;
        int msl;
        int segCount;
        List<byte[]> result = new ArrayList<byte[]>(); //result;

        byte[] UDH = header;

        //analyze user data length and segment flag.
        if (header == null || header.length == 0) {
            UDH = new byte[0];//no any header.
            udh = 0;
        }  else {
            // The +1 is the UDH length octet that precedes the header.
            udh = header.length + 1;
        }


        if (ud == null) {
        	ud = new byte[0];
        }

        if (udh == 0) {
            if (ud.length <= 140) {
                isSegment = false;
            } else {
                //length octet plus the 5-octet concatenation element.
                udh = udh + 6;
                isSegment = true;
            }
        } else {
            if ((udh + ud.length) <= 140) {
                isSegment = false;
            } else {
                // The length octet is already counted, so only the 5-octet concatenation element
                // is added.
                udh = udh + 5;
                isSegment = true;
            }
        }

        // The header must leave room for data. Exactly 140 is allowed only when there is no user
        // data.
        if ((udh > 140) || ((udh == 140) && ud.length != 0)) {
            throw new RuntimeException("user data header'space can't greater than 140 bytes!");
        }

        //handle user data.
        if (isSegment) { //segment
            byte[] concatInfo = new byte[5];
            concatInfo[0] = 0;
            concatInfo[1] = 3; //concatenation 8-bit reference
            concatInfo[2] = UDHR; //reference number
            concatInfo[3] = 1;
            concatInfo[4] = 1;

            // Example: no header and 300 data octets give udh 6 and firstSize 134. With non-ZH
            // segments (msl 134), (300-134)/134 = 1, plus 1, plus 1 for the 32-octet remainder,
            // makes 3 segments.
            int firstSize = 140 - udh;

            //create user data header(UDH) of the first segment.
            hdr = new byte[udh];
            // The UDH length octet excludes itself.
            hdr[0] = (byte) (udh - 1);
            System.arraycopy(concatInfo, 0, hdr, 1, 5);
            System.arraycopy(UDH, 0, hdr, 6, UDH.length);

            byte[] sub;
            // The later segments reuse hdr itself, so their sequence number is written into hdr
            // too.
            if (isZH) { //every segment carries the full header.
                msl = firstSize;
                sub = hdr;
            } else {
                sub = new byte[6];
                sub[0] = 5;
                System.arraycopy(concatInfo, 0, sub, 1, 5);
                // The later segments carry only the 6-octet concatenation header.
                msl = 140 - 6;
            }

            segCount = ((ud.length - firstSize) / msl) + 1;  //round.

            //check remaining.
            if (((ud.length - firstSize) % msl) != 0) {
                segCount++;
            }

            // Octet 4 of the header is the total segment count and octet 5 is the sequence number.
            // Both arrays need them set.
            hdr[4] = (byte) segCount;
            sub[4] = (byte) segCount;

            //add frist packet
            byte[] first = new byte[140];
            hdr[5] = 1; //current segment sequence number
            System.arraycopy(hdr, 0, first, 0, hdr.length);
            System.arraycopy(ud, 0, first, hdr.length, firstSize);
            result.add(first);

            int offset = firstSize;
            int segNo = 1;
            for (int i = 2; i <= segCount; i++) {
                segNo++;
                sub[5] = (byte) segNo;
                int size;
                if (i == segCount) {
                    size = ud.length - offset;
                } else {
                    size = msl;
                }

                //create UDH of this segment
                byte[] segment = new byte[sub.length + size];
                System.arraycopy(sub, 0, segment, 0, sub.length);
                System.arraycopy(ud, offset, segment, sub.length, size);
                offset += size;
                result.add(segment);
            }

            return result;
        } else { //not segment

            userData = new byte[ud.length + udh];

            if (udh > 0) {
                userData[0] = (byte) (udh - 1);
                System.arraycopy(UDH, 0, userData, 1, UDH.length);
            }

            System.arraycopy(ud, 0, userData, udh, ud.length);
            result.add(userData);

            return result;
        }
    }
}
