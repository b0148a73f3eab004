package com.ixtavio.mobad.core.data.model.data;

/**
 * A file of a material, e.g. its video.
 */
public class MaterialFileData {
    private final String url;
    private final String md5;

    public MaterialFileData(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
