/*
 * Reads the sender's name, avatar URL and picture URL from the starting intent, writes the name
 * into the header and has Glide load both images: the avatar center-cropped and the picture fitted
 * whole. A listener on the picture request hides the progress bar when that request ends, whether
 * it succeeded or failed; the avatar request has no listener and does not affect the bar.
 */
package com.zenralio.follow.gadisr.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows a chat picture full screen. Extras: "nameUser" and "urlPhotoUser" (sender's name and
 * avatar, shown in the header) and "urlPhotoClick" (the picture).
 */
public class FullScreenImageActivity extends AppCompatActivity {

    private String TAG = FullScreenImageActivity.class.getSimpleName();
    ImageView mImageView, userAvatarImageView;
    TextView userNameTextView;
    ProgressBar progressBar;

    /**
     * All four views are looked up before any extra is read, because the Glide calls and the
     * listener below write straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        mImageView = (ImageView) findViewById(R.id.full_screen_image_view);
        userAvatarImageView = (ImageView) findViewById(R.id.full_screen_image_avatar);
        userNameTextView = (TextView) findViewById(R.id.full_screen_image_name);
        progressBar = (ProgressBar) findViewById(R.id.full_screen_image_progress);

        String nameUser = getIntent().getStringExtra("nameUser");
        String urlPhotoUser = getIntent().getStringExtra("urlPhotoUser");
        String urlPhotoClick = getIntent().getStringExtra("urlPhotoClick");
        // Only the picture URL is logged, so a blank screen can be matched to the URL that was
        // requested.
        Log.d(TAG, "onCreate: urlPhotoClick--" + urlPhotoClick);

        userNameTextView.setText(nameUser);
        Glide.with(this).load(urlPhotoUser).centerCrop().into(userAvatarImageView);

        // The progress bar stays until the picture has loaded or failed.
        Glide.with(this).load(urlPhotoClick).fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Returning false from either callback leaves Glide's own handling in place,
                    // so on success Glide still puts the drawable into mImageView; the listener
                    // only hides the bar.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d(TAG, "onException: " + e);
                        // GONE rather than INVISIBLE, so the bar also gives up its space in the
                        // layout.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImageView);
    }
}
