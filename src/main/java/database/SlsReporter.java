/*
 * Central sink for log records. addMessage wraps a string as a msg entry, and addLog passes a map
 * to sendLog, which merges content, accountInfo and extras with tag and module into one SLS Log
 * and queues it on the client. init, on the main thread only, creates the client for log store
 * sls-android and fills accountInfo from AdConfig. Until init succeeds, client is null and every
 * record is dropped.
 */
package database;

import android.content.Context;
import android.os.Looper;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.util.HashMap;
import java.util.Map;

import data.AdConfig;

/**
 * 数据通道
 */
public class SlsReporter {

    public LogProducerClient client = null;
    /**
     * Merged into every record; nothing in this class writes to it.
     */
    public final HashMap extras = new HashMap();
    public final HashMap accountInfo = new HashMap();

    public SlsReporter() {
    }

    public abstract static class SlsReporterHolder {
        public static final SlsReporter INSTANCE = new SlsReporter();

        public static SlsReporter getInstance() {
            return INSTANCE;
        }
    }

    public static SlsReporter getInstance() {
        return SlsReporterHolder.getInstance();
    }

    public final Map buildMsgMap(String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }

    public void init(Context context) {
        // 确保在主线程初始化
        if (Looper.getMainLooper() != Looper.myLooper()) return;
        try {
            client = createClient(context, "sls-android");
            fillAccountInfo();
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * put overwrites existing keys, so a repeat call replaces old values; null AdConfig fields are
     * stored as null values.
     */
    public final void fillAccountInfo() {
        accountInfo.put("app_name", AdConfig.appName);
        accountInfo.put("app_product", AdConfig.appProduct);
        accountInfo.put("app_id", AdConfig.appId);
        accountInfo.put("pkg_id", AdConfig.pkgId);
        accountInfo.put("pkg_name", AdConfig.pkgName);
        accountInfo.put("flavor", AdConfig.flavor);
        accountInfo.put("project_group", AdConfig.projectGroup);
        accountInfo.put("version_name", AdConfig.versionName);
        accountInfo.put("uid", AdConfig.uid);
        accountInfo.put("did", AdConfig.did);
    }


    /**
     * The project is "sls-android" and the log store comes from the argument; versionCode is
     * tagged as text, so 12 becomes "12".
     */
    public final LogProducerClient createClient(Context context, String logStoreName) throws LogProducerException {
        final String cn_beijing = "https://cn-beijing.log.aliyuncs.com";
        LogProducerConfig config = new LogProducerConfig(
                context,
                cn_beijing,
                "sls-android",
                logStoreName,
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET");
        // 日志来源
        config.setSource(AdConfig.appProduct);
        // 添加自定义的标签
        config.addTag("channel", AdConfig.channel);
        config.addTag("version", String.valueOf(AdConfig.versionCode));
        // 可选参数
        config.setConnectTimeoutSec(20);     // 请求超时时间（秒）
        config.setSendTimeoutSec(20);        // 发送超时时间（秒）
        config.setDropDelayLog(0);          // 是否丢弃延迟数据
        config.setDropUnauthorizedLog(0);   // 是否丢弃未经授权数据
        // createClient
        return new LogProducerClient(config);
    }

    public void addMessage(String tag, String module, String msg) {
        addLog(tag, module, buildMsgMap(msg));
    }

    public void addLog(String tag, String module, Map content) {
        sendLog(client, false, tag, module, content);
    }

    /**
     * Content goes in first, then accountInfo, extras, tag and module; addLog always passes flush
     * false, which reaches the client as 0.
     */
    public final void sendLog(LogProducerClient client, boolean flush, String tag, String module, Map content) {
        if (client == null) return;
        Log log = new Log();
        log.putContents(content);
        log.putContents(accountInfo);
        log.putContents(extras);
        log.putContent("tag", tag);
        log.putContent("module", module);
        // 发送日志
        client.addLog(log, flush ? 1 : 0);
    }

    /**
     * Call this after AdConfig uid, did or other account fields change so that later records carry
     * the new values.
     */
    public void refresh() {
        fillAccountInfo();
    }
}
