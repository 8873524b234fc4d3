/*
 * Plays one YouTube video in a WebView on the embed page for the id passed in the "youurl" extra,
 * and forwards the activity's pause, resume and destroy to that WebView.
 */
package com.zenralio.follow.gadisr.youtube;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;

/**
 * Plays the YouTube video whose id arrives in the "youurl" extra, in YouTube's embedded player
 * page.
 */
public class Player extends AppCompatActivity {

    private String TAG = Player.class.getSimpleName();
    WebView playerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        String videoId = getIntent().getStringExtra("youurl");
        Log.d(TAG, "onCreate: videoId--" + videoId);

        playerWebView = (WebView) findViewById(R.id.player_web_view);
        WebSettings webSettings = playerWebView.getSettings();
        // The embedded player page runs on JavaScript.
        webSettings.setJavaScriptEnabled(true);
        playerWebView.setWebChromeClient(new WebChromeClient());
        // The id is appended as it is, without encoding.
        playerWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the page's processing while the screen is hidden; onResume restarts it.
        playerWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; the WebView must not be used afterwards.
        playerWebView.destroy();
        super.onDestroy();
    }
}
