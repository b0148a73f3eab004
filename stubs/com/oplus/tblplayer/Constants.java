// Stand-in for the tblplayer (video player SDK) constants that the player config reads.
package com.oplus.tblplayer;

public final class Constants {
    public static final String USER_AGENT = "TBLPlayer";
}
