package com.drateno.android.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client (OkHttp). Requests run on OkHttp's threads; every listener is called on the
 * main thread.
 */
public class Yodo1HttpManage {

    private static final String TAG = "[Yodo1HttpManage]";
    /**
     * Media type of the Yodo1RequestListener post variant.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Yodo1HttpManage instance = new Yodo1HttpManage();

    /**
     * Handler on the main looper; deliver posts every listener call through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public static Yodo1HttpManage getInstance() {
        return instance;
    }

    /** Builds the client; a later call picks up the debug logging switched on since. */
    public void initHttp(Context context) {
        // Connecting and reading each give up after 15 seconds. A timeout reaches listeners as a
        // failure with code -1.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        // Logging is fixed when the client is built, so debug switched on later needs another
        // initHttp.
        if (YLog.isOnDebug()) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                // Only answered requests are logged; if proceed throws, the log line is never
                // reached.
                Response response = chain.proceed(request);
                YLog.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                return response;
            });
        }
        client = builder.build();
    }

    private OkHttpClient client() {
        if (client == null) {
            // A request made before initHttp builds the client with the current debug setting.
            initHttp(null);
        }
        return client;
    }

    public void post(String url, JSONObject body, HttpYodo1Listener listener) {
        // String.valueOf sends a null JSONObject as the body "null".
        post(url, String.valueOf(body), listener);
    }

    public void post(String url, String body, HttpYodo1Listener listener) {
        post(url, null, body, "application/json", listener);
    }

    public void post(String url, Map<String, String> headers, String body, String contentType, HttpYodo1Listener listener) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(body == null ? "" : body, MediaType.parse(contentType == null ? "application/json" : contentType)));
        addHeaders(builder, headers);
        enqueue(builder.build(), listener);
    }

    /**
     * Raw variant: the listener gets the Answer as a Yodo1SDKResponse, with no JSON or error_code
     * handling.
     */
    public void post(String url, String body, Yodo1RequestListener listener) {
        call(new Request.Builder().url(url).post(RequestBody.create(body == null ? "" : body, JSON)).build(), listener);
    }

    public void get(String url, Yodo1RequestListener listener) {
        call(new Request.Builder().url(url).get().build(), listener);
    }

    public void get(String url, Map<String, String> headers, Map<String, String> params, HttpYodo1Listener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // A URL OkHttp cannot parse fails at once on the caller's thread, not through the main
            // handler.
            listener.onFailure(-1, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter encodes names and values, and keeps any same-named parameters
                // already in the URL.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, headers);
        enqueue(builder.build(), listener);
    }

    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with a null value are skipped, and header() replaces an earlier one of
                // the same name.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
    }

    private void enqueue(Request request, final HttpYodo1Listener listener) {
        call(request, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse sdkResponse) {
                // The cast holds because deliver is only ever given Answer objects built in call.
                Answer response = (Answer) sdkResponse;
                if (listener == null) {
                    return;
                }
                // Non-2xx or no answer: code is the HTTP status or -1, and msg is the body or the
                // error's message.
                if (!response.isSuccess()) {
                    listener.onFailure(response.code, response.getMessage());
                    return;
                }
                JSONObject json;
                try {
                    // A 2xx answer whose body is empty, null or not a JSON object fails with the
                    // HTTP status.
                    json = new JSONObject(response.getResponseString());
                } catch (Exception e) {
                    listener.onFailure(response.code, response.getMessage());
                    return;
                }
                // A missing or non-numeric error_code counts as 0. For example, {"error_code":3}
                // fails with code 3 and the whole body as msg.
                int errorCode = json.optInt("error_code", 0);
                if (errorCode != 0) {
                    listener.onFailure(errorCode, response.getResponseString());
                } else {
                    listener.onSuccess(response.code, response.getResponseString(), json);
                }
            }
        });
    }

    private void call(final Request request, final Yodo1RequestListener listener) {
        YLog.i(TAG, request.method() + " " + request.url());
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YLog.e(TAG, request.url() + " failed: " + e);
                // No answer came: success is false, code -1 and body null, so getMessage falls
                // back to the exception's message, or "null".
                deliver(listener, new Answer(false, -1, null, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read here on OkHttp's thread before the switch to the main thread;
                // string() consumes it.
                String body = response.body() == null ? null : response.body().string();
                deliver(listener, new Answer(response.isSuccessful(), response.code(), body, response.message()));
            }
        });
    }

    private void deliver(final Yodo1RequestListener listener, final Answer response) {
        if (listener != null) {
            // Every listener call, success or failure, runs later on the main looper.
            mainHandler.post(() -> listener.onYodo1RequestComplete(response));
        }
    }

    /** The answer with its HTTP status (-1 when none came). */
    private static class Answer extends Yodo1SDKResponse {
        /**
         * The HTTP status, or -1 when the request failed before any answer.
         */
        final int code;

        Answer(boolean success, int code, String body, String message) {
            super(success, body, message);
            this.code = code;
        }
    }
}
