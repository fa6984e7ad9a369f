/*
 * Runs the GDPR consent flow of the User Messaging Platform library and reports each outcome to
 * the caller and to an analytics event. checkUMPGDPRPrivacy checks, in order, the region, the UMP
 * switch and the AdMob app id, then requests a consent info update. On success it hands off to
 * loadForm, which shows the form only when consent is required. Every branch ends in
 * handleUmpCompleted, which calls the listener and then turns the collected umpTrackData into one
 * JSON event. The singleton keeps consentInformation, umpTrackData and umpStartTime between these
 * asynchronous callbacks, and showUmpForExistingUser reuses the consentInformation stored by an
 * earlier check.
 */
package com.drateno.mas.impl.ump;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.Yodo1MasSdkConfiguration;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.Yodo1MasRegionDetailHelper;
import com.drateno.mas.impl.ump.model.UmpTrackData;
import com.drateno.mas.impl.ump.util.Yodo1MasUmpUtil;
import com.drateno.mas.privacy.ump.OnUmpCompletedListener;
import com.drateno.mas.privacy.ump.Yodo1MasUmpError;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lazily created instance holds the state of the current check. Each call to
 * checkUMPGDPRPrivacy overwrites umpStartTime and umpTrackData, and callbacks still pending from
 * an earlier call write into these same fields.
 */
public class Yodo1MasUmpHelper {
    private static final String TAG = "Yodo1MasUMPHelper";
    /**
     * Assigned only in checkUMPGDPRPrivacy once all of its checks pass. Until then it stays null,
     * and showUmpForExistingUser treats null as "options not required".
     */
    private ConsentInformation consentInformation;
    /**
     * volatile makes a thread that skips the lock see a fully constructed instance, which the
     * double-checked locking in getInstance depends on.
     */
    private volatile static Yodo1MasUmpHelper instance;

    /**
     * error is null only when the consent form was dismissed without a FormError. canRequestAds is
     * false on every path outside the form-dismissed callback.
     */
    public interface UmpPrivacyCheckListener {
        void onCompleted(Yodo1MasUmpError error, boolean canRequestAds);
    }

    /**
     * Set at the start of checkUMPGDPRPrivacy. getDuration subtracts it from the current time,
     * e.g. a start at 1000 ms and completion at 3500 ms track a duration of 2500.
     */
    private long umpStartTime;

    private long getDuration() {
        return System.currentTimeMillis() - umpStartTime;
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static Yodo1MasUmpHelper getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasUmpHelper.class) {
                if (instance == null) {
                    instance = new Yodo1MasUmpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Collects the outcome of each step of one check. checkUMPGDPRPrivacy creates it and the UMP
     * callbacks fill it in. loadForm dereferences it, so loadForm only works while a check started
     * by checkUMPGDPRPrivacy is in progress.
     */
    private UmpTrackData umpTrackData;

    /**
     * The listener is called before any tracking, so a JSON error here never keeps the caller from
     * being notified. With no collected data it only notifies the listener.
     */
    private void handleUmpCompleted(UmpPrivacyCheckListener listener, Yodo1MasUmpError error, boolean canRequestAds) {
        if (listener != null) {
            listener.onCompleted(error, canRequestAds);
        }
        if (umpTrackData == null) {
            return;
        }
        // Top-level fields describe the session and switches. Each step that was reached adds a
        // sub-object whose result decides its content: a success adds the status fields, anything
        // else adds errorCode and errorMessage.
        JSONObject json = new JSONObject();
        try {
            //sessionId
            json.put("sessionId", umpTrackData.sessionId);
            json.put("duration", getDuration());

            //ump switch
            json.put("umpOnLocal", umpTrackData.umpOnLocal);
            json.put("umpOnServer", umpTrackData.umpOnServer);

            // Boxed values are written only when non-null, so a field left unset is absent from
            // the event rather than sent as null.
            if (umpTrackData.isEUCountry != null) {
                json.put("isEUCountry", umpTrackData.isEUCountry);
            }
            if (umpTrackData.isAdmobSDKExist != null) {
                json.put("isAdmobSDKExist", umpTrackData.isAdmobSDKExist);
            }
            //requestConsentInfoUpdate
            if (umpTrackData.requestConsentInfoUpdate != null) {
                JSONObject subJson = new JSONObject();
                subJson.put("result", umpTrackData.requestConsentInfoUpdate.result);
                // Any result other than the SUCCESS name takes the error branch. A failed update
                // with code 2 therefore yields a sub-object holding the FAIL name, errorCode 2 and
                // the form error's message.
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.requestConsentInfoUpdate.result)) {
                    subJson.put("isUmpFormAvailable", umpTrackData.requestConsentInfoUpdate.isUmpFormAvailable);
                } else {
                    subJson.put("errorCode", umpTrackData.requestConsentInfoUpdate.errorCode);
                    subJson.put("errorMessage", umpTrackData.requestConsentInfoUpdate.errorMessage);
                }
                json.put("requestConsentInfoUpdate", subJson);
            }
            //loadForm
            if (umpTrackData.loadForm != null) {
                JSONObject subJson = new JSONObject();
                subJson.put("result", umpTrackData.loadForm.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.loadForm.result)) {
                    subJson.put("consentStatus", umpTrackData.loadForm.consentStatus);
                } else {
                    subJson.put("errorCode", umpTrackData.loadForm.errorCode);
                    subJson.put("errorMessage", umpTrackData.loadForm.errorMessage);
                }
                json.put("loadForm", subJson);
            }
            //showForm
            if (umpTrackData.showForm != null) {
                JSONObject subJson = new JSONObject();
                subJson.put("result", umpTrackData.showForm.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.showForm.result)) {
                    subJson.put("consentStatus", umpTrackData.showForm.consentStatus);
                } else {
                    subJson.put("errorCode", umpTrackData.showForm.errorCode);
                    subJson.put("errorMessage", umpTrackData.showForm.errorMessage);
                }
                json.put("showForm", subJson);
            }
            // userInteracted is filled only when the form was dismissed without error, or when the
            // loaded form was not shown because consent was not required.
            if (!TextUtils.isEmpty(umpTrackData.userInteracted)) {
                json.put("userInteracted", umpTrackData.userInteracted);
            }
            if (umpTrackData.userPurposeConsents != null) {
                json.put("userPurposeConsents", umpTrackData.userPurposeConsents);
            }
            Yodo1MasDataAnalytics.trackUmpPrivacy(json);
            // Cleared only after the event is handed to trackUmpPrivacy. A later completion with
            // no new check then just notifies the listener.
            umpTrackData = null;
        } catch (JSONException e) {
            Yodo1MasLog.d(TAG, "handleUmpCompleted: track event error: " + e.getMessage());
        }
    }

    /**
     * Failure path for showUmpForExistingUser: it logs and wraps the code and message for
     * OnUmpCompletedListener, and tracks no analytics event.
     */
    private void preCheck(OnUmpCompletedListener listener, int erroCode, String errorMessage) {
        Yodo1MasLog.e("errorCoce: " + erroCode + " errorMessage: " + errorMessage);
        Yodo1MasUmpError umpError = new Yodo1MasUmpErrorImpl(erroCode, errorMessage);
        if (listener != null) {
            listener.onCompleted(umpError);
        }
    }

    /**
     * The three checks run in a fixed order: region (-700001), then UMP switch (-700000), then
     * AdMob app id (-700002). Each early exit is tracked with only the fields filled so far, and
     * consent is requested only after all three pass.
     */
    public void checkUMPGDPRPrivacy(Activity activity, UmpPrivacyCheckListener listener, String sessionId) {
        umpStartTime = System.currentTimeMillis();
        umpTrackData = new UmpTrackData();
        umpTrackData.sessionId = sessionId;
        String umpLocalValue = Yodo1MasUmpUtil.getUmpLocalValue();
        String umpServerValue = Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication());
        umpTrackData.umpOnLocal = umpLocalValue;
        umpTrackData.umpOnServer = umpServerValue;
        // Recorded before the region check, so a non-EU exit still reports isEUCountry false
        // together with both switch values.
        umpTrackData.isEUCountry = Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() == Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR;
        if (Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() != Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR) {
            //region check
            Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700001, "Non-EU Geography");
            handleUmpCompleted(listener, error, false);
            return;
        }
        if (!Yodo1MasUmpUtil.isUmpEnable(activity.getApplication())) {
            //ump switch
            String message = "UMP was disabled," +
                    " state is " + Yodo1MasUmpUtil.getUmpStateName() +
                    " server switch " + Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication());
            Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700000, message);
            handleUmpCompleted(listener, error, false);
            return;
        }

        if (TextUtils.isEmpty(Yodo1MasUtils.getAdmobId(activity.getApplicationContext()))) {
            //AdMob app id check
            String message = "AdMob App ID was missing," +
                    " please check com.google.android.gms.ads.APPLICATION_ID meta in your AndroidManifest.xml file";
            Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700002, message);
            handleUmpCompleted(listener, error, false);
            return;
        }
        // The COPPA age restriction setting is passed to UMP as the tag for under the age of
        // consent.
        boolean tagForUnderAgeOfConsent = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
                .build();
        // Created before the request starts, so both callbacks below can write their result into
        // it.
        umpTrackData.requestConsentInfoUpdate = new UmpTrackData.RequestConsentInfoUpdateResult();
        // Kept in the field so the loadForm callbacks and later calls to showUmpForExistingUser
        // read the same consent object.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        umpTrackData.requestConsentInfoUpdate.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                        umpTrackData.requestConsentInfoUpdate.isUmpFormAvailable = consentInformation.isConsentFormAvailable();
                        // The flow goes on to loadForm only when UMP reports a form. Otherwise it
                        // ends with -700003 and canRequestAds false.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm(activity, listener);
                        } else {
                            Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700003, " The consent form is not available");
                            handleUmpCompleted(listener, error, false);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        umpTrackData.requestConsentInfoUpdate.result = UmpTrackData.UmpProgressResult.FAIL.name;
                        // Used when formError is null. Otherwise the message becomes code and
                        // message joined by a dash, e.g. code 1 and "timeout" give "1-timeout".
                        String errorMessage = "onConsentInfoUpdateFailure";
                        if (formError != null) {
                            umpTrackData.requestConsentInfoUpdate.errorCode = formError.getErrorCode();
                            umpTrackData.requestConsentInfoUpdate.errorMessage = formError.getMessage();
                            errorMessage = formError.getErrorCode() + "-" + formError.getMessage();
                        }
                        Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700003, errorMessage);
                        handleUmpCompleted(listener, error, false);
                    }
                });
    }

    /**
     * Relies on umpTrackData and consentInformation being set by checkUMPGDPRPrivacy. It is
     * reached from the update success callback.
     */
    public void loadForm(Activity activity, UmpPrivacyCheckListener listener) {
        umpTrackData.loadForm = new UmpTrackData.LoadFormResult();
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        umpTrackData.loadForm.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                        umpTrackData.loadForm.consentStatus = getStringWithStatus(consentInformation.getConsentStatus());
                        // Only REQUIRED shows the form. NOT_REQUIRED, OBTAINED and UNKNOWN take
                        // the else branch, which reports -700003 with canRequestAds false.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            umpTrackData.showForm = new UmpTrackData.ShowFormResult();
                            consentForm.show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            Yodo1MasUmpError error = null;
                                            // Read after dismissal, so it reflects the choice the
                                            // user just made in the form.
                                            umpTrackData.showForm.consentStatus = getStringWithStatus(consentInformation.getConsentStatus());
                                            if (formError != null) {
                                                umpTrackData.showForm.result = UmpTrackData.UmpProgressResult.FAIL.name;
                                                umpTrackData.showForm.errorCode = formError.getErrorCode();
                                                umpTrackData.showForm.errorMessage = formError.getMessage();
                                                String message = "Show form error: " + formError.getErrorCode() + "-" + formError.getMessage();
                                                error = new Yodo1MasUmpErrorImpl(-700003, message);
                                            } else {
                                                umpTrackData.showForm.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                                                umpTrackData.userInteracted = getStringWithStatus(consentInformation.getConsentStatus());
                                                // Purpose consents are read through
                                                // Yodo1MasUmpUtil.getUmpValueByIAB only after a
                                                // clean dismissal, when the user's choices are
                                                // stored.
                                                umpTrackData.userPurposeConsents = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
                                            }
                                            // A dismissed form reports canRequestAds as true unless
                                            // formError is set while consent is still required.
                                            handleUmpCompleted(listener, error, formError == null || consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED);
                                            int consentStatus = consentInformation.getConsentStatus();
                                        }
                                    });
                        } else {
                            // The form was not shown, but the current status and purpose consents
                            // are still recorded for the event.
                            umpTrackData.userInteracted = getStringWithStatus(consentInformation.getConsentStatus());
                            umpTrackData.userPurposeConsents = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
                            String message = "Show form error the consent status is: " + getStringWithStatus(consentInformation.getConsentStatus());
                            Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700003, message);
                            handleUmpCompleted(listener, error, false);
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // The result is marked FAIL even when formError is null; errorCode and
                        // errorMessage are then left unset in the track data.
                        umpTrackData.loadForm.result = UmpTrackData.UmpProgressResult.FAIL.name;
                        if (formError != null) {
                            umpTrackData.loadForm.errorCode = formError.getErrorCode();
                            umpTrackData.loadForm.errorMessage = formError.getMessage();
                        }
                        // Same message rule as the update failure: the fixed text when formError
                        // is null, otherwise code and message joined by a dash.
                        String errorMessage = "onConsentFormLoadFailure";
                        if (formError != null) {
                            errorMessage = formError.getErrorCode() + "-" + formError.getMessage();
                        }
                        Yodo1MasUmpError error = new Yodo1MasUmpErrorImpl(-700003, errorMessage);
                        handleUmpCompleted(listener, error, false);
                    }
                });
    }

    /**
     * Reopens the privacy options for a user who already went through the flow. It runs the same
     * checks with an SDK-initialized check (-500000) first, reports only through preCheck or the
     * listener, and tracks no event.
     */
    public void showUmpForExistingUser(Activity activity, final OnUmpCompletedListener listener) {
        if (!Yodo1MasHelper.getInstance().isInit()) {
            //SDK未初始化
            preCheck(listener, -500000, "The SDK was not initialized");
            return;
        }

        if (Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() != Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR) {
            //region check
            preCheck(listener, -700001, "Non-EU Geography");
            return;
        }

        if (!Yodo1MasUmpUtil.isUmpEnable(activity.getApplication())) {
            //ump switch
            String message = "UMP was disabled," +
                    " state is " + Yodo1MasUmpUtil.getUmpStateName() +
                    " server switch " + Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication());
            preCheck(listener, -700000, message);
            return;
        }

        if (TextUtils.isEmpty(Yodo1MasUtils.getAdmobId(activity.getApplicationContext()))) {
            //AdMob app id check
            String message = "AdMob App ID was missing," +
                    " please check com.google.android.gms.ads.APPLICATION_ID meta in your AndroidManifest.xml file";
            preCheck(listener, -700002, message);
            return;
        }
        // A null consentInformation means no check in this process reached the consent request, so
        // the else branch runs and reports a status of "null".
        if (consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    if (listener != null) {
                        Yodo1MasUmpError umpError = null;
                        if (formError != null) {
                            Yodo1MasLog.d(TAG, "showPrivacyOptionsForm: errorCoce: " + formError.getErrorCode() + " message: " + formError.getMessage());
                            // The UMP error code and message are joined with a dash into the
                            // message of a -700003 error.
                            umpError = new Yodo1MasUmpErrorImpl(-700003, formError.getErrorCode() + "-" + formError.getMessage());
                        }
                        // umpError is null when the options form was dismissed without error.
                        // Nothing is reported if listener is null.
                        listener.onCompleted(umpError);
                    }
                }
            });
        } else {
            String statusMessage = null;
            if (consentInformation != null) {
                statusMessage = consentInformation.getPrivacyOptionsRequirementStatus().name();
            }
            preCheck(listener, -700003, "The privacy options requirement status is " + statusMessage);
        }
    }

    /**
     * Maps the UMP int consent status to the label used in tracking and messages. Any value not
     * listed maps to "Unknown", the same as UNKNOWN.
     */
    private String getStringWithStatus(int status) {
        switch (status) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NotRequired";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "Required";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "Obtained";
            case ConsentInformation.ConsentStatus.UNKNOWN:
            default:
                return "Unknown";
        }
    }
}
