package com.drateno.plugin.dmp;

import com.drateno.android.sdk.YTrack;
import com.drateno.sdk.adapter.Yodo1OpsUser;

/**
 * Account side of the ThinkingData wrapper YTrack: a logged-in SDK user becomes the tracked
 * account.
 */
public class Yodo1ThinkingData {

    private static Yodo1ThinkingData instance;

    private Yodo1ThinkingData() {
    }

    public static Yodo1ThinkingData getInstance() {
        if (instance == null) {
            instance = new Yodo1ThinkingData();
        }
        return instance;
    }

    /**
     * opsUser must not be null. Its user never is, since Yodo1OpsUser replaces null with an empty
     * User.
     */
    public void setOpsUser(Yodo1OpsUser opsUser) {
        YTrack.login(opsUser.getUser().getOpsUid());
    }
}
