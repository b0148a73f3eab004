/*
 * Exercises the engine's host side under Robolectric. It covers the bitmap manager with its worker
 * thread, the view manager that builds engine views from a widget folder's manifest.xml and
 * attaches them to an activity's decor view, and the circular-reveal close animation that ends in
 * a floating ad. Widget folders are written into a temporary folder. Each view runs its engine on
 * a separate handler looper, so tests drain it as well as the main looper before checking results.
 */
package com.zk.adengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wrapper.ZkViewSDK;
import com.zk.adengine.bitmap.BitmapListener;
import com.zk.adengine.bitmap.BitmapManager;
import com.zk.adengine.lk_sdkwrapper.AdView;
import com.zk.adengine.lk_sdkwrapper.AdViewManager;
import com.zk.adengine.lk_sdkwrapper.AnimatedAdView;
import com.zk.adengine.lk_sdkwrapper.CircularRevealHelper;
import com.zk.adengine.lk_sdkwrapper.FloatingContainer;
import com.zk.adengine.lk_view.PictureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineHostTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the folder dir, writes body wrapped in a Widget root as its manifest.xml, and
     * returns the folder.
     */
    private File content(String dir, String body) throws Exception {
        File folder = new File(tmp.getRoot(), dir);
        folder.mkdirs();
        Files.write(new File(folder, "manifest.xml").toPath(), ("<Widget>" + body + "</Widget>").getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /**
     * The engine's handler has its own looper, separate from the main one, so triggers and
     * variable updates wait until this drains it.
     */
    private static void idleEngine(AdView view) {
        shadowOf(view.sdk.getSdkBridge().engine.engineContext.handler.getLooper()).idle();
    }

    @Test
    public void bitmapsLoadByLevelAndListenersHearOnTheMainThread() throws Exception {
        EngineContentTest.png(tmp.getRoot(), "a.png", 40, 20);
        String path = new File(tmp.getRoot(), "a.png").getPath();
        BitmapManager manager = new BitmapManager();
        // Nothing is loaded yet, so level 0 returns null.
        assertNull(manager.getBitmap(path, 1f, 0));

        final List<String> heard = new ArrayList<>();
        BitmapListener listener = (key, scale, completed) -> heard.add(scale + " " + completed);
        // The listener is registered for the half-scale key before any load is asked for.
        manager.addListener(path, 0.5f, listener);
        // Level 3 still returns null, but a record of the half-scale image already exists: the
        // 40×20 file becomes 20 wide.
        assertNull(manager.getBitmap(path, 0.5f, 3));
        assertEquals(20, manager.getRecord(path, 0.5f).getWidth());
        // Decoding runs on the manager's thread and the listener is then called through the main
        // looper, so both loopers are idled.
        shadowOf(manager.thread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0.5 true]", heard.toString());
        assertEquals(20, manager.getBitmap(path, 0.5f, 0).getWidth());

        // Level 4 decodes and returns the full 40-pixel bitmap at once.
        Bitmap full = manager.getBitmap(path, 1f, 4);
        assertEquals(40, full.getWidth());
        assertNull(manager.getBitmap(new File(tmp.getRoot(), "missing.png").getPath(), 1f, 4));

        // Release recycles the bitmaps the manager holds, and no listener is called again.
        manager.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(full.isRecycled());
        assertEquals(1, heard.size());
    }

    @Test
    public void viewManagerCreatesDrivesAndRemovesEngineViews() throws Exception {
        EngineContentTest.png(tmp.getRoot(), "a.png", 8, 8);
        // The path '../a.png' reaches the PNG in the temporary root from inside the widget folder.
        File widget = content("w", "<Var name='title' value='t'/><Image name='pic' src='../a.png'/>"
                + "<Trigger><Command event='shown' value='yes'/></Trigger>");
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdViewManager manager = new AdViewManager();
        final List<String> actions = new ArrayList<>();
        ZkViewSDK.ActionCallBack callBack = (event, func, result) -> actions.add(event + "=" + result);
        HashMap params = new HashMap();
        params.put("level", 3);
        // Before setContext is called, createView returns null.
        assertNull(manager.createView(activity, widget.getPath(), 10, 20, true, params, callBack, 0, null, 0));

        manager.setContext(activity);
        AdView view = (AdView) manager.createView(activity, widget.getPath(), 10, 20, true, params, callBack, 0, null, 0);
        // Idling the engine runs the Trigger on the shown event, which reaches the callback as
        // 'shown=yes'.
        idleEngine(view);
        assertEquals(1, manager.views.size());
        assertEquals("[shown=yes]", actions.toString());
        // The x argument 10 becomes the view's translation, and the view is added to the
        // activity's decor view.
        assertEquals(10f, view.getTranslationX(), 0f);
        assertEquals(activity.getWindow().getDecorView(), view.getParent());
        // Entries of params become variables, so level 3 reads back as the string '3', alongside
        // the manifest's Var title.
        assertEquals("3", view.sdk.getSdkBridge().lookupValue("level"));
        assertEquals("t", view.sdk.getSdkBridge().lookupValue("title"));
        assertTrue(manager.broadcastTo(view, "pic") instanceof PictureView);

        // A 2 s countdown given 3 s of main looper time reaches 0.
        manager.setCountDown(view, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleEngine(view);
        assertEquals("0", view.sdk.getSdkBridge().lookupValue(AdView.COUNT_DOWN));
        manager.setMute(view, true);
        assertTrue(view.sdk.muted);

        // Removing the view drops it from the map and detaches it from its parent.
        manager.removeView(view);
        assertTrue(manager.views.isEmpty());
        assertNull(view.getParent());

        // The async variant adds the view only once the main looper runs its posted work.
        View later = manager.createViewAsync(activity, widget.getPath(), 0, 0, false, null, callBack, 0, null, 0);
        assertTrue(manager.views.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(later, manager.views.values().iterator().next());

        // After release the host's resources are gone and its calls do nothing.
        view.sdk.release();
        view.sdk.onBack();
        view.sdk.clearCache();
        assertNull(view.sdk.createBitmapView(4, 4, Bitmap.Config.ARGB_8888));
        // After the manager's release, createView returns null.
        manager.release();
        assertTrue(manager.views.isEmpty());
        assertNull(manager.createView(activity, widget.getPath(), 0, 0, true, null, callBack, 0, null, 0));
    }

    /** The reveal animator ends only with the legacy graphics shadows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void closeAnimationEndsInTheFloatingAd() throws Exception {
        // base is the temporary root that holds both the 'close' and 'floating' widget folders.
        File base = content("close", "<Trigger><Command event='anim_end'/></Trigger>").getParentFile();
        content("floating", "<Var name='ad_x' value='12'/><Var name='ad_y' value='34'/><Var name='ad_width' value='100'/>"
                + "<Var name='ad_height' value='50'/><Frame name='f' w='100' h='50' bg='#00FF00'/>");
        Activity activity = Robolectric.setupActivity(Activity.class);
        CircularRevealHelper.AnimConfig config = new CircularRevealHelper.AnimConfig();
        config.type = CircularRevealHelper.TYPE_ANIMATED;
        config.basePath = base.getPath();
        config.circleParams = "10,20,300,0,500";
        CircularRevealHelper.getInstance().show(null, activity, activity, config);
        // The animation runs on the main looper, and two seconds of virtual time let it end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FloatingContainer floating = null;
        AnimatedAdView animated = null;
        // Both views end up as direct children of the decor view.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof FloatingContainer) floating = (FloatingContainer) child;
            if (child instanceof AnimatedAdView) animated = (AnimatedAdView) child;
        }
        assertNotNull(animated);
        // When the reveal ends, the animated view is hidden and the floating container shows,
        // placed by the floating widget's ad_x and ad_y and sized by its ad_width.
        assertEquals(View.INVISIBLE, animated.getVisibility());
        assertNotNull(floating);
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertEquals(12f, floating.getTranslationX(), 0f);
        assertEquals(34f, floating.getTranslationY(), 0f);
        assertEquals(100, floating.getLayoutParams().width);
        assertFalse(floating.contentView == null);
    }
}
