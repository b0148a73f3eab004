/*
 * Robolectric tests drive the app's start-up from MainActivity to AppActivity: the privacy dialog,
 * the lock check, guest registration, the login screen and then the game page. The app's network
 * client points at a local AppBackendServer. setUp recreates the androidx.startup provider, starts
 * the server and stores its URL under LocalServerInterceptor.KEY_LOCAL_SERVER. It also sets an
 * Android ID and clears the first-open and lock flags, so the chain skips the privacy prompt
 * unless a test removes that flag. reachLogin is the common prefix, wechatAnswers injects a WeChat
 * auth reply after it, and backgroundFor builds on both to reach the game page.
 */
package com.velvidex.base.business.enter;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvidex.app.MainActivity;
import com.velvidex.b.base.AppActivity;
import com.velvidex.base.R;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.base.net.request.NetHost;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.business.cache.PushKeyCache;
import com.velvidex.base.business.enter.after.login.LoginActivity;
import com.velvidex.base.business.info.IAppInfo;
import com.velvidex.base.business.info.IBugly;
import com.velvidex.base.business.utlis.ShellTests;
import com.velvidex.base.business.wechat.WXPlatform;
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity;
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor;
import com.velvidex.base.library.tool.MStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.AppBackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up chain from MainActivity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * Started fresh in each setUp and stopped in tearDown. Tests steer it with setLocked,
     * setBadLockKey and getDownHosts, and read what the app sent through getReports.
     */
    private AppBackendServer server;

    @Before
    public void setUp() {
        // Android creates the manifest's providers at process start; Robolectric leaves it to the host.
        // Each test is a new process: androidx.startup's one-per-process initializer starts anew.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // Runs after the static reset above, so the initializers run again in this test instead of
        // being seen as already done.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.knqly.yysg.androidx-startup");
        server = new AppBackendServer().start();
        // Stored before any activity is built, so the app's first request already goes to this
        // run's server URL.
        MStore.INSTANCE.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.getBaseUrl(), 0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // With app_first_open false, MainActivity skips the privacy dialog; the two privacy tests
        // remove the key to get the dialog back.
        MStore.INSTANCE.putBoolean("app_first_open", false, 0);
        // AppCache.Lock is a singleton, so both flags are reset here to keep an earlier test's
        // lock result from carrying over.
        AppCache.Lock.INSTANCE.setLockOne(false);
        AppCache.Lock.INSTANCE.setLockTwo(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper 30 times with 50 ms pauses, about 1.5 s in all. Replies that
     * background threads post to the main thread can then arrive between idles, which a single
     * idle would miss.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * peek leaves the intent queued, so a later nextStarted still returns it.
     */
    private static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static Intent nextStarted() {
        // Pops the next started intent and gives null once the queue is empty;
        // failedRegistrationToastsAndStops relies on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        // Gives null for a missing intent or one without a component, so tests can compare the
        // result with null directly, as shortBackgroundShowsNoSplash does.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the chain from MainActivity and returns the LoginActivity that it asked for. */
    private LoginActivity reachLogin(boolean locked) throws Exception {
        // The lock answer is set before MainActivity is built, since the chain asks for it during
        // start-up.
        server.setLocked(locked);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Any started activity ends the wait; the assertion below then requires it to be
        // LoginActivity, so any other first screen fails the test.
        ShellTests.INSTANCE.waitFor(StartChainTest::started);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), className(login));
        // Robolectric does not launch started intents itself, so the login screen is built from
        // the chain's own intent, extras included.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        idle();
        return activity;
    }

    @Test
    public void privacyAgreeIsStoredAndTheChainGoesOn() throws Exception {
        // setUp stored false; removing the key makes MainActivity show the privacy dialog.
        MStore.INSTANCE.remove("app_first_open");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Waiting for the /sf/mts report shows that the chain went on past the dialog before the
        // flag is checked.
        ShellTests.INSTANCE.waitFor(() -> server.getReports().get("/sf/mts") != null);
        // The default is true, so this passes only if the agree click wrote false back.
        assertFalse(MStore.INSTANCE.getBoolean("app_first_open", true));
        assertEquals(1, server.getReports().get("/sf/mts").get());
    }

    @Test
    public void privacyRefusedFinishesTheActivity() throws Exception {
        MStore.INSTANCE.remove("app_first_open");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        idle();
        assertTrue(controller.get().isFinishing());
        // Refusing consent sends no /sf/mts report at all.
        assertNull(server.getReports().get("/sf/mts"));
    }

    @Test
    public void lockedRegistersTheGuestAndOpensLogin() throws Exception {
        reachLogin(true);
        assertTrue(AppCache.Lock.INSTANCE.isLock());
        // The guest's access key starts with its user id u1, yet the user does not count as logged
        // in.
        assertTrue(AppCache.User.INSTANCE.getAccesskey().startsWith("u1."));
        assertEquals("u1", AppCache.User.INSTANCE.getUserId());
        assertFalse(AppCache.User.INSTANCE.isLogin());
        // The OPPO push key is stored along the way from the server's answer during the locked
        // chain.
        assertEquals("ok-qzyysg", PushKeyCache.INSTANCE.getOppoPushAppKey());
    }

    @Test
    public void failedSdkPartIsNoCrashAndTheChainGoesOn() throws Exception {
        IBugly bugly = BaseApp.bugly;
        // The proxy passes every IBugly call to the saved instance except init, which throws, so
        // the crash SDK fails to start.
        BaseApp.bugly = (IBugly) Proxy.newProxyInstance(IBugly.class.getClassLoader(), new Class<?>[]{IBugly.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("init")) throw new IllegalStateException("crash sdk down");
                    return method.invoke(bugly, args);
                });
        List<Throwable> uncaught = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // Anything thrown on the main thread is collected here; the empty-list check below shows
        // the init failure never escaped the chain.
        main.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            reachLogin(true);
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            // Restored in finally because these are process-wide and would otherwise leak into
            // later tests.
            main.setUncaughtExceptionHandler(handler);
            BaseApp.bugly = bugly;
        }
    }

    @Test
    public void failedRegistrationToastsAndStops() throws Exception {
        // The user service is down on every host the app fails over to.
        for (String suffix : NetHost.INSTANCE.getHostSuffixList()) {
            // Marks the bp-api host down under each fail-over suffix, plus the current suffix
            // below, so no retry can reach the user service.
            server.getDownHosts().add("bp-api." + suffix);
        }
        server.getDownHosts().add("bp-api." + NetHost.INSTANCE.getCurrentHostSuffix());
        server.setLocked(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The client retries each host before it gives up.
        ShellTests.INSTANCE.waitFor(() -> ShadowToast.showedToast("接口请求失败 请退出app重试"));
        assertTrue(ShadowToast.showedToast("接口请求失败 请退出app重试"));
        // After the failure no activity is started.
        assertNull(nextStarted());
    }

    @Test
    public void guestLoginAfterConsentLoadsTheConfigAndOpensTheGame() throws Exception {
        IAppInfo info = BaseApp.appInfo;
        // Only showGuestLoginButton is forced to true, which makes the guest button visible; every
        // other IAppInfo call goes to the real instance.
        BaseApp.appInfo = (IAppInfo) Proxy.newProxyInstance(IAppInfo.class.getClassLoader(), new Class<?>[]{IAppInfo.class},
                (proxy, method, args) -> method.getName().equals("showGuestLoginButton") ? true : method.invoke(info, args));
        try {
            LoginActivity login = reachLogin(true);
            login.findViewById(R.id.guest_login).performClick();
            idle();
            // The box starts unchecked (shell config): the consent dialog asks first.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
            ShellTests.INSTANCE.waitFor(StartChainTest::started);
            // 70 is the hotTime the server's common config returns (MNetTest.configAndData checks
            // the same); finding it in AppCache.Group shows the config loaded before the game
            // opened.
            assertEquals(70, AppCache.Group.INSTANCE.getData().getHotTime());
            assertEquals(AppActivity.class.getName(), className(nextStarted()));
        } finally {
            BaseApp.appInfo = info;
        }
    }

    /**
     * Builds a SendAuth.Resp carrying the app's login state and writes it into extras with
     * toBundle. It then starts WXEntryActivity with those extras, the route by which the app
     * receives the WeChat auth result.
     */
    private void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = WXPlatform.Companion.getSTATE_LOGIN();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
    }

    @Test
    public void notLockedLogsInWithWechatAndPlaysWithTheNotification() throws Exception {
        // Granted before the chain runs, so the notification counted below can be posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        reachLogin(false);
        assertFalse(AppCache.Lock.INSTANCE.isLock());
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        ShellTests.INSTANCE.waitFor(StartChainTest::started);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(AppCache.User.INSTANCE.isLogin());
        // A key starting with w1. comes from the WeChat binding, unlike the guest's u1. key.
        assertTrue(AppCache.User.INSTANCE.getAccesskey().startsWith("w1."));
        assertEquals(70, AppCache.Group.INSTANCE.getData().getHotTime());
        assertEquals(AppActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void failedLockRequestIsRefusedAtLogin() throws Exception {
        // With a bad lock key the lock answer cannot be read (MNetTest.lockErrors sees
        // JsonParseException), so the login screen shows a server error toast and finishes.
        server.setBadLockKey(true);
        LoginActivity login = reachLogin(false);
        ShellTests.INSTANCE.waitFor(login::isFinishing);
        assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wechatCancelAndFailureToast() throws Exception {
        reachLogin(true);
        // A user cancel and any other error code (here -1) give different toasts, and the user
        // stays logged out.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        idle();
        assertEquals("微信登陆取消", ShadowToast.getTextOfLatestToast());
        wechatAnswers(-1, null);
        idle();
        assertEquals("微信登陆失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AppCache.User.INSTANCE.isLogin());
    }

    @Test
    public void unknownUserOnConfigRestartsTheApp() throws Exception {
        LoginActivity login = reachLogin(true);
        // Swaps in a key the server does not know and runs the ad-SDK step directly. The config
        // request then fails, the app clears the key and starts MainActivity again.
        AppCache.User.INSTANCE.saveAccesskey("x9.unknown");
        new com.velvidex.base.business.enter.after.StepAdSdkInit(new java.lang.ref.WeakReference<>(login)).doStep();
        ShellTests.INSTANCE.waitFor(() -> AppCache.User.INSTANCE.getAccesskey().isEmpty());
        // Advancing the looper clock by a second runs anything the app posted with a delay after
        // clearing the key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", AppCache.User.INSTANCE.getAccesskey());
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }

    /** The app goes to the background for the given time and comes back; returns the activity it asked for. */
    private String backgroundFor(int seconds) throws Exception {
        // The process lifecycle is one static object in this JVM: activities that earlier tests left
        // started would keep it in the foreground, so its counts start as in a new process.
        Object owner = ProcessLifecycleOwner.Companion.get();
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        // With both flags true the owner counts as already paused and stopped, matching the zeroed
        // counters.
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
        // The hot-start splash shows only once the B chain has started the ad SDK: play up to the game page.
        reachLogin(false);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-" + seconds);
        ShellTests.INSTANCE.waitFor(StartChainTest::started);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, nextStarted()).setup();
        idle();
        // The screens before the game page have finished, as on a device: only the game page is started.
        ReflectionHelpers.setField(owner, "startedCounter", 1);
        ReflectionHelpers.setField(owner, "resumedCounter", 1);
        // Stopping the only started activity drops the counters to zero, which sends the process
        // to the background.
        controller.pause().stop();
        // The looper clock moves by the given seconds while in the background. 90 s brings the
        // splash and 10 s does not, so the app's threshold lies between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.start().resume();
        idle();
        // null when nothing was started on return.
        return className(nextStarted());
    }

    @Test
    public void longBackgroundShowsTheHotSplash() throws Exception {
        assertEquals("com.velvidex.b.base.ad.SplashHotActivity", backgroundFor(90));
    }

    @Test
    public void shortBackgroundShowsNoSplash() throws Exception {
        assertNull(backgroundFor(10));
    }
}
