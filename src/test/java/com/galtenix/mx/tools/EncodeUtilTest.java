/*
 * Pins down how EncodeUtil.getSign builds a request signature from a parameter map, and that
 * MD5.hexdigest gives lowercase hex.
 */
package com.galtenix.mx.tools;

import static org.junit.Assert.assertEquals;

import com.galtenix.mx.AppCase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class EncodeUtilTest extends AppCase {

    @Test
    public void theSignIsTheMd5OfTheValuesInKeyOrderWithTheKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("phoneNumber", "13812345678");
        // The keys sort as phoneNumber, signKey, type, so the hashed string is 13812345678, then
        // the key, then 0.
        assertEquals("7ca618ebc5c6bc68e634391b85c016a5", EncodeUtil.getSign(params));
        // getSign adds the signKey entry to the map it is given, so the caller's map is changed.
        assertEquals("the caller's map gains the key", "YOUR_SIGN_KEY", params.get("signKey"));

        Map<String, Object> mixedCase = new HashMap<>();
        mixedCase.put("b", "2");
        mixedCase.put("a", "1");
        mixedCase.put("Z", "3");
        // Keys sort case-sensitively, uppercase first: Z, a, b, signKey gives 3, 1, 2, then the
        // key, so the input is 312 followed by the key.
        assertEquals(MD5.hexdigest("312YOUR_SIGN_KEY"), EncodeUtil.getSign(mixedCase));
    }

    @Test
    public void anExistingSignIsKeptAndAnEmptyMapHasNone() {
        Map<String, Object> signed = new HashMap<>();
        signed.put("sign", "given");
        signed.put("a", "1");
        // A map that already has a sign returns that value unchanged.
        assertEquals("given", EncodeUtil.getSign(signed));
        // An empty map and null both give an empty string.
        assertEquals("", EncodeUtil.getSign(new HashMap<>()));
        assertEquals("", EncodeUtil.getSign(null));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.hexdigest(""));
        assertEquals("9f00ddd0985c45e383776fca6a902f27", MD5.hexdigest("312YOUR_SIGN_KEY"));
    }
}
