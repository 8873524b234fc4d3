/*
 * Shows one stored complaint in a read-only form: onCreate takes the "uId" and "NUMBER" intent
 * extras, reads the matching ChatModel through DataBaseController.readComplaintForm, and copies
 * its name, email, village, mandal, heading and details into the form fields. When the record has
 * an attached file, its image is loaded with Glide, and a tap saves the bytes under external
 * storage and opens them in an image viewer. When it has a map location, a thumbnail is loaded and
 * a tap opens a geo URI. Without a "uId" extra the form is left empty and editable.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.Common;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.util.Util;
import com.appodeal.ads.BannerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SeeComplaintForm extends AppCompatActivity {
    private String TAG = SeeComplaintForm.class.getSimpleName();
    EditText scname, scphonenum, scdetails, scvillage, scmandal, scheading, seemail;
    ImageView scfile, sclocation;

    LinearLayout fileLayout;
    /**
     * These values are copied from the record in onCreate and read later by the click listeners,
     * so heading names the saved image file and latitude and longitude build the geo URI.
     */
    String number, cname, village, mandal, heading, details, uId, latitude, longitude;
    String tableName = null;
    DataBaseController db = null;
    /**
     * Shared by every tap on the image; each background save assigns it, and that save's finally
     * block closes it.
     */
    FileOutputStream outputStream = null;
    ChatModel chatModel;
    InterstitialAd m_Interstitial;
    AdView adViewOnline, adView2Offline;
    BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = DataBaseController.getInstance(this);
        uId = getIntent().getStringExtra("uId");
        // The "NUMBER" extra is used as the table name passed to readComplaintForm.
        tableName = getIntent().getStringExtra("NUMBER");


        setContentView(R.layout.activity_seecomplaint);
        setTitle("See Complaint Form ");

        scname = (EditText) findViewById(R.id.id_sc_name);
        scphonenum = (EditText) findViewById(R.id.id_sc_phonenumber);
        seemail = (EditText) findViewById(R.id.id_sc_email);
        scvillage = (EditText) findViewById(R.id.id_sc_village);
        scmandal = (EditText) findViewById(R.id.id_sc_mandel);

        scheading = (EditText) findViewById(R.id.id_sc_heding);
        scdetails = (EditText) findViewById(R.id.id_sc_details);
        scfile = (ImageView) findViewById(R.id.id_sc_file);
        sclocation = (ImageView) findViewById(R.id.id_sc_location);

        fileLayout = (LinearLayout) findViewById(R.id.id_l8);


        Config.showAd(this, 3);
        Log.d("APPOADRAJA", "showAd: 4");

        if (uId != null) {

            // Fields are disabled so the loaded record can be viewed but not edited.
            scname.setEnabled(false);
            scphonenum.setEnabled(false);
            scvillage.setEnabled(false);
            scmandal.setEnabled(false);
            scheading.setEnabled(false);
            scdetails.setEnabled(false);
            chatModel = db.readComplaintForm(tableName, uId);

            Log.d(TAG, "onCreate: " + chatModel.getComplaintModel().getName());


            cname = chatModel.getComplaintModel().getName();
            // The phone field is fed from the user's email, which is trimmed further down.
            number = chatModel.getUserModel().getEmail();
            village = chatModel.getComplaintModel().getVillage();
            mandal = chatModel.getComplaintModel().getMandal();
            heading = chatModel.getComplaintModel().getHeading();
            details = chatModel.getComplaintModel().getDetails();
            setTitle("Complaint Is:- " + heading);


            if (chatModel.getFileModel() != null) {
                Log.d(TAG, "onCreate: imagePath::" + 2);

                Glide.with(getApplicationContext())
                        .load(chatModel.getFileModel().getActualUrl())
                        .fitCenter()
                        .into(scfile);

                scfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The download and file write run on a new thread so they stay off the UI
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Creating images/sent also creates its parent images folder,
                                    // which is where the file below is written.
                                    File folderFile = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                                    if (!folderFile.exists())
                                        folderFile.mkdirs();

                                    String actualPath = Environment.getExternalStorageDirectory() + Config.FOLDERNAME +
                                            "images/ANK-" + heading + ".png";

                                    File putFile = new File(actualPath);
                                    String imagesDirPath = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME +
                                            "images").getCanonicalPath() + File.separator;
                                    // Because heading is part of the file name, the canonical path
                                    // must stay inside the images folder; a heading such as
                                    // "a/../../x" resolves to a file outside it and is rejected,
                                    // and the IOException is caught below, so nothing is written.
                                    if (!putFile.getCanonicalPath().startsWith(imagesDirPath)) {
                                        throw new IOException("Invalid image file name: " + heading);
                                    }
                                    outputStream = new FileOutputStream(putFile);

                                    byte[] buffer = Common.getByteArrayFromURL(chatModel.getFileModel().getActualUrl());
                                    outputStream.write(buffer);

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // The saved file is opened through ACTION_VIEW with an image
                                    // MIME type, so any installed viewer can handle it.
                                    intent.setDataAndType(Uri.fromFile(putFile), "image/*");
                                    startActivity(intent);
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
                });
            } else {
                // Without a file the whole attachment row is hidden.
                fileLayout.setVisibility(View.GONE);
            }
            if (chatModel.getMapModel() != null) {
                latitude = chatModel.getMapModel().getLatitude();
                longitude = chatModel.getMapModel().getLongitude();
                // The thumbnail is whatever Util.local returns for the coordinates, scaled to 100
                // by 100 pixels.
                Glide.with(getApplicationContext())
                        .load(Util.local(latitude, longitude))
                        .override(100, 100)
                        .fitCenter()
                        .into(sclocation);
                sclocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For latitude "17.4" and longitude "78.5" this gives
                        // "geo:17.4,78.5?z=17&q=17.4,78.5", which asks for zoom level 17 and a pin
                        // at the same point.
                        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                });
            }


            scname.setText(cname);
            // Keeps the text before the first @, and a value with no @ is kept whole.
            number = number.split("@")[0]; // take username from email address
            scphonenum.setText(number);
            scvillage.setText(village);
            scmandal.setText(mandal);
            scheading.setText(heading);
            scdetails.setText(details);
        }
    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {

        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();

        }
    }
}
