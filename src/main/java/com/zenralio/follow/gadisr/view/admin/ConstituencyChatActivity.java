/*
 * Runs a group chat for one constituency. It reads and writes messages under
 * groups/constituency/<name> in the Firebase Realtime Database, and each item sent is also pushed
 * as an FCM notification to the topic named after the constituency. Setup runs in onCreate: views
 * are bound first, then, if a Firebase user is signed in, an adapter over the newest 20 messages
 * is attached, with a "load previous" control that widens that window 20 at a time. Gallery
 * images, camera shots and videos open a preview overlay first; an AsyncTask then uploads the file
 * to Firebase Storage, writes a chat entry holding the download URL and restores the chat view.
 * The shared flag mState, the overlay views and the progress dialog tie these stages together.
 */
package com.zenralio.follow.gadisr.view.admin;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatStateFirebaseAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.RealPathUtils;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.service.FcmNotificationBuilder;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.zenralio.follow.gadisr.util.RecyclerItemClickListener;
import com.zenralio.follow.gadisr.util.Util;
import com.zenralio.follow.gadisr.view.FullScreenImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the listener for four callback sources: Play services connection failures, the send
 * button, the adapter's image, video and map clicks, and the confirm dialog. Dialog results come
 * back with an int that says which dialog was shown: 1 clears the chat, 2 deletes one message.
 */
public class ConstituencyChatActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener,
        ClickListenerChatFirebase
        ,AlertDialogHelper.AlertDialogListener{

    /**
     * Constituency name taken from the "CONSTITUENCY" intent extra. It is the last database path
     * segment, part of the screen title, the FCM topic suffix and the notification username, so
     * every read and write depends on it.
     */
    private String mConstituency;

    /**
     * Middle path segment; with REFERENCE and mConstituency it forms groups/constituency/<name>,
     * the node every query, write and delete here addresses.
     */
    public static final String CONSTITUNCY_REFERENCE="constituency";

    /**
     * Request codes that onActivityResult uses to tell the four pickers apart; they must stay
     * distinct, or a result would be routed to the wrong handler.
     */
    private int IMAGE_GALLERY_REQUEST = 1;
    private int IMAGE_CAMERA_REQUEST = 2;
    private int PLACE_PICKER_REQUEST = 3;
    private int VIDEO_GALLERY_REQUEST = 4;

    private String TAG = ConstituencyChatActivity.class.getSimpleName();
    /**
     * Overlay views for the image preview and the video preview. onBackPressed checks whether
     * either is on screen to decide between closing the preview and leaving the activity.
     */
    View childView, videoChildView;
    RelativeLayout relativeLayout, bottomRelativeLayout;
    /**
     * Pattern for android.text.format.DateFormat, where hh is the 12-hour hour. It names uploaded
     * files and camera shots to one-second resolution.
     */
    private String format = "yyyy-MM-dd_hhmmss";
    /**
     * Device file path of the picked video, filled in by onActivityResult through getPath.
     * SendVideoToFirebase reads it to build the thumbnail, and skips the thumbnail when it is
     * null.
     */
    String videoPath;
    String senderUid, senderPhotoUrl, senderEmail;
    public RecyclerView rvListMessage; //lista
    public LinearLayoutManager mLinearLayoutManager;
    /**
     * Page size for history: the first query takes the last 20 messages, and each "load previous"
     * click raises the limit by another 20.
     */
    private static final int MAX_HISTORY_COUNT = 20;
    /**
     * Tappable text shown when the list is scrolled to its top and the node holds more messages
     * than are loaded; hidden again after a send, a new child or a completed load.
     */
    TextView loadPreviousMsg;
    /**
     * Adapter over the current query. It is replaced on every "load previous" click, so listeners
     * that read this field get whichever adapter is newest at the time they run.
     */
    ChatStateFirebaseAdapter firebaseAdapter;
    public FirebaseAuth mFirebaseAuth;
    /**
     * Reference to groups/constituency/<name>. It is assigned only in lerMessagensFirebase, so it
     * stays null when no user is signed in, and every send and scroll path uses it.
     */
    private DatabaseReference mFirebaseDatabaseReference;
    public FirebaseUser mFirebaseUser;
    public ImageView btSendMessage, btEmoji; //Button
    public EmojiconEditText edMessage; //Campo de mensagem
    private View contentRoot;
    public EmojIconActions emojIcon;
    /**
     * One progress dialog shared by the three upload tasks. Each task creates it in onPreExecute
     * and dismisses and nulls it once the download URL arrives, just before the chat entry is
     * written.
     */
    ProgressDialog mProgressDialog;
    private String loding = "Loading...";


    /**
     * Author of every ChatModel written here. Its name goes to the adapter, and its email supplies
     * the notification title.
     */
    private UserModel userModel;
    /**
     * Target file for the camera. It is set just before the camera intent starts, so
     * onActivityResult can find the shot; existence is checked there because the camera may have
     * written nothing.
     */
    private File filePathImageCamera;
    /**
     * Root database node, also the first storage folder in Util.URL_STORAGE_REFERENCE paths used
     * below.
     */
    public final String REFERENCE = "groups"; //Nó no banco do FireBase
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Local settings store. A setting whose stored value equals "true" enables the input bar, the
     * options menu and long-press delete; any other value turns all three off.
     */
    DataBaseController db=null;
    AlertDialogHelper alertDialogHelper;

    /**
     * Screen mode: 0 shows the chat, 1 means a preview overlay covers it. onCreateOptionsMenu
     * hides every menu item while it is 1, and each change is followed by invalidateOptionsMenu so
     * the menu is rebuilt.
     */
    public int mState=0;
    /**
     * Timestamp of the message last long-pressed. It is kept between the long press and the
     * confirmation of dialog 2, where deleteMessages matches messages against it.
     */
    String timeStamp=null;
    /**
     * True when the top of the list is reached and more messages exist. onScrollStateChanged uses
     * it to show or hide loadPreviousMsg; it is a boxed Boolean, hence the null check there.
     */
    Boolean firstPosition = false;
    /**
     * Current limitToLast size for the history query: 20 after the first load, then 40, 60 and so
     * on, one step per "load previous" click.
     */
    int load_msg = 0;
    /**
     * Set only after the adapter is attached. Until then onScrolled ignores events, because it
     * needs both the adapter and the database reference.
     */
    Boolean messagesLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings store must exist before bindViews, which reads a setting to decide the
        // input bar and long-press behaviour.
        db=DataBaseController.getInstance(this);

        Intent intent = getIntent();
        // Read before setTitle and before verificaUsuarioLogado, since the database path built
        // there ends with this name.
        mConstituency=intent.getStringExtra("CONSTITUENCY");

        setContentView(R.layout.activity_chat);
        setTitle(mConstituency + " - Constituency");


        // Views are bound before the user check because lerMessagensFirebase needs rvListMessage,
        // mLinearLayoutManager and loadPreviousMsg already set.
        bindViews();

        // Attaches message loading only when a Firebase user is signed in; otherwise the screen
        // shows an empty list and the database reference stays null.
        verificaUsuarioLogado();


        // Styles the support action bar: home icon hidden, title shown, custom background
        // drawable.
        if (Build.VERSION.SDK_INT >= 14) {
             ActionBar actionBar = getSupportActionBar();
             actionBar.setDisplayShowHomeEnabled(false);
             actionBar.setDisplayShowTitleEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        }

        // Dialogs are opened only from menu selections and long presses, which the user can
        // trigger only after onCreate has returned, so the helper is ready by then.
        alertDialogHelper=new AlertDialogHelper(this);


        //Notificaion on Chat Activity
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(4);
    }

    //Ativa a intent da câmera e galeria e depois chama as customs imageview
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        //requestCode -> Identifica se é câmera ou galeria
        //data onde está a rota da imagem
        StorageReference storageReference = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("groups/").child("image/");
        // All four branches act only on RESULT_OK; a cancelled picker leaves the screen unchanged.
        // Images go under groups/image/ in storage.
        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A gallery result with no data Uri is ignored; otherwise the preview overlay
                // opens and waits for Send or Cancel.
                Uri originalUri = data.getData();
                if (originalUri != null)
                    customImageView(storageReference, originalUri);
            }
        } else if (requestCode == IMAGE_CAMERA_REQUEST) { //é cha,ada da câmera
            if (resultCode == RESULT_OK) {
                // Relies on photoCameraIntent having set filePathImageCamera before launching the
                // camera.
                if (filePathImageCamera != null && filePathImageCamera.exists())
                    customCameraImageView(storageReference, filePathImageCamera);
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A null place returns early, so no message and no notification are sent.
                Place place = PlacePicker.getPlace(this, data);
                if (place == null) {
                    return;
                }
                LatLng latLong;
                latLong = place.getLatLng();

                // Coordinates are stored as strings built by concatenating with "", e.g. latitude
                // 12.5 becomes "12.5"; the timestamp is epoch milliseconds as a string, the same
                // form every message here uses.
                MapModel mapModel = new MapModel("" + latLong.latitude, "" + latLong.longitude);
                ChatModel modelLocationChat = new ChatModel(userModel, "Sent Location", "" + Calendar.getInstance().getTime().getTime(), mapModel);

                // push() creates a new unique child key under the constituency node. The
                // completion listener hides the history button and scrolls toward the end so the
                // sender sees the new entry.
                mFirebaseDatabaseReference.getRef()
                        .push()
                        .setValue(modelLocationChat, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                loadPreviousMsg.setVisibility(View.GONE);
                                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                firebaseAdapter.notifyDataSetChanged();
                            }
                        });

                //Send notification while sending location
                String message = "Sent Location";
                // Notification title: the part of the sender's email before '@', prefixed with
                // "Constituency" and no space, e.g. a local part of user1 gives
                // "Constituencyuser1".
                String titleName=modelLocationChat.getUserModel().getEmail();
                String[] parts = titleName.split("@");
                titleName="Constituency"+parts[0];
                // Passed as the receiver token: a "/topics/<name>" value addresses every device
                // subscribed to that constituency topic instead of a single device.
                String receiverFirebaseTopic="/topics/"+mConstituency;
                FcmNotificationBuilder.initialize()
                        .title(titleName)
                        .message(message)
                        .username(mConstituency)
                        .receiverFirebaseToken(receiverFirebaseTopic)
                        .send();
            }
        }else if(requestCode==VIDEO_GALLERY_REQUEST){
            if(resultCode==RESULT_OK){
                Uri selectedImageUri = data.getData();
                Cursor returnCursor = null;
                // The six-argument query with a cancellation signal exists from API 16, so on
                // older versions the cursor stays null and the display-name step is skipped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    returnCursor = getContentResolver().query(selectedImageUri, null, null, null, null, null);
                }
                try {
                    if (returnCursor != null && returnCursor.moveToFirst()) {
                        // The display name is only logged; the upload uses the Uri and the path
                        // resolved below.
                        String videoName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d(TAG, "Display Name: " + videoName);
                    }
                }catch (Exception e){
                    Log.d(TAG, "onActivityResult: e.getMessage--"+e);
                    //When we select google photos. we might have a error "null column"_display_name"
                    //Display name is not applicable
                }finally {
                    // Closes the cursor whether or not reading the name threw.
                    if(returnCursor!=null){
                        returnCursor.close();
                        returnCursor=null;
                    }
                }

                Log.d(TAG, "onActivityResult: selectedImageUri-- "+selectedImageUri);
                if (selectedImageUri != null) {
                    // Resolves the content Uri to a file path, which videoMask needs for the
                    // thumbnail; the preview and the upload use the Uri itself.
                    videoPath = getPath(selectedImageUri);
                    Log.i(TAG, "onActivityResult: videoPath-- " + videoPath);

                    // Without a resolvable path no preview opens and nothing is uploaded. Videos
                    // go under groups/video/ in storage.
                    if (videoPath != null) {
                        StorageReference ref=storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("groups/").child("video/");
                        customVideoView(ref, selectedImageUri);
                    }
                }

            }
        }
    }

    //Pode implementar menu na sua ActionBar reutilizando ou substituindo esse método:
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Verifica se está habilitado o settings para enviar mensagens
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            // The menu is built only when the setting is "true"; returning false in the else
            // branch means no options menu at all.
            getMenuInflater().inflate(R.menu.sample_menu, menu); //Utilize o inflater do MenuInflater para instanciar recursos do menu para o Menu fornecido
            // Net effect of the two lines: submenu item 3 of top-level item 1 ends up visible.
            menu.getItem(1).getSubMenu().getItem(3).setVisible(false);
            menu.getItem(1).getSubMenu().getItem(3).setVisible(true);
            // While a preview overlay is shown, every top-level item is hidden so no second picker
            // can be started over it.
            if (mState == 1) {
                for (int i = 0; i < menu.size(); ++i) {

                    MenuItem item = menu.getItem(i);
                    item.setVisible(false);
                }
            }


            return super.onCreateOptionsMenu(menu);
        }else
            return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The add-contact item is hidden in every state; the mState branch below hides the same
        // item again.
        MenuItem item = menu.findItem(R.id.ID_add_contact_chat);
        item.setVisible(false);
        if (mState == 1) {
            MenuItem itemState = menu.findItem(R.id.ID_add_contact_chat);
            itemState.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    //Hook de status do menu quando este é selecionado
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sendLocation:
                locationPlacesIntent(); //Inicia a intent para abrir o google maps
                break;
            case R.id.sendPhoto:
                photoCameraIntent(); //Starta a camera
                break;
            case R.id.sendPhotoGallery:
                photoGalleryIntent();  // Starta a galeria
                break;
            case R.id.sendVideo:
                // When Config.checkPermission returns true, only the permission request runs and
                // no picker opens; once permission is granted the user selects Send Video again,
                // which then reaches videoIntent.
                if (Config.checkPermission(this))
                    Config.requestReadWritePermission(this, edMessage);
                else {
                    videoIntent();
                }

                break;
            case R.id.clearchat:
                // Dialog id 1 comes back to onPositiveClick, which clears the whole chat node on
                // DELETE.
                alertDialogHelper.showAlertDialog("","Are you sure you want to clear this chat messages ?","DELETE","CANCEL",1,false );
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //Em caso de error referênte ao google api client
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs and shows a toast; Place Picker launch failures are handled separately in
        // locationPlacesIntent.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Util.initToast(this, "Google Play Services error.");
    }

    //Info bt
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonMessage:
                // Empty or whitespace-only input is not sent; sendMessageFirebase stores the
                // trimmed text.
                if (edMessage.getText().toString().trim().length() <= 0) { //trim remove espaços das msgs
                    return;
                } else {
                    Log.d(TAG, "onClick: edMessage-length -" + edMessage.getText().toString().length());
                    sendMessageFirebase(); //Função para enviar a mensagem
                }
                break;
        }
    }

    //Quando clicar em alguma para visualizar
    @Override
    public void clickImageChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick) {

        // Hands the sender's name, the sender's photo URL and the tapped image URL to the
        // full-screen viewer as extras.
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("nameUser", nameUser);
        intent.putExtra("urlPhotoUser", urlPhotoUser);
        intent.putExtra("urlPhotoClick", urlPhotoClick);
        startActivity(intent);
    }

    //Recebe os dados do adapter de vídeo e manda para o video player
    @Override
    public void clickVideoChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String urlVideo) {
        // A null URL does nothing. Setting the MIME type to video/mp4 lets the system pick an
        // installed player app for the remote URL; setDataAndType replaces the data given to the
        // constructor.
        if (urlVideo != null) {
            Log.d(TAG, "clickVideoChat: "+urlVideo);
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlVideo));
            intent.setDataAndType(Uri.parse(urlVideo), "video/mp4");
            startActivity(intent);
        }

    }

    //Clique no vídeo
    @Override
    public void clickVideoPathChat(View view, int position, String nameUser, String urlPhotoUser, String urlVideo) {
        // Only logs the position; tapping a video path opens nothing.
        Log.d(TAG, "clickVideoPathChat: " + position);
    }

    //Starta a intent do android e tela do google map
    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {
        // Builds a geo URI at zoom 17 whose query repeats the coordinates so map apps drop a pin
        // there, e.g. "12.9" and "77.6" give geo:12.9,77.6?z=17&q=12.9,77.6.
        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude,latitude, longitude);
        Intent intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intentMap);
    }
    //Ativa a preview da imagem ao escolher alguma foto no android
    private void customImageView(final StorageReference storageReference, final Uri originalUri) {
        // Inflated without a parent, then added to relativeLayout while contentRoot is hidden, so
        // the preview takes the chat's place until Send completes, Cancel is pressed or Back is
        // pressed.
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageViewPreview = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button btImageSend = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button btImageCancel = (Button) childView.findViewById(R.id.ID_Image_Cancel);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);

        // Entering preview mode; the menu rebuild hides all items until mState returns to 0.
        mState=1;
        invalidateOptionsMenu();

        // Caching is disabled so each preview shows the newly picked image rather than a stored
        // copy.
        Glide.with(getApplicationContext())
                .load(originalUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageViewPreview);


        btImageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Creating the task already starts the upload, inside its constructor; execute
                    // then shows the progress dialog and attaches the listeners.
                    SendGalleryImageToFirebase imageToFirebase = new SendGalleryImageToFirebase(storageReference,originalUri);
                    imageToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }

                Log.d(TAG, "onClick: send-picturePath : " + originalUri);
            }
        });

        btImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only removes the overlay and leaves preview mode; nothing has been
                // uploaded at this point.
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mState=0;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Uploads a gallery image, then writes an "img" chat entry and notifies the topic. The upload
     * begins in the constructor; doInBackground only attaches listeners, and the Firebase task
     * listeners run on the main thread, which is where they touch views.
     */
    class SendGalleryImageToFirebase extends AsyncTask<Void,Void,Void>{

        StorageReference storageReference;
        UploadTask uploadTask;
        Uri uriFile;
        /**
         * Base name captured once when the task is created. The storage object is named
         * <name>_gallery, while the FileModel stores the bare name.
         */
        final String name = DateFormat.format(format, new Date()).toString();
        public SendGalleryImageToFirebase(StorageReference storageReference,Uri uriFile) {
            this.storageReference=storageReference;
            this.uriFile=uriFile;
            uploadTask=this.storageReference.child(name + "_gallery").putFile(uriFile);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Failures to show the dialog are only logged; doInBackground then calls
                // mProgressDialog directly.
                mProgressDialog = new ProgressDialog(ConstituencyChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            }catch (Exception e){
                Log.d(TAG, "onPreExecute:Exception "+e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Verifica se o storage reference não está vazio
            if (storageReference != null) {
                // Touching outside does not cancel the dialog; the back key still does, and that
                // cancels the upload and restores the chat view.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(childView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mState=0;
                        invalidateOptionsMenu();
                    }
                });
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {

                        Log.e(TAG, "onFailure"+exception );
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The upload snapshot carries metadata but no URL, so a second
                        // asynchronous request fetches the download URL before the message can be
                        // written.
                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        Log.i(TAG, "onSuccess sendFileFirebase ");
                                        String url=uri.toString();
                                        // Once the download URL arrives, the overlay, dialog and
                                        // menu are reset before the chat entry is written, so a
                                        // failed database write still leaves a usable screen.
                                        relativeLayout.removeView(childView); //Remove o preview
                                        contentRoot.setVisibility(View.VISIBLE);
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                            mProgressDialog = null;
                                        }

                                        mState=0;
                                        invalidateOptionsMenu();


                                        // File entry of type "img" with the download URL and base
                                        // name; the size field is left empty for gallery images.
                                        FileModel fileModel = new FileModel("img", url, name + "", "");

                                        // Empty text body; the adapter renders the entry from its
                                        // FileModel.
                                        ChatModel chatModel = new ChatModel(userModel, "", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                                        //send notification when sending image

                                        mFirebaseDatabaseReference.getRef()
                                                .push()
                                                .setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                                        loadPreviousMsg.setVisibility(View.GONE);
                                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                        firebaseAdapter.notifyDataSetChanged();
                                                    }
                                                });


                                        // Same title rule as the other sends: the email's local
                                        // part after "Constituency".
                                        String[] parts = chatModel.getUserModel().getEmail().split("@");
                                        String titleName = "Constituency" + parts[0];
                                        String receiverFirebaseTopic = "/topics/" + mConstituency;
                                        FcmNotificationBuilder.initialize()
                                                .title(titleName)
                                                .message("Received New Image")
                                                .username(mConstituency)
                                                .receiverFirebaseToken(receiverFirebaseTopic)
                                                .send();
                                    }
                                });
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs as soon as doInBackground returns, which is before the upload finishes, so this
            // refresh does not show the new image; that happens in the completion listener.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (firebaseAdapter != null) {
                        firebaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    //Camera intent preview
    private void customCameraImageView(final StorageReference storageReference, final File filePathImageCamera) {
        // Same overlay flow as customImageView, but previews and uploads a local file instead of a
        // content Uri.
        childView = getLayoutInflater().inflate(R.layout.custom_image_view, null);
        ImageView imageViewPreview = (ImageView) childView.findViewById(R.id.ID_ImageViewForChat);
        Button btImageSend = (Button) childView.findViewById(R.id.ID_Image_Send);
        Button btImageCancel = (Button) childView.findViewById(R.id.ID_Image_Cancel);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(childView);

        mState=1;
        invalidateOptionsMenu();


        Glide.with(getApplicationContext())
                .load(filePathImageCamera)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageViewPreview);

        btImageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The upload starts when the task is constructed, from the file written by the
                    // camera.
                    SendCameraImageToFirebase cameraImageToFirebase = new SendCameraImageToFirebase(storageReference, filePathImageCamera);
                    cameraImageToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: " + e);
                }
                Log.d(TAG, "onClick: send-picturePath : " + filePathImageCamera);
            }
        });

        btImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.removeView(childView);
                contentRoot.setVisibility(View.VISIBLE);
                mState=0;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Camera counterpart of SendGalleryImageToFirebase. It uploads to <name>_camera under
     * groups/image/ and records the file's own name and byte size in the entry.
     */
    class SendCameraImageToFirebase extends AsyncTask<Void,Void,Void>{

        StorageReference storageReference;
        UploadTask uploadTask;
        File file;
        final String name = DateFormat.format(format, new Date()).toString();
        public SendCameraImageToFirebase(StorageReference storageReference, File file) {
            this.storageReference=storageReference;
            this.file=file;
            // Upload starts here, at construction, from a file Uri built from the camera output
            // file.
            uploadTask=this.storageReference.child(name + "_camera").putFile(Uri.fromFile(file));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(ConstituencyChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            }catch (Exception e){
                Log.d(TAG, "onPreExecute:Exception "+e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            //verifica se temos um storagereference
            if (storageReference != null) {
                // Back-key cancel stops the upload and returns to the chat, exactly as in the
                // gallery task.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(childView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mState=0;
                        invalidateOptionsMenu();
                    }
                });
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "onFailure sendFileFirebase "+exception );
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        Log.i(TAG, "onSuccess sendFileFirebase");
                                        String url=uri.toString();
                                        // Overlay and dialog are cleared first, then the entry is
                                        // written, mirroring the gallery task.
                                        relativeLayout.removeView(childView); //Remover o preview manager
                                        contentRoot.setVisibility(View.VISIBLE);
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                            mProgressDialog = null;
                                        }

                                        mState=0;
                                        invalidateOptionsMenu();

                                        //Criamos o file model referências: type, url, name file, size Bytes
                                        FileModel fileModel = new FileModel("img", url, file.getName(), file.length() + "");
                                        ChatModel chatModel = new ChatModel(userModel, "", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                                        //Utilizamos o método push para criar um UUID, depois setValue(função);
                                        //O firebase entende este UUID como o nó para subirmos esse objeto complexo.
                                        mFirebaseDatabaseReference.getRef()
                                                .push()
                                                .setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                                        loadPreviousMsg.setVisibility(View.GONE);
                                                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                        firebaseAdapter.notifyDataSetChanged();
                                                    }
                                                });

                                        String[] parts = chatModel.getUserModel().getEmail().split("@");
                                        String userName = "Constituency" + parts[0];
                                        String receiverFirebaseTopic = "/topics/" + mConstituency;
                                        FcmNotificationBuilder.initialize()
                                                .title(userName)
                                                .message("Received New Image")
                                                .username(mConstituency)
                                                .receiverFirebaseToken(receiverFirebaseTopic)
                                                .send();
                                    }
                                });
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Posts a refresh to the main looper; like the gallery task, this runs before the
            // upload completes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (firebaseAdapter != null) {
                        firebaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    //Video intent perview
    private void customVideoView(final StorageReference storageReference, final Uri vid) {
        // Video preview overlay, which plays the picked video at once. It has no cancel button;
        // Back removes it through onBackPressed.
        videoChildView = getLayoutInflater().inflate(R.layout.custom_video_view, null);
        final VideoView videoView = (VideoView) videoChildView.findViewById(R.id.video_player_view);
        Button videoButton = (Button) videoChildView.findViewById(R.id.ID_VideoSend);
        contentRoot.setVisibility(View.GONE);
        relativeLayout.addView(videoChildView);
        mState=1;
        invalidateOptionsMenu();
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // Plays from the Uri's string form rather than from the resolved file path.
        videoView.setVideoPath(String.valueOf(vid));
        videoView.start();
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "onClick: customVideoView-- " + String.valueOf(vid));
                    // Playback stops before the upload task starts, so the preview does not keep
                    // playing behind the progress dialog.
                    videoView.stopPlayback();
                    SendVideoToFirebase videoToFirebase = new SendVideoToFirebase(storageReference, vid);
                    videoToFirebase.execute();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: Exception-- " + e);
                }
            }
        });
    }



    /**
     * Uploads a video in two stages: first a thumbnail JPEG to blur/<name>_blurVideo, then the
     * video to video/<name>_video, both under groups/video/. It then writes a "video" entry
     * holding both URLs. Unlike the image tasks, nothing is uploaded in the constructor.
     */
    class SendVideoToFirebase extends AsyncTask<Void,Void,Void>{
        StorageReference storageReference;
        UploadTask uploadTask;
        Uri uriFile;
        final String name = DateFormat.format(format, new Date()).toString();
        public SendVideoToFirebase(StorageReference storageReference, Uri uriFile) {
            this.storageReference=storageReference;
            this.uriFile=uriFile;
            this.storageReference=storageReference;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(ConstituencyChatActivity.this);
                mProgressDialog.setMessage(loding);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();
            }catch (Exception e){
                Log.d(TAG, "onPreExecute:Exception "+e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (storageReference != null) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                // The cancel listener calls cancel on whichever upload uploadTask holds at that
                // moment, since the field is reassigned when the second stage begins.
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "setOnDismissListener: dismissed");
                        uploadTask.cancel();
                        relativeLayout.removeView(videoChildView);
                        contentRoot.setVisibility(View.VISIBLE);
                        mState=0;
                        invalidateOptionsMenu();
                    }
                });

                // Builds the thumbnail bytes from the device path: videoMask gives a 160x120
                // frame, which is compressed as JPEG at quality 100 into videoBlurByte.
                if (videoPath != null) {
                    try {
                        Bitmap videoblurbitmap = videoMask(videoPath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        videoblurbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        videoBlurByte = baos.toByteArray();
                        Log.d(TAG, "doInBackground: videoBlurByte-- " + videoBlurByte);
                        baos.close();
                    } catch (IOException i) {
                        Log.d(TAG, "UploadVideoToserver: Exception---" + i);
                    }
                }
                // The same metadata, content type video/mpeg, is attached to both the thumbnail
                // bytes and the video upload.
                final StorageMetadata metadata = new StorageMetadata.Builder()
                        .setContentType("video/mpeg")
                        .build();

                // Stage one uploads the thumbnail bytes; the video upload is started only from
                // this stage's URL callback, so it never begins before the thumbnail has been
                // stored.
                uploadTask = storageReference.child("blur/").child(name + "_blurVideo").putBytes(videoBlurByte, metadata);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "onFailure sendFileFirebase "+exception );
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        Log.i(TAG, "onSuccess sendFileFirebase");
                                        final String videoBlurPath = uri.toString();
                                        // Stage two stores the video next to the thumbnail folder,
                                        // using the same base name so the two objects pair up.
                                        final StorageReference videoStorageReference = storageReference.child("video/").child(name + "_video");
                                        uploadTask = videoStorageReference.putFile(uriFile, metadata);
                                        uploadTask.addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {

                                            }
                                        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                            @Override
                                                            public void onSuccess(Uri uri) {
                                                                // This local variable shadows the field of the same
                                                                // name and holds the remote download URL, not a
                                                                // device path.
                                                                String videoPath = uri.toString();
                                                                relativeLayout.removeView(videoChildView); //Remover o preview do vídeo
                                                                contentRoot.setVisibility(View.VISIBLE);
                                                                if (mProgressDialog != null) {
                                                                    mProgressDialog.dismiss();
                                                                    mProgressDialog = null;
                                                                }
                                                                mState=0;
                                                                invalidateOptionsMenu();

                                                                // Five-argument video entry: type, thumbnail URL,
                                                                // video URL, base name, and an empty size.
                                                                FileModel videoModel = new FileModel("video", videoBlurPath, videoPath, name, "");
                                                                ChatModel chatModel = new ChatModel(userModel, "", "" + Calendar.getInstance().getTime().getTime(), videoModel);


                                                                mFirebaseDatabaseReference.getRef()
                                                                        .push()
                                                                        .setValue(chatModel, new DatabaseReference.CompletionListener() {
                                                                            @Override
                                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                                Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                                                                                loadPreviousMsg.setVisibility(View.GONE);
                                                                                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                                                                                firebaseAdapter.notifyDataSetChanged();
                                                                            }
                                                                        });
                                                                //sending push notifications

                                                                String[] parts = chatModel.getUserModel().getEmail().split("@");
                                                                String userName = "Constituency" + parts[0];
                                                                String receiverFirebaseTopic = "/topics/" + mConstituency;
                                                                // Notifies topic subscribers with the fixed text
                                                                // "Sent Video".
                                                                FcmNotificationBuilder.initialize()
                                                                        .title(userName)
                                                                        .message("Sent Video")
                                                                        .username(mConstituency)
                                                                        .receiverFirebaseToken(receiverFirebaseTopic)
                                                                        .send();
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once the listeners are attached, long before either upload finishes.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (firebaseAdapter != null) {
                        firebaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Thumbnail bytes kept in a field rather than inside the task, so each video send overwrites
     * the value left by the previous one.
     */
    byte[] videoBlurByte;

    /**
     * Extracts a MINI_KIND frame from the video file, then scales and center-crops it to 160x120
     * pixels.
     */
    Bitmap videoMask(String videoPath) {
        Bitmap thumb = null;
        thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        return ThumbnailUtils.extractThumbnail(thumb, 160, 120);
    }


    private void locationPlacesIntent() {

        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            // When Play services is missing or needs repair, the exception is only logged and no
            // picker opens.
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "doInBackground: " + e);
        }


    }

    //Onde abre a intent tanto da camera (direto)
    private void photoCameraIntent() {
        // The shot lands in the public Pictures directory as "<timestamp>camera.jpg". Its File is
        // kept in a field because the camera result carries no data.
        String nomeFoto = DateFormat.format(format, new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), nomeFoto + "camera.jpg");
        Intent it = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full-size image to this file rather than
        // return a thumbnail.
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePathImageCamera));
        startActivityForResult(it, IMAGE_CAMERA_REQUEST);
    }

    //Onde chama a intent da galeria
    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // ACTION_PICK filtered to images, wrapped in a chooser; the result arrives with
        // IMAGE_GALLERY_REQUEST.
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), IMAGE_GALLERY_REQUEST);
    }

    private void videoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        // Same as the gallery picker but for videos; the result is handled in the
        // VIDEO_GALLERY_REQUEST branch.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), VIDEO_GALLERY_REQUEST);
    }


    //Envia a mensagem para o firebase
    private void sendMessageFirebase() {
        //Guarda os dados
        //UserModel, String, long
        ChatModel model = new ChatModel(
                userModel,
                edMessage.getText().toString().trim(),
                "" + Calendar.getInstance().getTime().getTime()
        );

        // Writes under a new push key; the completion listener scrolls to the end and hides the
        // history button.
        mFirebaseDatabaseReference.getRef()
                .push()
                .setValue(model, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.d(TAG, "onComplete: firebaseAdapter.getItemCount()-- " + firebaseAdapter.getItemCount());
                        loadPreviousMsg.setVisibility(View.GONE);
                        rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                        firebaseAdapter.notifyDataSetChanged();
                    }
                });

        Log.d(TAG, "sendMessageFirebase: model.getUserModel().getEmail()-- " + model.getUserModel().getEmail());
        // The notification title uses the email's local part, and the body below uses the
        // untrimmed text.
        String[] parts = model.getUserModel().getEmail().split("@");
        String userName = "Constituency" + parts[0];
        String receiverFirebaseTopic = "/topics/" + mConstituency;
        //sending push notifications
        FcmNotificationBuilder.initialize()
                .title(userName)
                .message(edMessage.getText().toString())
                .username(mConstituency)
                .receiverFirebaseToken(receiverFirebaseTopic)
                .send();

        // Clearing must come after the notification is built, since the notification body is read
        // from the same field.
        edMessage.setText(null);
    }

    /**
     * Builds the constituency reference, attaches an adapter over the newest messages, then
     * installs the scroll-based history loader and the new-child listener. Called once, from
     * verificaUsuarioLogado.
     */
    private void lerMessagensFirebase() {
        Log.d(TAG, "lerMessagensFirebase: " + userModel.getName());
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference()
                .child(REFERENCE)
                .child(CONSTITUNCY_REFERENCE)
                .child(mConstituency);

        // Only the newest 20 children are queried at first; load_msg records that limit so the
        // first "load previous" click asks for 40.
        Query query = mFirebaseDatabaseReference.limitToLast(MAX_HISTORY_COUNT);
        load_msg = MAX_HISTORY_COUNT;

        // The adapter receives the user's name and this activity as its click listener; the click
        // callbacks above are how tapped media reach viewers.
        firebaseAdapter = new ChatStateFirebaseAdapter(query, userModel.getName(), this);
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = firebaseAdapter.getItemCount();
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Auto-scrolls to an inserted item when nothing is fully visible yet, or when the
                // user was at the bottom and the item was appended at the end. E.g. count 21 after
                // inserting at 20 with last visible 19 scrolls; if the user had scrolled up to
                // item 10, it does not.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });

        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        firebaseAdapter.notifyDataSetChanged();

        //Scrollbackview helper
        messagesLoaded = true;
        getloadPreviousMsg();
        scrollMyListViewToBottom();
    }

    //Scrollbackview helper
    public void getloadPreviousMsg() {
        rvListMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Shows or hides the history button when the scroll state changes, using the flag
                // that onScrolled last set.
                if (firstPosition != null) {
                    if (firstPosition) {
                        if (loadPreviousMsg != null)
                            loadPreviousMsg.setVisibility(View.VISIBLE);
                    } else {
                        if (loadPreviousMsg != null)
                            loadPreviousMsg.setVisibility(View.GONE);
                    }
                }
            }

            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!messagesLoaded)
                    return;
                try {
                    // Acts only when the first item is fully visible, i.e. the user has reached
                    // the top of the loaded window.
                    if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // Count captured before any reload; it is later compared with the node's
                        // total and used to keep the old top message in view.
                        final int count = firebaseAdapter.getItemCount();
                        Log.d(TAG, "onScrolled: count-- " + count);
                        // A persistent value listener over the whole node, added anew each time
                        // onScrolled sees the top. It compares the node's total child count with
                        // the loaded count.
                        mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {
                                try {
                                    if (dataSnapshot.getValue() != null) {
                                        Log.d(TAG, "onDataChange: " + dataSnapshot.getRef());
                                        final int count1 = (int) dataSnapshot.getChildrenCount();
                                        // Equal counts mean everything is already loaded, so the
                                        // button is hidden and the flag cleared.
                                        if (count1 == count) {
                                            Log.d(TAG, "onDataChange: counts are equal");
                                            loadPreviousMsg.setVisibility(View.GONE);
                                            firstPosition = false;
                                        } else if (count1 != 0) {
                                            loadPreviousMsg.setVisibility(View.VISIBLE);
                                            firstPosition = true;

                                            loadPreviousMsg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Widens the window by 20 and swaps in a new adapter
                                                    // over the larger query, e.g. load_msg goes from 20
                                                    // to 40.
                                                    load_msg = load_msg + MAX_HISTORY_COUNT;
                                                    Query query = dataSnapshot.getRef().limitToLast(load_msg);
                                                    firebaseAdapter = new ChatStateFirebaseAdapter(query, userModel.getName(), ConstituencyChatActivity.this);

                                                    recyclerView.setAdapter(firebaseAdapter);

                                                    firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                                        @Override
                                                        public void onItemRangeInserted(int positionStart, int itemCount) {
                                                            super.onItemRangeInserted(positionStart, itemCount);
                                                            Log.d(TAG, "onItemRangeInserted: adapter-count-- " + firebaseAdapter.getItemCount()+","+count+","+count1);
                                                            // Keeps the previously top message on screen: with
                                                            // 20 loaded before and 35 after, position 15 is the
                                                            // old first message.
                                                            int position = firebaseAdapter.getItemCount() - count;

                                                            recyclerView.scrollToPosition(position);
                                                            loadPreviousMsg.setVisibility(View.GONE);
                                                            firstPosition = false;
                                                        }
                                                    });
                                                    firebaseAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, "onDataChange:mFirebaseDatabaseReference-- " + e);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else {
                        firstPosition = false;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onScrolled:Exception " + e);
                }
            }
        });
    }

    //Verifica se já está logado no fireBase
    private void verificaUsuarioLogado() {
        // A non-null current user means a Firebase session already exists; no sign-in is started
        // here.
        mFirebaseAuth = FirebaseAuth.getInstance(); //Recebe a autenticação
        mFirebaseUser = mFirebaseAuth.getCurrentUser(); // Se o usuário estiver logado este getCurrent não estará vazio.
        if (mFirebaseUser != null) {
            // Author details come from the Firebase user: display name, email, photo URL and uid.
            userModel = new UserModel(
                    mFirebaseUser.getDisplayName(),
                    mFirebaseUser.getEmail(),
                    mFirebaseUser.getPhotoUrl().toString(),
                    mFirebaseUser.getUid()
            );
            lerMessagensFirebase();
        }
    }

    //Chamado para ligar os Views aos seus bts
    private void bindViews() {
        contentRoot = (View) findViewById(R.id.contentRoot);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);

        bottomRelativeLayout=(RelativeLayout)findViewById(R.id.bottom_relatvie);

        // The input bar is shown only when the setting is "true", which makes the screen read-only
        // otherwise.
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            bottomRelativeLayout.setVisibility(View.VISIBLE);
        }else {
            bottomRelativeLayout.setVisibility(View.GONE);
        }

        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(this);

        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);

        // Attaches the emoji keyboard to the message field and the emoji button, using contentRoot
        // as its root view.
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();

        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        loadPreviousMsg = (TextView) findViewById(R.id.ID_chatScrolltext);
        loadPreviousMsg.setVisibility(View.GONE);

        loadPreviousMsg.setBackgroundResource(R.drawable.tags_rounded_corners);

        mLinearLayoutManager = new LinearLayoutManager(this); // Layoutmanager
        // Stack-from-end fills the list from the bottom, so a short history sits right above the
        // input bar.
        mLinearLayoutManager.setStackFromEnd(true);


        // Long-press delete is wired only under the same setting that enables sending.
        if(db.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01").equals("true")) {
            rvListMessage.addOnItemTouchListener(new RecyclerItemClickListener(this, rvListMessage, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d(TAG, "onItemClick: " + position);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                   try {
                       ChatModel chatModel = firebaseAdapter.getItem(position);
                       // The timestamp identifies the message to delete; it is stored in the field
                       // because the dialog answers later through onPositiveClick with id 2.
                       timeStamp = chatModel.getTimeStamp();
                       Log.d(TAG, "onItemLongClick: " + timeStamp);
                       alertDialogHelper.showAlertDialog("", "Are you sure delete message ?", "DELETE", "CANCEL", 2, false);
                   }catch (Exception e){
                       Log.d(TAG, "onItemLongClick: "+e);
                   }
                }
            }));
        }
    }

    //Chama a função para rodar até onde parou o scroll ao enviar uma mensagem
    private void scrollMyListViewToBottom() {
        // A child listener on the whole node, separate from the adapter's query. Firebase calls
        // onChildAdded for every existing child when attaching and for each new one, and each call
        // scrolls to the end.
        mFirebaseDatabaseReference.getRef().addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildAdded: new item added ");
                loadPreviousMsg.setVisibility(View.GONE);
                rvListMessage.smoothScrollToPosition(firebaseAdapter.getItemCount());
                firebaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildChanged: ");
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onChildRemoved: ");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildMoved: ");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: ");
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sets an application-wide flag that is true only between onResume and onPause, marking
        // when this chat is in the foreground.
        AlipApplication.setChatActivityOpen(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        AlipApplication.setChatActivityOpen(false);
    }

    //Torna possivel retornar vários tipos de file recebidos
    public String getPath(Uri uri) {
        String stringFilePath;
        RealPathUtils realPathUtils = new RealPathUtils();
        // Picks the RealPathUtils strategy by API level: below 11, 11 through 18, and 19 or
        // higher.
        if (Build.VERSION.SDK_INT < 11) {
            stringFilePath = realPathUtils.getRealPathFromURI_BelowAPI11(this, uri);
            Log.d(TAG, "File Path:1 " + stringFilePath);
        }
        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < 19) {
            stringFilePath = realPathUtils.getRealPathFromURI_API11to18(this, uri);
            Log.d(TAG, "File Path:2 " + stringFilePath);
        }
        // SDK >= 19 (Android 4.4) and up
        else {
            stringFilePath = realPathUtils.getRealPathFromURI_API19(this, uri);
            Log.d(TAG, "File Path:3 " + stringFilePath);

            // On API 19 and higher an empty result falls back to a direct MediaStore DATA column
            // query.
            if (stringFilePath.isEmpty()) {
                stringFilePath = getPath1(uri);
                Log.d(TAG, "File Path:4 " + stringFilePath);
            }
        }

        Log.d(TAG, "File Path:5 " + stringFilePath);

        return stringFilePath;
    }

    String getPath1(Uri uri) {
        // Queries only the DATA column, which holds a file path for media-store Uris; null is
        // returned when no cursor comes back.
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Log.d(TAG, "Cursor c" + cursor);
        String realpath = null;
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(projection[0]);
            realpath = cursor.getString(column_index);
            Log.d(TAG, "Activity Result" + realpath);
            cursor.close();
        }
        return realpath;
    }


    @Override
    public void onPositiveClick(int from) {
        // Dialog 1 clears the whole chat, and dialog 2 deletes the messages matching the
        // long-pressed timestamp; other ids do nothing.
        if(from==1){
            clearChatMessages(CONSTITUNCY_REFERENCE,mConstituency);
            firebaseAdapter.notifyDataSetChanged();
        }else if(from==2){
            deleteMessages(CONSTITUNCY_REFERENCE,mConstituency,timeStamp);
        }
    }

    @Override
    public void onNegativeClick(int from) {
        Log.d(TAG, "onNegativeClick: "+from);
    }

    @Override
    public void onNeutralClick(int from) {
        Log.d(TAG, "onNeutralClick: "+from);
    }

    void clearChatMessages(String nodeSubCat,String group){
        Log.d(TAG, "clearChatMessages: "+nodeSubCat+"\n"+group);
        // The query orders by a child named after the group. Since a query snapshot's getRef
        // points at the queried node itself, the setValue(null) below removes every message under
        // groups/constituency/<name>, whatever the query matched.
        FirebaseDatabase.getInstance().getReference().getDatabase().getReference()
                .child(REFERENCE)
                .child(nodeSubCat)
                .child(group)
                .orderByChild(group)
                .equalTo(group)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataSnapshot.getRef()
                                .setValue(null);


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, "onCancelled: "+databaseError);
                    }
                });
    }

    void deleteMessages(String nodeSubCat,String group,final String timeStamp){
        Log.d(TAG, "clearChatMessages: "+nodeSubCat+"\n"+group+"::timeStamp::"+timeStamp);
        // Matches messages whose timeStamp child equals the stored string. Every match is removed,
        // so messages sharing a timestamp are all deleted together.
        Query applesQuery = FirebaseDatabase.getInstance().getReference()
                .child(REFERENCE)
                .child(nodeSubCat)
                .child(group)
                .orderByChild("timeStamp")
                .equalTo(timeStamp);

        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each matching child is removed by its own reference; the single-value listener
                // runs once and detaches.
                for (DataSnapshot appleSnapshot: dataSnapshot.getChildren()) {
                    appleSnapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a preview on screen, Back closes it, removing both overlays in case either is
        // attached, and restores the chat and the menu instead of leaving the activity.
        if(childView!=null && childView.isShown() || videoChildView!=null && videoChildView.isShown()) {
            relativeLayout.removeView(childView);
            relativeLayout.removeView(videoChildView);
            contentRoot.setVisibility(View.VISIBLE);
            mState=0;
            invalidateOptionsMenu();
            Log.d(TAG, "onBackPressed: 1");
        }else {
            super.onBackPressed();
            Log.d(TAG, "onBackPressed: 2");
        }
    }
}
