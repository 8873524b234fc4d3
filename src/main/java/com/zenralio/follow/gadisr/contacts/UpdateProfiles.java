package com.zenralio.follow.gadisr.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ProfileModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfiles extends AsyncTask<String,Void,Void> {

    DataBaseController dbHelper = null;
    private Context context;
    private String TAG = UpdateProfiles.class.getSimpleName();
    List<Contact> contacts = null;
    String userNumber = null;
    Boolean testRes = true;

    public UpdateProfiles(Context context){
        this.context = context;
        dbHelper = DataBaseController.getInstance(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "onPreExecute: ");
    }

    @Override
    protected Void doInBackground(String... params) {
        contacts = dbHelper.getAllContacts();
            for (final Contact c : contacts) {

                // Load User From Firebase - Casting to directly only on UserModel
                FirebaseDatabase.getInstance().getReference().child("users/" + c.getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.getValue() != null) {
                                   final UserModel user = dataSnapshot.child("details").getValue(UserModel.class);
                                    final ProfileModel profileModel = dataSnapshot.child("profile_data").getValue(ProfileModel.class);
                                    Log.d(TAG, "onCreate: image--1 " + user.getPhoto_profile()+","+c.getPhoneNumber());
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                byte[] bitmapdata = Common.getByteArrayFromURL(user.getPhoto_profile());
                                                Log.d(TAG, "loadContactsFromServer: bitmapdata--1 " + bitmapdata+","+user.getPhoto_profile());
                                                dbHelper.updateProfilePicAndStatus(c.getPhoneNumber(), bitmapdata, user.getPhoto_profile(), profileModel.getStatus());
                                                dbHelper.updateProfilePic(c.getPhoneNumber(), bitmapdata, user.getPhoto_profile());
                                            } catch (Exception e) {
                                                Log.d(TAG, "doInBackground: " + e);
                                            }
                                        }
                                    });
                                    t.start();
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "onDataChange: Exception Expected - Needto solve 2" +e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, "onCancelled: - 1");
                    }
                });
            }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (testRes) {
            dbHelper.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d245325s", "false");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                contacts = dbHelper.getAllContacts();
                if (contacts != null && !contacts.isEmpty()) {
                    List<Contact> removeItems = new ArrayList<>();
                    for (Contact c : contacts){
                        if(c.getPhoneNumber().equalsIgnoreCase(dbHelper.getMyPhNUmber())){
                            removeItems.add(c);
                        }
                    }
                    contacts.removeAll(removeItems);

                }
            }
        });

        Log.d(TAG, "onPostExecute: Update Profile Finished");
    }
}
