// Stand-in for the AMap navigation SDK's internal com.autonavi.tbt.CellCollector: the samples of a
// CellTracker that the SamplingThread records while running.
package com.autonavi.tbt;

import java.util.ArrayList;
import java.util.List;

public class CellCollector {
    private final CellTracker tracker;
    final List<long[]> samples = new ArrayList<>();
    final long intervalMillis;
    volatile boolean running;

    public CellCollector(CellTracker tracker, long intervalMillis) {
        this.tracker = tracker;
        this.intervalMillis = intervalMillis;
    }

    // One sample: {type, time, mcc, mnc, signal dBm}.
    static void recordSample(CellCollector collector, List<long[]> samples, int type, long time) {
        CellTracker t = collector.tracker;
        synchronized (samples) {
            samples.add(new long[]{type, time, t.mcc, t.mnc, t.signalDbm});
        }
    }
}
