/*
 * Shows one program item passed in through Intent extras, with its title, HTML details and image.
 * It lets the user register interest, view the image full screen or share it. Interest is tracked
 * under the Firebase Realtime Database path dbReference/key. A live query on the user's phone
 * number disables the interested button once an entry exists, and a tap pushes a new entry and
 * sends a topic notification. Viewing and sharing the image both pass through Config's permission
 * check first, and onRequestPermissionsResult resumes the waiting action, using
 * isSharePermissionEnabled to tell sharing from viewing.
 */
package com.zenralio.follow.gadisr.view;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.JustifiedTextView.StringHtmlUtils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.InterestedModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReadProgramActivity extends AppCompatActivity {

    String TAG = ReadProgramActivity.class.getSimpleName();
    DataBaseController db;
    /**
     * This field is shared with the worker thread in showFullImage, which opens it there and
     * closes it in its finally block.
     */
    FileOutputStream outputStream = null;

    ImageView readProgramImage = null;
    TextView detailsTextView = null;
    TextView titleTextView = null;
    Button interestedButton;
    String title, details, date, imageUrl, key;
    String dbReference;
    String titleToolbar;
    /**
     * Set only when the share button has to ask for permission; onRequestPermissionsResult reads
     * it to resume sharing rather than viewing.
     */
    Boolean isSharePermissionEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_program);

        db = DataBaseController.getInstance(this);
        // dbReference and key together name the Firebase node whose children are the interest
        // entries. The same pair is passed on to InterestedListActivity.
        dbReference = getIntent().getStringExtra("REFERENCE");
        title = getIntent().getStringExtra("TITLE");
        details = getIntent().getStringExtra("DETAILS");
        date = getIntent().getStringExtra("DATE");
        imageUrl = getIntent().getStringExtra("IMAGE_URL");
        key = getIntent().getStringExtra("SNAPSHOT_KEY");
        titleToolbar = getIntent().getStringExtra("ACTIONBAR_TITLE");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(titleToolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // getSupportActionBar is non-null here because setSupportActionBar was called with the
        // toolbar just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            setTitle(titleToolbar);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        titleTextView = (TextView) findViewById(R.id.news_read_title);
        readProgramImage = (ImageView) findViewById(R.id.id_readnewsimage);
        detailsTextView = (TextView) findViewById(R.id.id_read_newsdescription);
        interestedButton = (Button) findViewById(R.id.id_interested_btn);

        // A missing extra leaves the view with its layout text instead of throwing.
        if (details != null) {
            detailsTextView.setText(StringHtmlUtils.fromHtml(details));
        }
        if (title != null) {
            titleTextView.setText(title);
        }
        // Both a null URL and a failed load end with the app icon in the image view.
        if (imageUrl != null) {
            Glide.with(this)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.appicon)
                    .into(readProgramImage);

        } else {
            Glide.with(this)
                    .load(R.mipmap.appicon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(readProgramImage);
        }
        readProgramImage.setVisibility(View.VISIBLE);
        readProgramImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Config.checkPermission returns true, the tap only starts a permission
                // request and the image opens later from onRequestPermissionsResult; otherwise it
                // opens now.
                if (Config.checkPermission(ReadProgramActivity.this)) {
                    Config.requestReadWritePermission1(ReadProgramActivity.this, readProgramImage);
                } else {
                    showFullImage();
                }
            }
        });

        // This listener stays attached: it fires now and again on every change to the matching
        // entries, so an entry added later disables the button without reopening the screen.
        FirebaseDatabase.getInstance().getReference().child(dbReference).child(key)
                .orderByChild("phoneNumber").equalTo(db.getMyPhNUmber())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // With no matching child the loop does not run and the button keeps its
                        // current state; each child that has a key disables it.
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            Log.d(TAG, "onDataChange: dataSnapshot-- " + dataSnapshot1.getKey());

                            if (dataSnapshot1.getKey() != null) {
                                interestedButton.setEnabled(false);
                            } else {
                                interestedButton.setEnabled(true);
                            }

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        interestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored setting under this key is exactly "true", the button opens
                // InterestedListActivity for this node instead of registering interest.
                if (db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
                    Intent interestedList = new Intent(ReadProgramActivity.this, InterestedListActivity.class);
                    interestedList.putExtra("SNAPSHOT_KEY", key);
                    interestedList.putExtra("REFERENCE", dbReference);
                    startActivity(interestedList);
                } else {
                    InterestedModel interestedModel = new InterestedModel();
                    // The name, phone number and area come from local settings. The phone number
                    // is the same value the query above filters on, which is what lets that
                    // listener find this entry.
                    interestedModel.setName(db.getSettingValue("04625e69-dbcf-4765-bfe7-7d9f0e2970b1"));
                    interestedModel.setPhoneNumber(db.getMyPhNUmber());
                    interestedModel.setArea(db.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb"));
                    // push() adds a child under a new generated key, so each tap that succeeds
                    // adds a separate entry. The button is disabled only once the write succeeds.
                    FirebaseDatabase.getInstance().getReference().child(dbReference).child(key).push()
                            .setValue(interestedModel)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        interestedButton.setEnabled(false);
                                    }
                                }
                            });

                    // The notification goes to the topic right away, without waiting for the
                    // database write above, so it is sent even if that write fails.
                    FcmNotificationBuilder.initialize()
                            .title(titleToolbar)
                            .message("Interested - " + title)
                            .username(db.getMyPhNUmber())
                            .receiverFirebaseToken("/topics/donations")
                            .send();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.Share_program);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same permission gate as the image tap. The flag records that sharing
                // is pending, so the permission callback shares instead of viewing.
                if (Config.checkPermission(ReadProgramActivity.this)) {
                    Config.requestReadWritePermission1(ReadProgramActivity.this, readProgramImage);
                    isSharePermissionEnabled = true;
                } else {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, details);
                    // The shared image is a snapshot of the on-screen ImageView, not the file at
                    // imageUrl, and each share inserts a new picture into MediaStore.
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, getImageUri(ReadProgramActivity.this, getBitmapFromView(readProgramImage)));
                    try {
                        startActivity(Intent.createChooser(intent, "Share Using..."));
                    } catch (ActivityNotFoundException a) {
                        Log.d(TAG, "onClick: " + a);
                    }
                }
            }
        });
    }

    /**
     * Renders a view at its current size. A view that has not been laid out has a width or height
     * of 0, and Bitmap.createBitmap throws IllegalArgumentException for that.
     */
    public static Bitmap getBitmapFromView(View v) {
        // Create a bitmap the size of the view
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Create a canvas to draw onto the bitmap
        Canvas canvas = new Canvas(bitmap);
        // Draw the background
        Drawable backgroundDrawable = v.getBackground();
        // Painting the background first, or white when there is none, keeps the bitmap from having
        // transparent areas under the view's content.
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draw the view into the canvas
        v.draw(canvas);
        return bitmap;
    }

    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage saves the bitmap into the device's image store with an empty title and
        // returns a content URI string for it.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "", null);
        return Uri.parse(path);
    }

    public void showFullImage() {
        // Runs on a new thread so that reading the bytes at imageUrl and writing the file stay off
        // the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // mkdirs on images/sent also creates the images folder that the file below is
                    // written into.
                    File fileStorage = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!fileStorage.exists()) {
                        fileStorage.mkdirs();
                    }
                    // The title goes into the file name as is, so a title with path separators
                    // could point elsewhere; the canonical check below rejects that.
                    String imageFileName = Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/ANK-" + title + ".png";
                    File mediaFile = new File(imageFileName);
                    File imagesDir = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images").getCanonicalFile();
                    // Canonical paths resolve ".." segments. A title of "a/../../x" makes the name
                    // resolve to x.png beside the images folder, which fails this prefix test and
                    // ends in the catch block without writing. The trailing separator also stops a
                    // sibling folder whose name starts with "images" from passing.
                    if (!mediaFile.getCanonicalPath().startsWith(imagesDir.getPath() + File.separator)) {
                        throw new IOException("Image file outside images folder: " + imageFileName);
                    }
                    // An existing file for the same title is overwritten, so repeated taps reuse
                    // one file.
                    outputStream = new FileOutputStream(mediaFile);
                    outputStream.write(Common.getByteArrayFromURL(imageUrl));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(ReadProgramActivity.this, ReadProgramActivity.this.getApplicationContext().getPackageName() + ".provider", mediaFile);
                        intent.setDataAndType(uri, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(mediaFile);
                        intent.setDataAndType(uri, "image/*");
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onClick: " + e);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // This branch is checked first and does not look at requestCode or grantResults. The flag
        // is never reset, so after one pending share every later permission result shares again.
        if (isSharePermissionEnabled) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, details);
            intent.putExtra(android.content.Intent.EXTRA_STREAM, getImageUri(ReadProgramActivity.this, getBitmapFromView(readProgramImage)));
            try {
                startActivity(Intent.createChooser(intent, "Share Using..."));
            } catch (ActivityNotFoundException a) {
                Log.d(TAG, "onClick: " + a);
            }
        } else if (requestCode == 2) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // All required permissions have been granted, show the image.
                Snackbar.make(readProgramImage, R.string.permission_read_write_rationale,
                        Snackbar.LENGTH_SHORT).show();
                showFullImage();

            } else {
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(readProgramImage, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
