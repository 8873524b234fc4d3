/*
 * Fetches the admin access value for a phone number from a server and stores it as a local
 * setting. doInBackground performs an HTTP GET on Config.m_urlAdmin with the number appended,
 * parses the reply as JSON and keeps its "access" field; onPostExecute then writes that value
 * through DataBaseController under a fixed settings key. Network and parse failures are only
 * logged, leaving the value null so nothing is stored.
 */
package com.zenralio.follow.gadisr.admin.adminverify;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.HTTPGetDataHandler;
import com.zenralio.follow.gadisr.database.DataBaseController;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdminAccessFromSever extends AsyncTask<Void, Void, Void> {
    private String TAG = GetAdminAccessFromSever.class.getSimpleName();
    private String aceess = null;
    private String number = null;
    DataBaseController db = null;
    private Context cont = null;
    public GetAdminAccessFromSever(Context cont, String number) {
        this.number = number;
        this.cont = cont;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Obtained on the UI thread before doInBackground starts and used only in onPostExecute.
        db = DataBaseController.getInstance(cont);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        String data = null;
        JSONObject jsonObj = null;

        try {

            HTTPGetDataHandler handler = new HTTPGetDataHandler();
            Log.d(TAG, "doInBackground: " + number + "\n ::" + Config.m_urlAdmin + number);
            data = handler.GetHTTPData(Config.m_urlAdmin + number);
        } catch (Exception e) {
            Log.d(TAG, "doInBackground: " + e);
        }
        if (data != null) {
            try {
                jsonObj = new JSONObject(data);
                // get throws JSONException when "access" is absent, which leaves aceess null; any
                // value type is kept as its string form.
                aceess = jsonObj.get("access").toString();
            } catch (JSONException e) {
                Log.d(TAG, "doInBackground: " + e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // onPostExecute already runs on the main thread, so posting only defers the write to a
            // later turn of the main message loop.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Skips the write when the request or parsing failed, so an earlier stored
                    // value stays in place.
                    if (aceess != null) {
                        Log.d(TAG, "onPostExecute: " + aceess);
                        db.setSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01", aceess);
                    }

                }
            });

        } catch (Exception e) {
            Log.d(TAG, "doInBackground: " + e);
        }
    }
}
