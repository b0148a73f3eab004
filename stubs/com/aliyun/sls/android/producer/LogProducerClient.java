// Stand-in for the Aliyun SLS log producer SDK (com.aliyun.sls.android.producer): keeps every log it is sent in memory (SENT) instead of uploading it.
package com.aliyun.sls.android.producer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogProducerClient {
    /** Every log any client was sent, in order, for whoever wants to read them back. */
    public static final List<Log> SENT = new CopyOnWriteArrayList<>();

    public final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null) throw new LogProducerException("config is null");
        this.config = config;
    }

    public void addLog(Log log, int flush) {
        SENT.add(log);
    }
}
