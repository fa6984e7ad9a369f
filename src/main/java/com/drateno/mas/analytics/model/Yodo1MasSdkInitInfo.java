package com.drateno.mas.analytics.model;

/**
 * Record of one SDK initialization run, keyed by the session ID given at construction.
 */
public class Yodo1MasSdkInitInfo {
    public String sessionId; //SDK Session ID
    public long duration; //The time taken for the SDK to initialize
    public String result; //SDK initialization result
    public String apiVersion; //API version
    public boolean showUMPPop; //Whether to display UMP pop-up box
    public boolean adInitFromCache; //The source of ad configuration (true: cache; false: request API).
    public boolean showAgePop; //Whether to display the Age Gate pop-up box.

    /**
     * Only the session ID is set here; the other fields keep Java defaults (0, null, false) until
     * they are assigned.
     */
    public Yodo1MasSdkInitInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
