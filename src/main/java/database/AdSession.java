/*
 * Records one session's origin, id, visited page path, result code and message, then ships them as
 * a single log record. Callers construct it, chain appendPath and setResult, and then call report.
 * report logs toString when AdLog is enabled and always calls send. send puts the code and the
 * toJson output into a map for SlsReporter.addLog under module adv2.
 */
package database;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import data.AdConfig;

public class AdSession {

    public final String from;
    public final String sessionId;

    /**
     * Pages are joined with a bar after each one: appending "home" and then "detail" gives
     * "home|detail|".
     */
    public final StringBuilder path;
    public String pageName;
    public int code;
    public String msg;

    public AdSession(String from, String sessionId) {
        this.from = from;
        this.sessionId = sessionId;
        this.path = new StringBuilder();
        // pageName is copied from AdConfig.defaultPageName at construction, so later changes to
        // that field do not reach existing sessions.
        this.pageName = AdConfig.defaultPageName;
    }
    public AdSession(String from){
        this(from,defaultSessionId());
    }

    /**
     * Prefers uid, then did, then "unknown", and always appends the current milliseconds; for
     * example, uid "42" yields "uid_42_" followed by the timestamp.
     */
    public static String defaultSessionId(){
        String sessionId = "";
        if(!TextUtils.isEmpty(AdConfig.uid))
            sessionId = "uid_" + AdConfig.uid;
        else if (!TextUtils.isEmpty(AdConfig.did)) {
            sessionId = "did_" + AdConfig.did;
        }
        if(TextUtils.isEmpty(sessionId)){
            sessionId = "unknown";
        }
        sessionId += "_" + System.currentTimeMillis();
        return sessionId;
    }

    /**
     * 设置结果码与信息
     */
    public AdSession setResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public void report(){
        if(AdLog.isEnabled()){
            AdLog.logObject(toString());
        }
        send();
    }

    public AdSession appendPath(String page) {
        // Null or empty page names are skipped, so no empty segment appears in the path.
        if (!TextUtils.isEmpty(page)) {
            path.append(page).append("|");
        }
        return this;
    }

    public void send() {
        HashMap<String,String> map = new HashMap<>();
        map.put("code",String.valueOf(code));
        // The msg key carries the whole JSON object, not just the msg field.
        map.put("msg",toJson());
        SlsReporter.getInstance().addLog(from,"adv2",map);
    }

    /**
     * to json
     */
    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("pageName", pageName);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("from", from);
            jsonObject.put("path", path);
            return jsonObject.toString();
        }catch (JSONException je){
            // On JSONException the plain toString form is returned, so send still has a message to
            // ship.
            return toString();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AdSession{" +
                "from='" + from + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", pageName='" + pageName + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
