/*
 * Runs a three-request server exchange followed by a Firebase sign-in, with countryCode and
 * nationalNumber as the state every step shares. requestCode fills that pair and calls
 * getAuthMethod; the answer in update(int, String) triggers getAuthRequest, whose answer in
 * update(int) tells the user a code was sent. verifyCode then calls userRegistration, and
 * update(int, String, String) hands the password to signIn, which falls back to createAccount and
 * on either path reaches registered. registered stores the number, calls seedSettings and finishes
 * only once the messaging token request completes.
 */
package com.zenralio.follow.gadisr.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.registration.AuthMethodListener;
import com.zenralio.follow.registration.AuthRequestListener;
import com.zenralio.follow.registration.CountriesSpinner;
import com.zenralio.follow.registration.RegisterUtil;
import com.zenralio.follow.registration.UserPasswordListener;

import java.util.Arrays;

/**
 * First-run registration, started by MainActivity for result (request 1). The server behind
 * RegisterUtil gives the auth method, issues a one-time code for the number and, for the right
 * code, the number's password. Then the user is signed in as "cc_number@serviceName" with that
 * password, the number is stored as "cc_number", the settings rows are created and the screen
 * finishes with RESULT_OK. A failed step leaves the user here with a message.
 */
public class NumberRegister extends AppCompatActivity implements AuthMethodListener, AuthRequestListener, UserPasswordListener {

    /**
     * Used only as the log tag for the sign-in and token failures logged below.
     */
    private String TAG = NumberRegister.class.getSimpleName();
    DataBaseController db;
    RegisterUtil registerUtil;
    CountriesSpinner countriesSpinner;
    Spinner countrySpinner;
    EditText numberEdit, codeEdit;
    Button getCodeButton, verifyButton;
    TextView statusText;
    // Digits only, taken when a code is asked for; the server knows the number as both joined
    String countryCode = null;
    /**
     * Set in the same step as countryCode, after both pass the checks in requestCode, so
     * verifyCode's null test on countryCode also guarantees this one is set.
     */
    String nationalNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_register);
        setTitle("Verify your number");

        db = DataBaseController.getInstance(this);
        // The three listener interfaces are told apart by the update signature called back: two
        // arguments for the auth method, one for the code request, three for the password.
        registerUtil = new RegisterUtil(Config.hostName);
        registerUtil.attachAuthMethodListener(this);
        registerUtil.attachAuthRequestListener(this);
        registerUtil.attachPasswordListener(this);

        countrySpinner = (Spinner) findViewById(R.id.ID_register_country);
        numberEdit = (EditText) findViewById(R.id.ID_register_number);
        codeEdit = (EditText) findViewById(R.id.ID_register_code);
        getCodeButton = (Button) findViewById(R.id.ID_register_get_code);
        verifyButton = (Button) findViewById(R.id.ID_register_verify);
        statusText = (TextView) findViewById(R.id.ID_register_status);

        countriesSpinner = new CountriesSpinner();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countriesSpinner.getCountriesList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        // Preselects the entry labelled exactly "India"; the array is wrapped with Arrays.asList
        // only to search it by value.
        countrySpinner.setSelection(Arrays.asList(countriesSpinner.getCountriesList()).indexOf("India"));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the three attach calls from onCreate before the activity is torn down.
        registerUtil.detachAuthMethodListener(this);
        registerUtil.detachAuthRequestListener(this);
        registerUtil.detachPasswordListener(this);
        super.onDestroy();
    }

    private void requestCode() {
        // The spinner position doubles as an index into CountriesSpinner, which holds only because
        // onCreate fills the adapter from getCountriesList() in the same order.
        String code = countriesSpinner.getCountryCode(countrySpinner.getSelectedItemPosition());
        // "+91" gives "91"; of several codes in one entry, as "1-809, 1-829", the first is taken
        String cc = code == null ? "" : code.split(",")[0].replaceAll("[^0-9]", "");
        // Drops every non-digit, so "12345-67890" becomes "1234567890" and input of only spaces or
        // symbols becomes empty.
        String number = numberEdit.getText().toString().replaceAll("[^0-9]", "");
        if (cc.isEmpty()) {
            failed("No country code is known for this country");
            return;
        }
        if (number.isEmpty()) {
            failed("Enter your phone number");
            return;
        }
        // Stored only after both checks pass, so a rejected attempt leaves any earlier pair in
        // place for verifyCode.
        countryCode = cc;
        nationalNumber = number;
        statusText.setText("Requesting a code...");
        // Each RegisterUtil task runs once; detaching and attaching again gives a fresh one
        registerUtil.detachAuthMethodListener(this);
        registerUtil.attachAuthMethodListener(this);
        // The number goes out joined, as "91" + "1234567890" = "911234567890"; the reply arrives
        // in update(int, String).
        registerUtil.getAuthMethod(countryCode + nationalNumber, Config.appService);
    }

    private void verifyCode() {
        String code = codeEdit.getText().toString().trim();
        // countryCode is null until requestCode has accepted a number, so pressing Verify first
        // stops here.
        if (countryCode == null) {
            failed("Ask for a code first");
            return;
        }
        if (code.isEmpty()) {
            failed("Enter the code");
            return;
        }
        statusText.setText("Verifying...");
        // Re-attached for the same reason as in requestCode, so a second Verify after a wrong code
        // runs a new request.
        registerUtil.detachPasswordListener(this);
        registerUtil.attachPasswordListener(this);
        // The country code is sent again on its own next to the joined number; the answer comes to
        // update(int, String, String).
        registerUtil.userRegistration(countryCode + nationalNumber, Config.appService, countryCode, code);
    }

    @Override
    public void update(int responseCode, String method) {
        // Both a 200 and a non-null method are needed; anything else ends the exchange here and
        // the user must press Get code again.
        if (responseCode == 200 && method != null) {
            registerUtil.detachAuthRequestListener(this);
            registerUtil.attachAuthRequestListener(this);
            // The method from the server is passed back unchanged, with the same joined number and
            // country code.
            registerUtil.getAuthRequest(countryCode + nationalNumber, Config.appService, method, countryCode);
        } else {
            failed("Could not reach the server. Try again.");
        }
    }

    @Override
    public void update(int responseCode) {
        if (responseCode == 200) {
            // Only a 200 reaches this prompt; the user then types the code and verifyCode takes
            // over.
            statusText.setText("A code was sent to +" + countryCode + " " + nationalNumber + ". Enter it and press Verify.");
        } else {
            failed("Could not reach the server. Try again.");
        }
    }

    @Override
    public void update(int responseCode, String password, String oldPassword) {
        // A 200 without a password, like any code other than 401, gets the generic server message;
        // only 401 is reported as a wrong code.
        if (responseCode == 200 && password != null) {
            statusText.setText("Signing in...");
            signIn(password, oldPassword);
        } else if (responseCode == 401) {
            failed("Wrong code. Check it and try again.");
        } else {
            failed("Could not reach the server. Try again.");
        }
    }

    /**
     * A number registered before has its account under the old password, which then changes to the
     * new one. An account that isn't there is made; one made before with this password is signed in.
     */
    private void signIn(final String password, String oldPassword) {
        // For country code 91 and number 1234567890 this is "91_1234567890@" plus
        // Config.serviceName, matching the "cc_number" form stored by registered.
        final String email = countryCode + "_" + nationalNumber + "@" + Config.serviceName;
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // Without an old password there is nothing to sign in with, so the account is made with
        // the new password.
        if (oldPassword == null || oldPassword.isEmpty()) {
            createAccount(email, password);
            return;
        }
        auth.signInWithEmailAndPassword(email, oldPassword).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // A refused old password falls through to createAccount, which also covers an
                // account that already has the new password.
                if (!task.isSuccessful()) {
                    Log.d(TAG, "signIn: old password refused: " + task.getException());
                    createAccount(email, password);
                    return;
                }
                // The password is switched to the new one, and registration succeeds only if that
                // change succeeds.
                auth.getCurrentUser().updatePassword(password).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            registered(password);
                        } else {
                            failed("Could not sign in. Try again.");
                        }
                    }
                });
            }
        });
    }

    private void createAccount(final String email, final String password) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // A failed create, for example because the email is already in use, is retried as
                // a sign-in with the same password.
                if (task.isSuccessful()) {
                    registered(password);
                    return;
                }
                Log.d(TAG, "createAccount: " + task.getException());
                auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            registered(password);
                        } else {
                            failed("Could not sign in. Try again.");
                        }
                    }
                });
            }
        });
    }

    private void registered(String password) {
        // A number stored before (verifying again) is replaced; deleteMyContact also drops the
        // controller's cached number and password
        db.deleteMyContact();
        // The number is stored as "91_1234567890" with the new password; the leading plus is never
        // stored.
        db.addMyPhNumber(countryCode + "_" + nationalNumber, password);
        // Runs after the number is stored and before the result is set, so the settings rows exist
        // by the time the caller gets RESULT_OK.
        seedSettings(this);
        // The result is set only inside this callback, on success and failure alike, so a missing
        // token still finishes registration and just leaves firebaseToken unsaved.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    new SharedPrefUtil(NumberRegister.this).saveString("firebaseToken", task.getResult());
                } else {
                    Log.d(TAG, "registered: no token: " + task.getException());
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Leaves both inputs and the stored pair untouched, so the user can correct a field and press
     * the same button again.
     */
    private void failed(String message) {
        statusText.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the settings rows that the app reads and updates but never adds (setSettingValue only
     * updates a row that exists), each with the value the app takes as unset. A row already there is
     * kept, so registering again adds nothing.
     */
    public static void seedSettings(Context context) {
        DataBaseController db = DataBaseController.getInstance(context);
        // Each row is {setting id, name, value the app reads as unset}, passed in that order to
        // addSetting.
        String[][] settings = {
                // Profile fields, filled in by the profile screens
                {Utils.ID_PROFILE_NAME, "profileName", ""},
                {Utils.ID_PROFILE_STATUS, "profileStatus", ""},
                {Utils.ID_PROFILE_PROFESSION, "profileProfession", ""},
                {Utils.ID_PROFILE_DOB, "profileDob", ""},
                {Utils.ID_PROFILE_GENDER, "profileGender", ""},
                {Utils.ID_PROFILE_EMAILID, "profileEmailId", ""},
                {Utils.ID_PROFILE_STATE, "profileState", ""},
                {Utils.ID_PROFILE_DISTRICT, "profileDistrict", ""},
                {Utils.ID_PROFILE_CONSTITUENCY, "profileConstituency", ""},
                {Utils.ID_PROFILE_MANDAL, "profileMandal", ""},
                {Utils.ID_PROFILE_VILLAGE, "profileVillage", ""},
                {Utils.ID_PROFILE_PINCODE, "profilePincode", ""},
                {Utils.ID_PROFILE_APARTMENT, "profileApartment", ""},
                {Utils.ID_PROFILE_BLOODGROUP, "profileBloodgroup", ""},
                {Utils.ID_PROFILE_IMAGE, "profileImage", ""},
                {Utils.ID_PROFILE_PHOTO, "profilePhoto", ""},
                {Utils.ID_PARENT_NAME, "parentName", ""},
                {Utils.ID_SCHOOL_NAME, "schoolName", ""},
                {Utils.ID_CLASS_NAME, "className", ""},
                {Utils.ID_SECTION_NAME, "sectionName", ""},
                {Utils.ID_STUDENT_CITY, "studentCity", ""},
                {Utils.ID_STATUS, "status", ""},
                {Utils.ID_BLOCKED_CONTENTS, "blockedContents", ""},
                {Utils.ID_CHAT_BACK_GROUNG_WALL, "chatBackgroundWallpaper", ""},
                // Contacts refresh flags, "true" only while a refresh runs
                {Utils.ID_PROFILE_LOAD_STATUS, "profileLoadStatus", "false"},
                {Utils.ID_CONTACTS_STATUS, "contactsStatus", "false"},
                // Admin rights, upserted only once they are "true"
                {Utils.ID_NEWS_ADMIN, "NewsAdmin", "false"},
                {Utils.ID_SUPER_ADMIN, "SuperAdmin", "false"},
                // Preferences of the settings screen
                {Utils.ID_NEAR_ME_VISIBILITY, "nearMeVisibility", "true"},
                {Utils.ID_NOTIFICATION_SWITCH, "notificationSwitch", "false"},
                {Utils.ID_AUTO_DOWNLOAD, "autoDownload", "true"},
                {Utils.ID_FONT_SIZE, "fontSize", "Small"},
                {Utils.ID_FONT_COLOR, "fontColor", "Black"},
                {Utils.ID_LAST_SEEN, "lastSeen", "true"},
                {Utils.ID_POPUP_NOTIFICATION, "popupNotification", "true"},
                {Utils.ID_NOTIFICATION_TONE, "notificationTone", "true"},
                {Utils.ID_SHOW_ALL_CONTACTS, "showAllContacts", "false"}
        };
        for (String[] setting : settings) {
            // A row is added only when getSettingValue returns null; an existing row keeps its
            // value, even if it is empty.
            if (db.getSettingValue(setting[0]) == null) {
                db.addSetting(setting[0], setting[1], setting[2]);
            }
        }
    }
}
