/*
 * Shows a list of chat groups and, on a tap, either opens GroupChatActivity straight away with a
 * group name from local settings, or opens a dialog for drilling down through lists stored in the
 * Firebase Realtime Database under profile_config. onCreate builds the title list from
 * profile-visibility flags plus three fixed names. One click listener then branches on the tapped
 * title's text. The browse dialogs share the fields lv, the three database references and the
 * three fcm*List collections, so the helper methods that load areas and apartments fill whichever
 * dialog list was assigned last. Deletion takes two steps: a confirm dialog trims the local list
 * and raises a flag, and then a newly attached value listener writes the trimmed list back instead
 * of reloading it.
 */
package com.zenralio.follow.gadisr.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.GroupAdapter;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ProfileVisibilityModel;
import com.zenralio.follow.gadisr.view.admin.GroupChatActivity;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Activity whose working state lives in fields rather than locals, so the anonymous listeners
 * created in onCreate, the loader methods and the delete dialogs can all read and replace the same
 * lists, spinners and adapters across separate callbacks.
 */
public class Groups extends AppCompatActivity {
    AdView adView2Offline, adViewOnline;
    String TAG = Groups.class.getSimpleName();
    /**
     * Handle to the Village browse dialog, assigned when that dialog is shown; the "District  "
     * branch declares its own local dialog of the same name, which hides this field inside that
     * block.
     */
    AlertDialog ad;
    /**
     * Read only by displayInterstitial; the shown code never assigns it, so anything that calls
     * displayInterstitial has to set it first.
     */
    InterstitialAd m_Interstitial;
    BannerView bannerView;
    /**
     * adaptervillage wraps fcmDistrictsList and adapterarea wraps fcmConstituenciesList; both are
     * rebuilt on every data change, and the write-back completion handlers notify whichever
     * instance is current when they run.
     */
    ArrayAdapter adaptervillage, adapterarea;
    /**
     * lv is the list inside the most recently opened browse dialog; villageSpinnerItems,
     * apartmentSpinnerItems and villageSpinnerListFromFcm all call setAdapter on it, so opening a
     * second dialog redirects later updates from earlier listeners into the new list.
     */
    ListView lv, list;
    /**
     * Adapter over fcmStatesList; rebuilt by each village load and notified when a village
     * write-back completes.
     */
    ArrayAdapter states;
    /**
     * Local settings store, opened once in onCreate and queried again on every tap for the
     * browse-mode setting and the stored group names.
     */
    DataBaseController db = null;
    /**
     * Point at profile_config/villages, profile_config/areas and profile_config/apartments; areas
     * and apartments are read per child keyed by the name selected one level up.
     */
    DatabaseReference stateDbReference, districtDbReference,constituencyDbReference;
    /**
     * Each addValueEventListener call stores its returned listener here, replacing the earlier
     * handle, so only the most recent listener of each kind is held.
     */
    ValueEventListener stateValueEventListener, districtValueEventListener, constituencyValueEventListener;
    Spinner stateSpinner, districtSpinner,constituencySpinner;
    Spinner spinnerList;
    /**
     * Working copies of database children: village names, area names for the selected village, and
     * apartment names for the selected area; the delete paths edit these lists in place before
     * writing them back.
     */
    ArrayList<String> fcmStatesList = new ArrayList<>();
    ArrayList<String> fcmDistrictsList = new ArrayList<>();
    ArrayList<String> fcmConstituenciesList = new ArrayList<>();
    /**
     * Browse-mode setting cached once in onCreate; only the Village branch checks it, where "true"
     * enables long-press deletion.
     */
    String access = null;
    /**
     * When a flag is true, the matching loader writes its local list to the database on the next
     * data change instead of clearing and reloading it; the spinner selection handlers reset the
     * area and apartment flags to false.
     */
    Boolean isStateeDeleted = false,isDistrictDeleted = false,isConstituencytDeleted = false;
    /**
     * Spinners of the apartment dialog: the first lists villages, the second lists the areas of
     * the chosen village.
     */
    Spinner statelistspinner, districtlistspinner;
    /**
     * Titles shown on the main screen and also the keys the click handler compares against, so
     * each string added in onCreate has to match a branch's equals test exactly.
     */
    ArrayList<String> title = new ArrayList<>();
    /**
     * Six drawable ids handed to GroupAdapter together with the titles.
     */
    Integer[] imageId = { R.drawable.ic_location_city_black_24dp,
            R.drawable.ic_home_black_24dp,
            R.mipmap.state,
            R.mipmap.constituency,
            R.mipmap.city,
            R.mipmap.state,

    };
    /**
     * Source of the profile-visibility flags and of the cascading lists used by the "District  "
     * dialog; its calls report back through callbacks rather than return values.
     */
    FcmProfileConfig fcmProfileConfig = new FcmProfileConfig();

    /**
     * Sets up the action bar, the database references and the group list, then installs the click
     * handler that chooses between opening a chat directly and opening a browse dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        // The setting is read under a fixed key; a value of "true" turns on the browse dialogs
        // and, through access, the delete-on-long-press option.
        db = DataBaseController.getInstance(this);
        access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");
        // Action bar styling runs only on API 14 and above; the title comes from a string
        // resource, and the home icon is hidden.
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle(R.string.title_groups);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }
        // All three references share the profile_config parent; the loaders append
        // .child(selectedName) to the areas and apartments references to reach one village's or
        // one area's entries.
        stateDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("villages");
        districtDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("areas");
        constituencyDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("apartments");
        Config.showAd(this, 3);
        Log.d("APPOADRAJA", "showAd: 17");
        // The titles get filled inside this callback, so the list shows only what the callback has
        // added by the time the adapter draws it. The order of adds sets the on-screen order, e.g.
        // with only the constituency and state flags "true" the list is Apartment, Village, then
        // the three fixed names.
        fcmProfileConfig.getProfileVisiblity(new FcmProfileConfig.GetProfileDetailsVisibility() {
            @Override
            public void onCallback(ProfileVisibilityModel profileVisibilityModel) {
                // The flags are compared as the text "true", so any other text, such as "True" or
                // "1", hides that entry.
                if (profileVisibilityModel.getConstituencyVisibleInProfile().equals("true")){
                    title.add("Apartment");
                }
                if (profileVisibilityModel.getDistrictVisibleInProfile().equals("true")){
                    title.add("Area");
                }
                if (profileVisibilityModel.getStateVisibleInProfile().equals("true")){
                    title.add("Village");
                }
                // These three fixed names are added on every callback whatever the flags say; each
                // has its own branch below that opens a chat with that literal name.
                title.add("Doddanekkundi - Ward No 85");
                title.add("Bangalore");
                title.add("Karnataka");
                // Mandal and District come after the fixed names, so they always appear below them
                // when visible. The village flag controls the "District" entry.
                if (profileVisibilityModel.getMandalVisibleInProfile().equals("true")){
                    title.add("Mandal");
                }
                if (profileVisibilityModel.getVillageVisibleInProfile().equals("true")){
                    title.add("District");
                }
            }
        });
        // The adapter gets the same title list that the callback above appends to, rather than a
        // copy of it.
        GroupAdapter adapter = new GroupAdapter(this, title, imageId);
        list=(ListView)findViewById(R.id.list_groups);
        // Passing null removes the divider line between group rows.
        list.setDivider(null);
        list.setAdapter(adapter);

        // The branch is chosen by comparing title.get(position) with literal strings, so the
        // layout order can change with the visibility flags without breaking the dispatch.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Village: in browse mode a dialog lists every village from the database;
                // otherwise a chat opens for the village name stored in local settings.
                if (title.get(position).equals("Village")) {
                    // The setting is re-read on each tap rather than taken from access, so a
                    // change to it shows up here without restarting the activity.
                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                        final String[] districtsAP = {"AndhraPradesh", "Telangana", "Karnataka", "Tamilnadu","Kerala","ArunachalPradesh","Assam","Bihar","Chhattisgarh",
                                "Goa","Gujarat","Haryana","HimachalPradesh","JammuAndKashmir","Jharkhand","MadhyaPradesh","Maharashtra","Manipur",
                                "Meghalaya","Mizoram","Nagaland","Odisha","Punjab","Rajasthan","Sikkim","Tripura","Uttarakhand","UttarPradesh","WestBengal"};
                        final String districtsAP_new[] = {"AndhraPradesh"};
                        final String districtTL[] = {"Telangana"};
                        final String districtsKA[] = {"Karnataka"};
                        final String districtsTN[] = {"Tamilnadu"};
                        final String districtsKL[] = {"Kerala"};
                        final String districtsAr[] = {"ArunachalPradesh"};
                        final String districtsAs[] = {"Assam"};
                        final String districtsBh[] = {"Bihar"};
                        final String districtsCh[] = {"Chhattisgarh"};
                        final String districtsGo[] = {"Goa"};
                        final String districtsGu[] = {"Gujarat"};
                        final String districtsHn[] = {"Haryana"};
                        final String districtsHp[] = {"HimachalPradesh"};
                        final String districtsJk[] = {"JammuAndKashmir"};
                        final String districtsJh[] = {"Jharkhand"};
                        final String districtsMp[] = {"MadhyaPradesh"};
                        final String districtsMh[] = {"Maharashtra"};
                        final String districtsMn[] = {"Manipur"};
                        final String districtsMe[] = {"Meghalaya"};
                        final String districtsMi[] = {"Mizoram"};
                        final String districtsNa[] = {"Nagaland"};
                        final String districtsOd[] = {"Odisha"};
                        final String districtsPn[] = {"Punjab"};
                        final String districtsRg[] = {"Rajasthan"};
                        final String districtsSk[] = {"Sikkim"};
                        final String districtsTp[] = {"Tripura"};
                        final String districtsUt[] = {"Uttarakhand"};
                        final String districtsUtp[] = {"UttarPradesh"};
                        final String districtsWb[] = {"WestBengal"};

                        // The dialog rows come from the database through
                        // villageSpinnerListFromFcm, not from the arrays above. The builder's HTML
                        // title gives the heading its colour.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Groups.this);
                        LayoutInflater li = getLayoutInflater();
                        final View dialogView = li.inflate(R.layout.mandallist, null);
                        builder.setView(dialogView);
                        builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Village</font>"));
                        // Keeping the shown dialog in the ad field lets the list's click handler
                        // dismiss it later.
                        ad = builder.show();
                        // The mandallist layout is shared by the Village, Area, Mandal and
                        // District dialogs; its spinner is hidden here because this list shows
                        // villages directly, with no choice above it.
                        lv = (ListView) dialogView.findViewById(R.id.dtaloglist);
                        stateSpinner = (Spinner) dialogView.findViewById(R.id.selectspinneritem);
                        stateSpinner.setVisibility(View.GONE);
                        // Attaches the villages listener, which puts a new adapter over
                        // fcmStatesList on lv each time the data changes.
                        villageSpinnerListFromFcm();
                        // A tap opens the chat named by fcmStatesList at the same index, which
                        // works because the list's adapter wraps that same list. The extras mark
                        // the group as state level even though the dialog says village.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (i >= 0) {
                                    Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                                    intent.putExtra("GROUP_NAME", fcmStatesList.get(i));
                                    intent.putExtra("REFERENCE", "state");
                                    intent.putExtra("title_name", "State");
                                    startActivity(intent);
                                } else {
                                    ad.dismiss();
                                }
                            }
                        });
                        // Long-press deletion is offered only when the cached setting equals
                        // "true"; because this code is already inside the browse-mode branch, the
                        // cached and fresh readings normally agree.
                        if (access.equals("true")){
                            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The name at the pressed row is passed on to the confirm
                                    // dialog together with the position, and the position alone
                                    // decides what gets removed.
                                    String deleteId = fcmStatesList.get(i);
                                    creteDialogVillage(deleteId,i);
                                    return true;
                                }
                            });
                        }
                    } else {

                        // Outside browse mode the group name comes from a stored setting rather
                        // than from a list choice; the extras are the same as in browse mode.
                        Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                        intent.putExtra("GROUP_NAME", db.getSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs"));
                        intent.putExtra("REFERENCE", "state");
                        intent.putExtra("title_name", "State");
                        startActivity(intent);
                    }
                }else if (title.get(position).equals("Area")) {
                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                        final String[] districtsAP = {"APdistrict", "TGdistrict", "KAdistricts", "TNdistricts","KLdistricts"};
                        final String districtsAP_new[] = {"Anantapur", "Chitoor", "EastGodavari", "Guntur", "Kadapa", "Krishna", "Kurnool", "Nellore",
                                "Prakasam", "Srikakulam", "Vishakhapatnam", "Vizianagaram","WestGodavari"};
                        final String districtTL[] = {"Adilabad", "Bhadradri", "Hyderabad", "Jagtial", "Jangaon", "Jayashankar",
                                "Jogulamba", "Kamareddy", "Karimnagar", "Khammam", "KomaramBheem", "Mahabubabad", "Mahabubnagar", "Mancherial",
                                "Medak", "Medchal", "Nagarkurnool", "Nalgonda", "Nirmal", "Nizamabad", "Peddapalli", "RajannaSircilla", "RangaReddy", "Sangareddy",
                                "Siddipet", "Suryapet", "Vikarabad", "Wanaparthy", "WarangalRural","WarangalUrban","YadadriBhuvanagiri"};
                        final String districtsKA[] = {"Bagalkot", "Bangalore", "BangaloreRural", "Belgaum", "Bellary", "Bidar", "Bijapur",
                                "Chamarajanagar", "Chikkaballapura", "Chikmagalur", "Chitradurga", "DakshinaKannada", "Davanagere", "Dharwad",
                                "Gadag", "Gulbarga", "Hassan", "Haveri", "Kodagu", "Kolar", "Koppal", "Mandya", "Mysore", "Raichur", "Ramanagara",
                                "Shimoga", "Tumkur", "Udupi", "UttaraKannada", "Yadgir"};
                        final String districtsTN[] = {"Ariyalur", "Chennai", "Coimbatore", "Cuddalore", "Dharmapuri",
                                "Dindigul", "Erode", "Kancheepuram", "Karur", "Krishnagiri", "Madurai", "Nagapattinam", "Kanyakumari", "Namakkal", "Perambalur",
                                "Pudukottai", "Ramanathapuram", "Salem", "Sivagangai", "Thanjavur", "Theni", "Thiruvallur", "Thiruvarur", "Tuticorin", "Trichirappalli",
                                "Thirunelveli", "Tiruppur", "Thiruvannamalai", "TheNilgiris", "Vellore", "Villupuram", "Virudhunagar"};
                        final String districtsKL[] = {"Alappuzha", "Ernakulam", "Idukki", "Kannur", "Kasaragod", "Kollam", "Kottayam", "Kozhikode",
                         "Malappuram", "Palakkad", "Pathanamthitta", "Thiruvananthapuram", "Thrissur", "Wayanad"};
                        final String districtsAr[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsAs[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsBh[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsCh[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsGo[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsGu[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsHn[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsHp[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsJk[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsJh[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsMp[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsMh[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsMn[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsMe[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsMi[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsNa[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsOd[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsPn[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsRg[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsSk[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsTp[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsUt[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsUtp[] = {"SelectDistrict","OtherDistrict"};
                        final String districtsWb[] = {"SelectDistrict","OtherDistrict"};

                        // This dialog's handle is not kept, so the only ways out are the system
                        // back and outside-tap behaviour of the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Groups.this);
                        LayoutInflater li = getLayoutInflater();
                        final View dialogView = li.inflate(R.layout.mandallist, null);
                        builder.setView(dialogView);
                        builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Area</font>"));
                        builder.show();

                        // lv is reassigned to this dialog's list, so villageSpinnerItems fills
                        // this list from now on.
                        lv = (ListView) dialogView.findViewById(R.id.dtaloglist);
                        districtSpinner = (Spinner) dialogView.findViewById(R.id.selectspinneritem);

                        // This listener fills the village spinner from profile_config/villages and
                        // fires again on every later change, rebuilding the adapter each time.
                        stateValueEventListener = stateDbReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                // Clearing first stops repeated data changes from appending
                                // duplicates; e.g. with two villages stored, a second callback
                                // still leaves two entries, not four.
                                fcmStatesList.clear();
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                    fcmStatesList.add(snapshot.getValue().toString());
                                }
                                // Building a new adapter on each callback resets the spinner,
                                // which fires the selection listener below and so reloads the
                                // areas for the first village.
                                states = new ArrayAdapter<>(Groups.this, android.R.layout.simple_spinner_dropdown_item, fcmStatesList);
                                districtSpinner.setAdapter(states);

                            }

                            // Read errors are dropped without a message, which leaves the spinner
                            // empty or showing its last data.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // Each selection attaches a new listener on areas/<selected village>
                        // through villageSpinnerItems.
                        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Resetting the flag first makes the load read the chosen
                                // village's areas instead of writing the list left from an earlier
                                // delete into the new path.
                                isDistrictDeleted = false;
                                villageSpinnerItems();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }else
                        {
                        // Outside browse mode the stored name opens as a district-level chat.
                        Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                        intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb"));
                        intent.putExtra("REFERENCE", "district");
                        intent.putExtra("title_name", "District");
                        startActivity(intent);
                    }
                }else if (title.get(position).equals("Apartment")) {

                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                        // Builds whose package name contains "sampleclient" skip the browse dialog
                        // even in browse mode and open the stored constituency group, as outside
                        // browse mode.
                        if (getPackageName().contains("sampleclient")){
                            Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                            intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"));
                            intent.putExtra("REFERENCE", "constituency");
                            intent.putExtra("title_name", "Constituency");
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }else {
                            final String[] mandaldistrict = {"APConstituency", "TGConstituency", "KAConstituency", "TNConstituency","KLConstituency"};
                            final String mandaldistrictAP_new[] = {"Achanta", "Addanki", "Adoni", "Allagadda", "Alur",
                                    "Amadalavalasa", "Amalapuram", "Anakapalle", "AnantapurUrban", "Anaparthy", "ArakuValley", "Atmakur", "Avanigadda",
                                    "Badvel", "Banaganapalle", "Bapatla", "Bhimavaram", "Bimili", "Bobbili", "Chandragiri", "Cheepurupalle", "Chilakaluripet", "Chintalapudi", "Chirala",
                                    "Chittoor", "Chodavaram", "Darsi", "Denduluru", "Dharmavaram", "Dhone", "Elamanchili", "Eluru", "Etcherla", "Gajapathinagaram", "Gajuwaka", "GangadharaNellore", "Gannavaram",
                                    "Giddalur", "Gopalapuram", "Gudivada", "Gudur", "Guntakal", "GunturEast", "GunturWest", "Gurajala", "Hindupur", "Ichchapuram",
                                    "Jaggampeta", "Jaggayyapeta", "Jammalamadugu", "Kadapa", "Kadiri", "Kaikalur", "KakinadaCity", "KakinadaRural", "Kalyandurg", "Kamalapuram", "Kandukur", "Kanigiri",
                                    "Kavali", "Kodumur", "Kodur", "Kondapi", "Kothapeta", "Kovvur", "Kuppam", "Kurnool", "Kurupam", "Macherla", "Machilipatnam", "Madakasira", "Madanapalle",
                                    "Madugula", "Mandapeta", "Mangalagiri", "Mantralayam", "Markapuram", "Mummidivaram", "Mydukur", "Mylavaram", "Nagari", "Nandigama", "Nandikotkur", "Nandyal", "Narasapuram",
                                    "Narasaraopet", "Narsannapeta", "Narsipatnam", "Neelimarla", "NelloreCity", "NelloreRural", "Nidadavole", "Nuzvid", "Ongole", "Paderu", "Palacole", "Palakonda",
                                    "Palamaner", "Palasa", "Pamarru", "Panyam", "Parchur", "Parvathipuram", "Pathapatnam", "Pattikonda", "Payakaraopet", "Pedakurapadu", "Pedana",
                                    "Peddapuram", "Penamaluru", "Pendurthi", "Penukonda", "Pileru", "Pithapuram", "Polavaram", "Ponnur", "Prathipadu",
                                    "Proddatur", "Pulivendla", "Punganur", "Puthalapattu", "Puttaparthi", "RajahmundryCity", "RajahmundryRural", "Rajam", "Rajampet", "Rajanagaram", "Ramachandrapuram",
                                    "Rampachodavaram", "Raptadu", "Rayachoti", "Rayadurg", "Razole", "Repalle",
                                    "Salur", "Santhanuthalapadu", "Sarvepalli", "Sattenapalle", "Satyavedu", "Singanamala", "Srikakulam", "Srikalahasti", "Srisailam",
                                    "Srungavarapukota", "Sullurpeta", "Tadepalligudem", "Tadikonda", "Tadpatri", "Tanuku", "Tekkali", "Tenali", "Thamballapalle", "Tirupati", "Tiruvuru", "Tuni", "Udayagiri",
                                    "Undi", "Ungutur", "Uravakonda", "Vemuru", "Venkatagiri", "VijayawadCentral", "VijayawadaEast", "VijayawadaWest", "Vinukonda", "VisakhapatnamEast", "VisakhapatnamNorth",
                                    "VisakhapatnamSouth", "VisakhapatnamWest", "Vizianagaram", "Yemmiganur", "Yerragondapalem"};
                            final String mandaldistrictTL[] = {"Achampet", "Adilabad", "Alair", "Alampur", "Amberpet", "Andole", "Armur", "Asifabad",
                            "Aswaraopeta", "Bahadurpura ", "Balkonda ", "Banswada ", "Bellampalle", "Bhadrachalam", "Bhongir", "Bhupalpalle", "Boath", "Bodhan", "Chandrayangutta", "Charminar",
                            "Chennur ", "Chevella", "Choppadandi", "Devarakonda", "Devarkadra", "Dharmapuri", "Dornakal", "Dubbak", "Gadwal", "Gajwel", "GhanpurStation", "Goshamahal",
                            "Husnabad", "Huzurabad", "Huzurnagar", "Ibrahimpatnam", "Jadcherla", "Jagtial", "Jangoan", "JubileeHills", "Jukkal", "Kalwakurthy",
                            "Kamareddy", "Karimnagar", "Karwan", "Khairatabad", "Khammam", "Khanapur", "Kodad", "Kodangal", "Kollapur ", "Koratla", "Kothagudem", "Kukatpalle",
                            "LalBahadurNagar", "Madhira", "Mahabubabad", "Mahbubnagar", "Maheswaram", "Makthal", "Malakpet", "Malkajgiri", "Manakondur ", "Mancherial ", "Manthani",
                            "Medak ", "Medchal ", "Miryalaguda", "Mudhole", "Mulugu", "Munugode", "Musheerabad", "NagarjunaSagar", "Nagarkurnool", "Nakrekal",
                            "Nalgonda", "Nampally", "Narayankhed", "Narayanpet", "Narsampet", "Narsapur", "Nirmal", "NizamabadRural ", "NizamabadUrban", "Palair", "Palakurthi", "Pargi", "Parkal",
                            "Patancheru", "Peddapalle", "Pinapaka", "Quthbullapur", "Rajendranagar", "Ramagundam", "Sanathnagar", "Sangareddy", "Sathupalle ", "Secunderabad", "Secunderabad Cantt", "Serilingampally ",
                            "Shadnagar ", "Siddipet", "Sircilla", "Sirpur", "Suryapet", "Tandur", "Thungathurthi", "Uppal", "Vemulawada", "Vicarabad", "Wanaparthy", "WarangalEast",
                            "WarangalWest ", "Wardhannapet", "Wyra", "Yakutpura", "Yellandu", "Yellareddy", "Zahirabad"};
                            final String mandaldistrictKA[] = {"Afzalpur", "Aland", "Anekal ", "Arabhavi", "Arkalgud", "Arsikere", "Athani", "Aurad", "BTM Layout ", "Babaleshwar", "Badami", "Bagalkot", "Bagepalli ", "Bailhongal",
                            "Bangalore South ", "Bangarapet ", "Bantval", "Basavakalyan", "Basavana Bagevadi", "Basavanagudi", "Belgaum Dakshin", "Belgaum Rural", "Belgaum Uttar", "Bellary City",
                            "Bellary", "Belthangady ", "Belur ", "Bhadravati", "Bhalki", "Bhatkal", "Bidar South",
                            "Bidar", "Bijapur City", "Bilgi", "Bommanahalli ", "Byadgi",
                            "Byatarayanapura ", "Byndoor ", "C V Raman Nagar ", "Challakere", "Chamaraja ", "Chamarajanagar ", "Chamrajpet ",
                            "Chamundeshwari", "Channagiri", "Channapatna", "Chickpet ", "Chikkaballapur ", "Chikkanayakanahalli ", "Chikkodi Sadalga ", "Chikmagalur ", "Chincholi",
                            "Chintamani ", "Chitradurga", "Chittapur", "Dasarahalli ", "Davanagere North", "Davanagere South", "Devadurga", "Devanahalli ", "Devar Hippargi", "Dharwad",
                            "Doddaballapur", "Gadag", "Gandhi Nagar ", "Gangawati", "Gauribidanur ", "Gokak", "Govindraj Nagar ", "Gubbi",
                            "Gulbarga Dakshin", "Gulbarga Rural", "Gulbarga Uttar", "Gundlupet", "Gurmitkal", "Hadagalli", "Hagaribommanahalli", "Haliyal",
                            "Hangal", "Hanur ", "Harapanahalli", "Harihar", "Hassan", "Haveri", "Hebbal ", "Heggadadevankote ", "Hirekerur", "Hiriyur", "Holalkere", "Holenarasipur ",
                            "Homnabad", "Honnali", "Hosadurga",
                            "Hosakote ", "Hubli Dharwad Central", "Hubli Dharwad East", "Hubli Dharwad West", "Hukkeri", "Hungund",
                            "Hunsur ", "Indi", "Jamkhandi", "Jayanagar ", "Jewargi", "Jugular", "K R Pura ", "Kadur ", "Kagwad ", "Kalghatgi",
                            "Kampli", "Kanakagiri", "Kanakapura", "Kapu ", "Karkal ",
                            "Karwar", "Khanapur", "Kittur", "Kolar ", "Kolar Gold Field ", "Kollegal ", "Koppal", "Koratagere ", "Krishnaraja ", "Krishnarajanagara",
                            "Krishnarajpet", "Kudachi", "Kudligi", "Kumta", "Kundapura ", "Kundgol", "Kunigal ", "Kushtagi", "Lingsugur", "Maddur",
                            "Madhugiri ", "Madikeri", "Magadi", "Mahadevapura ", "Mahalakshmi Layout ", "Malavalli", "Malleshwaram ",
                            "Malur ", "Mandya", "Mangalore ", "Mangalore City North ", "Mangalore City South ", "Manvi", "Maski", "Mayakonda", "Melukote", "Molakalmuru", "Moodabidri ",
                            "Muddebihal", "Mudhol", "Mudigere ", "Mulbagal ", "Nagamangala", "Nagthan", "Nanjangud ", "Narasimharaja ",
                            "Nargund", "Navalgund", "Nelamangala ", "Nippani",
                            "Padmanaba Nagar ", "Pavagada ", "Piriyapatna", "Pulakeshinagar ", "Puttur", "Raibag", "Raichur Rural", "Raichur", "Rajaji Nagar ", "Rajarajeshwarinagar ", "Ramanagaram ",
                            "Ramdurg", "Ranibennur", "Ron", "Sagar ", "Sakleshpur", "Sandur", "Sarvagnanagar ", "Saundatti Yellamma",
                            "Sedam", "Shahapur", "Shanti Nagar ", "Shiggaon", "Shikaripura ", "Shimoga Rural ", "Shimoga", "Shirahatti", "Shivajinagar", "Shorapur", "Shravanabelagola",
                            "Sidlaghatta ", "Sindgi", "Sindhanur",
                            "Sira ", "Sirsi", "Siruguppa", "Sorab ", "Sringeri ", "Srinivaspur ", "Srirangapatna", "Sullia ", "T Narasipur ",
                            "Tarikere ", "Terdal", "Tiptur ", "Tirthahalli ", "Tumkur City ", "Tumkur Rural ", "Turuvekere ", "Udupi ", "Varuna ", "Vijay Nagar ", "Vijayanagara", "Virajpet",
                            "Yadgir", "Yelahanka ", "Yelburga", "Yellapur", "Yemkanmardi", "Yeshvanthapura "};
                            final String mandaldistrictTN[] = {"SelectConstituency", "Alandur", "Alangudi", "Alangulam", "Ambasamudram", "Ambattur", "Ambur", "Anaikattu", "Andipatti", "Anna Nagar",
                            "Anthiyur", "Arakkonam ", "Arani", "Aranthangi", "Aravakurichi", "Arcot", "Ariyalur", "Aruppukkottai", "Athoor", "Attur ", "Avadi",
                            "Avanashi ", "Bargur", "Bhavani", "Bhavanisagar ", "Bhuvanagiri", "Bodinayakanur", "Chengalpattu", "Chengam ", "Chepauk Thiruvallikeni",
                            "Cheyyar", "Cheyyur ", "Chidambaram", "Coimbatore North", "Coimbatore South", "Colachel",
                            "Coonoor", "Cuddalore", "Cumbum", "Dharapuram ", "Dharmapuri", "Dindigul", "Dr Radhakrishnan Nagar", "Edappadi", "Egmore ", "Erode East", "Erode West", "Gandharvakottai ",
                            "Gangavalli ", "Gingee", "Gobichettipalayam", "Gudalur ", "Gudiyattam ", "Gummidipoondi", "Harbour", "Harur ", "Hosur", "Jayankondam", "Jolarpet", "Kadayanallur",
                            "Kalasapakkam", "Kallakurichi ", "Kancheepuram", "Kangayam", "Kanniyakumari", "Karaikudi", "Karur",
                            "Katpadi", "Kattumannarkoil ", "Kavundampalayam", "Killiyoor", "Kilpennathur", "Kilvaithinankuppam ", "Kilvelur ", "Kinathukadavu", "Kolathur", "Kovilpatti", "Krishnagiri",
                            "Krishnarayapuram ", "Kulithalai", "Kumarapalayam", "Kumbakonam", "Kunnam", "Kurinjipadi", "Lalgudi", "Madathukulam",
                            "Madavaram", "Madurai Central", "Madurai East", "Madurai North", "Madurai South", "Madurai West", "Madurantakam ", "Maduravoyal", "Mailam",
                            "Manachanallur", "Manamadurai ", "Manapparai", "Mannargudi", "Mayiladuthurai", "Melur", "Mettuppalayam", "Mettur", "Modakkurichi", "Mudhukulathur", "Musiri", "Mylapore",
                            "Nagapattinam", "Nagercoil", "Namakkal", "Nanguneri", "Nannilam", "Natham", "Neyveli", "Nilakkottai ", "Oddanchatram", "Omalur", "Orathanadu", "Ottapidaram ",
                            "Padmanabhapuram", "Palacodu", "Palani",
                            "Palayamkottai", "Palladam", "Pallavaram", "Panruti", "Papanasam", "Pappireddippatti", "Paramakudi ", "Paramathi Velur", "Pattukkottai",
                            "Pennagaram", "Perambalur ", "Perambur", "Peravurani", "Periyakulam ", "Perundurai", "Pollachi", "Polur", "Ponner ", "Poompuhar",
                            "Poonamallee ", "Pudukkottai", "Radhapuram", "Rajapalayam", "Ramanathapuram", "Ranipet", "Rasipuram ", "Rishivandiyam",
                            "Royapuram", "Saidapet", "Salem North", "Salem South", "Salem West", "Sankarankovil ", "Sankarapuram", "Sankari", "Sattur", "Senthamangalam ", "Sholavandan ",
                            "Sholingur", "Shozhinganallur", "Singanallur", "Sirkazhi ", "Sivaganga", "Sivakasi", "Sriperumbudur ", "Srirangam", "Srivaikuntam", "Srivilliputhur ", "Sulur", "Tambaram",
                            "Tenkasi", "Thalli", "Thanjavur", "Thiru Vi Ka Nagar ", "Thirumangalam", "Thirumayam", "Thiruparankundram", "Thiruporur", "Thiruthuraipoondi ", "Thiruvaiyaru",
                            "Thiruvallur", "Thiruvarur", "Thiruverumbur", "Thiruvidaimarudur ", "Thiyagarayanagar", "Thondamuthur", "Thoothukkudi", "Thousand Lights", "Thuraiyur ",
                            "Tindivanam ", "Tiruchendur", "Tiruchengodu", "Tiruchirappalli East", "Tiruchirappalli West", "Tiruchuli", "Tirukkoyilur", "Tirunelveli", "Tiruppathur",
                            "Tiruppattur", "Tiruppur North", "Tiruppur South", "Tiruttani", "Tiruvadanai", "Tiruvannamalai", "Tiruvottiyur", "Tittakudi ", "Udhagamandalam", "Udumalaipettai",
                            "Ulundurpettai", "Usilampatti", "Uthangarai ", "Uthiramerur", "Valparai ", "Vandavasi ", "Vaniyambadi", "Vanur ", "Vasudevanallur ", "Vedaranyam", "Vedasandur", "Veerapandi",
                            "Velachery", "Vellore", "Veppanahalli", "Vikravandi", "Vilathikulam", "Vilavancode", "Villivakkam", "Viluppuram", "Viralimalai", "Virudhunagar", "Virugampakkam",
                            "Vriddhachalam", "Yercaud "};
                            final String mandaldistrictKL[] = {"SelectConstituency", "Adoor ", "Alappuzha", "Alathur", "Aluva", "Ambalappuzha", "Angamaly", "Aranmula", "Aroor", "Aruvikkara",
                            "Attingal ", "Azhikode", "Balusseri ", "Beypore", "Chadayamangalam", "Chalakudy", "Changanassery", "Chathannoor", "Chavara", "Chelakkara ", "Chengannur", "Cherthala",
                            "Chirayinkeezhu ", "Chittur", "Devikulam ", "Dharmadam", "Elathur", "Eravipuram",
                            "Ernad", "Ernakulam", "Ettumanoor", "Guruvayoor", "Haripad", "Idukki", "Irikkur", "Irinjalakuda", "Kaduthuruthy", "Kaipamangalam", "Kalamassery", "Kalliasseri",
                            "Kalpetta", "Kanhangad", "Kanjirappally", "Kannur",
                            "Karunagappally", "Kasaragod", "Kattakkada", "Kayamkulam", "Kazhakoottam", "Kochi", "Kodungallur", "Koduvally", "Kollam", "Kondotty", "Kongad", "Konni", "Kothamangalam",
                            "Kottakkal", "Kottarakkara", "Kottayam", "Kovalam", "Kozhikode North", "Kozhikode South", "Kundara",
                            "Kunnamangalam", "Kunnamkulam", "Kunnathunad ", "Kunnathur ", "Kuthuparamba", "Kuttanad", "Kuttiadi", "Malampuzha",
                            "Malappuram", "Manalur", "Mananthavady", "Manjeri", "Manjeshwar", "Mankada", "Mannarkkad", "Mattannur", "Mavelikkara ", "Muvattupuzha",
                            "Nadapuram", "Nattika", "Nedumangad", "Nemmara", "Nemom", "Neyyattinkara", "Nilambur", "Ollur", "Ottappalam", "Pala", "Palakkad", "Parassala", "Paravur",
                            "Pathanapuram", "Pattambi", "Payyannur", "Peerumade",
                            "Perambra", "Peravoor", "Perinthalmanna", "Perumbavoor", "Piravom", "Ponnani", "Poonjar", "Pudukkad", "Punalur", "Puthuppally", "Quilandy", "Ranni", "Shornur",
                            "Sulthanbathery", "Taliparamba", "Tanur", "Tarur ", "Thalassery", "Thavanur", "Thiruvalla", "Thiruvambadi", "Thiruvananthapuram", "Thodupuzha", "Thrikkakara",
                            "Thripunithura", "Thrissur", "Thrithala", "Tirur", "Tirurangadi", "Trikaripur", "Udma", "Udumbanchola", "Vadakara",
                            "Vaikom ", "Vallikunnu", "Vamanapuram", "Varkala", "Vattiyoorkavu", "Vengara", "Vypeen", "Wadakkanchery", "Wandoor "};

                            // The dialog rows come from the database: villages in the first
                            // spinner, that village's areas in the second, and the chosen area's
                            // apartments in the list; the arrays above play no part in it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Groups.this);
                            LayoutInflater li = getLayoutInflater();
                            final View dialogView = li.inflate(R.layout.apartment, null);
                            builder.setView(dialogView);
                            builder.setTitle(Html.fromHtml("<font color='#FF7F27'>Select Apartment</font>"));
                            builder.show();
                            // The apartment layout has its own list and two spinners; lv is
                            // reassigned here, so apartmentSpinnerItems fills this dialog's list.
                            lv = (ListView) dialogView.findViewById(R.id.areas);
                            statelistspinner = (Spinner) dialogView.findViewById(R.id.selectmandel);
                            districtlistspinner = (Spinner) dialogView.findViewById(R.id.selectvillage);

                            // Same village load as in the Area branch, but feeding
                            // statelistspinner; stateValueEventListener now refers to this
                            // listener.
                            stateValueEventListener = stateDbReference.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    fcmStatesList.clear();
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                        fcmStatesList.add(snapshot.getValue().toString());
                                    }
                                    states = new ArrayAdapter<>(Groups.this, android.R.layout.simple_spinner_dropdown_item, fcmStatesList);
                                    statelistspinner.setAdapter(states);

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                            // Choosing a village loads its areas into the second spinner through
                            // villageSpinnerItems1.
                            statelistspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Clearing the flag here means the apartment load triggered
                                    // further down the chain reads from the database instead of
                                    // writing.
                                    isConstituencytDeleted = false;
                                    villageSpinnerItems1();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        }
                    } else {
                        // The slide transition applies only to this direct open and the
                        // sampleclient path, not to the other branches.
                        Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                        intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s"));
                        intent.putExtra("REFERENCE", "constituency");
                        intent.putExtra("title_name", "Constituency");
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }

                }else if (title.get(position).equals("Doddanekkundi - Ward No 85")) {
                    Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                    intent.putExtra("GROUP_NAME", "Doddanekkundi - Ward No 85");
                    intent.putExtra("REFERENCE", "state");
                    intent.putExtra("title_name", "State");
                    startActivity(intent);
                }else if (title.get(position).equals("Bangalore")) {
                    Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                    intent.putExtra("GROUP_NAME", "Bangalore");
                    intent.putExtra("REFERENCE", "district");
                    intent.putExtra("title_name", "District");
                    startActivity(intent);
                }else if (title.get(position).equals("Karnataka")) {
                    Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                    intent.putExtra("GROUP_NAME", "Karnataka");
                    intent.putExtra("REFERENCE", "state");
                    intent.putExtra("title_name", "State");
                    startActivity(intent);
                }else if (title.get(position).equals("Mandal")) {

                    // Mandal in browse mode shows a dialog whose list gets entries only in
                    // sampleclient builds, and no click handler is attached, so tapping a row does
                    // nothing.
                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                        final String[] mandaldistrict = {"Sidhout", "Vontimitta" , "Nandalur", "Rajampet", "Veeraballe", "T Sundupalle"};
                        final String mandaldistrictAP_new[] = {"Nandyal", "Gospadu", "Other"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(Groups.this);
                        LayoutInflater li = getLayoutInflater();
                        final View dialogView = li.inflate(R.layout.mandallist, null);
                        builder.setView(dialogView);
                        builder.setTitle("Mandal");
                        builder.show();
                        final ListView lv = (ListView) dialogView.findViewById(R.id.dtaloglist);
                        if (getPackageName().contains("sampleclient")){
                            // Fills the list with the three names of the second array; the first
                            // array is not used by this dialog.
                            lv.setAdapter(new ArrayAdapter<String>(Groups.this, android.R.layout.simple_list_item_1, mandaldistrictAP_new));
                        }

                    } else {

                        // Outside browse mode the stored mandal name opens as a mandal-level chat.
                        Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                        intent.putExtra("GROUP_NAME", db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4"));
                        intent.putExtra("REFERENCE", "mandal");
                        intent.putExtra("title_name", "Mandal");
                        startActivity(intent);
                    }

                }else if (title.get(position).equals("District  ")) {

                    // Cascading browse: a states spinner, a districts spinner, a constituencies
                    // spinner and an apartments list, each filled from FcmProfileConfig using the
                    // item selected one level above.
                    if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Groups.this);
                        LayoutInflater li = getLayoutInflater();
                        final View dialogView = li.inflate(R.layout.mandallist, null);
                        builder.setView(dialogView);
                        builder.setTitle(" Select Apartment");
                        // The local dialog handle hides the field of the same name, so the dismiss
                        // calls below close this dialog only.
                        final AlertDialog ad = builder.show();
                        final ListView lv = (ListView) dialogView.findViewById(R.id.dtaloglist);
                        final Spinner constituencySpinner = (Spinner) dialogView.findViewById(R.id.selectspinneritem);
                        final Spinner spinnerList = (Spinner) dialogView.findViewById(R.id.selectspinneritem_new);
                        final Spinner spinnerListApartment = (Spinner) dialogView.findViewById(R.id.selectspinneritem_apartment);
                        // These two spinners are switched to visible here; the Village dialog
                        // built from the same layout never shows them.
                        spinnerList.setVisibility(View.VISIBLE);
                        spinnerListApartment.setVisibility(View.VISIBLE);
                        // Posting to the main looper delays setup until the current click event
                        // has finished; the spinner and list updates inside therefore run on the
                        // UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fcmProfileConfig.getFcmStatesList(new FcmProfileConfig.GetProfileDetailsList() {
                                    @Override
                                    public void onCallback(ArrayList<String> statesList) {
                                        // The first entry of every returned list is dropped before
                                        // display; the isEmpty check stops remove(0) from throwing
                                        // on an empty result, e.g. a 3-entry result shows 2 rows.
                                        if (!statesList.isEmpty()) {
                                            statesList.remove(0);
                                        }
                                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Groups.this, android.R.layout.simple_spinner_dropdown_item, statesList);
                                        constituencySpinner.setAdapter(arrayAdapter);

                                    }
                                });
                                // A state selection asks for that state's districts; the new
                                // adapter on spinnerList then sets off the next level in turn.
                                constituencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // getSelectedItem is read again inside the handler instead
                                        // of using the position i; both give the same item here.
                                        fcmProfileConfig.getFcmDistrictsList(constituencySpinner.getSelectedItem().toString(), new FcmProfileConfig.GetProfileDetailsList() {
                                            @Override
                                            public void onCallback(ArrayList<String> villagesList) {
                                                if (!villagesList.isEmpty()) {
                                                    villagesList.remove(0);
                                                }
                                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Groups.this, android.R.layout.simple_spinner_dropdown_item, villagesList);
                                                spinnerList.setAdapter(arrayAdapter);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                                // A district selection asks for its constituencies and fills the
                                // apartment-level spinner, the third level of the chain.
                                spinnerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        fcmProfileConfig.getFcmConstituenciesList(spinnerList.getSelectedItem().toString(), new FcmProfileConfig.GetProfileDetailsList() {
                                            @Override
                                            public void onCallback(ArrayList<String> constituenciesList) {
                                                if (!constituenciesList.isEmpty()) {
                                                    constituenciesList.remove(0);
                                                }
                                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Groups.this, android.R.layout.simple_spinner_dropdown_item, constituenciesList);
                                                spinnerListApartment.setAdapter(arrayAdapter);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                                // A constituency selection asks for the apartments and shows them
                                // as plain list rows, replacing the list's click listener each
                                // time.
                                spinnerListApartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        fcmProfileConfig.getFcmApartmentsList(spinnerListApartment.getSelectedItem().toString(), new FcmProfileConfig.GetProfileDetailsList() {
                                            @Override
                                            public void onCallback(ArrayList<String> apartmentList) {
                                                if (!apartmentList.isEmpty()) {
                                                    apartmentList.remove(0);
                                                }
                                                // apartmentList is a callback parameter captured by
                                                // the click listener, so a tap reads from the most
                                                // recent list that was set on lv.
                                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Groups.this, android.R.layout.simple_list_item_1, apartmentList);
                                                lv.setAdapter(arrayAdapter);
                                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                                        if (i >= 0) {
                                                            Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                                                            intent.putExtra("GROUP_NAME", apartmentList.get(i).toString());
                                                            intent.putExtra("REFERENCE", "apartment");
                                                            intent.putExtra("title_name", "Apartment");
                                                            startActivity(intent);
                                                            // The dialog is dismissed after the chat is started,
                                                            // so returning from the chat lands back on the group
                                                            // list.
                                                            ad.dismiss();
                                                        } else {
                                                            ad.dismiss();
                                                        }

                                                    }
                                                });

                                            }
                                        });
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        });


                    } else {

                        // Outside browse mode the stored apartment name opens as an
                        // apartment-level chat.
                        Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                        intent.putExtra("GROUP_NAME", db.getSettingValue("32vc35fb-f3ef-4666-b2d4-bac1d2469in5"));
                        intent.putExtra("REFERENCE", "apartment");
                        intent.putExtra("title_name", "Apartment");
                        startActivity(intent);
                    }
                    }
            }
        });

    }

    // Intersitial Ads
    public void displayInterstitial() {
        // Nothing shows until the ad has finished loading; calling this earlier simply does
        // nothing.
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    /**
     * Loads the areas of the village currently selected in districtSpinner into lv, or, while
     * isDistrictDeleted is true, writes the trimmed fcmDistrictsList back to that village's areas
     * node. districtSpinner must already have a selection, or getSelectedItem returns null and
     * toString throws.
     */
    void villageSpinnerItems() {
        // The path is areas/<selected village name>, so the village name doubles as the database
        // key; each call attaches a fresh listener that keeps firing on later changes.
        districtValueEventListener=districtDbReference.child(districtSpinner.getSelectedItem().toString()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // In read mode the list is rebuilt from the snapshot's children in their database
                // order.
                if (!isDistrictDeleted) {

                    fcmDistrictsList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Log.d(TAG, "onChildAdded: villageDbReference called " + snapshot.getValue().toString());
                        fcmDistrictsList.add(snapshot.getValue().toString());
                    }
                }
                else {

                    // after a local delete, write the trimmed list back instead of reloading it
                    districtDbReference.child(districtSpinner.getSelectedItem().toString()).setValue(fcmDistrictsList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only a successful write notifies the adapter; after a failed write
                            // the list on screen keeps the local removal while the database keeps
                            // the old entry.
                            if (task.isSuccessful()){

                                adaptervillage.notifyDataSetChanged();
                            }
                        }
                    });
                }

                // The adapter is rebuilt after both the read and the write path, so the list shows
                // fcmDistrictsList straight away, even before the write-back completes.
                adaptervillage = new ArrayAdapter<>(Groups.this, android.R.layout.simple_list_item_1, fcmDistrictsList);
                lv.setAdapter(adaptervillage);
                // Tapping an area opens a village-level chat named after the area at that index.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                        intent.putExtra("GROUP_NAME", fcmDistrictsList.get(i));
                        intent.putExtra("REFERENCE", "village");
                        intent.putExtra("title_name", "Village");

                        startActivity(intent);

                    }
                });
                // Long-press deletion here is not gated by access, unlike the Village list; the
                // name and position go to the confirm dialog.
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String deleteId=fcmDistrictsList.get(i);

                        creteDialogArea(deleteId,i);
                        return true;

                    }
                });
                // The notify call repeats what setAdapter has already shown; it matters only when
                // other code mutates fcmDistrictsList afterwards.
                adaptervillage.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellations are logged with the database error turned into an exception for
                // the message; the list keeps whatever it last showed.
                Log.d(TAG, "onCancelled: databaseError-village-- " + databaseError.toException());
            }
        });
    }

    /**
     * Read-only variant for the apartment dialog: loads the selected village's areas into
     * districtlistspinner with no delete branch.
     */
    void villageSpinnerItems1() {
        // This also writes into fcmDistrictsList and districtValueEventListener, so it shares
        // state with villageSpinnerItems when both dialogs have been opened.
        districtValueEventListener=districtDbReference.child(statelistspinner.getSelectedItem().toString()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Clears and refills on every change; it never checks isDistrictDeleted, so
                    // this path never writes back.
                    fcmDistrictsList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Log.d(TAG, "onChildAdded: villageDbReference called " + snapshot.getValue().toString());
                        fcmDistrictsList.add(snapshot.getValue().toString());
                    }
                // The local adaptervillage hides the field, so the Area dialog's adapter field is
                // left untouched by this load.
                ArrayAdapter<String> adaptervillage = new ArrayAdapter<>(Groups.this, android.R.layout.simple_list_item_1, fcmDistrictsList);
                districtlistspinner.setAdapter(adaptervillage);
                // A new adapter triggers a selection, which reloads apartments for the first area;
                // e.g. a village with areas X and Y loads apartments/X first.
                districtlistspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        isConstituencytDeleted = false;
                        // Loads apartments for the chosen area into lv, which belongs to the
                        // apartment dialog at this point.
                        apartmentSpinnerItems();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                // Setting the adapter has already shown the data; the notify has effect only if
                // the list changes afterwards.
                adaptervillage.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: databaseError-village-- " + databaseError.toException());
            }
        });
    }

    /**
     * Loads apartments/<selected area> into lv, or, while isConstituencytDeleted is true, writes
     * the trimmed fcmConstituenciesList back to that path.
     */
    void apartmentSpinnerItems() {
        // The spinner is null until an apartment dialog has been opened; in that case the method
        // returns without attaching anything.
        if (districtlistspinner!=null) {
         if ( districtlistspinner.getSelectedItem().toString() != null){
        // Every call attaches one more persistent listener and stores its handle in
        // constituencyValueEventListener.
        constituencyValueEventListener = constituencyDbReference.child(districtlistspinner.getSelectedItem().toString()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Read mode replaces fcmConstituenciesList with the children of apartments/<area>
                // in database order.
                if (!isConstituencytDeleted) {
                    fcmConstituenciesList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Log.d(TAG, "onChildAdded: villageDbReference called " + snapshot.getValue().toString());
                        fcmConstituenciesList.add(snapshot.getValue().toString());
                    }
                }else {

                    // Write-back path after a local delete; the whole list replaces the node, e.g.
                    // removing "B" from [A, B, C] stores [A, C] under index keys 0 and 1.
                    constituencyDbReference.child(districtlistspinner.getSelectedItem().toString()).setValue(fcmConstituenciesList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()){
                                adapterarea.notifyDataSetChanged();
                            }
                        }
                    });

                }
                    // Rebuilding and setting the adapter in both modes shows the local list at
                    // once, before any write completes.
                    adapterarea = new ArrayAdapter<>(Groups.this, android.R.layout.simple_list_item_1, fcmConstituenciesList);
                    lv.setAdapter(adapterarea);
                    // A tap opens a village-level chat named after the apartment at that index,
                    // the same reference used by the Area list.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(Groups.this, GroupChatActivity.class);
                            intent.putExtra("GROUP_NAME", fcmConstituenciesList.get(i));
                            intent.putExtra("REFERENCE", "village");
                            intent.putExtra("title_name", "Village");
                            startActivity(intent);
                        }
                    });
                    // Long press passes the apartment name and index to the confirm dialog; this
                    // is not gated by access.
                    lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                            String deleteId=fcmConstituenciesList.get(i);

                            creteDialogApartment(deleteId,i);
                            return true;
                        }
                    });
                    adapterarea.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: databaseError-village-- " + databaseError.toException());
            }
        });

    }
    }
    }

    /**
     * Asks for confirmation before removing a village; only the Delete button changes anything,
     * and No just closes the dialog.
     */
    public void creteDialogVillage(String deleteId, int position) {
        Log.d(TAG, "deleteId--->"+deleteId);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure,Delete News");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // deleteId and the project name only reach the log in deletevillage; the removal
                // goes by position alone.
                deletevillage("profile_config", deleteId, position);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Marks the next village data change as a write and trims the local list before reattaching
     * the listener, and that order matters: the listener's callback must see both the flag and the
     * shorter list.
     */
    void deletevillage(String projectName, String id, int position) {
        Log.d(TAG, "deleteNews: " + id + "\n");
        isStateeDeleted = true;
        // remove(Object) drops the first equal string, so with duplicate names, e.g. [A, B, A] and
        // position 2, the entry at index 0 is removed instead.
        fcmStatesList.remove(fcmStatesList.get(position));
        // The newly attached listener fires with the current data and, because the flag is set,
        // writes the trimmed list back instead of reloading it.
        villageSpinnerListFromFcm();

    }

    /**
     * Same confirm flow as for villages but for an area; confirming goes through deletearea to
     * villageSpinnerItems.
     */
    public void creteDialogArea(String deleteId, int position) {
        Log.d(TAG, "deleteId--->"+deleteId);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure,Delete News");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deletearea("profile_config", deleteId, position);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });


        builder.create().show();
    }
    /**
     * Sets isDistrictDeleted, removes the area by value and then reattaches the area listener,
     * whose first callback writes fcmDistrictsList to areas/<selected village>.
     */
    void deletearea(String projectName, String id, int position) {
        Log.d(TAG, "deleteNews: " + id + "\n");
        isDistrictDeleted = true;
        fcmDistrictsList.remove(fcmDistrictsList.get(position));
        villageSpinnerItems();

    }

    /**
     * Same confirm flow for an apartment; confirming goes through deleteapartment to
     * apartmentSpinnerItems.
     */
    public void creteDialogApartment(String deleteId, int position) {
        Log.d(TAG, "deleteId--->"+deleteId);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure,Delete News");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteapartment("profile_config", deleteId, position);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Sets isConstituencytDeleted, removes the apartment by value and reattaches, so the listener
     * writes fcmConstituenciesList to apartments/<selected area> instead of reading it.
     */
    void deleteapartment(String projectName, String id, int position) {
        Log.d(TAG, "deleteNews: " + id + "\n");
        isConstituencytDeleted = true;
        fcmConstituenciesList.remove(fcmConstituenciesList.get(position));
        apartmentSpinnerItems();
    }

    /**
     * Attaches a listener on profile_config/villages that either reloads fcmStatesList or, while
     * isStateeDeleted is true, writes it back, and in both cases shows it on lv.
     */
    void villageSpinnerListFromFcm() {
        stateValueEventListener=stateDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onDataChange: isVillageDeleted-- "+isStateeDeleted);
                // Nothing in the shown code sets isStateeDeleted back to false, so after one
                // village delete every later change on this listener takes the write path.
                if (!isStateeDeleted){
                    fcmStatesList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // getValue(String.class) converts each child to a String, unlike the
                        // toString calls in the other loaders; a child that isn't text fails the
                        // conversion here.
                        fcmStatesList.add(snapshot.getValue(String.class));
                    }
                }else {
                    // setValue replaces the whole villages node with the list, so entries added
                    // elsewhere since the last read are overwritten by the local copy.
                    stateDbReference.setValue(fcmStatesList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()){
                                states.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // The adapter is rebuilt after either path, using the plain list-row layout
                // because lv here is a ListView rather than a spinner.
                states = new ArrayAdapter<>(Groups.this, android.R.layout.simple_list_item_1, fcmStatesList);
                lv.setAdapter(states);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

}
