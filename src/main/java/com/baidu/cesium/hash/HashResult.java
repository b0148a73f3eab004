package com.baidu.cesium.hash;

/**
 * The value of one digest, as the words the algorithm produced.
 */
public final class HashResult {

    public final long[] values;

    private HashResult(long[] values) {
        this.values = values;
    }

    public static HashResult fromLongs(long[] values) {
        return new HashResult(values.clone());
    }
}
