/*
 * Case-insensitive comparison and lower-casing limited to ASCII letters, using the fact that each
 * letter differs from its other case only in bit 0x20; all other characters are compared or kept
 * exactly.
 */
package com.google.common.base;

public abstract class AsciiCase {

    // Position of an ASCII letter in the alphabet, ignoring case; 26 or more for non-letters.
    public static int letterIndex(char c) {
        // The char cast turns a negative difference into a large value, so non-letters never land
        // in 0..25; for example '@' (0x40) gives 0x60 minus 97 = -1, which becomes 65535.
        return (char) ((c | 0x20) - 97);
    }

    public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
        int length = s1.length();
        if (s1 == s2) {
            return true;
        }
        if (length != s2.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(i);
            if (c1 != c2) {
                int alphaIndex = letterIndex(c1);
                // Since c1 and c2 differ here, a non-letter c1 is a mismatch; letters match only
                // when both fold to the same index.
                if (alphaIndex >= 26 || alphaIndex != letterIndex(c2)) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static String toLowerCase(String s) {
        int i = 0;
        int length = s.length();
        while (i < length) {
            if (isUpperCase(s.charAt(i))) {
                char chars[] = s.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (isUpperCase(c)) {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }

                return String.valueOf(chars);
            }
            i++;
        }
        return s;
    }
}
