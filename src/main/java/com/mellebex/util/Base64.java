package com.mellebex.util;

import java.io.UnsupportedEncodingException;

/**
 * <p>BASE64编码及解码</p>
 */
public class Base64 {
	private Base64() {}

	/**
	 * Decodes four Base64 characters into up to three bytes.
	 * @param source  The Base64 encoded data
	 * @param srcOffset  The offset of where to begin decoding
	 * @param destination  The destination array
	 * @param destOffset  The offset of where to begin placing decoded data
	 * @return  The number of decoded bytes converted, or -1 on error
	 */
	private static final int decode4to3 (
			byte[] source, int srcOffset, byte[] destination, int destOffset) {
		// Example: Dk==
		if( source[ srcOffset + 2] == '=' )
		{
			// 单字节
			int outBuff =
					( ( DECODE_TABLE[ source[ srcOffset    ] ] & 0xFF ) << 18 )
					| ( ( DECODE_TABLE[ source[ srcOffset + 1] ] & 0xFF ) << 12 );

			// Two significant sextets give 12 bits, so only the top byte is kept. For "Dk==", D=3
			// and k=36, giving 3<<2 | 36>>4 = 14, which is 0x0E.
			destination[ destOffset ] = (byte)( outBuff >>> 16       );

			return 1;
		}

		// Example: DkL=
		else if( source[ srcOffset + 3] == '=' )
		{
			// 2字节
			int outBuff =
					( ( DECODE_TABLE[ source[ srcOffset    ] ] & 0xFF ) << 18 )
					| ( ( DECODE_TABLE[ source[ srcOffset + 1] ] & 0xFF ) << 12 )
					| ( ( DECODE_TABLE[ source[ srcOffset + 2] ] & 0xFF ) <<  6 );

			// Three sextets give 18 bits, so two whole bytes come out and the last 2 bits are
			// dropped.
			destination[ destOffset     ] = (byte)( outBuff >>> 16 );
			destination[ destOffset + 1 ] = (byte)( outBuff >>> 8  );

			return 2;
		}

		// Example: DkLE
		else
		{
			// 3字节
			try{
				// The four 6-bit values fill exactly 24 bits, so the signed shifts at the
				// following lines cannot pull in sign bits.
				int outBuff = ( DECODE_TABLE[ source[ srcOffset    ] ] & 0xFF ) << 18
						| ( DECODE_TABLE[ source[ srcOffset + 1] ] & 0xFF ) << 12
						| ( DECODE_TABLE[ source[ srcOffset + 2] ] & 0xFF ) << 6
						| ( DECODE_TABLE[ source[ srcOffset + 3] ] & 0xFF );

				destination[ destOffset     ] = (byte)( outBuff >> 16 );
				destination[ destOffset + 1 ] = (byte)( outBuff >> 8  );
				destination[ destOffset + 2 ] = (byte)( outBuff        );

				return 3;
			}catch (Exception e){
				// This catch wraps only the full-quartet branch; the padded branches above have no
				// such handling.
				e.printStackTrace();
				return -1;
			}
		}
	}   // end decode4to3


	/**
	 * Encodes up to three bytes of the array <var>source</var> and writes the resulting four Base64 bytes to <var>destination</var>.
	 * The source and destination arrays can be manipulated anywhere along their length by specifying
	 * <var>srcOffset</var> and <var>destOffset</var>.
	 *
	 * @param source
	 *            the array to convert
	 * @param srcOffset
	 *            the index where conversion begins
	 * @param numSigBytes
	 *            the number of significant bytes in your array
	 * @param destination
	 *            the array to hold the conversion
	 * @param destOffset
	 *            the index where output will be put
	 * @return the <var>destination</var> array
	 */
	private static final byte[] encode3to4(byte[] source, int srcOffset, int numSigBytes, byte[] destination, int destOffset) {
		// 1          2         3
		// 01234567890123456789012345678901 Bit position
		// --------000000001111111122222222 Array position from threeBytes
		// --------|    ||    ||    ||    | Six bit groups to index ALPHABET
		//          >>18  >>12  >> 6  >> 0  Right shift necessary
		//                0x3f  0x3f  0x3f  Additional AND

		// Create buffer with zero-padding if there are only one or two
		// significant bytes passed in the array.
		// We have to shift left 24 in order to flush out the 1's that appear
		// when Java treats a value as negative that is cast from a byte to an int.
		int inBuff =   (numSigBytes > 0 ? ((int)source[ srcOffset     ] << 24) >>>  8 : 0)
				| (numSigBytes > 1 ? ((int)source[ srcOffset + 1 ] << 24) >>> 16 : 0)
				| (numSigBytes > 2 ? ((int)source[ srcOffset + 2 ] << 24) >>> 24 : 0);

		// Anything other than 1 to 3 falls to default and writes nothing to destination.
		switch (numSigBytes) {
			case 3:
				// No mask is needed here because inBuff holds only 24 bits, so a shift by 18 is
				// always below 64.
				destination[destOffset] = ENCODE_TABLE[(inBuff >>> 18)];
				destination[destOffset + 1] = ENCODE_TABLE[(inBuff >>> 12) & 0x3f];
				destination[destOffset + 2] = ENCODE_TABLE[(inBuff >>> 6) & 0x3f];
				destination[destOffset + 3] = ENCODE_TABLE[(inBuff) & 0x3f];
				return destination;

			case 2:
				destination[destOffset] = ENCODE_TABLE[(inBuff >>> 18)];
				destination[destOffset + 1] = ENCODE_TABLE[(inBuff >>> 12) & 0x3f];
				destination[destOffset + 2] = ENCODE_TABLE[(inBuff >>> 6) & 0x3f];
				destination[destOffset + 3] = EQUALS_SIGN;
				return destination;

			case 1:
				destination[destOffset] = ENCODE_TABLE[(inBuff >>> 18)];
				destination[destOffset + 1] = ENCODE_TABLE[(inBuff >>> 12) & 0x3f];
				// One input byte yields 8 bits and so two characters, padded by two '='. For 0x0E
				// this gives "Dg==".
				destination[destOffset + 2] = EQUALS_SIGN;
				destination[destOffset + 3] = EQUALS_SIGN;
				return destination;

			default:
				return destination;
		} // end switch
	} // end encode3to4


	/**
	 * Decodes a Base64 string into octets.
	 * @param s  la cadena que será decodificada
	 * @return  the decoded data
	 */
	public static final byte[] decode(String s) throws UnsupportedEncodingException
	{
		// Every character must be ASCII; anything else reaches the decoder as a byte the table
		// marks illegal, which makes it throw.
		byte[] bytes = s.getBytes("US-ASCII");

		// Decode
		bytes = decode( bytes, 0, bytes.length );

		return bytes;
	}   // end decode


	/**
	 * Very low-level access to decoding ASCII characters in the form of a byte array.
	 * Whitespace is skipped; any other illegal character causes an exception.
	 * @param source  La cadena codificada
	 * @param off  el offset del array
	 * @param len  la longitud del array
	 * @return  la cadena descodificada
	 */
	public static byte[] decode(byte[] source, int off, int len) {
		// Three quarters of the input length is an upper bound on the output. Skipped whitespace
		// and padding only shrink the real size, which is trimmed at the end.
		int len34 = len * 3 / 4;
		byte[] outBuff = new byte[len34];
		int outBuffPosn = 0;

		byte[] b4 = new byte[4];
		int b4Posn = 0;
		// 当前字符（低7位）
		byte sbiCrop = 0;
		// 当前字符在解码表中的值
		byte sbiDecode = 0;
		for( int i = off; i < off+len; i++ )
		{
			// Bytes of 128 and above are folded into 0 to 127 before the table lookup.
			sbiCrop  = (byte)(source[i] & 0x7f); // Only the low seven bits
			sbiDecode = DECODE_TABLE[ sbiCrop ];

			// Table values are -9 for illegal, -5 for whitespace and -1 for '='. Whitespace passes
			// this test but fails the next, so it is skipped silently.
			if( sbiDecode >= WHITE_SPACE_ENC ) // White space, Equals sign or better
			{
				if( sbiDecode >= EQUALS_SIGN_ENC ){
					// The raw character is stored, not its table value, because decode4to3 looks
					// it up again and needs to see '='.
					b4[ b4Posn++ ] = sbiCrop;
					if( b4Posn > 3 ){
						outBuffPosn += decode4to3( b4, 0, outBuff, outBuffPosn );
						b4Posn = 0;
						// A quartet ending in '=' is the end of the data, so anything after it is
						// ignored.
						if( sbiCrop == EQUALS_SIGN )
							break;
					}
				}
			}
			else{
				throw new IllegalArgumentException( "Illegal BASE-64 character at #" + i + ": " + source[i] + "(decimal)" );
			}
		}
		byte[] out = new byte[outBuffPosn];
		System.arraycopy( outBuff, 0, out, 0, outBuffPosn );
		return out;
	}   // end decode

	/**
	 * Encodes an array of bytes into an array of ASCII characters.
	 * @param source  The data to convert
	 * @return The data in Base64-encoded form
	 */
	public static final String encode(byte[] source) {
		return encode(source, 0, source.length, false);
	}

	/**
	 * Encodes a byte array into Base64 notation.
	 * @param source  the data to convert
	 * @param off  offset in array where conversion should begin
	 * @param len  length of data to convert
	 * @param breakLines <var>true</var> si las cadenas generada se dividen en líneas de no más de 76 carácteres
	 * @return the Base64-encoded byte array convertido en una cadena
	 */
	public static final String encode(
			byte[] source, int off, int len, boolean breakLines ) {
		// The size is the 4:3 ratio plus one padded quartet for any 1 or 2 leftover bytes, plus
		// one byte per line break. For len=5, 6+4=10 bytes are allocated and 8 are used.
		int len43 = len * 4 / 3;
		byte[] outBuff = new byte[
				( len43 ) // Main 4:3
						+ ( ( len % 3 ) > 0 ? 4 : 0 ) // Account for padding
						+ ( breakLines ? ( len43 / MAX_LINE_LENGTH ) : 0 ) // New lines
		];
		int lineLength = 0;
		int outBuffPosn = 0;

		int d = 0;
		int len2 = len - 2;

		// Only whole triples are handled here; a 1 or 2 byte tail is encoded by the block below
		// it.
		while( d < len2 )
		{
			//    3个字节转换为4个字节
			encode3to4(
					source,
					d + off,
					3,
					outBuff,
					outBuffPosn
			);
			lineLength += 4;
			// 76 is a multiple of 4, so a newline follows every 19 quartets. None is written after
			// the final partial quartet.
			if( breakLines && lineLength == MAX_LINE_LENGTH )
			{
				// The newline is written after the 4 characters just stored. outBuffPosn moves
				// past it here and past the quartet below.
				outBuff[ outBuffPosn + 4 ] = NEW_LINE;
				outBuffPosn++;
				lineLength = 0;
			}   // end if: end of line
			d += 3;
			outBuffPosn += 4;
		}

		if( d < len )
		{
			encode3to4(
					source,
					d + off,
					len - d,
					outBuff,
					outBuffPosn
			);
			outBuffPosn += 4;
		}
		return new String( outBuff, 0, outBuffPosn );
	}   // end encode

	//填充字符与换行符
	private final static byte   NEW_LINE         = (byte)'\n'; // Very UNIX-normal
	/**
	 * WHITE_SPACE_ENC and EQUALS_SIGN_ENC further down are thresholds that must stay in step with
	 * the markers in DECODE_TABLE, where -9 < -5 < -1 < 0.
	 */
	private final static byte   EQUALS_SIGN      = (byte)'=';
	// BASE64 一行最多76个字符
	private     final static int    MAX_LINE_LENGTH  = 76;


	// Indicates white space in encoding
	private final static byte   WHITE_SPACE_ENC      = -5;
	// Indicates equals sign in encoding
	private final static byte   EQUALS_SIGN_ENC      = -1;

	// 编码
	private final static byte[] ENCODE_TABLE = {
			(byte)'A',(byte)'B',(byte)'C',(byte)'D',(byte)'E',(byte)'F',(byte)'G',(byte)'H', (byte)'I',(byte)'J',(byte)'K',(byte)'L',(byte)'M',(byte)'N',(byte)'O',(byte)'P', (byte)'Q',(byte)'R',(byte)'S',(byte)'T',(byte)'U',(byte)'V',(byte)'W',(byte)'X', (byte)'Y',(byte)'Z',
			(byte)'a',(byte)'b',(byte)'c',(byte)'d',(byte)'e',(byte)'f',(byte)'g',(byte)'h', (byte)'i',(byte)'j',(byte)'k',(byte)'l',(byte)'m',(byte)'n',(byte)'o',(byte)'p', (byte)'q',(byte)'r',(byte)'s',(byte)'t',(byte)'u',(byte)'v',(byte)'w',(byte)'x', (byte)'y',(byte)'z',
			(byte)'0',(byte)'1',(byte)'2',(byte)'3',(byte)'4',(byte)'5',(byte)'6',(byte)'7', (byte)'8',(byte)'9',(byte)'+',(byte)'/'
	};

	/**
	 * Lookup table for turning bytes into their position in the Base64 alphabet.
	 */
	private final static byte DECODE_TABLE[] = {
			-9,-9,-9,-9,-9,-9,-9,-9,-9,                 // Decimal  0 -  8
			-5,-5,                                      // Whitespace: Tab and Linefeed
			-9,-9,                                      // Decimal 11 - 12
			-5,                                         // Whitespace: Carriage Return
			-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,     // Decimal 14 - 26
			-9,-9,-9,-9,-9,                             // Decimal 27 - 31
			-5,                                         // Whitespace: Space
			-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,              // Decimal 33 - 42
			62,                                         // Plus sign at decimal 43
			-9,-9,-9,                                   // Decimal 44 - 46
			63,                                         // Slash at decimal 47
			52,53,54,55,56,57,58,59,60,61,              // Numbers zero - nine
			-9,-9,-9,                                   // Decimal 58 - 60
			-1,                                         // Equals sign at decimal 61
			-9,-9,-9,                                   // Decimal 62 - 64
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,         // Letters 'A' through 'N'
			14,15,16,17,18,19,20,21,22,23,24,25,        // Letters 'O' through 'Z'
			-9,-9,-9,-9,-9,-9,                          // Decimal 91 - 96
			26,27,28,29,30,31,32,33,34,35,36,37,38,     // Letters 'a' through 'm'
			39,40,41,42,43,44,45,46,47,48,49,50,51,     // Letters 'n' through 'z'
			-9,-9,-9,-9,-9                              // Decimal 123 - 127
	};

}
