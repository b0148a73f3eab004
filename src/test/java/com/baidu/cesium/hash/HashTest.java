/*
 * Checks the 32-bit hashes against fixed expected values. ChunkedAlgorithm is tried with several
 * inputs and two seeds. HashAccumulator, fed in three pieces, must match the one-shot digest. A
 * 16-byte input and ReflectiveAlgorithm's fallback are also covered.
 */
package com.baidu.cesium.hash;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HashTest {

  private static long chunked(int seed, String s) {
    byte[] b = s.getBytes(StandardCharsets.US_ASCII);
    return new ChunkedAlgorithm(seed, 32).digest(b, 0, b.length).values[0];
  }

  @Test
  public void chunkedDigestMatchesXxHash32AndStreamsInPieces() {
    assertEquals(0x02CC5D05L, chunked(0, ""));
    assertEquals(0x32D153FFL, chunked(0, "abc"));
    assertEquals(0xE2293B2FL, chunked(0, "Nobody inspects the spammish repetition"));
    assertEquals(0xFE8F9DCDL, chunked(9, "abc"));

    byte[] b = "Nobody inspects the spammish repetition".getBytes(StandardCharsets.US_ASCII);
    HashAccumulator acc = new HashAccumulator();
    // The 39-byte string is fed as 10, 20 and the remaining 9 bytes, and the result must equal the
    // one-shot value above.
    acc.update(b, 0, 10);
    acc.update(b, 10, 20);
    acc.update(b, 30, b.length - 30);
    assertEquals(0xE2293B2FL, acc.digest());
  }

  @Test
  public void sixteenByteInputMixesAllLanes() {
    assertEquals(0xC2C45B69L, chunked(0, "0123456789abcdef"));
  }

  @Test
  public void reflectiveDigestFallsBackWhenNamesCannotBeResolved() {
    byte[] b = {1, 2, 3};
    assertEquals(0xFFFFFFFFL, new ReflectiveAlgorithm(0, 32).digest(b, 0, 3).values[0]);
  }
}
