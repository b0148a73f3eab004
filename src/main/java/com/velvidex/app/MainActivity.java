package com.velvidex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.enter.before.StepPrivacy;
import com.velvidex.base.business.utlis.ShellConfigUtils;
import com.velvidex.base.debug.DebugPlugin;
import com.velvidex.base.library.tool.stat.MStatNew;

import java.lang.ref.WeakReference;

/**
 * Launcher screen: shows the splash and runs the start-up steps, beginning with privacy consent.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The shell config may choose the splash background: the game's (market) or the store's.
        if (ShellConfigUtils.INSTANCE.configSplashBg()) {
            findViewById(R.id.view_b_bg).setBackgroundResource(ShellConfigUtils.INSTANCE.forceUseGameBg()
                    ? R.drawable.login_bg_market : R.drawable.store_splash_bg);
        }
        // Frequent taps on the hidden corner open the debug panel's password check.
        findViewById(R.id.debug_enter).setOnClickListener(
                v -> DebugPlugin.Companion.getInstance().showDebugPluginByFrequentlyClick(this));
        MStatNew.INSTANCE.hitOpenApp();
        MStatNew.INSTANCE.hitAppEntry(BaseApp.Companion.getAppInfo().channel(), "", "");
        new StepPrivacy(new WeakReference<>(this)).doStep();
    }
}
