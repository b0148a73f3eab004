package com.ixtavio.mobad.template.data;

import java.util.HashMap;
import java.util.Map;

/**
 * What a video template shows of an ad.
 */
public class MaterialData {
    public String title;
    public String icon;
    public String closeInfo;
    public final Map<String, String> extParams = new HashMap<>();
    public Video video;
    /** Play position (ms) from which the close control shows. */
    public long closeShowTime;
    /** 1 keeps the last frame at the end instead of fading out. */
    public int completeMode;

    public static class Video {
        public String url;
    }
}
