/*
 * Builds a request signature from a parameter map. The map gets the fixed signKey entry and is
 * copied into a key-ordered TreeMap, then its values are concatenated in that order and hashed
 * with MD5.hexdigest.
 */
package com.galtenix.mx.tools;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 此类是做加签的方法类
 */

public class EncodeUtil {

    private static final String key = "YOUR_SIGN_KEY";

    /**
     * A non-empty existing sign entry is returned unchanged, and a null or empty map yields an
     * empty string. For {b=2, a=1} the order is a, b, signKey, so the hashed text is 1, then 2,
     * then the key, with no separators.
     */
    public static String getSign(Map<String, Object> map) {
        String signature = "";
        Map sortedMap = sortMapByKey(map);
        if (sortedMap != null && sortedMap.containsKey("sign") && !TextUtils.isEmpty(sortedMap.get("sign").toString())) {
            return sortedMap.get("sign").toString();
        } else {
            if (sortedMap != null) {
                String str = "";
                Set set = sortedMap.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapentry = (Map.Entry)iterator.next();
                    str += mapentry.getValue();
                }
                try {
                    signature = MD5.hexdigest(str.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return signature;
    }

    public static Map<String, Object> sortMapByKey(Map<String, Object> source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        // This writes into the caller's map, so the caller also sees the added signKey entry.
        source.put("signKey", key);
        //这里传入TreeMap的比较器，按键排序
        Map<String, Object> retMap = new TreeMap<>(new MapKeyComparator());
        retMap.putAll(source);
        return retMap;
    }

    public static class MapKeyComparator implements Comparator<Object> {

        @Override
        public int compare(Object str1, Object str2) {
            return ((String) str1).compareTo((String)str2);
        }
    }

}
