/*
 * Runs the requests of a phone-number registration flow as plain HTTP calls, one AsyncTask inner
 * class per request kind. Each public request method builds a URL through Common and starts the
 * matching task. The task's doInBackground reads the response code and, on HTTP 200, parses a JSON
 * body. Its onPostExecute then passes the stored values to every listener attached to that task.
 * Attach methods create a task lazily so listeners can be registered before the request starts,
 * and detach methods drop the task so the next request gets a new instance. Results travel in task
 * fields or in m_callSuccess and m_oldPasswords, never in the JSONArray each task returns, which
 * is always empty.
 */
package com.zenralio.follow.registration;

import android.os.AsyncTask;

import com.zenralio.follow.commonutils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterUtil {
    /**
     * Set to the response code only when the authentication request returns HTTP 200, so a failed
     * call leaves its earlier value (0 at first), and that value is what AuthRequestListener
     * receives.
     */
    int m_callSuccess;
    /**
     * Raw oldpasswords string from the last UserOldPasswords response that had that key. A failed
     * call or a body without the key leaves it null, or at the value from an earlier call.
     */
    String m_oldPasswords=null;
    /**
     * There is one task field per request kind. Listeners are stored on the task instance itself,
     * so replacing or nulling a field also drops the listeners attached to it.
     */
    RegisterUtil.AuthenticationRequest authRequest = null;
    RegisterUtil.AuthenticationMethod authMethod = null;
    RegisterUtil.UserRegistration authRegistration=null;
    RegisterUtil.UserExist userExist= null;
    RegisterUtil.UserOldPasswords userOldPasswords= null;

    /**
     * Tag shared by every Log.d call in this class and its inner tasks.
     */
    String TAG="NumberRegisterDev";
    Common common= null;



    /**
     * The key is handed only to Common, which builds every request URL used below.
     */
    public RegisterUtil(String key)
    {
        common = new Common(key);
    }






    /**
     * Creates the UserExist task if needed so a listener can be attached before getUserExist runs.
     * A null listener is only logged, and the task is still created.
     */
    public void attachUserExistListener(CheckUserExistListener checkUserExistListener) {

        if(userExist==null)
        {
            userExist = new RegisterUtil.UserExist();
        }

        if(checkUserExistListener != null)
        {
            userExist.attach(checkUserExistListener);
        } else {
            Log.d(TAG,"attachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }
    }

    /**
     * Removes the listener, then discards the task. Any other listeners attached to it are lost,
     * and the next getUserExist builds a new task. With a non-null listener the task must already
     * exist, since detach is called on it directly.
     */
    public void detachUserExistListener(CheckUserExistListener checkUserExistListener) {

        if(checkUserExistListener != null) {
            userExist.detach(checkUserExistListener);
        } else {
            Log.d(TAG,"detachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }

        userExist = null;
    }


    /**
     * Same lazy-creation pattern as the user-exist listener, for the registration task that
     * reports password and oldpassword.
     */
    public void attachPasswordListener(UserPasswordListener userPasswordListener) {

        if(authRegistration==null)
        {
            authRegistration = new RegisterUtil.UserRegistration();
        }

        if(userPasswordListener != null)
        {
            authRegistration.attach(userPasswordListener);
        } else {
            Log.d(TAG,"attachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }
    }

    /**
     * Discards the registration task after removing the listener, so the next userRegistration
     * call starts from a new instance with no listeners.
     */
    public void detachPasswordListener(UserPasswordListener userPasswordListener) {

        if(userPasswordListener != null) {
            authRegistration.detach(userPasswordListener);
        } else {
            Log.d(TAG,"detachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }

        authRegistration = null;
    }


    /**
     * Lazily creates the authentication-request task and attaches a listener that will receive
     * m_callSuccess.
     */
    public void attachAuthRequestListener(AuthRequestListener authRequestListener) {

        if(authRequest==null)
        {
            authRequest = new RegisterUtil.AuthenticationRequest();
        }

        if(authRequestListener != null)
        {
            authRequest.attach(authRequestListener);
        } else {
            Log.d(TAG,"attachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }
    }

    /**
     * Nulls the authentication-request task after removal, so a later getAuthRequest creates a new
     * one.
     */
    public void detachAuthRequestListener(AuthRequestListener authRequestListener) {

        if(authRequestListener != null) {
            authRequest.detach(authRequestListener);
        } else {
            Log.d(TAG,"detachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }

        authRequest = null;
    }



    /**
     * Lazily creates the authentication-method task and attaches a listener for the response code
     * and method string.
     */
    public void attachAuthMethodListener(AuthMethodListener authMethodListener) {

        if(authMethod==null)
        {
            authMethod = new RegisterUtil.AuthenticationMethod();
        }

        if(authMethodListener != null)
        {
            authMethod.attach(authMethodListener);
        } else {
            Log.d(TAG,"attachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }
    }

    /**
     * Nulls the authentication-method task, so a later getAuthMethod can execute a new instance.
     */
    public void detachAuthMethodListener(AuthMethodListener authMethodListener) {

        if(authMethodListener != null) {
            authMethod.detach(authMethodListener);
        } else {
            Log.d(TAG,"detachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }

        authMethod = null;
    }

    public void attachUserOldPasswordsListener(UserOldPasswordsListener userOldPwdsListener) {

        if(userOldPasswords==null)
        {
            userOldPasswords = new RegisterUtil.UserOldPasswords();
        }

        if(userOldPwdsListener != null)
        {
            userOldPasswords.attach(userOldPwdsListener);
        } else {
            Log.d(TAG,"attachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }
    }

    /**
     * Unlike the other detach methods, this one checks the task rather than the listener, so a
     * null listener is passed straight to List.remove. The task is nulled in both branches.
     */
    public void detachUserOldPasswordsListener(UserOldPasswordsListener userOldPwdsListener) {

        if(userOldPasswords != null) {
            userOldPasswords.detach(userOldPwdsListener);
        } else {
            Log.d(TAG,"detachAuthCodeListener - CRITICAL : authCodeListener should not be null");
        }

        userOldPasswords = null;
    }



    /**
     * Starts the authentication-method lookup. The URL is built even when the task is already
     * running, and in that case the call does nothing.
     */
    public void getAuthMethod(String phoneNumber,String callerId) {

        Log.d(TAG,"getAuthMethod::authMethod =="+authMethod);
        if(authMethod==null)
        {
            authMethod = new RegisterUtil.AuthenticationMethod();
        }

        String url = common.getAuthMethodUrl(phoneNumber,callerId);

        try {
            // An AsyncTask instance runs only once. Calling execute on a FINISHED task throws
            // IllegalStateException, which the catch below only logs, so a repeat request needs
            // the task field reset first, for example by the detach method.
            if (authMethod.getStatus() != AsyncTask.Status.RUNNING) {
                authMethod.execute(url);
            }
        } catch (Exception e) {
            Log.d(TAG,"getAuthMethod: Exception-- authMethod-async::"+e.getMessage());
        }

    }




    /**
     * Starts the authentication request with the given method and code. The URL is built only when
     * the task is not already running, and a call made while it runs is dropped without a log.
     */
    public void getAuthRequest(String phoneNumber,String callerId, String method, String code) {

        if(authRequest==null)
        {
            authRequest = new RegisterUtil.AuthenticationRequest();
        }

        try {

            if (authRequest.getStatus() != AsyncTask.Status.RUNNING) {

                String url = common.getAuthRequestUrl(phoneNumber,callerId,method,code);
                authRequest.execute(url);

            }

        } catch (Exception e) {
            Log.d(TAG,"userRegistration: Exception--authRequest--aysnc"+e.getMessage());
        }
    }




    /**
     * Starts the registration call that returns password and oldpassword to UserPasswordListener.
     * Only one registration request can be in flight per task instance.
     */
    public void userRegistration(String phoneNumber,String callerId, String code,String challengeToResponse) {
        if(authRegistration==null)
        {
            authRegistration = new RegisterUtil.UserRegistration();
        }

        try {

            if (authRegistration.getStatus() != AsyncTask.Status.RUNNING) {

                String url = common.userRegistrationUrl(phoneNumber,callerId,code,challengeToResponse);
                authRegistration.execute(url);

            } else {
                // A registration call made while one is already running is logged here and
                // dropped, not queued.
                Log.d(TAG, "userRegistration: CRITICAL - code == "+challengeToResponse);
            }

        } catch (Exception e) {
            Log.d(TAG,"userRegistration: Exception--authRegistration--async"+e.getMessage());
        }
    }




    /**
     * Asks whether the user exists. Listeners later receive the response code and the password
     * field, or null.
     */
    public void getUserExist(String phoneNumber,String callerId, String appKey) {


        if(userExist==null)
        {
            userExist = new RegisterUtil.UserExist();
        }

        try {

            if (userExist.getStatus() != AsyncTask.Status.RUNNING) {

                String userExistUrl = common.getUserExistUrl(phoneNumber,callerId,appKey);
                userExist.execute(userExistUrl);

            }

        } catch (Exception e) {
            Log.d(TAG,"userRegistration: Exception--userExist--async"+e.getMessage());
        }

    }


    /**
     * Requests the list of old passwords. Listeners later receive the raw oldpasswords string held
     * in m_oldPasswords.
     */
    public void getUserOldPasswords(String phoneNumber,String callerId, String appKey) {

        Log.d(TAG, "getUserOldPasswords: 1 ..");
        if(userOldPasswords==null)
        {
            userOldPasswords = new RegisterUtil.UserOldPasswords();
        }

        try {

            if (userOldPasswords.getStatus() != AsyncTask.Status.RUNNING) {
                Log.d(TAG, "getUserOldPasswords: 2 ..");
                String userOldPasswordsUrl = common.getUserOldPasswordsUrl(phoneNumber,callerId,appKey);
                userOldPasswords.execute(userOldPasswordsUrl);

            }

        } catch (Exception e) {
            Log.d(TAG,"getUserOldPasswords: Exception--userExist--async"+e.getMessage());
        }

    }



    // Reads the whole stream into one string, joining lines without separators
    private String readStream(InputStream is) {
        BufferedReader r = null;
        StringBuffer responseString = new StringBuffer();
        // If an IOException occurs, the text read before it is returned, so callers may get
        // partial or empty text. The reader is closed in either case.
        try {
            r = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = r.readLine()) != null) {
                responseString.append(line);
            }

        } catch (IOException e) {
            Log.d(TAG, "readStream - doInBackground: " + e);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    Log.d(TAG, "readStream - doInBackground: " + e);
                }
            }
        }
        return responseString.toString();
    }



    /**
     * Only the response code matters here. The body is never read, and listeners receive the outer
     * m_callSuccess field rather than a per-task value.
     */
    public class AuthenticationRequest extends AsyncTask<String, String, JSONArray> {

        private List<AuthRequestListener> authRequestListeners = new ArrayList<>();

        @Override
        protected JSONArray doInBackground(String... args) {

            // The returned array is never filled. It only carries completion into onPostExecute.
            JSONArray result = new JSONArray();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the GET request and blocks until the status line arrives,
                // which is why this runs on the background thread.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {        Log.d(TAG,"AuthenticationRequest - Response method:"+responseCode+"Successfully Call Placed");
                    m_callSuccess=responseCode;
                }
                else
                    Log.d(TAG,"AuthenticationRequest - Response method:"+responseCode);

            } catch (Exception e) {
                // A bad URL or a network failure lands here. Listeners are still notified
                // afterwards, with m_callSuccess unchanged.
                Log.d(TAG, "AuthenticationRequest - doInBackground: " + e);

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }


        /**
         * onPostExecute runs on the main thread after doInBackground returns, so listener updates
         * happen there.
         */
        @Override
        protected void onPostExecute(JSONArray s) {
            super.onPostExecute(s);
            notifyAllObservers();
        }


        public void attach(AuthRequestListener authRequestListener) {
            authRequestListeners.add(authRequestListener);
        }

        public void detach(AuthRequestListener authRequestListener) {
            authRequestListeners.remove(authRequestListener);
        }


        /**
         * Listeners attached after the task finished are never called for that run.
         */
        public void notifyAllObservers(){

            for (AuthRequestListener authRequestListener : authRequestListeners) {
                authRequestListener.update(m_callSuccess);
            }
        }

    }


    /**
     * responseCode and method are written on the background thread and read in onPostExecute,
     * which AsyncTask runs after doInBackground completes.
     */
    public class AuthenticationMethod extends AsyncTask<String, String, JSONArray> {

        private List<AuthMethodListener> authMethodListeners = new ArrayList<>();
        int responseCode = 0;
        String method = null;

        @Override
        protected JSONArray doInBackground(String... args) {

            JSONArray result = new JSONArray();
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String responseString = readStream(urlConnection.getInputStream());
                    Log.d(TAG, responseString);
                    // getString throws if the "method" key is absent. The catch then logs it, and
                    // listeners get 200 with a null method; a body of {"method":"x"} instead
                    // yields update(200, "x").
                    JSONObject object = new JSONObject(responseString);
                    method = object.getString("method");
                    Log.d(TAG, method);
                }
                else
                    Log.d(TAG,"AuthenticationMethod - Response method::"+responseCode);

            } catch (Exception e) {
                Log.d(TAG, "AuthenticationMethod - doInBackground:: " + e);

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray s) {
            super.onPostExecute(s);
            notifyAllObservers();
        }


        public void attach(AuthMethodListener authMethodListener) {
            authMethodListeners.add(authMethodListener);
        }

        public void detach(AuthMethodListener authMethodListener) {
            authMethodListeners.remove(authMethodListener);
        }


        public void notifyAllObservers(){

            for (AuthMethodListener authMethodListener : authMethodListeners) {
                authMethodListener.update(responseCode, method);
            }
        }

    }

    /**
     * Checks a user and keeps the returned password field. A non-200 code leaves userPassword at
     * its initial null.
     */
    public class UserExist extends AsyncTask<String, String, JSONArray> {

        private List<CheckUserExistListener> checkUserExistListeners = new ArrayList<>();
        int responseCode = 0;
        String userPassword = null;


        @Override
        protected JSONArray doInBackground(String... args) {

            JSONArray result = new JSONArray();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                responseCode = urlConnection.getResponseCode();
                Log.d(TAG, "UserExist: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK)
                {       String responseString = readStream(urlConnection.getInputStream());
                    Log.d(TAG, "UserExist - response length:: " + responseString.length());
                    JSONObject object = new JSONObject(responseString);
                    // The has check makes a missing password give null rather than an exception,
                    // so a body of {} yields update(200, null).
                    if(Boolean.valueOf(object.has("password"))){
                        userPassword = object.getString("password");}
                    else userPassword = null;
                    Log.d(TAG, "UserExist - password present:: " + (userPassword != null));

                }
                else
                    Log.d(TAG,"UserExist - Response code::"+responseCode);

            } catch (Exception e) {
                Log.d(TAG, "UserExist - doInBackground:: " + e);

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(JSONArray s) {
            super.onPostExecute(s);
            notifyAllObservers();
        }


        public void attach(CheckUserExistListener checkUserExistListenerListener) {
            checkUserExistListeners.add(checkUserExistListenerListener);
        }

        public void detach(CheckUserExistListener checkUserExistListenerListener) {
            checkUserExistListeners.remove(checkUserExistListenerListener);
        }


        public void notifyAllObservers(){

            for (CheckUserExistListener checkUserExistListenerListener : checkUserExistListeners) {
                checkUserExistListenerListener.update(responseCode,userPassword);
            }
        }

    }


    /**
     * Registration task. Both the password and oldpassword keys are read from a 200 response.
     */
    public class UserRegistration extends AsyncTask<String, String, JSONArray> {

        private List<UserPasswordListener> authUserPasswordListeners = new ArrayList<>();
        int responseCode = 0;
        /**
         * Only oldPassword is explicitly initialised, but both fields start as null because they
         * are object fields.
         */
        String password, oldPassword = null;

        @Override
        protected JSONArray doInBackground(String... args) {

            JSONArray result = new JSONArray();
            HttpURLConnection urlConnection = null;

            try {

                URL url = new URL(args[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                responseCode = urlConnection.getResponseCode();
                Log.d(TAG, "UserRegistration - responseCode:: "+responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK)
                {   String responseString = readStream(urlConnection.getInputStream());
                    Log.d(TAG, "UserRegistration - response length:: "+responseString.length());

                    JSONObject object = new JSONObject(responseString);
                    // The keys are read in order. If "password" is present but "oldpassword" is
                    // missing, password keeps its value, oldPassword stays null, and the exception
                    // is only logged.
                    password = object.getString("password");
                    oldPassword = object.getString("oldpassword");
                    Log.d(TAG, "UserRegistration - Password and oldpassword received");
                }
                else
                    Log.d(TAG,"UserRegistration - Response code:"+responseCode);




            } catch (Exception e) {
                Log.d(TAG, "UserRegistration - doInBackground: " + e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(JSONArray s) {
            super.onPostExecute(s);
            notifyAllObservers();
        }


        public void attach(UserPasswordListener authUserPasswordListener) {
            authUserPasswordListeners.add(authUserPasswordListener);
        }

        public void detach(UserPasswordListener authUserPasswordListener) {
            authUserPasswordListeners.remove(authUserPasswordListener);
        }


        public void notifyAllObservers(){

            for (UserPasswordListener authUserPasswordListener : authUserPasswordListeners) {
                authUserPasswordListener.update(responseCode,password,oldPassword);
            }
        }

    }



    /**
     * Old-password task. The response code stays local here, so listeners receive only the
     * oldpasswords string.
     */
    public class UserOldPasswords extends AsyncTask<String, String, JSONArray> {

        private List<UserOldPasswordsListener> userOldPasswordsListeners = new ArrayList<>();

        @Override
        protected JSONArray doInBackground(String... args) {

            JSONArray result = new JSONArray();
            HttpURLConnection urlConnection = null;


            try {

                URL url = new URL(args[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                Log.d(TAG, "UserOldPswds - responseCode:: "+responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String responseString = readStream(urlConnection.getInputStream());
                    Log.d(TAG, "UserOldPswds - response length:: "+responseString.length());
                    JSONObject object = new JSONObject(responseString);
                    // Without the key, m_oldPasswords is not cleared, so listeners get whatever an
                    // earlier call stored, or null.
                    if(Boolean.valueOf(object.has("oldpasswords"))) {
                        m_oldPasswords = object.getString("oldpasswords");
                        Log.d(TAG, "UserOldPswds - list received");
                    }

                }
                else
                    Log.d(TAG,"UserOldPswds - Response code::"+responseCode);


            } catch (Exception e) {
                Log.d(TAG, "UserOldPswds - doInBackground:: " + e);

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(JSONArray s) {
            super.onPostExecute(s);
            Log.d(TAG, "UserOldPswds - onPostExecute:: callling notifyAllObservers()");
            notifyAllObservers();
        }


        public void attach(UserOldPasswordsListener userOldPasswordsListener) {
            userOldPasswordsListeners.add(userOldPasswordsListener);
        }

        public void detach(UserOldPasswordsListener userOldPasswordsListener) {
            userOldPasswordsListeners.remove(userOldPasswordsListener);
        }


        /**
         * Passes the shared outer m_oldPasswords field, not a value owned by this task instance.
         */
        public void notifyAllObservers(){

            for (UserOldPasswordsListener userOldPasswordsListener : userOldPasswordsListeners) {
                userOldPasswordsListener.update(m_oldPasswords);
            }
        }

    }




}
