package com.zenralio.follow.gadisr.view;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.widget.Toast;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.common.Config;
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
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {

    private String TAG = ChatActivity.class.getSimpleName();
    public ChatMessageAdapter mAdapter;
    File file;
    public UserModel userModel;
    String receiver, sendTo, receiverUid, tableName,receiverProfile,receiverName;
    /**
     * Requires a signed-in Firebase user when the activity is constructed; getCurrentUser() is
     * dereferenced at once.
     */
    String senderEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
    FirebaseStorage storage = FirebaseStorage.getInstance();

    String receivedFilepath,blurUrl;
    /**
     * Must be assigned before either task below runs; every path in them calls db.
     */
    DataBaseController db = null;
    Boolean success;
    StorageMetadata metadata;

    /**
     * Downloads the file of a received message to external storage. The row's file status becomes
     * 1 before the transfer, 0 on failure and 2 on success. status tells onPostExecute which
     * outcome happened.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ChatModel mChatModel;
        String mReciever;
        int status = 0;

        public DownloadFileFromURL(ChatModel chatModel, String reciever) {
            mChatModel = chatModel;
            mReciever = reciever;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute onSuccess: tableName::" + mReciever + "chatId::" + mChatModel.getId());
            // onPreExecute runs on the main thread, so this database write runs there too.
            boolean updateQuery = db.updateFileStatus(mReciever, 1, mChatModel.getId());
            Log.d(TAG, "onPreExecute onSuccess: " + updateQuery);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            status = 1;
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            if (mChatModel.getFileModel() != null) {
                try {


                    URL url = new URL(mChatModel.getFileModel().getActualUrl());
                    Log.d(TAG, "doInBackground:mChatModel.getFileModel().getActualUrl()- " + mChatModel.getFileModel().getActualUrl());
                    // connect() throws here when the host can't be reached, so the catch block
                    // runs before any directory or file is made.
                    url.openConnection().connect();

                    // input stream to read file - with 8k buffer
                    input = new BufferedInputStream(url.openStream(), 8192);


                    if (mChatModel.getFileModel().getType().equals("img")) {
                        // The name only changes once per second, and "hh" is the 12-hour field
                        // with no AM/PM. Downloads at 1:05:07 AM and 1:05:07 PM on the same day
                        // both get "…_010507".
                        String timeStamp = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                        File root = new File(Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "images/sent");
                        if (!root.exists()) {
                            success = root.mkdirs();
                        }
                        String fname = "ANK-" + timeStamp + ".png";
                        receivedFilepath = Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "images/" + fname;
                    } else {
                        String timeStamp = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                        File root = new File(Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "video/sent");
                        if (!root.exists()) {
                            success = root.mkdirs();
                        }
                        String fname = "ANK-" + timeStamp + ".mp4";
                        receivedFilepath = Environment.getExternalStorageDirectory()
                                + Config.FOLDERNAME + "video/" + fname;
                    }

                    // Output stream to write file
                    output = new FileOutputStream(receivedFilepath);

                    byte data[] = new byte[1024];

                    // read() returns -1 only at end of stream. Only the first count bytes of data
                    // are valid on each pass.
                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();


                } catch (Exception e) {
                    Log.d(TAG, "doInBackground: " + e);
                    Log.d(TAG, "doInBackground onSuccess: tableName::" + mReciever + "chatId::" + mChatModel.getId());
                    boolean updateQuery = db.updateFileStatus(mReciever, 0, mChatModel.getId());
                    Log.d(TAG, "doInBackground onSuccess: " + updateQuery);
                    // doInBackground runs off the main thread, so the adapter refresh has to be
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    status = 0;
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                            input.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "doInBackground: " + e);
                    }

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.d(TAG, "onPostExecute status ==" + status);
            // status stays 1 unless the catch block reset it, so only a thrown exception reaches
            // this branch.
            if (status == 0) {
                Toast.makeText(ChatActivity.this, "Please Check Internet Connection!!!", Toast.LENGTH_SHORT).show();
            } else {
                Log.d(TAG, "onPostExecute onSuccess: tableName::" + mReciever + "chatId::" + mChatModel.getId());
                Log.d(TAG, "onPostExecute onSuccess: file_url::" + file_url + "::actualurl==\n"
                        + mChatModel.getFileModel().getActualUrl() + "\n::getBlurUrl==\n"
                        + mChatModel.getFileModel().getBlurUrl());


                boolean updateQuery = db.updateFileStatus(mReciever, 2, mChatModel.getId());
                Log.d(TAG, "onPostExecute updateFileStatus:: " + updateQuery);
                // The stored path is tied to the file ref of this receiver and chat id, so that
                // row must already exist.
                boolean isupdateFilePath = db.updateFilePath(receivedFilepath, db.getFileRefUid(mReciever, mChatModel.getId()), mChatModel.getId());
                Log.d(TAG, "onPostExecute ::updateFilePath: " + isupdateFilePath);
                // This uses the activity's tableName, not mReciever.
                db.deletePendingMessageFromTable(tableName, mChatModel.getId());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // After the local copy is written, both the full and the blurred object are
                // deleted from Storage. A later download of the same message finds nothing at
                // these URLs.
                final String mactualUrl = mChatModel.getFileModel().getActualUrl();
                final  String mblurUrl = mChatModel.getFileModel().getBlurUrl();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // This initializer runs when the Runnable is built inside onPostExecute, not
                    // when it is run, so the reference is resolved before the post.
                    StorageReference photoRef = storage.getReferenceFromUrl(mactualUrl);
                    @Override
                    public void run() {
                        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // File deleted successfully
                                Log.d(TAG, "onSuccess: deleted actualfile");
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.d(TAG, "onFailure: did not delete actualfile");
                            }
                        });
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    StorageReference photoRef = storage.getReferenceFromUrl(mblurUrl);
                    @Override
                    public void run() {
                        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // File deleted successfully
                                Log.d(TAG, "onSuccess: deleted blurfile");
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.d(TAG, "onFailure: did not delete blurfile");
                            }
                        });
                    }
                });

            }

        }

    }

    /**
     * Uploads a video and its blurred preview, then sends the chat message that points at both
     * download URLs. When no network is available, the row's file status is set to 3 instead.
     */
    public class SendingVideoAsyncTask1 extends AsyncTask<Void, Void, Void> {

        byte[] mVideoBlurBytes;
        File mFile;
        String mfileName, mfileSize, mfileSha1;
        String mchatId;
        String mTableName;
        /**
         * Every upload from this task goes under "oneToOne/" in the bucket set by
         * Util.URL_STORAGE_REFERENCE.
         */
        StorageReference storageRef = storage.getReferenceFromUrl(Util.URL_STORAGE_REFERENCE).child("oneToOne/");

        public SendingVideoAsyncTask1(String chatId, String tableName, String fileName, String filesha1, File file, String filesize, byte[] VideoBluredBytes) {
            mchatId = chatId;
            mTableName = tableName;
            mfileName = fileName;
            mfileSha1 = filesha1;
            mFile = file;
            mfileSize = filesize;
            mVideoBlurBytes = VideoBluredBytes;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (storageRef != null && mfileSha1 != null) {
                Log.d(TAG, "doInBackground: 14");
                if (checkNetworkConnection()) {
                    StorageReference blurRef = storageRef.child("blur/" + mfileSha1);
                    metadata = new StorageMetadata.Builder()
                            .setContentType("video/mpeg")
                            .build();
                    UploadTask uploadTask = blurRef.putBytes(mVideoBlurBytes, metadata);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d(TAG, "onFailure: 15");
                            Log.d(TAG, "onFailure sendFileFirebase " + exception);
                            Log.d(TAG, "onDataChange onSuccess: tableName::" + mTableName + "chatId::" + mchatId);
                            // A failed blur upload sets status 3 and stops the chain; the full
                            // video is never uploaded.
                            boolean updateQuery = db.updateFileStatus(mTableName, 3, mchatId);
                            Log.d(TAG, "onDataChange onSuccess: " + updateQuery);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // Storage task listeners added without an executor run on the main
                            // thread, so this method only starts the upload chain and returns; the
                            // AsyncTask finishes long before either upload completes.
                            taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            Log.d(TAG, "onSuccess: 16");
                                            Log.d(TAG, "onSuccess sendFileFirebase");
                                            String blurUrl = uri.toString();
                                            Log.d(TAG, "onSuccess: 16-1");
                                            // Stored on the activity so the nested upload callback
                                            // can read it when it builds the FileModel.
                                            ChatActivity.this.blurUrl = blurUrl;
                                            Log.d(TAG, "onSuccess: 16-2::blurUrl = " + ChatActivity.this.blurUrl);
                                            if (mfileSha1 != null) {
                                                Log.d(TAG, "doInBackground: 17");
                                                Log.d(TAG, "onActivityResult:blurUrl " + ChatActivity.this.blurUrl);
                                                // The full video is uploaded only after the blur
                                                // upload has produced its download URL, so blurUrl
                                                // is set when the FileModel below is built. Both
                                                // objects are keyed by the SHA-1, so the same
                                                // content always maps to the same storage paths.
                                                StorageReference actualRef = storageRef.child("video/" + mfileSha1);
                                                metadata = new StorageMetadata.Builder()
                                                        .setContentType("video/mpeg")
                                                        .build();
                                                UploadTask uploadTask = actualRef.putFile(Uri.fromFile(mFile), metadata);
                                                uploadTask.addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception exception) {
                                                        // Handle unsuccessful uploads
                                                        Log.d(TAG, "onFailure sendFileFirebase " + exception);
                                                    }
                                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                    @Override
                                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                        // Get a URL to the uploaded content
                                                        taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                                    @Override
                                                                    public void onSuccess(Uri uri) {
                                                                        Log.d(TAG, "onSuccess: 18");
                                                                        Log.d(TAG, "onSuccess sendFileFirebase" + mfileName);
                                                                        // The pending row is removed only once the full
                                                                        // video has a download URL, so it stays pending if
                                                                        // either upload fails.
                                                                        db.deletePendingMessageFromTable(mTableName, mchatId);
                                                                        String actualurl = uri.toString();
                                                                        FileModel fileModel = new FileModel("video", ChatActivity.this.blurUrl, actualurl, mfileName, mfileSize);
                                                                        fileModel.setFileStatus(0);
                                                                        // The timestamp is the current time in epoch
                                                                        // milliseconds, as a string.
                                                                        ChatModel chatModel = new ChatModel(userModel, "Sent Video", Calendar.getInstance().getTime().getTime() + "", fileModel);
                                                                        chatModel.setId(mchatId);

                                                                        String tempAdmin = "c" + sendTo + "_" + "admin";
                                                                        Log.d(TAG, "sendImageToFireBase: tempAdmin::" + tempAdmin);
                                                                        // The first case compares the activity's tableName;
                                                                        // the others compare this task's mTableName. The two
                                                                        // "c" cases go through SendingMessageAsyncTask with
                                                                        // a ClientModel. The "b" case and the fallback call
                                                                        // sendMessageToServer with a "b" or "a" prefix on
                                                                        // the sender's email, and only the fallback sends no
                                                                        // ClientModel.
                                                                        if (tempAdmin.equals(ChatActivity.this.tableName)) {
                                                                            Log.d(TAG, "onSuccess: 19");
                                                                            ClientModel model = new ClientModel();
                                                                            model.setName(ChatActivity.this.receiverName);
                                                                            model.setEmail(ChatActivity.this.receiver);
                                                                            model.setUid(receiverUid);
                                                                            model.setPhoto_profile(ChatActivity.this.receiverProfile);
                                                                            chatModel.setClientModel(model);
                                                                            new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        } else if (mTableName.equals("c" + sendTo)) {
                                                                            Log.d(TAG, "onSuccess: 20");
                                                                            ClientModel model = new ClientModel();
                                                                            model.setName(receiverName);
                                                                            model.setEmail(receiver);
                                                                            model.setUid(receiverUid);
                                                                            model.setPhoto_profile(receiverProfile);
                                                                            chatModel.setClientModel(model);
                                                                            new SendingMessageAsyncTask(chatModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        }else if (mTableName.equals("b" + sendTo)) {
                                                                            Log.d(TAG, "onSuccess: 20");
                                                                            ClientModel model = new ClientModel();
                                                                            model.setName(receiverName);
                                                                            model.setEmail(receiver);
                                                                            model.setUid(receiverUid);
                                                                            model.setPhoto_profile(receiverProfile);
                                                                            chatModel.setClientModel(model);
                                                                            sendMessageToServer(chatModel, "b" + senderEmail);
                                                                        }else {
                                                                            Log.d(TAG, "onSuccess: 21");
                                                                            Log.d(TAG, "onSuccess: filestatus-- " + fileModel.getFileStatus());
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
                    Log.d(TAG, "doInBackground: else-2 ");
                    // The table is read from the pending table, not taken from mTableName.
                    String tableName = db.getTableNameFromPendingTable(mchatId);
                    db.updateFileStatus(tableName, 3, mchatId);
                }

            }
            return null;
        }
    }

}
