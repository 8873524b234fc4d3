/*
 * Runs the app's main tabbed screen and, beside it, the receiving side of three chat channels kept
 * in Firebase Realtime Database under "chatroom", "near_chatroom" and "admin_chatroom", each keyed
 * by the user's phone number. Each incoming child is either a status ack, which is applied to the
 * local DataBaseController, or a message. A message is written to a local table named by a
 * one-letter channel prefix plus the sender number, acknowledged with a "status"+id child, and
 * removed from Firebase. Messages carrying a file first pass through the FileDownloadAndSave task,
 * whose onPostExecute does the same table, pending-row and quick-chat work on the main thread.
 * onCreate must build the tab views before the news-version listeners write their labels; presence
 * tracking, re-authentication, topic subscription and the drawer menu's visibility run from
 * onCreate and onResume.
 */
package com.zenralio.follow.gadisr.view.tabsview;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.GroupComplaints.ClientPostComplaintForm;
import com.zenralio.follow.gadisr.GroupComplaints.ComplaintFormConfig;
import com.zenralio.follow.gadisr.MainActivity;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.admin.AdminChatHistory;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.NetworkConnectionUtil;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.AdminGroupModel;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.StatusModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.news.ConnectionDetector;
import com.zenralio.follow.gadisr.news.Videos;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.suggestions.ListSuggestionsActivity;
import com.zenralio.follow.gadisr.suggestions.PostSuggestionForm;
import com.zenralio.follow.gadisr.view.About;
import com.zenralio.follow.gadisr.view.Groups;
import com.zenralio.follow.gadisr.view.LoadWebView;
import com.zenralio.follow.gadisr.view.NearByContactsHistory;
import com.zenralio.follow.gadisr.view.Settings;
import com.zenralio.follow.gadisr.view.admin.ConstituencyChatActivity;
import com.zenralio.follow.gadisr.view.admin.MandalChatActivity;
import com.zenralio.follow.gadisr.view.complaint.ComplaintHistory;
import com.zenralio.follow.gadisr.view.tabsview.tabs.LanguageSelectionActivity;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class AlipTabsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag passed to every Log call in the activity and its inner classes.
     */
    private String TAG = AlipTabsActivity.class.getSimpleName();
    SettingsSetterGetter settingsSetterGetter;
    ViewPager viewPager;
    /**
     * Local store singleton, assigned at the start of onCreate and used by nearly every method,
     * including Firebase callbacks and the background task, so all of those paths assume onCreate
     * has already run.
     */
    DataBaseController db = null;
    /**
     * Public static so other classes can reach these buttons without a reference to the activity;
     * each run of onCreate reassigns them to the new activity's views.
     */
    public static FloatingActionButton videos, postcomplaint, groups, nearmecountmessages, languageFab;
    public static ImageView videoNewsNotification;
    /**
     * Static spinners: progressBar is tinted and hidden in onCreate and hidden again when tab 2 is
     * opened offline; menuProgressBar is tinted and hidden in onCreate.
     */
    public static ProgressBar progressBar, menuProgressBar;
    /**
     * Drawer items whose visibility onCreate, checkAdminOrNot and isContactAddedToGroup each set;
     * those Firebase callbacks can arrive in any order, so whichever runs last decides which post
     * or list items show.
     */
    MenuItem postComplaint, listComplaint, newsList, postSuggestion, listSuggestion, constituency, mandal;
    DataBaseChangeListener dataBaseChangeListener = null;
    RelativeLayout relativeLayout;
    ImageView myProfileImg;
    TextView chatmessagecount;
    TextView myName;
    TabLayout tabLayout;
    private ProgressDialog pd;
    /**
     * Written by FileDownloadAndSave on its background thread while it reads the file model, so
     * they hold the URLs of the most recent download.
     */
    String receivedBlurUrl = null;
    String receivedActualUrl = null;
    String receivedFilepath = null;
    /**
     * reciever holds a local table name (channel prefix letter plus number, e.g. "a12345") and
     * recieverName the bare number ("12345"); every incoming message or status from any listener
     * overwrites both, so FileDownloadAndSave copies them in its constructor instead of reading
     * these fields later.
     */
    String reciever = null, recieverName = null;
    /**
     * Outcome of the latest addMessageToChatTable call; that method and FileDownloadAndSave write
     * it, while some methods declare a local Boolean of the same name that hides it.
     */
    Boolean result;
    /**
     * Taken from the "NEWS_NOTIFI_ID" intent extra in onCreate and onNewIntent; 0 when the extra
     * is absent, and only 6 and 11 change the starting tab.
     */
    int m_NewsNotifi_Id;
    Bitmap profileBitmap;
    BannerView bannerView;
    AdView adViewOnline,adView2Offline;
    InterstitialAd m_Interstitial;
    public static ListView languageListView;
    /**
     * Shared by the chatroom and near_chatroom listeners, so it holds whichever channel's child
     * arrived last.
     */
    String key = null; // Key of the last received message

    public Context context = null;
    public Boolean isActivityUp = false;
    /**
     * Read once in onCreate from SharedPrefUtil under "firebaseToken"; handleStatusInfo sends it
     * as the sender token when it resends pending messages.
     */
    public String myFirebaseToken = null;
    /**
     * Custom view of tab 1, showing "New" or nothing; animateFab, onResume and the normal-news
     * version listener all write its text.
     */
    public static TextView countOfUnreadMsgFromNearChat;
    /**
     * Custom view of tab 2, showing "New" or nothing; animateFab, onResume and the video-news
     * version listener all write its text.
     */
    public static TextView countOf_news_text;
    /**
     * Custom view of tab 0; it stays null until createTabIcons runs, and countOfUnreadMsg skips
     * all work while it is null.
     */
    public TextView countOf_unread_msg;

    //**********************************************************
    // Status implementation
    //**********************************************************
    DatabaseReference lastOnlineRef = null;
    /**
     * Latest value of ".info/connected"; it stays false until the first callback, and gates the
     * last-seen write and the timer restart in onResume.
     */
    private boolean connected = false;

    /**
     * Supplies the department list and per-department village lists from which subscribeToTopics
     * and unSubscribeToTopics build topic names.
     */
    ComplaintFormConfig complaintFormConfig = new ComplaintFormConfig();

    /**
     * Builds the screen in a fixed order: the Firebase listeners are attached before any view
     * exists, the tab views are created before getNewsVersion (whose callbacks write tab labels),
     * and the database change listener is attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsSetterGetter = new SettingsSetterGetter(AlipTabsActivity.this);

        // Read once here; a token that changes later is not picked up by this activity instance.
        myFirebaseToken = new SharedPrefUtil(this).getString("firebaseToken");

        db = DataBaseController.getInstance(this);
        setContentView(R.layout.activity_alip_tabs);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_tabs);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            bundle.getInt("viewpager_position");
        }

        // Example: an intent with NEWS_NOTIFI_ID 11 opens on tab 2 further down; no extra gives 0
        // and tab 1.
        m_NewsNotifi_Id = getIntent().getIntExtra("NEWS_NOTIFI_ID", 0);

        Log.d(TAG, "onCreate: m_NewsNotifi_Id-- " + m_NewsNotifi_Id);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.titel_contacts);
        toolbar.setTitleTextColor(Color.WHITE);

        // Starts presence tracking; its callback runs asynchronously, so connected stays false and
        // no timestamp is written until the first ".info/connected" value arrives.
        handleStatusInfo();
        // The three message listeners are attached before the tab views are inflated; callbacks
        // that touch the unread counters rely on the null checks in countOfUnreadMsg and
        // countOfUnreadMsgsFromNearChat until createTabIcons runs.
        getAdminChatMessageFromFirebaseUser(db.getMyPhNUmber());
        getMessageFromFirebaseUser(db.getMyPhNUmber());
        getNearChatMessageFromFirebaseUser(db.getMyPhNUmber());

        if(db != null) {
            // Resets pending rows left over from an earlier run: entries with status 0 get file
            // status 0 again and entries with status 4 get file status 3, while other statuses are
            // left for handleStatusInfo. handleStatusInfo runs the same pass whenever the
            // connection drops.
            if (db.readPendingMessages() != 0) {
                ArrayList<PendingModel> arrayList = db.getAllPendingMsgs();
                for (int i = 0; i < arrayList.size(); i++) {
                    Log.d(TAG, "onCreate: size 1 :: " + " " + arrayList.size());
                    if (arrayList.get(i).getStatus() == 0) {
                        Log.d(TAG, "onCreate: download- " + arrayList.get(i).getStatus());
                        db.updateFileStatus(arrayList.get(i).getTableName(), 0, arrayList.get(i).getChatId());
                    } else if (arrayList.get(i).getStatus() == 4) {
                        Log.d(TAG, "onCreate: upload- " + arrayList.get(i).getStatus());
                        db.updateFileStatus(arrayList.get(i).getTableName(), 3, arrayList.get(i).getChatId());
                    }
                }
            }
        }
// ****************************************************************************************************************************************************
// USER authentication Check

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // The login state is only logged here; fcmReAuthentication below handles both the
            // signed-in and the signed-out case.
            Log.d(TAG, "onCreate: Already Logged-IN");

        } else {
            Log.d(TAG, "onCreate: User NOT Logged-IN");
        }
        // Re-authentication runs here and again on every onResume, so a signed-out user can see
        // its dialog twice while the activity starts.
        fcmReAuthentication();

// **************************************************************************************************************************/

        // News progress bar
        progressBar = (ProgressBar) findViewById(R.id.news_progress);
        // Tints the indeterminate spinner by multiplying it with a fixed opaque ARGB color; the
        // contacts spinner below uses a different constant.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF00FF00, android.graphics.PorterDuff.Mode.MULTIPLY);
        // Starts hidden; onPageSelected hides it again when tab 2 is opened without a connection.
        progressBar.setVisibility(View.GONE);

        //Contact progress bar
        menuProgressBar = (ProgressBar) findViewById(R.id.ID_progress_contacts);
        menuProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
        menuProgressBar.setVisibility(View.GONE);

        videoNewsNotification = (ImageView) findViewById(R.id.video_news_iv);
        videoNewsNotification.setVisibility(View.GONE);
        videos = (FloatingActionButton) findViewById(R.id.id_videos);
        postcomplaint = (FloatingActionButton) findViewById(R.id.id_postcomplaint);

        // Opening the complaint form is gated in order on connectivity, location services and
        // permission; the same chain is repeated for the drawer's post-complaint item.
        postcomplaint.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {

                                                 // When online, location services must be enabled
                                                 // before the form or a permission request is
                                                 // reached; when offline, the error dialog is shown
                                                 // and the form still opens.
                                                 if (ConnectionDetector.getInstance(AlipTabsActivity.this).isOnline()) {
                                                     if (isLocationServiceEnabled()) {
                                                         Log.i(TAG, "onClick: location is enabled");
                                                         // A true result from
                                                         // Config.checkPermissionForLocation leads to a
                                                         // permission request instead of the form;
                                                         // onRequestPermissionsResult opens the complaint
                                                         // form for request code 1 once it is granted.
                                                         if (Config.checkPermissionForLocation(AlipTabsActivity.this)) {
                                                             Config.requestLocationPermission(AlipTabsActivity.this, viewPager);
                                                         } else {
                                                             Intent intent = new Intent(AlipTabsActivity.this, ClientPostComplaintForm.class);
                                                             startActivity(intent);
                                                         }

                                                     } else {
                                                         Log.i(TAG, "onClick: location is not enabled");
                                                         // With both GPS and network providers off, a dialog
                                                         // offers only a button that opens the system
                                                         // location settings; the form is not opened from
                                                         // this path.
                                                         AlertDialog.Builder builder = new AlertDialog.Builder(AlipTabsActivity.this);
                                                         builder.setTitle("Enable Location");
                                                         builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                                                         builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                                                             @Override
                                                             public void onClick(DialogInterface dialogInterface, int i) {
                                                                 Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                                 startActivity(intent);
                                                             }
                                                         });
                                                         AlertDialog dialog = builder.create();
                                                         dialog.show();
                                                     }

                                                 } else {
                                                     NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AlipTabsActivity.this);
                                                     // The complaint form is still started after the
                                                     // no-internet dialog, so both appear together.
                                                     Intent intent = new Intent(AlipTabsActivity.this, ClientPostComplaintForm.class);
                                                     startActivity(intent);
                                                 }

                                             }
                                         }
        );
        // animateFab hides this button again on every tab change, so hiding it here keeps it
        // hidden from the start.
        videos.setVisibility(View.GONE);
        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlipTabsActivity.this, Videos.class);
                startActivity(intent);
            }
        });
        groups = (FloatingActionButton) findViewById(R.id.id_group);
        groups.setVisibility(View.GONE);
        groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlipTabsActivity.this, Groups.class);
                startActivity(intent);
            }
        });
        nearmecountmessages = (FloatingActionButton) findViewById(R.id.id_nearmecount);
        nearmecountmessages.setVisibility(View.GONE);
        nearmecountmessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlipTabsActivity.this, NearByContactsHistory.class);
                startActivity(intent);
            }
        });

        chatmessagecount = (TextView) findViewById(R.id.id_countnearmechatmessages);
        chatmessagecount.setVisibility(View.GONE);
        // chatmessagecount must be assigned first; the count method skips everything while the
        // view is null.
        countOfUnreadMsgsFromNearChat();

        languageFab = (FloatingActionButton) findViewById(R.id.id_language_fab);
        languageFab.setVisibility(View.GONE);
        languageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlipTabsActivity.this, LanguageSelectionActivity.class);
                startActivity(intent);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter's page count also becomes the offscreen page limit, so every page is kept
        // alive instead of rebuilt on swipe.
        createViewPager(viewPager);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs come from the adapter's pages; createTabIcons then replaces each tab's view and
        // requires at least four pages, since it reads tabs 0 to 3 and getTabAt returns null past
        // the last tab.
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();
        // Marks the custom view of tab 1 as selected so its selected drawable state matches the
        // page shown at start.
        tabLayout.getTabAt(1).getCustomView().setSelected(true);

        // Trace: id 6 selects page 1, then the second if fails and its else selects page 1 again;
        // id 11 selects page 2 with the news title; any other value, including 0, selects page 1.
        if (m_NewsNotifi_Id != 0 && m_NewsNotifi_Id == 6) {
            viewPager.setCurrentItem(1);
            setTitle(R.string.titel_contacts);
        }
        if (m_NewsNotifi_Id != 0 && m_NewsNotifi_Id == 11) {
            viewPager.setCurrentItem(2);
            setTitle(R.string.titel_news);

        } else {
            viewPager.setCurrentItem(1);
        }

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Rotates each page around its vertical axis in proportion to its offset: the page
                // one step right (position 1) turns -30 degrees, the page one step left (position
                // -1) turns 30 degrees, and the centered page is flat.
                page.setRotationY(position * -30);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; syncState makes the icon match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        Menu menu = navigationView.getMenu();
        // Kept as fields so later Firebase callbacks can change their visibility after the menu is
        // built.
        postComplaint = menu.findItem(R.id.nav_postcomplaint);
        listComplaint = menu.findItem(R.id.nav_listcomplaint);
        newsList = menu.findItem(R.id.news_list);
        postSuggestion = menu.findItem(R.id.nav_post_suggestion);
        listSuggestion = menu.findItem(R.id.nav_list_suggestion);
        constituency = menu.findItem(R.id.nav_send_msg_constituency);
        mandal = menu.findItem(R.id.nav_mandal);

// Admin Panel
        String ID_NEWS_ADMIN_value = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        if (ID_NEWS_ADMIN_value.equals("true")) {
            listComplaint.setVisible(true);
            postComplaint.setVisible(false);
            if (!Config.newsListVisibleInTabs) {
                newsList.setVisible(false);
            } else {
                newsList.setVisible(true);
            }
            listSuggestion.setVisible(true);
            postSuggestion.setVisible(false);
        } else {
            postComplaint.setVisible(true);
            listComplaint.setVisible(false);
            newsList.setVisible(false);
            listSuggestion.setVisible(false);
            postSuggestion.setVisible(true);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap updates the buttons and tab labels right away; swipes reach animateFab
                // through the page listener below.
                animateFab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll frame of a drag with the index of the leftmost visible
                // page, so animateFab runs many times per swipe and may get the page being left
                // rather than the target page.
                animateFab(position);
            }

            @Override
            public void onPageSelected(int position) {
// Change title on swipe

                if (position == 0) {
                    setTitle(R.string.titel_chat);
                } else if (position == 1) {
                    if (ConnectionDetector.getInstance(AlipTabsActivity.this).isOnline()) {
                        setTitle(R.string.titel_contacts);
                    } else {
                        NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AlipTabsActivity.this);
                        setTitle(R.string.titel_contacts);
                    }
                } else if (position == 2) {
                    if (ConnectionDetector.getInstance(AlipTabsActivity.this).isOnline()) {
                        setTitle(R.string.titel_news);
                    } else {

                        NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AlipTabsActivity.this);
                        setTitle(R.string.titel_news);
                        // Offline, the news spinner is hidden so it does not keep spinning with no
                        // data coming.
                        progressBar.setVisibility(View.GONE);

                    }
                } else {
                    setTitle(Config.aboutTitle);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Log.d(TAG, "onCreate: tabs- Utils.ID_NEWS_ADMIN- " + (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")));
        // The admin_config lookup runs only when the setting is already "true"; a device whose
        // setting holds anything else never queries it from onCreate or onResume.
        if ((db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")).equals("true")) {
            Log.d(TAG, "onCreate: tabs- Utils.ID_NEWS_ADMIN-2- " + (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")));
            checkAdminOrNot();
        }

        // Attaches the admin_groups listener, which subscribes to each group's topics and changes
        // the complaint menu items.
        isContactAddedToGroup(db.getMyPhNUmber());

        // Topic subscription follows the same setting: "true" subscribes to every
        // department-village topic, anything else unsubscribes from them.
        if ((db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")).equals("true")) {
            subscribeToTopics();
        } else {
            unSubscribeToTopics();
        }

        // The header is inflated before updateMyProfileAndName, which writes into the two views
        // found in it.
        View header_layout = navigationView.inflateHeaderView(R.layout.nav_header_main);
        myProfileImg = (ImageView) header_layout.findViewById(R.id.ID_my_profile_image);
        myName = (TextView) header_layout.findViewById(R.id.ID_my_profile_name);
        updateMyProfileAndName();

        // Of all callbacks only onLastSeenTimerExpired does anything; it runs whenever the
        // database's last-seen timer, started in handleStatusInfo and onResume, fires.
        dataBaseChangeListener = new DataBaseChangeListener() {
            @Override
            public void onClearChat(String number) {

            }

            @Override
            public void onMessageAdded(String chatId) {

            }

            @Override
            public void onMessageDeleted(String number,String chatId) {

            }

            @Override
            public void onMessageStatusUpdated(String number, String messageId, String status) {

            }

            @Override
            public void onQuickChatUpdated() {

            }

            @Override
            public void onFileStatusUpdated(String table, int status, String chatId) {

            }

            @Override
            public void onFilePathUpdated(String chatId, String filePath) {

            }

            @Override
            public void onLastSeenTimerExpired() {
                Log.d(TAG, "onLastSeenTimerExpired: Raja - 3 - connected = ::" + connected + "::lastOnlineRef::" + lastOnlineRef);
                // Writes a server-side timestamp only while connected and after handleStatusInfo
                // has set the reference; otherwise it just logs.
                if (lastOnlineRef != null && connected) {
                    lastOnlineRef.setValue(ServerValue.TIMESTAMP);
                } else {
                    Log.d(TAG, "onLastSeenTimerExpired: lastOnlineRef == NULL...UnExpected");
                }
            }

        };
        // Must follow createTabIcons: the version listeners write to countOfUnreadMsgFromNearChat
        // and countOf_news_text, which are assigned there.
        getNewsVersion();

        // Attached last, after its fields are in place, so timer callbacks find lastOnlineRef set.
        db.attach(dataBaseChangeListener);
    }

//********************************************************************************************************************
//  RE-Authentication

    private void reAuthenticate(String email, String password) {
// Get auth credentials from the user for re-authentication.
        AuthCredential credential = EmailAuthProvider
                .getCredential(email, password);
        // The number before "@" in the email is taken only for logging.
        String number = email.split("@")[0];
        Log.d(TAG, "reAuthenticate:number--  " + number);

        // Re-authentication completes asynchronously; the result is handled in the listener and
        // the caller gets nothing back.
        FirebaseAuth.getInstance().getCurrentUser().reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "REAuthentication Succesfull");

                        } else {
                            // The failure is classified by text match on the exception's toString:
                            // only an invalid-credentials exception starts the sign-out path, and
                            // every other failure is just logged.
                            if (task.getException().toString().contains("FirebaseAuthInvalidCredentialsException")) {
                                Log.d(TAG, "!!!!!!!Looks Like Loggein Another Mobile!!!!!!!" + task.getException().getMessage());
                                // Unsubscribes from the department-village topics, the "news"
                                // topic and five topics named by stored settings with spaces
                                // removed.
                                unSubscribeToTopics();
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "news".replace(" ", ""));
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs").replace(" ", ""));
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb").replace(" ", ""));
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4").replace(" ", ""));
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s").replace(" ", ""));
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("32vc35fb-f3ef-4666-b2d4-bac1d2469in5").replace(" ", ""));
                                // The local contact is deleted, notifications are cleared and
                                // Firebase sign-out happens before the dialog, so the signed-out
                                // state holds whichever button is pressed.
                                db.deleteMyContact();
                                NotificationManager notificationManager = (NotificationManager) AlipTabsActivity.this.getApplicationContext()
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();
                                FirebaseAuth.getInstance().signOut();
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AlipTabsActivity.this);
                                // The dialog cannot be cancelled; YES opens MainActivity in a
                                // cleared new task and finishes this activity, NO only dismisses
                                // it and leaves this screen open while signed out.
                                builder.setMessage("Registered In Another Mobile. Verify Your Number To Continue. Verify Your Number?").setCancelable(false)
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int id) {
                                                Intent moveToMain = new Intent(AlipTabsActivity.this, MainActivity.class);
                                                moveToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(moveToMain);
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                final android.app.AlertDialog alert = builder.create();
                                alert.show();

                            } else {
                                // No retry is made here; the next onResume calls
                                // fcmReAuthentication again.
                                Log.d(TAG, "REAuthentication Not Succesfull- May be network issue ");
                            }
                        }
                    }
                });
    }

    /**
     * Every case hides the groups, videos and near-me buttons; the tab label refresh in cases 1
     * and 2 runs only when the pager's current item matches, because scroll callbacks pass the
     * leftmost visible page rather than the selected one.
     */
    private void animateFab(int position) {
        switch (position) {
            case 0:
                groups.hide();
                videos.hide();
                nearmecountmessages.hide();
                videoNewsNotification.setVisibility(View.GONE);
                chatmessagecount.setVisibility(View.GONE);
                break;
            case 1:
                groups.hide();
                videos.hide();
                nearmecountmessages.hide();
                videoNewsNotification.setVisibility(View.GONE);
                chatmessagecount.setVisibility(View.GONE);
                if (viewPager.getCurrentItem() == 1) {
                    // Tab 1 shows "New" only when the setting under this key is exactly "true";
                    // any other value clears the label.
                    if ((db.getSettingValue("12625e69-decf-3868-rfe7-6d9f0e29432g")).equals("true")) {
                        countOfUnreadMsgFromNearChat.setText("New");
                    } else {
                        countOfUnreadMsgFromNearChat.setText("");
                    }

                }
                break;
            case 2:
                groups.hide();
                videos.hide();
                // Unlike the other cases, case 2 leaves videoNewsNotification as it is.
                if (viewPager.getCurrentItem() == 2) {
                    Log.d(TAG, "animateFab: db.getSettingValue(Utils.ID_NEWS_VIDEO_NOTIFICATION)- " + (db.getSettingValue("r5625e69-decf-9868-ufe5-6d9f0e2945tg")));
                    // Tab 2 shows "New" only when the setting under this key is exactly "true";
                    // any other value clears it.
                    if ((db.getSettingValue("r5625e69-decf-9868-ufe5-6d9f0e2945tg")).equals("true")) {
                        countOf_news_text.setText("New");
                    } else {
                        countOf_news_text.setText("");
                    }
                }
                nearmecountmessages.hide();
                chatmessagecount.setVisibility(View.GONE);
                break;
            case 3:
                groups.hide();
                videos.hide();
                nearmecountmessages.hide();
                videoNewsNotification.setVisibility(View.GONE);
                chatmessagecount.setVisibility(View.GONE);
                break;
        }
    }

    private void createViewPager(ViewPager viewPager) {
        // Uses the support fragment manager, so page fragments are restored through it after a
        // configuration change.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFrag; index i in both belongs
     * to page i, and getItem or getPageTitle for an index not yet added throws
     * IndexOutOfBoundsException.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            // Both lists grow together, which keeps fragment i and title i aligned.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Replaces the four tab views with TextViews inflated from custom_tabs, each with an icon on
     * top; the cast requires that layout's root to be a TextView.
     */
    private void createTabIcons() {

        // ****** Chat Tab Started  ***************

        countOf_unread_msg = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
        // Called right after the label is assigned, so the null check inside countOfUnreadMsg
        // passes from here on.
        countOfUnreadMsg();
        countOf_unread_msg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.group_tab, 0, 0);
        tabLayout.getTabAt(0).setCustomView(countOf_unread_msg);

        // ****** Chat Tab ENDED  ***************

        // ****** NEWS Tab Started ***************

        countOfUnreadMsgFromNearChat = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);

        // The tab 1 label starts as "New" or empty from the stored setting; getNewsVersion's
        // callback later overwrites it with its own result.
        if ((db.getSettingValue("12625e69-decf-3868-rfe7-6d9f0e29432g")).equals("true")) {
            countOfUnreadMsgFromNearChat.setText("New");
        } else {
            countOfUnreadMsgFromNearChat.setText("");
        }


        countOfUnreadMsgFromNearChat.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.newstab, 0, 0);

        tabLayout.getTabAt(1).setCustomView(countOfUnreadMsgFromNearChat);

        // ****** NEWS Tab ENDED  ***************

        // ****** NEWS Videos Tab Started ***************

        countOf_news_text = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);

        // Same pattern for tab 2, driven by the other setting; the video version listener later
        // overwrites it.
        if ((db.getSettingValue("r5625e69-decf-9868-ufe5-6d9f0e2945tg")).equals("true")) {
            countOf_news_text.setText("New");
        } else {
            countOf_news_text.setText("");
        }

        countOf_news_text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.video_tab, 0, 0);
        tabLayout.getTabAt(2).setCustomView(countOf_news_text);

        // ****** NEWS Videos Tab ENDED  ***************

        // ****** ABOUT Tab Started ***************

        TextView tabAbout = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
        tabAbout.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.abouttab, 0, 0);
        // The about tab has an icon only and no dynamic text.
        tabLayout.getTabAt(3).setCustomView(tabAbout); // about tab
    }

    /**
     * With any unread quick-chat message the label is made visible and the launcher badge is set
     * to the app-wide unread count; with none only the text is cleared and visibility is left as
     * it was.
     */
    void countOfUnreadMsg() {

        if (countOf_unread_msg != null) {
            if (db.getAllUnreadMsgFromQuickChat() != 0) {
                countOf_unread_msg.setVisibility(View.VISIBLE);
                try {
                    // Badge updates that the launcher does not support throw
                    // ShortcutBadgeException, which is logged and ignored.
                    ShortcutBadger.applyCountOrThrow(this, db.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e) {
                    Log.d(TAG, "doInBackground: " + e);
                }
            }
            else {
                countOf_unread_msg.setText("");
            }
        }
    }

    /**
     * Same rule for the near-chat counter: a nonzero near-chat unread count shows the view and
     * sets the badge to the app-wide total, and zero clears the text.
     */
    void countOfUnreadMsgsFromNearChat() {
        if (chatmessagecount != null) {
            if (db.getAllUnreadMsgFromNearChat()!= 0) {
                chatmessagecount.setVisibility(View.VISIBLE);
                try {
                    ShortcutBadger.applyCountOrThrow(this, db.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e) {
                    Log.d(TAG, "doInBackground: " + e);
                }
            }else {
                chatmessagecount.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each drawer item starts one screen or flow; whichever branch ran, the drawer is closed at
     * the end and true is returned, so the item shows as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_aboutus) {
            Intent intent = new Intent(getApplicationContext(), About.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_changenumber) {
            // Changing the number is not supported
        } else if (id == R.id.nav_postcomplaint) {
            // Same gate as the complaint button: online plus location enabled plus permission
            // leads to the form; offline shows the error and still opens the form.
            if (ConnectionDetector.getInstance(AlipTabsActivity.this).isOnline()) {
                if (isLocationServiceEnabled()) {
                    Log.i(TAG, "onClick: location is enabled");
                    if (Config.checkPermissionForLocation(AlipTabsActivity.this)) {
                        Config.requestLocationPermission(AlipTabsActivity.this, viewPager);
                    } else {
                        Intent intent = new Intent(AlipTabsActivity.this, ClientPostComplaintForm.class);
                        startActivity(intent);
                    }

                } else {
                    Log.i(TAG, "onClick: location is not enabled");
                    AlertDialog.Builder builder = new AlertDialog.Builder(AlipTabsActivity.this);
                    builder.setTitle("Enable Location");
                    builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                    builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            } else {
                NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AlipTabsActivity.this);
                Intent intent = new Intent(AlipTabsActivity.this, ClientPostComplaintForm.class);
                startActivity(intent);
            }
            // The slide transition is applied even when only a dialog or a permission request came
            // up.
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.news_list) {
            // The news_list item opens ComplaintHistory.
            Intent intent = new Intent(getApplicationContext(), ComplaintHistory.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_post_suggestion) {
            if (ConnectionDetector.getInstance(AlipTabsActivity.this).isOnline()) {
                if (isLocationServiceEnabled()) {
                    Log.i(TAG, "onClick: location is enabled");
                    if (Config.checkPermissionForLocation(AlipTabsActivity.this)) {
                        // The suggestion flow uses requestLocationPermission1;
                        // onRequestPermissionsResult opens PostSuggestionForm for request code 7.
                        Config.requestLocationPermission1(AlipTabsActivity.this, viewPager);
                    } else {
                        Intent intent = new Intent(AlipTabsActivity.this, PostSuggestionForm.class);
                        startActivity(intent);
                    }

                } else {
                    Log.i(TAG, "onClick: location is not enabled");
                    AlertDialog.Builder builder = new AlertDialog.Builder(AlipTabsActivity.this);
                    builder.setTitle("Enable Location");
                    builder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                    builder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            } else {
                NetworkConnectionUtil.showNoInternetAvailableErrorDialog(AlipTabsActivity.this);
                Intent intent = new Intent(AlipTabsActivity.this, PostSuggestionForm.class);
                startActivity(intent);
            }
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_list_suggestion) {
            Intent intent = new Intent(getApplicationContext(), ListSuggestionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_shareandinvite) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares plain text with store links and Config.ShareVia through the system chooser
            // flow of ACTION_SEND.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this awesome app, download it:\n"
                    + " Android:\n"
                    + " https://play.example/store/apps/details?id=com.example.app" + " \n iPhone:\n"
                    + " https://apps.example/app/id0000000000" + "\n " + Config.ShareVia);
            sendIntent.setType("text/plain");
            startActivityForResult(sendIntent, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
// Only admins see this option
        else if (id == R.id.nav_listcomplaint) {
            // This item is made visible only by the branches that show the list items.
            Intent intent = new Intent(getApplicationContext(), AdminChatHistory.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        else if (id == R.id.nav_send_msg_constituency) {
            Intent intent = new Intent(getApplicationContext(), ConstituencyChatActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }else if (id == R.id.nav_mandal) {

            // When the setting under this key is "true", a dialog lists six fixed names and the
            // chosen one is sent; otherwise the value stored under the other key is sent as the
            // "MANDAL" extra directly.
            if ((db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")).equals("true")) {
                final String[] mandalNames = {"Sidhout", "Vontimitta", "Nandalur", "Rajampet", "Veeraballe", "T Sundupalle"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(AlipTabsActivity.this);
                View dialoglayout = getLayoutInflater().inflate(R.layout.mandallist, null);
                builder.setView(dialoglayout);
                builder.setTitle("Mandal");
                // builder.show() returns the shown dialog, which the item listener dismisses after
                // starting the chat.
                final AlertDialog ad = builder.show();
                ListView dialoglist = (ListView) dialoglayout.findViewById(R.id.dtaloglist);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mandalNames);
                dialoglist.setAdapter(arrayAdapter);

                dialoglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clicked positions are never negative, so a click on any listed name
                        // starts MandalChatActivity with that name and closes the dialog.
                        if (i >= 0) {
                            Intent intent = new Intent(AlipTabsActivity.this, MandalChatActivity.class);
                            intent.putExtra("MANDAL", (mandalNames[i]));
                            startActivity(intent);
                            ad.dismiss();
                        }else{
                            ad.dismiss();

                        }
                    }
                });
            } else {
                Intent intent = new Intent(getApplicationContext(), MandalChatActivity.class);
                intent.putExtra("MANDAL", (db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4")));
                startActivity(intent);
            }
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }else if (id == R.id.nav_settings) {
            Intent intent = new Intent(getApplicationContext(), Settings.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_donate) {
            // The donate, registration and contact items all start LoadWebView with the same
            // intent and no extras.
            Intent intent = new Intent(getApplicationContext(), LoadWebView.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_regestration) {
            Intent intent = new Intent(getApplicationContext(), LoadWebView.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_contactus) {
            Intent intent = new Intent(getApplicationContext(), LoadWebView.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        else if (id == R.id.nav_developedbyalipsys) {
            // Opens an external URL through whatever app handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.devstudio.example"));
            startActivity(intent);
        }


        // Looked up again here because the drawer is not kept in a field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Refreshes state that can change while the activity is in the background: both tab labels
     * from settings, the admin lookup, both unread counters, the profile header, the last-seen
     * timer and re-authentication.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored flags rather than the Firebase versions, so labels follow whatever the
        // version listeners last saved.
        if ((db.getSettingValue("r5625e69-decf-9868-ufe5-6d9f0e2945tg")).equals("true")) {
            countOf_news_text.setText("New");
        } else {
            countOf_news_text.setText("");
        }

        if ((db.getSettingValue("12625e69-decf-3868-rfe7-6d9f0e29432g")).equals("true")) {
            countOfUnreadMsgFromNearChat.setText("New");
        } else {
            countOfUnreadMsgFromNearChat.setText("");
        }

        if ((db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")).equals("true")) {
            Log.d(TAG, "onCreate: tabs- Utils.ID_NEWS_ADMIN-2- " + (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")));
            checkAdminOrNot();
        }
        countOfUnreadMsg();
        countOfUnreadMsgsFromNearChat();
        updateMyProfileAndName();

        isActivityUp = true;

        // The timer restarts only when the last ".info/connected" value was true; otherwise
        // handleStatusInfo starts it on the next connect.
        if (connected) {
            db.startLastSeenTimer();
        }
        fcmReAuthentication();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the last-seen timer so no timestamps are written while paused; any exception from
        // stopping is logged and ignored.
        if (db != null) {
            try {
                db.stopLastSeenTimer();
            } catch (Exception e) {
                Log.d(TAG, "onPause: Exception-- " + e.getMessage());
            }
        }
    }

    //******************************************************************************************************************
//FIREBASE CODE STARTS HERE
//******************************************************************************************************************
    public void getMessageFromFirebaseUser(String myPhone) {
        // Children live under chatroom/<myPhone>; on attach, Firebase delivers every existing
        // child through onChildAdded before new ones, so a backlog left while the app was closed
        // is processed here too.
        final String CHAT_REFERENCE = "chatroom";

        FirebaseDatabase.getInstance()
                .getReference()
                .child(CHAT_REFERENCE)
                .child(myPhone)
                .addChildEventListener(new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Child keys sort the child into one of three kinds: "Welcome" is skipped,
                        // a key containing "status" is an ack, and anything else is a chat
                        // message.
                        key = dataSnapshot.getKey();
                        try {
                            if (!key.equals("Welcome")) {
                                ChatModel chatModel = null;
                                StatusModel statusModel = null;
                                if (key.contains("status")) {
                                    statusModel = dataSnapshot.getValue(StatusModel.class);
                                    // The ack is applied to the table with the "a" prefix and then
                                    // removed from Firebase.
                                    processStatusMessage(statusModel, CHAT_REFERENCE);
                                } else {
                                    chatModel = dataSnapshot.getValue(ChatModel.class);
                                    // saveMessageToDb removes the message from Firebase after
                                    // storing it, so it is not delivered again on the next attach.
                                    saveMessageToDb(chatModel);
                                    Log.d(TAG, "onChildAdded: " + chatModel.getMessage() + "::chatModel.getId()::" + chatModel.getId());
                                }
                            }

                        } catch (Exception e) {
                            // Any parse or storage failure is only logged; if it happened before a
                            // delete was issued, the child stays in Firebase and comes back on the
                            // next attach.
                            Log.d(TAG, "onChildAdded: Exception " + e);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    // Handling the status of acks for the message
    void processStatusMessage(StatusModel statusModel, String CHAT_REFERENCE) {

        // Turns the ack's email into a table name: "12345@host" gives "12345", and the reference
        // adds the prefix, so chatroom gives "a12345" and near_chatroom gives "b12345"; any other
        // reference leaves the bare number.
        reciever = statusModel.getEmail();
        reciever = reciever.split("@")[0];
        recieverName = reciever;

        if(CHAT_REFERENCE.equals("chatroom")) {
            reciever = 'a' + recieverName;
        }else if(CHAT_REFERENCE.equals("near_chatroom")){
            reciever = 'b' + recieverName;
        }

        // Status "3" and "4" are written to the one message; "5" marks messages as read in bulk
        // through setStatusAllRead with value "4"; any other value changes nothing but is still
        // deleted below.
        if (statusModel.getStatus().equals("3")) {
            db.setStatus(reciever, statusModel.getMessageId(), "3");
        } else if (statusModel.getStatus().equals("4")) {
            db.setStatus(reciever, statusModel.getMessageId(), "4");
        } // bulk read receipt
        else if (statusModel.getStatus().equals("5")) {
            db.setStatusAllRead(reciever, statusModel.getMessageId(), "4");
        }
        Log.d(TAG, "processStatusMessage: statusModel.getMessageId()::" + statusModel.getMessageId());
        // The ack's child key is "status"+messageId, the same key sendStatusMessagaeToFireBase
        // writes, so this removes exactly that ack.
        deleteStatusMessages(db.getMyPhNUmber(), "status" + statusModel.getMessageId(),CHAT_REFERENCE);
    }

    /**
     * Stores a chatroom message: file messages go to FileDownloadAndSave, which handles storage on
     * the main thread later; text messages are inserted, acknowledged, removed from Firebase and
     * added to the quick-chat list here.
     */
    void saveMessageToDb(final ChatModel chatModel) {

        // Example: a sender email "12345@host" gives recieverName "12345" and table "a12345".
        reciever = chatModel.getUserModel().getEmail();
        reciever = reciever.split("@")[0];
        recieverName = reciever;
        reciever = 'a' + recieverName;

        if (chatModel.getFileModel() != null) {
            Log.d(TAG, "Raj saveMessageToDb: type-- " + chatModel.getFileModel().getType());

            // The task gets its own copies of the table name and number because later messages
            // overwrite these fields.
            new FileDownloadAndSave(chatModel,"chatroom",reciever,recieverName).execute("");

        } else {
            // The return value is ignored here; the quick-chat step below calls it again and uses
            // the answer.
            db.checkWhetherTablePresentOrNot(reciever);
            Boolean result = addMessageToChatTable(chatModel, reciever);
            Log.d(TAG, "saveMessageToDb: result1:: " + result);
            // The Firebase copy is deleted whether or not the insert succeeded, matched by its
            // timeStamp value.
            if (!result) {
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"chatroom");
                Log.d(TAG, "Raj saveMessageToDb: result2:: " + result);
            } else {
                Log.d(TAG, "Raj saveMessageToDb: result3:: " + result);
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"chatroom");
            }

            final QuickChat quickChat = new QuickChat();
            Log.d(TAG, "Raj saveMessageToDb: - 2 \nmessage::" + chatModel.getMessage() + "\n messageId::" + chatModel.getId());

            // The quick-chat entry takes the message id, the sender number and the time from
            // Config.timeForQuickChat1.
            quickChat.setUnique_userID(chatModel.getId());
            quickChat.setNumber(recieverName);
            quickChat.setIs_schedule(false);
            Log.d(TAG, "Raj onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
            quickChat.setTime1(Config.timeForQuickChat1());

            // The display name comes from the contact table when it has one; otherwise it is the
            // number and the sender's own name on two lines, e.g. "12345\n<sender name>". When the
            // table check fails, no name is set.
            if (db.checkWhetherTablePresentOrNot(reciever)) {
                if (db.readNameFromContactTable(recieverName) != null) {
                    quickChat.setName(db.readNameFromContactTable(recieverName));
                }
                else {
                    quickChat.setName(recieverName + "\n" + chatModel.getUserModel().getName());
                }
            }

            // Posted to the main looper, so the quick-chat write and the counter refresh run after
            // the current callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.updateQuickChat(quickChat);
                    countOfUnreadMsg();
                }
            });

        }
    }

    // **********************************************************************************************************
    // Listens for news version changes kept in Firebase
    // **********************************************************************************************************
    public void getNewsVersion() {
        /* Normal news version */
        FirebaseDatabase.getInstance()
                .getReference()
                .child("versions_config")
                .child("news_normal_config")
                .child("version")
                .addValueEventListener(
                        new ValueEventListener() {
                            // The listener stays attached and fires on each change of
                            // news_normal_config/version as well as once on attach.
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Log.d(TAG, "onDataChange: 123");
                                // Compares the stored version with the remote value as text;
                                // String.valueOf turns a missing remote value into "null". The
                                // first value seen is stored and counted as not new.
                                if (db.getNormalNewsVersion() == null) {

                                    db.addNormalNewsVersion(String.valueOf(dataSnapshot.getValue()));
                                    settingsSetterGetter.setNormalNewsNotification("false");
                                    countOfUnreadMsgFromNearChat.setText("");
                                } else if ((db.getNormalNewsVersion() != null) && db.getNormalNewsVersion().equals(String.valueOf(dataSnapshot.getValue()))) {
                                    Log.d(TAG, "run: normal verson is not changed-1-- " + (db.getNormalNewsVersion() + ", " + dataSnapshot.getValue()));
                                    settingsSetterGetter.setNormalNewsNotification("false");
                                    countOfUnreadMsgFromNearChat.setText("");
                                } else {
                                    settingsSetterGetter.setNormalNewsNotification("true");
                                    countOfUnreadMsgFromNearChat.setText("New");
                                    Log.d(TAG, "run: normal verson changed-2");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );

        /* Video news version */


        FirebaseDatabase.getInstance()
                .getReference()
                .child("versions_config")
                .child("news_video_config")
                .child("version")
                .addValueEventListener(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Same three-way comparison for the video version, driving the
                                // video flag, the overlay image and the tab 2 label.
                                if (db.getVideoNewsVersion() == null) {
                                    db.addVideoNewsVersion(String.valueOf(dataSnapshot.getValue()));
                                    settingsSetterGetter.setVideoNewsNotification("false");
// Video notification visibility
                                    videoNewsNotification.setVisibility(View.GONE);
                                    countOf_news_text.setText("");
                                } else if ((db.getVideoNewsVersion() != null) && db.getVideoNewsVersion().equals(String.valueOf(dataSnapshot.getValue()))) {
                                    Log.d(TAG, "run: video verson is not changed-3-- " + (db.getVideoNewsVersion() + "," + dataSnapshot.getValue()));
                                    settingsSetterGetter.setVideoNewsNotification("false");
                                    videoNewsNotification.setVisibility(View.GONE);
                                    countOf_news_text.setText("");
                                } else {
                                    // Version changed, so flag the video news notification
                                    settingsSetterGetter.setVideoNewsNotification("true");
                                    Log.d(TAG, "run: video verson changed-4");
                                    countOf_news_text.setText("New");

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );
    }
    // To Check whether an User is Admin or Not

    public void checkAdminOrNot() {

        // Reads admin_config/<myPhone> once; no listener stays attached, so later changes there
        // are seen only on the next call from onCreate or onResume.
        FirebaseDatabase.getInstance()
                .getReference()
                .child("admin_config")
                .child(db.getMyPhNUmber())
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // When the node exists, its value is saved as text through
                                // setAdminAccess and the menu then follows the setting under the
                                // key used in onCreate.
                                if (dataSnapshot.exists()) {
                                    Log.d(TAG, "onDataChange: datasnapshot- value " + dataSnapshot.getValue());
                                    settingsSetterGetter.setAdminAccess(String.valueOf(dataSnapshot.getValue()));
// For Admin only the admin list is shown, else Post Complaint is available
                                    String ID_NEWS_ADMIN_value = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
                                    if (ID_NEWS_ADMIN_value.equals("true")) {
                                        listComplaint.setVisible(true);
                                        postComplaint.setVisible(false);
                                        listSuggestion.setVisible(true);
                                        postSuggestion.setVisible(false);
                                    } else {
                                        listComplaint.setVisible(false);
                                        postComplaint.setVisible(true);
                                        postSuggestion.setVisible(true);
                                        listSuggestion.setVisible(false);
                                    }
                                } else {
                                    // With no node the post items show, the list items hide and
                                    // admin access is stored as "false".
                                    Log.d(TAG, "onDataChange: value-1");
                                    listComplaint.setVisible(false);
                                    postComplaint.setVisible(true);
                                    postSuggestion.setVisible(true);
                                    listSuggestion.setVisible(false);
                                    settingsSetterGetter.setAdminAccess("false");

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );
    }


    /**
     * Listens to users/<number>/admin_groups; each group child, existing or new, subscribes to two
     * topics built from its department name and switches the complaint menu to the list item.
     */
    public void isContactAddedToGroup(String myMobileNumber) {

        FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .child(myMobileNumber)
                .child("admin_groups")
                .addChildEventListener(
                        new ChildEventListener() {
                            @Override
                            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                AdminGroupModel adminGroupModel = dataSnapshot.getValue(AdminGroupModel.class);
                                if (adminGroupModel != null && adminGroupModel.getDepartmentName() != null) {
                                    // Topic names drop spaces and hyphens: department "Road -
                                    // Works" gives "/topics/RoadWorks" and
                                    // "/topics/RoadWorkscomplaintReply".
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + adminGroupModel.getDepartmentName().replace(" ", "").replaceAll("-", ""));
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + adminGroupModel.getDepartmentName().replace(" ", "").replaceAll("-", "") + "complaintReply");
                                    listComplaint.setVisible(true);
                                    postComplaint.setVisible(false);
                                } else {
                                    listComplaint.setVisible(false);
                                    postComplaint.setVisible(true);
                                }

                            }

                            @Override
                            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                            }

                            @Override
                            public void onChildRemoved(DataSnapshot dataSnapshot) {

                            }

                            @Override
                            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        }
                );
    }

// ********************************************************************************************
// NEAR CHAT
//**********************************************************************************************
// Getting Near Chat Messages

    public void getNearChatMessageFromFirebaseUser(String myPhone) {
        // Same flow as the chatroom listener but for near_chatroom/<myPhone>, with acks applied to
        // "b"-prefixed tables and messages sent to saveNearMessageToDb.
        final String CHAT_REFERENCE = "near_chatroom";
        FirebaseDatabase.getInstance()
                .getReference()
                .child(CHAT_REFERENCE)
                .child(myPhone)

                .addChildEventListener(new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Writes the shared key field, so the chatroom listener sees this value
                        // too after this callback.
                        key = dataSnapshot.getKey();

                        try {

                            if (!key.equals("Welcome")) {
                                ChatModel chatModel = null;
                                StatusModel statusModel = null;
                                if (key.contains("status")) {
                                    statusModel = dataSnapshot.getValue(StatusModel.class);
                                    // Passing the reference makes processStatusMessage prefix the
                                    // table with "b" and delete the ack from near_chatroom.
                                    processStatusMessage(statusModel, CHAT_REFERENCE);
                                } else {
                                    chatModel = dataSnapshot.getValue(ChatModel.class);
                                    saveNearMessageToDb(chatModel);
                                    Log.d(TAG, "onChildAdded: " + chatModel.getMessage() + "::chatModel.getId()::" + chatModel.getId());

                                }
                            }

                        } catch (Exception e) {
                            // Failures are logged only; an unprocessed child stays in Firebase and
                            // comes back on the next attach.
                            Log.d(TAG, "onChildAdded: Exception " + e);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Near-chat counterpart of saveMessageToDb: "b"-prefixed table, near quick-chat list and near
     * unread counter; the name comes only from the sender's profile.
     */
    void saveNearMessageToDb(final ChatModel chatModel) {

        reciever = chatModel.getUserModel().getEmail();
        reciever = reciever.split("@")[0];
        recieverName = reciever;
        // Example: "12345@host" gives table "b12345".
        reciever = 'b' + recieverName;

        Log.d(TAG, "saveNearMessageToDb: -1 " + reciever);

        if (chatModel.getFileModel() != null) {

            FileDownloadAndSave fileDownloadAndSave = new FileDownloadAndSave(chatModel,"near_chatroom",reciever,recieverName);
            fileDownloadAndSave.execute("");

        } else {

            db.checkWhetherTablePresentOrNot(reciever);


            Boolean result = addMessageToChatTable(chatModel, reciever);
            Log.d(TAG, "saveNearMessageToDb: result1:: " + result);
            // The message is removed from near_chatroom whether or not the insert succeeded.
            if (!result) {
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"near_chatroom");

                Log.d(TAG, "saveNearMessageToDb: result2:: " + result);
            } else {
                Log.d(TAG, "saveNearMessageToDb: result3:: " + result);
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"near_chatroom");
            }


            final QuickChat quickChat = new QuickChat();
            Log.d(TAG, "saveNearMessageToDb: - 2 \nmessage::" + chatModel.getMessage() + "\n messageId::" + chatModel.getId());

            quickChat.setUnique_userID(chatModel.getId());
            quickChat.setNumber(recieverName);
            quickChat.setIs_schedule(false);
            Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
            quickChat.setTime1(Config.timeForQuickChat1());
            // Unlike the chatroom path, the contact table is not consulted; a null sender name
            // leaves the quick-chat name unset.
            String nearMeName = chatModel.getUserModel().getName();
            Log.d(TAG, "saveNearMessageToDb: nearMeName-- "+nearMeName);
            if (nearMeName != null) {
                quickChat.setName(nearMeName);

            }
            // Posted to the main looper, so the near quick-chat write and counter refresh run
            // after this callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.updateNearQuickChat(quickChat);
                    countOfUnreadMsgsFromNearChat();
                }
            });
        }

    }


    // **********************************************************************************************************
    // STATUS of a User ONLINE/OFFLINE
    // **********************************************************************************************************
    public void handleStatusInfo() {

        // Presence tracking: on each connect the device marks itself connected and stamps
        // lastOnline, and registers server-side writes that run when the connection is lost.
        final FirebaseDatabase database = FirebaseDatabase.getInstance();

        // A single Boolean at users/<myPhone>/connections; it is not a list, so several devices
        // share the one value.
        final DatabaseReference myConnectionsRef = database.getReference("users/" + db.getMyPhNUmber() + "/connections");
// stores the timestamp of my last disconnect (the last time I was seen online)
        lastOnlineRef = database.getReference("users/" + db.getMyPhNUmber() + "/lastOnline");

// Listens for the connection state
        final DatabaseReference connectedRef = database.getReference(".info/connected");
        // This listener fires on every change of ".info/connected", so the connect branch,
        // including the pending resend, runs on each reconnect.
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Both this field and AlipApplication's flag hold the latest state; the last-seen
                // callback and onResume read the field.
                connected = snapshot.getValue(Boolean.class);
                AlipApplication.setIsConnected(connected);
                if (connected) {
// Add this device to my connections list
                    myConnectionsRef.setValue(Boolean.TRUE);
// When I disconnect, mark this device as disconnected
                    myConnectionsRef.onDisconnect().setValue(Boolean.FALSE);
// When I disconnect, update the last time I was seen online
                    lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                    // The onDisconnect hooks are registered before the immediate write, so the
                    // server will stamp lastOnline and set connections false even if the link
                    // drops right after.
                    lastOnlineRef.setValue(ServerValue.TIMESTAMP);

                    // Starts the database's last-seen timer, whose expiry callback writes the
                    // timestamp again while connected.
                    db.startLastSeenTimer();

                    //***********************************************************
                    // Processing pending messages on network state change CONNECTED
//**********************************************************************
                    if (db.readPendingMessages() != 0) {
                        ArrayList<PendingModel> arrayList = db.getAllPendingMsgs();
                        for (int i = 0;i<arrayList.size(); i++) {
                            Log.d(TAG, "onCreate: size 2 :: "+" "+arrayList.size());
                            if (arrayList.get(i).getStatus() == 8 ) {
                                Log.d(TAG, "Pending 2: processing Pending ***********");
                                String tableName = arrayList.get(i).getTableName();
                                String chatId = arrayList.get(i).getChatId();
                                ChatModel chatModel = db.readMessageFromTable(tableName, chatId);
                                // The table name without its prefix rebuilds the user key:
                                // "a12345" gives "12345@" followed by Config.serviceName.
                                UserModel sender = db.getUserModelFromUserTable(tableName.substring((1)) + "@" + Config.serviceName);
                                // Status and pending row change before the push is sent, so a
                                // failed push is not retried from this table.
                                db.setStatus(tableName, chatId, "1");

                                db.deletePendingMessageFromTable(tableName,chatId);

                                if (sender != null) {
                                    // The push title and username are the table's prefix letter
                                    // joined to the signed-in email, e.g. "a" + my email.
                                    sendPushNotificationToReceiver(tableName.substring(0, 1) + FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                                            chatModel.getMessage(),
                                            FirebaseAuth.getInstance().getCurrentUser().getUid(),
                                            FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString(),
                                            myFirebaseToken,
                                            sender.getFirebaseToken());
                                    // Pauses one second after each push sent; the pause runs
                                    // inside this callback, so a list of n such rows holds it for
                                    // about n seconds.
                                    SystemClock.sleep(1000);
                                }
                            }

                        }
                    }


                } else {
                    // On disconnect, the same pending reset as onCreate runs: status 0 rows get
                    // file status 0 and status 4 rows get file status 3.
                    Log.d(TAG, "handleStatusInfo() - onDataChange: Not Connected");


                    if(db != null) {
                        if (db.readPendingMessages() != 0) {
                            ArrayList<PendingModel> arrayList = db.getAllPendingMsgs();
                            for (int i = 0; i < arrayList.size(); i++) {
                                Log.d(TAG, "onCreate: size 1 :: " + " " + arrayList.size());
                                if (arrayList.get(i).getStatus() == 0) {
                                    Log.d(TAG, "onCreate: download- " + arrayList.get(i).getStatus());
                                    db.updateFileStatus(arrayList.get(i).getTableName(), 0, arrayList.get(i).getChatId());
                                } else if (arrayList.get(i).getStatus() == 4) {
                                    Log.d(TAG, "onCreate: upload- " + arrayList.get(i).getStatus());
                                    db.updateFileStatus(arrayList.get(i).getTableName(), 3, arrayList.get(i).getChatId());
                                }
                            }
                        }
                    }

                }
            }

            // Builds one FCM notification from the given fields and sends it; the sender token
            // goes into firebaseToken and the receiver token into receiverFirebaseToken.
            private void sendPushNotificationToReceiver(String username, String message, String uid, String photoUrl, String SenderFirebaseToken, String ReceiverFirebaseToken) {
                FcmNotificationBuilder.initialize()
                        .title(username)
                        .message(message)
                        .username(username)
                        .uid(uid)
                        .photoUrl(photoUrl)
                        .firebaseToken(SenderFirebaseToken)
                        .receiverFirebaseToken(ReceiverFirebaseToken)
                        .send();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled listener stops presence updates for this activity; it is only
                // logged.
                Log.d(TAG, "handleStatusInfo() - onDataChange: Listener was cancelled");
            }
        });
    }

    // Admin section
//******************************************************************************************************************
    public void getAdminChatMessageFromFirebaseUser(String myPhone) {
        // Listens to admin_chatroom/<myPhone>; unlike the other two channels, every child is
        // parsed as a ChatModel with no "Welcome" or status filtering.
        final String CHAT_REFERENCE = "admin_chatroom";
        FirebaseDatabase.getInstance()
                .getReference()
                .child(CHAT_REFERENCE)
                .child(myPhone)
                .addChildEventListener(new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        try {
                            ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                            Log.d(TAG, "onChildAdded:1 " + chatModel.getMessage());
                            saveAdminMessageToDb(chatModel);

                            Log.d(TAG, "onChildAdded:2 " + chatModel.getMessage());

                        } catch (Exception e) {
                            // Children that do not parse as ChatModel, or that fail later, are
                            // logged and stay in Firebase.
                            Log.d(TAG, "onChildAdded: Exception Expected ===" + e);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Stores an admin-channel message. When the setting under the key used in onCreate is "true",
     * each message goes to a "c"-prefixed table for its sender; otherwise only a message whose
     * sender matches this device's own number is stored, in the "c<myPhone>_admin" table.
     */
    void saveAdminMessageToDb(final ChatModel chatModel) {
        Log.d(TAG, "saveAdminMessageToDb:1 " + chatModel);
        ClientModel clientModel = chatModel.getClientModel();

        // Without a client model, reciever and recieverName are not reset and keep whatever the
        // previous message left in them.
        if (clientModel != null) {

            // Example: "12345@host" gives recieverName "12345" and table "c12345".
            reciever = chatModel.getUserModel().getEmail();
            reciever = reciever.split("@")[0];
            recieverName = reciever;

            reciever = 'c' + recieverName;
        }

        Log.d(TAG, "saveAdminMessageToDb: -3 " + reciever);


    if ((db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")).equals("true")) {

        Boolean result = false;

        // For a file message, result stays false, so the delete below runs at once, before the
        // download ends; onPostExecute then issues the same delete again.
        if (chatModel.getFileModel() != null) {

            FileDownloadAndSave fileDownloadAndSave = new FileDownloadAndSave(chatModel,"admin_chatroom",reciever,recieverName);
            fileDownloadAndSave.execute("");

        } else {
            db.checkWhetherTablePresentOrNot(reciever);
            Log.d(TAG, "saveAdminMessageToDb:reciever " + reciever);
            result = addMessageToChatTable(chatModel, reciever);

        }

        Log.d(TAG, "saveAdminMessageToDb: result1:: " + result);
        // The admin message is removed from Firebase whether or not it was stored.
        if (!result) {
            deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"admin_chatroom");


            Log.d(TAG, "saveAdminMessageToDb: result2:: " + result);
        } else {
            Log.d(TAG, "saveAdminMessageToDb: result3:: " + result);
            deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"admin_chatroom");
        }


        Log.d(TAG, "saveAdminMessageToDb:quickChat " + "::" + reciever + "::recieverName::" + recieverName);
        final QuickChat quickChat = new QuickChat();

        quickChat.setUnique_userID(chatModel.getId());
        quickChat.setNumber(recieverName);
        quickChat.setIs_schedule(false);
        quickChat.setTime1(Config.timeForQuickChat1());

        // Display name: the contact name when one is stored, otherwise the number and the sender's
        // name on two lines.
        if (db.checkWhetherNumberInContactTableOrNot(recieverName)) {
            if (db.readNameFromContactTable(recieverName) != null) {
                quickChat.setName(db.readNameFromContactTable(recieverName));
            }
            else {
                quickChat.setName(recieverName + "\n" + chatModel.getUserModel().getName());
            }
        }else {
            quickChat.setName(recieverName + "\n" + chatModel.getUserModel().getName());
        }

        // On the main looper the admin quick chat is updated and the launcher badge set to the
        // app-wide unread count; badge failures are logged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.updateAdminQuickChat(quickChat);
                try {
                    ShortcutBadger.applyCountOrThrow(AlipTabsActivity.this, db.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e) {
                    Log.d(TAG, "doInBackground: " + e);
                }
            }
        });

    } else {

        // Example: myPhone "12345" and reciever "c12345" give equal strings "c12345_admin"; any
        // other sender matches nothing and the message is neither stored nor deleted.
        String tempAdmin = reciever + "_admin";
        String tempAdmin2 = 'c' + db.getMyPhNUmber() + "_admin";
        Log.d(TAG, "saveAdminMessageToDb: tempAdmin::" + tempAdmin + "\n tempAdmin2::" + tempAdmin2);
        if (tempAdmin2.equals(tempAdmin)) {
            Boolean result = false;

            if (chatModel.getFileModel() != null) {
                reciever = null;
                // The table becomes "c" + myPhone + "_admin", e.g. "c12345_admin", which
                // FileDownloadAndSave checks for first.
                recieverName = db.getMyPhNUmber() + "_admin";

                reciever = 'c' + recieverName;
                Log.d(TAG, "saveAdminMessageToDb:temp " + reciever);

                FileDownloadAndSave fileDownloadAndSave = new FileDownloadAndSave(chatModel,"admin_chatroom",reciever,recieverName);
                fileDownloadAndSave.execute("");


            } else {
                reciever = null;
                recieverName = db.getMyPhNUmber() + "_admin";

                reciever = 'c' + recieverName;
                db.checkWhetherTablePresentOrNot(reciever);

                // This path updates no quick-chat entry and no badge; it only stores and deletes.
                result = addMessageToChatTable(chatModel, reciever);

            }

            Log.d(TAG, "saveAdminMessageToDb: result1:: " + result);
            if (!result) {
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"admin_chatroom");

                Log.d(TAG, "saveAdminMessageToDb: result2:: " + result);
            } else {
                Log.d(TAG, "saveAdminMessageToDb: result3:: " + result);
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(),"admin_chatroom");
            }

        }

    }

    }

    // To delete the status messages after processing
    void deleteStatusMessages(String receiver, String id, String CHAT_REFERENCE) {
        // Deletes the ack whose key equals id, e.g. "status42", from <reference>/<receiver>; the
        // query is read once and each match is removed.
        Log.d(TAG, "deleteMessages: " + receiver + "\n" + id);
        // orderByKey with equalTo matches at most one child, since keys are unique under a node.
        FirebaseDatabase.getInstance().getReference().child(CHAT_REFERENCE).child(receiver).orderByKey().equalTo(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            child.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A cancelled read only logs, so the ack stays in Firebase and is
                        // processed again on the next attach.
                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }

    // To delete the messages once they are read into the DB
    void deleteMessages(String receiver, String id, String CHAT_REFERENCE) {
        // Deletes every message under <reference>/<receiver> whose timeStamp child equals id; two
        // messages with the same timeStamp value are both removed.
        Log.d(TAG, "deleteMessages: " + receiver + "\n" + id);
        // The value compared is the text from getTimeStamp, so a match needs the stored timeStamp
        // to compare equal to that value.
        FirebaseDatabase.getInstance().getReference().child(CHAT_REFERENCE).child(receiver).orderByChild("timeStamp").equalTo(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            child.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }

    //******************************************************************************************************************
    // Adds a received message to its chat table and sends the delivery ack
    //******************************************************************************************************************

    private Boolean addMessageToChatTable(ChatModel chatModel, String reciever) {
         // Writes the shared result field, so callers that read the field after this call see this
         // outcome.
         result = db.addMessageIntoChatTable(chatModel, reciever,false);

        if (result) {

            // Any table name containing "c" gets no delivery ack; admin tables start with "c", and
            // plain numbers contain no letters.
            if (reciever.contains("c")) {
                // No delivery ack is sent for admin chats
                Log.d(TAG, " sendStatusMessagae: "+ null);
            } else {

                // While a chat screen is open, the ack is skipped when the sender email contains
                // Config.alteredReceiverContact minus its first character: "a12345" gives "12345",
                // so a sender "12345@host" gets no "3" ack here.
                if (AlipApplication.isChatActivityOpen()) {
                    String toString = Config.alteredReceiverContact.substring(1);

                    if (!(chatModel.getUserModel().getEmail().contains(toString))) {
                        sendStatusMessagae(chatModel, reciever, "3");
                    }
                } else {
                    sendStatusMessagae(chatModel, reciever, "3");
                }

            }
        }

        // Null if the database call returned null; callers test it with ! or if, which then
        // throws.
        return result;

    }


    private void sendStatusMessagae(ChatModel chatModel, String table, String status) {
        // Maps a local table name back to a Firebase channel and number, then writes an ack with
        // this user's email, the message id and the given status.
        Log.d(TAG, "sendStatusMessagae:table:: " + table);
        StatusModel statusModel = new StatusModel();
        statusModel.setEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        statusModel.setMessageId(chatModel.getId());
        statusModel.setStatus(status);
        String receiver, reference = "";
        reference = "";
        Log.d(TAG, "sendStatusMessagae: receiver table::" + table);
        // The "_admin" test must come first: "c12345_admin" also contains "a" (in "admin") and
        // would otherwise be sent to chatroom.
        if (table.contains("_admin")) {
            reference = "admin_chatroom";
            // "c12345_admin" loses every "c" and then "_admin", giving "12345"; replace removes
            // all matches, which is safe only while the number part holds no letters.
            receiver = table.replace("c", "");
            receiver = receiver.replace("_admin", "");

            Log.d(TAG, "sendStatusMessagae1: receiver::chatReference::" + receiver + "::admin_chatroom");
        } else if (table.contains("a")) {
            reference = "chatroom";
            // "a12345" gives "12345" under chatroom.
            receiver = table.replace("a", "");
            Log.d(TAG, "sendStatusMessagaeToFireBase: receiver(true)::" + receiver);
        } else if (table.contains("b")) {
            reference = "near_chatroom";
            receiver = table.replace("b", "");
            Log.d(TAG, "sendStatusMessagaeToFireBase: receiver(true)::" + receiver);
        } else if (table.contains("c")) {
            reference = "admin_chatroom";
            receiver = table.replace("c", "");
            Log.d(TAG, "sendStatusMessagaeToFireBase: receiver(true)::" + receiver);
        } else {
            // An unprefixed table keeps its name as the receiver and the reference stays empty.
            receiver = table;
        }
        sendStatusMessagaeToFireBase(statusModel, reference, receiver);

    }


    private void sendStatusMessagaeToFireBase(StatusModel statusModel, final String reference, final String receiver) {
        Log.d(TAG, "sendStatusMessagaeToFireBase: Receiver ::" + receiver);
        // One read of the whole reference node, after which the ack is written; the read's data is
        // not used.
        final DatabaseReference dbPath = FirebaseDatabase.getInstance().getReference();
        dbPath.child(reference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "sendStatusMessagaeToFireBase:1 " + receiver);
                // Written at <reference>/<receiver>/status<messageId>, e.g.
                // chatroom/12345/status42, the key processStatusMessage on the other side reads
                // and deletes.
                dbPath.child(reference).child(receiver).child(String.valueOf("status" + statusModel.getMessageId())).setValue(statusModel);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // If the read is cancelled, no ack is written.
                Log.d(TAG, "onDataChange onCancelled: tableName::" + receiver + "Id::" + statusModel.getMessageId());
            }
        });
    }

//******************************************************************************************************************
//FIREBASE CODE ENDS HERE
//******************************************************************************************************************

    public void showNotificationOnMessageReceived(String title, String message) {
        // The name shown is the contact name if the table exists and has one, otherwise the title
        // with every "a" removed; if the table is missing the title is null.
        String name = null;
        if (db.checkWhetherTablePresentOrNot(title)) {
            if (db.readNameFromContactTable(title) != null) {
                name = db.readNameFromContactTable(title);
            }
            else {
                // Example: "a12345" becomes "12345".
                name = title.replace("a","");
            }
            Log.i(TAG, "onMessageReceived: name-- " + name);
        }
        // No notification while a chat screen is open.
        if (!AlipApplication.isChatActivityOpen()) {
            sendNotificationNormal(name, message);
        }

    }

    private void sendNotificationNormal(String title, String message) {

        // setFlags replaces the flags set by addFlags just before, so the intent carries only
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, AlipTabsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_ONE_SHOT: the PendingIntent can be sent once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.emoji_00a9)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 means each chatroom notification replaces the previous one; the near, admin and
        // client notifications use ids 1, 2 and 3, so the four kinds never replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Near-chat variant: every "b" is removed from the title for the fallback name, and tapping
     * opens NearByContactsHistory.
     */
    public void showNotificationOnMessageReceivedNearBy(String title, String message) {
        String name = null;
        if (db.checkWhetherTablePresentOrNot(title)) {
            if (db.readNameFromContactTable(title) != null) {
                name = db.readNameFromContactTable(title);
            }
            else {
                // Example: "b12345" becomes "12345".
                name = title.replace("b","");
            }
            Log.i(TAG, "onMessageReceived: name-- " + name);
        }
        if (!AlipApplication.isChatActivityOpen()) {
            sendNotificationNearBy(name, message);
        }

    }

    private void sendNotificationNearBy(String title, String message) {

        Intent intent = new Intent(this, NearByContactsHistory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.emoji_00a9)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 keeps near-chat notifications separate from the other kinds.
        notificationManager.notify(1, notificationBuilder.build());
    }



    /**
     * Admin variant: every "c" is removed from the title for the fallback name, and tapping opens
     * AdminChatHistory.
     */
    public void showNotificationOnMessageReceivedAdmin(String title, String message) {
        String name = null;
        if (db.checkWhetherTablePresentOrNot(title)) {
            if (db.readNameFromContactTable(title) != null) {
                name = db.readNameFromContactTable(title);
            }
            else {
                // Example: "c12345" becomes "12345".
                name = title.replace("c","");
            }
            Log.i(TAG, "onMessageReceived: name-- " + name);
        }
        if (!AlipApplication.isChatActivityOpen()) {
            sendNotificationAdmin(name, message);
        }

    }

    private void sendNotificationAdmin(String title, String message) {

        Intent intent = new Intent(this, AdminChatHistory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.emoji_00a9)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 2 keeps admin notifications separate.
        notificationManager.notify(2, notificationBuilder.build());
    }

    public void showNotificationOnMessageReceivedClient(String title, String message) {
// The title is always shown as Admin
        if (!AlipApplication.isChatActivityOpen()) {
            sendNotificationClient("Admin", message);
        }

    }

    private void sendNotificationClient(String title, String message) {

        Intent intent = new Intent(this, AlipTabsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same request code 0 as the other notifications; tapping opens this activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.emoji_00a9)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 3 keeps client notifications separate.
        notificationManager.notify(3, notificationBuilder.build());

    }



    // To get the user / my profile image and Name.
    void updateMyProfileAndName() {
        // The stored picture is shown only when present; with none the header keeps its previous
        // image.
        profileBitmap = db.getMyProfilePic();
        if (profileBitmap != null) {
            myProfileImg.setImageBitmap(profileBitmap);
        }
        // The header name is the stored setting value under this key.
        myName.setText(db.getSettingValue("04625e69-dbcf-4765-bfe7-7d9f0e2970b1"));
    }


    // retriveVideoFrameFromVideo() Method is used to get the image/thumbnail of a video
    public Bitmap retriveVideoFrameFromVideo(String videoPath) {
        // Returns null when the path cannot be read or no frame is found; the retriever is
        // released in every case.
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // On ICE_CREAM_SANDWICH and later the overload with an empty header map is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            // getFrameAtTime with no argument lets the retriever choose a representative frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            Log.d(TAG, "retriveVideoFrameFromVideo: " + e);
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    Log.d(TAG, "retriveVideoFrameFromVideo: " + e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Shows the interstitial only once it has loaded; a call before that does nothing.
     */
    public void displayInterstitial() {
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 1 belongs to the complaint flow and 7 to the suggestion flow; other codes
        // go to the superclass.
        if (requestCode == 1) {
            // Received permission result for the location permission (post complaint).
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // On grant, a short snackbar is shown and the form opens at once.
                Snackbar.make(viewPager, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent(AlipTabsActivity.this, ClientPostComplaintForm.class);
                startActivity(intent);
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                // On denial, only a snackbar appears and no form opens.
                Snackbar.make(viewPager, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == 7) {
            // Received permission result for the location permission (post suggestion).
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(viewPager, R.string.permission_location_rationale,
                        Snackbar.LENGTH_SHORT)
                        .show();

                Intent intent = new Intent(AlipTabsActivity.this, PostSuggestionForm.class);
                startActivity(intent);
            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(viewPager, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True when either the GPS or the network location provider is enabled; only both off gives
     * false.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        gps_enabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps_enabled || network_enabled)
            return true;
        else
            return false;
    }

    /**
     * Reuses a running instance: 6 moves to tab 1, 11 to tab 2, and any other value leaves the
     * current page; getIntent keeps returning the old intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        m_NewsNotifi_Id = intent.getIntExtra("NEWS_NOTIFI_ID", 0);
        Log.d(TAG, "onNewIntent: m_NewsNotifi_Id-- " + m_NewsNotifi_Id);
        if (m_NewsNotifi_Id == 6) {
            viewPager.setCurrentItem(1);
        } else if (m_NewsNotifi_Id == 11) {
            viewPager.setCurrentItem(2);
        }
        super.onNewIntent(intent);
    }

    /**
     * With a signed-in user, re-authenticates with the stored password; without one, shows the
     * number verification dialog, which here can be dismissed by tapping outside.
     */
    private void fcmReAuthentication() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Log.d(TAG, "ReAuthenticate Start");

            // db.getMyPassword supplies the password; reAuthenticate handles the result
            // asynchronously.
            reAuthenticate(FirebaseAuth.getInstance().getCurrentUser().getEmail(), db.getMyPassword());
        } else {
            Log.d(TAG, "ReAuthenticate No Need to Start");
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AlipTabsActivity.this);
                builder.setMessage("Registered In Another Mobile. Verify Your Number To Continue. Verify Your Number?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                Intent moveToMain = new Intent(AlipTabsActivity.this, MainActivity.class);
                                moveToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(moveToMain);
                                finish();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });

                final android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Downloads the preview bytes of a file message off the main thread, then on the main thread
     * stores the message, adds a pending row and updates the matching quick-chat list by table
     * prefix.
     */
    private class FileDownloadAndSave extends AsyncTask<String, Void, Bitmap> {

        /**
         * Filled by the background download; only the blur bytes are set on the file model.
         */
        byte[] receivedBlurBytes;
        byte[] receivedActuvalBytes;
        String CHAT_REFERENCE;
        /**
         * Copies of the table name and number taken at construction, so later messages that
         * overwrite the outer fields do not change this task.
         */
        String mReceiver;
        String mReceiverName;
        ChatModel mchatModel;

        public FileDownloadAndSave(ChatModel chatModel,String CHAT_REFERENCE, String receiver, String receiverName) {
            this.mchatModel = chatModel;
            this.CHAT_REFERENCE = CHAT_REFERENCE;
            mReceiver = receiver;
            mReceiverName = receiverName;
        }

        /**
         * The URL arguments are not read; the file model supplies the URLs, and null is returned,
         * so onPostExecute gets no bitmap.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            downloadImagesToSdCard();

            return null;
        }

        /**
         * Fetches bytes only; nothing is written to storage here, and failures leave the model as
         * received.
         */
        private void downloadImagesToSdCard() {
            // Downloads the blur (or actual) image bytes into the file model
            try {
                FileModel fileModel = mchatModel.getFileModel();
                receivedBlurUrl = fileModel.getBlurUrl();
                receivedActualUrl = fileModel.getActualUrl();

                mchatModel.getFileModel().setActualUrl(receivedActualUrl);

                // For "img", the blur URL is fetched when present and the actual URL only when
                // there is no blur URL.
                if (mchatModel.getFileModel().getType().equals("img")) {
                    mchatModel.getFileModel().setType("img");
                    if (receivedBlurUrl != null) {
                        receivedBlurBytes = Common.getByteArrayFromURL(receivedBlurUrl);
                        Log.d(TAG, "downloadImagesToSdCard: receivedBlurBytes::" + receivedBlurBytes);

                    } else {
                        receivedActuvalBytes = Common.getByteArrayFromURL(receivedActualUrl);
                        Log.d(TAG, "downloadImagesToSdCard: receivedActuvalBytes::" + receivedActuvalBytes);
                    }
                    // Only blur bytes are set on the model; without a blur URL the image gets no
                    // blur image here.
                    if (receivedBlurBytes != null) {
                        mchatModel.getFileModel().setBlurImage(receivedBlurBytes);
                    }
                } else {
                    // Any type other than "img" is rewritten to "video", which then gets a blur
                    // image only when a blur URL exists and its download returns bytes.
                    mchatModel.getFileModel().setType("video");
                    Log.d(TAG, "run: video bitmap -- " + receivedActualUrl + "\n" + receivedBlurUrl);

                    if (receivedBlurUrl != null) {
                        receivedBlurBytes = Common.getByteArrayFromURL(receivedBlurUrl);
                        Log.d(TAG, "run: receivedBlurBytes--video-- " + receivedBlurBytes);
                        if (receivedBlurBytes != null) {
                            mchatModel.getFileModel().setBlurImage(receivedBlurBytes);
                        }
                    }
                }

            } catch (Exception e) {
                // A failed download is logged and onPostExecute still stores the message with
                // whatever the model holds.
                Log.d(TAG, "doInBackground: " + e);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The pending row keeps the table, message id and the file status carried by the
            // incoming model.
            PendingModel pendingModel = new PendingModel();
            pendingModel.setTableName(mReceiver);
            pendingModel.setChatId(mchatModel.getId());
            pendingModel.setStatus(mchatModel.getFileModel().getFileStatus());

            String tempAdmin = mReceiver;
            String tempAdmin2 = 'c' + db.getMyPhNUmber() + "_admin";

            // The own-admin table "c<myPhone>_admin" is tested first; in this branch the message
            // is stored and deleted but no quick chat is updated.
            if(tempAdmin2.equals(tempAdmin)) {

                db.checkWhetherTablePresentOrNot(mReceiver);
                Boolean result = addMessageToChatTable(mchatModel, mReceiver);
                Log.d(TAG, "onPostExecute" + " saveMessageToDb: result1:: " + result);
                // The pending row is added after the insert, whatever its outcome.
                db.addMessageInToPendingTable(pendingModel);

                if (!result) {
                    deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                    Log.d(TAG, "saveMessageToDb: result2:: " + result);
                } else {
                    Log.d(TAG, "saveMessageToDb: result3:: " + result);
                    deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                }

            }else {

                // The table prefix picks the branch: with number "12345", "a12345" is chatroom,
                // "b12345" is near chat and "c12345" is admin; a table matching none of them is
                // neither stored nor deleted.
                String receiver = 'a' + mReceiverName;
                String receiver1 = 'b' + mReceiverName;
                String receiver2 = 'c' + mReceiverName;

                if (receiver.equals(mReceiver)) {

                    db.checkWhetherTablePresentOrNot(mReceiver);
                    result = addMessageToChatTable(mchatModel, mReceiver);
                    Log.d(TAG, "saveMessageToDb: result1:: " + result);

                    db.addMessageInToPendingTable(pendingModel);

                    if (!result) {
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                        Log.d(TAG, "saveMessageToDb: result2:: " + result);
                    } else {
                        Log.d(TAG, "saveMessageToDb: result3:: " + result);
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                    }

                    Log.d(TAG, "onPostExecute: 2");

                    final QuickChat quickChat = new QuickChat();
                    Log.d(TAG, "saveMessageToDb: - 2 \nmessage::" + mchatModel.getMessage() + "\n messageId::" + mchatModel.getId());

                    quickChat.setUnique_userID(mchatModel.getId());
                    quickChat.setNumber(mReceiverName);
                    quickChat.setIs_schedule(false);
                    Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                    quickChat.setTime1(Config.timeForQuickChat1());

                    // Chatroom name rule: the contact name when stored, otherwise the number and
                    // the sender's name on two lines.
                    if (db.checkWhetherNumberInContactTableOrNot(mReceiverName)) {
                        if (db.readNameFromContactTable(mReceiverName) != null) {
                            quickChat.setName(db.readNameFromContactTable(mReceiverName));
                        }
                        else {
                            quickChat.setName(mReceiverName + "\n" + mchatModel.getUserModel().getName());
                        }
                    }else {
                        quickChat.setName(mReceiverName + "\n" + mchatModel.getUserModel().getName());
                    }

                    // Posted so the quick-chat update and counter refresh run after onPostExecute
                    // returns.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            db.updateQuickChat(quickChat);
                            countOfUnreadMsg();
                        }
                    });


                } else if (receiver1.equals(mReceiver)) {

                    db.checkWhetherTablePresentOrNot(mReceiver);

                    result = addMessageToChatTable(mchatModel, mReceiver);
                    Log.d(TAG, "saveMessageToDb: result1:: " + result);

                    db.addMessageInToPendingTable(pendingModel);

                    if (!result) {
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                        Log.d(TAG, "saveMessageToDb: result2:: " + result);
                    } else {
                        Log.d(TAG, "saveMessageToDb: result3:: " + result);
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                    }

                    Log.d(TAG, "onPostExecute: 2");

                    final QuickChat quickChat = new QuickChat();
                    Log.d(TAG, "saveMessageToDb: - 2 \nmessage::" + mchatModel.getMessage() + "\n messageId::" + mchatModel.getId());

                    quickChat.setUnique_userID(mchatModel.getId());
                    quickChat.setNumber(mReceiverName);
                    quickChat.setIs_schedule(false);
                    Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                    quickChat.setTime1(Config.timeForQuickChat1());

                    // Near-chat names come only from the sender profile; null leaves the name
                    // unset.
                    String nearMeName = mchatModel.getUserModel().getName();
                    Log.i(TAG, "saveNearMessageToDb: nearMeName-- "+nearMeName);
                    if (nearMeName != null) {
                        quickChat.setName(nearMeName);

                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            db.updateNearQuickChat(quickChat);
                            countOfUnreadMsgsFromNearChat();
                        }
                    });

                } else if(receiver2.equals(mReceiver)){

                    // Admin branch: the fallback name uses the client model's name rather than the
                    // sender's.
                    Log.d(TAG, "onPostExecute: tempAdmin::" + receiver2 + "::receiver::" + mReceiver + "::rceviername::" + mReceiverName);

                    db.checkWhetherTablePresentOrNot(mReceiver);

                    result = addMessageToChatTable(mchatModel, mReceiver);
                    Log.d(TAG, "saveMessageToDb: result1:: " + result);

                    db.addMessageInToPendingTable(pendingModel);

                    if (!result) {
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                        Log.d(TAG, "saveMessageToDb: result2:: " + result);
                    } else {
                        Log.d(TAG, "saveMessageToDb: result3:: " + result);
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(),CHAT_REFERENCE);
                    }

                    Log.d(TAG, "onPostExecute: 2");

                    final QuickChat quickChat = new QuickChat();
                    Log.d(TAG, "saveMessageToDb: - 2 \nmessage::" + mchatModel.getMessage() + "\n messageId::" + mchatModel.getId());

                    quickChat.setUnique_userID(mchatModel.getId());
                    quickChat.setNumber(mReceiverName);
                    quickChat.setIs_schedule(false);
                    Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                    quickChat.setTime1(Config.timeForQuickChat1());

                    if (db.checkWhetherNumberInContactTableOrNot(mReceiverName)) {
                        if (db.readNameFromContactTable(mReceiverName) != null) {
                            quickChat.setName(db.readNameFromContactTable(mReceiverName));
                        }
                        else {
                            // getClientModel is dereferenced here, so a "c" table message without
                            // a client model throws in onPostExecute.
                            quickChat.setName(mReceiverName + "\n" + mchatModel.getClientModel().getName());
                        }
                    }else {
                        quickChat.setName(mReceiverName + "\n" + mchatModel.getClientModel().getName());
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the admin quick chat is updated; the badge is not refreshed in
                            // this branch.
                            db.updateAdminQuickChat(quickChat);
                        }
                    });


                }
                else {

                    // Table names that match no prefix are only logged; the pending row was built
                    // but not saved.
                    Log.d(TAG, "onPostExecute: client receivedpostClient");
                }

                }
            }
    }

    // Subscribe to the topics
    public void subscribeToTopics() {

        // Index 0 of the department list is skipped, and each department's villages come from
        // getVillages(k) with the "SelectVillage" entry removed.
        for (int k = 1; k < complaintFormConfig.getDepartmentList().size(); k++) {
            ArrayList<String> villageList = new ArrayList<String>(Arrays.asList(complaintFormConfig.getVillages(k)));
            villageList.remove("SelectVillage");
            for (String i2 : villageList) {
                Log.d(TAG, "subscribeToTopics: i2- " + i2);
                // Topic name is department plus village with spaces, hyphens and dots removed:
                // "Water Dept" and "St. John-Rd" give "/topics/WaterDeptStJohnRd".
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + (complaintFormConfig.getDepartmentList().get(k) + i2).replace(" ", "").replace("-", "").replace(".", ""));
            }

        }
        // Three fixed topics are subscribed regardless of the department lists.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + "suggestions");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + "complaintReply");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + "suggestionReply");
    }

    // Un-subscribe from the topics
    public void unSubscribeToTopics() {

    // Mirrors subscribeToTopics over the same departments and villages, starting at index 1.
    for (int k = 1; k < complaintFormConfig.getDepartmentList().size(); k++) {
        ArrayList<String> villageList = new ArrayList<String>(Arrays.asList(complaintFormConfig.getVillages(k)));
        villageList.remove("SelectVillage");
        for (String i2 : villageList) {
            Log.d(TAG, "subscribeToTopics: i2- " + i2);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + (complaintFormConfig.getDepartmentList().get(k) + i2).replace(" ", "").replace("-", "").replace(".", ""));
            // Also unsubscribes the "complaintReply" variant of each department-village topic,
            // e.g. "/topics/WaterDeptStJohnRdcomplaintReply".
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + (complaintFormConfig.getDepartmentList().get(k) + i2).replace(" ", "").replace("-", "").replace(".", "") + "complaintReply");
        }
    }
        // The three fixed topics are always unsubscribed at the end.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "suggestions");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "complaintReply");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "suggestionReply");
    }

}
