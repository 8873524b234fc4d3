package com.zenralio.follow.gadisr.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.adapter.ChatMessageAdapter;
import com.zenralio.follow.gadisr.adapter.ClickListenerChatFirebase;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.database.DataBaseChangeListener;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.util.AlertDialogHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        ClickListenerChatFirebase, DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {
    private String TAG = ChatActivity.class.getSimpleName();
    AsyncTask sendImageDBAndServer;

    View contentRoot;

    /**
     * Copies or adopts the chosen image, stores it as a sent chat row plus a pending row, then
     * starts the upload task in onPostExecute. The table name and recipient are captured when the
     * task is created, so later changes to the activity fields do not redirect this send.
     */
    public class SendImageDBAndServer extends AsyncTask<Void, Void, Void> {
        String chatId = null;
        String mTableName = ChatActivity.this.tableName;
        String mSendTo = ChatActivity.this.sendTo;
        String fileName = null;
        String mPath;
        Bitmap cameraBitmap;

        public SendImageDBAndServer(String mPath, Bitmap cameraBitmap) {
            this.mPath = mPath;
            this.cameraBitmap = cameraBitmap;
            // The id is fixed at construction so that onCancelled deletes the same row that
            // doInBackground inserted under it.
            chatId = UniqueID.demo();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ChatActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            // Touching outside the dialog does not dismiss it, so the cancel listener runs only on
            // an explicit cancel such as back.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "setOnDismissListener: dismissed");
                    relativeLayout.removeView(childView);
                    contentRoot.setVisibility(View.VISIBLE);
                    mState = 0;
                    invalidateOptionsMenu();
                    // cancel(true) can interrupt the worker thread. The isCancelled() checks in
                    // doInBackground stop it before each later database write.
                    sendImageDBAndServer.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "onCancelled:2 ");
            Log.d(TAG, "onDismiss: tableName-- " + tableName + "," + chatId);
            // The delete and refresh are posted to the main looper, so the adapter is only touched
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    db.deleteRow(tableName, chatId);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Cleared first so a failed digest leaves null rather than the hash from the
                // previous image.
                fileSha1 = null;
                // "hh" is the 12-hour hour. Two sends twelve hours apart in the same second of the
                // clock give the same name.
                fileName = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
                // Colons from the locale time format are replaced, e.g. "3:04:05 PM" becomes
                // "3-04-05 PM", because the value goes into a file name.
                String timeStamp = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");
                // A camera bitmap is used with its existing path and counts as saved, so no second
                // copy is written.
                if (cameraBitmap != null) {
                    finalImagePath = mPath;
                    finalBitmap = cameraBitmap;
                    result = true;
                } else if (mPath != null) {
                    finalBitmap = MediaDependencies.compressImage(mPath);
                    // If compression gives no bitmap, doInBackground ends without any database
                    // rows.
                    if (finalBitmap == null) {
                        return null;
                    }
                    File file = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "images/sent");
                    if (!file.exists()) {
                        success = file.mkdirs();
                    }

                    // Gallery images are saved as a new PNG under images/sent, so the message
                    // refers to its own copy and not the source file.
                    finalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "images/sent/img-" + timeStamp + ".png";
                    Log.d(TAG, "doInBackground: 1");
                    result = MediaDependencies.saveImageInFolder(finalImagePath, finalBitmap);
                }
                file = new File(finalImagePath);
                Log.d(TAG, "doInBackground: 2");
                if (finalBitmap != null) {
                    Log.d(TAG, "finalBitmap is-->" + finalBitmap);
                    try {
                        // The blur, digest and byte read happen only when the image was saved. A
                        // failure while blurring is logged and leaves blurByte and fileSha1 as
                        // they are, but the full bytes are still read.
                        if (result) {
                            try {
                                blurBitmap = MediaDependencies.imageMask(finalImagePath);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                blurBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                blurByte = stream.toByteArray();
                                // The digest covers the blurred JPEG bytes, not the full image
                                // file.
                                fileSha1 = MediaDependencies.msgDigest(blurByte);
                                Log.d(TAG, "doInBackground2: fileSha1::" + fileSha1);
                                Log.d(TAG, "onClick: ");
                                stream.close();
                                Log.d(TAG, "doInBackground: 3");
                            } catch (IOException e) {
                                Log.d(TAG, "SendImageToServer--onCreate--send--" + e);
                                Log.d(TAG, "doInBackground: 4");
                            } catch (OutOfMemoryError | Exception e) {
                                Log.d(TAG, "doInBackground:OutOfMemoryError " + e);
                            }
                            fileSize = Config.readableFileSize(file.length());
                            actualBytes = MediaDependencies.convertImageToByteArray(finalImagePath);
                            Log.d(TAG, "doInBackground: 5");
                        }
                        // These are cancellation checkpoints placed before the rows are written.
                        // Once the rows exist, cancelling relies on onCancelled to delete the row.
                        if (isCancelled())
                            return null;

                        FileModel fileModel = new FileModel();
                        fileModel.setType("img");
                        fileModel.setBlurImage(blurByte);

                        Log.d(TAG, "doInBackground: blurByte-- " + blurByte);
                        fileModel.setFilePath(finalImagePath);

                        Log.d(TAG, "doInBackground: finalImagePath-- " + finalImagePath);
                        fileModel.setFileStatus(4);
                        fileModel.setFileSha1(fileSha1);
                        fileModel.setFileName(fileName);

                        // The time argument is the current epoch milliseconds as a decimal string.
                        final ChatModel chatModel = new ChatModel(userModel, "Sent Image", "" + Calendar.getInstance().getTime().getTime(), fileModel);
                        chatModel.setId(chatId);

                        chatModel.setChatDate(Config.getDate());

                        PendingModel model = new PendingModel();
                        model.setTableName(mTableName);
                        model.setChatId(chatId);
                        // The pending row takes its status from the file model, so both start with
                        // the same value.
                        model.setStatus(fileModel.getFileStatus());

                        if (isCancelled())
                            return null;

                        Log.d(TAG, "doInBackground: 6");
                        // With no recipient, nothing is stored and only the upload in
                        // onPostExecute follows.
                        if (mSendTo != null) {
                            String tempAdmin = "c" + mSendTo + "_admin";
                            Log.d(TAG, "sendImageToFireBase: tempAdmin::" + tempAdmin);

                            // Chats in the "c<number>_admin" table are stored without any
                            // quick-chat update.
                            if (mTableName.equals(tempAdmin)) {

                                Log.d(TAG, "sendImageToFireBase: " + mTableName);
                                db.checkWhetherTablePresentOrNot(mTableName);
                                db.addMessageIntoChatTable(chatModel, mTableName, true);
                                db.addMessageInToPendingTable(model);

                                if (isCancelled())
                                    return null;

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                                Log.d(TAG, "doInBackground: 7");
                            } else {
                                Log.d(TAG, "doInBackground: 8");
                                db.checkWhetherTablePresentOrNot(mTableName);
                                db.addMessageIntoChatTable(chatModel, mTableName, true);
                                db.addMessageInToPendingTable(model);
                                if (isCancelled())
                                    return null;

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                                QuickChat quickChat = new QuickChat();
                                quickChat.setUnique_userID(chatId);
                                quickChat.setNumber(mSendTo);
                                quickChat.setIs_schedule(false);
                                Log.d(TAG, "onClick: Config.timeForQuickChat() " + Config.timeForQuickChat1());
                                quickChat.setTime1(Config.timeForQuickChat1());
                                Log.d(TAG, "doInBackground: 9");
                                // Table prefixes pick the quick-chat list. "a<number>" is a
                                // contact chat named from the contact table. "b<number>" is a
                                // nearby chat named by nearByName. Anything else goes to the admin
                                // list.
                                final String tempTableName = "a" + mSendTo;
                                final String tempNearByChat = "b" + mSendTo;
                                if (mTableName.equals(tempTableName)) {
                                    Log.d(TAG, "doInBackground: 10");
                                    if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                                        quickChat.setName(db.readNameFromContactTable(mTableName));
                                    }
                                    // The quick-chat write is posted to the main looper, after the
                                    // row inserts above.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            db.updateQuickChat(quickChat);
                                        }
                                    });
                                } else if (mTableName.equals(tempNearByChat)) {
                                    Log.d(TAG, "doInBackground: 11");
                                    Log.d(TAG, "sendMessage: " + mTableName);
                                    quickChat.setName(nearByName);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            db.updateNearQuickChat(quickChat);
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "doInBackground: 12");
                                    Log.d(TAG, "sendMessage: Admin" + mTableName);
                                    if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                                        quickChat.setName(db.readNameFromContactTable(mTableName));
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            db.updateAdminQuickChat(quickChat);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onActivityResult: " + e);
                    }


                }
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }

            return null;
        }

        /**
         * Restores the layout that was hidden during the send, resets mState and rebuilds the
         * options menu. It then starts the upload.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            relativeLayout.removeView(childView);
            contentRoot.setVisibility(View.VISIBLE);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mState = 0;
            invalidateOptionsMenu();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The upload reads fileSize, fileSha1, blurByte and actualBytes from the
                    // activity fields as they are at this moment. THREAD_POOL_EXECUTOR runs it in
                    // parallel instead of queuing it behind other AsyncTasks on the serial default
                    // executor.
                    new SendingImageAsyncTask1(chatId, mTableName, fileName, fileSize, fileSha1, blurByte, actualBytes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            });
        }
    }

    public int mState = 0;
    DataBaseController db = null;
    public ChatMessageAdapter mAdapter;
    public ProgressDialog mProgressDialog;
    public UserModel userModel;
    String sendTo = null, receiverFirebaseToken = null, tableName = null, nearByName;
    RelativeLayout relativeLayout;
    String fileSize, finalImagePath, fileSha1;
    Bitmap finalBitmap = null, blurBitmap = null;
    Boolean success;
    byte[] actualBytes = null, blurByte = null;
    File file = null;
    View childView;
    boolean result = false;

    /**
     * Sends one chat message to the admin contacts in the background. Any exception is only
     * logged.
     */
    public class SendingMessageAsyncTask extends AsyncTask<Void, Void, Void> {

        ChatModel mModel;
        List<Contact> contact;

        public SendingMessageAsyncTask(ChatModel mModel)
        {
            this.mModel = mModel;
            // The admin contacts are read once, on the thread that creates the task, so the send
            // uses that snapshot.
            this.contact = db.getAllAdminContacts();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.d(TAG, "doInBackground:mModel " + mModel);
                ChatActivity.this.sendMessageToAdminFirebaseUser1(ChatActivity.this,mModel, receiverFirebaseToken,contact);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
        }

    }

}
