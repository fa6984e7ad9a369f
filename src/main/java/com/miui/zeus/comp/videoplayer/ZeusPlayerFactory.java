package com.miui.zeus.comp.videoplayer;

import android.content.Context;
import android.util.Log;

import com.miui.zeus.comp.videoplayer.system.ZeusMediaPlayer;

import mirera.s.s.s;

public class ZeusPlayerFactory {
    private static Class<? extends ZeusPlayer> sPlayerClass;

    public static ZeusPlayer newPlayer(Context context) {
        ZeusPlayer player = null;

        if (sPlayerClass != null) {
            try {
                player = sPlayerClass.newInstance();
            } catch (Exception e) {
                Log.w(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e.getMessage());
            }
        }

        if (player == null) {
            player = new ZeusMediaPlayer();
        }

        if (player instanceof BasePlayer) {
            ((BasePlayer) player).setContext(context);
        }

        return player;
    }

    public static void setPlayerClass(Class<? extends ZeusPlayer> playerClass) {
        sPlayerClass = playerClass;
    }
}
