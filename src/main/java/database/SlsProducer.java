/*
 * Holds one SLS log producer client built from caller-supplied access keys, plus a map of app and
 * device fields. getInstance returns the single instance, which the nested holder class creates
 * when it is first touched. init must run on the main thread and takes effect only once: it builds
 * the client, fills deviceInfo from AdConfig and Build, and only then sets initialized.
 */
package database;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.util.HashMap;

import data.AdConfig;

/**
 * 数据通道
 */
public class SlsProducer {

    /**
     * Set only after both client creation and the deviceInfo fill succeed, so a failed attempt can
     * be retried by a later init call.
     */
    public volatile boolean initialized = false;
    public LogProducerClient client = null;
    public final HashMap tags = new HashMap();
    public final HashMap deviceInfo = new HashMap();

    public SlsProducer() {
    }

    public abstract static class SlsProducerHolder {
        public static final SlsProducer INSTANCE = new SlsProducer();

        public static SlsProducer getInstance() {
            return INSTANCE;
        }
    }

    public static SlsProducer getInstance() {
        return SlsProducerHolder.getInstance();
    }

    public void init(Context context, String accessKeyId, String accessKeySecret) {
        // Calls from any other thread return silently without creating a client.
        if (Looper.getMainLooper() != Looper.myLooper()) return;
        if (initialized) return;
        try {
            client = createClient(context, accessKeyId, accessKeySecret);
            addDeviceInfo();
            initialized = true;
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are read from AdConfig at call time, so AdConfig must be filled before init.
     */
    public final void addDeviceInfo() {
        deviceInfo.put("app_name", AdConfig.appName);
        deviceInfo.put("app_group", AdConfig.projectGroup);
        deviceInfo.put("app_pkg_id", AdConfig.pkgId);
        deviceInfo.put("flavor", AdConfig.flavor);
        deviceInfo.put("device_brand", Build.BRAND);
        deviceInfo.put("device_manufacturer", Build.MANUFACTURER);
        deviceInfo.put("device_model", Build.MODEL);
    }

    /**
     * Both the project and the log store are "shinet-client"; the source is appProduct and the
     * version tag comes from versionName.
     */
    public final LogProducerClient createClient(Context context, String accessKeyId, String accessKeySecret) throws LogProducerException {
        final String cn_beijing = "https://cn-beijing.log.aliyuncs.com";
        LogProducerConfig config = new LogProducerConfig(
                context,
                cn_beijing,
                "shinet-client",
                "shinet-client",
                accessKeyId,
                accessKeySecret);
        // 日志来源
        config.setSource(AdConfig.appProduct);
        // 添加自定义的标签
        config.addTag("version", AdConfig.versionName);
        // 可选参数
        config.setConnectTimeoutSec(20);     // 请求超时时间（秒）
        // Both timeouts are 20 seconds, and 0 is passed for the two drop options below.
        config.setSendTimeoutSec(20);        // 发送超时时间（秒）
        config.setDropDelayLog(0);          // 是否丢弃延迟数据
        config.setDropUnauthorizedLog(0);   // 是否丢弃未经授权数据
        // createClient
        return new LogProducerClient(config);
    }
}
