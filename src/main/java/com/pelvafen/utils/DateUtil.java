/*
 * Formats the current time with a fresh SimpleDateFormat on each call, in the default locale and
 * time zone.
 */
package com.pelvafen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按pattern格式化当前时间
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
