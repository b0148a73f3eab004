/*
 * Builds the card and video template views directly and inspects their view trees through find,
 * which searches depth first for a TextView whose text equals a given string exactly. ShowListener
 * events go into events, with colours recorded as hex strings. The video tests use a fake
 * VideoPlayer with a 3000 ms duration and a position the test sets. They advance Robolectric's
 * main looper to drive the progress updates and the timing of the close label.
 */
package com.ixtavio.mobad.template.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.mobad.common.AdContext;
import com.ixtavio.mobad.common.AdData;
import com.ixtavio.mobad.common.player.VideoPlayer;
import com.ixtavio.mobad.template.cmn.PlayState;
import com.ixtavio.mobad.template.cmn.ShowListener;
import com.ixtavio.mobad.template.data.MaterialData;
import com.ixtavio.mobad.template.material.AdMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final ShowListener listener = new ShowListener() {
        @Override
        public void onColorChanged(int color) {
            events.add(Integer.toHexString(color));
        }

        @Override
        public void onClick(View v) {
            events.add("click");
        }
    };

    @Test
    public void appCardShowsTheMaterialAndBindsTheInstallButton() {
        AppCard card = new AppCard(context, new AdData());
        AdMaterial material = new AdMaterial();
        material.title = "Game";
        material.actionText = "立即下载安装";
        card.bindData(material);
        card.setListener(listener);
        // The button is looked up by an exact text that differs from the material's actionText, so
        // the card shows its own label here. Clicking the button's parent is what the test expects
        // to reach onClick.
        TextView button = text(card, "立即下载");
        ((View) button.getParent()).performClick();
        assertEquals(List.of("click"), events);
        assertEquals("Game", text(card, "Game").getText().toString());
    }

    @Test
    public void countdownCardHintsForStyleOneAndHighlightsThePill() {
        // Style 1 is expected to show the hint text, and animateBackground reports exactly one
        // colour change.
        CountdownCard card = new CountdownCard(context, new AdData(), 1);
        text(card, "进入后，广告继续倒计时");
        card.setListener(listener);
        card.animateBackground();
        assertEquals(List.of("ff0066ff"), events);
    }

    @Test
    public void videoTemplateFollowsThePlayer() {
        // One-element arrays let the anonymous player read and write values that the test changes.
        final long[] position = {0};
        final float[] volume = {-1};
        VideoPlayer player = new VideoPlayer() {
            @Override
            public long getCurrentPosition() {
                return position[0];
            }

            @Override
            public long getDuration() {
                return 3000;
            }

            @Override
            public void setVolume(float v) {
                volume[0] = v;
            }

            @Override
            public View getView() {
                return new View(context);
            }
        };
        VideoTemplateView view = new VideoTemplateView(context, new AdContext(context, null), player, true, 3);
        MaterialData material = new MaterialData();
        material.closeInfo = "跳过";
        // The close text should appear only once playback reaches closeShowTime, 2000 ms.
        material.closeShowTime = 2000;
        view.setMaterialData(material);
        final List<Long> progress = new ArrayList<>();
        view.setProgressListener(new VideoTemplate.ProgressListener() {
            @Override
            public void onProgress(long pos, long duration) {
                progress.add(pos);
            }
        });
        view.setPlayState(PlayState.START);
        // Runs the tasks that are due now; at position 0 the close label is still hidden.
        shadowOf(Looper.getMainLooper()).idle();
        TextView close = text(view, "跳过");
        assertEquals(View.GONE, close.getVisibility());
        position[0] = 2500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both 0 reports came before the position was moved, and the 2500 one comes from a tick
        // within the next second; 2500 is past 2000, so close is now visible.
        assertEquals(List.of(0L, 0L, 2500L), progress);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking the sound label sets the player's volume to 0.
        text(view, "声音").performClick();
        assertEquals(0f, volume[0], 0f);
        view.setPlayState(PlayState.PAUSE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After PAUSE, two more seconds of looper time bring no new progress reports.
        assertEquals(3, progress.size());
    }

    @Test
    public void videoTemplateStartsWithoutAProgressListener() {
        VideoPlayer player = new VideoPlayer() {
            @Override
            public long getCurrentPosition() {
                return 0;
            }

            @Override
            public long getDuration() {
                return 3000;
            }

            @Override
            public void setVolume(float v) {
            }

            @Override
            public View getView() {
                return new View(context);
            }
        };
        // No progress listener is set; START must still work, and the muted flag passed to the
        // constructor must reach videoRenderer.
        VideoTemplateView view = new VideoTemplateView(context, new AdContext(context, null), player, true, 3);
        view.setMaterialData(new MaterialData());
        view.setPlayState(PlayState.START);
        assertTrue(view.videoRenderer.muted);
    }

    /**
     * Fails with the missing text in the message instead of returning null.
     */
    private static TextView text(View root, String text) {
        TextView found = find(root, text);
        if (found == null) {
            throw new AssertionError("no text " + text);
        }
        return found;
    }

    /**
     * Visits children in index order and returns the first exact match, or null. contentEquals
     * compares against the view's CharSequence without turning it into a String.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
