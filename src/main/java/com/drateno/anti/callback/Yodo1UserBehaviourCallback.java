package com.drateno.anti.callback;

/**
 * 上线、下线结果回调
 */
public interface Yodo1UserBehaviourCallback {

    void onBehaviourResult(boolean state, String content);
}
