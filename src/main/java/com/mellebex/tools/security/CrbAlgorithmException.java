package com.mellebex.tools.security;

/**
 * 算法异常
 */
public class CrbAlgorithmException extends Exception
{

	/**
	 * 算法异常的默认构造器.
	 */
	public CrbAlgorithmException()
	{
		super("Algorithm Error.");
	}

	/**
	 * 算法异常的构造器.
	 * 
	 * @param msg
	 *            java.lang.String
	 */
	public CrbAlgorithmException(String msg)
	{
		super(msg);
	}

	/**
	 * 算法异常的构造器.
	 * 
	 * @param msg
	 *            java.lang.String
	 * @param cause
	 *            原因
	 */
	public CrbAlgorithmException(String msg, Throwable cause)
	{
		// Keeps the provider exception as the cause so its stack trace is not lost.
		super(msg, cause);
	}

}
