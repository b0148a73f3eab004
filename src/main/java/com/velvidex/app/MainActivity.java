package com.velvidex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvidex.base.business.enter.before.StepPrivacy;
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
        // Frequent taps on the hidden corner open the debug panel's password check.
        findViewById(R.id.debug_enter).setOnClickListener(
                v -> DebugPlugin.Companion.getInstance().showDebugPluginByFrequentlyClick(this));
        MStatNew.INSTANCE.hitOpenApp();
        new StepPrivacy(new WeakReference<>(this)).doStep();
    }
}
