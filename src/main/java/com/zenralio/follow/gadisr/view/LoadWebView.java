/*
 * Shows a web page picked by a stored language setting, either inside a WebView or in an external
 * browser. The caller supplies a title, two URLs and the flags EXTBROWSER and LANGENABLED as
 * intent extras; url1 is used when the setting equals the Telugu title string, url2 otherwise. The
 * options menu marks the current language in red and, when an item is tapped, stores the new
 * language and reloads through loadUrl with the matching URL. AppWebViewClients keeps link
 * navigation inside the WebView and shows the progress bar until a page finishes.
 */
package com.zenralio.follow.gadisr.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;

public class LoadWebView extends AppCompatActivity {

    private WebView webView;
    DataBaseController db;
    private ProgressBar progressBar;
    private String TAG = LoadWebView.class.getSimpleName();
    /**
     * Defaults that onCreate overwrites with the intent extras; a missing extra leaves null, and
     * equals is later called on extBrowser and langEnabled.
     */
    String title = "";
    String url1 = "";
    String url2 = "";
    String extBrowser = "false";
    String langEnabled = "false";
    MenuItem langbutton =null;
    SettingsSetterGetter settingsSetterGetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_webview);
        db = DataBaseController.getInstance(this);
        settingsSetterGetter=new SettingsSetterGetter(this);
        title = getIntent().getStringExtra("TITLE");
        url1 = getIntent().getStringExtra("URL1");
        url2 = getIntent().getStringExtra("URL2");
        extBrowser = getIntent().getStringExtra("EXTBROWSER");
        langEnabled = getIntent().getStringExtra("LANGENABLED");
        LoadWebView.this.setTitle(title);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The client's constructor makes the progress bar visible right away.
        webView.setWebViewClient(new AppWebViewClients(progressBar));

        // With no connection, the WebView serves cached pages when it has them before trying the
        // network.
        if (!checkNetworkConnection()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        }
        // On first run the language setting is created with the Telugu title, so the comparison
        // below always has a value to read.
        if (db.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn") == null) {
            db.addSetting("e3frc614-3297-456y-9111-064547bd2frn","language",getString(R.string.title_telugu));
        }
        if(db.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn").equals(getString(R.string.title_telugu))){
            loadUrl(url1);
        } else {
            loadUrl(url2);
        }


    }

    // To check the internet connection.
    public boolean checkNetworkConnection() {
        // Same WIFI/MOBILE scan as in Job, but any exception here, such as a null
        // ConnectivityManager, is logged and reported as no connection.
        try {

            int haveConnectedWifi = 0;
            int haveConnectedMobile = 0;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            for (NetworkInfo ni : netInfo) {

                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {


                    if (ni.isConnected()) {
                        haveConnectedWifi = 1;
                    } else
                        Log.d(TAG, "checkNetworkConnection: ");
                }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {


                    if (ni.isConnected()) {
                        haveConnectedMobile = 1;
                    } else
                        Log.d(TAG, "checkNetworkConnection: ");
                }
            }
            if (haveConnectedWifi == 1 || haveConnectedMobile == 1)
                return true;
            else
                return false;
        }catch (Exception e){
            Log.d(TAG, "checkNetworkConnection: "+e);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alip_tabs, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The language button is hidden only when the LANGENABLED extra is exactly "false";
        // otherwise it is shown.
        langbutton = menu.findItem(R.id.lang_settings);
        final MenuItem menuItem1 = menu.findItem(R.id.telugu);
        final MenuItem menuItem2 = menu.findItem(R.id.english);

        menuItem1.setTitle(getString(R.string.title_telugu));
        menuItem2.setTitle(getString(R.string.title_english));
        if(langbutton != null) {
            Log.d(TAG, "onCreate: 6");
            if (langEnabled.equals("false")) {
                Log.d(TAG, "onCreate: 7");
                langbutton.setVisible(false);
            } else {
                Log.d(TAG, "onCreate: 8");
                langbutton.setVisible(true);
            }
        }
        // Compares the stored language with the plain Telugu title set just above and colours
        // whichever item is current.
        if(db.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn").equals(menuItem1.getTitle().toString())){
            menuItem1.setTitle(Html.fromHtml("<font color='#ff3824'>" +getString(R.string.title_telugu) + "</font>"));
        }else {
            menuItem2.setTitle(Html.fromHtml("<font color='#ff3824'>" + getString(R.string.title_english) + "</font>"));
        }


        // Tapping stores the item's title text; toString drops the font span, so the stored value
        // is the plain title that onCreate and this method compare against. Returning false lets
        // normal menu handling run as well.
        menuItem1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                settingsSetterGetter.setLanguage(menuItem1.getTitle().toString());
                menuItem1.setTitle(Html.fromHtml("<font color='#ff3824'>" +getString(R.string.title_telugu) + "</font>"));
                menuItem2.setTitle(getString(R.string.title_english));
                loadUrl(url1);
                return false;
            }
        });
        menuItem2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                settingsSetterGetter.setLanguage(menuItem2.getTitle().toString());
                menuItem2.setTitle(Html.fromHtml("<font color='#ff3824'>" + getString(R.string.title_english) + "</font>"));
                menuItem1.setTitle(getString(R.string.title_telugu));
                loadUrl(url2);
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and then an ad is requested through Config.
        super.onBackPressed();
        Config.showAd(this, 1);

        Log.d("APPOADRAJA","showAd: 26");
    }

    /**
     * Built once in onCreate, so the progress bar is made visible only at construction and is
     * hidden after each finished page.
     */
    public class AppWebViewClients extends WebViewClient {
        private ProgressBar progressBar;

        public AppWebViewClients(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


            progressBar.setVisibility(View.GONE);
        }

    }
    /**
     * Loads in the WebView when EXTBROWSER is "false"; any other value sends the URL to a browser
     * as a separate task and finishes this activity.
     */
    private void loadUrl(String url) {

        try {
            if (extBrowser.equals("false")) {
                Log.d(TAG, "loadUrl: 1 -" + url);

                webView.loadUrl(url);
            }
            else {
                Log.d(TAG, "loadUrl: 2 -" + url);
                Intent inetntorp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                inetntorp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK
                        |Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // One browser package is tried first; if it is not installed,
                // ActivityNotFoundException clears the package so any app that handles ACTION_VIEW
                // can open the URL.
                inetntorp.setPackage("com.android.chrome");
                try {
                    startActivity(inetntorp);
                    finish();

                } catch (ActivityNotFoundException ex) {
                    inetntorp.setPackage(null);
                    startActivity(inetntorp);
                    finish();
                }

            }


        } catch (Exception e) {
            // Any other failure, including a null extBrowser, is only logged and nothing is
            // loaded.
            Log.d(TAG, "onViewCreated: Exception-1 " + e.getMessage());
        }

    }

}
