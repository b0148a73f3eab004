/*
 * Builds a vertical layout in code with a title view, a reload button and a WebView, then loads
 * the URL carried as the launching Intent's data. onPageLoaded copies the page title into the
 * title view, and getTextView hands that view to other code.
 */
package business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 授权网页：标题、重新加载按钮和网页，网址取自 Intent 的 data
 */
public class BaseWebActivity extends Activity {
    public WebView webView;
    public TextView textView;
    public View reloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        Button reload = new Button(this);
        reload.setText("重新加载");
        reloadView = reload;
        reloadView.setOnClickListener(new ClickHandler(this, reloadView));
        webView = new WebView(this);
        root.addView(textView);
        root.addView(reloadView);
        // Height 0 with weight 1 makes the WebView take all the vertical space left after the
        // title and button.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = getIntent().getDataString();
        // Without a data URI nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 网页加载完成：标题显示网页的标题
     */
    public void onPageLoaded() {
        textView.setText(webView.getTitle());
    }

    public static TextView getTextView(BaseWebActivity host) {
        return host.textView;
    }
}
