package com.mellebex.thirdgpp.ts0340;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Service centre time stamp.
 */
public class SCTimeStamp {

    Calendar calendar;

    public SCTimeStamp(){
        this.calendar = Calendar.getInstance();
    }

    /**
     * The time is in Semi octets in following format. The semi octet format for Time
     * field contains the difference between the local time and GMT expressed in quarters of hours. This will
     * be given in two digits.
     */
    public SCTimeStamp(byte[] buffer, int offset){

        //get timezone offset relative to gmt time.
        int off = (buffer[offset + 6] & 0x0f) * 10 + ((buffer[offset + 6] & 0xf0) >>> 4);
        // The zone is in quarter hours. For example, off 32 gives 480 minutes, "GMT+0800". A value
        // of 80 or more means the 0x08 sign bit was set in the tens digit, and % 80 removes it.
        int hr = (off % 80) * 15 / 60;
        int mnt = off%80 * 15 % 60;
        String tim = "";
        if(hr < 10){
          tim += "0" +hr;
        } else{
          tim += hr;
        }

        if (mnt < 10) {
            tim += "0" + mnt;
        } else{
          tim += mnt;
        }

        if(off >= 80){
          tim = "GMT-" + tim;
        } else{
          tim = "GMT+" + tim;
        }

        TimeZone tz = TimeZone.getTimeZone(tim);
        this.calendar = Calendar.getInstance(tz);

        //TODO: how to handle illegal month & year in formated string.
        int year = Integer.parseInt(Representation.unwrapSemiOctet(buffer[offset]));
        // Two-digit years below 70 become 20xx, the others 19xx.
        if(year < 70){
           year = 2000 + year;
        } else {
           year = 1900 + year;
        }

        int month = Integer.parseInt(Representation.unwrapSemiOctet(buffer[offset + 1])) - 1; //jan embody 0 in java Calendar class.
        int day = Integer.parseInt(Representation.unwrapSemiOctet(buffer[offset + 2]));
        int hour = Integer.parseInt(Representation.unwrapSemiOctet(buffer[offset + 3]));
        int min = Integer.parseInt(Representation.unwrapSemiOctet(buffer[offset + 4]));
        int sec = Integer.parseInt(Representation.unwrapSemiOctet(buffer[offset + 5]));

        calendar.set(year,month, day, hour, min, sec);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * change Calendar to a byte array.
     */
    public byte[] toBytes(){
        byte[] bytes = new byte[7];
        byte[] tmp;
        int offset;
        //set date field of header.
        tmp = Representation.wrapSemiOctet(calendar.get(Calendar.YEAR));
        // The last octet holds the last two digits. For example, 2024 wraps to {0x02, 0x42}, and
        // 0x42 reads as "24".
        bytes[0] = tmp[tmp.length - 1];
        tmp = Representation.wrapSemiOctet(calendar.get(Calendar.MONTH)+ 1);
        bytes[1] = tmp[tmp.length - 1];
        tmp = Representation.wrapSemiOctet(calendar.get(Calendar.DAY_OF_MONTH));
        bytes[2] = tmp[tmp.length -1];
        tmp = Representation.wrapSemiOctet(calendar.get(Calendar.HOUR_OF_DAY) );
        bytes[3] = tmp[tmp.length -1];
        tmp = Representation.wrapSemiOctet(calendar.get(Calendar.MINUTE));
        bytes[4] =tmp[tmp.length -1];
        tmp = Representation.wrapSemiOctet(calendar.get(Calendar.SECOND));
        bytes[5] = tmp[tmp.length -1];

        // ZONE_OFFSET excludes daylight saving, so DST_OFFSET is added. The value is in quarter hours. For example, +8h
        // gives 32.
        offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (15 * 60 * 1000) % 64;
        tmp = Representation.wrapSemiOctet(Math.abs(offset));
        bytes[6] = tmp[tmp.length - 1];

        if (offset < 0) {
            // Sign bit in the tens nibble. unwrapSemiOctet reads it as +80.
            bytes[6] |= 0x08; //set flag of minus.
        }

        return bytes;
    }
}
