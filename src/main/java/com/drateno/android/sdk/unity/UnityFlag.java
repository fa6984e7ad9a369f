/*
 * Holds integer result codes, grouped by thousands according to the prefix of their names
 * (2001–2014, 3000–3005, 4001–4002, 5001–5004, 6001, 7001, 8001–8002). It also has a nested holder
 * that keeps, in static fields shared across the process, the object and method names given for
 * callbacks.
 */
package com.drateno.android.sdk.unity;

import android.text.TextUtils;

public interface UnityFlag {
    int FLAG_PAY = 2001;
    int FLAG_RESTORE_PRODUCT = 2002;
    int FLAG_QUERY_PRODUCT = 2003;
    int FLAG_VERIFY_PRODUCT = 2004;
    int FLAG_MISS_ORDER = 2005;
    int FLAG_QUERYSUBSCRIPTIONS = 2006;
    int FLAG_SENDGOODS = 2013;
    int FLAG_SENDGOODSFAIL = 2014;

    int FLAG_EXIT = 3000;
    int FLAG_LOGIN = 3001;
    int FLAG_LOGOUT = 3002;
    int FLAG_CHANGE_ACCOUNT = 3003;
    int FLAG_CHANGE_REGIST = 3004;
    int FLAG_CHANGE_ACHIEVE = 3005;

    int FLAG_SHARE = 4001;
    int FLAG_SHARE_Link = 4002;

    int FLAG_RECORD_INIT = 5001;
    int FLAG_RECORD_START = 5002;
    int FLAG_RECORD_STOP = 5003;
    int FLAG_RECORD_SHOW = 5004;

    int FLAG_CLOUD = 6001;

    int FLAG_VERIFY = 7001;

    int FLAG_PRIVATE = 8001;
    int FLAG_PRIVATE_UPDATE = 8002;

    class UnitySend {

        public static String mth = null;
        public static String obj = null;

        /**
         * Null or empty names are ignored, so the last non-empty name stays in place. Both fields
         * are null until first set, and any later caller overwrites them.
         */
        public static void setObjectName(String objectName) {
            if (!TextUtils.isEmpty(objectName)) {
                obj = objectName;
            }
        }

        public static void setMethodName(String methodName) {
            if (!TextUtils.isEmpty(methodName)) {
                mth = methodName;
            }
        }

        public static String getMethod() {
            return mth;
        }

        public static String getObject() {
            return obj;
        }
    }
}
