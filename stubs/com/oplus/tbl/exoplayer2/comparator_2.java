// Stand-in for the Oplus ExoPlayer fork (com.oplus.tbl.exoplayer2, obfuscated name comparator_2): the checked error of video frame processing.
package com.oplus.tbl.exoplayer2;

public class comparator_2 extends Exception {
    public comparator_2(Throwable cause) {
        super(cause);
    }
}
