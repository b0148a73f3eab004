/*
 * Starts MainActivity against a local AppBackendServer and checks the two start paths. On a first
 * run PrivacyDialog shows. With app_first_open false, an android id and an unlocked server, the
 * app goes on to LoginActivity and shows no dialog. Each test starts its own server and stores its
 * base URL in MStore before building the activity, and tearDown stops it.
 */
package com.velvidex.app;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.enter.after.login.LoginActivity;
import com.velvidex.base.business.utlis.ShellTests;
import com.velvidex.base.business.privacy.PrivacyDialog;
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor;
import com.velvidex.base.library.tool.MStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AppBackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppBackendServer server;

    @Before
    public void setUp() {
        server = new AppBackendServer().start();
        // Stored under LocalServerInterceptor's key before any activity is built.
        MStore.INSTANCE.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.getBaseUrl(), 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Thirty rounds of draining the main looper, with a 50 ms sleep between them, about 1.5 s in
     * all, so work posted from other threads gets time to run.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void firstRunShowsPrivacyDialog() throws Exception {
        // The runner's application is expected to be MApp and to have set itself as
        // BaseApp.instance.
        assertTrue(BaseApp.instance instanceof MApp);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreedRunGoesOnWithoutDialog() throws Exception {
        // Marks the first open as done, gives the device an android id and unlocks the server;
        // with all three in place start-up is expected to skip the dialog.
        MStore.INSTANCE.putBoolean("app_first_open", false, 0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server.setLocked(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the chain's requests run on the app's own threads, which a busy machine slows
        ShellTests.INSTANCE.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
