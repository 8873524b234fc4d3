/*
 * Performs a plain HTTP GET and returns the response body as one string, or null on failure. The
 * result is kept in an instance field, so a handler that is reused keeps its last successful body.
 */
package com.zenralio.follow.gadisr.common;

import com.zenralio.follow.commonutils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPGetDataHandler {

    // variables
    String jsonString = null;

    // constructor
    public HTTPGetDataHandler() {
    }

    //function to fetch data from website
    public String GetHTTPData(String urlString) {

        try {

            URL url = new URL(urlString);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();

            // Any status other than 200 skips reading, and the method returns the field unchanged:
            // null for a new handler, or the previous body on reuse.
            if (httpUrlConnection.getResponseCode() == 200) {

                // get the data from the website
                InputStream inputStream = new BufferedInputStream(httpUrlConnection.getInputStream());
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine strips line terminators, so the lines are joined with no separator
                // between them.
                while ((line = bufferReader.readLine())!= null) {
                    stringBuilder.append(line);
                }
                jsonString = stringBuilder.toString();
                httpUrlConnection.disconnect();
            }

        } catch (Exception e) {
            // Every failure, from a malformed URL to an I/O error, is only logged here, so the
            // caller must treat null as failure.
            Log.d("GetHTTPData", "doInBackground: " + e);
        }//end of try catch

        return jsonString;
    }//end of function
}//end of class
