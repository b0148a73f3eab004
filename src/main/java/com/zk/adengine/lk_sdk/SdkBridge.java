/*
 * Thin facade over one EngineUtil built from the context and callback. Each method forwards to the
 * engine, reads one of its public fields, or acts on a view or on the engine's VariableManager.
 * AdSdkWrapper owns one and uses it for view creation, muting, variable writes and the destroy,
 * pause and resume calls.
 */
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdListener;
import com.zk.adengine.lk_interfaces.BitmapResource;
import com.zk.adengine.lk_interfaces.EngineCallback;
import com.zk.adengine.lk_variable.VariableManager;
import com.zk.adengine.lk_view.BitmapView;
import com.zk.adengine.lk_view.UpdatableView;

public class SdkBridge {

    public EngineUtil engine;

    /**
     * The callback given here is what the engine calls back; AdSdkWrapper passes itself.
     */
    public SdkBridge(Context context, EngineCallback callback) {
        engine = new EngineUtil(context, callback);
    }

    public float getFloatValue(String uri) {
        return engine.getFloatValue(uri);
    }

    public View createView(String uri, AdListener listener) {
        return engine.createView(uri, listener);
    }

    public String getChannel() {
        return engine.channelName;
    }

    public void setBridge(int bridge) {
        engine.setLoadType(bridge);
    }

    /**
     * A null view, or one that is not an UpdatableView, is ignored; cacheBitmap does the same for
     * BitmapView.
     */
    public void updateView(View view, String url) {
        if (view != null && view instanceof UpdatableView) {
            ((UpdatableView) view).update(url);
        }
    }

    public void cacheBitmap(View view, String url, Bitmap bitmap) {
        if (view != null && view instanceof BitmapView) {
            ((BitmapView) view).cacheBitmap(url, bitmap);
        }
    }

    public void setAsset(BitmapResource the) {
        engine.setBitmapResource(the);
    }

    /**
     * Writes and reads are skipped while the engine has no dataCenter, and lookupValue then
     * returns null.
     */
    public void putValue(String key, String value) {
        VariableManager dataCenter = engine.dataCenter;
        if (dataCenter != null) {
            dataCenter.setValue(key, value);
        }
    }

    public String lookupValue(String key) {
        VariableManager dataCenter = engine.dataCenter;
        if (dataCenter != null) {
            return dataCenter.getValue(key);
        } else {
            return null;
        }
    }

    public void setCache(int flag) {
        engine.setCacheFlag(flag);
    }

    public int getBlock() {
        return engine.blockValue;
    }

    public float getApplication() {
        return engine.applicationValue;
    }

    public View getBusiness(String url) {
        return engine.findView(url);
    }

    public int getBlob() {
        return engine.blobValue;
    }

    /**
     * doCopy calls destroy, doCrypto calls pause and doCurrency calls resume; AdSdkWrapper uses
     * them in release, onHide and onShow.
     */
    public void doCopy() {
        engine.destroy();
    }

    public void doCrypto() {
        engine.pause();
    }

    public void doCurrency() {
        engine.resume();
    }

    public void setBatch(boolean bath) {
        engine.setMute(bath);
    }

    public int getChange() {
        return engine.changeValue;
    }
}
