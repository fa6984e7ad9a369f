/*
 * Holds one player's play time as two counters, reported and awaiting, plus the date the counts
 * belong to. The counters are AtomicInteger objects, and the getters return those live objects, so
 * callers can change the counts in place. The two-argument constructor stamps the record with the
 * formatted date from TimeClock.getServerDate(). The no-argument constructor leaves the date as ""
 * for the caller to set.
 */
package com.drateno.anti.entity;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.MiscUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayedTimeRecord {
    /**
     * Both counters start at 0. PlayTimeSQLFunction reads them with get() and stores negatives as
     * 0.
     */
    private AtomicInteger timeReported = new AtomicInteger();
    private AtomicInteger timeAwait = new AtomicInteger();
    private String happenDate = "";

    public PlayedTimeRecord() {
    }

    public PlayedTimeRecord(int timeReported, int timeAwait) {
        // New atomics are made here, then set, so this record shares no counter objects with any
        // other record.
        this.timeReported = new AtomicInteger();
        this.timeAwait = new AtomicInteger();
        this.timeAwait.set(timeAwait);
        this.timeReported.set(timeReported);
        // Uses the same MiscUtils.formatDate format as the database date column, so the value can
        // be compared with a stored happenDate.
        this.happenDate = MiscUtils.formatDate(TimeClock.getServerDate());
    }

    public String getHappenDate() {
        return happenDate;
    }

    public AtomicInteger getTimeAwait() {
        return timeAwait;
    }

    public AtomicInteger getTimeReported() {
        return timeReported;
    }

    public void setHappenDate(String happenDate) {
        // Stored as given, so a date read from a row with no happenDate column becomes null here.
        this.happenDate = happenDate;
    }

    public void setTimeAwaitValue(int awaitValue) {
        this.timeAwait.set(awaitValue);
    }

    public void setTimeReportedValue(int reportedValue) {
        this.timeReported.set(reportedValue);
    }
}
