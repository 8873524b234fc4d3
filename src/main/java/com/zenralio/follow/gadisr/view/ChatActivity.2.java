package com.zenralio.follow.gadisr.view;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.RealPathUtils;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.zenralio.follow.gadisr.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Chat screen for one conversation: sends text-independent media (gallery or camera image, video,
 * picked place) and drives the options menu. mState, sendTo and tableName decide which menu items
 * are shown.
 */
public class ChatActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {

    public UserModel userModel;


    EmojiconEditText edMessage;

    RelativeLayout relativeLayout;


    AlertDialogHelper alertDialogHelper;


    /**
     * These codes must stay distinct; onActivityResult dispatches on them and ignores any result
     * other than RESULT_OK.
     */
    private int IMAGE_GALLERY_REQUEST = 1;
    private int IMAGE_CAMERA_REQUEST = 2;
    private int PLACE_PICKER_REQUEST = 3;
    private int VIDEO_GALLERY_REQUEST = 4;


    String picturePath;
    private String TAG = ChatActivity.class.getSimpleName();

    DataBaseController db = null;
    String sendTo = null;
    String tableName = null;

    View childView;

    View contentRoot;

    Boolean success;

    File file = null;

    String videoPath;

    // 1 while a picked image is being previewed, which hides the options menu
    public int mState = 0;

    /**
     * Replaces the chat content with a full preview of the picked image. Only one preview is
     * expected at a time, since childView holds the last inflated view.
     */
    private void customImageView(final String picturePath, final Bitmap cameraBitmap){

        childView = getLayoutInflater().inflate(R.layout.custom_image_view,null);

        final ImageView imageView = (ImageView)childView.findViewById(R.id.ID_ImageViewForChat);
        final Button btSend = (Button)childView.findViewById(R.id.ID_Image_Send);
        Button btCancel = (Button)childView.findViewById(R.id.ID_Image_Cancel);

        contentRoot.setVisibility(View.GONE);

        relativeLayout.addView(childView);

        // mState must be set before invalidateOptionsMenu so the rebuilt menu sees the preview
        // state and hides its items.
        mState = 1;

        invalidateOptionsMenu();

       // Both Glide caches are skipped so that a reused path, such as the single temp cache file,
       // always shows its current content rather than an earlier image.
       Glide.with(getApplicationContext()).load(picturePath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache( true ).into(imageView);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendImageToFireBase1(picturePath,cameraBitmap);
                Log.d(TAG, "onClick: send-picturePath : "+ picturePath);
            }

        });


        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling undoes the preview in reverse order. mState is reset before the menu
                // is invalidated so the items come back.
                relativeLayout.removeView(childView);

                contentRoot.setVisibility(View.VISIBLE);
                mState = 0;

                invalidateOptionsMenu();

            }

        });

    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickGallery(data);

            }
        } else if (requestCode == IMAGE_CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickCameraImage(data);
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickPlace(data);
            }
        } else if (requestCode == VIDEO_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                pickVideo(data);
            }
        }
    }

    public void pickGallery(Intent data) {
        Uri selectedImageUri = data.getData();

        if (selectedImageUri != null) {
            String sourcePath = getPath(selectedImageUri);
            picturePath = sourcePath;

            // getPath could not give a filesystem path, so the content is copied to a local file
            // instead.
            if (picturePath==null)
            {
                String path = getImagePathFromInputStreamUri(selectedImageUri);
                picturePath = path;

            }

            if (picturePath!=null)
            {
                customImageView(picturePath,null);
            }


        } else {
            Log.d(TAG, "onActivityResult: selectedImageUri is NULL");
        }
    }


    public void pickCameraImage(Intent data) {
        // The camera result carries the image as a Bitmap in the "data" extra.
        Bitmap cfc = (Bitmap) data.getExtras().get("data");
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(cfc,
                320, 320);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (cfc != null) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            cfc.compress(Bitmap.CompressFormat.PNG, 100, stream);

            String path = "";

            Boolean succes = false;
            File sdCard = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
            if (!sdCard.exists()) {
                success = sdCard.mkdirs();
            }

            String date = DateFormat.getDateTimeInstance().format(new Date());

            // The localized date-time text contains colons, which are replaced so the string can
            // be used in a file name.
            date = date.replace(":", "-");

            File imgf = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/" + "img-" + date + ".png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgf);
                fos.write(stream.toByteArray());
                fos.flush();
                fos.close();

                succes = true;

            } catch (IOException e) {
                Log.d(TAG, "onActivityResult: " + e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.d(TAG, "onActivityResult: " + e);
                    }
                }
            }

            // If writing the file failed, no preview is opened.
            if (!succes) {
                return;
            }

            path = String.valueOf(imgf);


            if (path == null) {
                return;
            }


            if (path!=null)
            {
                customImageView(path,cfc);
            }

        }
    }

    public void pickPlace(Intent data) {
        Place place = PlacePicker.getPlace(this, data);

        if (place != null) {
            LatLng latLng = place.getLatLng();
            // Coordinates are stored as decimal strings.
            MapModel mapModel = new MapModel(latLng.latitude + "", latLng.longitude + "");

            // The timestamp is epoch milliseconds sent as a string.
            sendMessage(new ChatModel(userModel, "Sent Location", Calendar.getInstance().getTime().getTime() + "", mapModel));
        } else {
            Log.d(TAG, "onActivityResult: place is NULL");
        }
    }

    public void pickVideo(Intent data) {
        Uri selectedVideoUri = data.getData();
        String displayName = null;

        if (Build.VERSION.SDK_INT >= 16) {

            // The six-argument query overload (with a CancellationSignal) needs API 16, which is
            // why the display name is only read behind the version check. On older versions
            // displayName stays null.
            Cursor returnCursor =
                    getContentResolver().query(selectedVideoUri, null, null, null, null, null);
            try {
                /*
                 * Get the column indexes of the data in the Cursor,
                 * move to the first row in the Cursor, get the data,
                 * and display it.
                 */
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    displayName = returnCursor.getString(nameIndex);
                    Log.d(TAG, "Display Name: " + displayName);
                }
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: e.getMessage--" + e);
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }

        Log.d(TAG, "onActivityResult: selectedImageUri-- " + selectedVideoUri);
        if (selectedVideoUri != null) {
            videoPath = getPath(selectedVideoUri);
            Log.i(TAG, "onActivityResult: videoPath-- " + videoPath);

            if (videoPath != null) {


                // This local shadows the field file, so the field is not changed here.
                File file = null;
                try {
                    file = new File(videoPath);
                    long fileSizeInBytes = file.length();

                    Log.d(TAG, "onActivityResult: " + file.length());
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d(TAG, "onActivityResult: " + e.getMessage());

                }

                long seconds = Config.getvideoDuration(videoPath);
                Log.d(TAG, "doInBackground: calc--seconds--" + seconds);

                long size = Config.getSize(videoPath);
                Log.d(TAG, "doInBackground: calc--size--" + size);

                long bitRate = Config.getBitRate(seconds, size);
                Log.d(TAG, "doInBackground: calc--bitRate--" + bitRate);


                // A zero duration is treated as an unreadable video: the user is asked to retry
                // and no preview opens.
                if (seconds == 0) {

                    Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();

                    return;

                }

                // Estimated size from duration and bit rate. For example, bitRate 500 and seconds
                // 10 give ((500 + 128) * 1000 * 10) / 10 = 6280000, which is under the 8192000
                // limit.
                long filesize = ((bitRate + 128) * 1000 * seconds) / 10;
                Log.d(TAG, "onActivityResult: filesize--" + filesize);
                Log.d(TAG, "onActivityResult: file length--" + file.length());

                // Together the two branches accept the video only when the smaller of the estimate
                // and the real file length is below 8192000 (8000 * 1024). Otherwise a "too big"
                // toast is shown and nothing is previewed.
                if (filesize > file.length()) {

                    if (file.length() < 8192000) {

                        customVideoView(videoPath,displayName,selectedVideoUri);

                    } else {

                        Toast.makeText(this, "Video Size is very Big", Toast.LENGTH_SHORT).show();
                    }


                } else {

                    if (filesize < 8192000) {

                        Log.d(TAG, "onActivityResult: Video Required Compression");

                        customVideoView(videoPath,displayName,selectedVideoUri);
                    } else {
                        Toast.makeText(this, "Video Size is very Big", Toast.LENGTH_SHORT).show();

                    }

                }


            }


        } else {
            Log.d(TAG, "onActivityResult: selectedVideoUri is NULL");
        }
    }




    public String getPath(Uri uri) {
        RealPathUtils realPathUtils = new RealPathUtils();
        String imgPath = null;

        // Path resolution is chosen by platform version. API 19 and later fall back to querying
        // the MediaStore DATA column when the helper returns an empty string.
        if (Build.VERSION.SDK_INT < 11) {

            imgPath = realPathUtils.getRealPathFromURI_BelowAPI11(this, uri);
            Log.d(TAG, "File Path:1 " + imgPath);
        }
        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < 19) {

            imgPath = realPathUtils.getRealPathFromURI_API11to18(this, uri);


            Log.d(TAG, "File Path:2 " + imgPath);

        } else {

            imgPath = realPathUtils.getRealPathFromURI_API19(this, uri);
            Log.d(TAG, "File Path:3 " + imgPath);
            if (imgPath.isEmpty()) {

                imgPath = getPath1(uri);
                Log.d(TAG, "File Path:4 " + imgPath);

            }
        }

        Log.d(TAG, "File Path:5 " + imgPath);

        return imgPath;

    }

    /**
     * Returns null when the query yields no cursor or the DATA column is absent from it.
     */
    String getPath1(Uri uri) {
        String path = null;
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);
        if(cursor != null){
            cursor.moveToFirst();


        }  if (cursor != null) {
            int column_index = cursor.getColumnIndex(projection[0]);

            if (column_index >= 0) {
                path = cursor.getString(column_index);
            }

            Log.d(TAG, "Activity Result" + path + column_index);

            cursor.close();
        }
        return path;
    }



    /**
     * Fallback for content URIs with no file path: the stream is copied into the cache file and
     * that file's path is returned. Returns null when the URI has no authority or opening it
     * fails.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {

        String authority = uri.getAuthority();
        InputStream inputStream = null;
        String filePath = null;

        if (authority != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri); /* @uri = uri from onActivityResult method*/
                File file = createTemporalFileFrom(inputStream);
                if (file != null)
                    filePath = file.getPath();

            } catch (IOException e) {
                Log.d(TAG, "getImagePathFromInputStreamUri: "+e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "getImagePathFromInputStreamUri: "+e);
                }
            }
        }

        return filePath;
    }



    private File createTemporalFileFrom(InputStream inputStream) {
        File targetFile = null;

        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } catch (Exception e) {
                Log.d(TAG, "createTemporalFileFrom: "+e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "createTemporalFileFrom: "+e);
                }
            }
        }

        return targetFile;
    }
    private File createTemporalFile() {
        // Always the same name in the external cache dir, so each copied stream overwrites the
        // previous one.
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.sample_menu, menu);

        // Relies on the order in sample_menu: item 1 must have a submenu with at least four
        // entries. The item ends up visible.
        MenuItem item = menu.getItem(1);
        SubMenu subMenu = item.getSubMenu();
        MenuItem subb = subMenu.getItem(3);
        subb.setVisible(false);
        subb.setVisible(true);


        // While an image is being previewed, every top-level menu item is hidden.
        if (mState == 1)
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item1 = menu.getItem(i);

           item1.setVisible(false);
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ID_add_contact_chat:
                {

                    // Returning false here skips the superclass handling.
                    if (sendTo == null)
                        return false;


                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    // The number is sendTo with underscores removed and "+" prepended; for
                    // example, "91_98" becomes "+9198".
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, "+" + sendTo.replace("_", ""));
                    startActivity(intent);
                }
                break;
            case R.id.clearchat:
                {
                    // Clearing is only offered for a known table and goes through a confirmation
                    // dialog first.
                    if (tableName == null)
                        return false;

                    Log.d(TAG, "onOptionsItemSelected: clearchat" + tableName);

                    alertDialogHelper.showAlertDialog("", "Are you sure you want to clear this chat messages ?",
                            "DELETE", "CANCEL", 1, false);
                }
                break;


                case R.id.sendPhotoGallery:
                    {

                    // A true result leads to a permission request instead of the picker, so the
                    // picker opens only when checkPermission returns false.
                    if (Config.checkPermission(this)) {
                        Config.requestReadWritePermission(this,edMessage);

                    } else {

                        photoGalleryIntent();
                    }
                }break;

                case R.id.sendPhoto:
                    {
                    if (Config.checkPermission(this)) {
                        Config.requestReadWritePermission(this,edMessage);

                    } else {

                        photoCameraIntent();
                    }
                }break;

                case R.id.sendLocation:

                    // Location services must be on before the permission check. Otherwise the user
                    // is sent to the system location settings.
                    if (isLocationServiceEnabled()) {
                        Log.i(TAG, "onClick: location is enabled");

                        if (Config.checkPermissionForLocation(this)) {

                            Config.requestLocationPermission(this,edMessage);


                        } else {
                            locationPlacesIntent();
                        }


                    } else {
                        Log.i(TAG, "onClick: location is not enabled");

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("Enable Location");
                        alertDialog.setMessage("Your Locations Settings is set to OFF Please Enable Location to use this app");
                        alertDialog.setPositiveButton("LOCATION SETTINGS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        alertDialog.create().show();
                    }


                    break;


                case R.id.sendVideo:
                    {


                    if (Config.checkPermission(this)) {
                        Config.requestReadWritePermission(this,edMessage);

                    } else {


                        videoIntent();

                    }
                }break;

            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // With no sendTo, false is returned and the menu is not shown. When sendTo is set,
        // tableName must be non-null because it is read below.
        if (sendTo != null) {

            // For example, sendTo "123" gives "c123_admin".
            String adminTableName = "c" + sendTo + "_admin";


            // For tables containing "b" and for the admin table, the add-contact item is always
            // hidden.
            if (tableName.contains("b")) {

                MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                item1.setVisible(false);

            }else if (tableName.equals(adminTableName)) {

                MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                item1.setVisible(false);

            }

            else {

                // Add-contact is shown only for numbers not already in the contact table.
                Boolean exists = db.checkWhetherNumberInContactTableOrNot(sendTo);

                if (exists) {
                    MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                    item1.setVisible(false);
                } else {
                    MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                    item1.setVisible(true);
                }

                // The preview state overrides the contact check and hides add-contact.
                if (mState == 1)
                {
                    MenuItem item1 = menu.findItem(R.id.ID_add_contact_chat);
                    item1.setVisible(false);

                }
                return true;
            }
        } else {
            return false;
        }

        return true;
    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A Play Services connection failure is only logged and reported with a toast; nothing is
        // retried.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Util.initToast(this, "Google Play Services error.");
    }


}
