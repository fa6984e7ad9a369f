package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.entity.User;

/**
 * Holds the user that is logged in to the maker's user centre.
 */
public class Yodo1OpsUser {

    private static Yodo1OpsUser instance;

    /**
     * Never null: it starts as an empty User, and setUser replaces null with one, so the getters
     * below need no checks.
     */
    private User user = new User();

    private Yodo1OpsUser() {
    }

    public static synchronized Yodo1OpsUser getInstance() {
        if (instance == null) {
            instance = new Yodo1OpsUser();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user == null ? new User() : user;
    }

    public boolean isLogin() {
        return user.isLogin();
    }

    public String getYid() {
        return user.getYid();
    }

    public String getUid() {
        return user.getOpsUid();
    }
}
