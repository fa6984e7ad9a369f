package com.drateno.anti.net;

/**
 * 请求头 User-Agent 的前缀
 */
public final class UserAgentProvider {

    public static String getUserAgent() {
        // Empty when the http.agent system property is not set.
        return System.getProperty("http.agent", "");
    }
}
