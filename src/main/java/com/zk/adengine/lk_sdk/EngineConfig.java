package com.zk.adengine.lk_sdk;

import android.content.Context;

/**
 * Where an ad container reads its files from.
 */
public class EngineConfig {
    public Context context;
    public String resourceDir;

    public EngineConfig(Context context, String resourceDir) {
        this.context = context;
        this.resourceDir = resourceDir;
    }
}
