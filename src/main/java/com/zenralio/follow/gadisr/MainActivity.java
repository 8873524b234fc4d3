/*
 * Entry screen that sets up the ad SDK, creates the app's folders on external storage and then
 * routes the user onward from the local registration state. With no stored phone number it starts
 * number registration for a result, and a successful result leads to a profile-details screen
 * chosen by Config. If registered and a stored setting equals "true", it opens HomeScreen when
 * Firebase has a signed-in user, and otherwise asks the user to verify the number again. If
 * registered and the setting is not "true", it goes straight to profile details. Each forward
 * route finishes this activity, so Back does not return here.
 */
package com.zenralio.follow.gadisr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.compressor.file.FileUtils;
import com.zenralio.follow.gadisr.admin.GetAdminContacts;
import com.zenralio.follow.gadisr.admin.GetAdminContactsVersion;
import com.zenralio.follow.gadisr.admin.adminverify.GetAdminAccessFromSever;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.registration.NumberRegister;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.view.HomeScreen;
import com.zenralio.follow.gadisr.view.ProfileDetails2;
import com.zenralio.follow.gadisr.view.ProfileDetailsSchool;
import com.zenralio.follow.gadisr.view.Profile_Details;
import com.zenralio.follow.gadisr.view.tabsview.AlipTabsActivity;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before any routing; alreadyRegistered and isNAmeAndStatusThere
     * dereference it, so they must only run after that assignment.
     */
    DataBaseController db = null;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds only the result of the most recent mkdirs call, because each folder in folderCreations
     * overwrites it.
     */
    Boolean success;
    String folderTag = "onCreate: - Folder Creation---not created--";
    /**
     * getAdminRelated splits this on "_" and reads element 1, so it must hold a string with at
     * least one "_" before that method runs, or the first worker thread throws.
     */
    String number = null;
    String password = null;
    String oldPassWord = null;
    SettingsSetterGetter settingsSetterGetter;

    /**
     * Set and started by getAdminRelated; each thread only launches one AsyncTask.
     */
    Thread t1 = null;
    Thread t2 = null;
    Thread t3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) throws OutOfMemoryError {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These calls come before Appodeal.initialize, so the SDK is set up without the listed
        // networks.
        Appodeal.disableNetwork(this, "adcolony");
        Appodeal.disableNetwork(this, "yandex");
        Appodeal.disableNetwork(this, "amazon_ads");
        Appodeal.disableNetwork(this, "applovin");
        Appodeal.disableNetwork(this, "avocarrot");
        Appodeal.disableNetwork(this, "chartboost");
        Appodeal.disableNetwork(this, "facebook");
        Appodeal.disableNetwork(this, "flurry");
        Appodeal.disableNetwork(this, "inmobi");
        Appodeal.disableNetwork(this, "inner-active");
        Appodeal.disableNetwork(this, "ironsource");
        Appodeal.disableNetwork(this, "mailru");
        Appodeal.disableNetwork(this, "mopub");
        Appodeal.disableNetwork(this, "ogury");
        Appodeal.disableNetwork(this, "openx");
        Appodeal.disableNetwork(this, "pubnative");
        Appodeal.disableNetwork(this, "smaato");
        Appodeal.disableNetwork(this, "startapp");
        Appodeal.disableNetwork(this, "tapjoy");
        Appodeal.disableNetwork(this, "unity_ads");
        Appodeal.disableNetwork(this, "vungle");
        Appodeal.disableNetwork(this, "mobvista");


        Appodeal.initialize(this, Config.appKey, 903);
        getWindow().setBackgroundDrawableResource(R.mipmap.whitebackground);
        // The folders are ensured before any routing, and again in onActivityResult.
        folderCreations();


        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);
        // An empty stored phone number sends the user to NumberRegister with request code 1; that
        // request code is what onActivityResult checks before moving on to profile details.
        if (!alreadyRegistered()) {
            Intent intent = new Intent(this, NumberRegister.class);
            startActivityForResult(intent, 1);
        } else {
            // The null check runs first so equals is never called on null; a missing value or any
            // value other than "true" falls to the profile-details branch.
            if (db.getSettingValue("33625e69-dbcf-5765-bfe7-7d9f0e2943du") != null && db.getSettingValue("33625e69-dbcf-5765-bfe7-7d9f0e2943du").equals("true")) {

                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser currentUser = auth.getCurrentUser();
                // A signed-in Firebase user on this device is taken as a valid session: HomeScreen
                // opens and this screen finishes.
                if (currentUser != null) {

                    Log.d(TAG, "Start TabActivity - MainActivity");
                    Intent intent = new Intent(MainActivity.this, HomeScreen.class);
                    startActivity(intent);
                    finish();

                } else {
                    Log.d(TAG, "ReAuthenticate No Need to Start");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                    // Setting Dialog Message
                    alertDialogBuilder.setMessage("Registered In Another Mobile. Verify Your Number To Continue. Verify Your Number?");


                    // On pressing YES button
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, NumberRegister.class);
                            startActivityForResult(intent, 1);
                        }
                    });

                    // On pressing NO button
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        // NO only dismisses the dialog and leaves this screen open with no further
                        // routing.
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

                    // Showing Alert Message
                    alertDialogBuilder.create().show();

                }

            } else {
                Log.d("Trace1", "creareProfileDetals()-1");
                creareProfileDetals();
            }
        }
    }

    /**
     * Takes the text before the first "@" as the number, for logging only; for example
     * "98765_x@host" gives "98765_x". It calls getCurrentUser() without a null check, so it should
     * only be used while a Firebase user is signed in.
     */
    private void reAuthenticate(String email, String password) {
        final String number = (email.split("@")[0]);
        Log.d(TAG, "reAuthenticate:number--  " + number);
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser().reauthenticate(EmailAuthProvider.getCredential(email, password)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // There are three outcomes: success opens AlipTabsActivity; an exception whose
                // text names FirebaseAuthInvalidCredentialsException signs out and shows a notice;
                // any other failure, such as a network error, also opens AlipTabsActivity.
                if (task.isSuccessful()) {
                    Log.d(TAG, "REAuthentication Succesfull");

                    Intent intent = new Intent(MainActivity.this, AlipTabsActivity.class);
                    startActivity(intent);
                    finish();

                } else if (task.getException().toString().contains("FirebaseAuthInvalidCredentialsException")) {
                    Log.d(TAG, "!!!!!!!Looks Like Loggein Another Mobile!!!!!!!" + task.getException().getMessage());
                    mAuth.signOut();

                    try {

                        // The notice cannot be closed by touching outside it and the screen is not
                        // finished, so the user stays here; any exception from building or showing
                        // the dialog is logged and swallowed.
                        ProgressDialog mprogressDialog = new ProgressDialog(MainActivity.this);
                        mprogressDialog.setMessage("Looks Like Installed in Another Mobile. If Not, Again Validate Your Number.");
                        mprogressDialog.setCanceledOnTouchOutside(false);

                        mprogressDialog.show();
                    } catch (Exception e) {
                        Log.d(TAG, "run: Exception-- " + e);
                    }
                } else {
                    Log.d(TAG, "REAuthentication Not Succesfull- May be network issue ");

                    Intent intent = new Intent(MainActivity.this, AlipTabsActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        });
    }

    /**
     * Each path is the external storage root plus Config.FOLDERNAME plus a subpath. mkdirs also
     * creates missing parents, so "images/sent" creates "images" as well. Folders that already
     * exist are only logged, which makes the method safe to call again.
     */
    public void folderCreations() {
        File folder = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
        if (!folder.exists()) {
            success = folder.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }

        File folder1 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "wallpaper");
        if (!folder1.exists()) {
            success = folder1.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }


        File folder6 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "audio/sent");
        if (!folder6.exists()) {
            success = folder6.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }


        File folder7 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "video/sent");
        if (!folder7.exists()) {
            success = folder7.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }

        File folder8 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "maps/sent");
        if (!folder8.exists()) {
            success = folder8.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }

        File folder9 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "profiles");
        if (!folder9.exists()) {
            success = folder9.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }

        FileUtils.createApplicationFolder();
        File folder10 = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "database");
        if (!folder10.exists()) {
            success = folder10.mkdirs();
        } else {
            Log.d(TAG, folderTag);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folders are ensured again on every returned result, before the request code is
        // checked.
        folderCreations();
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK, so only a successful registration moves on to profile
            // details. Any other result for request code 1 leaves this screen open; exceptions
            // while routing are logged rather than thrown.
            if (resultCode == (-1)) {
                try {
                    Log.d(TAG, "MainActivity - onActivityResult: Moving to ProfileData");
                    creareProfileDetals();


                } catch (Exception e) {
                    Log.d(TAG, "onCreate: Exception" + e);
                }


            }
        } else {

            // For any request code other than 1, both branches finish, so the result code makes no
            // difference.
            if (resultCode == 0) {
                finish();
            } else {
                finish();
            }


        }
    }

    /**
     * Three threads each hand one AsyncTask to THREAD_POOL_EXECUTOR and then end, so the tasks run
     * in parallel with no ordering between them. The first task receives the element after the
     * first "_" in number; for example "a_b_c" gives "b".
     */
    private void getAdminRelated() {
        t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                new GetAdminAccessFromSever(MainActivity.this, number.split("_")[1]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });

        t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                new GetAdminContactsVersion(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });

        t3 = new Thread(new Runnable() {
            @Override
            public void run() {
                new GetAdminContacts(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            }
        });
        t1.start();
        t2.start();
        t3.start();
    }


    /**
     * Passes straight through to the database controller, so db must already be set.
     */
    boolean isNAmeAndStatusThere() {


        return db.isNAmeAndStatusThere();
    }


    /**
     * Registered means the stored phone number is non-empty; this assumes getMyPhNUmber never
     * returns null.
     */
    private boolean alreadyRegistered() {
        if (!db.getMyPhNUmber().isEmpty()) {
            return true;
        } else
            return false;

    }


    /**
     * A Config.profileDetailsLevel of "state", "district" or "constituency" selects
     * Profile_Details. Any other level picks ProfileDetailsSchool when IS_SCHOOL_APP is set, and
     * ProfileDetails2 otherwise. Each route passes IntentFromSettings as the string "false", not a
     * boolean, so the target must read it with getStringExtra, and each route finishes this
     * screen.
     */
    private void creareProfileDetals() {
        if (Config.profileDetailsLevel.equals("state") || Config.profileDetailsLevel.equals("district") || Config.profileDetailsLevel.equals("constituency")) {
            Intent intent = new Intent(this, Profile_Details.class);
            intent.putExtra("IntentFromSettings", "false");
            startActivity(intent);
            finish();

        } else {

            if (Config.IS_SCHOOL_APP) {
                Intent intent = new Intent(this, ProfileDetailsSchool.class);
                intent.putExtra("IntentFromSettings", "false");
                startActivity(intent);
                finish();

            } else {
                Intent intent = new Intent(this, ProfileDetails2.class);
                intent.putExtra("IntentFromSettings", "false");
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
