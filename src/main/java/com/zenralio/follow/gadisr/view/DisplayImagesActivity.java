/*
 * Shows two tabbed image grids backed by Firebase Realtime Database. The first tab lists NewsModel
 * entries under news/normal and loads in onCreate. The second lists ImageUploadInfo entries under
 * gallery and loads only when its tab button is pressed. Each persistent listener rebuilds its
 * list from the snapshot, puts it in a fresh adapter on a two-column grid, and opens a slideshow
 * dialog fragment with that list and the tapped position. A stored setting equal to "true" shows
 * the add-image menu item and lets a long press delete a gallery item. Deletion removes the item
 * from list2, then writes the whole remaining list back over the gallery node.
 */
package com.zenralio.follow.gadisr.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class DisplayImagesActivity extends AppCompatActivity
{
    /**
     * Local settings store, read once in onCreate into access and again on every
     * onPrepareOptionsMenu.
     */
    DataBaseController db=null;

    /**
     * Set to true by deletevillage and never reset here; it switches deleteimage's listener from
     * reloading list2 to writing list2 back to the database.
     */
    Boolean isImageDeleted = false;
    /**
     * adapter feeds the news grid and adapter2 the gallery grid; each is replaced by a new
     * instance on every data change of its node.
     */
    RecyclerView.Adapter adapter, adapter2;

    RecyclerView recyclerView, recyclerView_firebase;

    private static  int mcolumncount = 3;
    private static  int mimgwidth;
    private static int mimgheight;
    /**
     * Backing list for the first tab; the same instance is given to the adapter and, at click
     * time, to the slideshow bundle.
     */
    List<NewsModel> list = new ArrayList<>();
    /**
     * Backing list for the gallery tab, shared by the gallery listener, the long-press handler and
     * the delete path.
     */
    List<ImageUploadInfo> list2 = new ArrayList<>();

    /**
     * Shown in onCreate and dismissed from the data and cancel callbacks of both the news and
     * gallery listeners.
     */
    ProgressDialog progressDialog ;

    /**
     * Assigned only in onPrepareOptionsMenu, so both tab click handlers depend on the menu having
     * been prepared before a tab is pressed.
     */
    MenuItem addImage;
    /**
     * Holds the setting value read in onCreate; only the exact string "true" enables the add-image
     * item and long-press deletion.
     */
    String access = null;

    DatabaseReference databaseReference, databaseReference_fcm;

    private ValueEventListener DBListener;
    /**
     * Inline loading indicators, hidden by the one-shot listeners after the first snapshot of a
     * node arrives.
     */
    ProgressBar progressBar;
    TextView loadtext;

    /**
     * Each tab has a plain button and a toggle button; the click handlers swap their visibility so
     * that the toggle of the selected tab is shown.
     */
    Button firstTabButton, secondTabButton, firstTabToggleButton, secondTabToggleButton;
    RelativeLayout firstTabLayout, secondTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_images);

        db=DataBaseController.getInstance(this);

        //To checking admin access
        access = db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView_firebase =(RecyclerView)findViewById(R.id.recyclerView_r2);

        recyclerView.setHasFixedSize(true);
        recyclerView_firebase.setHasFixedSize(true);

        progressBar = (ProgressBar) this.findViewById(R.id.id_pd);
        loadtext =(TextView)findViewById(R.id.id_loading);

        firstTabButton = (Button)findViewById(R.id.id_b1);
        secondTabButton = (Button)findViewById(R.id.id_b2);
        firstTabToggleButton = (Button)findViewById(R.id.id_b11);
        secondTabToggleButton = (Button)findViewById(R.id.id_b22);

        firstTabLayout = (RelativeLayout)findViewById(R.id.id_r1_layout);
        secondTabLayout = (RelativeLayout)findViewById(R.id.id_r2_layout);

        firstTabButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides the add-image item on the news tab whatever the setting value is.
                firstTabLayout.setVisibility(View.VISIBLE);
                secondTabLayout.setVisibility(View.GONE);

                firstTabToggleButton.setVisibility((View.VISIBLE));
                firstTabButton.setVisibility(View.GONE);

                secondTabToggleButton.setVisibility(View.GONE);
                secondTabButton.setVisibility(View.VISIBLE);

                addImage.setVisible((false));
            }
        });

        secondTabButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                firstTabLayout.setVisibility(View.GONE);
                secondTabLayout.setVisibility(View.VISIBLE);

                secondTabToggleButton.setVisibility(View.VISIBLE);
                firstTabToggleButton.setVisibility(View.GONE);

                firstTabButton.setVisibility(View.VISIBLE);

                // Any value other than "true" hides the item.
                if (access.equals("true"))
                    addImage.setVisible((true));
                else
                    addImage.setVisible((false));

                // Loading of the gallery starts here, on the tab press, not in onCreate.
                DisplayImages();
            }
        });

        //Display images
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //Initialize progress dialog
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading Images...");
        progressDialog.show();

        // Reads the news/normal child of the database root.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("news").child("normal/");

        // Persistent listener: it fires once with the current data, then again after every change
        // below news/normal.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing first means each callback holds exactly the current children rather
                // than appending to the previous load.
                list.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {


                    // Maps the child's fields onto a NewsModel by property name.
                    NewsModel information = postSnapshot.getValue(NewsModel.class);

                    list.add(information);

                }

                adapter = new RecyclerViewAdapter(getApplicationContext(), list);
                // The linear manager set earlier is replaced here by a grid with two columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

                recyclerView.setLayoutManager(gridLayoutManager);

                recyclerView.setAdapter(adapter);

                recyclerView.addOnItemTouchListener(new RecyclerViewAdapter.RecyclerTouchListener(getApplicationContext(),
                        recyclerView, new RecyclerViewAdapter.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        //Values are passed to the slideshow fragment
                        Bundle bundle = new Bundle();
                        // The cast holds because list is an ArrayList, which implements
                        // Serializable.
                        bundle.putSerializable("images", (Serializable) list);
                        bundle.putInt("position", position);

                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                        newFragment.setArguments(bundle);
                        newFragment.show(ft, "slideshow");
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }

                }));

                // Reverses the same list instance the adapter holds, so rows bound afterwards and
                // later slideshows see the children in reverse of their key order; for example,
                // children a, b, c appear as c, b, a.
                Collections.reverse(list);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });
        // A one-shot listener that fires after the first snapshot only to hide the inline progress
        // bar and loading text.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                loadtext.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //To get the AddImage menu item object
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Captured here so that the tab click handlers can toggle the item later.
        addImage = menu.findItem(R.id.id_addimage);
        addImage.setVisible((false));

        // Re-reads the setting rather than using access; the item shows only when the value equals
        // "true".
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true"))
            addImage.setVisible((true));
        else
            addImage.setVisible((false));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //Based on the add image menu item clicked, starts new activity
        if (id == R.id.id_addimage)
        {
            // The add-image item opens UploadImagesToFirebase; other items fall through to the
            // superclass.
            Intent i = new Intent(this, UploadImagesToFirebase.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    //Display images to second tab using different adapter(FCMRecyclerViewAdapter), this is because of different model class
    //fetches data from live firebase
    public void DisplayImages() {
        // A temporary linear layout until the first snapshot replaces it with a two-column grid.
        recyclerView_firebase.setLayoutManager(new LinearLayoutManager(this));

        // Points at the top-level gallery node; deleteimage reassigns this field to the same path.
        databaseReference_fcm = FirebaseDatabase.getInstance().getReference("gallery");

        databaseReference_fcm.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Rebuilds list2 from scratch on each change, keeping the list in step with the
                // gallery node.
                list2.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);

                    list2.add(imageUploadInfo);
                }

                // adapter2 is the adapter that deleteimage later notifies after a successful
                // write.
                adapter2 = new FCMRecyclerViewAdapter(getApplicationContext(), list2);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

                recyclerView_firebase.setLayoutManager(gridLayoutManager);

                recyclerView_firebase.setAdapter(adapter2);

                recyclerView_firebase.addOnItemTouchListener(new RecyclerViewAdapter.RecyclerTouchListener(getApplicationContext(),
                        recyclerView, new RecyclerViewAdapter.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        //Values are passed to the slideshow fragment
                        Bundle bundle = new Bundle();
                        // Sends the whole gallery list, and the tapped index into it, to the
                        // gallery slideshow fragment.
                        bundle.putSerializable("images", (Serializable) list2);
                        bundle.putInt("position", position);

                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        SlideshowDialogGalleryFCMFragment newFragment = SlideshowDialogGalleryFCMFragment.newInstance();
                        newFragment.setArguments(bundle);
                        newFragment.show(ft, "slideshow");
                    }

                    @Override
                    public void onLongClick(View view, int position)
                    {
                        // Deletion is offered only when access equals "true"; otherwise a long
                        // press does nothing.
                        if(access.equals("true"))
                        {
                            // Builds the text form of the item through its toString; the removal
                            // itself later works from position.
                            final String deleteId = String.valueOf(list2.get(position));

                            creteDialog(deleteId, position);
                        }
                    }

                }));

                // Dismisses the shared dialog once the gallery has loaded.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });
        // Same one-shot hiding of the inline indicators as for the news node, run for the
        // gallery's first snapshot.
        databaseReference_fcm.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                loadtext.setVisibility(View.GONE);
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    //Asks for confirmation before deleting an image
    public void creteDialog(final String deleteId, final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure,Delete Image");

        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Confirming passes the node name, the item text and the list position on to the
                // removal.
                deletevillage("gallery", deleteId, position);

            }

        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining only logs and closes the dialog; list2 and the database are untouched.
                Log.d("Longpress", "No");
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Removal goes by object, so list2.remove drops the first element equal to the item at
     * position.
     */
    void deletevillage(String id, String deleteId, int position)
    {
        // The flag must be set before deleteimage attaches its listener, so that the listener's
        // first callback writes list2 instead of reloading it.
        isImageDeleted = true;
        list2.remove(list2.get(position));

        deleteimage();

    }

    /**
     * Attaches another persistent listener to gallery; while isImageDeleted is true, each of its
     * callbacks writes list2 over the node.
     */
    public void deleteimage()
    {
        databaseReference_fcm = FirebaseDatabase.getInstance().getReference("gallery");

        databaseReference_fcm.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // This reload branch runs only while the flag is false; it refills list2 without
                // notifying any adapter.
                if(!isImageDeleted)
                {
                    list2.clear();

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                    {
                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);
                        list2.add(imageUploadInfo);
                    }
                }
                else
                {
                    // setValue with a List replaces the whole gallery node with children keyed by
                    // index. For example, with three images and position 1 deleted, the node then
                    // holds children 0 and 1.
                    databaseReference_fcm.setValue(list2).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task)
                        {
                            if (task.isSuccessful())
                            {
                                // The grid is refreshed only after the write succeeds; on failure
                                // list2 has already lost the item.
                                adapter2.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
