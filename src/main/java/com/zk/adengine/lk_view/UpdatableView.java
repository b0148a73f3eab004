package com.zk.adengine.lk_view;

/**
 * A view whose content the host can point at another address.
 */
public interface UpdatableView {
    void update(String url);
}
