/*
 * Fixes StringUtil's validators and formatters through example inputs: phone numbers, emails,
 * password result codes, identity document numbers, time formats, URL helpers and image tag
 * stripping.
 */
package com.galtenix.mx.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenix.mx.AppCase;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StringUtilTest extends AppCase {

    @Test
    public void mobilesAreElevenDigitsFromOneWithOrWithoutTheBlanks() {
        assertTrue(StringUtil.isMobile("13812345678"));
        assertFalse(StringUtil.isMobile("1381234567"));
        assertFalse(StringUtil.isMobile("23812345678"));
        // isMobile rejects the spaced form; that form passes only through isMobileWithPattern with
        // phonePattern, which accepts 3-4-4 groups.
        assertFalse(StringUtil.isMobile("138 1234 5678"));
        assertTrue(StringUtil.isMobileWithPattern("138 1234 5678", StringUtil.phonePattern));
        assertFalse(StringUtil.isMobileWithPattern("138 1234 567", StringUtil.phonePattern));
        // formatMobile removes the given separator, turning the spaced display form back into the
        // eleven digits.
        assertEquals("13812345678", StringUtil.formatMobile("138 1234 5678", ' ').toString());
    }

    @Test
    public void emailsAndPasswords() {
        assertTrue(StringUtil.isEmail("li.ming+shop@mail.example.com"));
        assertFalse(StringUtil.isEmail("li.ming@mail"));
        assertFalse(StringUtil.isEmail("li ming@mail.com"));

        // The empty string reports a format error, not a length error.
        assertEquals(StringUtil.PASSWORD_FORMAT_ERROR, StringUtil.isPassword(""));
        // ab123 (5 characters) and the 17-character string report length errors although both mix
        // letters and digits, so length is judged first for non-empty input.
        assertEquals(StringUtil.PASSWORD_LENGTH_ERROR, StringUtil.isPassword("ab123"));
        assertEquals(StringUtil.PASSWORD_LENGTH_ERROR, StringUtil.isPassword("abcdefgh123456789"));
        // Eight letters alone fail the format, and so does a space, while a # between letters and
        // digits is accepted.
        assertEquals(StringUtil.PASSWORD_FORMAT_ERROR, StringUtil.isPassword("abcdefgh"));
        assertEquals(StringUtil.PASSWORD_FORMAT_ERROR, StringUtil.isPassword("abc 12345"));
        assertEquals(StringUtil.PASSWORD_CORRECT, StringUtil.isPassword("abc#12345"));
    }

    @Test
    public void idCardsNeedTheirCheckDigitAndPassesTheirShape() {
        // The eighteenth character is a check digit over the first seventeen; X is accepted in
        // either case.
        assertTrue(StringUtil.isIDCard("11010519491231002X"));
        assertTrue(StringUtil.isIDCard("11010519491231002x"));
        // Changing only the check digit makes the same number fail.
        assertFalse(StringUtil.isIDCard("110105194912310021"));
        assertTrue(StringUtil.isIDCard("440308199901010012"));
        assertFalse(StringUtil.isIDCard("440308199901010011"));
        // Sixteen characters fail on length.
        assertFalse(StringUtil.isIDCard("4403081999010100"));

        // H followed by eight digits passes, seven digits fail; a bare nine-digit string is no
        // Taiwan pass, and E with seven digits is a passport while E with three is not.
        assertTrue(StringUtil.isHongKongMacauPass("H12345678"));
        assertFalse(StringUtil.isHongKongMacauPass("H1234567"));
        assertFalse(StringUtil.isTaiWanPass("123456789"));
        assertTrue(StringUtil.isPassport("E1234567"));
        assertFalse(StringUtil.isPassport("E123"));
        assertTrue(StringUtil.isHouseholdRegistration("123456789012345"));
    }

    @Test
    public void timesAndTextFormats() {
        // format2MS never rolls minutes into hours: 3725 s is 62 min 5 s, shown as 62:05, with
        // each field padded to two digits.
        assertEquals("62:05", StringUtil.format2MS(3725));
        assertEquals("00:09", StringUtil.format2MS(9));
        assertEquals("01:02:05", StringUtil.format2HMS(3725));
        // format2HMS lets hours pass 24: 93600 / 3600 gives 26:00:00.
        assertEquals("26:00:00", StringUtil.format2HMS(93600));
        // 2.5 gives 3, so halves round up rather than to even.
        assertEquals("3", StringUtil.double2Integer(2.5));
        // Items are joined with the ideographic comma 、 and no trailing separator.
        assertEquals("a、b、c", StringUtil.list2String(Arrays.asList("a", "b", "c")));
        assertEquals("http://www.shop.example", StringUtil.formatUrl("www.shop.example"));
        assertEquals("https://www.shop.example", StringUtil.formatUrl("https://www.shop.example"));
    }

    @Test
    public void urlParamsAreLowercasedAndCutAtEquals() {
        Map<String, String> expected = new HashMap<>();
        expected.put("id", "5a");
        expected.put("name", "");
        expected.put("b", "c");
        // Keys and values are lowercased (Id=5A becomes id=5a), a parameter without = maps to an
        // empty value, and b=c=d keeps only c, the part before the second =.
        assertEquals(expected, StringUtil.getUrlParams("http://x.example/p?Id=5A&name&b=c=d"));
        // A URL without a query gives an empty map, not null.
        assertTrue(StringUtil.getUrlParams("http://x.example/p").isEmpty());
    }

    @Test
    public void imageTagsAreFilteredOut() {
        // Each tag from the given prefix to its closing > is removed whatever its attributes, and
        // the text around it is kept, including its spaces.
        assertEquals("ab c", StringUtil.filterHtmlImageTag("<img", "a<img src=x>b <img src=\"y\"/>c"));
        // A tag that never closes is removed through the end of the text.
        assertEquals("text", StringUtil.filterHtmlImageTag("<img", "text<img src=broken"));
        // Text without the prefix comes back unchanged, other tags included.
        assertEquals("<p>x</p>", StringUtil.filterHtmlImageTag("<img", "<p>x</p>"));
    }
}
