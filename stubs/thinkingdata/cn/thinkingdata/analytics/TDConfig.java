// Stand-in for ThinkingData's TDConfig (cn.thinkingdata.analytics, not served by the registries here):
// holds the app id and the collector URL that ThinkingAnalyticsSDK sends to.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {

    public enum ModeEnum {
        DEBUG, NORMAL
    }

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setTrackOldData(boolean trackOldData) {
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setMutiprocess(boolean mutiprocess) {
    }
}
