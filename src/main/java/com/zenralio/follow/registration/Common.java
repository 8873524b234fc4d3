package com.zenralio.follow.registration;

import android.net.Uri;

/**
 * Builds the registration server's URLs. key is the server's host name (Config.hostName: no scheme,
 * port or slash); callerId is the app's id on that server (Config.appService); phoneNumber is the
 * country code and the national number as digits, "<cc><in>"; code is the country code alone.
 */
public class Common {

    private String baseUrl;

    public Common(String key) {
        baseUrl = "http://" + key + ":3000/mobile_number_verification/";
    }

    public String getAuthMethodUrl(String phoneNumber, String callerId) {
        return baseUrl + Uri.encode(callerId) + "/authmethod?number=" + Uri.encode(phoneNumber);
    }

    public String getAuthRequestUrl(String phoneNumber, String callerId, String method, String code) {
        return baseUrl + Uri.encode(callerId) + "/authrequest?number=" + Uri.encode(phoneNumber)
                + "&cc=" + Uri.encode(code) + "&method=" + Uri.encode(method);
    }

    public String userRegistrationUrl(String phoneNumber, String callerId, String code, String challengeToResponse) {
        return baseUrl + Uri.encode(callerId) + "/register?number=" + Uri.encode(phoneNumber)
                + "&cc=" + Uri.encode(code) + "&otp=" + Uri.encode(challengeToResponse);
    }

    public String getUserExistUrl(String phoneNumber, String callerId, String appKey) {
        return baseUrl + Uri.encode(callerId) + "/userexist?number=" + Uri.encode(phoneNumber)
                + "&key=" + Uri.encode(appKey);
    }

    public String getUserOldPasswordsUrl(String phoneNumber, String callerId, String appKey) {
        return baseUrl + Uri.encode(callerId) + "/oldpasswords?number=" + Uri.encode(phoneNumber)
                + "&key=" + Uri.encode(appKey);
    }
}
