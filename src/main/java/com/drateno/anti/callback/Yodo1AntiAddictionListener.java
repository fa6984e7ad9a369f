package com.drateno.anti.callback;

import com.drateno.anti.entity.Yodo1AntiAddictionEvent;

/**
 * 防沉迷系统初始化结果及游戏时间限制通知
 */
public interface Yodo1AntiAddictionListener {

    /**
     * init reports false with a message on failure. On the channel path, content is empty.
     */
    void onInitFinish(boolean result, String content);

    void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content);

    void onPlayerDisconnection(String title, String content);
}
