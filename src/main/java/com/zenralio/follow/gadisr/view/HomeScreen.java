/*
 * Runs the app's home activity, a bottom-navigation screen with five panels (chat, news, services,
 * social media, about) shown one at a time by switching their visibility, plus a side drawer and
 * tiles that open other activities. Alongside the UI it keeps live Realtime Database listeners on
 * the user's chatroom, near_chatroom and admin_chatroom nodes. Each incoming message is stored in
 * a local table named by a prefix letter (a, b or c) and a number, a status node is sent back, and
 * the processed server copy is deleted. onCreate sets things up in a fixed order: presence
 * tracking starts before the last-seen listener is attached, and remote values for the media and
 * about tiles are fetched into Config statics that the click handlers read later. The fields
 * reciever, recieverName and result are shared and overwritten by every message handler.
 */
package com.zenralio.follow.gadisr.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.FcmUtil;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.AdminGroupModel;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.ProfileModel;
import com.zenralio.follow.gadisr.model.StatusModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.news.Videos;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.suggestions.ListSuggestionsActivity;
import com.zenralio.follow.gadisr.suggestions.PostSuggestionForm;
import com.zenralio.follow.gadisr.updateversion.ForceUpdateChecker;
import com.zenralio.follow.gadisr.view.admin.GroupChatActivity;
import com.zenralio.follow.gadisr.view.tabsview.tabs.ChatTab;
import com.zenralio.follow.gadisr.view.tabsview.tabs.NearByContacts;
import com.zenralio.follow.gadisr.view.tabsview.tabs.NewsTab;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import java.util.Collections;

/**
 * The activity is both the drawer's item listener and the ForceUpdateChecker callback.
 * onNavigationItemSelected handles drawer items, and onUpdateNeeded receives the outcome of the
 * update check started at the end of onCreate.
 */
public class HomeScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ForceUpdateChecker.OnUpdateNeededListener {
    private static final String SHOWCASE_ID_0 = "0";
    private static final String SHOWCASE_ID_1 = "1";
    private static final String SHOWCASE_ID_2 = "2";
    private static final String SHOWCASE_ID_3 = "3";
    private static final String SHOWCASE_ID_4 = "4";
    String TAG = HomeScreen.class.getSimpleName();
    /**
     * Tiles and panel buttons wired up in onCreate. The about* and media* image views also get
     * remote images through Glide each time their bottom-navigation tab is chosen, so they show
     * layout defaults until that tab is opened.
     */
    ImageView myProfileImg, newsimage, videoimage,
            chatclass, newsclass, aboutclass, serviceclass, socialmediaclass,

    postcomplaintimage, listcomplaintimage, postsuggestationimage, listsuggestationimage,volunteerimage,donationimage,
    chatimage, nearmechatimage, group1Image, group2Image, news1image, video1image,
            media0_image, media1_image, media2_image, media3_image,
            about0, about1, about2, about3;

    /**
     * The name and profile image shown here live in the drawer header inflated in onCreate, not in
     * the activity layout, so they are found through the header view.
     */
    TextView myName;
    RelativeLayout chatscreen, newsscreen, servicesscreen, socialmediascreen, aboutscreen;

    /**
     * lv and spinner always point at the views of the most recently opened group-picker dialog.
     * Firebase callbacks registered for an earlier dialog write into whichever dialog these fields
     * point to when the callback runs.
     */
    ListView lv;
    /**
     * Both adapters are rebuilt on every data change from their listener instead of being updated
     * in place, so each refresh replaces the adapter on the list or spinner.
     */
    ArrayAdapter listAdapter, spinnerAdapter;
    /**
     * No code shown here assigns this dialog field.
     */
    AlertDialog ad;
    /**
     * Root of every group-picker query. For example, the district picker reads
     * profile_config/districts and then profile_config/districts/<selected key>.
     */
    DatabaseReference dbReference;
    Spinner spinner;
    /**
     * reciever holds a local table name (prefix letter plus number) and recieverName holds the
     * bare number taken from the sender's email. Every message handler overwrites both, which is
     * why FileDownloadAndSave copies them into its own fields when it is constructed.
     */
    String reciever, recieverName;
    /**
     * Holds only the latest listener returned by addValueEventListener in the pickers. Each new
     * registration replaces the reference, and the earlier listeners stay attached to their nodes.
     */
    ValueEventListener valueEventListener;
    Bitmap profileBitmap;
    /**
     * Set on a back press and cleared by a runnable posted 2000 ms later. A second press inside
     * that window reaches super.onBackPressed and finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    DataBaseController db = null;
    /**
     * Cached once in onCreate from the ...ce01 setting. The click handlers and Firebase callbacks
     * call db.getSettingValue again instead of using this field, so they see changes made after
     * onCreate.
     */
    String access = null;
    /**
     * Set to true only by startNearChat, when it asks for location permission instead of opening
     * NearByContacts.
     */
    Boolean checkLocationForNearMe = false;
    SettingsSetterGetter settingsSetterGetter;
    ProfileModel profileModel = new ProfileModel();
    /**
     * These flags are only ever set to false by the spinner handlers shown here.
     */
    Boolean isDistrictDeleted = false, isConstituencyDeleted = false, isMandalDeleted = false, isVillageDeleted = false;
    /**
     * fcmSpinnerItems holds the keys shown in a picker spinner. fcmList holds the group names
     * shown in the picker list, and the click, long-click and delete handlers index it by
     * position, so it must stay in the same order as listAdapter.
     */
    ArrayList<String> fcmSpinnerItems = new ArrayList<>(), fcmList = new ArrayList<>();
    /**
     * Stays null until handleStatusInfo assigns it. The last-seen callback checks for null before
     * writing.
     */
    DatabaseReference lastOnlineRef = null;
    /**
     * Latest value from the .info/connected listener. The last-seen callback reads it to decide
     * whether to write lastOnline directly.
     */
    private boolean connected = false;
    /**
     * The user's own messaging token, read from shared preferences. It is sent as the sender token
     * when pending messages are re-notified in handleStatusInfo.
     */
    public String myFirebaseToken = null;
    /**
     * key holds the last snapshot key seen by the chatroom and near_chatroom listeners. The two
     * URL fields are written by FileDownloadAndSave on its background thread and are shared by all
     * running downloads.
     */
    String key, receivedActualUrl = null, receivedBlurUrl = null;
    /**
     * Supplies the department list and per-department village arrays used to build the topic names
     * in subscribeToTopics and unSubscribeToTopics.
     */
    ComplaintFormConfig complaintFormConfig = new ComplaintFormConfig();
    DataBaseChangeListener dataBaseChangeListener = null;
    /**
     * Shared by addMessageToChatTable, which stores its return value here, and by the
     * onPostExecute branches that assign to it. A later message can overwrite it before it is read
     * again.
     */
    Boolean result;
    /**
     * Used by initAdRepeatCounts, initMedia and initAbout to fetch remote values through
     * callbacks.
     */
    FcmUtil fcmUtil = new FcmUtil();
    /**
     * Intent extra set by notifications. The value CHAT makes onCreate open ChatTab after the rest
     * of setup has run.
     */
    private String fromNotificationInfo = null;

    /**
     * Builds the UI, wires every tile, starts the Firebase listeners and presence tracking, and
     * fixes up leftover pending rows. It then re-authenticates, manages topic subscriptions,
     * fetches remote config and finally starts the force-update check. The database controller
     * must be obtained first because almost every later step reads settings or the user's number
     * from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        db = DataBaseController.getInstance(this);
        // Settings are looked up by fixed key strings. This key is also used by the services
        // tiles, the group pickers, topic subscription and admin message handling.
        access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The initial title matches the news tab, which is checked below and whose panel is the
        // default.
        this.setTitle("News");

        fromNotificationInfo = getIntent().getStringExtra("FROM_NOTIFICATIONS");
        // Read once here. If the stored token changes later, this activity keeps using the old
        // value.
        myFirebaseToken = new SharedPrefUtil(this).getString("firebaseToken");

        settingsSetterGetter = new SettingsSetterGetter(HomeScreen.this);
        dbReference = FirebaseDatabase.getInstance().getReference().child("profile_config");

        final BottomNavigationView navigation = findViewById(R.id.navigation);
        // Checked before the listener is attached so the bar opens on the news tab without running
        // the selection handler.
        navigation.getMenu().findItem(R.id.navigation_news).setChecked(true);

        chatclass = findViewById(R.id.id_chatclass);
        newsclass = findViewById(R.id.id_newsclass);
        aboutclass = findViewById(R.id.id_galleryclass);
        serviceclass = findViewById(R.id.id_serviceclass);
        socialmediaclass = findViewById(R.id.id_socialmedia);
        chatscreen = findViewById(R.id.id_chat_screen);
        newsscreen = findViewById(R.id.id_news_screen);
        servicesscreen = findViewById(R.id.id_service_screen);
        socialmediascreen = findViewById(R.id.id_socialmedia_screen);
        aboutscreen = findViewById(R.id.id_about_screen);
        chatimage = findViewById(R.id.id_chatimage);
        nearmechatimage = findViewById(R.id.id_nearme_chat_image);
        group1Image = findViewById(R.id.id_group1_chat_image);
        group2Image = findViewById(R.id.id_group2_chat_image);
        // Chat panel tiles: a direct chat list, an articles screen and two group chats. The level
        // of the two groups depends on Config.profileDetailsLevel (see startGroup1Chat and
        // startGroup2Chat).
        chatimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, ChatTab.class);
                startActivity(intent);
            }
        });
        // This tile opens Articles.
        nearmechatimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, Articles.class);
                startActivity(intent);
            }
        });
        group1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroup1Chat();
            }
        });
        group2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroup2Chat();
            }
        });
        // News panel tiles. The first pair opens ViralNews and ViralVideos, the second pair opens
        // NewsTab and Videos.
        newsimage = findViewById(R.id.id_newsimage);
        videoimage = findViewById(R.id.id_video_image);
        news1image = findViewById(R.id.id_news_1_image);
        video1image = findViewById(R.id.id_video_1_image);
        newsimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, ViralNews.class);
                startActivity(intent);
            }
        });
        videoimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, ViralVideos.class);
                startActivity(intent);

            }
        });
        news1image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, NewsTab.class);
                startActivity(intent);
            }
        });
        video1image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, Videos.class);
                startActivity(intent);

            }
        });
        // Services tiles. Which of these are visible is decided elsewhere: by
        // isContactAddedToGroup callbacks and by the services buttons, which read the ...ce01
        // setting.
        postcomplaintimage = findViewById(R.id.id_postcomplaint_image);
        listcomplaintimage = findViewById(R.id.id_listcomplaint_image);
        postsuggestationimage = findViewById(R.id.id_postSuggestion_image);
        listsuggestationimage = findViewById(R.id.id_listSuggestion_image);
        volunteerimage = findViewById(R.id.id_volunteer_image);
        donationimage = findViewById(R.id.id_donation_image);
        postsuggestationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSuggestion();
            }
        });
        listsuggestationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, ListSuggestionsActivity.class);
                startActivity(i);
            }
        });
        postcomplaintimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComplaint();
            }
        });
        listcomplaintimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, AdminChatHistory.class);
                startActivity(i);
            }
        });
        // The volunteer and donation tiles both open VolunteerProgramsActivity. REFERENCE tells it
        // which database path to read and TITLE sets the screen title.
        volunteerimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, VolunteerProgramsActivity.class);
                i.putExtra("REFERENCE","volunteers/programs");
                i.putExtra("TITLE","Volunteer Programs");
                startActivity(i);
            }
        });
        donationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeScreen.this, VolunteerProgramsActivity.class);
                i.putExtra("REFERENCE","donations/donations_list");
                i.putExtra("TITLE","Donations");
                startActivity(i);

            }
        });
        about0 = findViewById(R.id.id_about_0_image);
        about1 = findViewById(R.id.id_about_1_image);
        about2 = findViewById(R.id.id_about_2_image);
        about3 = findViewById(R.id.id_about_3_image);
        // About tiles pass two URLs from Config (aboutN and aboutN_eng) with LANGENABLED true. The
        // Config values are read when the tile is clicked, so values that initAbout fetches after
        // onCreate still apply.
        about0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);

                intent.putExtra("TITLE", Config.about0_title);
                intent.putExtra("URL1", Config.about0);
                intent.putExtra("URL2", Config.about0_eng);
                intent.putExtra("EXTBROWSER", "false");
                intent.putExtra("LANGENABLED", "true");
                startActivity(intent);
            }
        });
        about1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);

                intent.putExtra("TITLE", Config.about1_title);
                intent.putExtra("URL1", Config.about1);
                intent.putExtra("URL2", Config.about1_eng);
                intent.putExtra("EXTBROWSER", "false");
                intent.putExtra("LANGENABLED", "true");

                startActivity(intent);
            }
        });
        about2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);

                intent.putExtra("TITLE", Config.about2_title);
                intent.putExtra("URL1", Config.about2);
                intent.putExtra("URL2", Config.about2_eng);
                intent.putExtra("EXTBROWSER", "false");
                intent.putExtra("LANGENABLED", "true");

                startActivity(intent);
            }
        });
        about3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);

                intent.putExtra("TITLE", Config.about3_title);
                intent.putExtra("URL1", Config.about3);
                intent.putExtra("URL2", Config.about3_eng);
                intent.putExtra("EXTBROWSER", "false");
                intent.putExtra("LANGENABLED", "true");

                startActivity(intent);
            }
        });
        media0_image = findViewById(R.id.id_media0_image);
        media1_image = findViewById(R.id.id_media1_image);
        media2_image = findViewById(R.id.id_media2_image);
        media3_image = findViewById(R.id.id_media3_image);
        // Media tiles send the same URL as both URL1 and URL2 with LANGENABLED false. EXTBROWSER
        // comes from the remote value initMedia fetched, or from Config's own value if the fetch
        // has not returned or gave null.
        media0_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);
                intent.putExtra("TITLE", Config.media0_title);
                intent.putExtra("URL1", Config.media0);
                intent.putExtra("URL2", Config.media0);
                intent.putExtra("EXTBROWSER", Config.media0_extBrowser);
                intent.putExtra("LANGENABLED", "false");
                startActivity(intent);
            }
        });
        media1_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);

                intent.putExtra("TITLE", Config.media1_title);
                intent.putExtra("URL1", Config.media1);
                intent.putExtra("URL2", Config.media1);
                intent.putExtra("EXTBROWSER", Config.media1_extBrowser);
                intent.putExtra("LANGENABLED", "false");
                startActivity(intent);
            }
        });
        media2_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);

                intent.putExtra("TITLE", Config.media2_title);
                intent.putExtra("URL1", Config.media2);
                intent.putExtra("URL2", Config.media2);
                intent.putExtra("EXTBROWSER", Config.media2_extBrowser);
                intent.putExtra("LANGENABLED", "false");

                startActivity(intent);
            }
        });
        media3_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, LoadWebView.class);
                intent.putExtra("TITLE", Config.media3_title);
                intent.putExtra("URL1", Config.media3);
                intent.putExtra("URL2", Config.media3);
                intent.putExtra("EXTBROWSER", Config.media3_extBrowser);
                intent.putExtra("LANGENABLED", "false");

                startActivity(intent);
            }
        });

        // Each panel button makes its panel visible and hides the other four, the same switch the
        // bottom navigation performs.
        chatclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("News");
                chatscreen.setVisibility(View.VISIBLE);
                newsscreen.setVisibility(View.GONE);
                servicesscreen.setVisibility(View.GONE);
                socialmediascreen.setVisibility(View.GONE);
                aboutscreen.setVisibility(View.GONE);
            }
        });

        newsclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("News");
                chatscreen.setVisibility(View.GONE);
                newsscreen.setVisibility(View.VISIBLE);
                servicesscreen.setVisibility(View.GONE);
                socialmediascreen.setVisibility(View.GONE);
                aboutscreen.setVisibility(View.GONE);
            }
        });

        aboutclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("News");
                chatscreen.setVisibility(View.GONE);
                newsscreen.setVisibility(View.GONE);
                servicesscreen.setVisibility(View.GONE);
                socialmediascreen.setVisibility(View.GONE);
                aboutscreen.setVisibility(View.VISIBLE);
            }
        });

        // Unlike the other panel buttons, this one also decides which services tiles show. It
        // re-reads the ...ce01 setting on every click, and a missing setting would throw on
        // equals.
        serviceclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("News");
                chatscreen.setVisibility(View.GONE);
                newsscreen.setVisibility(View.GONE);
                servicesscreen.setVisibility(View.VISIBLE);
                socialmediascreen.setVisibility(View.GONE);
                aboutscreen.setVisibility(View.GONE);
                // A value of "true" shows the list tiles and hides the post tiles; any other value
                // does the reverse. Volunteer and donation tiles are visible in both cases.
                if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")){
                    listcomplaintimage.setVisibility(View.VISIBLE);
                    listsuggestationimage.setVisibility(View.VISIBLE);
                    postsuggestationimage.setVisibility(View.GONE);
                    postcomplaintimage.setVisibility(View.GONE);
                    volunteerimage.setVisibility(View.VISIBLE);
                    donationimage.setVisibility(View.VISIBLE);

                } else {
                    listcomplaintimage.setVisibility(View.GONE);
                    listsuggestationimage.setVisibility(View.GONE);
                    postsuggestationimage.setVisibility(View.VISIBLE);
                    postcomplaintimage.setVisibility(View.VISIBLE);
                    volunteerimage.setVisibility(View.VISIBLE);
                    donationimage.setVisibility(View.VISIBLE);
                }
            }
        });

        socialmediaclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("News");
                chatscreen.setVisibility(View.GONE);
                newsscreen.setVisibility(View.GONE);
                servicesscreen.setVisibility(View.GONE);
                socialmediascreen.setVisibility(View.VISIBLE);
                aboutscreen.setVisibility(View.GONE);
            }
        });
        //news as default screen
        navigation.getMenu().findItem(R.id.navigation_news).setChecked(true);
        // Bottom navigation handler. Each tab sets its title and shows one panel. The about and
        // social media tabs also (re)load their tile images, and the chat tab picks group icons
        // for the configured level.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_news:
                        setTitle("News");
                        chatscreen.setVisibility(View.GONE);
                        newsscreen.setVisibility(View.VISIBLE);
                        servicesscreen.setVisibility(View.GONE);
                        socialmediascreen.setVisibility(View.GONE);
                        aboutscreen.setVisibility(View.GONE);
                        break;
                    case R.id.navigation_gallery:
                        setTitle("About");
                        chatscreen.setVisibility(View.GONE);
                        newsscreen.setVisibility(View.GONE);
                        servicesscreen.setVisibility(View.GONE);
                        socialmediascreen.setVisibility(View.GONE);
                        aboutscreen.setVisibility(View.VISIBLE);
                        // Each image loads only when its remote URL has arrived. Glide caches with
                        // DiskCacheStrategy.ALL and falls back to the app icon on error, and a
                        // null URL leaves the tile's current image in place.
                        if (Config.about0_image != null)
                            Glide.with(HomeScreen.this).load(Config.about0_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(about0);
                        if (Config.about1_image != null)
                            Glide.with(HomeScreen.this).load(Config.about1_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(about1);
                        if (Config.about2_image != null)
                            Glide.with(HomeScreen.this).load(Config.about2_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(about2);
                        if (Config.about3_image != null)
                            Glide.with(HomeScreen.this).load(Config.about3_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(about3);
                        break;
                    case R.id.navigation_services:
                        findViewById(R.id.navigation_services);
                        setTitle("Services");
                        chatscreen.setVisibility(View.GONE);
                        newsscreen.setVisibility(View.GONE);
                        servicesscreen.setVisibility(View.VISIBLE);
                        socialmediascreen.setVisibility(View.GONE);
                        aboutscreen.setVisibility(View.GONE);

                        // The same visibility rule as the services panel button, repeated so both
                        // entry points agree.
                        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                            listcomplaintimage.setVisibility(View.VISIBLE);
                            listsuggestationimage.setVisibility(View.VISIBLE);
                            postsuggestationimage.setVisibility(View.GONE);
                            postcomplaintimage.setVisibility(View.GONE);
                            volunteerimage.setVisibility(View.VISIBLE);
                            donationimage.setVisibility(View.VISIBLE);
                        } else {
                            listcomplaintimage.setVisibility(View.GONE);
                            listsuggestationimage.setVisibility(View.GONE);
                            postsuggestationimage.setVisibility(View.VISIBLE);
                            postcomplaintimage.setVisibility(View.VISIBLE);
                            volunteerimage.setVisibility(View.VISIBLE);
                            donationimage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.navigation_chat:
                        setTitle("Chat");
                        // The icon pairs follow the same level mapping as startGroup1Chat and
                        // startGroup2Chat: for state, tiles show state then district; for
                        // district, district then constituency; for constituency, constituency
                        // then mandal. Any other level leaves the icons unchanged.
                        if (Config.profileDetailsLevel.equals("state")) {
                            group1Image.setImageResource(R.mipmap.groupstate);
                            group2Image.setImageResource(R.mipmap.groupdistrict);
                        } else if (Config.profileDetailsLevel.equals("district")) {
                            group1Image.setImageResource(R.mipmap.groupdistrict);
                            group2Image.setImageResource(R.mipmap.groupconstituency);
                        } else if (Config.profileDetailsLevel.equals("constituency")) {
                            group1Image.setImageResource(R.mipmap.groupconstituency);
                            group2Image.setImageResource(R.mipmap.groupmandal);
                        }
                        chatscreen.setVisibility(View.VISIBLE);
                        newsscreen.setVisibility(View.GONE);
                        servicesscreen.setVisibility(View.GONE);
                        socialmediascreen.setVisibility(View.GONE);
                        aboutscreen.setVisibility(View.GONE);
                        break;
                    case R.id.navigation_socialmedia:
                        setTitle("Social Media");
                        chatscreen.setVisibility(View.GONE);
                        newsscreen.setVisibility(View.GONE);
                        servicesscreen.setVisibility(View.GONE);
                        socialmediascreen.setVisibility(View.VISIBLE);
                        aboutscreen.setVisibility(View.GONE);
                        // Same null-guarded Glide loading as the about tab, with the app icon as
                        // error fallback.
                        if (Config.media0_image != null)
                            Glide.with(HomeScreen.this).load(Config.media0_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(media0_image);
                        if (Config.media1_image != null)
                            Glide.with(HomeScreen.this).load(Config.media1_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(media1_image);
                        if (Config.media2_image != null)
                            Glide.with(HomeScreen.this).load(Config.media2_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(media2_image);
                        if (Config.media3_image != null)
                            Glide.with(HomeScreen.this).load(Config.media3_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(media3_image);
                        break;
                }
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });

        // syncState aligns the toolbar's drawer icon with the drawer's current open state, so it
        // must run after the toggle is added as a listener.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerview = navigationView.inflateHeaderView(R.layout.nav_header_main);
        navigationView.getMenu();


        myProfileImg = headerview.findViewById(R.id.ID_my_profile_image);
        myName = headerview.findViewById(R.id.ID_my_profile_name);

        // Startup order: the admin_groups listener first, then the drawer header, then presence
        // tracking. handleStatusInfo assigns lastOnlineRef before the last-seen listener below is
        // attached, so the timer callback has a reference to write to.
        isContactAddedToGroup(db.getMyPhNUmber());
        updateMyProfileAndName();
        handleStatusInfo();

        // Three listeners, each on the node named by the user's own number under admin_chatroom,
        // chatroom and near_chatroom. Each one first replays all children already waiting on the
        // server.
        getAdminChatMessageFromFirebaseUser(db.getMyPhNUmber());
        getMessageFromFirebaseUser(db.getMyPhNUmber());
        getNearChatMessageFromFirebaseUser(db.getMyPhNUmber());

        // Resets pending rows left from an earlier run. Rows with status 0 get file status 0 and
        // rows with status 4 get file status 3. Rows with other statuses, such as 8, are left for
        // handleStatusInfo, which resends them once the connection is up. The same reset runs
        // there when the connection drops.
        if (db != null && db.readPendingMessages() != 0) {
            ArrayList<PendingModel> pendingModelArrayList = db.getAllPendingMsgs();
            for (int i = 0; i < pendingModelArrayList.size(); i++) {
                Log.d(TAG, "onCreate: size 1 ::  " + pendingModelArrayList.size());
                if (pendingModelArrayList.get(i).getStatus() == 0) {
                    Log.d(TAG, "onCreate: download- " + pendingModelArrayList.get(i).getStatus());
                    db.updateFileStatus(pendingModelArrayList.get(i).getTableName(), 0, pendingModelArrayList.get(i).getChatId());
                } else if (pendingModelArrayList.get(i).getStatus() == 4) {
                    Log.d(TAG, "onCreate: upload- " + pendingModelArrayList.get(i).getStatus());
                    db.updateFileStatus(pendingModelArrayList.get(i).getTableName(), 3, pendingModelArrayList.get(i).getChatId());
                }
            }

        }

        // Only logged here. fcmReAuthentication below handles the missing user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Log.d(TAG, "onCreate: Already Logged-IN");
        } else {
            Log.d(TAG, "onCreate: User NOT Logged-IN");
        }
        //RE-Authentication
        fcmReAuthentication();

        //check whether the  User Admin Or NOT
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01") != null &&
                db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            checkAdminOrNot();
        }

        //check whether  The user is  SuperAmin Or NOT
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932abe1") != null &&
                db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932abe1").equals("true")) {
            checkSuperAdminOrNot();
        }

        isContactAddedToGroup(db.getMyPhNUmber());

        // Null-safe comparison. A missing setting is treated like "false" and unsubscribes from
        // the department and village topics.
        if ("true".equals(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01"))) {
            subscribeToTopics();
        } else {
            unSubscribeToTopics();
        }

        // Only onLastSeenTimerExpired does any work. The other callbacks are empty because this
        // screen shows no message lists.
        dataBaseChangeListener = new DataBaseChangeListener() {
            @Override
            public void onMessageAdded(String tableName) {

            }

            @Override
            public void onMessageDeleted(String tableName, String chatId) {

            }

            @Override
            public void onClearChat(String tableName) {

            }

            @Override
            public void onMessageStatusUpdated(String tableName, String chatId, String Status) {

            }

            @Override
            public void onLastSeenTimerExpired() {
                Log.d(TAG, "onLastSeenTimerExpired: Raja - 3 - connected = ::" + connected + "::lastOnlineRef::" + lastOnlineRef);
                // The write happens only while online and after handleStatusInfo has run. When
                // offline, the onDisconnect handler registered there stamps lastOnline on the
                // server instead.
                if (lastOnlineRef != null && connected) {
                    lastOnlineRef.setValue(ServerValue.TIMESTAMP);
                } else {
                    Log.d(TAG, "onLastSeenTimerExpired: lastOnlineRef == NULL...UnExpected");
                }
            }

            @Override
            public void onFileStatusUpdated(String tableName, int status, String id) {

            }

            @Override
            public void onFilePathUpdated(String TableName, String status) {

            }

            @Override
            public void onQuickChatUpdated() {

            }
        };

        // Fetches news versions, ad repeat counts and the media and about tile values. All of them
        // complete asynchronously and write into settings or Config.
        getNewsVersion();
        initAdRepeatCounts();
        initMedia();
        initAbout();
        // Attached after the listener is built, so the controller never gets a null listener. From
        // here on, the last-seen timer started by handleStatusInfo can reach
        // onLastSeenTimerExpired.
        db.attach(dataBaseChangeListener);

        // Runs after all setup, so the listeners keep working while ChatTab sits on top of this
        // activity.
        if (fromNotificationInfo != null) {
            if (fromNotificationInfo.equals("CHAT")) {
                startActivity(new Intent(HomeScreen.this, ChatTab.class));
            }
        }

        //Force Update
        android.util.Log.d(TAG, "onCreate: calling ForceUpdateChecker");
        // check() reports through onUpdateNeeded because this activity is passed as the listener.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    /**
     * Listens on chatroom/<number>. onChildAdded fires once for each existing child and again for
     * each new one. The Welcome child is skipped, keys containing "status" go to
     * processStatusMessage, and all others are mapped to ChatModel and stored through
     * saveMessageToDb. Any exception, such as a failed mapping, is logged and the child is left on
     * the server.
     */
    public void getMessageFromFirebaseUser(String receiver_user) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("chatroom").child(receiver_user);
        myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Stored in the shared key field, which the near_chatroom listener also
                // overwrites.
                key = dataSnapshot.getKey();
                try {
                    if (!key.equals("Welcome")) {
                        if (key.contains("status")) {
                            StatusModel statusModel = dataSnapshot.getValue(StatusModel.class);
                            processStatusMessage(statusModel, "chatroom");
                        } else {
                            ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                            saveMessageToDb(chatModel);
                            Log.d(TAG, "onChildAdded: " + chatModel.getMessage() + "::chatModel.getId()::" + chatModel.getId());
                        }

                    }
                } catch (Exception e) {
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

    //update status
    void processStatusMessage(StatusModel statusModel, String chatHomeReference) {
        // Derives the local table from the sender's email. For example, "12345@host" gives
        // recieverName "12345" and reciever "a12345" in chatroom or "b12345" in near_chatroom. Any
        // other reference leaves the bare number. Only the part before the first '@' is kept.
        reciever = statusModel.getEmail();
        reciever = reciever.split("@")[0];
        recieverName = reciever;
        if (chatHomeReference.equals("chatroom")) {
            reciever = "a" + recieverName;
        } else if (chatHomeReference.equals(
                "near_chatroom")) {
            reciever = "b" + recieverName;
        }
        // Status "3" and "4" are written to the single message. Status "5" is applied through
        // setStatusAllRead with the value "4". Any other status is not stored, but the status node
        // is still deleted below.
        if (statusModel.getStatus().equals("3")) {
            db.setStatus(reciever, statusModel.getMessageId(), "3");
        } else if (statusModel.getStatus().equals("4")) {
            db.setStatus(reciever, statusModel.getMessageId(), "4");
        } else if (statusModel.getStatus().equals("5")) {
            db.setStatusAllRead(reciever, statusModel.getMessageId(), "4");
        }
        Log.d(TAG, "processStatusMessage: statusModel.getMessageId()::" + statusModel.getMessageId());
        // The key "status" + messageId matches the node name sendStatusMessagaeToFireBase writes.
        // For example, message id "m7" gives "statusm7" under the user's own number.
        deleteStatusMessages(db.getMyPhNUmber(), "status" + statusModel.getMessageId(), chatHomeReference);
    }


    //Chat Message Save in DataBase
    void saveMessageToDb(ChatModel chatModel) {
        // Only text messages are stored right away. A message with a FileModel goes to
        // FileDownloadAndSave, which downloads the preview bytes and stores the message in
        // onPostExecute. Table naming is the same as in processStatusMessage, with prefix "a".
        reciever = chatModel.getUserModel().getEmail();
        reciever = reciever.split("@")[0];
        recieverName = reciever;
        reciever = "a" + recieverName;
        if (chatModel.getFileModel() != null) {
            Log.d(TAG, "Raj saveMessageToDb: type-- " + chatModel.getFileModel().getType());
            new FileDownloadAndSave(chatModel, "chatroom", reciever, recieverName).execute("");
        } else {

            // Called before the insert, and its boolean result is ignored here. The second call
            // below does use the result, to decide whether the quick chat gets a name.
            db.checkWhetherTablePresentOrNot(reciever);
            boolean result = addMessageToChatTable(chatModel, reciever);
            Log.d(TAG, "saveMessageToDb: result1:: " + result);
            // Both branches delete the server copy, so the message leaves chatroom whether or not
            // the local insert succeeded. Only the log line differs.
            if (!result) {
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "chatroom");
                Log.d(TAG, "Raj saveMessageToDb: result2:: " + result);
            } else {
                Log.d(TAG, "Raj saveMessageToDb: result3:: " + result);
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "chatroom");
            }
            // Builds the quick-chat entry for the conversation: message id, bare number, a
            // non-scheduled flag and the current time from Config.timeForQuickChat1().
            QuickChat quickChat = new QuickChat();
            Log.d(TAG, "Raj saveMessageToDb: - 2 \nmessage::" + chatModel.getMessage() + "\n messageId::" + chatModel.getId());
            quickChat.setUnique_userID(chatModel.getId());
            quickChat.setNumber(recieverName);
            quickChat.setIs_schedule(false);
            Log.d(TAG, "Raj onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
            quickChat.setTime1(Config.timeForQuickChat1());
            // If the contact table has a name, it is used. Otherwise the name is the number and
            // the sender's profile name joined by a newline, for example "12345\nSender". When the
            // table check returns false, no name is set.
            if (db.checkWhetherTablePresentOrNot(reciever)) {
                if (db.readNameFromContactTable(recieverName) != null) {
                    quickChat.setName(db.readNameFromContactTable(recieverName));
                } else {
                    quickChat.setName(recieverName + "\n" + chatModel.getUserModel().getName());
                }
            }


            // Posted to the main looper, so the quick-chat update runs after the current Firebase
            // callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.updateQuickChat(quickChat);
                }
            });
        }
    }

    /**
     * The first press (or a press that closes the drawer) arms a 2000 ms window. A second press
     * inside that window exits.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Drawer items open About, a share chooser, Settings, the image gallery or a browser page. The
     * About, share and Settings items use a slide transition. Every path closes the drawer and
     * returns true.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_aboutus) {
            startActivityForResult(new Intent(this, About.class), 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (id == R.id.nav_shareandinvite) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            // The share text is the store link built from this app's package name, followed by
            // Config.ShareVia on a new line.
            i.putExtra(Intent.EXTRA_TEXT, "Check out this awesome app, download it:\nAndroid:\nhttps://play.google.com/store/apps/details?id=" + getPackageName()
                    + "\n" + Config.ShareVia);
            i.setType("text/plain");
            startActivityForResult(i, 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        } else if (id == R.id.nav_settings) {
            startActivityForResult(new Intent(this, Settings.class), 0);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        } else if (id == R.id.nav_gallery) {
            startActivity(new Intent(this, DisplayImagesActivity.class));

        } else if (id == R.id.nav_developedbyalipsys) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.developer.example"));
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled. Permission is
     * checked separately in startNearChat.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = null;
        boolean gps_enabled = false, network_enabled = false;

        if (locationManager == null)
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled || network_enabled;

    }

    /**
     * Opens the first group chat at the level set by Config.profileDetailsLevel: state, district
     * or constituency. When the ...ce01 setting is "true", a picker dialog lists every group at
     * that level. Otherwise the user's own group name from a stored setting opens
     * GroupChatActivity directly. A null setting would throw on equals, and a level outside the
     * three leaves the click doing nothing.
     */
    void startGroup1Chat() {
        if (Config.profileDetailsLevel.equals("state")) {
            if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = (View) inflater.inflate(R.layout.mandallist, null);
                builder.setView(convertView);
                // The title is HTML with a font color, so Html.fromHtml turns it into styled text.
                builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select State</font>"));
                builder.show();
                lv = convertView.findViewById(R.id.dtaloglist);
                spinner = convertView.findViewById(R.id.selectspinneritem);
                // The state level needs no second step. The list is filled straight from the
                // values under profile_config/states, so the spinner is hidden.
                spinner.setVisibility(View.GONE);

                // addValueEventListener delivers the current data at once and again after every
                // change, so the list is rebuilt each time states change on the server.
                valueEventListener = dbReference.child("states").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        fcmList.clear();

                        // Here the children's values are listed. The other levels list keys first
                        // and load values only after a spinner choice.
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            String value = childSnapshot.getValue().toString();
                            fcmList.add(value);
                        }

                        // Sorts the names and moves "Other" to the end. For example, [Zeta, Other,
                        // Alpha] sorts to [Alpha, Other, Zeta] and ends as [Alpha, Zeta, Other].
                        Collections.sort(fcmList);
                        if (fcmList != null && fcmList.contains("Other")) {
                            fcmList.remove("Other");
                            fcmList.add(fcmList.size(), "Other");
                        }
                        listAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_list_item_1, fcmList);
                        lv.setAdapter(listAdapter);

                        // The position indexes fcmList, which matches the adapter built just
                        // above. GroupChatActivity receives the group name, the level as REFERENCE
                        // and a display title.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                                intent.putExtra("GROUP_NAME", fcmList.get(pos));
                                intent.putExtra("REFERENCE", "state");
                                intent.putExtra("title_name", "State");
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            } else {
                // Non-admin path: the group name comes from the setting keyed c2s535fb..., with no
                // server read.
                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                intent.putExtra("GROUP_NAME", db.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs"));
                intent.putExtra("REFERENCE", "state");
                intent.putExtra("title_name", "State");
                startActivity(intent);
            }
        } else if (Config.profileDetailsLevel.equals("district")) {
            if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = (View) inflater.inflate(R.layout.mandallist, null);
                builder.setView(convertView);
                builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select District</font>"));
                builder.show();
                lv = convertView.findViewById(R.id.dtaloglist);
                spinner = convertView.findViewById(R.id.selectspinneritem);

                // For districts the spinner shows the keys under profile_config/districts. The
                // group names are loaded only after a key is chosen.
                valueEventListener = dbReference.child("districts").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        fcmSpinnerItems.clear();

                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            String value = childSnapshot.getKey().toString();
                            fcmSpinnerItems.add(value);
                        }
                        Collections.sort(fcmSpinnerItems);
                        if (fcmSpinnerItems != null && fcmSpinnerItems.contains("Other")) {
                            fcmSpinnerItems.remove("Other");
                            fcmSpinnerItems.add(fcmSpinnerItems.size(), "Other");
                        }
                        spinnerAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_spinner_dropdown_item, fcmSpinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // A Spinner also calls onItemSelected for the item it selects automatically once
                // an adapter is set. So the list for the first key is loaded without a tap, and
                // again every time the adapter is replaced.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        isDistrictDeleted = false;
                        // "district" becomes both the REFERENCE extra and, capitalized, the title
                        // of the chat opened from the list.
                        spinnerItems(dbReference.child("districts"), "district");

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                // Non-admin district group, named by the setting keyed 4f2835fb...0pnb.
                // startGroup2Chat uses the same key at state level.
                intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb"));
                intent.putExtra("REFERENCE", "district");
                intent.putExtra("title_name", "District");
                startActivity(intent);
            }
        } else if (Config.profileDetailsLevel.equals("constituency")) {
            if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = (View) inflater.inflate(R.layout.mandallist, null);
                builder.setView(convertView);
                builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Constiuency</font>"));
                builder.show();
                lv = convertView.findViewById(R.id.dtaloglist);
                spinner = convertView.findViewById(R.id.selectspinneritem);

                // Constituency level: the same two-step picker, with keys from
                // profile_config/constituencies.
                valueEventListener = dbReference.child("constituencies").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        fcmSpinnerItems.clear();

                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            String value = childSnapshot.getKey().toString();
                            fcmSpinnerItems.add(value);
                        }
                        Collections.sort(fcmSpinnerItems);
                        if (fcmSpinnerItems != null && fcmSpinnerItems.contains("Other")) {
                            fcmSpinnerItems.remove("Other");
                            fcmSpinnerItems.add(fcmSpinnerItems.size(), "Other");
                        }
                        spinnerAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_spinner_dropdown_item, fcmSpinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        isDistrictDeleted = false;
                        spinnerItems(dbReference.child("constituencies"), "constituency");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                // The setting keyed 4f2835fb...6c4s supplies the constituency group name.
                // startGroup2Chat reuses it at district level.
                intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"));
                intent.putExtra("REFERENCE", "constituency");
                intent.putExtra("title_name", "Constituency");
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the second group chat, one level below startGroup1Chat. State maps to districts,
     * district to constituencies and constituency to mandals. The dialog and setting branches
     * follow the same pattern as startGroup1Chat.
     */
    void startGroup2Chat() {
        if (Config.profileDetailsLevel.equals("state")) {
            if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = (View) inflater.inflate(R.layout.mandallist, null);
                builder.setView(convertView);
                builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select District</font>"));
                builder.show();
                lv = convertView.findViewById(R.id.dtaloglist);
                spinner = convertView.findViewById(R.id.selectspinneritem);

                // At state level the second group is the district, so this picker is the same as
                // the district picker in startGroup1Chat.
                valueEventListener = dbReference.child("districts").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        fcmSpinnerItems.clear();

                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            String value = childSnapshot.getKey().toString();
                            fcmSpinnerItems.add(value);
                        }
                        Collections.sort(fcmSpinnerItems);
                        if (fcmSpinnerItems != null && fcmSpinnerItems.contains("Other")) {
                            fcmSpinnerItems.remove("Other");
                            fcmSpinnerItems.add(fcmSpinnerItems.size(), "Other");
                        }
                        spinnerAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_spinner_dropdown_item, fcmSpinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        isDistrictDeleted = false;
                        spinnerItems(dbReference.child("districts"), "district");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb"));
                intent.putExtra("REFERENCE", "district");
                intent.putExtra("title_name", "District");
                startActivity(intent);
            }
        } else if (Config.profileDetailsLevel.equals("district")) {
            // District level: the second group is the constituency, listed under
            // profile_config/constituencies.
            if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = (View) inflater.inflate(R.layout.mandallist, null);
                builder.setView(convertView);
                builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Constiuency</font>"));
                builder.show();
                lv = convertView.findViewById(R.id.dtaloglist);
                spinner = convertView.findViewById(R.id.selectspinneritem);

                valueEventListener = dbReference.child("constituencies").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        fcmSpinnerItems.clear();

                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            String value = childSnapshot.getKey().toString();
                            fcmSpinnerItems.add(value);
                        }
                        Collections.sort(fcmSpinnerItems);
                        if (fcmSpinnerItems != null && fcmSpinnerItems.contains("Other")) {
                            fcmSpinnerItems.remove("Other");
                            fcmSpinnerItems.add(fcmSpinnerItems.size(), "Other");
                        }
                        spinnerAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_spinner_dropdown_item, fcmSpinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        isDistrictDeleted = false;
                        spinnerItems(dbReference.child("constituencies"), "constituency");

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"));
                intent.putExtra("REFERENCE", "constituency");
                intent.putExtra("title_name", "Constituency");
                startActivity(intent);
            }
        } else if (Config.profileDetailsLevel.equals("constituency")) {
            // Constituency level: the second group is the mandal, read from
            // profile_config/mandals. The non-admin path uses the setting keyed 4f2835fb...3ed4.
            if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = (View) inflater.inflate(R.layout.mandallist, null);
                builder.setView(convertView);
                builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Mandal</font>"));
                builder.show();
                lv = convertView.findViewById(R.id.dtaloglist);
                spinner = convertView.findViewById(R.id.selectspinneritem);

                valueEventListener = dbReference.child("mandals").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        fcmSpinnerItems.clear();

                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            String value = childSnapshot.getKey().toString();
                            fcmSpinnerItems.add(value);
                        }
                        Collections.sort(fcmSpinnerItems);
                        if (fcmSpinnerItems != null && fcmSpinnerItems.contains("Other")) {
                            fcmSpinnerItems.remove("Other");
                            fcmSpinnerItems.add(fcmSpinnerItems.size(), "Other");
                        }
                        spinnerAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_spinner_dropdown_item, fcmSpinnerItems);
                        spinner.setAdapter(spinnerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        isDistrictDeleted = false;
                        spinnerItems(dbReference.child("mandals"), "mandal");

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4"));
                intent.putExtra("REFERENCE", "mandal");
                intent.putExtra("title_name", "Mandal");
                startActivity(intent);
            }
        }
    }

    /**
     * If location is enabled, either asks for permission (when Config.checkPermissionForLocation
     * returns true, also setting checkLocationForNearMe) or opens NearByContacts. If location is
     * disabled, shows a dialog that opens the system location settings.
     */
    void startNearChat() {
        if (isLocationServiceEnabled()) {
            Log.i(TAG, "onClick: location is enabled");

            if (Config.checkPermissionForLocation(HomeScreen.this)) {
                Config.requestLocationPermission(HomeScreen.this, nearmechatimage);
                checkLocationForNearMe = true;
            } else {
                startActivity(new Intent(HomeScreen.this, NearByContacts.class));
            }
        } else {
            Log.i(TAG, "onClick: location is not enabled");
            AlertDialog.Builder locationEnableBuilder = new AlertDialog.Builder(HomeScreen.this);
            locationEnableBuilder.setTitle("Enable Location");
            locationEnableBuilder.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
            locationEnableBuilder.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This action string is the platform's location-source settings screen, the
                    // same value as Settings.ACTION_LOCATION_SOURCE_SETTINGS.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivity(intent);
                }
            });
            locationEnableBuilder.create().show();
        }
    }

    /**
     * Opens the suggestion form. Only the services tile calls it.
     */
    void postSuggestion() {
        Intent i = new Intent(HomeScreen.this, PostSuggestionForm.class);
        startActivity(i);

    }

    /**
     * Opens the complaint form from the services tile.
     */
    void postComplaint() {
       Intent i = new Intent(HomeScreen.this, ClientPostComplaintForm.class);
        startActivity(i);
    }

    /**
     * Loads the group names stored as values under the selected spinner key. For example, key
     * "North" with groupRef "district" reads profile_config/districts/North. The names are sorted
     * with "Other" last and bound to the list. A tap opens the group chat; a long press offers
     * deletion. A spinner item must be selected, which the calls from onItemSelected ensure.
     */
    void spinnerItems(DatabaseReference dbRef, final String groupRef) {
        valueEventListener = dbRef.child(spinner.getSelectedItem().toString()).
                addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Cleared on every delivery, so the list shows only the node's current
                        // children and no duplicates.
                        fcmList.clear();
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            Log.d(TAG, "onChildAdded: dbRef called " + childSnapshot.getValue().toString());
                            String value = childSnapshot.getValue().toString();
                            fcmList.add(value);
                        }
                        Collections.sort(fcmList);
                        if (fcmList != null && fcmList.contains("Other")) {
                            fcmList.remove("Other");
                            fcmList.add(fcmList.size(), "Other");
                        }
                        listAdapter = new ArrayAdapter(HomeScreen.this, android.R.layout.simple_list_item_1, fcmList);
                        lv.setAdapter(listAdapter);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                Intent intent = new Intent(HomeScreen.this, GroupChatActivity.class);
                                intent.putExtra("GROUP_NAME", fcmList.get(pos));
                                intent.putExtra("REFERENCE", groupRef);
                                // Capitalizes the first letter for the title. For example,
                                // "constituency" becomes "Constituency". An empty groupRef would
                                // throw on substring.
                                intent.putExtra("title_name", groupRef.substring(0, 1).toUpperCase() + groupRef.substring(1));
                                android.util.Log.d(TAG, "onItemClick: *******************************************1" + groupRef.substring(0, 1).toUpperCase() + groupRef.substring(1));
                                startActivity(intent);
                            }
                        });

                        // Returning true consumes the long press, so the normal item click does
                        // not also fire.
                        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                                String deleteId = fcmList.get(pos);
                                deleatitemDialog(dbRef, deleteId, pos);
                                return true;
                            }
                        });

                        // The adapter was just created from fcmList, so this refresh only
                        // re-confirms the current contents.
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, "onCancelled: databaseError-village-- " + databaseError.toException());
                    }
                });

    }

    /**
     * Confirmation step before deleteitem. Delete passes on the reference, id and position. No
     * just closes the dialog. It uses the framework AlertDialog rather than the support one used
     * elsewhere in this screen.
     */
    public void deleatitemDialog(DatabaseReference dbRef, final String deleteId, final int pos) {
        Log.d(TAG, "deleteId--->" + deleteId);

        android.app.AlertDialog.Builder menuBuilder = new android.app.AlertDialog.Builder(HomeScreen.this);
        menuBuilder.setMessage("Are you sure you want to delete");

        menuBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteitem(dbRef, deleteId, pos);
            }
        });

        menuBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog menuDialog = menuBuilder.create();
        menuDialog.show();

    }

    /**
     * Reads the selected key's children once and removes every child whose value equals the name
     * at pos in fcmList. The matching name is also dropped from the local list. deleteId is only
     * logged; the match itself uses pos. The spinner must still have a selection when the callback
     * runs.
     */
    void deleteitem(DatabaseReference mPath, String deleteId, final int pos) {
        Log.d(TAG, "deleteNews: " + deleteId + "\n");
        mPath.child(spinner.getSelectedItem().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (child.getValue().equals(fcmList.get(pos))) {
                        // removeValue deletes the node on the server. The list listener in
                        // spinnerItems on the same node is then notified too.
                        child.getRef().removeValue();
                        fcmList.remove(fcmList.get(pos));
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });
    }

    /**
     * Listens to users/<number>/admin_groups. For each group with a department name, it subscribes
     * to two topics built from the name with spaces and hyphens removed. For example, "Road -
     * Works" gives /topics/RoadWorks and /topics/RoadWorkscomplaintReply. It then shows the
     * complaint list tile and hides the post-complaint tile.
     */
    public void isContactAddedToGroup(String receiver_user) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("users").child(receiver_user).child("admin_groups");
        myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                AdminGroupModel adminGroupModel = dataSnapshot.getValue(AdminGroupModel.class);

                if (adminGroupModel != null && adminGroupModel.getDepartmentName() != null) {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + adminGroupModel.getDepartmentName().replace(" ", "").replaceAll("-", ""));
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + adminGroupModel.getDepartmentName().replace(" ", "").replaceAll("-", "") + "complaintReply");

                    // Group members get the complaint list and the suggestion form. A child
                    // without a department name restores the default set, with both post tiles
                    // visible. The last child processed decides the final state.
                    listcomplaintimage.setVisibility(View.VISIBLE);
                    listsuggestationimage.setVisibility(View.GONE);
                    postsuggestationimage.setVisibility(View.VISIBLE);
                    postcomplaintimage.setVisibility(View.GONE);
                    volunteerimage.setVisibility(View.VISIBLE);
                    donationimage.setVisibility(View.VISIBLE);

                } else {
                    listcomplaintimage.setVisibility(View.GONE);
                    listsuggestationimage.setVisibility(View.GONE);
                    postsuggestationimage.setVisibility(View.VISIBLE);
                    postcomplaintimage.setVisibility(View.VISIBLE);
                    volunteerimage.setVisibility(View.VISIBLE);
                    donationimage.setVisibility(View.VISIBLE);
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
     * The header image is replaced only when the database returns a bitmap; otherwise the layout's
     * default stays. The name comes from the setting keyed 04625e69....
     */
    void updateMyProfileAndName() {
        profileBitmap = db.getMyProfilePic();
        if (profileBitmap != null) {
            myProfileImg.setImageBitmap(profileBitmap);
        }
        myName.setText(db.getSettingValue("04625e69-dbcf-4765-bfe7-7d9f0e2970b1"));
    }

    /**
     * Tracks presence through the .info/connected path, which reports the client's connection
     * state. When connected, it marks the user online, registers disconnect handlers, starts the
     * last-seen timer and resends pending rows with status 8. When disconnected, it runs the same
     * pending-file reset as onCreate. The listener stays attached, so this runs on every change in
     * connectivity.
     */
    public void handleStatusInfo() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myConnectionsRef = database.getReference("users/" + db.getMyPhNUmber() + "/connections");
        lastOnlineRef = database.getReference("users/" + db.getMyPhNUmber() + "/lastOnline");
        DatabaseReference connectedRef = database.getReference(".info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue(Boolean.class) is unboxed into the primitive field, and the app-wide
                // connected flag is updated with it.
                connected = snapshot.getValue(Boolean.class);
                AlipApplication.setIsConnected(connected);
                if (connected) {
                    // onDisconnect makes the server write connections=false and a server timestamp
                    // for lastOnline when this client drops, even if the app cannot run code then.
                    // ServerValue.TIMESTAMP is filled in with server time.
                    myConnectionsRef.setValue(true);
                    myConnectionsRef.onDisconnect().setValue(false);
                    lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                    lastOnlineRef.setValue(ServerValue.TIMESTAMP);
                    db.startLastSeenTimer();
                    if (db.readPendingMessages() != 0) {
                        ArrayList<PendingModel> pendingModelArrayList = db.getAllPendingMsgs();
                        for (int i = 0; i < pendingModelArrayList.size(); i++) {
                            Log.d(TAG, "onCreate: size 2 :: " + pendingModelArrayList.size());
                            // Pending rows with status 8 are resent here. The message is read back
                            // from its table and the receiver is looked up by email. The message
                            // status becomes "1" and the pending row is deleted before notifying.
                            // For example, table "a12345" gives the email "12345@" plus
                            // Config.serviceName.
                            if (pendingModelArrayList.get(i).getStatus() == 8) {
                                Log.d(TAG, "Pending 2: processing Pending ***********");
                                String tablename = pendingModelArrayList.get(i).getTableName();
                                String messageId = pendingModelArrayList.get(i).getChatId();
                                ChatModel chatModel = db.readMessageFromTable(tablename, messageId);
                                String receiverEmailId = tablename.substring(1) + "@" + Config.serviceName;
                                UserModel userModel = db.getUserModelFromUserTable(receiverEmailId);
                                db.setStatus(tablename, messageId, "1");
                                db.deletePendingMessageFromTable(tablename, messageId);
                                if (userModel != null) {
                                    // The notification title is the table's prefix letter followed
                                    // by the user's own email, for example "a" + "me@host". It
                                    // relies on the current user and photo URL being non-null.
                                    sendPushNotificationToReceiver(tablename.substring(0, 1) + FirebaseAuth.getInstance().getCurrentUser().getEmail(), chatModel.getMessage(), FirebaseAuth.getInstance().getCurrentUser().getUid(), FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString(), myFirebaseToken, userModel.getFirebaseToken());
                                    // Pauses one second between notifications. This blocks the
                                    // thread running the Firebase callback for that time.
                                    SystemClock.sleep(1000);
                                }


                            }
                        }
                    }
                } else {
                    Log.d(TAG, "handleStatusInfo() - onDataChange: Not Connected");
                    // Runs the same reset as in onCreate, so rows with status 0 and 4 are set back
                    // when the connection is lost.
                    if (db != null && db.readPendingMessages() != 0) {
                        ArrayList<PendingModel> pendingModelArrayList = db.getAllPendingMsgs();
                        for (int i = 0; i < pendingModelArrayList.size(); i++) {
                            Log.d(TAG, "onCreate: size 1 ::  " + pendingModelArrayList.size());
                            if (pendingModelArrayList.get(i).getStatus() == 0) {
                                Log.d(TAG, "onCreate: download- " + pendingModelArrayList.get(i).getStatus());
                                db.updateFileStatus(pendingModelArrayList.get(i).getTableName(), 0, pendingModelArrayList.get(i).getChatId());
                            } else if (pendingModelArrayList.get(i).getStatus() == 4) {
                                Log.d(TAG, "onCreate: upload- " + pendingModelArrayList.get(i).getStatus());
                                db.updateFileStatus(pendingModelArrayList.get(i).getTableName(), 3, pendingModelArrayList.get(i).getChatId());
                            }
                        }

                    }
                }
            }

            // The username is used as both title and username. Both tokens are passed so the
            // builder can address the receiver and identify the sender.
            private void sendPushNotificationToReceiver(String username, String message, String uid, String photoUrl, String firebaseToken, String receiverFirebaseToken) {
                FcmNotificationBuilder.initialize()
                        .title(username)
                        .message(message)
                        .username(username)
                        .uid(uid)
                        .photoUrl(photoUrl)
                        .firebaseToken(firebaseToken)
                        .receiverFirebaseToken(receiverFirebaseToken)
                        .send();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "handleStatusInfo() - onDataChange: Listener was cancelled");
            }
        });

    }

    //GetAdmin Chat Messages from firebase
    public void getAdminChatMessageFromFirebaseUser(String receiver_user) {
        // Listens on admin_chatroom/<number>. Unlike the other two chat listeners, it skips no
        // keys: every child is mapped to ChatModel and passed to saveAdminMessageToDb. Children
        // that fail to map or store are only logged.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("admin_chatroom").child(receiver_user);
        myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                    Log.d(TAG, "onChildAdded:1 " + chatModel.getMessage());
                    saveAdminMessageToDb(chatModel);
                    Log.d(TAG, "onChildAdded:2 " + chatModel.getMessage());

                } catch (Exception e) {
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
     * Stores an admin-room message in one of two ways, depending on the ...ce01 setting. With
     * "true", the message goes to table "c" + sender number, and the admin quick chat is updated.
     * Otherwise, only messages whose sender number equals the user's own are kept, stored in
     * "c<own>_admin". For example, with own number 555 and sender "555@host", tempAdmin is
     * "c555_admin" and matches.
     */
    void saveAdminMessageToDb(ChatModel chatModel) {
        Log.d(TAG, "saveAdminMessageToDb:1 " + chatModel);
        ClientModel clientModel = chatModel.getClientModel();
        boolean result = false;
        // reciever and recieverName are set only when the message carries a ClientModel.
        if (clientModel != null) {
            reciever = chatModel.getUserModel().getEmail();
            reciever = reciever.split("@")[0];
            recieverName = reciever;
            reciever = "c" + recieverName;
        }
        Log.d(TAG, "saveAdminMessageToDb: -3 " + reciever);
        if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            if (chatModel.getFileModel() != null) {
                // File messages are stored later by FileDownloadAndSave. result stays false here,
                // so the code below takes the false branch.
                new FileDownloadAndSave(chatModel, "admin_chatroom", reciever, recieverName).execute("");
            } else {
                db.checkWhetherTablePresentOrNot(reciever);
                Log.d(TAG, "saveAdminMessageToDb:reciever " + reciever);
                result = addMessageToChatTable(chatModel, reciever);
            }

            Log.d(TAG, "saveAdminMessageToDb: result1:: " + result);

            // Both branches delete the server copy by timestamp; only the log differs.
            if (!result) {
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "admin_chatroom");
                Log.d(TAG, "saveAdminMessageToDb: result2:: " + result);
            } else {
                Log.d(TAG, "saveAdminMessageToDb: result3:: " + result);
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "admin_chatroom");
            }

            Log.d(TAG, "saveAdminMessageToDb:quickChat ::" + reciever + "::recieverName::" + recieverName);

            final QuickChat quickChat = new QuickChat();
            quickChat.setUnique_userID(chatModel.getId());
            quickChat.setNumber(recieverName);
            quickChat.setIs_schedule(false);
            quickChat.setTime1(Config.timeForQuickChat1());

            // The name comes from the contacts table when the number is listed and has a name.
            // Otherwise it is the number plus the sender's profile name, for example
            // "12345\nSender".
            if (db.checkWhetherNumberInContactTableOrNot(recieverName)) {
                if (db.readNameFromContactTable(recieverName) != null) {
                    quickChat.setName(db.readNameFromContactTable(recieverName));
                } else {
                    quickChat.setName(recieverName + "\n" + chatModel.getUserModel().getName());
                }
            } else {

                quickChat.setName(recieverName + "\n" + chatModel.getUserModel().getName());
            }

            // Posted to the main looper, like the other quick-chat updates, so it runs after this
            // callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.updateAdminQuickChat(quickChat);
                }
            });
        } else {

            String tempAdmin = reciever + "_admin";
            String tempAdmin2 = "c" + db.getMyPhNUmber() + "_admin";


            Log.d(TAG, "saveAdminMessageToDb: tempAdmin::" + tempAdmin + "\n tempAdmin2::" + tempAdmin2);
            // Messages from other senders fail this check and are neither stored nor deleted, so
            // they stay under admin_chatroom.
            if (tempAdmin2.equals(tempAdmin)) {
                if (chatModel.getFileModel() != null) {
                    reciever = null;
                    // The table becomes "c" + own number + "_admin". FileDownloadAndSave's first
                    // onPostExecute branch matches exactly this name.
                    recieverName = db.getMyPhNUmber() + "_admin";
                    reciever = "c" + recieverName;
                    Log.d(TAG, "saveAdminMessageToDb:temp " + reciever);
                    new FileDownloadAndSave(chatModel, "admin_chatroom", reciever, recieverName).execute("");
                } else {
                    reciever = null;
                    recieverName = db.getMyPhNUmber() + "_admin";
                    reciever = "c" + recieverName;
                    db.checkWhetherTablePresentOrNot(reciever);
                    result = addMessageToChatTable(chatModel, reciever);
                }

                Log.d(TAG, "saveAdminMessageToDb: result1:: " + result);

                if (!result) {
                    deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "admin_chatroom");
                    Log.d(TAG, "saveAdminMessageToDb: result2:: " + result);
                } else {
                    Log.d(TAG, "saveAdminMessageToDb: result3:: " + result);
                    deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "admin_chatroom");
                }
            }
        }
    }

    /**
     * Deletes every child under <reference>/<user> whose timeStamp equals the given value. Two
     * messages with the same timestamp are both removed. The query runs once and is not kept
     * listening.
     */
    void deleteMessages(String user, String timeStamp, String chatHomeReference) {
        Log.d(TAG, "deleteMessages: " + user + "\n" + timeStamp);
        FirebaseDatabase.getInstance().getReference().child(chatHomeReference).child(user).orderByChild("timeStamp").equalTo(timeStamp)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            child.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }

    /**
     * With forceUpdate true, the dialog cannot be dismissed by back or outside touch, so Update is
     * the only way out. Otherwise a later button dismisses it and back still works, since only
     * outside touches are blocked.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl, Boolean forceUpdate) {
        android.util.Log.d(TAG, "onUpdateNeeded: forceUpdate==" + forceUpdate);
        if (forceUpdate) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("New Version Available")
                    .setMessage("Please, Update App To New Version To Continue")
                    .setPositiveButton("Update",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    redirectStore(updateUrl);
                                }
                            }).create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("New Version Available")
                    .setMessage("Please, Update App To New Version")
                    .setPositiveButton("Update",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    redirectStore(updateUrl);
                                }
                            })
                    .setNegativeButton("RemaindLater",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();

            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the store URL in its own task. A URL no app can handle would
     * make startActivity throw.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Saves the message locally and sends the received status to the server
     */
    private Boolean addMessageToChatTable(ChatModel chatModel, String tableName) {


        // Inserts the message and stores the outcome in the shared result field. After a
        // successful insert, tables whose name contains "c" send no status. Other tables send
        // status "3", unless a chat screen is open for this same sender. For example,
        // alteredReceiverContact "a12345" becomes "12345", which is found in "12345@host", so no
        // status is sent.
        result = db.addMessageIntoChatTable(chatModel, tableName, false);
        if (result) {
            if (tableName.contains("c")) {
                Log.d(TAG, " sendStatusMessagae: " + null);
            } else {
                if (AlipApplication.isChatActivityOpen()) {
                    String tempmReceiver = Config.alteredReceiverContact.substring(1);
                    if (!chatModel.getUserModel().getEmail().contains(tempmReceiver)) {
                        sendStatusMessagae(chatModel, tableName, "3");
                    }
                } else {
                    sendStatusMessagae(chatModel, tableName, "3");
                }
            }
        }

        return result;
    }

    /**
     * Turns a local table name back into a Firebase node and a receiver number. For example,
     * "c12345_admin" gives admin_chatroom and 12345, "a12345" gives chatroom and 12345, and
     * "b12345" gives near_chatroom. The "_admin" test must come first because that suffix contains
     * an "a" and would otherwise go to chatroom.
     */
    private void sendStatusMessagae(ChatModel chatModel, String tableName, String status) {
        Log.d(TAG, "sendStatusMessagae:table:: " + tableName);
        StatusModel statusModel = new StatusModel();
        statusModel.setEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        statusModel.setMessageId(chatModel.getId());
        statusModel.setStatus(status);

        String firebaseTbleName = "";
        Log.d(TAG, "sendStatusMessagae: receiver table::" + tableName);
        if (tableName.contains("_admin")) {
            firebaseTbleName = "admin_chatroom";
            // replace removes every "c" and then the suffix, leaving only the number when the
            // number itself has no such letters.
            tableName = tableName.replace("c", "").replace("_admin", "");
            Log.d(TAG, "sendStatusMessagae1: receiver::chatReference::" + tableName + "::admin_chatroom");
        } else if (tableName.contains("a")) {
            firebaseTbleName = "chatroom";
            tableName = tableName.replace("a", "");
            Log.d(TAG, "sendStatusMessagaeToFireBase: receiver(true)::" + tableName);
        } else if (tableName.contains("b")) {
            firebaseTbleName = "near_chatroom";
            tableName = tableName.replace("b", "");
            Log.d(TAG, "sendStatusMessagaeToFireBase: receiver(true)::" + tableName);
        } else if (tableName.contains("c")) {
            firebaseTbleName = "admin_chatroom";
            tableName = tableName.replace("c", "");
            Log.d(TAG, "sendStatusMessagaeToFireBase: receiver(true)::" + tableName);
        }

        // If no prefix matched, the reference is the empty string and the status is still passed
        // on.
        sendStatusMessagaeToFireBase(statusModel, firebaseTbleName, tableName);


    }

    /**
     * Writes the status under <reference>/<receiver>/status<messageId>, for example
     * chatroom/12345/statusm7. The receiver's own processStatusMessage picks it up there. The
     * single read of the whole reference only delays the write until it returns; its snapshot is
     * not used.
     */
    private void sendStatusMessagaeToFireBase(StatusModel statusModel, String chatHomeReference, String tableName) {

        Log.d(TAG, "sendStatusMessagaeToFireBase: Receiver ::" + tableName);

        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        databaseReference.child(chatHomeReference).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                Log.d(TAG, "sendStatusMessagaeToFireBase:1 " + tableName);
                databaseReference.child(chatHomeReference).child(tableName).child(String.valueOf("status" + statusModel.getMessageId())).setValue(statusModel);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d(TAG, "onDataChange onCancelled: tableName::" + tableName + "Id::" + statusModel.getMessageId());
            }
        });
    }

    /**
     * Selects the one child whose key equals statusKey and removes it. A missing key matches
     * nothing and deletes nothing.
     */
    void deleteStatusMessages(String user, String statusKey, String chatReference) {
        Log.d(TAG, "deleteMessages: " + user + "\n" + statusKey);
        FirebaseDatabase.getInstance().getReference().child(chatReference).child(user).orderByKey().equalTo(statusKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            child.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        Log.e(TAG, "onCancelled", databaseError.toException());
                    }
                });
    }

    /*
    Here it will receive all messages of Nearme
     */

    public void getNearChatMessageFromFirebaseUser(String receiver_user) {
        // Same flow as getMessageFromFirebaseUser but on near_chatroom/<number>. Status nodes are
        // processed with the near_chatroom reference, and messages are stored through
        // saveNearMessageToDb.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("near_chatroom").child(receiver_user);
        myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                key = dataSnapshot.getKey();
                try {
                    if (!key.equals("Welcome")) {
                        if (key.contains("status")) {
                            StatusModel statusModel = dataSnapshot.getValue(StatusModel.class);
                            processStatusMessage(statusModel, "near_chatroom");
                        } else {
                            ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                            saveNearMessageToDb(chatModel);
                            Log.d(TAG, "onChildAdded: " + chatModel.getMessage() + "::chatModel.getId()::" + chatModel.getId());
                        }

                    }
                } catch (Exception e) {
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
     * Stores a near-chat message in table "b" + sender number. Files go through
     * FileDownloadAndSave. The server copy is deleted after the insert attempt. The quick chat is
     * named only from the sender's profile name and left unnamed when that is null, with no
     * contact-table lookup.
     */
    void saveNearMessageToDb(ChatModel chatModel) {
        reciever = chatModel.getUserModel().getEmail();
        reciever = reciever.split("@")[0];
        recieverName = reciever;
        reciever = "b" + recieverName;
        Log.d(TAG, "saveNearMessageToDb: -1 " + reciever);
        if (chatModel.getFileModel() != null) {
            new FileDownloadAndSave(chatModel, "near_chatroom", reciever, recieverName).execute("");
        } else {
            db.checkWhetherTablePresentOrNot(reciever);
            boolean result = addMessageToChatTable(chatModel, reciever);
            Log.d(TAG, "saveNearMessageToDb: result1:: " + result);
            if (!result) {
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "near_chatroom");
                Log.d(TAG, "saveNearMessageToDb: result2:: " + result);
            } else {
                Log.d(TAG, "saveNearMessageToDb: result3:: " + result);
                deleteMessages(db.getMyPhNUmber(), chatModel.getTimeStamp(), "near_chatroom");
            }
            QuickChat quickChat = new QuickChat();
            Log.d(TAG, "saveNearMessageToDb: - 2 \nmessage::" + chatModel.getMessage() + "\n messageId::" + chatModel.getId());
            quickChat.setUnique_userID(chatModel.getId());
            quickChat.setNumber(recieverName);
            quickChat.setIs_schedule(false);
            Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
            quickChat.setTime1(Config.timeForQuickChat1());
            String nearMeName = chatModel.getUserModel().getName();
            Log.d(TAG, "saveNearMessageToDb: nearMeName-- " + nearMeName);
            if (nearMeName != null) {
                quickChat.setName(nearMeName);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.updateNearQuickChat(quickChat);
                }
            });
        }
    }

    /**
     * With a signed-in user, the account is re-checked against the stored password. Without one, a
     * dialog offers to restart registration: YES clears the task stack, opens MainActivity and
     * finishes this screen; NO only closes the dialog.
     */
    private void fcmReAuthentication() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Log.d(TAG, "ReAuthenticate Start");
            reAuthenticate(FirebaseAuth.getInstance().getCurrentUser().getEmail(), db.getMyPassword());
        } else {
            Log.d(TAG, "ReAuthenticate No Need to Start");
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(HomeScreen.this);
            dialog.setMessage("Registered In Another Mobile. Verify Your Number To Continue. Verify Your Number?");
            dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(HomeScreen.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            });
            dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.create().show();
        }
    }

    /**
     * Builds an email credential from the stored password and re-authenticates the current user. A
     * failure whose exception text names FirebaseAuthInvalidCredentialsException means the stored
     * password no longer matches. In that case every topic is dropped, the local contact is
     * deleted, the user is signed out and a non-cancelable dialog leads back to registration.
     * Other failures are only logged, and the session stays as it is.
     */
    private void reAuthenticate(String email, final String password) {
        // The derived number is only logged.
        String number = email.split("@")[0];
        Log.d(TAG, "reAuthenticate:number--  " + number);
        final AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        FirebaseAuth.getInstance().getCurrentUser().reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "REAuthentication Succesfull");

                } else {
                    if (task.getException().toString().contains("FirebaseAuthInvalidCredentialsException")) {
                        Log.d(TAG, "!!!!!!!Looks Like Loggein Another Mobile!!!!!!!" + task.getException().getMessage());

                        unSubscribeToTopics();
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "news".replace(" ", ""));
                        //Profile Topics
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs").replace(" ", ""));
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb").replace(" ", ""));
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4").replace(" ", ""));
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s").replace(" ", ""));
                        if (db.getSettingValue("32vc35fb-f3ef-4666-b2d4-bac1d2469in5") != null) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + db.getSettingValue("32vc35fb-f3ef-4666-b2d4-bac1d2469in5").replace(" ", ""));
                        }
                        db.deleteMyContact();
                        FirebaseAuth.getInstance().signOut();

                        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(HomeScreen.this);
                        dialog.setMessage("Registered In Another Mobile. Verify Your Number To Continue. Verify Your Number?");
                        // Not cancelable, so the user must choose YES or NO after being signed
                        // out.
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(HomeScreen.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            }
                        });
                        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else {
                        Log.d(TAG, "REAuthentication Not Succesfull- May be network issue ");
                    }
                }
            }
        });
    }

    //Subscribe To topics
    public void subscribeToTopics() {
        // Subscribes to one topic per department and village, built by concatenating the two and
        // removing spaces, hyphens and dots. For example, "Water Dept" + "New-Town" gives
        // /topics/WaterDeptNewTown. Department index 0 is skipped, and the entry "SelectVillage"
        // is removed from each village list. It also subscribes to the shared suggestions,
        // complaintReply and suggestionReply topics.
        for (int i1 = 1; i1 < complaintFormConfig.getDepartmentList().size(); i1++) {
            ArrayList<String> villagesList = new ArrayList<String>(Arrays.asList(complaintFormConfig.getVillages(i1)));
            villagesList.remove("SelectVillage");
            for (String i2 : villagesList) {
                Log.d(TAG, "subscribeToTopics: i2- " + i2);
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + (complaintFormConfig.getDepartmentList().get(i1) + i2).replace(" ", "").replace("-", "").replace(".", ""));
            }
        }
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + "suggestions");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + "complaintReply");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + "suggestionReply");

    }

    //UnSubscribe From Topics
    public void unSubscribeToTopics() {
        // Reverses subscribeToTopics. For each department and village it drops both the plain
        // topic and the variant with "complaintReply" appended, then leaves the three shared
        // topics.
        for (int i1 = 1; i1 < complaintFormConfig.getDepartmentList().size(); i1++) {
            ArrayList<String> villagesList = new ArrayList<String>(Arrays.asList(complaintFormConfig.getVillages(i1)));
            villagesList.remove("SelectVillage");
            for (String i2 : villagesList) {
                Log.d(TAG, "subscribeToTopics: i2- " + i2);
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + (complaintFormConfig.getDepartmentList().get(i1) + i2).replace(" ", "").replace("-", "").replace(".", ""));
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + (complaintFormConfig.getDepartmentList().get(i1) + i2).replace(" ", "").replace("-", "").replace(".", "") + "complaintReply");
            }
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "suggestions");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "complaintReply");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + "suggestionReply");

    }

    //To check whether user is Admin, Or Not
    public void checkAdminOrNot() {
        // Reads admin_config/<number> once. If the node exists, its value is saved as admin
        // access. The ...ce01 setting is then re-read: "true" sets Config.isAdmin, anything else
        // resets access to "false". A missing node also resets access to "false". Config.isAdmin
        // is changed only once the server responds.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("admin_config").child(db.getMyPhNUmber());
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.d(TAG, "onDataChange: datasnapshot- value - 1::" + dataSnapshot.getValue() + "::db.getMyPhNUmber()==" + db.getMyPhNUmber() + "::dataSnapshot.getKey()" + dataSnapshot.getKey());
                    settingsSetterGetter.setAdminAccess(String.valueOf(dataSnapshot.getValue()));
                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                        Config.isAdmin = true;
                    } else {
                        settingsSetterGetter.setAdminAccess("false");
                        Config.isAdmin = false;
                    }
                } else {
                    settingsSetterGetter.setAdminAccess("false");
                    Config.isAdmin = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //To Check Whether User is SuperAdmin or Not
    public void checkSuperAdminOrNot() {
        // Same check as checkAdminOrNot against admin_config/super_admin/<number>, with the
        // ...abe1 setting and Config.isSuperAdmin.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("admin_config").child("super_admin").child(db.getMyPhNUmber());
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.d(TAG, "onDataChange: datasnapshot- value - 2::" + dataSnapshot.getValue() + "::db.getMyPhNUmber()==" + db.getMyPhNUmber() + "::dataSnapshot.getKey()" + dataSnapshot.getKey());
                    settingsSetterGetter.setSuperAdminAccess(String.valueOf(dataSnapshot.getValue()));
                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932abe1").equals("true")) {
                        Config.isSuperAdmin = true;
                    } else {
                        settingsSetterGetter.setSuperAdminAccess("false");
                        Config.isSuperAdmin = false;
                    }
                } else {
                    settingsSetterGetter.setSuperAdminAccess("false");
                    Config.isSuperAdmin = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Keeps two persistent listeners on the normal and video news version nodes. On first run the
     * remote version is stored and the notification flag set to "false". Later, an equal version
     * gives "false" and a different one gives "true". For example, stored "3" and remote "4" sets
     * the flag to "true". A missing node is compared as the string "null".
     */
    public void getNewsVersion() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("versions_config").child("news_normal_config").child("version");
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onDataChange: 123");

                String fcmNewVersion = String.valueOf(dataSnapshot.getValue());
                if (db.getNormalNewsVersion() == null) {
                    db.addNormalNewsVersion(fcmNewVersion);
                    settingsSetterGetter.setNormalNewsNotification("false");
                } else {
                    if (db.getNormalNewsVersion() != null && db.getNormalNewsVersion().equals(fcmNewVersion)) {
                        Log.d(TAG, "run: normal verson is not changed-1-- " + db.getNormalNewsVersion() + ", " + fcmNewVersion);
                        settingsSetterGetter.setNormalNewsNotification("false");
                    } else {
                        settingsSetterGetter.setNormalNewsNotification("true");
                        Log.d(TAG, "run: normal verson changed-2");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        DatabaseReference myRef2 = database.getReference().child("versions_config").child("news_video_config").child("version");
        myRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String fcmNewVersion = String.valueOf(dataSnapshot.getValue());
                if (db.getVideoNewsVersion() == null) {
                    db.addVideoNewsVersion(fcmNewVersion);
                    settingsSetterGetter.setVideoNewsNotification("false");
                } else {
                    if (db.getVideoNewsVersion() != null && db.getVideoNewsVersion().equals(fcmNewVersion)) {
                        Log.d(TAG, "run: video verson is not changed-3-- " + db.getVideoNewsVersion() + "," + fcmNewVersion);
                        settingsSetterGetter.setVideoNewsNotification("false");
                    } else {
                        settingsSetterGetter.setVideoNewsNotification("true");
                        Log.d(TAG, "run: video verson changed-4");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fetches four ad repeat counts (banner, interestial, video_rewarded, video_non_skippable).
     * Each fetch is posted to the main looper. Only counts above zero replace the Config values,
     * so zero or a negative value keeps the existing count.
     */
    private void initAdRepeatCounts() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmAdRepeatCount(new FcmUtil.GetAdRepeatCount() {
                    @Override
                    public void onCallback(int ad_count_banner) {
                        if (ad_count_banner > 0) {
                            Config.ad_count_banner = ad_count_banner;
                        }
                    }
                }, "banner");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmAdRepeatCount(new FcmUtil.GetAdRepeatCount() {
                    @Override
                    public void onCallback(int ad_count_interestial) {
                        if (ad_count_interestial > 0) {
                            Config.ad_count_interestial = ad_count_interestial;
                        }
                    }
                }, "interestial");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmAdRepeatCount(new FcmUtil.GetAdRepeatCount() {
                    @Override
                    public void onCallback(int ad_count_rewarded) {
                        if (ad_count_rewarded > 0) {
                            Config.ad_count_rewarded = ad_count_rewarded;
                        }
                    }
                }, "video_rewarded");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmAdRepeatCount(new FcmUtil.GetAdRepeatCount() {
                    @Override
                    public void onCallback(int ad_count_nonskippable) {
                        if (ad_count_nonskippable > 0) {
                            Config.ad_count_nonskippable = ad_count_nonskippable;
                        }
                    }
                }, "video_non_skippable");
            }
        });
    }

    /**
     * Fetches the URL, title, image and external-browser flag for each of the four media tiles,
     * sixteen values in all from the media group. Null results keep the current Config value. The
     * tiles read these statics when clicked or when their tab is shown, so late arrivals still
     * take effect.
     */
    private void initMedia() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media0 = value;
                        }
                    }
                }, "media", "media0");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media1 = value;
                        }
                    }
                }, "media", "media1");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media2 = value;
                        }
                    }
                }, "media", "media2");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media3 = value;
                        }
                    }
                }, "media", "media3");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media0_title = value;
                        }
                    }
                }, "media", "media0_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media1_title = value;
                        }
                    }
                }, "media", "media1_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media2_title = value;
                        }
                    }
                }, "media", "media2_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media3_title = value;
                        }
                    }
                }, "media", "media3_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media0_image = value;
                        }
                    }
                }, "media", "media0_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media1_image = value;
                        }
                    }
                }, "media", "media1_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media2_image = value;
                        }
                    }
                }, "media", "media2_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media3_image = value;
                        }
                    }
                }, "media", "media3_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media0_extBrowser = value;
                        }
                    }
                }, "media", "media0_extBrowser");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media1_extBrowser = value;
                        }
                    }
                }, "media", "media1_extBrowser");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media2_extBrowser = value;
                        }
                    }
                }, "media", "media2_extBrowser");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.media3_extBrowser = value;
                        }
                    }
                }, "media", "media3_extBrowser");
            }
        });
    }

    /**
     * Fetches the title, image, URL and English URL for each of the four about tiles, sixteen
     * values from the about group, with the same null rule as initMedia.
     */
    private void initAbout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about0_title = value;
                        }
                    }
                }, "about", "about0_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about0_image = value;
                        }
                    }
                }, "about", "about0_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about0 = value;
                        }
                    }
                }, "about", "about0");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about0_eng = value;
                        }
                    }
                }, "about", "about0_eng");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about1_title = value;
                        }
                    }
                }, "about", "about1_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about1_image = value;
                        }
                    }
                }, "about", "about1_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about1 = value;
                        }
                    }
                }, "about", "about1");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about1_eng = value;
                        }
                    }
                }, "about", "about1_eng");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about2_title = value;
                        }
                    }
                }, "about", "about2_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about2_image = value;
                        }
                    }
                }, "about", "about2_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about2 = value;
                        }
                    }
                }, "about", "about2");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about2_eng = value;
                        }
                    }
                }, "about", "about2_eng");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about3_title = value;
                        }
                    }
                }, "about", "about3_title");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about3_image = value;
                        }
                    }
                }, "about", "about3_image");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about3 = value;
                        }
                    }
                }, "about", "about3");
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fcmUtil.getFcmValueForKey(new FcmUtil.GetValueForKey() {
                    @Override
                    public void onCallback(String value) {
                        if (value != null) {
                            Config.about3_eng = value;
                        }
                    }
                }, "about", "about3_eng");
            }
        });
    }

    /**
     * Downloads a file message's preview bytes off the main thread, then stores the message on the
     * main thread in onPostExecute. The receiver names are copied at construction because the
     * activity's reciever fields change with each later message.
     */
    private class FileDownloadAndSave extends AsyncTask<String, Void, Bitmap> {
        byte[] receivedBlurBytes, receivedActuvalBytes;
        ChatModel mchatModel;
        String mReceiver;
        String mReceiverName, CHAT_REFERENCE;

        /**
         * chatReference is the Firebase node the message came from. It is used to delete the
         * server copy after storing.
         */
        public FileDownloadAndSave(ChatModel chatModel, String chatReference, String receiver, String receiverName) {
            mchatModel = chatModel;
            CHAT_REFERENCE = chatReference;
            mReceiver = receiver;
            mReceiverName = receiverName;

        }

        /**
         * Returns null, so onPostExecute receives no bitmap. The downloaded data travels inside
         * mchatModel instead.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            downloadImagesToSdCard();
            return null;
        }

        /**
         * Fetches bytes with Common.getByteArrayFromURL and attaches them to the model in memory.
         * For images, the blur URL is used when present, otherwise the actual URL, and only blur
         * bytes are attached. Any type other than "img" is relabeled "video" and only its blur
         * preview is fetched. Any exception is logged, and onPostExecute still stores the message.
         */
        private void downloadImagesToSdCard() {
            try {
                FileModel fileModel = mchatModel.getFileModel();

                // These URLs go into fields of the outer activity, shared by every download task.
                receivedBlurUrl = fileModel.getBlurUrl();
                receivedActualUrl = fileModel.getActualUrl();
                mchatModel.getFileModel().setActualUrl(receivedActualUrl);

                if (mchatModel.getFileModel().getType().equals("img")) {

                    mchatModel.getFileModel().setType("img");
                    if (receivedBlurUrl != null) {
                        receivedBlurBytes = Common.getByteArrayFromURL(receivedBlurUrl);
                        Log.d(TAG, "downloadImagesToSdCard: receivedBlurBytes::" + receivedBlurBytes);
                    } else {
                        receivedActuvalBytes = Common.getByteArrayFromURL(receivedActualUrl);
                        Log.d(TAG, "downloadImagesToSdCard: receivedActuvalBytes::" + receivedActuvalBytes);

                    }

                    if (receivedBlurBytes != null) {
                        mchatModel.getFileModel().setBlurImage(receivedBlurBytes);
                    }
                } else {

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
                Log.d(TAG, "doInBackground: " + e);
            }
        }

        /**
         * Builds a pending row from the file status and picks the target by table name. The user's
         * own admin table "c<own>_admin" is checked first. It would also match the "c" branch,
         * since its receiver name is "<own>_admin", but this branch stores it without touching any
         * quick chat. Then come chat "a", near "b" and client "c" tables. Each stores the message,
         * adds the pending row, deletes the server copy and updates the matching quick chat.
         */
        @Override
        protected void onPostExecute(Bitmap result1) {
            super.onPostExecute(result1);
            PendingModel pendingModel = new PendingModel();
            pendingModel.setTableName(mReceiver);
            pendingModel.setChatId(mchatModel.getId());
            pendingModel.setStatus(mchatModel.getFileModel().getFileStatus());
            String tempAdmin = mReceiver;

            if (("c" + db.getMyPhNUmber() + "_admin").equals(tempAdmin)) {
                db.checkWhetherTablePresentOrNot(mReceiver);
                boolean result = addMessageToChatTable(mchatModel, mReceiver);
                Log.d(TAG, "onPostExecute saveMessageToDb: result1:: " + result);
                // The pending row is added whether or not the insert succeeded. Its status is the
                // file status carried by the message.
                db.addMessageInToPendingTable(pendingModel);

                // Both branches delete by timestamp in the reference the message came from.
                if (!result) {
                    deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                    Log.d(TAG, "saveMessageToDb: result2:: " + result);
                } else {
                    Log.d(TAG, "saveMessageToDb: result3:: " + result);
                    deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                }
            } else {
                String tempChat = "a" + mReceiverName;
                String tempNearme = "b" + mReceiverName;
                String tempAdmin2 = "c" + mReceiverName;


                // Chat table: the quick-chat name comes from contacts, or falls back to number
                // plus the sender's profile name, as in saveMessageToDb.
                if (tempChat.equals(mReceiver)) {
                    db.checkWhetherTablePresentOrNot(mReceiver);
                    result = addMessageToChatTable(mchatModel, mReceiver);
                    Log.d(TAG, "saveMessageToDb: result1:: " + result);
                    db.addMessageInToPendingTable(pendingModel);

                    if (!result) {
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                        Log.d(TAG, "saveMessageToDb: result2:: " + result);
                    } else {
                        Log.d(TAG, "saveMessageToDb: result3:: " + result);
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                    }
                    Log.d(TAG, "onPostExecute: 2");

                    //update the quickchat part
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
                        } else {
                            quickChat.setName(mReceiverName + "\n" + mchatModel.getUserModel().getName());
                        }
                    } else {
                        quickChat.setName(mReceiverName + "\n" + mchatModel.getUserModel().getName());
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            db.updateQuickChat(quickChat);
                        }
                    });
                } else if (tempNearme.equals(mReceiver)) {
                    db.checkWhetherTablePresentOrNot(mReceiver);
                    result = addMessageToChatTable(mchatModel, mReceiver);
                    Log.d(TAG, "saveMessageToDb: result1:: " + result);
                    db.addMessageInToPendingTable(pendingModel);

                    if (!result) {
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                        Log.d(TAG, "saveMessageToDb: result2:: " + result);
                    } else {
                        Log.d(TAG, "saveMessageToDb: result3:: " + result);
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                    }
                    Log.d(TAG, "onPostExecute: 2");

                    //update the quickchat part
                    final QuickChat quickChat = new QuickChat();
                    Log.d(TAG, "saveMessageToDb: - 2 \nmessage::" + mchatModel.getMessage() + "\n messageId::" + mchatModel.getId());
                    quickChat.setUnique_userID(mchatModel.getId());
                    quickChat.setNumber(mReceiverName);
                    quickChat.setIs_schedule(false);
                    Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                    quickChat.setTime1(Config.timeForQuickChat1());
                    String nearMeName = mchatModel.getUserModel().getName();
                    Log.i(TAG, "saveNearMessageToDb: nearMeName-- " + nearMeName);
                    if (nearMeName != null) {
                        quickChat.setName(nearMeName);
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            db.updateNearQuickChat(quickChat);
                        }
                    });

                } else if (tempAdmin2.equals(mReceiver)) {
                    Log.d(TAG, "onPostExecute: tempAdmin::" + tempAdmin2 + "::receiver::" + mReceiver + "::rceviername::" + mReceiverName);
                    db.checkWhetherTablePresentOrNot(mReceiver);
                    result = addMessageToChatTable(mchatModel, mReceiver);
                    Log.d(TAG, "saveMessageToDb: result1:: " + result);
                    db.addMessageInToPendingTable(pendingModel);

                    if (!result) {
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                        Log.d(TAG, "saveMessageToDb: result2:: " + result);
                    } else {
                        Log.d(TAG, "saveMessageToDb: result3:: " + result);
                        deleteMessages(db.getMyPhNUmber(), mchatModel.getTimeStamp(), CHAT_REFERENCE);
                    }
                    Log.d(TAG, "onPostExecute: 2");

                    //update the quickchat part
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
                        } else {
                            quickChat.setName(mReceiverName + "\n" + mchatModel.getClientModel().getName());
                        }
                    } else {
                        quickChat.setName(mReceiverName + "\n" + mchatModel.getClientModel().getName());
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            db.updateAdminQuickChat(quickChat);
                        }
                    });
                } else {
                    // No prefix matched. The message is neither stored nor deleted from the
                    // server, and only this log line runs.
                    Log.d(TAG, "onPostExecute: client receivedpostClient");
                }

            }
        }
    }

}
