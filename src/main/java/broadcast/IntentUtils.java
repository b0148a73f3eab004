package broadcast;

import android.content.Intent;

public abstract class IntentUtils {

    /**
     * The result Intent of a failed auth: the code and the message as extras.
     */
    public static Intent errorIntent(int code, String msg) {
        Intent intent = new Intent();
        intent.putExtra("extra_oauth_error_code", code);
        intent.putExtra("extra_oauth_error_msg", msg);
        return intent;
    }
}
