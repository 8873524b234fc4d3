/*
 * Checks the three profile screens for a number that is already registered and signed in. start
 * resets the DataBaseController singleton and the database, stores the number and its password
 * locally, seeds settings, saves a messaging token, creates the matching auth account and writes
 * the voter-id rule, and only then opens the screen with IntentFromSettings set to "false". Each
 * test fills the text fields, picks spinner entries by position and taps save; assertSaved checks
 * the outcome shared by all three screens, and the test checks its own fields. Every step ends by
 * draining the main looper, where the screens' replies and reactions run.
 */
package com.zenralio.follow.gadisr.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.model.ProfileModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.registration.NumberRegister;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three profile screens as MainActivity starts them, for a registered and signed-in number.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {

    /**
     * Replaced in each call to start, so it points at the controller of the current test.
     */
    DataBaseController db;

    @Test
    public void savingTheStateLevelFormStoresTheProfileAndOpensHome() throws Exception {
        Activity activity = start(Profile_Details.class, "91_9876500001", "false");
        fill(activity, "Ravi", "TS1234567");
        // Positions index the spinner's entries; the assertions below expect state 3 to read
        // "Karnataka", district 2 "Bangalore" and mandal 1 "Sidhout".
        select(activity, R.id.ID_profile_state, 3);
        // Picked only after the state, and select drains the looper in between, so anything the
        // screen posts in reply to one choice runs before the next.
        select(activity, R.id.ID_profile_district, 2);
        select(activity, R.id.ID_profile_mandal, 1);
        save(activity);

        ProfileModel profileData = assertSaved(activity, "91_9876500001", "Ravi");
        assertEquals("Karnataka", db.getSettingValue(Utils.ID_PROFILE_STATE));
        assertEquals("Bangalore", db.getSettingValue(Utils.ID_PROFILE_DISTRICT));
        // The test types no pincode; "516237" is what the screen stores from the choices made.
        assertEquals("516237", db.getSettingValue(Utils.ID_PROFILE_PINCODE));
        assertEquals("Karnataka", profileData.getState());
        assertEquals("Sidhout", profileData.getMandal());
        assertEquals("TS1234567", profileData.getVoterId());
        // containsAll lets the screen subscribe to more topics; these are "news" plus the chosen
        // state, district and mandal names.
        assertTrue(FirebaseMessaging.getSubscribedTopics().containsAll(Arrays.asList("news", "Karnataka", "Bangalore", "Sidhout")));
    }

    @Test
    public void savingTheAreaLevelFormStoresTheProfileAndOpensHome() throws Exception {
        Activity activity = start(ProfileDetails2.class, "91_9876500002", "false");
        // An empty voter id is accepted here because start wrote the rule as "false".
        fill(activity, "Lakshmi", "");
        select(activity, R.id.ID_profile_mandal, 1);
        select(activity, R.id.ID_profile_village, 1);
        save(activity);

        ProfileModel profileData = assertSaved(activity, "91_9876500002", "Lakshmi");
        // The same mandal position 1 gives "Doddanekundi" on this screen but "Sidhout" on
        // Profile_Details, so each screen has its own lists.
        assertEquals("Doddanekundi", db.getSettingValue(Utils.ID_PROFILE_MANDAL));
        assertEquals("Karthiknagara", db.getSettingValue(Utils.ID_PROFILE_VILLAGE));
        assertEquals("Karthiknagara", profileData.getVillage());
    }

    @Test
    public void savingTheSchoolFormStoresTheSchoolFieldsAndOpensHome() throws Exception {
        Activity activity = start(ProfileDetailsSchool.class, "91_9876500003", "false");
        fill(activity, "Anil", "");
        ((EditText) activity.findViewById(R.id.ID_profile_school_name)).setText("Zilla Parishad High School");
        // Class position 2 is expected to store "1st Class", and section position 1 "Section A".
        select(activity, R.id.ID_profile_class, 2);
        select(activity, R.id.ID_profile_section, 1);
        save(activity);

        // The returned profile data is not checked further; this screen's own fields are read from
        // the settings.
        assertSaved(activity, "91_9876500003", "Anil");
        assertEquals("Zilla Parishad High School", db.getSettingValue(Utils.ID_SCHOOL_NAME));
        assertEquals("1st Class", db.getSettingValue(Utils.ID_CLASS_NAME));
        assertEquals("Section A", db.getSettingValue(Utils.ID_SECTION_NAME));
    }

    @Test
    public void aFormWithoutTheCompulsoryVoterIdIsRefused() throws Exception {
        // With the rule "true", an empty voter id must stop the save before anything is written.
        Activity activity = start(Profile_Details.class, "91_9876500004", "true");
        fill(activity, "Ravi", "");
        save(activity);

        assertEquals("Voter ID is compulsory", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // assertNotEquals lets the flag be absent or "false"; only "true" would mean a saved
        // profile.
        assertNotEquals("true", db.getSettingValue(Utils.ID_PROFILE_INTENT));
        assertEquals("", db.getSettingValue(Utils.ID_PROFILE_NAME));
        // No node under users for this number shows that nothing reached the remote database
        // either.
        assertFalse(read("users/91_9876500004").exists());
    }

    /**
     * A number registered and signed in the way registration leaves it, the voter id rule set in
     * the database, and the screen started as MainActivity starts it.
     */
    Activity start(Class<? extends Activity> screen, String number, String voterIdCompulsory) throws Exception {
        Field instance = DataBaseController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target works only on a static field; the next getInstance then builds a
        // controller for this test's application.
        instance.set(null, null);
        FirebaseDatabase.clearAll();
        db = DataBaseController.getInstance(RuntimeEnvironment.getApplication());
        // The same "secret-" password goes to the auth account below, so local storage and the
        // account agree as after registration.
        db.addMyPhNumber(number, "secret-" + number);
        NumberRegister.seedSettings(RuntimeEnvironment.getApplication());
        // assertSaved expects this exact token, e.g. "token-91_9876500001", in the saved user
        // details.
        new SharedPrefUtil(RuntimeEnvironment.getApplication()).saveString("firebaseToken", "token-" + number);
        // The auth used here signs a new account in at once, making it the current user the
        // screens see. Each test uses its own number because a second account with the same e-mail
        // is refused while the account map still holds it.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(number + "@" + Config.serviceName, "secret-" + number);
        // Stored at complaints/complaints_visibility/voterIdCompulsory as the string "true" or
        // "false".
        FirebaseDatabase.getInstance().getReference().child("complaints").child("complaints_visibility")
                .child("voterIdCompulsory").setValue(voterIdCompulsory);
        // Lets the writes above deliver their callbacks before the screen reads anything.
        idle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("IntentFromSettings", "false");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains the replies to whatever the screen requests while starting, before the test
        // touches it.
        idle();
        return activity;
    }

    void fill(Activity activity, String name, String voterId) {
        ((EditText) activity.findViewById(R.id.ID_profile_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ID_profile_status)).setText("Available");
        ((EditText) activity.findViewById(R.id.ID_profile_voter_id)).setText(voterId);
    }

    void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position, false);
        idle();
    }

    void save(Activity activity) {
        activity.findViewById(R.id.ID_profile_save).performClick();
        // The drain lets everything the save click set off finish before the test checks its
        // results.
        idle();
    }

    /**
     * What every saved profile leaves behind: the local name and flag, the user's details and
     * profile data in the database, the photo URL on the signed-in user, and HomeScreen opened.
     */
    ProfileModel assertSaved(Activity activity, String number, String name) {
        assertEquals(name, db.getSettingValue(Utils.ID_PROFILE_NAME));
        // "true" here marks the profile as done; the refused case checks that it is not set.
        assertEquals("true", db.getSettingValue(Utils.ID_PROFILE_INTENT));
        // The node path is "users/" plus the stored number, e.g. "users/91_9876500001".
        DataSnapshot user = read("users/" + number);
        UserModel details = user.child("details").getValue(UserModel.class);
        assertEquals(name, details.getName());
        assertEquals("token-" + number, details.getFirebaseToken());
        // Only checked for non-null here; its value must also equal the signed-in user's photo URL
        // as a string.
        assertNotNull(details.getPhoto_profile());
        ProfileModel profileData = user.child("profile_data").getValue(ProfileModel.class);
        assertEquals("Available", profileData.getStatus());
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals(name, firebaseUser.getDisplayName());
        assertEquals(details.getPhoto_profile(), firebaseUser.getPhotoUrl().toString());
        // getNextStartedActivity takes the first intent the activity started that the test has not
        // yet read.
        assertEquals(HomeScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return profileData;
    }

    DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot out of its callback.
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        // Null if the listener had not fired by the time the main looper was drained.
        return snapshot[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
