/*
 * Downloads the admin contact list and stores it in the local database. onPreExecute first deletes
 * every stored admin contact. doInBackground then GETs the admin list from Config.m_adminContacts
 * and turns each entry into a {ccin, name} object. For each entry it sends the list built so far
 * to the server's contacts endpoint, along with that entry's country code and number.
 * loadContactsFromServer reads the JSON array that comes back and adds each {cc, in, name} as a
 * Contact whose number is cc_in. If a request fails, the table stays empty or holds only what
 * earlier entries stored.
 */
package com.zenralio.follow.gadisr.admin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdminContacts extends AsyncTask<Void, Void, Void> {

    private String TAG = "Example-GetAdminContactsVersion";
    DataBaseController db = null;
    private Context cont = null;
    String adminversion = null;

    public GetAdminContacts(Context context) {
        super();
        cont = context;
        db = DataBaseController.getInstance(cont);
    }

    /**
     * Runs on the thread that calls execute or executeOnExecutor, before the background work, so
     * the old admin contacts are gone before any new ones are added.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "onPreExecute: ");
        Boolean result = db.deleteAdminContacts();
        Log.d(TAG, "onPreExecute: result-- "+result);
    }

    @Override
    protected Void doInBackground(Void... param) {

        try {
            Log.d(TAG, "doInBackground: --");
            String adminLastTabContactVersionUrl = Config.m_adminContacts;
            URL url = new URL(adminLastTabContactVersionUrl);
            // This connection is configured and connected, but the body is read through
            // url.openStream below, which opens a separate connection without these timeouts.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            try {
                urlConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                Log.d(TAG, "doInBackground: "+e);
            }

            urlConnection.setReadTimeout(10000 );
            urlConnection.setConnectTimeout(15000 );
            urlConnection.setDoOutput(true);

            urlConnection.connect();

            BufferedReader br                   = new BufferedReader(new InputStreamReader(url.openStream()));
            String line, result;
            StringBuilder sb                    = new StringBuilder();

            // Each line is rejoined with a newline so the whole body can be parsed as one JSON
            // array.
            while ((line = br.readLine()) != null) { sb.append(line+"\n"); }
            br.close();
            result = sb.toString();

            Log.d(TAG, "getJSONObjectFromURL: --"+result);
            try {
                // Accumulates every admin contact read so far; each request sends the whole list
                JSONArray Contacts = new JSONArray();
                // The body must be a JSON array of objects; a parse error here, or in any entry,
                // is caught below and stops the remaining entries.
                JSONArray Contact = new JSONArray(result);
                Log.d(TAG, "doInBackground:-- " + Contact);
                for(int i=0; i<= Contact.length()-1 ;i++) {
                    String cc = null, in = null, name = null;
                    JSONObject contact = Contact.getJSONObject(i);
                    Log.d(TAG, "doInBackground: json--"+ contact);
                    // Keys other than countrycode, adminnumber and adminusername are ignored, and
                    // a missing key leaves its value null.
                    Iterator<String> itr = contact.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        switch (key) {

                            case "countrycode":
                                cc = contact.getString("countrycode");
                                break;
                            case "adminnumber":
                                in = contact.getString("adminnumber");
                                break;
                            case "adminusername":
                                name = contact.getString("adminusername");
                                break;

                        }
                    }
                    JSONObject token = new JSONObject();
                    // String concatenation turns a null part into the text "null"; countrycode
                    // "91" and adminnumber "9876543210" give ccin "919876543210".
                    token.put("ccin", cc + in);
                    token.put("name", name);
                    Contacts.put(token);
                    // Called once per entry, so with three entries the server receives one-, two-
                    // and three-element arrays in turn.
                    loadContactsFromServer(Contacts, cc, in);
                }
            }
            catch (JSONException e) {
                Log.d(TAG, "loadContactsFromServer: JsonException--" + e);
            }

        } catch (IOException e) {
            Log.d(TAG, "doInBackground: "+e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "onPostExecute: ");

    }

    /**
     * Posts the JSON text of Contacts to the contacts endpoint and stores what comes back. It
     * blocks the calling thread until the response is read. A bad URL, an I/O error or unparsable
     * JSON is logged and the method returns without rethrowing.
     */
    void loadContactsFromServer(JSONArray Contacts, String cc, String in) {

        URL url = null;
        try {
            // The query carries the same cc and in that formed ccin, e.g. ?cc=91&in=9876543210.
            url = new URL("http://"+Config.hostName+":3000/mobile_number_verification/"+Config.appService+"/contacts?cc="+cc+"&in="+in);

        } catch (MalformedURLException e) {
            Log.d(TAG, "loadContactsFromServer: Exception --"+e.getMessage());
            return;
        }

        // Turns off StrictMode checks for the current thread, so network and disk access on it are
        // neither reported nor penalized.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpURLConnection urlConnection = null;

        try {

            urlConnection = (HttpURLConnection) url.openConnection();
            if(urlConnection != null) {
                // Enabling output lets the JSON body be written to the request; chunk length 0
                // selects the default chunk size, so the body is streamed without a Content-Length
                // header.
                urlConnection.setDoOutput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
            }
        } catch (IOException e) {
            Log.d(TAG, "loadContactsFromServer: IoException--"+e);
        }

        try {
            OutputStream os = null;

            if(urlConnection != null) {
                os = new BufferedOutputStream(urlConnection.getOutputStream());
            }
            if(os != null) {
                byte[] outputBytes = Contacts.toString().getBytes(Charset.forName("UTF-8"));
                os.write(outputBytes);
                os.flush();
            }

            InputStream in1 = null;
            if(urlConnection != null) {
                // Getting the input stream sends the request and waits for the response; an error
                // status surfaces here as an IOException.
                in1 = new BufferedInputStream(urlConnection.getInputStream());
            }

            String contactList = Config.convertStreamToString(in1);
            Log.d(TAG, "contacts-from server - " + contactList);

            try {
                JSONArray contacts = new JSONArray(contactList);
                String contact_number, cc1, in1s, name;
                for (int i = 0; i <= contacts.length() - 1; i++) {

                    JSONObject contact = contacts.getJSONObject(i);
                    // Values are reset for each element, so a missing key yields null rather than
                    // the previous element's value.
                    cc1 = null; in1s= null; name = null;

                    Iterator<String> itr = contact.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        switch (key) {
                            case "cc":
                                cc1 = contact.getString("cc");
                                break;
                            case "in":
                                in1s = contact.getString("in");
                                break;
                            case "name":
                                name = contact.getString("name");
                                break;
                        }
                    }
                    // Stored numbers join country code and number with an underscore, e.g.
                    // "91_9876543210", unlike the ccin sent to the server.
                    contact_number = cc1 + "_" + in1s;
                    Log.d(TAG, "loadContactsFromServer: "+name + "/"+ contact_number);
                    db.addAdminContact(new Contact(name, contact_number));
                }

            } catch (JSONException e) {
                Log.d(TAG, "loadContactsFromServer: JsonException--"+e);
            }

        } catch (IOException e) {
            Log.d(TAG, "loadContactsFromServer: IOException--2--"+e);
        } finally {
        // Disconnect runs on both success and failure once a connection object exists.
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        }

    }

}
