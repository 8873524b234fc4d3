package com.zenralio.follow.gadisr.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ProfileModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadContacts extends AsyncTask<String, Void, Void> {

    private static LoadContacts instance = null;
    DataBaseController dbHelper = null;
    String TAG = "SampleCo-LoadContacts";

    private String CC = null;
    private String IN = null;
    private String defProfPicSha1 = null;
    private byte[] defProfPicBytes = null;
    private int CC_PHONE_NUMBER_LENGTH, PHONE_NUMBER_LENGTH;
    Boolean testRes = true;
    byte[] firebaseProfileBytes;
    Boolean updateInProgress = false;

    private Context context = null;
    private List<LoadContactsListner> loadContactsListners = new ArrayList<>();

    private LoadContacts(Context context) {
        this.context = context;
        dbHelper = DataBaseController.getInstance(this.context);
        defProfPicBytes = getDefaultProfPicBytes();
        defProfPicSha1 = defaultSha1();
    }

    public static LoadContacts getInstance(Context context) {
        if (instance == null) {
            instance = new LoadContacts(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void attach(LoadContactsListner loadUpdateListner) {
        loadContactsListners.add(loadUpdateListner);
    }

    public void dettach(LoadContactsListner loadUpdateListner) {
        loadContactsListners.remove(loadUpdateListner);
    }

    public void notifyLoadContactsStarted() {
        for (LoadContactsListner loadUpdateListner : loadContactsListners) {
            loadUpdateListner.onLoadContactsStarted();
        }
    }

    public void notifyLoadContactsFinished() {
        try {
            for (LoadContactsListner loadUpdateListner : loadContactsListners) {
                loadUpdateListner.onLoadContactsFinished();
            }
        } catch (Exception e){
            Log.d(TAG, "notifyLoadContactsFinished: " +e);
        }
    }

    public Boolean isUpdateInProgress() {
        return updateInProgress;
    }

    @Override
    protected void onPreExecute() {
        updateInProgress = true;
        notifyLoadContactsStarted();
    }

    @Override
    protected Void doInBackground(String... param) {
        populateContacts();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (testRes) {
            dbHelper.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447d", "false");
            new UpdateProfiles(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
        Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        updateInProgress = false;
        notifyLoadContactsFinished();
        dbHelper.refreshQuickChatTable();
        dbHelper.refreshAdminQuickChatTable();
    }

    String trimming(String ph) {
        String phone = ph.trim();
        if (phone.startsWith("00")) {
            phone = phone.substring(2);
        } else if (phone.startsWith("0")) {
            phone = phone.substring(1);
        }
        phone = phone.replace(",", "");
        phone = phone.replace("}", "");
        phone = phone.replace("{", "");
        phone = phone.replace("[", "");
        phone = phone.replace("]", "");
        phone = phone.replace("-", "");
        phone = phone.replace("_", "");
        phone = phone.replace("+", "");
        phone = phone.replace(" ", "");
        phone = phone.replace("(", "");
        phone = phone.replace(")", "");
        return phone;
    }


    void populateContacts() {

        if (context != null) {
            final Cursor contacts = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            JSONArray jsonArray = new JSONArray();
            int iterator = 0;
            CC = dbHelper.getMyPhNUmber();
            String arr[] = CC.split("_");
            CC = arr[0];
            IN = arr[1];
            CC_PHONE_NUMBER_LENGTH = arr[0].length() + arr[1].length();
            PHONE_NUMBER_LENGTH = arr[1].length();

            try {
                while (contacts != null && contacts.moveToNext()) {
                    String name, phoneNumber;
                    JSONObject jsonObject = new JSONObject();
                    String fullNumber = null;

                    name = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phoneNumber = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (phoneNumber == null || phoneNumber.length() < 7)
                        continue;
                    iterator++;

                    phoneNumber = phoneNumber.trim();
                    if (phoneNumber.startsWith("00")) {
                        phoneNumber = trimming(phoneNumber);
                        fullNumber = phoneNumber;
                    } else if (phoneNumber.startsWith("+")) {
                        // Remove Space and remove +
                        phoneNumber = trimming(phoneNumber);
                        fullNumber = phoneNumber;
                    } else {
                        // Remove Space and Append the CC;
                        phoneNumber = trimming(phoneNumber);
                        fullNumber = phoneNumber;
                        if (phoneNumber.length() == CC_PHONE_NUMBER_LENGTH) {
                            phoneNumber = trimming(phoneNumber);
                            fullNumber = phoneNumber;
                        } else if (phoneNumber.length() == PHONE_NUMBER_LENGTH) {
                            phoneNumber = trimming(phoneNumber);
                            fullNumber = CC + phoneNumber;
                        }
                    }

                    jsonObject.put("ccin", fullNumber);
                    jsonObject.put("name", name);
                    jsonArray.put(jsonObject);
                    if (iterator >= 500) {
                        Log.d(TAG, "NumberRegister - populateContacts - Contacts Loading Greater than 500 :)");
                        loadContactsFromServer(jsonArray);
                        jsonArray = new JSONArray();
                        iterator = 0;
                    }
                }
            } catch (JSONException e) {
                testRes = false;
                Log.d(TAG, "populateContacts: --LoadContacts Exception--" + e.getMessage());
            }
            if (iterator > 0) {
                Log.d(TAG, "NumberRegister - populateContacts - Contacts Loading About to Complete" + jsonArray);
                loadContactsFromServer(jsonArray);
            }
            Log.d(TAG, "after the loop - jsonArray:" + jsonArray);
            if (contacts != null)
                contacts.close();
        }
    }

    void loadContactsFromServer(JSONArray jsonarray) {
        URL url = null;
        try {
            url = new URL("http://" + Config.hostName + ":3000/mobile_number_verification/" + Config.appService + "/contacts" + "?cc=" + CC + "&in=" + IN);
        } catch (MalformedURLException e) {
            testRes = false;
            Log.d(TAG, "loadContactsFromServer: Exception --" + e.getMessage());
            return;
        }


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection != null) {
                urlConnection.setDoOutput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
            }
        } catch (IOException e) {
            testRes = false;
            Log.d(TAG, "loadContactsFromServer: IoException--" + e.getMessage());
        }
        OutputStream outputStream = null;

        try {
            if (urlConnection != null) {
                outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            }
            if (outputStream != null) {
                outputStream.write(jsonarray.toString().getBytes(Charset.forName("UTF-8")));
                outputStream.flush();
            }
            InputStream in = null;
            if (urlConnection != null) {
                in = new BufferedInputStream(urlConnection.getInputStream());
            }

            String responseString = Config.convertStreamToString(in);
            Log.d(TAG, "contacts-from server - " + responseString);
            try {
                JSONArray jsonarr = new JSONArray(responseString);
                String number = null;
                for (int i = 0; i <= (jsonarr.length() - 1); i++) {
                    String str1 = null, str2 = null, name = null;
                    JSONObject jsonobj = jsonarr.getJSONObject(i);
                    Iterator<String> keyIterator = jsonobj.keys();
                    while (keyIterator.hasNext()) {
                        switch (keyIterator.next()) {
                            case "cc":
                                str1 = jsonobj.getString("cc");
                                break;
                            case "in":
                                str2 = jsonobj.getString("in");
                                break;
                            case "name":
                                name = jsonobj.getString("name");
                                break;
                        }
                    }
                    number = str1 + "_" + str2;
                    final String contactNumber = number;
                    final String contactName = name;

                    // Load User From Firebase - Casting to directly only on UserModel
                    FirebaseDatabase.getInstance().getReference().child("users/" + contactNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                if (dataSnapshot.getValue() != null) {
                                    final UserModel user = dataSnapshot.child("details").getValue(UserModel.class);
                                    final ProfileModel profileModel = dataSnapshot.child("profile_data").getValue(ProfileModel.class);
                                    Log.d(TAG, "loadContactsFromServer: image-- " + user.getPhoto_profile()+","+contactNumber);
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                firebaseProfileBytes = Common.getByteArrayFromURL(user.getPhoto_profile());
                                                Log.d(TAG, "loadContactsFromServer: firebaseProfileBytes-- " + firebaseProfileBytes+","+user.getPhoto_profile());
                                                dbHelper.addContact(new Contact(contactName, contactNumber), firebaseProfileBytes, user.getPhoto_profile(), profileModel.getProfession());
                                                dbHelper.addUserIntoUserTable(user);
                                            } catch (Exception e) {
                                                Log.d(TAG, "doInBackground: " + e);
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "onDataChange: Exception Expected - Needto solve 2");
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.d(TAG, "onCancelled: - 1");
                        }
                    });
                }
            } catch (JSONException e) {
                testRes = false;
                Log.d(TAG, "loadContactsFromServer: JsonException--" + e.getMessage());
            }
        } catch (IOException e) {
            testRes = false;
            Log.d(TAG, "loadContactsFromServer: IOException--2--" + e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    public byte[] getDefaultProfPicBytes() {
        ByteArrayOutputStream profpicstream = null;
        if (context != null) {
            profpicstream = new ByteArrayOutputStream();
            BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                    R.mipmap.profile_profilepage).compress(Bitmap.CompressFormat.JPEG, 100, profpicstream);
        }
        if (profpicstream != null) {
            byte[] profpicbytearray = profpicstream.toByteArray();
            return profpicbytearray;
        } else
            return null;
    }

    private String defaultSha1() {
        if (defProfPicBytes != null) {
            String defProfPicSha1 = MediaDependencies.msgDigest(defProfPicBytes);
            Log.d(TAG, "ContactsActivity - defaultSha1 = " + defProfPicSha1);
            return MediaDependencies.msgDigest(defProfPicBytes);
        } else
            return null;
    }

    private String getDefProfPicSha1() {
        return defProfPicSha1;
    }

    private byte[] getDefProfPic() {
        return defProfPicBytes;
    }
}
