package com.zk.adengine.lk_sdk.interfaces;

/**
 * A function of one argument, used for tag parsers.
 */
public interface Callback {
    Object call(Object data);
}
