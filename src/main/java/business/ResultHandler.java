/*
 * Ends the WebViewActivity with the outcome of an action. Success returns RESULT_OK with the JSON
 * serialized under extra_oauth_result_json. Failure returns RESULT_CANCELED with an error intent
 * built from the result's code and message.
 */
package business;

import android.app.Activity;
import android.content.Intent;

import broadcast.IntentUtils;
import buffer.ActionResultListener;
import builder.BaseResult;
import builder.JsonResult;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

public class ResultHandler extends ActionResultListener {

    public final WebViewActivity activity;

    public ResultHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    public void finishWithJson(JsonResult response) {
        Intent data = new Intent();
        // response.json must be non-null here, or toString throws.
        data.putExtra("extra_oauth_result_json", response.json.toString());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void finishWithFailure(JsonResult response) {
        Intent data = IntentUtils.errorIntent(response.getResultCode(), response.getResultMsg());
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    /**
     * Both callbacks cast to JsonResult, so any other BaseResult subtype throws
     * ClassCastException.
     */
    @Override
    public void onFailure(BaseResult response) {
        finishWithFailure((JsonResult) response);
    }

    @Override
    public void onSuccess(BaseResult response) {
        finishWithJson((JsonResult) response);
    }
}
