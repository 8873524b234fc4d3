/*
 * Checks whether the server's admin contacts version differs from the one stored locally. If it
 * does, the new value is saved and GetAdminContacts is started to reload the list. doInBackground
 * only fetches and parses the version; onPostExecute, on the main thread, does the comparison, the
 * database write and the reload.
 */
package com.zenralio.follow.gadisr.admin;

import android.content.Context;
import android.os.AsyncTask;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdminContactsVersion extends AsyncTask<Void, Void, Void> {

    private String TAG = GetAdminContactsVersion.class.getSimpleName();
    DataBaseController db = null;
    private Context cont = null;
    /**
     * Set by doInBackground and read in onPostExecute; it stays null if the fetch or the parse
     * fails.
     */
    String adminversion = null;

    public GetAdminContactsVersion(Context context) {
        super();
        cont = context;
        db = DataBaseController.getInstance(cont);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "onPreExecute: ");
    }

    @Override
    protected Void doInBackground(Void... param) {

        try {
            Log.d(TAG, "doInBackground: --");

            String adminLastSeenUrl = Config.m_adminVersion;
            URL url = new URL(adminLastSeenUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000 );
            urlConnection.setConnectTimeout(15000 );
            urlConnection.setDoOutput(true);

            urlConnection.connect();

            // url.openStream opens a second connection to read the body; the timeouts set above
            // apply to the other connection.
            BufferedReader br                   = new BufferedReader(new InputStreamReader(url.openStream()));
            String line, result;
            StringBuilder sb                    = new StringBuilder();

            while ((line = br.readLine()) != null) { sb.append(line+"\n"); }
            br.close();
            result = sb.toString();
            Log.d(TAG, "getJSONObjectFromURL: --"+result);
            JSONArray Contact = new JSONArray(result);
            Log.d(TAG, "doInBackground:-- " + Contact);
            // Every array element is scanned, and the adminversion of the last element that has
            // one wins; other keys are ignored.
            for(int i=0; i<= Contact.length()-1 ;i++) {
                JSONObject contact = Contact.getJSONObject(i);
                Log.d(TAG, "doInBackground: json--"+ contact);
                Iterator<String> itr = contact.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    switch (key) {

                        case "adminversion":
                            adminversion = contact.getString("adminversion");
                            break;

                    }
                }
            }
            Log.d(TAG, "doInBackground: adminversion -- "+adminversion);

        } catch (Exception e) {
            // Any failure, from connecting to JSON parsing, lands in this single handler and
            // leaves adminversion as it was, null unless an earlier element set it.
            Log.d(TAG, "doInBackground: "+e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "onPostExecute: ");
        // A null stored version or any mismatch counts as changed, so a null adminversion from a
        // failed fetch also takes the else branch and is passed to addMyAdminVersion.
        if(db.getMyAdminVersion() != null && db.getMyAdminVersion().equals(adminversion)){
            Log.d(TAG, "onPostExecute: version is not changed");
        }else{
            Log.d(TAG, "onPostExecute: version is changed");
           Boolean added =  db.addMyAdminVersion(adminversion);
            Log.d(TAG, "onPostExecute: "+added);
            // executeOnExecutor runs onPreExecute on the calling thread, so starting the task from
            // this new thread makes GetAdminContacts delete the stored admin contacts off the main
            // thread. THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of
            // queueing behind them on the serial executor.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GetAdminContacts contactsTask = new GetAdminContacts(cont);
                    contactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }).start();
        }
    }

}
