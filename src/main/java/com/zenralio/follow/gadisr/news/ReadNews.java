/*
 * Shows one news item passed in through intent extras: a title, an HTML description, and either an
 * image loaded with Glide or a video in a VideoView, chosen by the "newstype" extra. Tapping the
 * image downloads it on a background thread to external storage and opens it in a viewer. The
 * share button captures the image view as a bitmap, inserts it into the media store and sends it
 * with the description. Both actions first pass through Config.checkPermission; when a request is
 * made, onRequestPermissionsResult resumes the action, using isSharePermissionEnabled to choose
 * between sharing and the full-image view.
 */
package com.zenralio.follow.gadisr.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.JustifiedTextView.StringHtmlUtils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.appodeal.ads.BannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReadNews extends AppCompatActivity {
    private String TAG = ReadNews.class.getSimpleName();
    ImageView readNewsImage = null;
    TextView readDescriptionText = null, newsReadTitle = null;
    /**
     * Copies of the intent extras, read once in onCreate and used later by the click handlers, the
     * download thread and the permission callback.
     */
    String newsTitle = null, getImageUrl = null, getNewsDes = null, getNewsType = null, getNewsVideoUrl = null;
    VideoView videoView;
    /**
     * Shared with the download thread in showFullImage, which assigns it and closes it in its
     * finally block.
     */
    FileOutputStream outputStream = null;
    /**
     * Set when the share button triggers a permission request, so onRequestPermissionsResult
     * continues with sharing rather than the full-image view.
     */
    Boolean isSharePermissionEnabled = false;
    BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_news);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_readnews);
        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            setTitle(R.string.title_readnews);
            getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_bg));
        }
        newsReadTitle = (TextView) findViewById(R.id.news_read_title);
        readNewsImage = (ImageView) findViewById(R.id.id_readnewsimage);
        readNewsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Config.checkPermission returns true, a read/write permission request starts
                // and the image opens later from onRequestPermissionsResult; otherwise the full
                // image opens at once.
                if (Config.checkPermission(ReadNews.this)) {
                    Config.requestReadWritePermission1(ReadNews.this, readNewsImage);
                } else {
                    showFullImage();

                }
            }
        });
        readDescriptionText = (TextView) findViewById(R.id.id_read_newsdescription);
        videoView = (VideoView) findViewById(R.id.id_readnewsvideo);
        newsTitle = getIntent().getStringExtra("newstitle");
        getImageUrl = getIntent().getStringExtra("newsimage");
        getNewsDes = getIntent().getStringExtra("newsdescription");
        getNewsType = getIntent().getStringExtra("newstype");
        getNewsVideoUrl = getIntent().getStringExtra("newsvideo");
        newsReadTitle.setText(newsTitle);
        // The description is rendered through StringHtmlUtils.fromHtml, so markup in the extra
        // becomes styled text, while the raw string is what gets shared.
        readDescriptionText.setText(StringHtmlUtils.fromHtml(getNewsDes));
        try {
            // Any type other than "image" takes the video branch. A null type throws here, and the
            // catch below only logs it, leaving both views with their layout visibility.
            if (getNewsType.equals("image")) {
                if (getImageUrl != null) {
                    // Glide caches the image on disk and shows the app icon if loading fails; a
                    // null URL loads the icon directly.
                    Glide.with(this).load(getImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.appicon).into(readNewsImage);
                } else {
                    Glide.with(this).load(R.mipmap.appicon).diskCacheStrategy(DiskCacheStrategy.ALL).into(readNewsImage);
                }

                readNewsImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            } else {
                readNewsImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                MediaController mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                if (getNewsVideoUrl != null) {
                    videoView.setVideoPath(getNewsVideoUrl);
                    videoView.start();
                } else {
                    // Without a video URL the view shows the app icon as its background instead of
                    // playing anything.
                    videoView.setBackgroundResource(R.mipmap.appicon);
                }
            }
        } catch (Exception e) {
            Log.d("ReadNews", "doInBackground: " + e);
        }
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.Sharenews);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same permission gate as the image click, but the flag is set so the
                // permission callback shares instead of opening the image.
                if (Config.checkPermission(ReadNews.this)) {
                    Config.requestReadWritePermission1(ReadNews.this, readNewsImage);
                    isSharePermissionEnabled = true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, getNewsDes);
                    // The shared stream is a snapshot of the image view as currently drawn, at the
                    // view's on-screen size, not the original downloaded image.
                    intent.putExtra(Intent.EXTRA_STREAM, getImageUri(ReadNews.this, getBitmapFromView(readNewsImage)));
                    try {
                        startActivity(Intent.createChooser(intent, "Share Using..."));
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "onClick: " + e);
                    }
                }
            }
        });
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size, using a white fill when
     * there is no background. The view must already be laid out, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Returns a content URI for the bitmap that other apps can read, by storing it in the shared
     * media store through the content resolver.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the picture with an empty title and no description and returns the
        // new entry's URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "", null);
        return Uri.parse(path);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after super.onBackPressed has begun finishing the activity, passing
        // code 1 to Config.showAd.
        Config.showAd(ReadNews.this,1);
        Log.d("APPOADRAJA","showAd: 22");
    }

    public void showFullImage() {
        // The work runs on a new thread because it downloads the image bytes through
        // Common.getByteArrayFromURL and writes a file; the viewer is launched from that same
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Creating images/sent also creates its parent images folder, which is where
                    // the file is written.
                    File path = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File imagesDir = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images");
                    File file = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/ANK-" + newsTitle + ".png");
                    // The file name embeds the news title, so this check rejects any name that
                    // resolves outside the images folder. For example, the title "/../../x"
                    // resolves to the folder above images and throws an IOException, which the
                    // catch below only logs.
                    if (!file.getCanonicalPath().startsWith(imagesDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid image name: " + newsTitle);
                    }
                    // The stream goes into the field so the finally block can close it even if the
                    // download or the write fails.
                    outputStream = new FileOutputStream(file);
                    byte[] image = Common.getByteArrayFromURL(getImageUrl);
                    outputStream.write(image);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(ReadNews.this,
                                getApplicationContext().getPackageName() + ".provider",
                                file);
                        intent.setDataAndType(photoURI, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                } finally {
                    try {
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: " + e);
                    }
                }
            }
        }).start();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the share flag is set, sharing runs without looking at the request code or the
        // grant results.
        if (isSharePermissionEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getNewsDes);
            intent.putExtra(Intent.EXTRA_STREAM, getImageUri(this, getBitmapFromView(readNewsImage)));
            try {
                startActivity(Intent.createChooser(intent, "Share Using..."));
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "onClick: " + e);
            }
        } else{
            // Request code 2 opens the full image only if PermissionUtil.verifyPermissions accepts
            // the grant results; any other result shows a not-granted snackbar.
            if (requestCode == 2) {
                // Result of the read/write storage request made from the image click
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    Snackbar.make(readNewsImage, R.string.permission_read_write_rationale,
                            Snackbar.LENGTH_SHORT).show();
                    showFullImage();
                } else {
                    Log.d(TAG, "Contacts permissions were NOT granted.");
                    Snackbar.make(readNewsImage, R.string.permissions_not_granted,
                            Snackbar.LENGTH_SHORT).show();
                }
            } else {
                // Other request codes go to the default activity handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }
}
