/*
 * Computes a seeded 32-bit hash over a stream of bytes. update holds bytes in a 16-byte buffer,
 * and each full block goes to processBlock, which folds one 4-byte word into each of four int
 * lanes. digest then mixes the lanes (or uses lane 2 alone when under 16 bytes were fed), the
 * total length and the buffered tail, and scrambles the result with shifts and multiplies. digest
 * only reads the fields, so it can be called again after more update calls.
 */
package com.baidu.cesium.hash;

public class HashAccumulator {
    public final int[] state;
    public final byte[] buffer;
    public final byte[] scratch;
    public int length;
    public int bufferLength;
    public final int seed;

    public HashAccumulator() {
        this(0);
    }

    public HashAccumulator(int seed) {
        scratch = new byte[1];
        state = new int[4];
        buffer = new byte[16];
        this.seed = seed;
        reset();
    }

    public void update(byte[] input, int offset, int count) {
        if (count <= 0) {
            return;
        }
        // length counts every byte ever fed; digest relies on it to decide whether lanes are
        // mixed.
        length += count;
        int end = offset + count;
        // Example: with 10 bytes buffered and count 6, the sum reaches 16, so the buffer is filled
        // and processed instead of stored.
        if (bufferLength + count < 16) {
            System.arraycopy(input, offset, buffer, bufferLength, count);
            bufferLength += count;
            return;
        }
        if (bufferLength > 0) {
            int i = 16 - bufferLength;
            System.arraycopy(input, offset, buffer, bufferLength, i);
            processBlock(buffer, 0);
            offset += i;
        }
        // A block may start only where 16 bytes remain. For offset 0 and count 20, limit is 5, so
        // one block at 0 is hashed and 4 bytes are left over.
        int limit = end - 16 + 1;
        for (; offset < limit; offset += 16) {
            processBlock(input, offset);
        }
        // If nothing is left, bufferLength stays 0 because processBlock cleared it.
        if (offset < end) {
            bufferLength = (end - offset);
            System.arraycopy(input, offset, buffer, 0, bufferLength);
        }
    }

    public long digest() {
        int i;
        // Lanes are mixed only once at least 16 bytes were fed; otherwise lane 2 alone seeds the
        // result.
        if (length >= 16) {
            i = Integer.rotateLeft(state[0], 1) + Integer.rotateLeft(state[1], 7) + Integer.rotateLeft(state[2], 12) + Integer.rotateLeft(state[3], 18);
        } else {
            i = state[2] + 374761393;
        }
        i += length;
        int j = 0;
        // k is the last start index that still has 4 whole bytes in the buffer.
        int k = bufferLength - 4;
        // remaining whole 4-byte words, then single bytes
        while (j <= k) {
            i = Integer.rotateLeft(i + readUnsignedInt(buffer, j) * -1028477379, 17) * 668265263;
            j += 4;
        }
        while (j < bufferLength) {
            i = Integer.rotateLeft(i + (buffer[j] & 0xFF) * 374761393, 11) * -1640531535;
            j++;
        }
        i = (i ^ i >>> 15) * -2048144777;
        i = (i ^ i >>> 13) * -1028477379;
        i = i ^ i >>> 16;
        // The mask returns the int as an unsigned 32-bit value.
        return i & 0xFFFFFFFFL;
    }

    public final void processBlock(byte[] input, int offset) {
        int[] state = this.state;
        int i = state[0];
        int j = state[1];
        int k = state[2];
        int m = state[3];
        i = Integer.rotateLeft(i + readUnsignedInt(input, offset) * -2048144777, 13) * -1640531535;
        j = Integer.rotateLeft(j + readUnsignedInt(input, offset + 4) * -2048144777, 13) * -1640531535;
        k = Integer.rotateLeft(k + readUnsignedInt(input, offset + 8) * -2048144777, 13) * -1640531535;
        m = Integer.rotateLeft(m + readUnsignedInt(input, offset + 12) * -2048144777, 13) * -1640531535;
        int[] lanes = this.state;
        lanes[0] = i;
        lanes[1] = j;
        lanes[2] = k;
        lanes[3] = m;
        // Clearing bufferLength here lets update treat the buffer as empty after a flushed block.
        bufferLength = 0;
    }

    /**
     * Only the lanes are set from the seed; the constructor calls this while length and
     * bufferLength are still 0.
     */
    public final void reset() {
        int[] lanes = state;
        lanes[0] = (606290984 + seed);
        lanes[1] = (-2048144777 + seed);
        lanes[2] = seed;
        lanes[3] = (seed + 1640531535);
    }

    /**
     * Byte i goes to bits 8*i, so bytes 0x01, 0x02 with count 2 give 0x0201.
     */
    public static long readLittleEndian(byte[] input, int offset, int count) {
        if (count > 8) {
            throw new IllegalArgumentException("can't read more than eight bytes into a long value");
        }
        long l = 0L;
        for (int i = 0; i < count; i++) {
            l |= (input[(offset + i)] & 0xFFL) << 8 * i;
        }
        return l;
    }

    public static int readUnsignedInt(byte[] input, int offset) {
        return (int) (readLittleEndian(input, offset, 4) & 0xFFFFFFFFL);
    }
}
