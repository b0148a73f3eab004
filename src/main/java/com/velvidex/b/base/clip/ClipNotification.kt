/*
 * Adds a top banner to an activity's content view, slides it down, and keeps a running record of
 * amounts in MStore under KEY_ALL_RECORD as a comma-separated string. Each pop appends its amount
 * and rebuilds a JSON array of {time, money} objects from the whole record. Every entry gets the
 * current time, and the array is passed to the callback when the banner is clicked. popWxTip picks
 * a random amount, divides by 10000 in the JSON, removes its banner after 1.7 s and tracks banners
 * in list. popWxTipG10 uses the amount as given and removes its banner after 10 s.
 */
package com.velvidex.b.base.clip

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velvidex.b.base.R
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.random.Random
import kotlin.text.split

object ClipNotification {
    /**
     * Holds the banners popWxTip has added until each times out, so clicking one also removes
     * the others still attached.
     */
    val list = mutableListOf<View>()
    /**
     * Both functions append to this one record, so it can mix values popWxTip divides by 10000
     * with amounts popWxTipG10 stores as given.
     */
    val KEY_ALL_RECORD = "KEY_ALL_RECORD"

    fun popWxTip(
        activity: Activity,
        ml: Long,
        ls: Array<Long?>?,
        callBack: OpenClipCash
    ) {
        // With exactly two bounds it draws from [ls[0], ls[1]), reading null as 0. For example,
        // [5000, 20000] gives 5000 to 19999. Random.nextLong throws when the upper bound is not
        // greater than the lower one.
        var randomValue = ml
        if (ls != null && ls.size == 2) {
            randomValue = Random.nextLong(ls[0] ?: 0, ls[1] ?: 0)
        }
        Log.d("Name@randomValue", randomValue.toString())
        val kv = MStore.getString(KEY_ALL_RECORD)
        val newString = if (kv.isEmpty()) {
            randomValue.toString()
        } else {
            "$kv,$randomValue"
        }
        val now = MTime.getCurrentDate()
        var blob = ""
        // Each token is trimmed and parsed as a Double. Tokens that fail to parse are left out of
        // the JSON but stay in the stored record. For example, the record "12000,abc" plus 8000
        // yields [{"time":now,"money":"1.2"},{"time":now,"money":"0.8"}].
        newString.split(",")
            .map { it.trim().toDoubleOrNull() }
            .forEach {
                it?.let {
                    blob = if (blob.isBlank()) {
                        "{\"time\":\"${now}\",\"money\":\"${it / 10000}\"}"
                    } else {
                        "$blob,{\"time\":\"${now}\",\"money\":\"${it / 10000}\"}"
                    }
                }
            }
        // When no token parses, the result is "[]".
        blob = "[$blob]"
        val root = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val inflatedView =
            LayoutInflater.from(activity).inflate(R.layout.clip_notification, root, false)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.TOP
        // Setting y before layout leaves translationY at -100 dp, so the later translationY
        // animation moves the banner from above the top edge to 30 dp below it.
        inflatedView.y = MScreen.dp2px(-100).toFloat()
        inflatedView.layoutParams = layoutParams
        inflatedView.bringToFront()
        inflatedView.elevation = 10000F
        inflatedView.setOnClickListener {
            // When DoubleClick.doubleClick() returns true, the click is dropped before the
            // callback runs.
            if (DoubleClick.doubleClick()) {
                return@setOnClickListener
            }
            // The callback gets the JSON built when the banner popped, not a fresh read of the
            // store.
            callBack.onClickOpen(blob)
            root.removeView(inflatedView)
            // Also detaches every other tracked banner still on screen. Each one leaves list only
            // when its own timer fires.
            list.forEach {
                if (root.indexOfChild(it) != -1) {
                    root.removeView(it)
                }
            }
        }
        // Removes the banner after 1700 ms whether or not it was clicked. removeView does nothing
        // for a view that is no longer a child.
        GlobalScope.launch(Dispatchers.Main) {
            kotlinx.coroutines.delay(1700)
            root.removeView(inflatedView)
            list.remove(inflatedView)
        }
        root.addView(inflatedView)
        list.add(inflatedView)
        inflatedView.animate().translationY(MScreen.dp2px(30).toFloat()).start()
        // The record is saved only after the banner is shown, and it grows with every call.
        MStore.putString(KEY_ALL_RECORD, newString)
    }

    /**
     * Follows the same flow, but the amount string goes into the record unchanged and is only
     * re-parsed for the JSON, with no division. For example, "3" becomes "3.0". These banners are
     * not added to list, so a click on a popWxTip banner leaves them in place.
     */
    fun popWxTipG10(
        activity: Activity,
        amount: String,
        callBack: OpenClipCash
    ) {
        Log.d("Name@randomValue", amount)
        val kv = MStore.getString(KEY_ALL_RECORD)
        val newString = if (kv.isEmpty()) {
            amount
        } else {
            "$kv,$amount"
        }
        val now = MTime.getCurrentDate()
        var blob = ""
        newString.split(",")
            .map { it.trim().toDoubleOrNull() }
            .forEach {
                it?.let {
                    blob = if (blob.isBlank()) {
                        "{\"time\":\"${now}\",\"money\":\"${it}\"}"
                    } else {
                        "$blob,{\"time\":\"${now}\",\"money\":\"${it}\"}"
                    }
                }
            }
        blob = "[$blob]"
        val root = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val inflatedView =
            LayoutInflater.from(activity).inflate(R.layout.clip_notification, root, false)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.TOP
        inflatedView.y = MScreen.dp2px(-100).toFloat()
        inflatedView.layoutParams = layoutParams
        inflatedView.bringToFront()
        inflatedView.elevation = 10000F
        inflatedView.setOnClickListener {
            if (DoubleClick.doubleClick()) {
                return@setOnClickListener
            }
            callBack.onClickOpen(blob)
            root.removeView(inflatedView)
        }
        GlobalScope.launch(Dispatchers.Main) {
            // This banner stays for 10 seconds unless clicked first.
            kotlinx.coroutines.delay(10000)
            root.removeView(inflatedView)
        }
        root.addView(inflatedView)
        inflatedView.animate().translationY(MScreen.dp2px(30).toFloat()).start()
        MStore.putString(KEY_ALL_RECORD, newString)
    }


}
