/*
 * Plays one video element of an ad container with MediaPlayer. parse reads the position, size,
 * file and loop count from the tag, and prepare opens the file from the content's resource
 * directory. applyState and sendEvent start or pause the video, and the first start fires the
 * listener once. Volume comes from the muted flag and the sound level, and the view measures to
 * the parsed width and height.
 */
package com.zk.adengine.lk_view;

import android.media.MediaPlayer;
import android.view.View;

import com.zk.adengine.lk_sdk.EngineConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;

/**
 * Plays the video of an ad container (attributes name, x, y, w, h, src, loop) from the content
 * directory. The listener hears once the video shows, so the container's poster can go.
 */
public class AdController extends View {

    public interface Listener {
        void onFinished();
    }

    public final EngineConfig config;
    public final Listener listener;
    public String name;
    public String src;
    public float xValue;
    public float yValue;
    public float widthValue;
    public float heightValue;
    /**
     * How many times the video plays in total; 1 when the loop attribute is absent.
     */
    public int loopCount = 1;
    public int curPlayCount;
    /**
     * Limits onFinished to one call per instance, even across playAsset.
     */
    public boolean contentShown;
    public boolean muted;
    public float sound = 1f;
    public String lastEvent;
    public MediaPlayer mediaPlayer;

    public AdController(EngineConfig config, Listener listener) {
        super(config.context);
        this.config = config;
        this.listener = listener;
    }

    public boolean parse(XmlPullParser parser) {
        try {
            name = parser.getAttributeValue(null, "name");
            src = parser.getAttributeValue(null, "src");
            xValue = number(parser, "x");
            yValue = number(parser, "y");
            widthValue = number(parser, "w");
            heightValue = number(parser, "h");
            String loop = parser.getAttributeValue(null, "loop");
            // A non-numeric loop or coordinate makes parse return false, and so does a missing
            // src.
            loopCount = loop == null ? 1 : Integer.parseInt(loop);
            return src != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static float number(XmlPullParser parser, String attr) {
        String value = parser.getAttributeValue(null, attr);
        // Missing attributes read as 0; malformed ones throw NumberFormatException back to parse.
        return value == null ? 0f : Float.parseFloat(value);
    }

    /** Opens the video; a missing or unreadable file leaves no player. */
    public void prepare() {
        // Any earlier player is released first, so this view holds at most one player.
        release();
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(new File(config.resourceDir, src).getPath());
            player.setOnCompletionListener(mp -> {
                curPlayCount++;
                // Replays until the count reaches loopCount: with loop 3 the video plays three
                // times and curPlayCount ends at 3, while a loop of 0 or 1 plays once.
                if (curPlayCount < loopCount) {
                    mp.seekTo(0);
                    mp.start();
                }
            });
            // Prepared synchronously, so the file is opened on the calling thread.
            player.prepare();
            mediaPlayer = player;
            applyVolume();
        } catch (Exception e) {
            e.printStackTrace();
            // A player that failed before it was stored is released here instead of being dropped
            // open.
            if (player != null && player != mediaPlayer) {
                player.release();
            }
        }
    }

    public void playAsset(String asset) {
        src = asset;
        // Resets the count so the new asset gets its full loopCount plays.
        curPlayCount = 0;
        prepare();
        applyState(true, false);
    }

    /** Shown starts (or resumes) the video, hidden pauses it; a cached state only prepares it. */
    public void applyState(boolean show, boolean isCache) {
        if (mediaPlayer == null || isCache) {
            return;
        }
        if (show) {
            mediaPlayer.start();
            // contentShown is set only when a player exists, so the listener waits for a video
            // that actually starts.
            if (!contentShown) {
                contentShown = true;
                listener.onFinished();
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** "play" and "pause" drive the video; every event is kept as the last one. */
    public void sendEvent(String event, int index, String adId, String top, String expose) {
        lastEvent = event;
        if ("play".equals(event)) {
            applyState(true, false);
        } else if ("pause".equals(event)) {
            applyState(false, false);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public MediaPlayer getmMediaPlayer() {
        return mediaPlayer;
    }

    public int getCurPlayCount() {
        return curPlayCount;
    }

    /** Played share of the video, 0 to 1. */
    public float getCurProcess() {
        if (mediaPlayer == null || mediaPlayer.getDuration() <= 0) {
            return 0f;
        }
        // E.g. position 1500 ms of a 6000 ms video gives 0.25.
        return (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
    }

    public float getXValue() {
        return xValue;
    }

    public float getYValue() {
        return yValue;
    }

    public float getWidthValue() {
        return widthValue;
    }

    public float getHeightValue() {
        return heightValue;
    }

    public String getName() {
        return name;
    }

    public void refreshAttributes() {
        requestLayout();
        invalidate();
    }

    public void setVideoMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    public void setSound(float sound) {
        this.sound = sound;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Muting wins over sound but keeps it, so unmuting restores the last setSound level.
            float volume = muted ? 0f : sound;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fractions are dropped: a width of 120.7 measures as 120.
        setMeasuredDimension((int) widthValue, (int) heightValue);
    }
}
