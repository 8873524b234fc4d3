/*
 * Wraps one DataBaseCore instance in a process-wide singleton and forwards each storage call to
 * it. After some successful writes it also notifies the attached DataBaseChangeListener objects.
 * Listeners sit in one list and are called in attach order, synchronously, on whichever thread
 * made the write. Once started, a self-rescheduling runnable on the main looper sends a periodic
 * last-seen tick to the same listeners. The phone number and password are cached in fields after
 * their first non-empty read. Per-chat unread counters are recomputed from chat tables named by a
 * letter prefix plus the contact number.
 */
package com.zenralio.follow.gadisr.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class DataBaseController {

    /**
     * Single shared controller built by getInstance; it keeps the Context passed on the first
     * call.
     */
    private static DataBaseController instance;
    private int DATABASE_VERSION = 2;
    public String DATABASE_NAME = Config.DATABASE_NAME;
    private String TAG = DataBaseController.class.getSimpleName();
    private DataBaseCore dbCore = null;
    /**
     * Cache for the stored phone number; empty means not yet loaded, see getMyPhNUmber and
     * deleteMyContact.
     */
    private String myPhNumber = "";
    private String myPassword = "";
    private Context context;
    /**
     * Outcome of the latest write made through deleteTable, updateFileStatus, updateFilePath,
     * setStatus, setStatusAllRead or deleteRow; each of these overwrites it before returning it.
     */
    Boolean result = false;
    /**
     * Delay in milliseconds between last-seen ticks: 60000 ms is one minute.
     */
    private int LAST_SEEN_UPDATE_INTERVAL = 60000;

    /**
     * Both timer fields are assigned only inside the runnable posted from the constructor, so they
     * stay null until the main looper has run it; startLastSeenTimer and stopLastSeenTimer
     * dereference them.
     */
    private Handler lastSeenHandler = null;
    private Runnable lastSeenRunnableCode = null;
    /**
     * Listeners reached by every notify method; it is a plain list, so attaching the same listener
     * twice makes it receive each event twice.
     */
    private List<DataBaseChangeListener> daatabaseBaseChangeListeners = new ArrayList<DataBaseChangeListener>();

    private DataBaseController(Context context) {
        this.context = context;
        dbCore = new DataBaseCore(this.context, DATABASE_NAME, null, DATABASE_VERSION);

        // Posting to the main looper makes the no-argument Handler created inside bind to the main
        // thread even when the controller is first built elsewhere, so every tick runs on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                lastSeenHandler = new Handler();
                //Define the code block to be executed
                lastSeenRunnableCode = new Runnable() {
                    @Override
                    public void run() {
                        // Reschedule itself, then notify listeners on the main thread
                        lastSeenHandler.postDelayed(lastSeenRunnableCode, LAST_SEEN_UPDATE_INTERVAL);
                        notifyLastSeenTimerExpired();
                        Log.d(TAG, "run: Auscultation : Running after LAST_SEEN_UPDATE_INTERVAL Secondss");
                    }
                };
            }
        });
    }

    /**
     * Creates the singleton on first use; the context from that first call is the one kept, and
     * the argument of later calls is ignored.
     */
    public static DataBaseController getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseController(context);
        }
        return instance;
    }

    /**
     * Removing any queued run first means repeated starts do not leave two self-rescheduling
     * chains; the post runs the first tick as soon as the main looper is free, then one every
     * LAST_SEEN_UPDATE_INTERVAL ms. Requires the constructor's posted setup to have run.
     */
    public void startLastSeenTimer() {
        lastSeenHandler.removeCallbacks(lastSeenRunnableCode);
        lastSeenHandler.post(lastSeenRunnableCode);
    }

    /**
     * Dropping the queued callback ends the chain, because each tick schedules the next one only
     * when it runs.
     */
    public void stopLastSeenTimer() {
        lastSeenHandler.removeCallbacks(lastSeenRunnableCode);
    }

    /**
     * No duplicate check is made; dettach removes a single matching entry, so each attach needs
     * its own dettach.
     */
    public void attach(DataBaseChangeListener activity) {

        daatabaseBaseChangeListeners.add(activity);
    }

    public void dettach(DataBaseChangeListener activity) {
        daatabaseBaseChangeListeners.remove(activity);
    }

    /**
     * Listeners are called in attach order on the caller's thread; attaching or detaching from
     * inside a callback changes the list during the for-each loop, which can throw
     * ConcurrentModificationException.
     */
    public void notifyMessageAddedObservers(String tableName) {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onMessageAdded(tableName);
        }

    }

    public void notifyMessageStatusUpdatedObservers(String tableName, String Uid, String status) {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onMessageStatusUpdated(tableName, Uid, status);
        }
    }

    public void notifyFileStatusUpdatedObservers(String tableName, int downloadStatus, String Uid) {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onFileStatusUpdated(tableName, downloadStatus, Uid);
        }
    }

    /**
     * The second argument reaches listeners as the file path; updateFilePath passes the new path
     * here.
     */
    public void notifyFilePathUpdatedObservers(String tableName, String Uid) {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onFilePathUpdated(tableName, Uid);
        }
    }

    public void notifyQuickChatUpdatedbservers() {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onQuickChatUpdated();
        }
    }

    /**
     * Sent after deleteTable succeeds; listeners receive it as onClearChat.
     */
    public void notifyDeleteTale(String tableName) {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onClearChat(tableName);
        }
    }

    /**
     * Called by each timer tick on the main thread.
     */
    public void notifyLastSeenTimerExpired() {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onLastSeenTimerExpired();
        }
    }


    public Boolean addContact(Contact contact, byte[] picBytes, String status, String number) {
        return dbCore.addContact(contact, picBytes, status, number);
    }

    public List<Contact> getAllContacts() {
        return dbCore.getAllContacts();
    }

    public Boolean addMyPhNumber(String phNum, String password) {
        return dbCore.addMyPhNumber(phNum, password);
    }

    /**
     * An empty cache counts as not loaded, so the database is queried on every call until it
     * yields a non-empty number.
     */
    public String getMyPhNUmber() {
        if (!myPhNumber.isEmpty()) {
            return myPhNumber;
        } else {
            myPhNumber = dbCore.getMyPhNUmber();
            return myPhNumber;
        }
    }

    /**
     * Same caching rule as getMyPhNUmber, applied to the password.
     */
    public String getMyPassword() {
        if (!myPassword.isEmpty()) {
            return myPassword;
        } else {
            myPassword = dbCore.getMyPassword();
            return myPassword;
        }
    }

    /**
     * Creates the contact's message table when it is missing and returns true in both branches, so
     * the result never shows whether a table was created.
     */
    public boolean checkWhetherTablePresentOrNot(String number) {
        if (isTableExist(number))
            Log.d(TAG, "checkWhetherTablePresentOrNot: A -" + number);
        else {
            Log.d(TAG, "checkWhetherTablePresentOrNot: B -" + number);
            dbCore.createMessageTableForContact(number);
        }
        return true;
    }

    public boolean isTableExist(String number) {
        return dbCore.isTableExist(number);
    }

    public void updateProfilePicAndStatus(String userNumber, byte[] profile_pic_bytes, String status, String name) {
        dbCore.updateProfilePicAndStatus(userNumber, profile_pic_bytes, status, name);
    }

    public void updateProfilePic(String userNumber, byte[] profile_pic_bytes, String name) {
        dbCore.updateProfilePic(userNumber, profile_pic_bytes, name);
    }

    public void updateProfileStatus(String userNumber, String status) {
        dbCore.updateProfileStatus(userNumber, status);
    }

    public String getStatusFromContactsTable(String number) {
        return dbCore.getStatusFromContactsTable(number);
    }

    public String getFirebaseTokenFromUserTable(String userId) {
        return dbCore.getFirebaseTokenFromUserTable(userId);
    }

    public UserModel getUserModelFromUserTable(String userId) {
        return dbCore.getUserModelFromUserTable(userId);
    }


    public String addUserIntoUserTable(UserModel uc) {
        return dbCore.addUserIntoUserTable(uc);
    }

    /**
     * Listeners hear about the message only when the core reports a successful insert; the flag is
     * then returned unchanged.
     */
    public Boolean addMessageIntoChatTable(ChatModel msgContent, String tableName, Boolean isDeleted) {
        Boolean myFlag = dbCore.addMessageIntoChatTable(msgContent, tableName, isDeleted);
        if (myFlag)
            notifyMessageAddedObservers(tableName);
        return myFlag;
    }

    public void addMessageInToPendingTable(PendingModel cm) {
        dbCore.addMessageInToPendingTable(cm);
    }

    /**
     * The core is queried twice, once for the log line and once for the return value, so the
     * logged and returned counts come from separate queries.
     */
    public int readPendingMessages() {
        Log.d(TAG, "readPendingMessages: " + dbCore.readPendingMessages());
        return dbCore.readPendingMessages();
    }

    public ArrayList<PendingModel> getAllPendingMsgs() {
        return dbCore.getAllPendingMsgs();
    }

    public String getTableNameFromPendingTable(String uId) {
        return dbCore.getTableNameFromPendingTable(uId);
    }

    public void deletePendingMessageFromTable(String from, String tableName) {
        dbCore.deletePendingMessageFromTable(from, tableName);
    }

    public ArrayList<ChatModel> readAllMessagesFromTable(String tableName, int offset) {
        return dbCore.readAllMessagesFromTable(tableName, offset);
    }

    /**
     * Builds the table's select statement through the core and counts the rows of the resulting
     * cursor; getCountOfMessagesInChatTable below does the same in two steps.
     */
    public int getCountOfMessages(String tableName) {
        return dbCore.cur(dbCore.select(tableName)).getCount();
    }

    public int getCountOfMessagesInChatTable(String tableName) {
        String SELECT = dbCore.select(tableName);
        return dbCore.cur(SELECT).getCount();

    }

    public String getUserIDFromChatTable(String tableAName) {
        return dbCore.getUserIDFromChatTable(tableAName);
    }

    public ChatModel readLastMessageFromTable(String tableName) {
        return dbCore.readLastMessageFromTable(tableName);
    }

    public ChatModel readMessageFromTable(String tableName, String UId) {
        return dbCore.readMessageFromTable(tableName, UId);
    }

    public boolean checkWhetherNumberInContactTableOrNot(String number) {
        return dbCore.checkWhetherNumberInContactTableOrNot(number);
    }

    public String getChatIdFromTable(String number) {
        return dbCore.getChatIdFromTable(number);
    }

    public void clearCountInQuickChat(String tableName) {
        dbCore.clearCountInQuickChat(tableName);
    }


    public void clearCountInNearChat(String tableName) {
        dbCore.clearCountInNearChat(tableName);
    }

    public void clearCountInAdminChat(String tableName) {
        dbCore.clearCountInAdminChat(tableName);
    }

    public boolean existInQuickChatTableWithNamesNull(String FourDigitChatId) {
        return dbCore.existInQuickChatTableWithNamesNull(FourDigitChatId);
    }

    public void delete(String tableName, String checkName) {
        dbCore.delete(tableName, checkName);
    }

    public String readNameFromContactTable(String number) {
        return dbCore.readNameFromContactTable(number);
    }

    public ArrayList<QuickChat> getAllQuickChatContacts() {
        return dbCore.getAllQuickChatContacts();
    }

    /**
     * Order matters here. The quick-chat row is updated first, then its unread counter is
     * recomputed from the chat table named "a" plus the number (number 1234 gives table a1234),
     * and only then are listeners told, so they read the fresh count.
     */
    public void updateQuickChat(QuickChat quickChat) {
        dbCore.updateQuickChat(quickChat);
        dbCore.updateCountInQuickChat(quickChat.getNumber(), getUnReadMessageCountFromChatTable("a" + quickChat.getNumber()));
        notifyQuickChatUpdatedbservers();
    }

    /**
     * Adds the unread totals of the three chat kinds; for example 2 quick, 0 near and 3 admin give
     * 5.
     */
    public int getAllUnreadMsgCountInApp() {
        return dbCore.getAllUnreadMsgFromQuickChat() + dbCore.getAllUnreadMsgFromNearChat() + dbCore.getAllUnreadMsgFromAdminChat();
    }

    public int getAllUnreadMsgFromAdminChat() {
        return dbCore.getAllUnreadMsgFromAdminChat();
    }

    public int getAllUnreadMsgFromQuickChat() {
        return dbCore.getAllUnreadMsgFromQuickChat();
    }

    public int getAllUnreadMsgFromNearChat() {
        return dbCore.getAllUnreadMsgFromNearChat();
    }

    public void refreshQuickChatTable() {
        dbCore.refreshQuickChatTable();
    }

    public void refreshAdminQuickChatTable() {
        dbCore.refreshAdminQuickChatTable();
    }

    public void insertProfileDetail(byte[] b) {
        dbCore.insertProfileDetail(b);
    }

    public Bitmap getMyProfilePic() {
        return dbCore.getMyProfilePic();
    }


    public String getStatus(String uId) {
        return dbCore.getStatus(uId);
    }

    /**
     * Listeners get onClearChat only when the core reports the table as deleted.
     */
    public boolean deleteTable(String tableName) {
        result = dbCore.deleteTable(tableName);
        if (result) {
            notifyDeleteTale(tableName);
        }
        return result;
    }

    public boolean isNAmeAndStatusThere() {
        return dbCore.isNAmeAndStatusThere();
    }

    public void addSetting(String name, String value, String type) {
        dbCore.addValuesToSettingsTable(name, value, type);
    }

    public void setSettingValue(String name, String value) {
        Log.d(TAG, "setSettingValue: dbCore--" + dbCore);
        dbCore.updateSettingsTable(name, value);
    }

    public String getSettingValue(String name) {
        return dbCore.getSettingValueFromTable(name);
    }


    public ArrayList<QuickChat> getAllNearChatContacts() {
        return dbCore.getAllNearChatContacts();
    }

    /**
     * Same sequence as updateQuickChat, but against near-chat storage and the chat table prefixed
     * "b"; listeners still receive onQuickChatUpdated.
     */
    public void updateNearQuickChat(QuickChat quickChat) {
        dbCore.updateNearChat(quickChat);
        dbCore.updateCountInNearChat(quickChat.getNumber(), getUnReadMessageCountFromChatTable("b" + quickChat.getNumber()));
        notifyQuickChatUpdatedbservers();
    }

    public Boolean addAboutUsVersion(String aboutUsVersion) {
        return dbCore.addAboutUsVersion(aboutUsVersion);
    }

    public String getAboutUsVersion() {
        return dbCore.getAboutUsVersion();
    }

    public Boolean addNormalNewsVersion(String normalNewsVersion) {
        return dbCore.addNormalNewsVersion(normalNewsVersion);
    }

    public Boolean addVideoNewsVersion(String videoNewsVersion) {
        return dbCore.addVideoNewsVersion(videoNewsVersion);
    }

    public String getNormalNewsVersion() {
        return dbCore.getNormalNewsVersion();
    }

    public String getVideoNewsVersion() {
        return dbCore.getVideoNewsVersion();
    }
    public Boolean addMyAdminVersion(String version)
    {
        return dbCore.addMyAdminVersion(version);
    }
    public String getMyAdminVersion()
    {
        return dbCore.getMyAdminVersion();
    }
    public Boolean addAdminContact(Contact contact)
    {
        return dbCore.addAdminContact(contact);
    }
    public Boolean deleteAdminContacts()
    {
        return dbCore.deleteAdminContacts();
    }
    public List<Contact> getAllAdminContacts()
    {
        return dbCore.getAllAdminContacts();
    }

    public boolean existInAdminChatTableWithNamesNull(String FourDigitChatId)
    {
        return dbCore.existInAdminChatTableWithNamesNull(FourDigitChatId);
    }
    public boolean existInComplaintTableWithNamesNull(String FourDigitChatId)
    {
        return dbCore.existInComplaintTableWithNamesNull(FourDigitChatId);
    }
    public ChatModel readComplaintForm(String tableName,String uId)
    {
        return dbCore.readComplaintForm(tableName,uId);
    }


    public ArrayList<QuickChat> getAllAdminClientChatContacts() {
        return dbCore.getAllAdminClientChatContacts();
    }

    /**
     * Admin chats use the "c" prefix. After the row and its unread count are updated, the
     * complaints of that chat table are read, and only then are listeners notified through
     * onQuickChatUpdated.
     */
    public void updateAdminQuickChat(QuickChat quickChat) {
        dbCore.updateClientAdminChat(quickChat);
        dbCore.updateCountInAdminQuickChat(quickChat.getNumber(), getUnReadMessageCountFromChatTable("c" + quickChat.getNumber()));
        readAllComplaintsFromTable("c" + quickChat.getNumber());
        notifyQuickChatUpdatedbservers();
    }

    public ArrayList<QuickChat> getAllComplaints() {
        return dbCore.getAllComplaints();
    }

    /**
     * Unlike the other quick-chat update methods, no unread count is recomputed here before
     * listeners are told.
     */
    public void updateComplaintQuickChat(QuickChat quickChat) {
        dbCore.updateComplaitChat(quickChat);
        notifyQuickChatUpdatedbservers();
    }
    public String getFileRefUid(String tableName,String uid) {
        return dbCore.getFileRefUId(tableName,uid);
    }

    public int getFileStatus(String uid){
        return dbCore.getFileStatus(uid);
    }
    /**
     * Listeners receive the table, the new download status and the uid only if the core reports
     * the row as updated.
     */
    public boolean updateFileStatus(String tableName,int isDownload,String uid) {
        result = dbCore.updateIsDownload(tableName,isDownload, uid);
        if(result){
            notifyFileStatusUpdatedObservers(tableName,isDownload,uid);
        }
        return result;
    }
    /**
     * The core call receives only the table and uid; filePath is used solely in the notification
     * sent after a successful update.
     */
    public boolean updateFilePath(String tableName,String uid,String filePath) {
        result = dbCore.updateFilePath(tableName,uid);
        if(result){
            notifyFilePathUpdatedObservers(tableName,filePath);
        }
        return result;
    }

    /**
     * Reads the stored status first. When it is already "4", nothing is written, no listener is
     * told and false is returned, so this method never overwrites a status of "4". Otherwise the
     * core's result decides whether listeners are notified.
     */
    public boolean setStatus(String tableName, String id, String status)
    {
        String oldStatus=dbCore.getStatus(tableName,id);
        if(oldStatus.equals("4"))
        {
            Log.d(TAG, "setStatus: Already the status is Read..No need to change**********");
            return false;
        }
        else
        {
            result = dbCore.setStatus(tableName,id,status);
            if(result)
                notifyMessageStatusUpdatedObservers(tableName,id,status);
            return result;
        }
    }
    /**
     * After a successful bulk update, listeners get a single status event carrying senderId in the
     * uid slot and the status "5", rather than one event per message.
     */
    public boolean setStatusAllRead(String tableName, String senderId, String senderTable) {
        result = dbCore.setStatusAllRead(tableName,senderId,senderTable);
        if(result)
            notifyMessageStatusUpdatedObservers(tableName,senderId,"5");
        return result;
    }
    /**
     * This method and setMessagesAllRead write through the core without notifying any listener.
     */
    public boolean setMessageRead(String tableName, String uId) {
        return dbCore.setMessageRead(tableName,uId);
    }

    public boolean setMessagesAllRead(String tableName) {
        return dbCore.setMessagesAllRead(tableName);
    }

    public String getStatus(String myTableId,String friendTableId) {
        return dbCore.getStatus(myTableId,friendTableId);
    }
    /**
     * Used by the quick, near and admin update methods to refresh their stored unread counters.
     */
    public int getUnReadMessageCountFromChatTable(String tableName) {
        return dbCore.getUnReadMessageCountFromChatTable(tableName);
    }

    public ArrayList<ChatModel> readAllComplaintsFromTable(String tableName)
    {
        return dbCore.readAllComplaintsFromTable(tableName);
    }

    public void notifyDeleteRow(String tableName,String Uid) {
        for (DataBaseChangeListener o : daatabaseBaseChangeListeners) {
            o.onMessageDeleted(tableName,Uid);
        }
    }
    /**
     * onMessageDeleted is sent only when the core reports the row as removed.
     */
    public boolean deleteRow(String tableName,String Uid)
    {
        result =dbCore.deleteRow(tableName,Uid);
        if(result) {
            notifyDeleteRow(tableName,Uid);
        }
        return result;
    }

    public Bitmap getProfilePic(String number) {
        return dbCore.getProfilePic(number);
    }

    public void insertNotificationInToDb(String msg, String title, String date) {
        dbCore.insertNotificationInToDb(msg, title, date);
    }

    public ArrayList<String> getNotifications(String date) {
        return dbCore.getNotifications(date);
    }

    public void clearNotification(String no) {
        dbCore.clearNotification(no);
    }

    /**
     * The caches are cleared even if the delete then fails, so the next getter reads whatever the
     * table still holds.
     */
    public boolean deleteMyContact() {
        // Reset the cached values so they are read again from the database
        myPassword = "";
        myPhNumber = "";
        return dbCore.deleteMyContact();
    }
}
