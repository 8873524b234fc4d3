/*
 * Shows a contact's profile: the name as the title, a picture, a phone number row and a status.
 * The values come from the launching intent's extras, or from the saved state bundle when one
 * exists. The table name then selects one of three cases by comparing it with "b" plus the contact
 * number, with "c" plus the user's own number plus "_admin", or with neither. The image, the
 * number row and the status are each chosen by that same comparison, and tapping the number row or
 * the contact image closes the screen.
 */
package com.zenralio.follow.gadisr.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.appodeal.ads.BannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ChatProfileView extends AppCompatActivity {
    private String TAG = ChatProfileView.class.getSimpleName();
    InterstitialAd m_Interstitial;
    AdView adView2Offline;
    AdView adViewOnline;
    BannerView bannerView;
    DataBaseController db = null;
    /**
     * Holds a single empty element, so the number list shows exactly one row, whose text getView
     * fills in.
     */
    private  String[] displaynumber = {""};
    /**
     * onCreate fills these from extras or saved state, and the adapter and status code read them
     * afterwards.
     */
    String contactName = null, contactNumber = null;
    ListView proDisplayNumber;
    ImageView proImage,contactImage;
    TextView proStatus,lastSeenText,statusTextView,profileGender,profileProfession,profileDob
            ,profileEmail,profileConstituency,profileMandal,profileVillage,profileDistrict,profileState
            ,profilePincode;
    String tableName;
    String nearMeProfile;
    Bitmap profile_pic;
    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        db = DataBaseController.getInstance(ChatProfileView.this);

        // An OutOfMemoryError while inflating the layout or setting up the toolbar is logged, and
        // onCreate continues.
        try {
            setContentView(R.layout.activity_chat_profile_view);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }catch (OutOfMemoryError e){
            Log.d(TAG, "onCreate: "+ e);
        }


        proImage = (ImageView)
                findViewById(R.id.ID_chatprofileImageView);
        lastSeenText = (TextView)
                findViewById(R.id.ID_lastSeen);
        proStatus = (TextView)
                findViewById(R.id.ID_proStatus);
        proDisplayNumber = (ListView)
                findViewById(R.id.ID_displayNumber);

        statusTextView = (TextView) findViewById(R.id.ID_status);
        statusTextView.setText("Profession");
        profileProfession = (TextView) findViewById(R.id.ID_profileProfession);
        profileDob = (TextView) findViewById(R.id.ID_profileDob);
        profileGender = (TextView) findViewById(R.id.ID_profileGender);
        profileEmail = (TextView) findViewById(R.id.ID_profileEmail);
        profileConstituency = (TextView) findViewById(R.id.ID_profileConstituency);
        profileMandal = (TextView) findViewById(R.id.ID_profileMandal);
        profileVillage = (TextView) findViewById(R.id.ID_profileVillage);
        profileDistrict = (TextView) findViewById(R.id.ID_profileDistrict);
        profileState = (TextView) findViewById(R.id.ID_profileState);
        profilePincode = (TextView) findViewById(R.id.ID_profilePincode);
        contactImage = (ImageView) findViewById(R.id.ID_imageProChat);

        Config.showAd(this, 3);
        Log.d("APPOADRAJA", "showAd: 13");

        String proStatusMessage = null;

            // A fresh start reads the intent extras; when there are none, the name, number and
            // near-me value stay null and tableName is not set. A restored instance reads the same
            // keys from the saved bundle instead.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if(extras == null) {
                    contactName= null;
                    contactNumber = null;
                    nearMeProfile= null;
                } else {
                    contactName= extras.getString("CONTACT_NAME");
                    contactNumber= extras.getString("CONTACT_NUMBER");
                    tableName = extras.getString("TABLE_NAME");
                    proStatusMessage = extras.getString("PRO_MAIN_STATUS");
                    nearMeProfile = extras.getString("NEAR_ME_PROFILE");
                    Log.d(TAG, "onCreate: nearMeProfile-- "+ nearMeProfile);
                }
            } else {
                contactName= (String) savedInstanceState.getSerializable("CONTACT_NAME");
                contactNumber= (String) savedInstanceState.getSerializable("CONTACT_NUMBER");
                tableName = (String) savedInstanceState.getSerializable("TABLE_NAME");
                proStatusMessage = (String) savedInstanceState.getSerializable("PRO_MAIN_STATUS");
                nearMeProfile = savedInstanceState.getString("NEAR_ME_PROFILE");
            }



        // The action bar title and background are set only on API 14 and up, with the contact name
        // as the title.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            setTitle(contactName);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        // For a "b" table, the image comes from the near-me URL through Glide with disk caching
        // off, or the app icon when there is no URL. The admin table gets the app icon. Any other
        // table uses the stored bitmap for the number, or the icon when there is none.
        if (tableName.equals("b" + contactNumber)) {
            if (nearMeProfile != null)
                Glide.with(getApplicationContext()).load(nearMeProfile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(proImage);
            else
                proImage.setImageResource(R.mipmap.appicon);

        } else if(tableName.equals("c" + db.getMyPhNUmber() +"_admin")){
            proImage.setImageResource(R.mipmap.appicon);
        }
        else {
            profile_pic = db.getProfilePic(contactNumber);
            if (profile_pic != null) {
                proImage.setImageBitmap(profile_pic);

            } else {

                proImage.setImageResource(R.mipmap.appicon);
            }
        }

        // A "b" table hides the number row and the contact image; any other table shows the single
        // number row.
        if (tableName.equals("b" + contactNumber)) {
            proDisplayNumber.setVisibility(View.GONE);
            contactImage.setVisibility(View.GONE);
        } else {
            proDisplayNumber.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_2, android.R.id.text1, displaynumber) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                    TextView text2 = (TextView) view.findViewById(android.R.id.text2);

                    if (contactNumber != null) {
                        // Removes every underscore and adds a leading plus sign; for example,
                        // "12_345" is shown as "+12345".
                        text1.setText("+" + contactNumber.replace("_", ""));
                    }
                    text2.setText("Mobile");
                    return view;
                }
            });
        }
        // Both the number row and the contact image just close this screen.
        proDisplayNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                finish();


            }
        });
        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The status follows the same three cases: the extra's text, or empty, for a "b" table;
        // the stored status, or empty, for other tables; and nothing set for the admin table,
        // which leaves the view's layout text in place.
        if (tableName.equals("b" + contactNumber)){
            if (proStatusMessage != null)
                proStatus.setText(proStatusMessage);
            else
                proStatus.setText("");
        }
        else if (!tableName.equals("c" + db.getMyPhNUmber() +"_admin")){
            if (db.getStatus(contactNumber) != null)
                proStatus.setText(db.getStatus(contactNumber));
            else
                proStatus.setText("");
        }

    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {

        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }
}
