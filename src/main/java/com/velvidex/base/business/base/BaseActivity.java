/*
 * Abstract activity base that wraps the attached context with a fixed font scale and runs a set
 * startup order in onCreate: set the layout from setLayoutId, call onInitView, set up the
 * immersion bar, then call onInitData. Subclasses must supply the layout id and the toolbar; the
 * two init hooks do nothing by default.
 */
package com.velvidex.base.business.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.velvidex.base.business.utlis.UIUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(UIUtils.INSTANCE.applyFixedFontScale(newBase));
    }

    //状态栏字体是否为深色
    public boolean setStatusBarFontDark() {
        return true;
    }

    //沉浸式状态栏使用的 Toolbar，为空时不设置标题栏
    public abstract Toolbar setImmersionToolbar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        onInitView();
        // Runs after onInitView, so views created there already exist, and before onInitData.
        initImmersionBar();
        onInitData();
    }

    public void initImmersionBar() {
        // setImmersionToolbar is called again in the else branch, so it should return the same
        // toolbar on each call.
        if (setImmersionToolbar() == null) {
            ImmersionBar.with(this).class__3().auth();
        } else {
            ImmersionBar.with(this)
                    .titleBar(setImmersionToolbar(), false)
                    .chart(setStatusBarFontDark())
                    .binary(setStatusBarFontDark())
                    .class__3().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .auth();
        }
    }

    //初始化布局
    public abstract int setLayoutId();

    //初始化View
    public void onInitView() {
    }

    //初始化数据
    public void onInitData() {
    }
}
