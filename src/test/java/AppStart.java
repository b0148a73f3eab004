import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvidex.app.MainActivity;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.wechat.WXPlatform;
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity;
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor;
import com.velvidex.base.library.tool.MStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.AppBackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example: the host's part only. It starts the backend stand-in and points the
 * app at it, Robolectric creates MApp from the manifest, this shows MainActivity, idles the main
 * looper, then prints what the screen shows and writes target/app-start.png.
 * -Dapp.agree=true taps "agree" on the privacy dialog; -Dapp.locked=true|false tells the stand-in
 * whether this install is locked; -Dapp.wechat=CODE hands WXEntryActivity WeChat's sign-in answer;
 * -Dapp.fake=true has the go-comment answer ask for the virtual rating dialog; -Dapp.qqkey=KEY gives
 * the G7 config a QQ group key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppBackendServer server = new AppBackendServer().start();
        server.setLocked(Boolean.parseBoolean(System.getProperty("app.locked", "false")));
        server.setFake(Boolean.parseBoolean(System.getProperty("app.fake", "false")));
        server.setQqKey(System.getProperty("app.qqkey", ""));
        MStore.INSTANCE.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.getBaseUrl(), 0);
        // A device has an android id; the app registers its guest user with it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The user allows notifications when Android asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Android creates the manifest's content providers at process start; androidx.startup's starts
        // the process lifecycle (foreground and background, use time, hot-start splash).
        Robolectric.setupContentProvider(InitializationProvider.class, "com.knqly.yysg.androidx-startup");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        if (Boolean.parseBoolean(System.getProperty("app.agree", "false"))) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.findViewById(com.velvidex.base.R.id.tv_agree).performClick();
                idle();
            }
        }

        String wechatCode = System.getProperty("app.wechat");
        if (wechatCode != null) {
            // WeChat's part: its sign-in answer comes back to WXEntryActivity.
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = wechatCode;
            resp.state = WXPlatform.Companion.getSTATE_LOGIN();
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
            idle();
        }

        Activity top = BaseApp.Companion.getTopActivity();
        System.out.println("current activity: " + (top == null ? "none" : top.getClass().getName()));
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification posted on channel " + n.getChannelId());
        }
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        // The current activity's window first, then the windows above it (dialogs), centred on it;
        // the windows of the activities below it are not shown.
        View topDecor = top == null ? null : top.getWindow().getDecorView();
        roots.removeIf(root -> root != topDecor && root.getContext().getClass().getSimpleName().equals("DecorContext"));
        roots.sort((a, b) -> (b == topDecor ? 1 : 0) - (a == topDecor ? 1 : 0));
        Bitmap shot = null;
        Canvas canvas = null;
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            System.out.println(root == topDecor ? "window of the activity:" : "window above it:");
            printTexts(root);
            if (shot == null) {
                shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(shot);
            } else {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate((shot.getWidth() - root.getWidth()) / 2f, (shot.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        if (shot != null) {
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/app-start.png");
        }
        server.stop();
    }

    /**
     * Runs the main looper for a while and, as Android would, starts each activity that the app asked for.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, next).setup();
            }
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
