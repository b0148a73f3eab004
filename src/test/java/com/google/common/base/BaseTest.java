/*
 * Checks LookaheadIterator and AsciiCase. LookaheadIterator's subclasses supply elements through
 * computeNext and end with endOfData. AsciiCase changes only the ASCII letters.
 */
package com.google.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BaseTest {

  @Test
  public void lookaheadIteratorEndsAndRefusesUseAfterAFailure() {
    final int[] n = {0};
    LookaheadIterator counter = new LookaheadIterator() {
      @Override
      public Object computeNext() {
        // Yields 0, 1 and 2, then ends. n is an array so that the anonymous class can change it.
        return n[0] < 3 ? n[0]++ : endOfData();
      }
    };
    List<Object> seen = new ArrayList<>();
    while (counter.hasNext()) {
      seen.add(counter.next());
    }
    assertEquals("[0, 1, 2]", seen.toString());

    LookaheadIterator failing = new LookaheadIterator() {
      @Override
      public Object computeNext() {
        throw new RuntimeException("boom");
      }
    };
    try {
      // The first hasNext lets computeNext's exception through unchanged.
      failing.hasNext();
      fail();
    } catch (RuntimeException expected) {
      assertEquals("boom", expected.getMessage());
    }
    try {
      // After a failure, hasNext throws IllegalStateException instead of running computeNext
      // again.
      failing.hasNext();
      fail();
    } catch (IllegalStateException expected) {
    }
  }

  @Test
  public void asciiCaseFoldsLettersOnly() {
    assertTrue(AsciiCase.equalsIgnoreCase("Hello", "hELLO"));
    // '@' (0x40) and '`' (0x60) differ only in the bit that separates upper from lower case
    // letters, but they are not letters, so they must not match.
    assertFalse(AsciiCase.equalsIgnoreCase("a@", "A`"));
    // The non-ASCII ç is left as it is, while only ASCII capitals are lowered.
    assertEquals("mixed-çase", AsciiCase.toLowerCase("MiXed-çASE"));
  }
}
