/*
 * Builds requests to the anti-addiction server: header maps that identify the game, channel, SDK,
 * device and user, and a signed JSON upload of purchase receipts. getDefaultHeaders reads every
 * value from the AppSettingManager and UserDataManager singletons at call time, while buildHeaders
 * takes the versions and user ids from its caller. Each URL is the static ServerUrls.url plus a
 * path, so setEnv redirects all later requests.
 */
package com.drateno.anti.net;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.UserDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AntiAddictionNets {
   /**
    * getInstance creates this lazily on its first call and then reuses it.
    */
   public static Yodo1AntiAddictionNets instance;
   public boolean initialized = false;
   
   /**
    * Takes the SDK version, game version, uid and yid from the arguments; the game, channel and
    * device ids still come from AppSettingManager.
    */
   public static HashMap buildHeaders(String sdkVersion, String gameVersion, String uid, String yid) {
      HashMap headers = new HashMap();
      headers.put("game-id", AppSettingManager.getInstance().appSetting.appKey);
      headers.put("channel-id", AppSettingManager.getInstance().appSetting.publishChannelCode);
      headers.put("sdk-version", sdkVersion);
      headers.put("device-id", AppSettingManager.getInstance().appSetting.deviceId);
      headers.put("game-version", gameVersion);
      headers.put("uid", uid);
      headers.put("yid", yid);
      StringBuilder userAgent = new StringBuilder();
      userAgent.append(UserAgentProvider.getUserAgent());
      userAgent.append(" acme-sdk/");
      userAgent.append(sdkVersion);
      headers.put("User-Agent", userAgent.toString());
      return headers;
   }
   
   public static Yodo1AntiAddictionNets getInstance() {
      if (instance == null) {
         instance = new Yodo1AntiAddictionNets();
      }
      return instance;
   }
   
   /**
    * Sends all receipts in one POST, each tagged with the same region; an empty list still posts
    * an empty array.
    */
   public static void uploadReceipts(ArrayList<Yodo1ProductReceipt> receipts, String region, AntiNetCallback callback) {
      String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/money/receipt");

      try {
         JSONObject body = new JSONObject();
         JSONArray receiptArray = new JSONArray();

         for (Yodo1ProductReceipt receipt : receipts) {
            JSONObject receiptObject = new JSONObject();
            receiptObject.put("currency", receipt.getCurrency());
            receiptObject.put("itemCode", receipt.getItemCode());
            // itemType is sent as text, so an enum value of 3 becomes the string "3".
            receiptObject.put("itemType", "" + receipt.getItemType().value());
            receiptObject.put("money", receipt.getCent());
            receiptObject.put("orderId", receipt.getOrderId());
            receiptObject.put("region", region);
            receiptObject.put("spendDate", receipt.getSpendDate());
            receiptArray.put(receiptObject);
         }

         body.put("groupReceiptAndGoodsInfo", receiptArray);
         // The sign is the MD5 of a fixed prefix plus this same timestamp, so both fields must
         // come from one clock reading.
         long timestamp = System.currentTimeMillis();
         body.put("timestamp", timestamp);
         body.put("sign", YEncodeUtil.MD5Encode("anti" + timestamp));
         // The headers come from getDefaultHeaders, which expects user data to be loaded, and the
         // reply reaches callback through SimpleCallbackListener.
         Yodo1HttpManage.getInstance().post(url, getDefaultHeaders(), body.toString(), "application/json", new SimpleCallbackListener(callback));
      } catch (Exception e) {
         YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionNets]", e);
      }

   }
   
   /**
    * The base URL is static, so this changes every later request, not just the requests of this
    * instance.
    */
   public void setEnv(String url) {
      ServerUrls.url = url;
   }
   
   public static HashMap getDefaultHeaders() {
      HashMap headers = new HashMap();
      headers.put("game-id", AppSettingManager.getInstance().appSetting.appKey);
      headers.put("channel-id", AppSettingManager.getInstance().appSetting.publishChannelCode);
      headers.put("sdk-version", AppSettingManager.getInstance().appSetting.sdkVersion);
      headers.put("device-id", AppSettingManager.getInstance().appSetting.deviceId);
      headers.put("game-version", AppSettingManager.getInstance().appSetting.gameVersion);
      UserDataManager userDataManager = UserDataManager.getInstance();
      AntiUserData userData;
      // Only the reference is read under the manager's lock; yid below goes through getUserData
      // instead.
      synchronized (userDataManager) {
         userData = userDataManager.userData;
      }
      headers.put("uid", userData.getUid());
      headers.put("yid", UserDataManager.getInstance().getUserData().getYid());
      StringBuilder userAgent = new StringBuilder();
      userAgent.append(UserAgentProvider.getUserAgent());
      userAgent.append(" acme-sdk/");
      userAgent.append(AppSettingManager.getInstance().appSetting.sdkVersion);
      headers.put("User-Agent", userAgent.toString());
      return headers;
   }
}
