package com.galtenix.mx.tools;

import android.text.TextUtils;

import com.galtenix.mx.MXApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static final char phonePattern = ' ';
    public static final int PASSWORD_CORRECT = 0;
    public static final int PASSWORD_LENGTH_ERROR = 1;
    public static final int PASSWORD_FORMAT_ERROR = 2;

    /**
     * These are the weights for the first 17 characters of an 18-character ID, used by isIDCard.
     */
    private final static int[] factor = new int[] {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Returns the length of the specified CharSequence, or 0 if it is null or empty.
     */
    public static int length(CharSequence s) {
        if (isEmpty(s)) {
            return 0;
        }
        return s.length();
    }

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * This method is to compare two strings
     *
     * @param a CharSequence to be compared
     * @param b CharSequence to be compared
     * @return true if a is the same with b
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * This method is to check if the string is a mobile number
     *
     * @param mobiles
     * @return true if the character sequence is mobile
     */
    public static boolean isMobile(CharSequence mobiles) {
        if ((mobiles == null) || (mobiles.length() == 0)) {
            return false;
        }

        // The number must be exactly 11 digits starting with 1; spaces or other separators fail.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * This method is to check if the string with split pattern is a mobile number
     *
     * @param mobiles
     * @return true if mobiles is mobile, false otherwise
     */
    public static boolean isMobileWithPattern(CharSequence mobiles, char pattern) {
        if ((mobiles == null) || (mobiles.length() == 0)) {
            return false;
        }

        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(formatMobile(mobiles, pattern));
        return m.matches();
    }

    /**
     * This method is to format the mobile String
     *
     * @param string
     * @return formated character sequence without split pattern
     */
    public static CharSequence formatMobile(CharSequence string, char pattern) {
        // At the first match, replace removes every occurrence, so later passes find none. If the
        // pattern is absent, the input is returned unchanged. string must not be null.
        for (int i = 0; i < string.length(); i++) {
            if (pattern == string.charAt(i)) {
                string = string.toString().replace(String.valueOf(pattern), "");
            }
        }
        return string;
    }

    /**
     * This method is to check it the string is a email account
     *
     * @param string
     * @return true if the string is a email account
     */
    public static boolean isEmail(CharSequence string) {
        // matches() needs the whole string to fit. The final label must be 1 to 10 letters.
        Pattern p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{1,10}");
        Matcher m = p.matcher(string);
        return m.matches();
    }

    /**
     * 字母 (A-Za-z) 和空格组成的字符串
     *
     * @param string
     * @return
     */
    public static boolean isLetter(CharSequence string) {
        Pattern p = Pattern.compile("^[A-Za-z ]+$");
        Matcher m = p.matcher(string);
        return m.matches();
    }

    /**
     * 数字组成的字符串
     *
     * @param string
     * @return
     */
    public static boolean isNumber(CharSequence string) {
        // "*" allows zero digits, so an empty string counts as a number. Null input throws
        // NullPointerException.
        Pattern p = Pattern.compile("^[0-9]*$");
        Matcher m = p.matcher(string);
        return m.matches();
    }

    /**
     * This method is to check if the sequence is the alphanumeric
     *
     * @param string
     * @return true if the string is alphanumeric, false otherwise
     */
    public static boolean isNumberMixLetter(CharSequence string) {
        Pattern p = Pattern.compile("^[0-9A-Za-z]*$");
        Matcher m = p.matcher(string);
        return m.matches();
    }

    /**
     * This method is to check if password follows as defined by password
     *
     * @param string
     * @return PASSWORD_CORRECT, PASSWORD_LENGTH_ERROR or PASSWORD_FORMAT_ERROR
     */
    public static int isPassword(CharSequence string) {
        if (isEmpty(string)) {
            return PASSWORD_FORMAT_ERROR;
        }

        // The valid length is 6 to 16 inclusive. Empty input returns FORMAT_ERROR, not
        // LENGTH_ERROR.
        if (length(string) < 6 || length(string) > 16) {
            return PASSWORD_LENGTH_ERROR;
        }

        Pattern p1 = Pattern.compile("(^.*[0-9]+.*$)");
        Matcher m1 = p1.matcher(string);
        Pattern p2 = Pattern.compile("(^.*[A-Za-z]+.*$)");
        Matcher m2 = p2.matcher(string);
        // \x21-\x7E covers printable ASCII except space, so spaces and non-ASCII characters fail.
        // At least one digit and one letter are also required.
        Pattern p3 = Pattern.compile("^[0-9a-zA-Z\\x21-\\x7E]+$");
        Matcher m3 = p3.matcher(string);

        if (m1.matches() && m2.matches() && m3.matches()) {
            return PASSWORD_CORRECT;
        } else {
            return PASSWORD_FORMAT_ERROR;
        }
    }

    /**
     * This method is to check if the sequence is ID card number
     *
     * @param string
     * @return true if sequence is ID card number, false otherwise
     */
    public static boolean isIDCard(CharSequence string) {
        boolean valid = false;
        // The number is 18 digits, or 17 digits followed by X or x, so every character read below
        // is a digit except possibly the last.
        Pattern p = Pattern.compile("^(\\d{18}$|^\\d{17}(\\d|X|x))$");
        Matcher m = p.matcher(string);
        if (m.matches()) {
            //使用对应的算法结算
            int sum = 0;
            for(int i=0; i<=16; i++){
                sum += (string.charAt(i) - '0') * factor[i];
            }
            // The check digit is (12 - sum % 11) % 11, and a result of 10 is written as X or x.
            // For example sum % 11 == 2 needs 'X', and sum % 11 == 0 needs '1'.
            valid = ((12 - (sum%11))%11) == (string.charAt(17) == 'X' || string.charAt(17) == 'x' ?
                    10 : string.charAt(17) - '0');
        }
        return valid;
    }

    public static boolean isMTPCard(CharSequence string) {
        return true;
    }

    /**
     * Verify hongkong pass
     *
     * @param string
     * @return true if sequence is hongkong pass, false otherwise
     */
    public static boolean isHongKongMacauPass(CharSequence string) {

        // The format is one letter followed by eight digits. isLetter also accepts a space, so a
        // leading space passes.
        return !isEmpty(string) && string.length() == 9 && isNumber(string.subSequence(1, string
                .length())) && isLetter(string.subSequence(0, 1));
    }


    /**
     * Verify passport
     *
     * @param string
     * @return true if sequence is passport, false otherwise
     */
    public static boolean isPassport(CharSequence string) {
        return !isEmpty(string) && length(string) >= 6 && length(string) <= 12;
    }


    /**
     * Verify houseregisteration
     *
     * @param string
     * @return true if sequence is houseregisteration, false otherwise
     */
    public static boolean isHouseholdRegistration(CharSequence string) {
        return !isEmpty(string) && length(string) >= 15 && length(string) <= 18;
    }

    /**
     * Verfiy the taiwan pass
     *
     * @param string
     * @return true if sequence is taiwan pass, false otherwise
     */
    public static boolean isTaiWanPass(CharSequence string) {
        // This is the same rule as isHongKongMacauPass: nine characters, the first a letter or
        // space, the rest digits.
        return !isEmpty(string) && length(string) == 9 && isNumber(string.subSequence(1, string
                .length())) && isLetter(string.subSequence(0, 1));
    }

    /**
     * Verfiy the home ship permit
     */
    public static boolean isHomeShipPermit(CharSequence string) {
        return true;
    }

    /**
     * value is in seconds, and minutes are not capped. For example 3725 gives "62:05".
     */
    public static String format2MS(int value) {
        int minute = value / 60;
        int second = value - minute * 60;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return strMinute + ":" + strSecond;
    }

    /**
     * Hours are not wrapped at 24. For example 3725 gives "01:02:05".
     */
    public static String format2HMS(long value) {
        long minute = value / 60L;
        long hour = minute / 60L;
        minute = minute - hour * 60L;
        long second = value % 60;
        String strHour = hour < 10L ? "0" + hour : "" + hour;
        String strMinute = minute < 10L ? "0" + minute : "" + minute;
        String strSecond = second < 10L ? "0" + second : "" + second;
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /**
     * round double value to int string
     *
     * @param value
     * @return
     */
    public static String double2Integer(double value) {
        // Java's %.0f rounds half up, so 2.5 gives "3" and -2.5 gives "-3".
        return String.format("%.0f", value);
    }

    public static String list2String(List<String> strListNames) {
        StringBuilder val = new StringBuilder();
        if (strListNames != null && strListNames.size() > 0) {
            for (int i = 0; i < strListNames.size(); i++) {
                val.append(strListNames.get(i));
                if (i != strListNames.size() - 1) {
                    // The separator is "、", and null or empty lists give "".
                    val.append("、");
                }
            }
        }
        return val.toString();
    }

    /**
     * 获取URL中的参数
     *
     * @param url
     * @return Map
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        // The whole URL is lowercased, so keys and values both lose their case. Only text between
        // the first and second '?' is parsed.
        url = url.toLowerCase();
        String[] arrSplit = url.split("[?]");
        String strUrlParam = arrSplit.length > 1 ? arrSplit[1] : null;
        if (strUrlParam == null) {
            return map;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            // A value containing '=' is cut at it: "a=b=c" gives a -> b. A repeated key keeps its
            // last value.
            String[] arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                map.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else if (!arrSplitEqual[0].equals("")) {
                //只有参数没有值，值为空字符串
                map.put(arrSplitEqual[0], "");
            }
        }
        return map;
    }

    public static String formatUrl(String url) {
        String urlString = url;
        // Any string starting with "http", including "https", is kept, and an empty string is
        // returned as it is.
        if (!url.startsWith("http") && !isEmpty(url)) {
            urlString = "http://" + urlString;
        }
        return urlString;
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < length; i++) {
            //输出字母还是数字
            if (r.nextBoolean()) {
                //输出是小写字母
                sb.append((char)(r.nextInt(26) + 97));
            } else {
                //输出数字
                sb.append((char)(r.nextInt(10) + 48));
            }
        }
        return sb.toString();
    }

    public static String getStringRes(int resId) {
        String result = MXApplication.instance().getString(resId);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getStringRes(int resId, String arg) {
        String result = MXApplication.instance().getString(resId, arg);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String filterHtmlImageTag(String filterString, String origin) {
        String result = origin;
        if(result.contains(filterString)) {
            int indexStart = 0;
            int indexEnd = 0;
            while(result.contains(filterString)) {
                indexStart = result.indexOf(filterString);
                indexEnd = result.indexOf(">", indexStart);
                if (indexEnd < 0) {
                    // unterminated tag: drop everything from its start
                    result = result.substring(0, indexStart);
                    break;
                }
                // This cuts from the start of filterString through the next '>'. For example,
                // filter "<img" turns "a<img src=x>b" into "ab".
                result = result.substring(0, indexStart) + result.substring(indexEnd + 1, result.length());
            }
        }
        return result;
    }

}
