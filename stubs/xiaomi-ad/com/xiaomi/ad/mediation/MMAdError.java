// Stand-in for the Xiaomi ad mediation SDK: the error a load or show reports.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int LOAD_NO_AD_UNIT = -100;
    public int errorCode;
    public String externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = String.valueOf(errorCode);
        this.errorMessage = errorMessage;
    }

    /** The error every load reports for an empty unit id. */
    public static MMAdError noUnitId() {
        return new MMAdError(LOAD_NO_AD_UNIT, "empty ad unit id");
    }
}
