package com.zk.adengine.lk_interfaces;

/**
 * An image the host hands to the engine through EngineCallback.
 */
public interface BitmapResource extends ImageResource {
}
