/*
 * Posted by ClickHandler, it hides the stored view while keeping its layout space, then reloads
 * the host's web view.
 */
package business;

import android.view.View;

public class ClickRunnable implements Runnable {

    public final ClickHandler handler;

    public ClickRunnable(ClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.view.setVisibility(View.INVISIBLE);
        handler.host.webView.reload();
    }
}
