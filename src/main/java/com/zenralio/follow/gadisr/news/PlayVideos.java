/*
 * Activity that streams one video from a URL passed in the launching intent's "youurl" extra.
 * onCreate sets the toolbar as the action bar and titles it, attaches a MediaController to the
 * VideoView, starts playback, then asks Config.showAd for an ad with code 3.
 */
package com.zenralio.follow.gadisr.news;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Config;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PlayVideos extends AppCompatActivity {
    String url = null;
    AdView adViewOnline, adView2Offline;

    InterstitialAd m_Interstitial;
    BannerView bannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_videos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // On API 14 and above the action bar hides the home icon, shows the fixed title "Video
        // Play" and takes the app's bar background drawable.
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle("Video Play");
            getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_bg));
        }
        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // The URL comes only from the "youurl" extra; nothing here checks its form before it is
        // parsed and played.
        url = getIntent().getStringExtra("youurl");
        MediaController media = new MediaController(this);
        // Anchoring the controller to the video view positions the play, pause and seek controls
        // over it.
        media.setAnchorView(videoView);

        Uri uri = Uri.parse(url);
        videoView.setMediaController(media);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        // VideoView remembers a start requested before the stream is prepared and begins playing
        // once preparation finishes, so calling start right after setting the URI is enough.
        videoView.start();
        Config.showAd(PlayVideos.this,3);
        Log.d("APPOADRAJA","showAd: 23");

    }

    /**
     * Shows the interstitial only once it reports loaded, so a call made while the ad is still
     * loading does nothing.
     */
    public void displayInterstitial() {
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }


}
