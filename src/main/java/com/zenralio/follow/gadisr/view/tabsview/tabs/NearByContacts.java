/*
 * Shows a paged list of other users near the device. On refresh, resume or a connectivity
 * broadcast, the activity reads a location from the network or GPS provider. An AsyncTask then
 * sends the stored profile fields and coordinates as a GET query to the nearme endpoint and parses
 * the JSON array into NearContact entries, each with a computed distance. Results are appended to
 * the shared contactList, the device's own number is filtered out, and a new adapter is attached
 * to the ListView. Scrolling to the bottom starts the next page through onScroll, guarded by the
 * loading, noMoreNearContacts and loadingNextContactsInProgress flags, while refreshContacts
 * resets that paging state before loading from offset zero.
 */
package com.zenralio.follow.gadisr.view.tabsview.tabs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.NearContact;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.nearby.NearByContactsAdapter;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.view.NearByContactsHistory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class NearByContacts extends AppCompatActivity implements LocationListener, AbsListView.OnScrollListener
{
    /**
     * Minimum movement in metres before a location provider delivers another update to this
     * listener.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * Minimum interval between provider updates: 1000 * 60 * 1 = 60000 ms, one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    private String TAG = NearByContacts.class.getSimpleName();
    ListView nearByContactsLv;
    DataBaseController dbHelper = null;
    private Context context;
    private ProgressDialog pd = null;
    boolean isNetworkEnabled = false;
    public boolean canGetLocation = false;
    /**
     * Shared result list: the background task appends to it, onPostExecute filters it and wraps it
     * in a new adapter, and refreshContacts clears it; it is created in onCreate.
     */
    private List<NearContact> contactList = null;
    /**
     * Set when a page is requested by scrolling rather than by a refresh; it makes onPreExecute
     * show the menu progress bar and makes onPostExecute move the selection back near the earlier
     * position.
     */
    private boolean fixposion = false;
    /**
     * loading and previousTotal follow the endless-scroll pattern: loading stays true until the
     * list's item count grows past previousTotal, which shows that the last requested page has
     * arrived.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    Location location;
    Double latitude;
    Double longitude;
    public NearByContactsAdapter contactAdapter;
    LocationManager locationManager = null;
    public static boolean nearMeSwitch;
    ProgressDialog mProgessDialog;
    Location localLocation;
    /**
     * Page size and the running end index of loaded items; each scroll page moves startPosition to
     * the old load_contacts and adds MAX_LOAD_CONTACTS, so 20 becomes start 20 with load_contacts
     * 40.
     */
    int MAX_LOAD_CONTACTS = 20;
    int load_contacts = 0;
    /**
     * Becomes true after the first non-empty result is shown; onScroll ignores every callback
     * until then, so an empty list cannot trigger paging.
     */
    Boolean contactsLoaded = false;
    int startPosition = 0;
    ImageView refreshImage;
    FrameLayout nearMeHistory;
    /**
     * Set by the task when the server returns an empty array, which stops onScroll from requesting
     * more pages; each new task and each refresh clears it.
     */
    Boolean noMoreNearContacts = false;
    /**
     * Keeps rapid scroll callbacks from starting overlapping page requests; it is set before a
     * scroll task starts and cleared at the end of onPostExecute.
     */
    Boolean loadingNextContactsInProgress = false;
    /**
     * True from onPreExecute until the end of onPostExecute; the refresh menu item returns early
     * while it is set.
     */
    private boolean isLoading = false;
    public ProgressBar menuProgressBar;

    /**
     * Registered in onCreate for connectivity-change broadcasts. On each change it reloads when a
     * network and a location are both available; otherwise it empties the list and detaches the
     * adapter.
     */
    private BroadcastReceiver loginObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.d(TAG, "onReceive: loginObserver--Came after authenticated");
            localLocation = getLocation(context);

            if (checkNetworkConnection() && localLocation != null) {
                Log.d(TAG, "onReceive: User Authenticaed");
                // Resets the page end to one page size before loading from the current
                // startPosition.
                load_contacts=MAX_LOAD_CONTACTS;
                new NearByLoadContacts(NearByContacts.this, startPosition, load_contacts).execute();
            } else {

                // The shared list is cleared and the current adapter told, then the adapter is
                // removed so the ListView shows nothing.
                if (contactList != null && !contactList.isEmpty()) {
                    contactList.clear();
                    contactAdapter.notifyDataSetChanged();
                }
                nearByContactsLv.setAdapter(null);

            }
        }
    };

    /**
     * Returns the location read from the network provider, falling back to GPS only when the
     * location field is still null afterwards. It also registers this activity for periodic
     * updates from each provider it reads. Without both location permissions it only logs and
     * returns whatever the field already held, which is null until a read succeeds.
     */
    public Location  getLocation (Context context) {
        Log.d(TAG, "getLocation: context--"+context);
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
         {

            try {
                locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
                Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Network is read first and GPS is registered and read only while the field is
                // still null, so a cached network fix takes precedence over GPS.
                if (isGPSEnabled || isNetworkEnabled) {
                    if (isNetworkEnabled) {

                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d(TAG, "Network");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            // onLocationChanged returns early on null, so a missing last-known
                            // location passes through without effect.
                            onLocationChanged(location);
                        }
                    }
                    if (isGPSEnabled) {
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.d(TAG, "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                onLocationChanged(location);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any provider failure, such as a SecurityException, is printed, and the method
                // falls through to return the stored field.
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Location permissions has NOT been granted. Requesting permissions.");
        }
        return location;
    }

    /**
     * Binds the views, creates the empty contact list, registers the connectivity receiver and
     * wires the history and refresh controls; no load is started here directly, only through the
     * receiver, onResume or the refresh controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_contacts);
        dbHelper = DataBaseController.getInstance(NearByContacts.this);
        nearByContactsLv = (ListView)findViewById(R.id.ID_NEARBY_LIST);
        menuProgressBar = (ProgressBar)findViewById(R.id.ID_progress_contacts);
        nearMeHistory = (FrameLayout)findViewById(R.id.ID_NEARME_HISTORY);
        refreshImage = (ImageView) findViewById(R.id.id_refresh_menu);
        menuProgressBar.setVisibility(View.GONE);
        contactList = new ArrayList<>();

        try {
            // A registration failure is swallowed so the screen still opens; onDestroy unregisters
            // the same receiver inside its own try.
            registerReceiver(loginObserver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception e) {
            e.getMessage();
        }

        nearByContactsLv.setDivider(null);
        // The activity handles scrolling itself so that onScroll can request the next page near
        // the bottom.
        nearByContactsLv.setOnScrollListener(this);

        nearMeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearByContacts.this, NearByContactsHistory.class);
                startActivity(intent);
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContacts();
            }
        });
    }

    /**
     * Used only for logging; location reads go through getLocation, which also calls this with the
     * last known fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        // the last known location may be missing
        if (location == null) {
            return;
        }
        Log.d(TAG, "onLocationChanged: location--"+location.getLatitude());
        Log.d(TAG, "onLocationChanged: location--"+location.getLongitude());

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged: ");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled: ");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled: ");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Paging is considered only when the last row is visible. For example, with 5 visible rows
     * from index 15 out of 20, 15 + 5 == 20. On the first bottom hit after a page arrives, loading
     * turns false and previousTotal records 20.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(!contactsLoaded) {

            return;
        }
        // Any progress dialog still open from a load is dismissed on the next scroll callback.
        if(mProgessDialog != null){
            mProgessDialog.dismiss();
        }

        if(visibleItemCount > 0 && ( firstVisibleItem + visibleItemCount == totalItemCount)) {

            if (loading) {
                Log.d(TAG, "onScroll: loading :"+loading);
                if (totalItemCount > previousTotal) {
                    Log.d(TAG, "onScroll: totalItemCount:"+totalItemCount );
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Continuing the example with load_contacts 20: 20 - 5 <= 15 + 20 holds, so a new page
            // is requested unless the server already ran out or a request is running.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + load_contacts)) {

                Log.d(TAG, "onScroll: positions-- "+contactAdapter.getCount() +"," + (load_contacts -1));
                Log.d(TAG, "onScroll: noMoreNearContacts-- "+noMoreNearContacts);
                if (!noMoreNearContacts && !loadingNextContactsInProgress) {
                    loadingNextContactsInProgress = true;
                    // startPosition takes the old end index and load_contacts grows by one page,
                    // e.g. from 20 to start 20 and end 40.
                    startPosition = load_contacts;
                    load_contacts =load_contacts+ MAX_LOAD_CONTACTS;
                    Log.d(TAG, "onScroll: reached to end-1-load_contacts--"+ load_contacts);
                    // Marks this as a scroll load so the task shows the small progress bar and
                    // selects a row near the earlier position after the adapter is replaced.
                    fixposion = true;
                    new NearByLoadContacts(this, startPosition, visibleItemCount).execute();

                    // Stays true until the item count grows past previousTotal, so further bottom
                    // hits before the page arrives start nothing.
                    loading = true;

                }
            }
            else {

                loading = false;
            }

        }

    }

    /**
     * Fetches one page of nearby users on a background thread and rebuilds the list adapter
     * afterwards. It reads and writes outer activity fields such as contactList, latitude,
     * longitude and the paging flags; for scroll loads, loadingNextContactsInProgress keeps two
     * instances from running together.
     */
    public class NearByLoadContacts extends AsyncTask<String, Void, Void> {

        private String CC = null;
        private String IN = null;
        String _id = null;
        String profileStatus = null;
        String profileProfession=null;
        String profileDob=null;
        String profileGender=null;
        String profileConstituency=null;
        String profileMandal=null;
        String profileImageUrl = null;
        String name = null;
        String finalProfileImageUrl = null;
        Bitmap profileBitmap = null;
        int mCount = 0;
        int mStartCount = 0;
        double loc_latitude;
        double loc_longitude;
        int visibleItemCount = 0;

        /**
         * Reads a new location on the calling thread and records the start offset and the
         * visible-row count used later to restore the position. It clears noMoreNearContacts so
         * this request can set it again; the page size mCount is fixed at 20 whatever the caller
         * passes.
         */
        public NearByLoadContacts(Context context, int start_count, int visibleItem_count) {
            Log.d(TAG, "NearByLoadContacts:  called for");
            dbHelper = DataBaseController.getInstance(context);
            localLocation = getLocation(context);

            mCount = 20;
            mStartCount = start_count;
            noMoreNearContacts = false;
            visibleItemCount = visibleItem_count;
            Log.d(TAG, "NearByLoadContacts: mStartCount-- "+ mStartCount +",end count- "+ mCount);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            Log.d(TAG, "onPreExecute: ");
            // The stored phone value is split on underscore into CC (the part before) and IN (the
            // part after), both sent in the query; when nothing is stored both stay null and
            // string concatenation writes them as "null".
            CC = dbHelper.getMyPhNUmber();
            if (CC != null) {
                String[] parts = CC.split("_");
                CC = parts[0];
                IN = parts[1];
            }
            // A progress dialog is shown for every load; onPostExecute or the next onScroll
            // dismisses it.
            mProgessDialog = new ProgressDialog(NearByContacts.this);
            mProgessDialog.setMessage("Loading Contacts");
            mProgessDialog.setCanceledOnTouchOutside(false);
            mProgessDialog.show();
            if (fixposion) {
                menuProgressBar.setVisibility(View.VISIBLE);
            }

        }

        protected Void doInBackground(String... args) {
            try {
                Log.d(TAG, "doInBackground: --");
                // When the setting the log labels as near-me visibility is not "true", the
                // coordinates, start and count are all sent as zero, so the request carries no
                // position.
                if(dbHelper.getSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6").equals("true")) {
                    Log.d(TAG, "Utils.ID_NEAR_ME_VISIBILITY-1 "+dbHelper.getSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6"));
                    latitude = localLocation.getLatitude();
                    longitude = localLocation.getLongitude();
                }else{
                    latitude = 0.0;
                    longitude = 0.0;
                    mStartCount = 0;
                    mCount = 0;
                    Log.d(TAG, "Utils.ID_NEAR_ME_VISIBILITY-2 "+dbHelper.getSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6"));
                }
                String json = "\"profileImageUrl\":\"" + dbHelper.getSettingValue("93625e69-dbcf-4765-bfe7-7d9f0e2943sh") + "\"";

                // Builds the user's own profile as a JSON object string from stored settings plus
                // the current coordinates, and URL-encodes it for the user_info parameter.
                String json2 = URLEncoder.encode("{\"name\":\"" + dbHelper.getSettingValue("04625e69-dbcf-4765-bfe7-7d9f0e2970b1") + "\",\"status\":\""
                        + dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447c") + "\",\"profession\":\""
                        + dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246321c") + "\",\"dob\":\""
                        + dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2467ea4") + "\",\"gender\":\""
                        + dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2464sb2") + "\",\"constituency\":\""
                        + dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s") + "\",\"mandal\":\""
                        + dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4") + "\",\"profileImageUrl\":\""
                        + dbHelper.getSettingValue("93625e69-dbcf-4765-bfe7-7d9f0e2943sh") + "\",\"latitude\":\""
                        + latitude + "\",\"longitude\":\""
                        + longitude + "\"}");
                // The query repeats latitude and longitude outside user_info and adds the page
                // window through start_count and count, e.g. start_count=20&count=20 for the
                // second page.
                String urlString = "http://" + Config.hostName + ":3000/nearme/users?cc=" + CC+"&in="+IN+"&app_name="+Config.appService+"&user_info=" + json2+"&latitude=" + latitude + "&longitude=" + longitude+"&start_count="+ mStartCount+"&count="+ mCount;
                Log.d(TAG, "doInBackground: urlString--1 "+ urlString);
                // Only user_info was URL-encoded, so spaces left in the other parts are replaced
                // with %20 before the URL is built.
                String encodedString = urlString.replaceAll(" ", "%20");
                URL url = new URL(encodedString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setDoOutput(true);
                conn.connect();
                // The body is read through url.openStream() line by line, with a newline added
                // back after each line, into one string.
                BufferedReader userKeyReader = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = userKeyReader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }
                userKeyReader.close();
                String text = sb.toString();
                Log.d(TAG, "getJSONObjectFromURL: --"+text);

                // The response must be a JSON array; anything else throws, is caught by the outer
                // handler and leaves contactList unchanged.
                JSONArray jsonArray1 = new JSONArray(text);
                Log.d(TAG, "doInBackground: jsonArray1.length()-- "+jsonArray1.length());
                // An empty page means the server has nothing beyond start_count, which stops
                // further scroll loads.
                if(jsonArray1.length()<=0){
                    noMoreNearContacts = true;
                }
                for (int j = 0; j < jsonArray1.length(); j++) {

                    Contact contact = new Contact();
                    JSONObject jsonObject = jsonArray1.getJSONObject(j);
                    _id = jsonObject.getString("cc_number");
                    // Each item is parsed in its own try, so an entry with a missing field or
                    // malformed user_info is logged and skipped while the rest of the page is
                    // still read.
                    try {
                        String userInfo = jsonObject.getString("user_info");
                        Log.d(TAG, "doInBackground: json2--1- "+userInfo);
                        JSONObject json3 = new JSONObject(userInfo);
                        name = json3.getString("name");
                        profileStatus = json3.getString("status");

                        profileProfession = json3.getString("profession");

                        profileDob=json3.getString("dob");

                        profileGender=json3.getString("gender");

                        profileConstituency=json3.getString("constituency");

                        profileMandal=json3.getString("mandal");

                        profileImageUrl  = json3.getString("profileImageUrl");

                        profileBitmap = null;
                        loc_latitude = json3.getDouble("latitude");

                        loc_longitude = json3.getDouble("longitude");


                        // Entries with a zero or negative latitude or longitude are dropped; this
                        // includes users who sent zero coordinates because their visibility
                        // setting was off.
                        if(loc_latitude > 0 && loc_longitude > 0) {

                            contact.setPhoneNumber(_id);
                            contact.setName(name);
                            // The profession, not the status, is stored as the contact's user
                            // status.
                            contact.setUser_status(profileProfession);
                            NearContact nearContact = new NearContact();
                            nearContact.setContact(contact);
                            nearContact.setProfileImageUrl(profileImageUrl);
                            nearContact.setLatitude(String.valueOf(loc_latitude));
                            nearContact.setLongitude(String.valueOf(loc_longitude));
                            Location currLocationGPS = new Location("");
                            currLocationGPS.setLatitude(latitude);
                            currLocationGPS.setLongitude(longitude);
                            Location locationGPS = new Location("");
                            locationGPS.setLatitude(loc_latitude);
                            locationGPS.setLongitude(loc_longitude);
                            // distanceTo gives metres, which are divided by 1000 for kilometres;
                            // the ##.### pattern then rounds to three decimals, so 1234.5678 m
                            // becomes 1.235 km.
                            double distance = currLocationGPS.distanceTo(locationGPS) / 1000;
                            DecimalFormat df = new DecimalFormat("##.###");
                            double distanceInKm = Double.parseDouble(df.format(distance));
                            Log.d(TAG, "doInBackground: distanceInKm-- "+distanceInKm);
                            nearContact.setDistance(String.valueOf(distanceInKm));

                            // Appended to the shared list, so a scroll page extends the rows
                            // already loaded while a refresh starts from the cleared list.
                            contactList.add(nearContact);
                            Log.d(TAG, "doInBackground: contactList-size-- "+contactList.size()+","+nearContact.getContact().getPhoneNumber());
                        }else{
                            Log.d(TAG, "doInBackground: values are null--"+_id);
                        }

                    }catch(Exception ex){
                        Log.d(TAG, "doInBackground: Exception -3--::"+ex.getMessage());
                    }

                } // end of for..
            }catch (Exception e) {

                Log.d(TAG, "doInBackground: Contacts loading force closed" + e);
            }
            return null;

        }

        /**
         * Runs on the UI thread. It dismisses both progress indicators, removes entries whose
         * number matches the stored own number, and replaces the adapter with one over the whole
         * list. After a scroll load it selects row mStartCount minus the visible count, e.g. 20 -
         * 5 = 15, so the view stays near where the user was.
         */
        @Override
        protected void onPostExecute(Void avoid) {
            Log.d(TAG, "onPostExecute: ");
            super.onPostExecute(avoid);
            if (mProgessDialog != null) {
                if(mProgessDialog.isShowing()){
                    mProgessDialog.dismiss();
                    mProgessDialog.cancel();
                }
            }
            if (menuProgressBar != null)
            {
                if (menuProgressBar.isShown()) {
                    menuProgressBar.setVisibility(View.GONE);
                }
            }
            if (contactList != null && !contactList.isEmpty()) {

                // Matches are collected first and removed afterwards because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                List<NearContact> user=new ArrayList<NearContact>();
                for(NearContact contact:contactList) {
                    if (contact.getContact().getPhoneNumber().equalsIgnoreCase(dbHelper.getMyPhNUmber())) {

                        user.add(contact);
                    }
                }
                contactList.removeAll(user);
            }

            contactAdapter = new NearByContactsAdapter(NearByContacts.this, contactList);
            Log.d(TAG, "onPostExecute: contactAdapter-- total count-- "+contactAdapter.getCount());
            // An adapter is attached only when entries remain; otherwise the ListView keeps its
            // previous adapter, which is null after a refresh.
            if(contactAdapter.getCount() > 0) {
                nearByContactsLv.setAdapter(contactAdapter);
                contactAdapter.notifyDataSetChanged();
                contactsLoaded = true;
                if (fixposion && contactList.size() != 0) {
                    try {
                        Log.d(TAG, "onPostExecute: visibleItemCount-- "+visibleItemCount);
                        nearByContactsLv.setSelection(((mStartCount) - visibleItemCount));
                    }catch(Exception ex){
                        Log.d(TAG, "onPostExecute: Exception-"+ex);

                    }
                }
            }else{
                try {
                    if (latitude != 0) {
                        longitude.doubleValue();
                    }
                }catch(Exception ex){
                    Log.d(TAG, "onPostExecute: Exception-- "+ex);
                }
            }

            // Both flags are cleared last so a new refresh or page load can start.
            isLoading = false;
            loadingNextContactsInProgress = false;

        }
    }
    /**
     * Forwards profile updates for one phone number to the current adapter; the call does nothing
     * until a load has created an adapter.
     */
    public void updateProfilePicAndStatus(String phone,List<NearContact> list){
        if(contactAdapter!=null){
            contactAdapter.updateProfilePicAndStatus(phone,list);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contacts_tab, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Share sends a fixed text through ACTION_SEND, refresh reloads unless a task is running, and
     * history opens NearByContactsHistory; the refresh case breaks out to the superclass call
     * instead of returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.id_Share_contactstab:

                final Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenralio.follow.ysrcp.rachpr.app");

                intent.setType("text/plain");

                startActivity(intent);

                return true;

            case R.id.id_refresh_contactstab:

               // Returning false while isLoading is set keeps a second refresh from starting over
               // a running task.
               if(isLoading)
                   return false;
               refreshContacts();

                break;
            case R.id.id_nearContactsHistory_menu:
                Intent intent_hist = new Intent(NearByContacts.this, NearByContactsHistory.class);
                startActivity(intent_hist);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Unregisters the connectivity receiver; a failure, such as the receiver never having been
     * registered, is swallowed.
     */
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroyView: ");
        try {
            unregisterReceiver(loginObserver);
        } catch (Exception e) {
            e.getMessage();
        }

    }
    /**
     * Reports connected when any WIFI or MOBILE entry from getAllNetworkInfo is connected; other
     * network types are ignored and any exception counts as no connection.
     */
    public boolean checkNetworkConnection() {

        try {
            ConnectivityManager conMar = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
            android.net.NetworkInfo[] networkinfo = conMar.getAllNetworkInfo();
            boolean mob = false, wi_fi = false;
            for (NetworkInfo ni : networkinfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected()) {
                        wi_fi = true;
                    } else {
                        Log.d(TAG, "checkNetworkConnection: ");
                    }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected()) {
                        mob = true;
                    } else {
                        Log.d(TAG, "checkNetworkConnection: ");
                    }
            }

            if (wi_fi || mob) {
                return true;

            } else {

                return false;
            }

        } catch (Exception e) {
            Log.d(TAG, "checkNetworkConnection: " + e);

            return false;
        }
    }
    /**
     * Downloads an image and decodes it on the calling thread, so it must not run on the main
     * thread. It returns null on an I/O failure, and BitmapFactory.decodeStream also returns null
     * when the data is not a decodable image.
     */
    public Bitmap getBitmapFromURL(String strURL) {

        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.d(TAG, "getBitmapFromURL: " + e);
                    }
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "getBitmapFromURL: " + e);
            return null;
        }

    }
    //sort all locations into closest order
    public List<NearContact> sortLocations(List<NearContact> locations, final double myLatitude, final double myLongitude) {

        Comparator comp = new Comparator<NearContact>() {

            @Override
            public int compare(NearContact lhs, NearContact rhs) {
                // A three-element array leaves room for the bearings that distanceBetween may
                // write after the distance.
                float[] lhsDist = new float[3];
                Location.distanceBetween(myLatitude, myLongitude, Double.parseDouble(lhs.getLatitude()), Double.parseDouble(lhs.getLongitude()), lhsDist);
                Float lhsDistFloat = lhsDist[0];
                // index 0 holds the distance in meters
                float[] rhsDist = new float[3];
                Location.distanceBetween(myLatitude, myLongitude, Double.parseDouble(rhs.getLatitude()), Double.parseDouble(rhs.getLongitude()), rhsDist);
                Float rhsDistFloat = rhsDist[0];
                return lhsDistFloat.compareTo(rhsDistFloat);
            }
        };
        try {
            locations = removeDuplicates(locations);
            Collections.sort(locations, comp);
        } catch (Exception ex) {
            Log.d(TAG, "sortLocations: Exception-- " + ex);
        }
        return locations;
    }
    /**
     * A TreeSet keeps one element per group that compares equal and orders them by NearContact's
     * natural ordering, so NearContact must be Comparable or addAll throws ClassCastException; the
     * result is a new list in that order.
     */
    public List<NearContact> removeDuplicates(List<NearContact> list) {

        // Store unique items in result.
        Set<NearContact> result = new TreeSet<NearContact>();

        result.addAll(list);

        List<NearContact> sortedList = new ArrayList<NearContact>(result);
        return sortedList;
    }
    /**
     * When the visibility setting reads "false", every resume reloads the list. Otherwise a reload
     * happens only once after the static nearMeSwitch flag is set, and the flag is then cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dbHelper != null && dbHelper.getSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6").equals("false")) {
            Log.d(TAG, "onResume: nearme--1 " + dbHelper.getSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6"));
            refreshContacts();
        } else if (nearMeSwitch) {
            Log.d(TAG, "onResume: nearme--2 " + dbHelper.getSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6"));
            refreshContacts();
            nearMeSwitch = false;
        }
    }
    /**
     * Resets all paging state to the first page, detaches the adapter and reads a new location.
     * Only when a network is connected and a location exists does it start a task at offset 0;
     * otherwise the list stays empty.
     */
    private void refreshContacts(){
        if (contactList != null && !contactList.isEmpty()) {
            contactList.clear();
            contactAdapter.notifyDataSetChanged();
        }
        noMoreNearContacts = false;
        loadingNextContactsInProgress = false;
        nearByContactsLv.setAdapter(null);
        // load_contacts returns to zero here and is set to one page size just below when a load
        // actually starts.
        load_contacts=0;
        loading = false;
        fixposion = false;
        localLocation = getLocation(this);
        if (checkNetworkConnection() && localLocation != null) {
            load_contacts = MAX_LOAD_CONTACTS;
            new NearByLoadContacts(this, 0, load_contacts).execute();
        }
    }
}
