// Stand-in for the Aliyun SLS log producer SDK (com.aliyun.sls.android.producer): where and how a client sends; nothing leaves the device here.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    public final String endpoint;
    public final String project;
    public final String logstore;
    public final Map<String, String> tags = new LinkedHashMap<>();
    public String source;

    /**
     * The two access keys are ignored in this stub, unlike the SDK, which uses them to sign each
     * upload.
     */
    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (context == null) throw new LogProducerException("context is null");
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setConnectTimeoutSec(int seconds) {
    }

    public void setSendTimeoutSec(int seconds) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }
}
