/*
 * Null-tolerant list helpers: a null list counts as empty and has size 0.
 */
package com.galtenix.mx.tools;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int sizeOfList(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
