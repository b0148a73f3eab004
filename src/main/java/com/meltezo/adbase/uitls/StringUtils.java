/*
 * Null-safe string checks, where a string counts as empty when it is null or has zero length.
 */
package com.meltezo.adbase.uitls;

import androidx.annotation.Nullable;

/**
 * 字符串工具类
 */
public class StringUtils {
    public static boolean isEmpty(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable String text) {
        return !isEmpty(text);
    }
}
