/*
 * Timer task whose every run hands off to the shared Refresher instance's refresh method.
 */
package context;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    @Override
    public void run() {
        Refresher.instance.refresh();
    }
}
