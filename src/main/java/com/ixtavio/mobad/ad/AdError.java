/*
 * Maps numeric ad error codes to English messages; six codes have fixed text, and any other code
 * yields "unknown error" followed by the number, so 10405 gives "unknown error 10405".
 */
package com.ixtavio.mobad.ad;

/**
 * Messages of the ad error codes.
 */
public final class AdError {
    private AdError() {
    }

    public static String transform(int code) {
        switch (code) {
            case 10402:
                return "no ad data";
            case 10403:
                return "network unavailable";
            case 10404:
                return "ad expired";
            case 10407:
                return "illegal play mode";
            case 10408:
                return "video not cached";
            case 10409:
                return "illegal ad type";
            default:
                return "unknown error " + code;
        }
    }
}
