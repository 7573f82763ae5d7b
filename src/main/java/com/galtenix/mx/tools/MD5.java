/*
 * Computes MD5 digests and renders them as 32 lowercase hex characters; the String overload
 * encodes with the platform default charset and delegates to the byte overload.
 */
package com.galtenix.mx.tools;

import java.security.MessageDigest;

public class MD5 {

    private static final char hexDigits[] =
            {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'
            };

    public static String hexdigest(String str) {
        String digestHexStr = null;
        try {
            digestHexStr = hexdigest(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digestHexStr;
    }

    public static String hexdigest(byte[] input) {
        // Returns null, after printing the stack trace, if the digest cannot be computed.
        String digestHexStr = null;
        try {
            MessageDigest md5MessageDigest = MessageDigest.getInstance("MD5");
            md5MessageDigest.update(input);
            byte[] digestMessageByteArray = md5MessageDigest.digest();
            char[] digestMessageHexCharArray = new char[32];
            int hexDigitIndex = 0;
            for (int i = 0; i < 16; i++) {
                byte singleByte = digestMessageByteArray[i];
                // The byte is sign-extended to int before the shift, so the mask keeps only the
                // high nibble: byte 0xAB (-85) gives 0xA here, the low mask then gives 0xB,
                // producing "ab".
                int highBitsValue = (singleByte >>> 4) & 0x0F;
                digestMessageHexCharArray[hexDigitIndex++] = hexDigits[highBitsValue];
                int lowBitsValue = singleByte & 0x0F;
                digestMessageHexCharArray[hexDigitIndex++] = hexDigits[lowBitsValue];
            }
            digestHexStr = new String(digestMessageHexCharArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digestHexStr;
    }

}
