/*
 * Shows an about screen with a back button, the app version after a fixed label, a company name,
 * and two links that open the user agreement and the privacy page in BrowserActivity. BaseActivity
 * runs first in onCreate, then initView wires the views. Other screens open this one through
 * start.
 */
package com.velvidex.b.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.tool.DoubleClick

class AboutActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun setImmersionToolbar(): Toolbar? = findViewById<Toolbar>(R.id.immersion_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        var version = BaseApp.appInfo.appVersion()
        version = "版本号：$version"
        findViewById<TextView>(R.id.about_app_version).text = version
        findViewById<TextView>(R.id.about_company).text = BaseApp.appInfo.companyName()
        // A company name in the shell config replaces the one from companyName set just above, so
        // the config value wins whenever the key is present.
        if (BaseApp.appInfo.appShellConfig.has("about_company_name")) {
            findViewById<TextView>(R.id.about_company).text =
                BaseApp.appInfo.appShellConfig.optString("about_company_name")
        }

        findViewById<TextView>(R.id.agreement).setOnClickListener {
            // The page opens only when DoubleClick.doubleClick() returns false. The privacy link
            // below uses the same guard.
            if (!DoubleClick.doubleClick()) {
                BrowserActivity.start(this, MUrlGet.userAgreementUrl())
            }
        }

        findViewById<TextView>(R.id.privacy_about).setOnClickListener {
            if (!DoubleClick.doubleClick()) {
                BrowserActivity.start(this, MUrlGet.userPrivacyUrl())
            }
        }
    }


    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

}
