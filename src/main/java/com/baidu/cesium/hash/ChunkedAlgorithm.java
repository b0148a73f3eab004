package com.baidu.cesium.hash;

public final class ChunkedAlgorithm
        extends HashBase {

    public ChunkedAlgorithm(int seed, int length) {
        mask = 0xFFFFFFFFL;
        blockBytes = 4;
        bitWidth = 32;
        this.seed = seed;
        this.length = length;
    }

    @Override
    public HashResult digest(byte[] input, int offset, int count) {
        // Each call uses a new accumulator with seed 0, so the seed field does not enter the hash.
        HashAccumulator accumulator = new HashAccumulator();
        accumulator.update(input, offset, count);
        return HashResult.fromLongs(new long[]{accumulator.digest()});
    }
}
