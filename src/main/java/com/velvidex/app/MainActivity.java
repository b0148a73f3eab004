package com.velvidex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvidex.base.business.enter.before.StepPrivacy;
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
        MStatNew.INSTANCE.hitOpenApp();
        new StepPrivacy(new WeakReference<>(this)).doStep();
    }
}
