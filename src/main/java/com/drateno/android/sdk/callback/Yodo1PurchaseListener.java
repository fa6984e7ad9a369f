/*
 * Receives the results of purchase, product query, missing-order, delivery, verification, restore
 * and subscription calls, each tagged with an int result code from the constants here. Codes 1, 0
 * and 2 mean success, failure and cancel; the 100s concern login and the 200s concern payment.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.ProductData;

import java.util.List;

/**
 * 支付回调接口
 *
 */
public interface Yodo1PurchaseListener {

  // Error Code
  int ERROR_CODE_SUCCESS = 1;
  int ERROR_CODE_FAIELD = 0;
  int ERROR_CODE_CANCEL = 2;
  int ERROR_CODE_FAIELD_VERIFY = 3;
  int ERROR_CODE_LOGIN_NETWORK = 102;
  int ERROR_CODE_LOGIN_ACCOUNT = 103;
  int ERROR_CODE_PAY_NETWORK = 202;
  /**
   * Used when creating the Ops order for a purchase fails.
   */
  int ERROR_CODE_CREATE_ORDER = 206;
  int ERROR_CODE_MISS_ORDER = 203;
  int ERROR_CODE_USER_ERROR = 205;
  int ERROR_CODE_NOT_FIND_LIBRARY = 207;
  int ERROR_CODE_NOT_PERMISSSIONS = 209;
  int ERROR_CODE_PAY_OWN = 208;
  /**
   * Recorded in tracking when the channel SDK itself reports a failed payment.
   */
  int ERROR_CODE_CHANNEL = 210;

  /**
   * 购买
   *
   * @param resultCode 状态码,0为失败，1为成功
   * @param entities   购买信息
   * @param msg        信息
   */
  void purchased(int resultCode, final ProductData entities, String msg);

  /**
   * 查询商品信息
   *
   * @param resultCode 状态码,0为失败，1为成功
   * @param entities   商品信息
   */
  void queryProductInfo(int resultCode, final List<ProductData> entities);

  void queryMissOrder(int resultCode, final List<ProductData> entities);

  void sendGoods(int resultCode, String msg);

  void sendGoodsFail(int resultCode, String msg);

  void inAppVerifyPurchased(int resultCode, final List<ProductData> entities);

  void restorePurchased(int resultCode, final List<ProductData> entities);

  void querySubscriptions(int resultCode, long result, final List<ProductData> entities);

}
