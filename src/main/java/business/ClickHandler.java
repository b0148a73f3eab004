/*
 * Click listener that, on any click, posts a ClickRunnable to the host's UI thread, which then
 * hides the stored view and reloads the web view.
 */
package business;

import android.view.View;

/**
 * 处理控件重新加载
 */
public class ClickHandler implements View.OnClickListener {

    public final BaseWebActivity host;

    public final View view;

    public ClickHandler(BaseWebActivity host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        host.runOnUiThread(new ClickRunnable(this));
    }
}
