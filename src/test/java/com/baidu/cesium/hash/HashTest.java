package com.baidu.cesium.hash;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HashTest {

  private static long chunked(String s) {
    byte[] b = s.getBytes(StandardCharsets.US_ASCII);
    return new ChunkedAlgorithm(0, 32).digest(b, 0, b.length).values[0];
  }

  @Test
  public void chunkedDigestMatchesXxHash32AndStreamsInPieces() {
    assertEquals(0x02CC5D05L, chunked(""));
    assertEquals(0x32D153FFL, chunked("abc"));
    assertEquals(0xE2293B2FL, chunked("Nobody inspects the spammish repetition"));
    byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
    assertEquals(0xFE8F9DCDL, new ChunkedAlgorithm(9, 32).digest(abc, 0, 3).values[0]);

    byte[] b = "Nobody inspects the spammish repetition".getBytes(StandardCharsets.US_ASCII);
    HashAccumulator acc = new HashAccumulator();
    acc.update(b, 0, 10);
    acc.update(b, 10, 20);
    acc.update(b, 30, b.length - 30);
    assertEquals(0xE2293B2FL, acc.digest());
  }

  @Test
  public void sixteenByteInputMixesAllLanes() {
    assertEquals(0xC2C45B69L, chunked("0123456789abcdef"));
  }

  @Test
  public void reflectiveDigestFallsBackWhenNamesCannotBeResolved() {
    byte[] b = {1, 2, 3};
    assertEquals(0xFFFFFFFFL, new ReflectiveAlgorithm(0, 32).digest(b, 0, 3).values[0]);
  }
}
