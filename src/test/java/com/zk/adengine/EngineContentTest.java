/*
 * Exercises the ad engine's content layer under Robolectric with native graphics. XML markup read
 * by a pull parser is built into views inside an EngineContext whose resource root is a temporary
 * folder filled with generated PNGs. The tests cover element sets with triggers and variables,
 * group bounds, sensor bindings and expressions, motion paths, particles, inertia animation and
 * the video ad container. Variable changes and triggers are delivered on the engine handler's
 * looper, so tests drain that looper before reading results.
 */
package com.zk.adengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Xml;
import android.view.View;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineConfig;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.InertiaAnimator;
import com.zk.adengine.lk_sdkwrapper.AdSdkWrapper;
import com.zk.adengine.lk_unlock.ElementSet;
import com.zk.adengine.lk_unlock.MotionPath;
import com.zk.adengine.lk_variable.VariableParser;
import com.zk.adengine.lk_view.AdContainerView;
import com.zk.adengine.lk_view.AnimationContext;
import com.zk.adengine.lk_view.BaseView;
import com.zk.adengine.lk_view.ClickableView;
import com.zk.adengine.lk_view.GroupView;
import com.zk.adengine.lk_view.LabelView;
import com.zk.adengine.lk_view.NumberView;
import com.zk.adengine.lk_view.Particle;
import com.zk.adengine.lk_view.ParticleEffect;
import com.zk.adengine.lk_view.PictureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineContentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a solid blue w×h PNG named name into dir. EngineHostTest also calls it, so it is
     * static and package-visible.
     */
    static void png(File dir, String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Each call builds a new engine whose resource root is the temporary folder, so a src such as
     * 'a.png' resolves to a file written by png.
     */
    private EngineContext engine() {
        Application app = RuntimeEnvironment.getApplication();
        return new EngineContext(app, new AdSdkWrapper(app, 1, 100, 100), tmp.getRoot().getPath());
    }

    /**
     * Advancing once puts the parser on the root start tag, which is where parseChildren and parse
     * begin; their second argument names that tag.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.next();
        return parser;
    }

    @Test
    public void elementSetBuildsEachElementAndItsTriggerDrivesTheNumber() throws Exception {
        png(tmp.getRoot(), "a.png", 20, 10);
        png(tmp.getRoot(), "m.png", 20, 10);
        // Digit images n_0 to n_2 are 4, 5 and 6 pixels wide and 8 high, so a drawn number's width
        // shows which digits it used.
        for (int i = 0; i < 3; i++) {
            png(tmp.getRoot(), "n_" + i + ".png", 4 + i, 8);
        }
        EngineContext engine = engine();
        ElementSet set = new ElementSet(engine);
        assertTrue(set.parseChildren(parser("<W>"
                + "<Image name='pic' src='a.png' x='3'><Mask src='m.png' xfermode='dst_in'/></Image>"
                + "<Image name='gone' src='missing.png'/>"
                + "<Frame name='frame' bg='#FF0000' w='10' h='10'/>"
                + "<Text name='label' text='Hi'/>"
                + "<ImageNumber name='num' src='n.png' number='#score'/>"
                + "<Group name='g'><Image src='a.png'/></Group>"
                + "<Trigger><Command target='score' expression='(#base+1)*4'/><Command target='title' value='ok'/></Trigger>"
                + "</W>"), "W"));

        // Seven children give five views: the Image whose file is missing is dropped, and the
        // Trigger builds no view.
        assertEquals(5, set.views.size());
        assertEquals(5, engine.container.getChildCount());
        PictureView pic = (PictureView) engine.findViewByName("pic");
        assertEquals(20f, pic.width.getValue(), 0f);
        assertEquals(1, pic.masks.size());
        // The dst_in mask on pic is already composed into a buffer once parsing ends.
        assertNotNull(pic.masks.get(0).maskedBuffer);
        assertNull(engine.findViewByName("gone"));
        // bg='#FF0000' becomes a ColorDrawable of Color.RED.
        assertEquals(Color.RED, ((ColorDrawable) ((ClickableView) engine.findViewByName("frame")).getBackground()).getColor());
        assertTrue(((LabelView) engine.findViewByName("label")).width.getValue() > 0);
        assertEquals(1, ((GroupView) engine.findViewByName("g")).getChildCount());

        engine.variables.setValue("base", "2");
        // Idling the engine looper lets the change to base reach the expressions before the
        // trigger runs.
        shadowOf(engine.handler.getLooper()).idle();
        // Showing the set fires the Trigger: score becomes (2+1)*4 = 12 and title becomes 'ok'.
        set.show();
        shadowOf(engine.handler.getLooper()).idle();
        assertEquals("12", engine.variables.getValue("score"));
        assertEquals("ok", engine.variables.getValue("title"));
        NumberView number = (NumberView) engine.findViewByName("num");
        // The number bound to score renders '12' with n_1 (5 wide) and then n_2 (6 wide), giving
        // 11 wide and 8 high.
        assertEquals(5f + 6f, number.width.getValue(), 0f);
        assertEquals(8f, number.height.getValue(), 0f);
        assertTrue(set.isActive());

        // Once the set is marked shown, it is no longer active and its views are hidden.
        set.setShown(true);
        assertFalse(set.isActive());
        assertEquals(android.view.View.INVISIBLE, pic.getVisibility());
        // Markup cut off before the closing tag makes parseChildren return false.
        assertFalse(new ElementSet(engine).parseChildren(parser("<W><Image src='a.png'/>"), "W"));
    }

    @Test
    public void groupWithoutSizeTakesItsChildrensBounds() throws Exception {
        png(tmp.getRoot(), "a.png", 20, 10);
        EngineContext engine = engine();
        // Group g sits at (5,5) with no w or h; its child is 20×10 at (3,2) inside it.
        assertTrue(new ElementSet(engine).parseChildren(parser(
                "<W><Group name='g' x='5' y='5'><Image name='pic' src='a.png' x='3' y='2'/></Group></W>"), "W"));
        engine.container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        engine.container.layout(0, 0, 100, 100);
        // The group spans from its own origin to the child's far edge: 5+3+20 = 28 across and
        // 5+2+10 = 17 down.
        assertEquals(new Rect(5, 5, 28, 17), engine.getViewRect((BaseView) engine.findViewByName("g")));
        // The child's rect is offset by the group's position: (5+3, 5+2) to (28, 17).
        assertEquals(new Rect(8, 7, 28, 17), engine.getViewRect((BaseView) engine.findViewByName("pic")));
    }

    @Test
    public void variableBindersAndExpressions() throws Exception {
        EngineContext engine = engine();
        // Gyroscope values at index 0 and 2 are bound, and the light binder uses index 7.
        assertTrue(new VariableParser(engine).parse(parser("<VariableBinders>"
                + "<SensorBinder type='gyroscope'><Variable index='0' name='gx'/><Variable index='2' name='gz'/></SensorBinder>"
                + "<SensorBinder type='light'><Variable index='7' name='bad'/></SensorBinder>"
                + "</VariableBinders>"), "VariableBinders"));
        // The gyroscope binding array has four slots, filled only at the given indexes.
        assertEquals(Arrays.asList("gx", null, "gz", null), Arrays.asList(engine.sensorBinder.bindings.get("gyroscope")));
        // The light binder with index 7 leaves no entry at all in the bindings.
        assertFalse(engine.sensorBinder.bindings.containsKey("light"));

        final List<Float> heard = new ArrayList<>();
        // With v unset, the expression equals the screen width; its listener receives each new
        // value.
        Expression dynamic = new Expression(engine, "e", "#screen_width - #v % 3", -1f, (n, v) -> heard.add(v), false);
        int screen = engine.getScreenWidth();
        assertEquals(screen, dynamic.getValue(), 0f);
        engine.variables.setValue("v", "5");
        shadowOf(engine.handler.getLooper()).idle();
        // Setting v to 5 gives 5 % 3 = 2, so the listener hears the screen width minus 2 exactly
        // once.
        assertEquals(Arrays.asList(screen - 2f), heard);
        // Unparsable text such as '2+*3' yields the given fallback of -1.
        assertEquals(-1f, new Expression(engine, null, "2+*3", -1f, null, true).getValue(), 0f);
    }

    @Test
    public void motionPathFollowsItsMainAxis() throws Exception {
        MotionPath path = new MotionPath(engine());
        // The Path has offset (1,2) and points (0,0), (100,50) and (200,50), with x as its main
        // axis.
        assertTrue(path.parse(parser("<Path x='1' y='2'><Position x='0' y='0'/><Position x='100' y='50'/><Position x='200' y='50'/></Path>"), "Path"));
        // x=40 falls on the first segment: the position is 40+1 = 41 and y is 40/100·50 + 2 = 22.
        // The 999 passed for y has no effect.
        path.move(40, 999, false);
        assertEquals(41f, path.getPosition(), 0.001f);
        assertEquals(22f, path.getPositionY(), 0.001f);
        // Past the last point, x is held at 200, giving 201, and y is 50+2 = 52.
        path.move(300, 0, false);
        assertEquals(201f, path.getPosition(), 0.001f);
        assertEquals(52f, path.getPositionY(), 0.001f);
        // With the last argument true, x=-100 before the first point follows the first segment's
        // slope: y = -50, plus the offset 2.
        path.move(-100, 0, true);
        assertEquals(-50f + 2f, path.getPositionY(), 0.001f);
    }

    @Test
    public void particlesFollowTheirPathAndAreRemovedWhenSpent() {
        EngineContext engine = engine();
        // The AnimationContext values are set by hand as constant expressions: scale 4, speed 1
        // and decay 0.1.
        AnimationContext animation = new AnimationContext();
        animation.maxRadius = 160;
        animation.controlScale = new Expression(engine, null, "4", 0f, null, true);
        animation.speed = new Expression(engine, null, "1", 0f, null, true);
        animation.decay = new Expression(engine, null, "0.1", 0f, null, true);
        List<Particle> particles = new ArrayList<>();
        Particle p = new Particle();
        p.x = 50;
        p.y = 50;
        p.size = 10;
        p.alpha = 1;
        particles.add(p);
        ParticleEffect effect = new ParticleEffect();
        // The first update records the particle's start point and shrinks its size from 10 to 9.9.
        effect.updateParticles(particles, animation);
        assertEquals(new android.graphics.Point(50, 50), p.startPoint);
        assertEquals(9.9f, p.size, 0.001f);
        // Within 50 more updates the particle must be spent, and updateParticles then removes it
        // from the list.
        for (int i = 0; i < 50 && !particles.isEmpty(); i++) {
            effect.updateParticles(particles, animation);
        }
        assertTrue(particles.isEmpty());
    }

    @Test
    public void inertiaRunsDownTheCurveThenFinishes() {
        final List<Float> values = new ArrayList<>();
        final boolean[] finished = {false};
        // Updates arrive through the main looper, which is then idled for two seconds of virtual
        // time.
        new InertiaAnimator().start(1f, 0f, 0.1f, new InertiaAnimator.AnimationListener() {
            @Override
            public void onUpdate(float value) {
                values.add(value);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished[0]);
        // The first value is above zero and the last is exactly 0, and onFinish has run.
        assertTrue(values.get(0) > 0f);
        assertEquals(0f, values.get(values.size() - 1), 0f);
    }

    @Test
    public void adContainerPlaysItsVideoAndDropsThePoster() throws Exception {
        File video = tmp.newFile("v.mp4");
        // Registering a 1000 ms duration for the file lets the shadow MediaPlayer prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AdContainerView ad = new AdContainerView(new EngineConfig(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath()));
        assertTrue(ad.parse(parser("<AdContainer name='v' src='v.mp4' w='100' h='50' loop='2'/>"), "AdContainer"));
        assertEquals("v", ad.getName());
        ad.prepare();
        assertNotNull(ad.getCurMediaplay());
        // Applying a shown state marks the controller's content as shown.
        ad.applyState(true, false);
        assertTrue(ad.controller.contentShown);
        ad.setVideoMute(true);
        // A second release must not fail, and it leaves the controller null.
        ad.release();
        ad.release();
        assertNull(ad.controller);

        AdContainerView missing = new AdContainerView(new EngineConfig(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath()));
        missing.parse(parser("<AdContainer src='none.mp4'/>"), "AdContainer");
        // A missing source file leaves no player, and the progress reads 0.
        missing.prepare();
        assertNull(missing.getCurMediaplay());
        assertEquals(0f, missing.getCurProcess(), 0f);
    }
}
