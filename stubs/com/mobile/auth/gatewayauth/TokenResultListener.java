// Stand-in for the phone-number sign-in SDK's result listener: the answer to a token request, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String tokenRetJson);

    void onTokenFailed(String tokenRetJson);
}
