package com.zenralio.follow.gadisr.view;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.MediaDependencies;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.compressor.file.FileUtils;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, ClickListenerChatFirebase,
        DataBaseChangeListener, AlertDialogHelper.AlertDialogListener {
    private String TAG = ChatActivity.class.getSimpleName();
    DataBaseController db = null;

    public int mState = 0;
    public ChatMessageAdapter mAdapter;
    public ProgressDialog mProgressDialog;
    public UserModel userModel;
    String sendTo = null;
    String tableName = null;

    AsyncTask sendVideoToDBAndServer;

    File file = null;
    String fileSize;
    RelativeLayout relativeLayout;
    View videoChildView, contentRoot;
    String fileSha1;
    Boolean success;
    String nearByName;
    Bitmap thumbNailVideo;
    byte[] videoBlurByte = null;
    File tempFile;

    // Compresses the chosen video, stores it locally, records the chat and pending rows,
    // then hands the upload over to SendingVideoAsyncTask1.
    public class SendVideoToDBAndServer extends AsyncTask<Void, Void, Void> {
        InputStream in = null;
        OutputStream out = null;
        String mFileName, mSendTo, mTableName, finalVideoPath;
        Uri mUri;
        String fileName = "";
        String chatId = "";

        /**
         * sendTo and tableName are copied here, so later changes to the activity fields do not
         * redirect a task already under way.
         */
        public SendVideoToDBAndServer(String finalVideoPath, String mFileName, Uri mUri) {
            this.finalVideoPath = finalVideoPath;
            this.mFileName = mFileName;
            this.mUri = mUri;
            this.mSendTo = sendTo;
            this.mTableName = tableName;
            // The pattern uses a 12-hour clock with no AM/PM marker. For example, both 02:05:09
            // and 14:05:09 give "..._020509".
            fileName = android.text.format.DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
            // chatId is fixed once per task and keys the chat row, the pending row, the quick-chat
            // entry and the upload, so cancelling can remove exactly this message.
            chatId = UniqueID.demo();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ChatActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            // Touching outside does not cancel the dialog; the back key still does, which triggers
            // the cancel listener.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "setOnCancelListener: dismissed");
                    relativeLayout.removeView(videoChildView);
                    contentRoot.setVisibility(View.VISIBLE);
                    mState = 0;
                    invalidateOptionsMenu();
                    // Cancelling with interrupt makes onCancelled run instead of onPostExecute, so
                    // SendingVideoAsyncTask1 is never started for this message.
                    sendVideoToDBAndServer.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "onCancelled:");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread and deletes by chatId, so a message inserted before
                    // cancellation does not stay in the list.
                    db.deleteRow(tableName, chatId);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Create Folders
            FileUtils.createApplicationFolder();

            // Save the choosen file inside temp-folder
            tempFile = FileUtils.saveTempFile(mFileName, ChatActivity.this, mUri);

            // Compress the video
            if (!com.zenralio.follow.compressor.video.MediaController.getInstance()
                    .convertVideo(String.valueOf(tempFile), finalVideoPath)) {
                // Conversion Failed: copy the original video instead
                try {
                    if (isCancelled()) {
                        Log.d(TAG, "doInBackground--Cancelled here - 3");
                        return null;
                    }
                    in = new FileInputStream(tempFile);
                    // Colons are replaced because the locale's date-time text normally contains
                    // them, and they are not accepted in file names on external storage.
                    String timeStamp = DateFormat.getDateTimeInstance().format(new Date()).replace(":", "-");
                    File f = new File(Environment.getExternalStorageDirectory() + Config.FOLDERNAME + "video/sent");
                    if (!f.exists()) {
                        success = f.mkdirs();
                    }
                    // The copied original replaces the compression target, so the File, size and
                    // FileModel below all point at this copy.
                    finalVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.FOLDERNAME + "video/sent/vid-" + timeStamp + ".mp4";
                    out = new FileOutputStream(finalVideoPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) != -1) {

                        // Checked once per 1024-byte chunk, so cancelling stops a long copy
                        // quickly.
                        if (isCancelled()) {
                            Log.d(TAG, "doInBackground--Cancelled here - 4");
                            return null;
                        }

                        out.write(buffer, 0, length);
                    }
                    Log.d(TAG, "onClick: --setOnClickListener--out--" + out);
                    in.close();
                    out.flush();
                    out.close();
                    out = null;

                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    Log.d(TAG, "onClick: --setOnClickListener--finalVideoPath--" + finalVideoPath);

                } catch (Exception e) {
                    // An interrupted read after cancel(true) ends up here and is treated as a
                    // cancellation. Any other failure is only logged, and the task carries on with
                    // finalVideoPath.
                    if (isCancelled()) {
                        Log.d(TAG, "doInBackground--Cancelled here - 5");
                        return null;
                    }
                    Log.d(TAG, "onClick: --setOnClickListener--out--" + e);
                }
            }
            Log.d(TAG, "onPreExecute: Video--Compression Completed");

            file = new File(finalVideoPath);

            try {
                thumbNailVideo = videoMask(finalVideoPath);
                ByteArrayOutputStream streamBlur = new ByteArrayOutputStream();
                thumbNailVideo.compress(Bitmap.CompressFormat.JPEG, 100, streamBlur);
                videoBlurByte = streamBlur.toByteArray();
                // The digest is taken over the JPEG bytes of the thumbnail, not over the video
                // file.
                fileSha1 = MediaDependencies.msgDigest(videoBlurByte);
                streamBlur.close();
            } catch (IOException e) {
                Log.d(TAG, "SendingVideoAsyncTask: Exception---" + e);
            } catch (OutOfMemoryError | Exception e) {
                Log.d(TAG, "doInBackground:OutOfMemoryError " + e);
            }
            Log.d(TAG, "doInBackground: File-exits--" + finalVideoPath + "," + Config.readableFileSize(file.length()));
            // File.length() gives 0 when the file is missing, so a failed copy is recorded as a
            // zero size.
            fileSize = Config.readableFileSize(file.length());

            // Checked before any database write, so a send cancelled up to this point stores
            // nothing.
            if (isCancelled()) {
                return null;
            }
            FileModel fileModel = new FileModel();
            fileModel.setType("video");
            fileModel.setBlurImage(videoBlurByte);
            fileModel.setFilePath(finalVideoPath);
            fileModel.setFileStatus(4);
            fileModel.setFileSha1(fileSha1);
            fileModel.setFileName(fileName);
            fileModel.setFileSize(fileSize);

            ChatModel chatModel = new ChatModel(userModel, "Sent Video",
                    "" + Calendar.getInstance().getTime().getTime(), fileModel);
            chatModel.setId(chatId);
            chatModel.setChatDate(Config.getDate());

            Log.d(TAG, "doInBackground: 6");
            PendingModel pendingModel = new PendingModel();
            pendingModel.setTableName(mTableName);
            pendingModel.setChatId(chatId);
            pendingModel.setStatus(fileModel.getFileStatus());

            if (isCancelled()) {
                return null;
            }
            // With no recipient nothing is stored, but onPostExecute still starts the upload.
            if (mSendTo != null) {
                // Table names are a prefix plus the number. For example, "123" gives "c123_admin",
                // "a123" or "b123".
                String tempAdmin = "c" + mSendTo + "_admin";
                Log.d(TAG, "SendingVideoAsyncTask: tempAdmin::" + tempAdmin);

                // The admin table only gets the chat and pending rows. It does not get a
                // quick-chat entry.
                if (mTableName.equals(tempAdmin)) {
                    Log.d(TAG, "SendingVideoAsyncTask: " + mTableName);
                    db.checkWhetherTablePresentOrNot(mTableName);
                    db.addMessageIntoChatTable(chatModel, mTableName, true);
                    db.addMessageInToPendingTable(pendingModel);

                    if (isCancelled()) {
                        return null;
                    }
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
                    db.addMessageInToPendingTable(pendingModel);

                    if (isCancelled()) {
                        return null;
                    }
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
                    String tempA = "a" + mSendTo;
                    String tempB = "b" + mSendTo;

                    // The "a" table takes its name from the contact table when the number is
                    // listed there. The "b" table uses nearByName, and any other table goes to the
                    // admin quick chat.
                    if (mTableName.equals(tempA)) {
                        Log.d(TAG, "doInBackground: 10");
                        if (db.checkWhetherNumberInContactTableOrNot(mTableName)) {
                            quickChat.setName(db.readNameFromContactTable(mTableName));
                        }
                        // The quick-chat update is posted to the main thread instead of running on
                        // this background thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                db.updateQuickChat(quickChat);
                            }
                        });
                    } else if (mTableName.equals(tempB)) {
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
                Log.d(TAG, "doInBackground: 13");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the main thread. It restores the content view, clears mState and
            // refreshes the menu before the upload starts.
            relativeLayout.removeView(videoChildView);
            contentRoot.setVisibility(View.VISIBLE);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mState = 0;
            invalidateOptionsMenu();
            // Posting defers the upload until this callback has returned. The thread-pool executor
            // lets it run alongside other tasks instead of queuing on the default serial executor.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new SendingVideoAsyncTask1(chatId, mTableName, mFileName, fileSha1, file, fileSize, videoBlurByte).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }
}
