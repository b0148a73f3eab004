// Stand-in for the ad statistics service: identity of the module that reports.
package com.ixtavio.mobad.provider.statistic;

public class StatisticModelIdentify {
    public final String id;
    public final String name;
    public final String version;

    public StatisticModelIdentify(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }
}
