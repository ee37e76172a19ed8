/*
 * Converts between bytes and standard Base64 text with '=' padding, using two lookup tables filled
 * once in the static block. Encoding emits four characters per three input bytes and pads the
 * final group. Decoding first squeezes out whitespace in place, then requires a multiple of four
 * characters. It returns null for any character outside the alphabet or a malformed final group.
 * Both directions are static and share only these tables.
 */
package com.prinono.app;

public final class Base64Codec {
    /**
     * Indexed by character code, with -1 marking characters outside the alphabet, so a lookup must
     * first pass isBase64Char.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];
    private static char PAD_CHAR = '=';
    static {
        for(int i = 0; i < 128; i++){
            DECODE_TABLE[i] = -1;
        }
        // Builds the standard alphabet: 'A'..'Z' map to 0..25, 'a'..'z' to 26..51, '0'..'9' to
        // 52..61, then '+' to 62 and '/' to 63.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
        
    }
    /**
     * Moves each non-whitespace character to the front of the same array and returns how many
     * there are. Entries past that count are stale and must be ignored.
     */
    private static int compactWhitespace(char[] chars){
    	if( chars == null )
    		return 0;
    	int count = 0;
    	for(char c : chars){
    		if( ! isWhitespace(c) ){
    			chars[count++] = c;
    		}
    	}
    	return count;
    }
    public static String encodeBase64(byte[] bin) {
        if (bin == null) {
            return null;
        }
        int length = bin.length * 8;
        if (length == 0) {
            return "";
        }
        // rem is 0, 8 or 16 bits, meaning 0, 1 or 2 bytes are left after full triplets. For
        // example, 4 bytes give 32 bits: one triplet, rem 8, and an 8-character result ending in
        // '=='.
        int rem = length % 24;
        int triplets = length / 24;
        int size = triplets;
        if (rem != 0) {
            size += 1;
        }
        char[] buf = new char[size * 4];
        int pos = 0;
        int out = 0;
        int b1, b2, b3;
        int c1 = 0, c2, c3, c4;
        // negative bytes are shifted with the copied sign bits cleared
        for (int i = 0; i < triplets; i++) {
            b1 = bin[pos++];
            b2 = bin[pos++];
            b3 = bin[pos++];
            // Worked number for a negative byte: 0xFF is -1 as an int, -1 >> 2 stays -1, and XOR
            // 0xC0 then the byte cast leave 0x3F, which is index 63.
            c1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            c2 = ((b2 & ~0x7F) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4)
                    ^ 0xF0))
                    | ((b1 & 0x03) << 4);
            c3 = (b3 & ~0x7F) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);
            c3 |= (b2 & 0x0F) << 2;
            c4 = b3 & 0x3F;
            // For 'M','a','n' (0x4D, 0x61, 0x6E) the four indices are 19, 22, 5 and 46, giving
            // 'TWFu'.
            buf[out++] = ENCODE_TABLE[c1];
            buf[out++] = ENCODE_TABLE[c2];
            buf[out++] = ENCODE_TABLE[c3];
            buf[out++] = ENCODE_TABLE[c4];
        }
        // One leftover byte yields two characters and two pads, with its low 2 bits becoming the
        // top of the second index.
        if (rem == 8) {
            b1 = bin[pos];
            c1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            c2 = (b1 & 0x03) << 4;
            buf[out++] = ENCODE_TABLE[c1];
            buf[out++] = ENCODE_TABLE[c2];
            buf[out++] = PAD_CHAR;
            buf[out++] = PAD_CHAR;
        } else if (rem == 16) {
            b1 = bin[pos++];
            b2 = bin[pos];
            c1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            c2 = ((b2 & ~0x7F) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0))
                    | ((b1 & 0x03) << 4);
            c3 = (b2 & 0x0F) << 2;
            buf[out++] = ENCODE_TABLE[c1];
            buf[out++] = ENCODE_TABLE[c2];
            buf[out++] = ENCODE_TABLE[c3];
            buf[out++] = PAD_CHAR;
        }
        return new String(buf);
    }
    /**
     * Only space, CR, LF and tab are treated as whitespace; any other control character stays in
     * and makes decoding return null.
     */
    private static boolean isWhitespace(char octect) {
        return (octect == 0x20 || octect == 0x0D || octect == 0x0A || octect == 0x09);
    }
    public static byte[] decodeBase64(String base64) {
    	byte[] bArrDecoded = null;
    	int actualLen = 0;
        if (base64 != null) {
            char[] base64Data = base64.toCharArray();
            actualLen = compactWhitespace(base64Data);
            // A length not divisible by four skips all decoding and returns null, while zero
            // remaining characters return an empty array.
            if(actualLen % 4 == 0){
	            int len = actualLen / 4;
	            if (len == 0) {
	                return new byte[0];
	            }
	            byte[] buf = new byte[len * 3];
	
	            int pos = 0;
	            int outPos = 0;
	            int i;
	            char d1, d2, d3, d4;
	            byte c1, c2, c3, c4, b1, b2, b3;
	            // Every group before the last is a full four-character group; only the last one
	            // may carry padding.
	            for (i = 0; i < len - 1; i++) {
	                d1 = base64Data[pos++];
	                d2 = base64Data[pos++];
	                d3 = base64Data[pos++];
	                d4 = base64Data[pos++];
	                if (!isBase64Char(d1)||!isBase64Char(d2)||!isBase64Char(d3)||!isBase64Char(d4))
	                	return null;
	                c1 = DECODE_TABLE[d1];
	                c2 = DECODE_TABLE[d2];
	                c3 = DECODE_TABLE[d3];
	                c4 = DECODE_TABLE[d4];
	                // Each index fits in 0..63, so the shifts pack four of them into three bytes:
	                // 19, 22, 5, 46 become 0x4D, 0x61, 0x6E.
	                b1 = (byte) (c1 << 2 | c2 >> 4);
	                b2 = (byte) (((c2 & 0xf) << 4) | ((c3 >> 2) & 0xf));
	                b3 = (byte) (c3 << 6 | c4);
	                buf[outPos++] = b1;
	                buf[outPos++] = b2;
	                buf[outPos++] = b3;
	            }
	            d1 = base64Data[pos++];
	            d2 = base64Data[pos++];
	            if ( !isBase64Char(d1) || !isBase64Char(d2) ) {
	                return bArrDecoded;
	            }
	            c1 = DECODE_TABLE[d1];
	            c2 = DECODE_TABLE[d2];
	            d3 = base64Data[pos++];
	            d4 = base64Data[pos++];
	            // Decides the final group. Two pads mean one byte and a single trailing pad means
	            // two bytes. Anything else, such as a pad followed by data or a non-alphabet
	            // character, returns null.
	            if (!isBase64Char(d3) ||!isBase64Char(d4) ) {// Check if
	                                                                    // they are PAD characters
	                if (isPadChar(d3) && isPadChar(d4)) {
	                    // Rejects encodings whose unused low bits are set. For 'TQ==', c2 is 16
	                    // with low bits 0, and the byte is 19<<2 | 16>>4 = 77.
	                    if ((c2 & 0xf) != 0) {
	                        // last 4 bits should be zero
	                        return bArrDecoded;
	                    }
	                    // Here i equals len - 1, so the result is the full groups' bytes plus one.
	                    bArrDecoded = new byte[i * 3 + 1];
	                    System.arraycopy(buf, 0, bArrDecoded, 0, i * 3);
	                    bArrDecoded[i * 3] = (byte) (c1 << 2 | c2 >> 4);
	                } else if (!isPadChar(d3) && isPadChar(d4)) {
	                    c3 = DECODE_TABLE[d3];
	                    if ((c3 & 0x3) != 0) {
	                        // last 2 bits should be zero
	                        return bArrDecoded;
	                    }
	                    bArrDecoded = new byte[i * 3 + 2];
	                    System.arraycopy(buf, 0, bArrDecoded, 0, i * 3);
	                    bArrDecoded[i * 3] = (byte) (c1 << 2 | c2 >> 4);
	                    bArrDecoded[i * 3 + 1] = (byte) (((c2 & 0xf) << 4) | ((c3 >> 2) & 0xf));
	                } else {
	                    return bArrDecoded;
	                }
	            } else { // No PAD e.g 3cQl
	                c3 = DECODE_TABLE[d3];
	                c4 = DECODE_TABLE[d4];
	                b1 = (byte) (c1 << 2 | c2 >> 4);
	                b2 = (byte) (((c2 & 0xf) << 4) | ((c3 >> 2) & 0xf));
	                b3 = (byte) (c3 << 6 | c4);
	                buf[outPos++] = b1;
	                buf[outPos++] = b2;
	                buf[outPos++] = b3;
	                // Without padding, the preallocated buffer already holds exactly len*3 bytes
	                // and is returned as is.
	                bArrDecoded = buf;
	            }
            }
        }
        return bArrDecoded;
    }
    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }
    private static boolean isBase64Char(char octect) {
        // The range test keeps non-ASCII characters from indexing past the 128-entry table.
        return (octect < 128 && DECODE_TABLE[octect] != -1);
    }
    
}
