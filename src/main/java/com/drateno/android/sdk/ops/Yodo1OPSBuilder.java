/*
 * Builds the endpoint URLs for the user-center, payment and activation-code services by appending
 * fixed paths to one of three host strings. The hosts live in static fields, so a change made
 * through setServerHost affects every URL built afterwards by any caller, while URLs already built
 * keep the old host. The getters do no caching and no validation.
 */
package com.drateno.android.sdk.ops;

public class Yodo1OPSBuilder {

    private static Yodo1OPSBuilder instance;

    /**
     * Hosts carry no trailing slash because every path begins with "/"; an address ending in "/"
     * would yield a double slash, as in host//order/create.
     */
    private static String ucHost = "https://uc-ap.api.example/uc_ap";
    private static String paymentHost = "https://payment.api.example/payment";
    private static String activationHost = "https://activationcode.api.example";

    private Yodo1OPSBuilder() {
    }

    /**
     * The instance holds no state of its own; all host data is in the static fields, so it is only
     * a handle for the getters.
     */
    public static Yodo1OPSBuilder getInstance() {
        if (instance == null) {
            instance = new Yodo1OPSBuilder();
        }
        return instance;
    }

    private String getActivationHost() {
        return activationHost;
    }

    private String getPaymentHost() {
        return paymentHost;
    }

    private String getUcHost() {
        return ucHost;
    }

    public String activateWithRewardUrl() {
        return getActivationHost() + "/activationcode/activateWithReward";
    }

    public String channelLoginUrl() {
        return getUcHost() + "/channel/login";
    }

    public String createOrderUrl() {
        return getPaymentHost() + "/order/create";
    }

    public String deviceLoginUrl() {
        return getUcHost() + "/channel/device/login";
    }

    public String yodo1LoginUrl() {
        return getUcHost() + "/channel/drateno/login";
    }

    public String yodo1RegWithPhoneUrl() {
        return getUcHost() + "/channel/drateno/regwithphone";
    }

    public String generateOrderIdUrl() {
        return getPaymentHost() + "/order/generateOrderId";
    }

    public String getOrderStatusUrl() {
        return getPaymentHost() + "/order/getOrderStatus";
    }

    public String productListsUrl() {
        return getPaymentHost() + "/order/product_lists";
    }

    public String reportOrderStatusUrl() {
        return getPaymentHost() + "/order/reportOrderStatus";
    }

    public String sendGoodsOverUrl() {
        return getPaymentHost() + "/order/sendGoodsOver";
    }

    public String sendGoodsOverForFaultUrl() {
        return getPaymentHost() + "/order/sendGoodsOverForFault";
    }

    /**
     * This and getVerificationCodeUrl use a yodo1 path segment under /channel, while the other
     * account URLs use drateno.
     */
    public String updatePasswordUrl() {
        return getUcHost() + "/channel/yodo1/updatePWD";
    }

    public String getVerificationCodeUrl() {
        return getUcHost() + "/channel/yodo1/getVerificationCode";
    }

    public String convertUrl() {
        return getUcHost() + "/channel/drateno/convertwithphone";
    }

    public String verifiedUrl() {
        return getUcHost() + "/channel/drateno/verifiedUserInfo";
    }

    /**
     * Despite lacking the Url suffix of its neighbours, this returns a full payment-host URL like
     * the others.
     */
    public String querySubscriptionsInfo() {
        return getPaymentHost() + "/channel/googleplay/querySubscriptions";
    }

    public String offlineMissOrdersUrl() {
        return getPaymentHost() + "/order/offlineMissorders";
    }

    public String clientNotifyForSyncUnityStatusUrl() {
        return getPaymentHost() + "/order/clientNotifyForSyncUnityStatus";
    }

    // 1 selects the payment host, 2 the activation-code host, anything else the user-center host.
    public void setServerHost(int type, String addr) {
        switch (type) {
            case 1:
                paymentHost = addr;
                break;
            case 2:
                activationHost = addr;
                break;
            default:
                ucHost = addr;
                break;
        }
    }

    public String syncOrderInfo() {
        return getPaymentHost() + "/order/verifyOrder";
    }

    public String syncOrderSubscriptions() {
        return getPaymentHost() + "/channel/googleplay/verifySubscriptions";
    }

}
