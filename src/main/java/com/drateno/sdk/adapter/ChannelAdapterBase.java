package com.drateno.sdk.adapter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

import java.util.HashMap;
import java.util.Map;

/**
 * One channel: its code, version and the classes of its adapters. Each adapter is built once, on
 * first use; a kind the channel does not override gets the base adapter, which supports nothing.
 */
public abstract class ChannelAdapterBase {

    /**
     * Keyed by the base class, so each kind keeps one adapter even if the subclass later returns a
     * different class.
     */
    private final Map<Class<?>, Object> adapters = new HashMap<Class<?>, Object>();

    public abstract String getChannelCode();

    public abstract String getSDKVersion();

    public Class<?> getBasicAdapterClass() {
        return BasicAdapterBase.class;
    }

    public Class<?> getUIAdapterClass() {
        return UIAdapterBase.class;
    }

    public Class<?> getAccountAdapterClass() {
        return AccountAdapterBase.class;
    }

    public Class<?> getPayAdapterClass() {
        return PayAdapterBase.class;
    }

    public Class<?> getCommunityAdapterClass() {
        // By default there is no community, push or extra adapter, and no getter here builds one.
        return null;
    }

    public Class<?> getPushAdapterClass() {
        return null;
    }

    public Class<?> getExtraAdapterClass() {
        return null;
    }

    public BasicAdapterBase getBasicAdapter() {
        return (BasicAdapterBase) getAdapter(getBasicAdapterClass(), BasicAdapterBase.class);
    }

    public UIAdapterBase getUIAdapter() {
        return (UIAdapterBase) getAdapter(getUIAdapterClass(), UIAdapterBase.class);
    }

    public AccountAdapterBase getAccountAdapter() {
        return (AccountAdapterBase) getAdapter(getAccountAdapterClass(), AccountAdapterBase.class);
    }

    public PayAdapterBase getPayAdapter() {
        return (PayAdapterBase) getAdapter(getPayAdapterClass(), PayAdapterBase.class);
    }

    /**
     * Synchronized so two threads cannot build two adapters of the same kind.
     */
    private synchronized Object getAdapter(Class<?> adapterClass, Class<?> baseClass) {
        Object adapter = adapters.get(baseClass);
        if (adapter == null) {
            try {
                // adapterClass must extend baseClass and have an accessible no-argument
                // constructor. Otherwise, or when it is null, this logs and returns null.
                adapter = adapterClass.asSubclass(baseClass).newInstance();
            } catch (Exception e) {
                YLog.e("ChannelAdapterBase", "cannot create " + adapterClass + " for " + getChannelCode() + ": " + e);
                // A failure is not cached, so the next call tries to build the adapter again.
                return null;
            }
            adapters.put(baseClass, adapter);
        }
        return adapter;
    }
}
