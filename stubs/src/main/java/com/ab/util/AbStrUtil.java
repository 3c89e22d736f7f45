// Stand-in for AndBase's AbStrUtil (not the real library): written from the app's calls.
package com.ab.util;

public class AbStrUtil {

    // null 或去掉空白后为空串
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
