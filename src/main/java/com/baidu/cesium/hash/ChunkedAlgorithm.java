/*
 * Hashes a byte range into one 32-bit value, using a new HashAccumulator seeded with this
 * algorithm's seed for each call.
 */
package com.baidu.cesium.hash;

public final class ChunkedAlgorithm
        extends HashBase {

    /**
     * Sets up a 32-bit hash that works in 4-byte units, storing the caller's seed and length.
     */
    public ChunkedAlgorithm(int seed, int length) {
        mask = 0xFFFFFFFFL;
        blockBytes = 4;
        bitWidth = 32;
        this.seed = seed;
        this.length = length;
    }

    @Override
    public HashResult digest(byte[] input, int offset, int count) {
        // Each call uses a new accumulator started from this algorithm's seed.
        HashAccumulator accumulator = new HashAccumulator(seed);
        accumulator.update(input, offset, count);
        // The accumulator's digest is already limited to 32 bits, so it fits in a single long.
        return HashResult.fromLongs(new long[]{accumulator.digest()});
    }
}
