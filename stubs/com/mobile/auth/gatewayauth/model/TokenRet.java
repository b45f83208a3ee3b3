// Stand-in for the phone-number sign-in SDK's token result: the JSON {"code", "msg", "token"} that the listener receives.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private final String code;
    private final String token;

    private TokenRet(String code, String token) {
        this.code = code;
        this.token = token;
    }

    /** Reads a result from its JSON; throws IllegalArgumentException when the text is not JSON. */
    public static TokenRet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new TokenRet(object.optString("code", null), object.optString("token", null));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a token result: " + json, e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
