/*
 * Collects the fields of a chat push message through chained setters and posts them as JSON to the
 * FCM HTTP send endpoint. initialize() returns an empty instance, and each setter stores one value
 * and returns that same instance, so setters may be chained in any order. send() must come last:
 * it asks getValidJsonBody() for a payload of the form {"to": receiver token, "data": {...}} and
 * enqueues an asynchronous OkHttp POST. The outcome of the POST is only logged, and nothing is
 * returned to the caller.
 */
package com.zenralio.follow.gadisr.fcm.service;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.common.Config;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmNotificationBuilder {

    private static final String TAG = "FcmNotificationBuilder";
    /**
     * Built once when the class loads: the prefix "key=" followed by the server key from Config,
     * sent as the Authorization header.
     */
    private static final String AUTH_KEY = "key=" + Config.SERVER_API_KEY;
    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String AUTHORIZATION = "Authorization";
    private static final String APPLICATION_JSON = "application/json";
    private static final String KEY_TO = "to";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_TEXT = "text";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_DATA = "data";
    private static final String KEY_UID = "uid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_PHOTO_URL = "photoUrl";
    private static final String KEY_CHAT_TYPE = "chatType";
    private static final String KEY_ACTUAL_URL = "actualurl";
    private static final String KEY_BLUR_URL = "blururl";
    /**
     * Media type for the request body, which declares the JSON text as UTF-8.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private String mTitle;
    private String mMessage;
    private String mUsername;
    private String mUid;
    private String mFirebaseToken;
    private String mReceiverFirebaseToken;
    private String mPhotoUrl;
    private String mChatType;
    private String mActualUrl;
    private String mBlurUrl;


    /**
     * Private, so instances come only from initialize().
     */
    private FcmNotificationBuilder() {
    }

    public static FcmNotificationBuilder initialize() {
        return new FcmNotificationBuilder();
    }

    public FcmNotificationBuilder title(String title) {
        mTitle = title;
        return this;
    }

    public FcmNotificationBuilder message(String message) {
        mMessage = message;
        return this;
    }

    public FcmNotificationBuilder username(String username) {
        mUsername = username;
        return this;
    }

    public FcmNotificationBuilder uid(String uid) {
        mUid = uid;
        return this;
    }

    public FcmNotificationBuilder photoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
        return this;
    }

    /**
     * Stored, but it reaches the payload only when actualurl() has also been given a non-null
     * value.
     */
    public FcmNotificationBuilder blururl(String blurUrl) {
        mBlurUrl = blurUrl;
        return this;
    }

    public FcmNotificationBuilder actualurl(String actualUrl) {
        mActualUrl = actualUrl;
        return this;
    }

    /**
     * The sender's token, written into the data object under "fcm_token", not into the "to"
     * address.
     */
    public FcmNotificationBuilder firebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken;
        return this;
    }

    /**
     * The recipient's token, which becomes the top-level "to" field that FCM delivers to.
     */
    public FcmNotificationBuilder receiverFirebaseToken(String firebaseToken) {
        mReceiverFirebaseToken = firebaseToken;
        return this;
    }

    public FcmNotificationBuilder chatType(String chatType) {
        mChatType = chatType;
        return this;
    }


    /**
     * Serialises the payload, then builds a POST carrying the Content-Type and Authorization
     * headers. The call is enqueued, so this method returns at once and the callbacks run later on
     * an OkHttp worker thread. If building the JSON throws, the exception is only logged.
     */
    public void send() {
        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, getValidJsonBody().toString());
            Log.d(TAG, "send: requestBody-- " + requestBody);
        } catch (JSONException e) {
            Log.d(TAG, "doInBackground: " + e);
        }

        Request request = new Request.Builder()
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(AUTHORIZATION, AUTH_KEY)
                .url(FCM_URL)
                .post(requestBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onGetAllUsersFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body and closes it, so the body cannot be read
                // again after this line.
                Log.e(TAG, "onResponse: " + response.body().string());
            }
        });
    }

    /**
     * Puts every chat field into one nested "data" object and the receiver token into "to". With
     * org.json, put() with a null value removes the key, so unset fields are left out. For
     * example, calling only title("Hi") and receiverFirebaseToken("t1") gives
     * {"to":"t1","data":{"title":"Hi","sound":"default","priority":"high"}}.
     */
    private JSONObject getValidJsonBody() throws JSONException {
        Log.d(TAG, "getValidJsonBody:1 " + mReceiverFirebaseToken);
        JSONObject jsonObjectBody = new JSONObject();
        jsonObjectBody.put(KEY_TO, mReceiverFirebaseToken);

        JSONObject jsonObjectData = new JSONObject();
        jsonObjectData.put(KEY_TITLE, mTitle);
        jsonObjectData.put(KEY_TEXT, mMessage);
        jsonObjectData.put(KEY_USERNAME, mUsername);
        jsonObjectData.put(KEY_UID, mUid);
        jsonObjectData.put(KEY_PHOTO_URL, mPhotoUrl);
        jsonObjectData.put(KEY_CHAT_TYPE, mChatType);
        // Sound and priority are fixed values and always sit inside the data object alongside the
        // chat fields.
        jsonObjectData.put(KEY_SOUND, "default");
        jsonObjectData.put(KEY_PRIORITY, "high");
        // The two image URLs are added together only when the actual URL is set. If the blur URL
        // is null in that case, put() leaves its key out.
        if (mActualUrl != null) {
            Log.d(TAG, "getValidJsonBody: " + mActualUrl);
            jsonObjectData.put(KEY_BLUR_URL, mBlurUrl);
            jsonObjectData.put(KEY_ACTUAL_URL, mActualUrl);
        }
        jsonObjectData.put(KEY_FCM_TOKEN, mFirebaseToken);
        jsonObjectBody.put(KEY_DATA, jsonObjectData);
        Log.d(TAG, "getValidJsonBody: jsonObjectBody-- " + jsonObjectBody);

        return jsonObjectBody;
    }
}
