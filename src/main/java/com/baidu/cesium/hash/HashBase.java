/*
 * Holds an algorithm's seed, length, bit width, block size and mask; subclasses compute the hash
 * of a byte range in digest.
 */
package com.baidu.cesium.hash;

public abstract class HashBase {

    public int length;
    public int bitWidth;
    public int blockBytes;
    public long mask;
    public int seed;

    public int getLength() {
        return length;
    }

    public int getSeed() {
        return seed;
    }

    public int getBitWidth() {
        return bitWidth;
    }

    abstract public HashResult digest(byte[] input, int offset, int count);
}
