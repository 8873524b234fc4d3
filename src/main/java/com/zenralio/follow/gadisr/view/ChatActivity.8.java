package com.zenralio.follow.gadisr.view;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ClientModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.zenralio.follow.gadisr.util.Util;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import java.util.Calendar;

/**
 * Chat screen that receives Firebase click, database-change and alert-dialog callbacks.
 */
public class ChatActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase, DataBaseChangeListener,
        AlertDialogHelper.AlertDialogListener {
    private String TAG = ChatActivity.class.getSimpleName();
    FirebaseStorage storage = FirebaseStorage.getInstance();
    DataBaseController db = null;
    /**
     * senderEmail is read when the activity is constructed. FirebaseAuth returns a null current
     * user when no one is signed in, and this initializer then throws, so a signed-in user is
     * required.
     */
    String receiverName = null, sendTo = null, receiver = null, receiverUid = null, receiverProfile = null,
            tableName = null, senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail(), blurUrl;
    public UserModel userModel;
    public ChatMessageAdapter mAdapter;

    /**
     * Sends one image message: a blurred version first, then the full bytes, then the chat message
     * that refers to both download URLs.
     */
    public class SendingImageAsyncTask1 extends AsyncTask<Void, Void, Void> {
        String mChatId = null, mTableName = null, mFileName = null, mFileSize = null, mfileSha1 = null;
        byte[] mActualBytes = null, mBlurByte = null;
        /**
         * Both uploads go under "oneToOne/": the blur image at "blur/<sha1>" and the full image at
         * "image/<sha1>". Re-sending identical bytes therefore writes to the same two paths.
         */
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("oneToOne/");

        /**
         * The SHA-1 names both storage objects. mChatId identifies the pending row in mTableName
         * that is updated or deleted.
         */
        public SendingImageAsyncTask1(String mChatId, String mTableName, String mFileName, String mFileSize, String mfileSha1,
                                      byte[] mBlurByte, byte[] actualBytes) {
            this.mChatId = mChatId;
            this.mTableName = mTableName;
            this.mFileName = mFileName;
            this.mFileSize = mFileSize;
            this.mfileSha1 = mfileSha1;
            this.mBlurByte = mBlurByte;
            this.mActualBytes = actualBytes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
        }

        /**
         * Starts the uploads and returns at once; all later work runs in the Firebase listeners,
         * so onPostExecute fires before either upload has finished.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If the blur bytes, the storage reference or the SHA-1 is null, nothing is
                // uploaded and the message's stored status is left as it was.
                if (mBlurByte != null) {
                    Log.d(TAG, "doInBackground: 13");

                    if (storageRef != null) {
                        if (mfileSha1 != null) {
                            Log.d(TAG, "doInBackground: 14");
                            // The connection is checked once, before the first upload. A drop
                            // after this point surfaces through the failure listeners instead.
                            if (checkNetworkConnection()) {
                                // Creating uplaod task by pssing image bytes
                                UploadTask uploadTask = storageRef.child("blur/" + mfileSha1).putBytes(mBlurByte);

                                // Adding addOnFailureListeners
                                uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        Log.d(TAG, "onFailure: 15");
                                        Log.d(TAG, "onFailure sendFileFirebase " + exception);
                                        // Status 3 is the value written on every failure path in
                                        // this task: a failed blur upload here, and no network
                                        // further down.
                                        boolean checkStatus = db.updateFileStatus(mTableName, 3, mChatId);
                                        Log.d(TAG, "onDataChange onSuccess: " + checkStatus);
                                        // notifyDataSetChanged must run on the UI thread, and
                                        // posting to the main looper ensures that whatever thread
                                        // delivers this callback.
                                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public void run() {       //This method runs in the same thread as the UI.
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        // Getting blur ImageUrl
                                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(Uri downloadUrl) {
                                                        Log.d(TAG, "onSuccess: 16");
                                                        Log.d(TAG, "onSuccess sendFileFirebase");

                                                        String actualUrl = downloadUrl.toString();
                                                        Log.d(TAG, "onSuccess: 16-1");

                                                        // Stored on the activity field, not on this task,
                                                        // and read back when the full image's URL arrives.
                                                        blurUrl = actualUrl;
                                                        Log.d(TAG, "onSuccess: 16-2::blurUrl = " + blurUrl);

                                                        if (mfileSha1 != null) {
                                                            Log.d(TAG, "doInBackground: 17");
                                                            //Uploading actual image to firebase
                                                            Log.d(TAG, "onActivityResult:blurUrl " + blurUrl);
                                                            // The full image is uploaded only after the blur
                                                            // upload has succeeded and its URL is in blurUrl.
                                                            // The FileModel built later needs both URLs.
                                                            UploadTask uploadTask1 = storageRef.child("image/" + mfileSha1).putBytes(mActualBytes);

                                                            // Adding addOnFailureListeners
                                                            uploadTask1.addOnFailureListener(new OnFailureListener() {
                                                                // A failure here is only logged; unlike the blur
                                                                // upload, it writes no status to the table.
                                                                @Override
                                                                public void onFailure(@NonNull Exception exception) {
                                                                    Log.d(TAG, "onFailure sendFileFirebase " + exception);
                                                                }
                                                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                                @Override
                                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                                                    // Getting actual ImageUrl
                                                                    taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                                                @Override
                                                                                public void onSuccess(Uri downloadUrl) {
                                                                                    Log.d(TAG, "onSuccess: 18");
                                                                                    Log.d(TAG, "onSuccess sendFileFirebase" + mFileName);

                                                                                    // The pending row is removed before the message is
                                                                                    // routed, so a failure inside the routing below
                                                                                    // leaves no pending entry behind.
                                                                                    db.deletePendingMessageFromTable(mTableName, mChatId);
                                                                                    String actualUrl = downloadUrl.toString();
                                                                                    Log.d(TAG, "onSuccess: actualUrl::" + actualUrl);
                                                                                    FileModel fileModel = new FileModel("img", blurUrl, actualUrl, mFileName, mFileSize);
                                                                                    fileModel.setFileStatus(0);
                                                                                    // The timestamp is the current epoch time in
                                                                                    // milliseconds as a string, e.g. "1700000000000".
                                                                                    ChatModel chatModel = new ChatModel(userModel, "Sent Image", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                                                                                    // For sendTo "42" the names compared below are
                                                                                    // "c42_admin", "c42" and "b42". Only this first
                                                                                    // check uses the activity's tableName; the others
                                                                                    // use mTableName.
                                                                                    final String tempAdmin = "c" + sendTo + "_" + "admin";
                                                                                    // The remote message keeps the same id as the local
                                                                                    // pending row.
                                                                                    chatModel.setId(mChatId);
                                                                                    Log.d(TAG, "sendImageToFireBase: tempAdmin::" + tempAdmin);
                                                                                    // The first three branches attach the receiver as a
                                                                                    // ClientModel. The final else sends without one.
                                                                                    if (tempAdmin.equals(tableName)) {
                                                                                        Log.d(TAG, "onSuccess: 19");
                                                                                        ClientModel clientModel = new ClientModel();
                                                                                        clientModel.setName(receiverName);
                                                                                        clientModel.setEmail(receiver);
                                                                                        clientModel.setUid(receiverUid);
                                                                                        clientModel.setPhoto_profile(receiverProfile);
                                                                                        chatModel.setClientModel(clientModel);
                                                                                        // Runs on the thread pool, so it does not queue
                                                                                        // behind other AsyncTasks on the default serial
                                                                                        // executor.
                                                                                        new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                                    } else if (mTableName.equals("c" + sendTo)) {
                                                                                        Log.d(TAG, "onSuccess: 20");
                                                                                        ClientModel clientModel = new ClientModel();
                                                                                        clientModel.setName(receiverName);
                                                                                        clientModel.setEmail(receiver);
                                                                                        clientModel.setUid(receiverUid);
                                                                                        clientModel.setPhoto_profile(receiverProfile);
                                                                                        chatModel.setClientModel(clientModel);
                                                                                        new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                                    } else if (mTableName.equals("b" + sendTo)) {
                                                                                        Log.d(TAG, "onSuccess: 20");
                                                                                        ClientModel clientModel = new ClientModel();
                                                                                        clientModel.setName(receiverName);
                                                                                        clientModel.setEmail(receiver);
                                                                                        clientModel.setUid(receiverUid);
                                                                                        clientModel.setPhoto_profile(receiverProfile);
                                                                                        chatModel.setClientModel(clientModel);
                                                                                        // The "b" table sends directly with "b" plus the
                                                                                        // sender's email rather than through
                                                                                        // SendingMessageAsyncTask.
                                                                                        sendMessageToServer(chatModel, "b" + senderEmail);
                                                                                    } else {
                                                                                        Log.d(TAG, "onSuccess: 21");
                                                                                        // Any other table sends with "a" plus the sender's
                                                                                        // email.
                                                                                        sendMessageToServer(chatModel, "a" + senderEmail);
                                                                                    }
                                                                                }
                                                                            });

                                                                }

                                                            });
                                                        }
                                                    }
                                                });
                                    }
                                });
                            } else {
                                Log.d(TAG, "doInBackground: else-1 ");
                                // With no connection, the table is looked up from the pending
                                // table by chat id instead of using mTableName.
                                String temp = db.getTableNameFromPendingTable(mChatId);
                                db.updateFileStatus(temp, 3, mChatId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while starting the uploads is only logged. The status is not
                // updated and the task still completes normally.
                Log.d(TAG, "doInBackground: " + e);
            }
            // There is no result; the outcome is recorded in the database by the listeners.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
        }
    }

}
