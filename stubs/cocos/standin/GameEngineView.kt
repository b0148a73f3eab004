// Stand-in for the Cocos game engine that runs the game's script inside the game page (the engine is not rebuilt here).
package cocos.standin

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hosts "the game": it runs no script. Each native → JS call is kept in [calls] (and shown as the
 * last line of text), so a run or a test can read what the app sent to the script; the script's
 * side is played by calling the app's JsCallNative entry points directly.
 */
class GameEngineView(context: Context) : FrameLayout(context) {

    data class JsCall(val function: String?, val args: String?)

    val calls = CopyOnWriteArrayList<JsCall>()

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        text = "游戏（引擎替身）"
    }

    init {
        setBackgroundColor(Color.parseColor("#FF263238"))
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Takes one call of a JS function with its argument string, as the engine would evaluate it.
     */
    fun evalJs(function: String?, args: String?) {
        calls.add(JsCall(function, args))
        label.text = "游戏（引擎替身）\n$function"
    }
}
