/*
 * Routes a request's outcome into a PlayTimeReportCallback held as an AntiNetCallback, so callers
 * handle failure and success with one method.
 */
package com.drateno.anti.net;

import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.manager.PlayTimeReportCallback;

import org.json.JSONObject;

public final class HttpPostCallback extends HttpYodo1Listener {
   public final AntiNetCallback callback;
   
   public HttpPostCallback(PlayTimeReportCallback callback) {
      this.callback = callback;
   }
   
   @Override
   public final void onFailure(int code, String message) {
      this.callback.onResult(code, message);
   }
   
   @Override
   public final void onSuccess(int code, String message, JSONObject response) {
      // The success code is fixed at 200, and the message argument is not forwarded.
      this.callback.onResult(200, response.toString());
   }
}
