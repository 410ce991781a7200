/*
 * Builds "name: value" strings by joining a label, a colon and a space, and the value's string
 * form; the Object overload first turns byte arrays into uppercase hex through CrbUtil and char
 * arrays into their text.
 */
package com.mellebex.util;

import java.io.Serializable;

/**
 * <p>格式化输出字符串</p>
 *
 * <p>输出形如“名称: 值”的字符串</p>
 */
public final class StringFormat implements Serializable
{

	public static String append(String var, byte n)
	{
	    return var + ": " + n;
	}
	public static String append(String var, char c)
	{
	    return var + ": " + c;
	}
	public static String append(String var, double d)
	{
	    return var + ": " + d;
	}
	public static String append(String var, long l)
	{
	    return var + ": " + l;
	}

	/**
	 * Arrays are checked first because plain concatenation would print an array's type and hash
	 * code, not its contents; null falls to the last branch and prints "null".
	 */
	public static String append(String var, Object value)
	{
		if (value instanceof byte[])
	    {
	        byte[] ba = (byte[])value;
	        // For example, {0x0A, (byte)0xFF} gives "name: 0AFF".
	        return append(var, CrbUtil.ba2HexString(ba));
	    }
	    else if (value instanceof char[])
	    {
	        char[] ca = (char[])value;
	        return append(var, new String(ca));
	    }
	    else
	    {
	    	return var + ": " + value;
	    }
	}
	public static String append(String var, String value)
	{
	    return var + ": " + value;
	}


	public static String format(String var, boolean b)
	{
	    return var + ": " + b;
	}


}
