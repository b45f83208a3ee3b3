// Stand-in for the phone-number sign-in SDK: the login token is the device's own line number (TelephonyManager), answered through the TokenResultListener as TokenRet JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    /** The code of a result that carries the token. */
    private static final String CODE_TOKEN = "600000";
    /** The code of a failure: the device tells no line number. */
    private static final String CODE_NO_NUMBER = "-1";

    private static PhoneNumberAuthHelper instance;

    private final AuthReporter reporter = new AuthReporter();
    private Context context;
    private TokenResultListener listener;
    private String authSdkInfo;
    private AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper() {
    }

    /** The helper, answering to the listener given. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    public AuthReporter getReporter() {
        return reporter;
    }

    /** Keeps the SDK info (the app's key) as given. */
    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
        reporter.log("sdk info set (" + (info == null ? 0 : info.length()) + " chars)");
    }

    /** Whether a token can be had here: the device tells its line number. */
    public boolean checkEnvAvailable(int type) {
        boolean available = !TextUtils.isEmpty(lineNumber(context));
        reporter.log("environment (type " + type + ") " + (available ? "available" : "unavailable"));
        return available;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
        reporter.log("ui config: " + config);
    }

    /** Later results go to this listener; null drops them. */
    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for the login token. The answer comes on the main thread: onTokenSuccess with code
     * 600000 and the line number as the token, or onTokenFailed when the device tells none. It
     * does not wait, so the timeout is never reached.
     */
    public void getLoginToken(Context context, int timeoutMillis) {
        final String number = lineNumber(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener target = listener;
            if (target == null) {
                return;
            }
            if (!TextUtils.isEmpty(number)) {
                reporter.log("token from the line number");
                target.onTokenSuccess(json(CODE_TOKEN, "ok", number));
            } else {
                reporter.log("no line number: no token");
                target.onTokenFailed(json(CODE_NO_NUMBER, "the device tells no line number", null));
            }
        });
    }

    /** No authorization page or loading is shown by this stand-in, so there is nothing to hide. */
    public void hideLoginLoading() {
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    private static String lineNumber(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        if (telephony == null) {
            return null;
        }
        try {
            return telephony.getLine1Number();
        } catch (SecurityException notPermitted) {
            return null;
        }
    }

    private static String json(String code, String msg, String token) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
