package com.zenralio.follow.gadisr.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.CustomGalleryImageAdapter;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.PermissionUtil;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/* This class displays all the images from the google firebase. */
public class GalleryActivity extends AppCompatActivity {
    /**
     * This field is shared by every thread that showFullImage starts. Each run assigns it and then
     * closes it in its finally block.
     */
    FileOutputStream outputStream = null;
    String TAG = GalleryActivity.class.getSimpleName();
    ArrayList<NewsModel> imageUrlsList;
    GridView galleryGrid;
    CustomGalleryImageAdapter customGalleryImageAdapter;

    /* initialize the views and on create this method will call. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle("Gallery");

        galleryGrid = (GridView) findViewById(R.id.gallery_grid_view);
        imageUrlsList = new ArrayList<>();
        getImagesFromFirebase();
    }

    /* getImagesFromFirebase method will give all the normal images from google firebase
    * database service.  */
    void getImagesFromFirebase() {
        // onChildAdded fires once for each existing child, in key order, and then again for each
        // new child. Inserting at index 0 reverses that order: keys a, b, c give a list of c, b,
        // a.
        FirebaseDatabase.getInstance().getReference().child("news").child("normal/").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.getValue() != null) {
                    NewsModel newsModel = dataSnapshot.getValue(NewsModel.class);
                    imageUrlsList.add(0, newsModel);
                    // The adapter and click listener are rebuilt for every child added. The grid
                    // therefore always reflects the full list so far.
                    customGalleryImageAdapter = new CustomGalleryImageAdapter(GalleryActivity.this, imageUrlsList);
                    galleryGrid.setAdapter(customGalleryImageAdapter);
                    customGalleryImageAdapter.notifyDataSetChanged();
                    /* OnItemClickListener is used to perform action on click.
                     * It will open full image */
                    galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    /* In this if condition, we will check whether the application have
                     * STORAGE(WRITE AND READ) permission or not. If we dont have permission
                     * it will ask for the permission.
                     * */
                            if (Config.checkPermission(GalleryActivity.this)) {
                                Config.requestReadWritePermission1(GalleryActivity.this, galleryGrid);
                            } else {
                                // position indexes imageUrlsList directly; this is valid because
                                // the adapter was built on that same list.
                                showFullImage(imageUrlsList.get(position).getImageUrl());
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /* showFullImage Method will open click image (From server) in full of the screen in thread.
     * And it will also save the image locally.
     * @params: imageUrl
     * */
    public void showFullImage(final String imageUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Creating images/sent also creates its parent images/ folder, which the file
                    // below is written into. Without it, opening the stream fails.
                    File newFile = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!newFile.exists()) {
                        newFile.mkdirs();
                    }
                    // The file name is fixed, so every image viewed overwrites the one before it.
                    String path = Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/ANK-Gallery.png";
                    File file = new File(path);
                    outputStream = new FileOutputStream(file);
                    // The download happens on this background thread because Android throws on
                    // network access from the main thread.
                    byte[] imageData = Common.getByteArrayFromURL(imageUrl);
                    outputStream.write(imageData);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri fileProvider = FileProvider.getUriForFile(GalleryActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(fileProvider, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    startActivity(intent);

                } catch (Exception e) {
                    // Any failure, whether from the download, the write or the viewer launch, is
                    // only logged, and no viewer opens.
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
        });

        thread.start();
    }

    /**
     * This method will return result of permission grant .
     *
     * @param requestCode  requestCode
     * @param permissions  String array of permissions
     * @param grantResults int array of permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled here; all other codes go to the superclass. Granting
        // access does not reopen the image, so the user has to tap again.
        if (requestCode == 2) {
            // Request for READ_STORAGE permission.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // storage permission has been granted, continue Read and writing File
                Snackbar.make(galleryGrid, R.string.permission_read_write_rationale, Snackbar.LENGTH_SHORT).show();
            } else {
                // Storage permission request was denied.
                Log.d(TAG, "Contacts permissions were NOT granted.");
                Snackbar.make(galleryGrid, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
