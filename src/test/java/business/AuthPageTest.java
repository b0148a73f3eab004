/*
 * Checks the OAuth web page activity. Clicking reload hides the button and reloads the web view
 * once. A successful result finishes the page with RESULT_OK and the JSON string in
 * extra_oauth_result_json. A failure then sets RESULT_CANCELED with its code in
 * extra_oauth_error_code. Both ResultHandler instances act on the same activity, so the later
 * result replaces the earlier one.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import builder.JsonResult;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthPageTest {

    @Test
    public void reloadHidesTheButtonAndResultsEndThePage() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        page.reloadView.performClick();
        assertEquals(View.INVISIBLE, page.reloadView.getVisibility());
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        JsonResult result = new JsonResult();
        result.json = new JSONObject().put("code", "abc");
        new ResultHandler(page).onSuccess(result);
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("{\"code\":\"abc\"}", shadow.getResultIntent().getStringExtra("extra_oauth_result_json"));

        // The code -301 is only carried through; the assertion checks that it arrives unchanged in
        // the extra.
        result.resultCode = -301;
        new ResultHandler(page).onFailure(result);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(-301, shadow.getResultIntent().getIntExtra("extra_oauth_error_code", 0));
    }
}
