/*
 * Activity that shows a static about page. onCreate sets the layout and window background and, on
 * API 14 and above, titles the action bar. It then requests an ad through Config, binds the text
 * views and renders four HTML strings with Html.fromHtml, passing an ImageGetter that resolves an
 * "appicon.png" image source. It ends by writing the installed version name.
 */
package com.zenralio.follow.gadisr.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class About extends AppCompatActivity {
    /**
     * Used only to tag the log line when the package lookup fails.
     */
    String TAG = About.class.getSimpleName();
    private String tagHeading = "<body>" + "</body>";
    private String tagCaption = "<body>" + "</body>";
    private String tagDiscription = "<body>" + "<p>" +
            "<b>Examplesoft</b> is an end-to-end IT services and solutions provider working with leading organizations " +
            "from the Technology," + "Android & iOS Apps, eCommerce, eGovernance and web design domains." + "</p>" ;
    /**
     * Html.fromHtml treats the embedded "\n" as ordinary whitespace, so the visible line break
     * comes from the br tag.
     */
    private String aboutCompany = "<body>" + "<p>" + "Our Tag line "+"<b>"+"We Rise By Rising You" +"</b>"+ " We work with interest to provide our clients the best. Our aim is to rise our clients to higher positions, fulfil their needs and dreams. We strongly believe the formula that we rise by rising our clients. We take your projects as our projects and work until it becomes success."+
                                    "<br>" + "For details visit our website"+ "\n"+ "www.examplesoft.example"+"</br>"+"</p>";

    InterstitialAd m_Interstitial;
    TextView heading, caption, discription, companyDetail, copyright, versionTextView;
    AdView adViewOnline, adView2Offline;
    BannerView bannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getWindow().setBackgroundDrawableResource(R.mipmap.lipbackground1);

        // Runs only on API 14 or above; it hides the home icon and replaces the default title with
        // a fixed label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("About Developer");
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        Config.showAd(this, 3);
        Log.d("APPOADDEV", "showAd: 1");

        heading = (TextView) findViewById(R.id.ID_About_Zenralio);
        caption = (TextView) findViewById(R.id.ID_About_Zenralio_Caption);
        discription = (TextView) findViewById(R.id.ID_About_Zenralio_Disc);
        companyDetail = (TextView) findViewById(R.id.ID_About_Zenralio_Company);
        copyright = (TextView) findViewById(R.id.ID_About_Zenralio_Copyright);
        versionTextView = (TextView) findViewById(R.id.ID_version);

        // Each call gets a fresh ImageGetter. Only an img tag whose source is exactly
        // "appicon.png" resolves to a drawable, and any other source gets null.
        heading.setText(Html.fromHtml(tagHeading, new ImageGetter(), null));
        caption.setText(Html.fromHtml(tagCaption, new ImageGetter(), null));
        discription.setText(Html.fromHtml(tagDiscription, new ImageGetter(), null));
        companyDetail.setText(Html.fromHtml(aboutCompany, new ImageGetter(), null));
        try {
            // Flag 0 asks for no extra package details; versionName is read from the app's own
            // package. On NameNotFoundException the failure is only logged and the view keeps its
            // layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionTextView.setText("Version "+ pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "onCreate: ");
        }
    }

    /**
     * Shows the ad only once it has loaded, so calling this earlier does nothing.
     */
    public void displayInterstitial() {
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }

    // Resolves inline <img> sources in the HTML texts to app drawables
    private class ImageGetter implements Html.ImageGetter {
        /**
         * The match is an exact, case-sensitive comparison of the whole source string.
         */
        String png = "appicon.png";
        @Override
        public Drawable getDrawable(String source) {
            if (source.equals(png)) {
                Drawable img;
                img = getResources().getDrawable(R.mipmap.appicon);
                // A drawable starts with empty bounds, and the image span draws within those
                // bounds, so without this call the icon would take no space.
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                return img;
            }
            return null;
        }
    }
}
