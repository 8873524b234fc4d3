/*
 * Drives the NumberRegister screen through Robolectric as a user would. askForCode types a number,
 * taps get-code and waits until AppServer holds a code for it with "91" in front; enterCode then
 * types a code and taps verify. setUp starts AppServer and replaces the process-wide
 * DataBaseController so that db reads this test's storage. All waiting goes through waitFor, which
 * keeps draining the main looper until its condition holds or ten seconds pass.
 */
package com.zenralio.follow.gadisr.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration as MainActivity starts it on a first run, against the app's server stand-in, which
 * issues the one-time code that the user would receive.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberRegisterTest {

    DataBaseController db;

    @Before
    public void setUp() throws Exception {
        // Started before any screen opens, since askForCode waits on AppServer.lastCode for the
        // code it issues.
        AppServer.start();
        // Each test runs in a fresh app, so the process-wide controller of the last one is dropped.
        Field instance = DataBaseController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target in set works only on a static field; the null value makes the next
        // getInstance build a new controller for this test's application.
        instance.set(null, null);
        db = DataBaseController.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theIssuedCodeRegistersAndSignsInTheNumber() throws Exception {
        final Activity activity = askForCode("9000000101");
        // Codes are looked up by country code and number with no separator, "919000000101", while
        // the number is stored as "91_9000000101".
        enterCode(activity, AppServer.lastCode("919000000101"));
        // A successful verify ends by finishing the activity, so finishing is the sign that the
        // whole sign-up path ran.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("91_9000000101", db.getMyPhNUmber());
        String password = db.getMyPassword();
        assertFalse(password.isEmpty());
        String email = "91_9000000101@" + Config.serviceName;
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Signing in again with the locally stored password proves it is the account's password;
        // the auth used here returns finished tasks, so isSuccessful needs no wait.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful());
        // A fresh registration leaves this setting as the string "false", not a boolean.
        assertEquals("false", db.getSettingValue(Utils.ID_NEWS_ADMIN));
        assertNotNull(new SharedPrefUtil(activity).getString("firebaseToken"));
    }

    @Test
    public void aWrongCodeStoresNothing() throws Exception {
        final Activity activity = askForCode("9000000102");
        // Issued codes have six digits from 100000 up
        enterCode(activity, "000000");
        // The failure path reports only by toast and does not finish, so the wait ends on the
        // first toast of any text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertEquals("Wrong code. Check it and try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // No stored number reads back as the empty string rather than null.
        assertEquals("", db.getMyPhNUmber());
        assertNull(db.getSettingValue(Utils.ID_NEWS_ADMIN));
    }

    /**
     * Opens the screen as MainActivity does and asks for a code for an Indian number.
     */
    Activity askForCode(final String number) throws Exception {
        Activity activity = Robolectric.buildActivity(NumberRegister.class,
                new Intent(RuntimeEnvironment.getApplication(), NumberRegister.class)).setup().get();
        ((EditText) activity.findViewById(R.id.ID_register_number)).setText(number);
        activity.findViewById(R.id.ID_register_get_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppServer.lastCode("91" + number) != null;
            }
        });
        return activity;
    }

    void enterCode(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.ID_register_code)).setText(code);
        // Returns at once; each caller waits for its own sign of the outcome.
        activity.findViewById(R.id.ID_register_verify).performClick();
    }

    /**
     * The requests run on AsyncTask threads against the real server and report on the main looper.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // One drain before the first check delivers anything the main looper already holds.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Sleeping lets the background threads progress; the idle after it runs the replies
            // they posted before the next check.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
