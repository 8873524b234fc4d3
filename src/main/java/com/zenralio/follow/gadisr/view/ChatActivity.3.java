package com.zenralio.follow.gadisr.view;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.zenralio.follow.gadisr.util.RecyclerItemClickListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.auth.FirebaseAuth;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase,DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {

    private int IMAGE_GALLERY_REQUEST = 1;
    private int IMAGE_CAMERA_REQUEST = 2;
    private int PLACE_PICKER_REQUEST = 3;
    private int VIDEO_GALLERY_REQUEST = 4;
    private String TAG = ChatActivity.class.getSimpleName();
    DataBaseController db = null;
    String sendTo = null;
    String receiver = null;
    String tableName = null;
    RecyclerView rvListMessage;
    LinearLayoutManager mLinearLayoutManager;
    File file = null;


    public UserModel userModel;


    EmojIconActions emojIcon;
    ImageView btSendMessage;
    ImageView btEmoji;
    EmojiconEditText edMessage;
    View contentRoot;
    RelativeLayout relativeLayout;
    TextView loadPreviousMsg;

    /**
     * These initializers run when the activity is created, before onCreate. A signed-in Firebase
     * user with a photo URL must already exist when the activity starts.
     */
    String senderDisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    String senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String senderPhotoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();


    private ActionMode mActionMode;
    public ChatMessageAdapter mAdapter;
    ArrayList<ChatModel> chatHistory;

    boolean isMultiSelect = false;

    List<ChatModel> multiselect_list = new ArrayList<>();

    MenuItem copyItem;

    Boolean firstPosition = false;
    int load_msg = 0;
    Boolean messagesLoaded = false;

    String fileSha1;
    String fileSize;

    String link = null;
    String messageText = null;



    /**
     * Status values, as the log labels name them: 0 not downloaded, 1 downloading, 2 downloaded, 3
     * not uploaded, 4 uploading, 5 uploaded. 0 starts a download, 3 retries the upload, 2 and 5
     * open the image.
     */
    @Override
    public void clickImageChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String url) {


        Log.d(TAG, "clickImageChat: "+url);

        // While Config.checkPermission returns true, only a permission request is made here.
        if (Config.checkPermission(this)){
            Config.requestReadWritePermission(this,edMessage);
        }
        else if (chatModel.getFileModel().getFileStatus() == 0 || chatModel.getFileModel().getFileStatus() == 3 ){

            if (chatModel.getFileModel().getFileStatus() == 0){


                    Log.d(TAG, "clickImageChat:not_download:: " + chatModel.getFileModel().getFileStatus());
                    receiver = tableName;
                    // Plain execute() uses AsyncTask's serial executor, so downloads run one at a
                    // time.
                    new DownloadFileFromURL(chatModel,receiver).execute();


            }
            else {
                Log.d(TAG, "clickImageChat:not_upload:: " + chatModel.getFileModel().getFileStatus());
                String chatPostId = chatModel.getId();
                String fileName = chatModel.getFileModel().getFileName();
                String fileSize = chatModel.getFileModel().getFileSize();
                String fileSha1 = chatModel.getFileModel().getFileSha1();
                byte[] blurImage = chatModel.getFileModel().getBlurImage();
                // For the retry, the local file is read back into bytes.
                byte[] imageBytes = MediaDependencies.convertImageToByteArray(chatModel.getFileModel().getFilePath());
                try {
                    // The status is stored as 4 (logged as uploading) before the task starts.
                    db.updateFileStatus(tableName, 4, chatPostId);
                    SendingImageAsyncTask1 task = new SendingImageAsyncTask1(chatPostId, tableName, fileName, fileSize, fileSha1, blurImage, imageBytes);
                    // The thread pool lets several uploads run at once. The default AsyncTask
                    // executor would queue them one after another.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e) {
                    Log.d(TAG, "clickImageChat:Exception " + e);
                }
            }

        }



            // This is a separate if, not part of the else chain above. It always runs and reads
            // the model's status as it is now, also after a permission request or after a transfer
            // was started.
            if (chatModel.getFileModel().getFileStatus() == 1 || chatModel.getFileModel().getFileStatus() == 4 ){

                Log.d(TAG, "clickImageChat: downloading::uploading::" + chatModel.getFileModel().getFileStatus());
            }


            else if (chatModel.getFileModel().getFileStatus() == 2 || chatModel.getFileModel().getFileStatus() == 5 ){

                Log.d(TAG, "clickImageChat: downloaded::uploaded::" + chatModel.getFileModel().getFileStatus());
                if (chatModel.getFileModel().getFilePath() != null){
                    File file = new File(chatModel.getFileModel().getFilePath());
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".provider", file);
                        newIntent.setDataAndType(contentUri, "image/*");
                        // Without this grant the viewer app cannot open the content URI.
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        newIntent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    startActivity(newIntent);
                }
                else {
                    // With no local path, the remote URL is shown in the app's own full-screen
                    // viewer.
                    Intent i = new Intent(this, FullScreenImageActivity.class);
                    i.putExtra("nameUser", nameUser);
                    i.putExtra("urlPhotoUser", urlPhotoUser);
                    i.putExtra("urlPhotoClick", url);
                    startActivity(i);
                }


            }

    }

    /**
     * Same status rules as clickImageChat, except there is no permission check. Here url is read
     * as a local file path.
     */
    @Override
    public void clickVideoChat(ChatModel chatModel, View view, int position, String nameUser, String urlPhotoUser, String url) {

        Log.d(TAG, "clickVideoChat: "+url);

        if ((chatModel.getFileModel().getFileStatus() == 0 || chatModel.getFileModel().getFileStatus() == 3)){


            if (chatModel.getFileModel().getFileStatus() == 0){

                Log.d(TAG, "clickVideoChat:not_download:: " + chatModel.getFileModel().getFileStatus());
                receiver = tableName;
                new DownloadFileFromURL(chatModel,receiver).execute();



            }
            else   {
                Log.d(TAG, "clickVideoChat:not_upload:: " + chatModel.getFileModel().getFileStatus());
                String chatPostId = chatModel.getId();
                String fileName = chatModel.getFileModel().getFileName();
                String fileSha1 = chatModel.getFileModel().getFileSha1();
                String filePath = chatModel.getFileModel().getFilePath();
                String fileSize = chatModel.getFileModel().getFileSize();
                byte[] blurImage = chatModel.getFileModel().getBlurImage();

                try {

                    // The status is stored as 4 (logged as uploading) before the task starts.
                    db.updateFileStatus(tableName, 4, chatPostId);
                    SendingVideoAsyncTask1 task = new SendingVideoAsyncTask1(chatPostId,tableName,fileName,fileSha1,new File(filePath),fileSize,blurImage);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e) {
                    Log.d(TAG, "run: clickVideoChat-- " + e);
                }


            }

        }
        else if ((chatModel.getFileModel().getFileStatus() == 1 || chatModel.getFileModel().getFileStatus() == 4)){


            Log.d(TAG, "clickVideoChat: downloading::uploading::" + chatModel.getFileModel().getFileStatus());
        }
        else if ((chatModel.getFileModel().getFileStatus() == 2 || chatModel.getFileModel().getFileStatus() == 5) ){

            if (url != null) {

                File file = new File(url);
                Intent newIntent = new Intent(Intent.ACTION_VIEW);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider", file);
                    newIntent.setDataAndType(contentUri, "video/*");
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    newIntent.setDataAndType(Uri.fromFile(file), "video/*");
                }

                startActivity(newIntent);
            }

        }
    }

    @Override
    public void clickVideoPathChat(View view, int position, String nameUser, String urlPhotoUser, String url) {

        Log.d(TAG, "clickVideoPathChat: "+url);
        if (url != null) {
            File file = new File(url);
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(newIntent);
        }
    }

    @Override
    public void clickImageMapChat(View view, int position, String latitude, String longitude) {

        // The coordinates fill both the centre and the query, so a pin drops there at zoom 17.
        // Example: "12.5", "77.1" gives "geo:12.5,77.1?z=17&q=12.5,77.1".
        String uri = String.format("geo:%s,%s?z=17&q=%s,%s", latitude, longitude, latitude, longitude);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private boolean isLocationServiceEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }

    private void locationPlacesIntent() {
        try {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
            Intent intent = intentBuilder.build(this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "onActivityResult: " + e);
        }
    }

    private void photoCameraIntent(){
        try {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(it, IMAGE_CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "photoCameraIntent: ActivityNotFoundException-- " + e);
        }
    }

    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), IMAGE_GALLERY_REQUEST);
    }

    private void videoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), VIDEO_GALLERY_REQUEST);
    }

    private void sendMessage(ChatModel model) {

        // The same id is set on the model and passed to the send methods.
        String chatPostId = UniqueID.demo();


        model.setChatDate(Config.getDate());
        model.setStatus("0");
        model.setId(chatPostId);
        try{
            getUserInfoFromFirebase(sendTo);
        }
        catch (Exception e){
            Log.d(TAG, "onCreate: exception- 3"+e);
        }

        recUserModel();

            if (sendTo != null){
                String tempAdmin = "c" + sendTo + "_admin";
                Log.d(TAG, "sendMessage: tempAdmin::" + tempAdmin);
                // The "_admin" check must come first: that name also contains "a" and would
                // otherwise fall into the normal branch. A name holding both "a" and "b" goes to
                // the normal branch.
                if (tableName.equals(tempAdmin)) {
                    Log.d(TAG, "sendMessage: client to admin1: tableName::model" + tableName + "::" + model);
                    sendMessageClientToAdmin(model);
                    Log.d(TAG, "sendMessage: client to admin2: ");
                } else if (tableName.contains("a")) {
                    Log.d(TAG, "sendMessage:normalMessage1: tableName::" + tableName + "modal::" + model);
                    sendMessageNormal(model, chatPostId);
                    Log.d(TAG, "sendMessage:normalMessage2: ");
                } else if (tableName.contains("b")) {

                    Log.d(TAG, "sendMessage:nearBy1: tableName::" + tableName + "modal::" + model);
                    sendMessageNearBy(model, chatPostId);
                    Log.d(TAG, "sendMessage:nearBy2 ");
                } else if (!tableName.contains("a") && (!tableName.contains("b"))) {
                    // Admin-to-client is always sent here; admin-to-admin is sent as well only
                    // when the table name is exactly "c" + sendTo.
                    String clientTempTable = "c" + sendTo;
                    sendMessageAdminToClient(model, chatPostId);
                    if (tableName.equals(clientTempTable)) {
                        Log.d(TAG, "sendMessage:AdminToAdmin1: tableName::" + tableName + "modal::" + model);
                        sendMessageAdminToAdmin(model, chatPostId);
                        Log.d(TAG, "sendMessage:AdminToAdmin2 ");
                    }
                }
            }



        // The input is cleared even when sendTo is null and nothing was sent.
        edMessage.setText(null);
    }

    private void verifyUserLogedInOrNot() {

        // With no signed-in email the activity closes, and no adapter or history is set up.
        if (senderEmail == null) {
            finish();
        }
        else {
            userModel = new UserModel(senderDisplayName,senderEmail,senderPhotoUrl,senderUid);
            mAdapter = new ChatMessageAdapter(this, new ArrayList<ChatModel>(), senderUid,tableName, this, multiselect_list);
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);

                    int friendlyMessageCount = mAdapter.getItemCount();
                    int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();



                    // Auto-scroll only when nothing is fully visible yet, or when the insert lands
                    // at the end while the user was looking at the row just before it. Example:
                    // with 10 rows and the last visible at 9, inserting 1 at 10 gives a count of
                    // 11; 10 >= 10 and 9 == 10 - 1, so it scrolls. A user reading older rows stays
                    // put.
                    if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                        rvListMessage.scrollToPosition(positionStart);
                    }
                }
            });

            rvListMessage.setLayoutManager(mLinearLayoutManager);
            rvListMessage.setAdapter(mAdapter);



            if (sendTo != null) {
                db.checkWhetherTablePresentOrNot(tableName);
                chatHistory = new ArrayList<>();
                chatHistory = db.readAllMessagesFromTable(tableName,20);
                // load_msg records how many rows have been requested; each press of the load
                // button adds 20.
                load_msg = 20;
                if (!chatHistory.isEmpty()) {

                    for (ChatModel model : chatHistory) {
                        mAdapter.add(model);
                    }


                }
                mAdapter.notifyDataSetChanged();
                // onScrolled does nothing until this is set, so scrolls before the history is in
                // cannot trigger loading.
                messagesLoaded = true;
            }

        }


        getloadPreviousMsg();
    }

    public void getloadPreviousMsg() {


        rvListMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // firstPosition is a boxed Boolean. The null check keeps unboxing from throwing.
                if (firstPosition != null) {
                    if (firstPosition) {
                        if (loadPreviousMsg != null){
                            loadPreviousMsg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (loadPreviousMsg != null){
                            loadPreviousMsg.setVisibility(View.GONE);
                        }

                    }

                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!messagesLoaded)
                    return;

                try{
                    int firstItemPos = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // If the first row is not fully visible, the load button is hidden.
                    if (firstItemPos != 0) {
                        loadPreviousMsg.setVisibility(View.GONE);
                        firstPosition = false;
                    } else {

                        if (sendTo != null) {
                            db.checkWhetherTablePresentOrNot(tableName);

                            // The button is offered only when the adapter's count differs from the
                            // stored count and the chat table holds more than 10 rows.
                            if (mAdapter.getItemCount() != db.getCountOfMessages(tableName)) {
                                if (db.getCountOfMessagesInChatTable(tableName)> 10) {

                                    int firstVisibleItem = firstItemPos;
                                    Log.d(TAG, "onScrolled: firstVisibleItem::" + firstVisibleItem + "::" + mAdapter.getItemViewType(firstVisibleItem) + "\n id::" + db.getUserIDFromChatTable(tableName));
                                    // This runs before mMessages is read at the first visible
                                    // position.
                                    mAdapter.notifyDataSetChanged();
                                    ChatModel model = mAdapter.mMessages.get(firstVisibleItem);
                                    Log.d(TAG, "onScrolled: model-id -- "+model.getId());

                                    // When the top row's id equals the id from
                                    // getUserIDFromChatTable, no button is shown.
                                    if (db.getUserIDFromChatTable(tableName).equals(model.getId())) {
                                        firstPosition = false;
                                        Log.d(TAG, "onScrolled:111 "+firstPosition);
                                        loadPreviousMsg.setVisibility(View.GONE);
                                    } else {
                                        loadPreviousMsg.setVisibility(View.VISIBLE);
                                        firstPosition = true;
                                        // Captured when this listener is installed, which happens
                                        // again on each scroll to the top. It is not read at click
                                        // time.
                                        final int count = mAdapter.getItemCount();
                                        loadPreviousMsg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                load_msg = load_msg + 20;
                                                ArrayList<ChatModel> older_chat1 = db.readAllMessagesFromTable(tableName, load_msg);
                                                // j counts up from 0, so the rows read here go in at
                                                // the front in the order the list returns them.
                                                for (int i = 0, j = 0; i <= older_chat1.size() - 1; i++) {
                                                    Log.d(TAG, "onClick: loadPreviousMsg.setOnClickListener" + older_chat1.size() + " " + older_chat1.get(i).getMessage());
                                                    mAdapter.add(j, older_chat1.get(i));
                                                    j++;
                                                }
                                                mAdapter.notifyDataSetChanged();

                                                int newCount = mAdapter.getItemCount();
                                                // The rows that were showing before the click moved
                                                // down by the number inserted. Example: 20 rows
                                                // before and 40 after scrolls to 20, the row that
                                                // was at the top.
                                                recyclerView.scrollToPosition((newCount - count));
                                                loadPreviousMsg.setVisibility(View.GONE);
                                                firstPosition = false;

                                            }
                                        });

                                    }
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    Log.d(TAG, "onScrolled: "+e);
                }

            }
        });
    }

    private void scrollMyListViewToBottom() {
        // Posted so the scroll runs after pending layout and adapter updates. Views or the adapter
        // that are not set yet raise a null pointer, which is swallowed.
        rvListMessage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPreviousMsg.setVisibility(View.GONE);
                    rvListMessage.scrollToPosition(mAdapter.getItemCount() - 1);
                }
                catch (NullPointerException ex){
                    ex.getMessage();
                }
            }
        });
    }

    private void bindViews() {
        contentRoot = (View) findViewById(R.id.contentRoot);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);

        // Prefills the input with link; a null link leaves it empty.
        edMessage.setText(link);



        btSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//send text messages

                messageText = edMessage.getText().toString();
                if (TextUtils.isEmpty(messageText)) {
                    return;
                }
                else {

                    // Whitespace-only input is ignored. The text is trimmed before sending, and
                    // the timestamp is epoch milliseconds as a string.
                    if (edMessage.getText().toString().trim().length() > 0) {

                        Log.d(TAG, "onClick: edMessage-length -" + edMessage.getText().toString().length());
                        ChatModel model = new ChatModel(userModel, edMessage.getText().toString().trim(), "" + Calendar.getInstance().getTime().getTime());
                        sendMessage(model);

                    }
                }

            }
        });



        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();


        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        loadPreviousMsg = (TextView) findViewById(R.id.ID_chatScrolltext);
        loadPreviousMsg.setVisibility(View.GONE);
        loadPreviousMsg.setBackgroundResource(R.drawable.tags_rounded_corners);

        rvListMessage.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Rows stack from the bottom, so a short chat sits against the input bar.
        mLinearLayoutManager.setStackFromEnd(true);




        rvListMessage.addOnItemTouchListener(new RecyclerItemClickListener(this, rvListMessage, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect) {
                    //while multiple selection is enabled, a single click selects the item
                    multi_select(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press starts multi-select with a new selection list and starts the action
                // mode only once. Copy is shown only when the pressed message has neither a file
                // nor a map.
                if (!isMultiSelect) {
                    multiselect_list = new ArrayList<ChatModel>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = startSupportActionMode(mCallback);
                    }

                    ChatModel chatModel = mAdapter.mMessages.get(position);
                    Log.d(TAG, "onPrepareActionMode: chatModel-- " + chatModel.getMessage());
                    if (chatModel.getFileModel() != null) {
                        copyItem.setVisible(false);
                    } else if (chatModel.getMapModel() != null) {
                        copyItem.setVisible(false);
                    } else {
                        copyItem.setVisible(true);
                    }
                }

                // The pressed row is also toggled, both on starting multi-select and during it.
                multi_select(position);

            }
        })
        );

    }


}
