/*
 * Helpers for URLs and versions. isSchoolPage compares a URL's host with the hosts of three stored
 * addresses and of the opened address. compareVersion orders dotted version strings numerically,
 * using part to turn each segment into a number.
 */
package com.belsario.newlzcs.utils;

import android.content.Context;
import android.net.Uri;

import com.vondear.rxtool.RxSPTool;

public class AppUtils {

    /**
     * 学校自己的页面: 主机与学校配置的登录、门户、学校域名, 或本页打开时的地址相同.
     * 只有这些页面在应用内打开, 可以调用 android 接口.
     */
    public static boolean isSchoolPage(Context context, String url, String openedUrl) {
        // A URL without a host, such as a relative path, never matches, because the check below
        // requires a non-null host.
        String host = Uri.parse(url).getHost();
        for (String page : new String[]{RxSPTool.getContent(context, "loginUrl"), RxSPTool.getContent(context, "homeBaseUrl"), RxSPTool.getContent(context, "otherPageUrl"), openedUrl}) {
            if (host != null && page != null && host.equalsIgnoreCase(Uri.parse(page).getHost())) {
                return true;
            }
        }
        return false;
    }

    /** 按点分的数字逐段比较版本号: a<b 返回 -1, 相等 0, a>b 返回 1 */
    public static int compareVersion(String a, String b) {
        // A null version counts as having no segments, so every position reads 0 and
        // compareVersion(null, "0") returns 0.
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Example: "1.10" against "1.9" compares 1 with 1 and then 10 with 9, giving 1, where
            // string order would give -1.
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Non-digits are stripped, so "2-beta" reads 2; a missing segment reads 0, so "1.0" equals
        // "1".
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // Digit runs too long for a long count as the largest value and sort after every
            // parseable segment.
            return Long.MAX_VALUE;
        }
    }
}
