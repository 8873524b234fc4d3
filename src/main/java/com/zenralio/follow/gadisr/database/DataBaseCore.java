/*
 * Stores a chat app's local data in one SQLite database through SQLiteOpenHelper: contacts, the
 * user's own number and profile picture, settings, content version strings, notifications, four
 * conversation list tables, and one message table per conversation. Message rows point at separate
 * user, file, map and complaint rows through generated ids. onCreate builds the fixed tables;
 * per-conversation tables come later from createMessageTableForContact under whatever name the
 * caller passes, and the list readers look them up by a one-letter prefix plus the phone number.
 * Values mostly go through ContentValues or bound arguments, while table names are spliced into
 * the SQL text. Nearly every method catches its own exceptions, logs them and returns a default
 * (false, null, an empty string, zero or an empty list), so callers see failures only through
 * those values.
 */
package com.zenralio.follow.gadisr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.common.UniqueID;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.ComplaintModel;
import com.zenralio.follow.gadisr.model.FileModel;
import com.zenralio.follow.gadisr.model.MapModel;
import com.zenralio.follow.gadisr.model.PendingModel;
import com.zenralio.follow.gadisr.model.StatusModel;
import com.zenralio.follow.gadisr.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DataBaseCore extends SQLiteOpenHelper {

    String TAG = "Sample-DataBaseCore";

    /**
     * chatModel is reassigned and returned by each message reader, so the object a caller holds is
     * the same one this field points at until the next read replaces it.
     */
    public ChatModel chatModel;
    public StatusModel statusModel;
    /**
     * Scratch state for readAllMessagesFromTable: the query text and both cursors are reassigned
     * there on every call, and totalCount is recomputed, so none of them carries meaning between
     * calls.
     */
    String querySch = null;
    Cursor cursorSch = null;
    Cursor getCountOfAllMsg = null;
    int totalCount = 0;

    /**
     * Passes straight to SQLiteOpenHelper. The database file is not opened until the first
     * getReadableDatabase or getWritableDatabase call, and at that point onCreate or onUpgrade
     * runs as the stored version requires.
     */
    public DataBaseCore(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Same as the four-argument constructor, plus a DatabaseErrorHandler that SQLiteOpenHelper
     * calls when it finds the database file corrupt.
     */
    public DataBaseCore(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version,
                        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    //    TABLE NAMES
    public final String TABLE_CONTACTS = "contacts";
    public final String TABLE_ADMIN_CONTACTS= "admin_contacts";

    /**
     * These names are used both in the CREATE statements and in the queries. Renaming one without
     * migrating data makes the code read a new, empty table on devices that already have the old
     * one, because onCreate only creates tables that do not exist yet.
     */
    final String TABLE_CHAT_ADMIN = "AdminQuickChat";
    final String TABLE_COMPLAINT_QUICK = "complaintQuickChat";
    final String TABLE_CHAT_NEAR = "NearChat";
    final String TABLE_MY_PHNUMBER = "myphnumber";
    final String TABLE_MY_PROFILE = "myprofile";
    final String TABLE_ADMIN_VERSION = "ADMIN_VERSION";
    final String TABLE_ABOUT_VERSION = "ABOUT_VERSION";
    final String TABLE_NEWS_NORMAL_VERSION = "NORMAL_NEWS";
    final String TABLE_NEWS_VIDEO_VERSION = "VIDEO_NEWS";
    final String TABLE_SETTINGS = "settings";
    final String TABLE_CHAT_QUICK = "QuickChat";
    final String TABLE_PENDING_MSGS = "pending_msgs";
    final String TABLE_MODEL_USER = "userModelTable";
    final String TABLE_MODEL_FILE = "fileModelTable";
    final String TABLE_MODEL_MAP = "mapModelTable";
    final String TABLE_MODEL_COMPLAINT = "complaintModelTable";

    //    COLUMN NAMES
    final String PHONE_NUMBER = "phone_number";
    /**
     * Several CREATE statements in onCreate spell these column names as literals instead of using
     * the constants, so a rename must change both places to keep reads and writes aligned.
     */
    final String PHONE_P = "password";
    final String PROFILE_PIC_SHA1 = "DP_SHA1";
    final String QUICK_CHAT_ENTRY = "quick_chat_entry";
    final String LAST_SEEN = "last_seen";
    final String CONTACT_ISIN_MUTE = "contact_isin_mute";
    final String CONTACT_ID = "contacts_id";

    /**
     * uerID is the key column shared by the four conversation list tables. The spelling is part of
     * the stored schema and must stay as is for existing databases.
     */
    final String USER_ID = "uerID";
    final String USER_STATUS = "Status";
    final String IMAGE = "image";
    final String TYPE = "type";
    final String VALUE = "value";

    /**
     * USER_SENDER_ID and SENDER_ID, USER_NAME and NAME, USER_PROFILE_PIC and PROFILE_PIC hold the
     * same strings. The user model table and the contacts table both have name and photo_profile
     * columns, so either constant addresses either table.
     */
    final String USER_SENDER_ID = "sender_id";
    final String USER_NAME = "name";
    final String USER_EMAIL = "email";
    final String USER_PROFILE_PIC = "photo_profile";
    final String USER_FIREBASE_TOKEN = "firebaseToken";


    final String ID = "id";
    final String SENDER_ID = "sender_id";
    final String NAME = "name";
    final String PROFILE_PIC = "photo_profile";

    /**
     * Columns of each per-conversation message table, in the order createMessageTableForContact
     * declares them: chatid 0, message 1, timeStamp 2, chatStatus 3, date 4, unreadMessage 5, then
     * the four reference ids at 6 to 9. The readers fetch by these positions, not by name, so the
     * declaration order must not change.
     */
    final String CHAT_ID = "chatid";
    final String CHAT_MESSAGE = "message";
    final String TIME_STAMP = "timeStamp";
    final String IS_READ = "unreadMessage";
    final String CHAT_DATE = "date";

    /**
     * Each reference column holds the generated id of a row in the user, file, map or complaint
     * table, or an empty string when the message has none of that kind.
     */
    final String USER_MODEL_ID = "user_model";
    final String FILE_MODEL_ID = "file_model";
    final String MAP_MODEL_ID = "map_madel";
    final String COMPLAINT_MODEL_ID = "complaint_madel";

    /**
     * File model positions are id 0, type 1, blurImage 2, imagepath 3, burl_file 4, aurl_file 5,
     * name_file 6, size_file 7, fileStatus 8, fileSha1 9. getFileDetails and getFileStatus read by
     * these positions.
     */
    final String FILE_TYPE = "type";
    final String FILE_BLUR = "blurImage";
    final String FILE_PATH = "imagepath";
    final String FILE_PATH_BURL = "burl_file";
    final String FILE_PATH_AURL = "aurl_file";
    final String FILE_NAME = "name_file";
    final String FILE_SIZE = "size_file";
    final String FILE_STATUS = "fileStatus";
    final String FILE_SHA1 = "fileSha1";

    final String CHAT_STATUS = "chatStatus";

    /**
     * Map rows hold latitude and longitude as TEXT at positions 1 and 2 after the id; complaint
     * rows hold cname, village, mandal, heading and details at positions 1 to 5.
     */
    final String MAP_LAT = "latitude";
    final String MAP_LONG = "longitude";

    final String CNAME = "cname";
    final String VILLAGE = "village";
    final String MANDAL = "mandal";
    final String HEADING = "heading";
    final String DETAILS = "details";

    /**
     * Columns of the four conversation list tables, at positions uerID 0, contactName 1,
     * contactNum 2, count 3, timestamp 4, quickchatdate 5. The list readers depend on this order.
     */
    final String CONTACT_NAME = "contactName";
    final String CONTACT_NUMBER = "contactNum";
    final String COLUMN_COUNT = "count";
    final String COLUMN_TIME_STAMP = "timestamp";
    final String COLUMN_DATE_QUICK = "quickchatdate";

    /**
     * Pending rows store the message table name in this column, then the chat id and a status, at
     * positions 0, 1 and 2.
     */
    final String PENDING_NUMBER = "pending_number";

    /**
     * Column names of the four single-row version tables. Each table keeps its value at position 1
     * under a fixed row id used by its add and update pair.
     */
    public final String KEY_ADMIN_VERSION = "admin_ver";
    public final String KEY_ABOUT_VERSION = "about_ver";
    public final String KEY_NORMAL_NEWS = "normal_news_ver";
    public final String KEY_VIDEO_NEWS = "video_news_ver";

    /* NEAR QUICK MSGS*/
    final String NEAR_CHAT_PROFILE = "nearChatProfile";
    /**
     * Notification rows store a number, a message text and a type, at positions 0, 1 and 2.
     * getNotifications filters on the type and clearNotification deletes by the number.
     */
    final String NOTIFICATIONS_TABLE = "notifications";
    final String NOTIFICATION_NUM = "notification_number";
    final String NOTIFICATION_MSG = "notification_msg";
    final String NOTIFICATION_TYPE = "notification_type";

    /**
     * SQLiteOpenHelper calls this once when the database file is first created, and onUpgrade
     * calls it again. Every statement uses CREATE TABLE IF NOT EXISTS, so a repeat call only adds
     * missing tables and leaves existing tables and their columns unchanged. All statements share
     * one try block: if one fails, the ones after it are skipped and the failure is only logged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // phone_number is UNIQUE, so addContact fails for a number that is already stored.
            // Readers depend on these positions: name 1, phone_number 2, Status 3, photo_profile
            // 4, quick_chat_entry 6, contacts_id 9.
            String createContactTable = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS + "(id INTEGER PRIMARY KEY,name TEXT,phone_number TEXT UNIQUE, Status TEXT,photo_profile BLOB,DP_SHA1 TEXT,quick_chat_entry INTEGER,last_seen TEXT,contact_isin_mute NUMERIC,contacts_id TEXT)";
            db.execSQL(createContactTable);

            String createAdminTable = "CREATE TABLE IF NOT EXISTS " + TABLE_ADMIN_CONTACTS + "(id INTEGER PRIMARY KEY,name TEXT,phone_number TEXT UNIQUE)";
            db.execSQL(createAdminTable);

            // Each version table has an integer id key and one TEXT value. The add methods always
            // use the same id for a table, so the table holds a single row that is overwritten in
            // place.
            String createMyAdminVersion = "CREATE TABLE IF NOT EXISTS " + TABLE_ADMIN_VERSION + "(id INTEGER PRIMARY KEY,admin_ver TEXT)";
            db.execSQL(createMyAdminVersion);

            String createMyAboutVersion = "CREATE TABLE IF NOT EXISTS " + TABLE_ABOUT_VERSION + "(id INTEGER PRIMARY KEY,about_ver TEXT)";
            db.execSQL(createMyAboutVersion);

            String createNormalNewsVersion = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWS_NORMAL_VERSION + "(id INTEGER PRIMARY KEY,normal_news_ver TEXT)";
            db.execSQL(createNormalNewsVersion);

            String createVideoNewsVersion = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWS_VIDEO_VERSION + "(id INTEGER PRIMARY KEY,video_news_ver TEXT)";
            db.execSQL(createVideoNewsVersion);

            // Holds the user's own number and password at positions 1 and 2 in the row with id
            // 1000, written by addMyPhNumber.
            String createMyPhTable = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_PHNUMBER + "(id INTEGER PRIMARY KEY,phone_number TEXT,password TEXT)";
            db.execSQL(createMyPhTable);

            // The settings table has no key or unique constraint, so inserting the same id twice
            // stores two rows. getSettingValueFromTable then returns whichever matching row the
            // query yields first.
            String createSettingTable = "CREATE TABLE IF NOT EXISTS " + TABLE_SETTINGS + "(id TEXT, type TEXT, value TEXT)";
            db.execSQL(createSettingTable);

            // uerID is the primary key and contactNum is UNIQUE, so a number appears at most once
            // here. timestamp is declared DATE, which gives it numeric affinity in SQLite, so the
            // long values written by updateTime sort numerically in the list query.
            String createMyQuickChatTable = " CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_QUICK + "(" + USER_ID + " TEXT PRIMARY KEY," + CONTACT_NAME + " TEXT," + CONTACT_NUMBER + " TEXT UNIQUE," + COLUMN_COUNT + " NUMERIC, " + COLUMN_TIME_STAMP + " DATE," + COLUMN_DATE_QUICK + " TEXT)";
            db.execSQL(createMyQuickChatTable);

            // Same layout and constraints as the quick chat table, used for the near chat list.
            String createNearChatTable = " CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_NEAR + "(" + USER_ID + " TEXT PRIMARY KEY," + CONTACT_NAME + " TEXT," + CONTACT_NUMBER + " TEXT UNIQUE," + COLUMN_COUNT + " NUMERIC, " + COLUMN_TIME_STAMP + " DATE," + COLUMN_DATE_QUICK + " TEXT)";
            db.execSQL(createNearChatTable);

            // Single row keyed by id 1000, holding the bytes of the user's own profile image.
            String createProfilePicManager = " CREATE TABLE IF NOT EXISTS " + TABLE_MY_PROFILE + "(id INTEGER PRIMARY KEY," + IMAGE + " BLOB)";
            db.execSQL(createProfilePicManager);

            // Same layout and constraints as the quick chat table, used for the admin list.
            String createQuickAdminTable = " CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_ADMIN + "(" + USER_ID + " TEXT PRIMARY KEY," + CONTACT_NAME + " TEXT," + CONTACT_NUMBER + " TEXT UNIQUE," + COLUMN_COUNT + " NUMERIC, " + COLUMN_TIME_STAMP + " DATE," + COLUMN_DATE_QUICK + " TEXT)";
            db.execSQL(createQuickAdminTable);

            // Unlike the other three list tables, contactNum is not UNIQUE here. One number can
            // therefore own several complaint entries, told apart by uerID.
            String createQuickComplaintTable = " CREATE TABLE IF NOT EXISTS " + TABLE_COMPLAINT_QUICK + "(" + USER_ID + " TEXT PRIMARY KEY," + CONTACT_NAME + " TEXT," + CONTACT_NUMBER + " TEXT," + COLUMN_COUNT + " NUMERIC, " + COLUMN_TIME_STAMP + " DATE," + COLUMN_DATE_QUICK + " TEXT)";
            db.execSQL(createQuickComplaintTable);

            // chatid is the primary key, so a message can be queued as pending only once. A second
            // insert with the same id is rejected.
            String createPendingMsgTable = " CREATE TABLE IF NOT EXISTS " + TABLE_PENDING_MSGS + "(" + PENDING_NUMBER + " TEXT," + CHAT_ID + " TEXT PRIMARY KEY," + FILE_STATUS + " NUMERIC)";
            db.execSQL(createPendingMsgTable);

            // sender_id and email are both UNIQUE. addUserIntoUserTable looks rows up by email and
            // keeps the id column stable across updates, because message tables store that id.
            String createUserModelTable = "CREATE TABLE IF NOT EXISTS " + TABLE_MODEL_USER + "(id TEXT PRIMARY KEY,sender_id TEXT UNIQUE,name TEXT,email TEXT UNIQUE,photo_profile TEXT,firebaseToken TEXT)";
            db.execSQL(createUserModelTable);

            // id is a text key generated when a message carrying a file is saved. blurImage holds
            // raw bytes; the other file fields are text apart from the numeric fileStatus.
            String createFileModelTable = "CREATE TABLE IF NOT EXISTS " + TABLE_MODEL_FILE + "(id TEXT PRIMARY KEY,type TEXT,blurImage BLOB,imagepath TEXT,burl_file TEXT,aurl_file TEXT,name_file TEXT,size_file TEXT,fileStatus NUMERIC,fileSha1 TEXT)";
            db.execSQL(createFileModelTable);

            String createMapModelTable = "CREATE TABLE IF NOT EXISTS " + TABLE_MODEL_MAP + "(id TEXT PRIMARY KEY,latitude TEXT,longitude TEXT)";
            db.execSQL(createMapModelTable);

            String createComplaintFormModelTable = "CREATE TABLE IF NOT EXISTS " + TABLE_MODEL_COMPLAINT + "(id TEXT PRIMARY KEY,cname TEXT,village TEXT,mandal TEXT,heading TEXT,details TEXT)";
            db.execSQL(createComplaintFormModelTable);

            // The notifications table has no key, so identical notifications can be stored more
            // than once.
            String createNotificationTable = "CREATE TABLE IF NOT EXISTS " + NOTIFICATIONS_TABLE + "(notification_number TEXT,notification_msg TEXT,notification_type TEXT)";
            db.execSQL(createNotificationTable);
        }
        catch(Exception e){
            Log.d(TAG, "onCreate: Exception::SAMMMMMMMMMMMMM"+e.getMessage());
        }
    }

    /**
     * Runs when the version passed to the constructor is higher than the stored one. Only the step
     * to version 2 seeds a notificationSwitch setting with the value "false". onCreate then runs
     * again and adds any tables the older schema lacked, without touching existing ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        try {

            if (newVersion == 2) {
                addValuesToSettingsTable("2ac21c3b-dacb-4b55-b7b9-07a2c248dc25", "notificationSwitch", "false");
            }

            onCreate(db);
        } catch (Exception e) {
            Log.d(TAG, "onUpgrade: Exception:" + e.getMessage());
        }
    }

    /**
     * Creates the message table for one conversation under the given name. The name is spliced
     * into the SQL unquoted, so it must be a valid bare identifier: a name that starts with a
     * digit does not parse, and the caught exception makes the method return false. IF NOT EXISTS
     * lets repeated calls for the same name succeed without changing the table.
     */
    public boolean createMessageTableForContact(String phoneNumber){
        boolean isTableCreateSuccess = true;
        try {

            // The FOREIGN KEY clauses are only checked when foreign key enforcement is switched on
            // for the connection, and nothing in this class switches it on. The write path stores
            // an empty string for a missing user, file, map or complaint, so turning enforcement
            // on would make those inserts fail.
            String createTable = " CREATE TABLE IF NOT EXISTS " + phoneNumber + "(" + CHAT_ID + " TEXT PRIMARY KEY," + CHAT_MESSAGE + " TEXT," + TIME_STAMP + " TEXT," + CHAT_STATUS + " TEXT," + CHAT_DATE + " DATE," + IS_READ + " BOOLEAN," + USER_MODEL_ID + " TEXT," + FILE_MODEL_ID + " TEXT," + MAP_MODEL_ID + " TEXT," + COMPLAINT_MODEL_ID + " TEXT," + "FOREIGN KEY(" + USER_MODEL_ID + ") REFERENCES " + TABLE_MODEL_USER + "(" + ID + ") ," + "FOREIGN KEY(" + FILE_MODEL_ID + ") REFERENCES " + TABLE_MODEL_FILE + "(" + ID + ") ," + "FOREIGN KEY(" + MAP_MODEL_ID + ") REFERENCES " + TABLE_MODEL_MAP + "(" + ID + ") ," + "FOREIGN KEY(" + COMPLAINT_MODEL_ID + ") REFERENCES " + TABLE_MODEL_COMPLAINT + "(" + ID + ") )";
            getWritableDatabase().execSQL(createTable);
            return isTableCreateSuccess;
        }catch(Exception e){
            Log.d(TAG,"getIsContactInMute: Exception:"+e.getMessage());
        }
        return false;
    }

    /**
     * Probes for a table by selecting everything from it. cur returns null when the query throws,
     * for example because the table does not exist; closing that null cursor then throws inside
     * this try, and the method returns false. When the query compiles, the cursor is closed at
     * once and true is returned.
     */
    public boolean isTableExist(String tablename){
        boolean isExist = true;
        try {
            Log.d(TAG, "isTableExist: tablename--"+tablename);
            Cursor cursor = cur(select(tablename));
            cursor.close();
            return isExist;
        }catch(Exception e){
            Log.d(TAG, "isTableExist: "+e.getMessage());
        }
        return false;
    }

    /**
     * Builds "select * from " plus the name with no quoting. A null name yields the text "select *
     * from null", which then fails when run.
     */
    public String select(String TABLE_NAME) {
        String SELECT_QUERY = null;
        try {
            Log.d(TAG, "select: tableName--"+TABLE_NAME);
            SELECT_QUERY = "select * from " + TABLE_NAME;
        }
        catch(Exception e){
            Log.d(TAG,"select: Exception:"+e.getMessage());
        }
        return SELECT_QUERY;
    }

    /**
     * Runs a raw query on the readable database and returns the cursor, or null if the query
     * throws (for example for a missing table). The caller owns the returned cursor and must close
     * it.
     */
    public Cursor cur(String SELECT_QUERY) {
        Cursor c = null;
        try {
            c = getReadableDatabase().rawQuery(SELECT_QUERY, null);
        }
        catch(Exception e){
            Log.d(TAG,"cur: Exception:"+e.getMessage());
        }
        return c;
    }

    /**
     * Inserts one contacts row with mute set to 0. phone_number is UNIQUE, so inserting a stored
     * number throws inside insertOrThrow, is logged, and returns false without changing the
     * existing row; the update methods below change existing contacts. id is not written, so
     * SQLite assigns it as the integer primary key, and quick_chat_entry and last_seen stay NULL.
     */
    public Boolean addContact(Contact c, byte[] profileByte, String sha1,String status) {
        Boolean addContact = true;
        ContentValues cv = new ContentValues();
        cv.put(NAME, c.getName());
        cv.put(PHONE_NUMBER, c.getPhoneNumber());
        cv.put(PROFILE_PIC, profileByte);
        cv.put(PROFILE_PIC_SHA1, sha1);
        cv.put(USER_STATUS, status);
        cv.put(CONTACT_ISIN_MUTE, 0);
        cv.put(CONTACT_ID,c.getID());
        try {
            getWritableDatabase().insertOrThrow(TABLE_CONTACTS, null, cv);
        } catch (Exception e) {
            Log.d(TAG, "addContact: B -" + e.getMessage());
            addContact = false;
            Log.d(TAG, "doInBackground: " + e);
        }
        return addContact;
    }

    /**
     * Reads all contacts sorted by name, ignoring case, and maps columns by position: contacts_id
     * 9, name 1, phone_number 2, Status 3, quick_chat_entry 6 into app_user, and photo_profile 4
     * decoded as a bitmap. Returns an empty list when the table is empty and null when an
     * exception escapes the row loop.
     */
    public List<Contact> getAllContacts() {
        List<Contact> contacts = null;
        try {
            contacts = new ArrayList<>();
            SQLiteDatabase contactDb = this.getReadableDatabase();
            Cursor cursor = contactDb.rawQuery("SELECT  * FROM " + TABLE_CONTACTS + " ORDER BY "+NAME+" COLLATE NOCASE ASC", null);
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Contact contact = new Contact();
                    contact.setID(cursor.getString(9));
                    contact.setName(cursor.getString(1));
                    contact.setPhoneNumber(cursor.getString(2));
                    contact.setUser_status(cursor.getString(3));
                    // quick_chat_entry is not written by addContact, so rows inserted there carry
                    // NULL in this column.
                    contact.setApp_user(cursor.getInt(6));
                    try {
                        if (cursor.getBlob(4) != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 2 decodes at half the width and half the height, a
                            // quarter of the pixels; for example a 400x400 image becomes a 200x200
                            // bitmap.
                            options.inSampleSize = 2;
                            Bitmap profileImage = BitmapFactory.decodeByteArray(
                                    cursor.getBlob(4), 0, cursor.getBlob(4).length, options);
                            contact.setProfile_pic(profileImage);
                        }
                    } catch (OutOfMemoryError outOfMemoryError) {
                        outOfMemoryError.getMessage();
                    }
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, "getAllContacts: Exception:" + e.getMessage());
            contacts = null;
        }
        return contacts;
    }

    /**
     * Stores the user's number and password in the single row with id 1000. The first call inserts
     * it; after that the insert violates the primary key and the catch falls through to
     * updateMyPhNumber, whose result becomes the return value. Example: the first call inserts
     * (1000, n, p) and returns true; a later call with n2 fails the insert and updates the same
     * row to n2.
     */
    public Boolean addMyPhNumber(String phNumber,String password) {
        Boolean addContact = true;
        ContentValues cv = new ContentValues();
        cv.put(ID, 1000);
        cv.put(PHONE_NUMBER, phNumber);
        cv.put(PHONE_P, password);
        try {
            getWritableDatabase().insertOrThrow(TABLE_MY_PHNUMBER, null, cv);
            Log.d(TAG, "addMyPhNumber: myPassword--1 ");
        } catch (Exception e) {
            Log.d(TAG, "addMyPhNumber: "+e.getMessage());
            Log.d(TAG, "addMyPhNumber: myPassword--2 ");
            addContact = updateMyPhNumber(phNumber,password);
        }
        return addContact;
    }

    /**
     * Overwrites number and password on row 1000. The where clause compares the integer id with
     * the text '1000', and the column's integer affinity converts the text so it matches. Returns
     * true even when no row exists, because update reports zero changed rows instead of throwing.
     */
    public Boolean updateMyPhNumber(String number,String password) {
        Boolean addContact = true;
        ContentValues cv = new ContentValues();
        cv.put(PHONE_NUMBER, number);
        cv.put(PHONE_P, password);
        try {
            getWritableDatabase().update(TABLE_MY_PHNUMBER, cv, ID + " = '" + 1000 + "'", null);
            Log.d(TAG, "addMyPhNumber: myPassword--3 ");
        } catch (Exception e) {
            Log.d(TAG, "updateMyPhNumber: "+e.getMessage());
            addContact = false;
            Log.d(TAG, "addMyPhNumber: myPassword--4 ");
        }
        return addContact;
    }

    /**
     * Clears every row of the my-number table. getMyPhNUmber and getMyPassword then return an
     * empty string until addMyPhNumber runs again.
     */
    public boolean deleteMyContact() {
        boolean isDeleted = true;
        try {
            getWritableDatabase().delete(TABLE_MY_PHNUMBER, null, null);
        } catch (Exception e) {
            isDeleted = false;
            Log.d(TAG, "deleteMyContact: Exception:" + e.getMessage());
        }
        return isDeleted;
    }

    /**
     * Returns the phone number at column 1 of the first row. An empty string comes back when the
     * table is empty or the query fails, so callers test for emptiness rather than null.
     */
    public String getMyPhNUmber(){
        String number = "";
        try {
            Cursor cur = getReadableDatabase().rawQuery("select * from "+TABLE_MY_PHNUMBER, null);
            if (cur!=null&&cur.getCount() > 0) {
                cur.moveToFirst();
                number = cur.getString(1);
                cur.close();
            }
        }catch(Exception e){
            Log.d(TAG, "getMyPhNUmber: Exception:"+e.getMessage());
        }
        return number;
    }

    /**
     * Same lookup as getMyPhNUmber, reading the password at column 2. Returns an empty string when
     * no row exists or the query fails.
     */
    public String getMyPassword(){
        String password = "";
        try {
            Cursor cur = getReadableDatabase().rawQuery("select * from "+TABLE_MY_PHNUMBER, null);
            if (cur!=null&&cur.getCount() > 0) {
                cur.moveToFirst();
                password = cur.getString(2);
                cur.close();
            }
        }catch(Exception e){
            Log.d(TAG, "getMyPassword: Exception:"+e.getMessage());
        }
        return password;
    }

    /**
     * Query text for getStatusFromContactsTable, rebuilt on every call.
     */
    String sha1Query = null;
    /**
     * Returns the Status column of the contact with the given number. Returns null when there is
     * no such contact or the query throws; that exception is discarded without logging.
     */
    public String getStatusFromContactsTable(String phoneNumber){
        try {
            sha1Query = "select " + USER_STATUS + " from " + TABLE_CONTACTS + " where " + PHONE_NUMBER + " = ?";
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sha1Query, new String[]{phoneNumber});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        }catch(Exception e){
            e.getMessage();
        }
        return null;
    }

    /* MODULE NAME :- UPDATE SHA1, Status and PROFILE PIC TO CONTACTS TABLE*/
    public void updateProfilePicAndStatus(String phNumber, byte[] byteImage,
                                          String sha1,String status) {
        // Replaces picture bytes, their SHA1 and the status on the contact matched by phone
        // number. A number with no contact row updates nothing, and nothing reports that.
        try {
            ContentValues cv = new ContentValues();
            cv.put(PROFILE_PIC, byteImage);
            cv.put(PROFILE_PIC_SHA1, sha1);
            cv.put(USER_STATUS, status);
            getWritableDatabase().update(TABLE_CONTACTS, cv, PHONE_NUMBER + " = ?", new String[]{phNumber});
        } catch (Exception e) {
            Log.d(TAG, "updateProfilePicAndStatus: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE SHA1 and PROFILE PIC TO CONTACTS TABLE*/
    public void updateProfilePic(String phNumber, byte[] byteImage,
                                          String sha1) {
        // Like updateProfilePicAndStatus, but leaves the Status column untouched.
        try {
            ContentValues cv = new ContentValues();
            cv.put(PROFILE_PIC, byteImage);
            cv.put(PROFILE_PIC_SHA1, sha1);
            getWritableDatabase().update(TABLE_CONTACTS, cv, PHONE_NUMBER + " = ?", new String[]{phNumber});
        } catch (Exception e) {
            Log.d(TAG, "updateProfilePic: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE Status TO CONTACTS TABLE*/
    public void updateProfileStatus(String phNumber,String status) {
        // Changes only Status; the profile picture and its SHA1 stay as they were.
        try {
            ContentValues cv = new ContentValues();
            cv.put(USER_STATUS, status);
            getWritableDatabase().update(TABLE_CONTACTS, cv, PHONE_NUMBER + " = ?", new String[]{phNumber});
        } catch (Exception e) {
            Log.d(TAG, "updateProfileStatus: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- ADD MESSAGE IN TO PENDING TABLE OF THE APPLICATION*/
    public void addMessageInToPendingTable(PendingModel pendingModel) {
        // Queues a message for later handling by storing its table name, chat id and status.
        // chatid is the primary key, so queuing a chat id that is already present throws and is
        // logged, and the existing row keeps its values.
        try {
            ContentValues cv = new ContentValues();
            cv.put(PENDING_NUMBER, pendingModel.getTableName());
            cv.put(CHAT_ID, pendingModel.getChatId());
            cv.put(FILE_STATUS, pendingModel.getStatus());
            getWritableDatabase().insertOrThrow(TABLE_PENDING_MSGS, null, cv);
            Log.d(TAG, "addMessageInToPendingTable: pendingModel.getStatus()::"+pendingModel.getStatus());
        } catch (Exception e) {
            Log.d(TAG, "addMessageInToPendingTable:2 " + e.getMessage());
        }
    }

    /* MODULE NAME :- GET FIREBASE TOKEN FROM USERMODEL TABLE*/
    public String getFirebaseTokenFromUserTable(String email) {
        // Looks up the user row by email and returns its firebaseToken at column 5. Returns null
        // when no row matches or the query throws.
        String firebaseToken = null;
        try {

            String checkQuery = "select * from " + TABLE_MODEL_USER + " where " + USER_EMAIL + " = ?";
            Cursor checkCursor = getReadableDatabase().rawQuery(checkQuery, new String[]{email});
            if (checkCursor.moveToFirst()) {
                firebaseToken = checkCursor.getString(5);
            }
        } catch (Exception e) {
            Log.d(TAG, "checkWhetherNumberInContactTableOrNot: Exception:" + e.getMessage());
        }
        return firebaseToken;
    }


    /* MODULE NAME :- GET USER DETAILS FROM USERMODEL TABLE*/
    public UserModel userModel;
    /**
     * Always returns a non-null UserModel; when no row matches the email, its fields keep what
     * UserModel's constructor set. The id column 0 is not copied, and setUid receives sender_id
     * from column 1.
     */
    public UserModel getUserModelFromUserTable(String email) {
        userModel = new UserModel();
        try {

            String checkQuery = "select * from " + TABLE_MODEL_USER + " where " + USER_EMAIL + " = ?";
            Cursor checkCursor = getReadableDatabase().rawQuery(checkQuery, new String[]{email});
            if (checkCursor.moveToFirst()) {
                userModel.setUid(checkCursor.getString(1));
                userModel.setName(checkCursor.getString(2));
                userModel.setEmail(checkCursor.getString(3));
                userModel.setPhoto_profile(checkCursor.getString(4));
                userModel.setFirebaseToken(checkCursor.getString(5));
            }
        } catch (Exception e) {
            Log.d(TAG, "checkWhetherNumberInContactTableOrNot: Exception:" + e.getMessage());
        }
                return userModel;
    }

    /**
     * Returns the stored row id at column 0 for the email, or an empty string when none matches or
     * the query throws. addUserIntoUserTable uses the empty string to choose between insert and
     * update.
     */
    private String checkWhetherEmailInUserModelTableOrNot(String email) {
        String refID = "";
        try {

            String checkQuery = "select * from " + TABLE_MODEL_USER + " where " + USER_EMAIL + " = ?";
            Cursor checkCursor = getReadableDatabase().rawQuery(checkQuery, new String[]{email});
            if (checkCursor.moveToFirst()) {
                refID = checkCursor.getString(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "checkWhetherNumberInContactTableOrNot: Exception:" + e.getMessage());
        }
        return refID;
    }

    /* MODULE NAME :- ADD USER IN TO USERMODEL TABLE*/
    public String addUserIntoUserTable(UserModel userModel) {
        String refId =checkWhetherEmailInUserModelTableOrNot(userModel.getEmail());
        Log.d(TAG, "addUserIntoUserTable: refId =="+refId);
        if(refId.length() > 0){
            try {
                Log.d(TAG, "addUserIntoUserTable: ");
                ContentValues cv = new ContentValues();
                cv.put(ID, refId);
                cv.put(SENDER_ID, userModel.getUid());
                cv.put(NAME, userModel.getName());
                cv.put(USER_EMAIL, userModel.getEmail());
                cv.put(PROFILE_PIC, userModel.getPhoto_profile());
                cv.put(USER_FIREBASE_TOKEN, userModel.getFirebaseToken());
                // The id column is written back with its own value, so the key that message tables
                // point at does not change on update.
                getWritableDatabase().update(TABLE_MODEL_USER, cv, ID + " = ?", new String[]{refId});
                Log.d(TAG, "addUserIntoUserTable: UpdateRequest 1  :: userModel.getEmail()"+userModel.getEmail());
            } catch (Exception e) {
                Log.d(TAG, "addMessageIntoChatTable: Exception ::" + e.getMessage());
            }
        } else {
            try {
                refId = UniqueID.demo();
                ContentValues cv = new ContentValues();
                cv.put(ID, refId);
                cv.put(SENDER_ID, userModel.getUid());
                cv.put(NAME, userModel.getName());
                cv.put(USER_EMAIL, userModel.getEmail());
                cv.put(PROFILE_PIC, userModel.getPhoto_profile());
                cv.put(USER_FIREBASE_TOKEN, userModel.getFirebaseToken());
                Log.d(TAG, "addMessageIntoChatTable: refId::" + refId);
                // sender_id is UNIQUE as well, so a new email whose sender id is already stored
                // makes this insert throw. The generated id is still returned after the log line.
                getWritableDatabase().insertOrThrow(TABLE_MODEL_USER, null, cv);
                Log.d(TAG, "addUserIntoUserTable: New Request 2 :: userModel.getEmail()"+userModel.getEmail());
            } catch (Exception e) {
                Log.d(TAG, "addMessageIntoChatTable: Exception ::" + e.getMessage());
            }
        }
        return refId;
    }

    /* MODULE NAME :- ADD MESSAGE IN TO MESSAGE MODEL TABLE OF THE CONTACT*/
    public Boolean addMessageIntoChatTable(ChatModel model, String tableName,Boolean isRead) {
        Boolean add = true;
        String refId;
        try {
            Log.d(TAG, "addMessageIntoChatTable: "+model.getUserModel().getUid());
            ContentValues cv = new ContentValues();
            cv.put(CHAT_ID,model.getId());
            cv.put(CHAT_MESSAGE,model.getMessage());
            cv.put(TIME_STAMP,model.getTimeStamp());
            cv.put(CHAT_STATUS,model.getStatus());
            cv.put(CHAT_DATE,model.getChatDate());

            // The Boolean is stored in the BOOLEAN column as 1 or 0. setMessagesAllRead and
            // getUnreadMessageCount treat 0 as unread.
            cv.put(IS_READ,isRead);

            if(model.getUserModel() != null) {
                cv.put(USER_MODEL_ID,addUserIntoUserTable(model.getUserModel()));
            } else {
                // An empty string, not NULL, marks a missing reference. The readers call isEmpty
                // on these columns, so they must never hold NULL.
                cv.put(USER_MODEL_ID,"");
            }

            if(model.getFileModel() != null) {
                Log.d(TAG, "addMessageIntoChatTable A: ");
                // Each attachment gets its own new id, so the same file sent in two messages
                // produces two file rows.
                refId = UniqueID.demo();
                ContentValues cv1 = new ContentValues();
                cv1.put(ID,refId);
                cv1.put(TYPE,model.getFileModel().getType());
                Log.d(TAG, "addMessageIntoChatTable: filetype=== "+model.getFileModel().getType());
                cv1.put(FILE_BLUR,model.getFileModel().getBlurImage());
                Log.d(TAG, "addMessageIntoChatTable getBlurImage: "+model.getFileModel().getBlurImage());
                cv1.put(FILE_PATH,model.getFileModel().getFilePath());
                Log.d(TAG, "addMessageIntoChatTable getFilePath: "+model.getFileModel().getFilePath());
                cv1.put(FILE_PATH_BURL,model.getFileModel().getBlurUrl());
                cv1.put(FILE_PATH_AURL,model.getFileModel().getActualUrl());
                cv1.put(FILE_NAME,model.getFileModel().getFileName());
                cv1.put(FILE_SIZE,model.getFileModel().getFileSize());
                cv1.put(FILE_STATUS,model.getFileModel().getFileStatus());
                cv1.put(FILE_SHA1,model.getFileModel().getFileSha1());
                getWritableDatabase().insertOrThrow(TABLE_MODEL_FILE, null, cv1);
                cv.put(FILE_MODEL_ID,refId);
            } else {
                Log.d(TAG, "addMessageIntoChatTable B: ");
                cv.put(FILE_MODEL_ID,"");
            }

            if(model.getMapModel() != null) {
                refId = UniqueID.demo();
                ContentValues cv1 = new ContentValues();
                cv1.put(ID, refId);
                cv1.put(MAP_LAT, model.getMapModel().getLatitude());
                cv1.put(MAP_LONG, model.getMapModel().getLongitude());
                getWritableDatabase().insertOrThrow(TABLE_MODEL_MAP, null, cv1);
                cv.put(MAP_MODEL_ID,refId);
                Log.d(TAG, "addMessageIntoChatTable C: "+refId);
            } else {
                Log.d(TAG, "addMessageIntoChatTable D: ");
                cv.put(MAP_MODEL_ID,"");
            }

            if(model.getComplaintModel() != null) {
                Log.d(TAG, "addMessageIntoChatTable A: ");
                refId = UniqueID.demo();
                ContentValues cv1 = new ContentValues();
                cv1.put(ID,refId);
                Log.d(TAG, "addMessageIntoChatTable: ID:: "+refId);
                cv1.put(CNAME,model.getComplaintModel().getName());
                Log.d(TAG, "addMessageIntoChatTable: getName:: "+model.getComplaintModel().getName());
                cv1.put(VILLAGE,model.getComplaintModel().getVillage());
                Log.d(TAG, "addMessageIntoChatTable getVillage:: "+model.getComplaintModel().getVillage());
                cv1.put(MANDAL,model.getComplaintModel().getMandal());
                Log.d(TAG, "addMessageIntoChatTable getMandal:: "+model.getComplaintModel().getMandal());
                cv1.put(HEADING,model.getComplaintModel().getHeading());
                Log.d(TAG, "addMessageIntoChatTable getHeading:: "+model.getComplaintModel().getHeading());
                cv1.put(DETAILS,model.getComplaintModel().getDetails());
                Log.d(TAG, "addMessageIntoChatTable getDetails:: "+model.getComplaintModel().getDetails());
                getWritableDatabase().insertOrThrow(TABLE_MODEL_COMPLAINT, null, cv1);
                cv.put(COMPLAINT_MODEL_ID,refId);
            } else {
                Log.d(TAG, "addMessageIntoChatTable B: ");
                cv.put(COMPLAINT_MODEL_ID,"");
            }
            // The message row goes in last, after the rows it refers to, so its reference ids name
            // rows written earlier in this call or, for the user, an existing row.
            getWritableDatabase().insertOrThrow(tableName, null, cv);

        }catch(Exception e){
            Log.d(TAG, "addMessageIntoChatTable:Exception-- "+e.getMessage());
            add = false;
        }
        return add;
    }

    /**
     * Sets the local file path on the file row with the given id, the value found in a message's
     * file_model column. Returns true unless an exception occurs; an unknown id updates nothing
     * and still returns true.
     */
    public boolean updateFilePath(String filePath, String refId){
        boolean isUpdate = true;
        try{
            Log.d(TAG, "updateFilePath: filepath::"+filePath+"\nfileRefId::"+refId);
            ContentValues cv = new ContentValues();
            cv.put(FILE_PATH, filePath);
            getWritableDatabase().update(TABLE_MODEL_FILE, cv, ID + " = ?", new String[]{refId});

        }catch(Exception e){
            Log.d(TAG,"updateFilePath: Exception:"+e.getMessage());
            isUpdate = false;
        }
        return isUpdate;
    }

    /**
     * Shared result list for readAllMessagesFromTable and readAllComplaintsFromTable. Each call
     * assigns a new list, so a list returned earlier is not cleared by a later call.
     */
    public ArrayList<ChatModel> messageList1;
    /* MODULE NAME :- READ MESSAGE FROM CONTACTS MESSAGE MODEL TABLE*/
    public ArrayList<ChatModel> readAllMessagesFromTable(String tableName,int endCount) {
        messageList1 = new ArrayList<>();

        try{
            int pageNum = 20;
            int snapbackCount;
            Log.d(TAG, "readAllMessagesFromTable:1 "+endCount);


            // Both cursors select every row of the same table. Only getCountOfAllMsg's row count
            // feeds the page arithmetic below.
            querySch="SELECT * FROM "+tableName;
            cursorSch = cur(querySch);
            getCountOfAllMsg=cur(select(tableName));
            if(cursorSch !=null) {
                totalCount = getCountOfAllMsg.getCount() - cursorSch.getCount();
                Log.d(TAG, "readAllMessagesFromTable:3 "+totalCount);

            }else
            {
                totalCount = getCountOfAllMsg.getCount();
                Log.d(TAG, "readAllMessagesFromTable:5 "+totalCount);

            }
            Log.d(TAG, "readAllMessagesFromTable:2 "+getCountOfAllMsg.getCount());
            // A request that reaches past the oldest row is clipped: the page shrinks to the rows
            // left and starts at offset 0. Example with 50 rows and endCount 60: snapbackCount =
            // 50 - (60 - 20) = 10 and endCount becomes 50, giving LIMIT 10 OFFSET 0, the oldest 10
            // rows.
            if (endCount>getCountOfAllMsg.getCount()){
                totalCount=getCountOfAllMsg.getCount();
                snapbackCount=totalCount-(endCount-pageNum);
                endCount=totalCount;
                Log.d(TAG, "readAllMessagesFromTable:6 "+snapbackCount);

            }
            else{
                // Within range, the page size stays at the full 20 rows.
                snapbackCount=pageNum;
            }
            // SQL computes the offset as the table's row count minus endCount. Example with 50
            // rows: endCount 20 gives LIMIT 20 OFFSET 30, rows 31 to 50; endCount 40 gives OFFSET
            // 10, rows 11 to 30. There is no ORDER BY, so rows come back in SQLite's scan order
            // for the table.
            querySch = "SELECT * FROM "+tableName+" LIMIT "+snapbackCount+" "+"OFFSET (SELECT COUNT(*) FROM "+tableName+")"+"-"+endCount;
            Cursor cursor = cur(querySch);
            Log.d(TAG, "readAllMessagesFromTable:7 "+querySch);

            if(cursor.moveToFirst()){
                do{
                    chatModel = new ChatModel();
                    chatModel.setId(cursor.getString(0));
                    chatModel.setMessage(cursor.getString(1));
                    chatModel.setTimeStamp(cursor.getString(2));
                    chatModel.setStatus(cursor.getString(3));
                    chatModel.setChatDate(cursor.getString(4));
                    // Column 5 (unreadMessage) is skipped. Column 6 holds the user row id, which
                    // getUserDetailsFromUid resolves to a UserModel or null.
                    chatModel.setUserModel(getUserDetailsFromUid(cursor.getString(6)));

                    // Columns 7 to 9 hold reference ids. An empty string means the message has no
                    // attachment of that kind, and the model field stays unset.
                    if (!cursor.getString(7).isEmpty()){
                        String fileRefId = cursor.getString(7);
                        chatModel.setFileModel(getFileDetails(fileRefId));
                    }

                    if (!cursor.getString(8).isEmpty()){
                        String mapRefId = cursor.getString(8);
                        chatModel.setMapModel(getMapDetails(mapRefId));
                    }

                    if (!cursor.getString(9).isEmpty()){
                        String complaintRefId = cursor.getString(9);
                        chatModel.setComplaintModel(getComplaintDetails(complaintRefId));
                    }

                    messageList1.add(chatModel);
                    Log.d(TAG, "readAllMessagesFromTable: "+messageList1);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){
            Log.d(TAG, "readTheMessageFromTable: "+e);
        }
        return messageList1;
    }

    /**
     * Returns column 0 of the first row of the given table, which for a message table is a chat
     * id. Returns null when the table is empty, or missing: there cur returns null and getCount
     * throws into the catch.
     */
    public String getUserIDFromChatTable(String tableName) {
        String id =null;
        Cursor cursor = null;
        try {
            cursor = cur(select(tableName));
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getString(0);
            }
            cursor.close();
        }catch(Exception e){
            Log.d(TAG, "getUserIDFromChatTable: Exception:"+e);
        }
        return id;
    }


    /* MODULE NAME :- READ LAST MESSAGE FROM CONTACTS MESSAGE MODEL TABLE*/
    public ChatModel readLastMessageFromTable(String tableName) {
        chatModel = null;
        try {
            // 1. build the query
            String query = "SELECT  * FROM " + tableName;
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            // moveToLast takes the final row of the unordered select as the most recent message.
            if (cursor.moveToLast()) {
                chatModel = new ChatModel();
                chatModel.setId(cursor.getString(0));
                chatModel.setMessage(cursor.getString(1));
                chatModel.setTimeStamp(cursor.getString(2));
                chatModel.setStatus(cursor.getString(3));
                chatModel.setChatDate(cursor.getString(4));
                chatModel.setUserModel(getUserDetailsFromUid(cursor.getString(6)));

                if (!cursor.getString(7).isEmpty()){
                    String fileRefId = cursor.getString(7);
                    chatModel.setFileModel(getFileDetails(fileRefId));
                }

                if (!cursor.getString(8).isEmpty()){
                    String mapRefId = cursor.getString(8);
                    chatModel.setMapModel(getMapDetails(mapRefId));
                }

                if (!cursor.getString(9).isEmpty()){
                    String complaintRefId = cursor.getString(9);
                    chatModel.setComplaintModel(getComplaintDetails(complaintRefId));
                }

            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }

        return chatModel;
    }

    /**
     * Fetches one message by chat id and resolves its references. chatid is the primary key, so at
     * most one row matches; returns null when none does or an exception occurs.
     */
    public ChatModel readMessageFromTable(String tableName,String chatID) {
        chatModel = null;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + tableName+" WHERE " +CHAT_ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{chatID});
            if (cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                chatModel = new ChatModel();
                chatModel.setId(cursor.getString(0));
                chatModel.setMessage(cursor.getString(1));
                chatModel.setTimeStamp(cursor.getString(2));
                chatModel.setStatus(cursor.getString(3));
                chatModel.setChatDate(cursor.getString(4));
                chatModel.setUserModel(getUserDetailsFromUid(cursor.getString(6)));

                if (!cursor.getString(7).isEmpty()){
                    String fileRefId = cursor.getString(7);
                    chatModel.setFileModel(getFileDetails(fileRefId));
                }

                if (!cursor.getString(8).isEmpty()){
                    String mapRefId = cursor.getString(8);
                    chatModel.setMapModel(getMapDetails(mapRefId));
                }

                if (!cursor.getString(9).isEmpty()){
                    String complaintRefId = cursor.getString(9);
                    chatModel.setComplaintModel(getComplaintDetails(complaintRefId));
                }

                }
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }

        return chatModel;
    }

    /**
     * Resolves a user row by its id column, the value stored in a message's user_model column, and
     * returns a new UserModel. Returns null when the id is empty, unknown or the query throws; the
     * result is also left in the shared userModel field.
     */
    private UserModel getUserDetailsFromUid(String uid) {
        userModel = null;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + TABLE_MODEL_USER+" WHERE " +ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{uid}, null);
            if (cursor.moveToFirst()) {
                userModel = new UserModel();
                userModel.setUid(cursor.getString(1));
                userModel.setName(cursor.getString(2));
                userModel.setEmail(cursor.getString(3));
                userModel.setPhoto_profile(cursor.getString(4));
                userModel.setFirebaseToken(cursor.getString(5));
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }

        return userModel;
    }

    /**
     * Shared field set by getFileDetails and also reassigned by getFileStatus.
     */
    public FileModel fileModel;
    /**
     * Loads the file row with the given id into a new FileModel, reading columns 1 to 9 by
     * position; the id itself is not copied into the model. Returns null when no row matches or
     * the query throws.
     */
    public FileModel getFileDetails(String fileRefId){
        fileModel = null;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + TABLE_MODEL_FILE+" WHERE " +ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{fileRefId}, null);
            if (cursor.moveToFirst()) {
                fileModel = new FileModel();
                fileModel.setType(cursor.getString(1));
                fileModel.setBlurImage(cursor.getBlob(2));
                fileModel.setFilePath(cursor.getString(3));
                fileModel.setBlurUrl(cursor.getString(4));
                fileModel.setActualUrl(cursor.getString(5));
                fileModel.setFileName(cursor.getString(6));
                fileModel.setFileSize(cursor.getString(7));
                fileModel.setFileStatus(cursor.getInt(8));
                fileModel.setFileSha1(cursor.getString(9));
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }
        return fileModel;
    }

    /**
     * Shared field holding the last result of getComplaintDetails.
     */
    public ComplaintModel complaintModel;
    /**
     * Loads a complaint row by id into a new ComplaintModel from columns 1 to 5. Returns null when
     * not found or on failure.
     */
    public ComplaintModel getComplaintDetails(String complaintRefId){
        complaintModel = null;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + TABLE_MODEL_COMPLAINT+" WHERE " +ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{complaintRefId}, null);
            if (cursor.moveToFirst()) {
                complaintModel = new ComplaintModel();
                complaintModel.setName(cursor.getString(1));
                complaintModel.setVillage(cursor.getString(2));
                complaintModel.setMandal(cursor.getString(3));
                complaintModel.setHeading(cursor.getString(4));
                complaintModel.setDetails(cursor.getString(5));
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }
        return complaintModel;
    }

    /**
     * Returns the file row id that the message with the given chat id refers to. Returns null when
     * the message is missing or carries no file. The loop keeps the last non-empty value, but
     * chatid is the primary key, so at most one row is seen.
     */
    public String getFileRefUId(String tableName,String chatId) {
        String fileUID = null;
        try {
            // 1. build the query
            Log.d(TAG, "getFileRefUId: tableName::"+tableName+  "\n msgId::"+chatId);
            String query = "SELECT * FROM " + tableName+" WHERE " +CHAT_ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{chatId}, null);
            if(cursor.moveToFirst()) {
                do {
                    if (!cursor.getString(7).isEmpty()) {
                        fileUID = cursor.getString(7);
                        Log.d(TAG, "fileUId: "+fileUID);
                    }
                } while (cursor.moveToNext());
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "fileUId: " + e.getMessage());
        }
        return fileUID;
    }

    /**
     * Returns the fileStatus integer at column 8 of the file row with this id, or 0 when no row
     * matches or the query fails. A caller therefore cannot tell a missing row from a stored 0.
     */
    public int getFileStatus(String fileId){
        int status = 0;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + TABLE_MODEL_FILE+" WHERE " +ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{fileId}, null);
            if (cursor.moveToFirst()) {
                fileModel = new FileModel();
                status=cursor.getInt(8);
                Log.d(TAG, "getStatus: "+status);
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }
        return status;
    }

    /**
     * Sets the status of the file attached to a message; updateWhere1 resolves the message to its
     * file. Returns true once the statement runs, even when it changed no row.
     */
    public boolean updateIsDownload(String tableName,int status,String msgID) {
        boolean isUpdateSuccess = false;
        try {
            String UPDATE_QUERY = updateWhere1(tableName,status,msgID);

            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(UPDATE_QUERY);
            isUpdateSuccess = true;
        } catch (Exception e) {
            Log.d(TAG, "updateFileStatus: " + e.getMessage());
        }
        return isUpdateSuccess;
    }

    /**
     * Looks up the file id for the message, then builds an UPDATE with the status and id inlined
     * as quoted text. When no file id is found, fileRefID is null and the text reads id = 'null',
     * which matches no row. A quoted status such as '2' is stored as the number 2 because
     * fileStatus has numeric affinity.
     */
    public String updateWhere1(String tableName,int status,String msgID) {
        String UPDATE_WHERE = null;
        try {
            String fileRefID = getFileRefUId(tableName,msgID);
            Log.d(TAG, "updateWhere1: "+fileRefID);
            UPDATE_WHERE = "UPDATE " +
                    TABLE_MODEL_FILE + " SET " + FILE_STATUS + " = '" + status + "' where " +
                    ID + " = '" + fileRefID + "'";
        } catch (Exception e) {
            Log.d(TAG, "updateWhere1: Exception:" + e.getMessage());
        }
        return UPDATE_WHERE;
    }

    /**
     * Shared field holding the last result of getMapDetails.
     */
    public MapModel mapModel;
    /**
     * Loads latitude and longitude from columns 1 and 2 of a map row into a new MapModel. Returns
     * null when the id is not found or the query fails.
     */
    public MapModel getMapDetails(String mapRefId){
        mapModel = null;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + TABLE_MODEL_MAP+" WHERE " +ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{mapRefId}, null);
            Log.d(TAG, "getMapDetails: cursor.getCount() AAAA:"+cursor.getCount());
            if (cursor.moveToFirst()) {
                Log.d(TAG, "getMapDetails: BBBB:"+mapRefId);
                mapModel = new MapModel();
                mapModel.setLatitude(cursor.getString(1));
                mapModel.setLongitude(cursor.getString(2));
                Log.d(TAG, "getMapDetails: "+cursor.getString(1)+","+cursor.getString(2));
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }

        return mapModel;
    }

    /**
     * True when at least one contacts row has exactly this number. A null number returns false
     * before any query, and a failed query also yields false.
     */
    public boolean checkWhetherNumberInContactTableOrNot(String ph_number) {
        boolean isNumPresent = false;
        int count = 0;

        if(ph_number == null)
            return isNumPresent;

        try {
            String checkQuery = "select * from " + TABLE_CONTACTS + " where " + PHONE_NUMBER + " = ?";
            Cursor checkCursor = getReadableDatabase().rawQuery(checkQuery, new String[]{ph_number});
            count = checkCursor.getCount();
            checkCursor.close();

            if (count != 0)
                isNumPresent = true;
            else
                isNumPresent = false;
        } catch (Exception e) {
            Log.d(TAG, "checkWhetherNumberInContactTableOrNot: Exception:" + e.getMessage());
        }
        return isNumPresent;
    }

    /**
     * Resets the unread count to 0 on the row matched by uerID, not by number, while
     * updateCountInQuickChat matches contactNum. Pass the entry's unique id here.
     */
    public void clearCountInQuickChat(String phNUm) {
        try {
            String CLEAR_NUMBER = "UPDATE " + TABLE_CHAT_QUICK + " SET " + COLUMN_COUNT + " = 0 where " + USER_ID + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(CLEAR_NUMBER, new Object[]{phNUm});
        }catch (Exception e){
            Log.d(TAG, "clearCountInQuickChat: Exception:"+e.getMessage());
        }
    }

    /**
     * Same reset for the near list, also matched by uerID.
     */
    public void clearCountInNearChat(String phNUm) {
        try {
            String CLEAR_NUMBER = "UPDATE " + TABLE_CHAT_NEAR + " SET " + COLUMN_COUNT + " = 0 where " + USER_ID + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(CLEAR_NUMBER, new Object[]{phNUm});
        }catch (Exception e){
            Log.d(TAG, "clearCountInNearChat: Exception:"+e.getMessage());
        }
    }

    /**
     * Same reset for the admin list, also matched by uerID.
     */
    public void clearCountInAdminChat(String phNUm) {
        try {
            String CLEAR_NUMBER = "UPDATE " + TABLE_CHAT_ADMIN + " SET " + COLUMN_COUNT + " = 0 where " + USER_ID + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(CLEAR_NUMBER, new Object[]{phNUm});
        }catch (Exception e){
            Log.d(TAG, "clearCountInAdminChat: Exception:"+e.getMessage());
        }
    }

    /**
     * Queries the quick chat table by contact name and returns true when the query runs.
     * String.valueOf turns a null name into the text "null", so a null argument searches for that
     * literal.
     */
    public boolean existInQuickChatTableWithNamesNull(String name){
        boolean exist;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_CHAT_QUICK + " where " + CONTACT_NAME + " = ?", new String[]{String.valueOf(name)});
            cursor.moveToFirst();
            cursor.close();
            return true;
        } catch (CursorIndexOutOfBoundsException c) {
            exist = false;
            c.getMessage();
        } catch (SQLiteException s) {
            exist = true;
        }
        return exist;
    }

    /* MODULE NAME :- DELETE MESSAGE FROM QUICK CHAT 'TABLE NAME'*/
    public void delete(String id,String tableName) {
        try {
            String DELETE_ROW = "delete from " + tableName + " where " + USER_ID + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(DELETE_ROW, new Object[]{id});
        }
        catch(Exception e){
            Log.d(TAG, "delete: Exception:"+e.getMessage());
        }
    }

    /**
     * Returns the contact name for a number. Returns null for a null number, an unknown number or
     * a failed query; the refresh methods use that null to skip rows.
     */
    public String readNameFromContactTable(String number) {
        if(number == null)
            return null;

        Cursor cursor = null;
        String nameVal =null;
        try {
            cursor = getReadableDatabase().rawQuery("select " + NAME + " from " + TABLE_CONTACTS + " where " + PHONE_NUMBER + " = +?", new String[]{number});
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                nameVal = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception e){
            Log.d(TAG, "readNameFromContactTable: Exception:"+e.getMessage());
        }
        return nameVal;
    }

    /**
     * Builds the quick chat list, newest first by the numeric timestamp. Each entry gets a name
     * (the number when no name is stored), the number, the unread count and a formatted time. It
     * also gets a preview of the last message when the table named "a" plus the number exists, and
     * a half-size picture when the number is a contact. Returns an empty list for an empty table
     * and null when an exception escapes.
     */
    public ArrayList<QuickChat> getAllQuickChatContacts() {
        ArrayList<QuickChat> quickList = null;
        Cursor cursor = null;
        try {
            quickList = new ArrayList<>();
            SQLiteDatabase contactDb = this.getReadableDatabase();
            cursor = contactDb.rawQuery("SELECT  * FROM " + TABLE_CHAT_QUICK + " ORDER BY "+COLUMN_TIME_STAMP+"  DESC", null);
            if(cursor.getCount() <= 0) {
                return quickList;
            } else
            printDateInQuickChat();
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    QuickChat quickChat = new QuickChat();
                    quickChat.setUnique_userID(cursor.getString(0));
                    if(cursor.getString(1) != null)
                        quickChat.setName(cursor.getString(1));
                    else
                        quickChat.setName(cursor.getString(2));
                    quickChat.setNumber(cursor.getString(2));
                    quickChat.setCount(cursor.getString(3));
                    // The timestamp is read as a long and handed to SimpleDateFormat, which treats
                    // a Number as milliseconds since the epoch. Example: 0 formats as 01:Jan:70
                    // 00:00:00 in UTC with an English locale; here the device's default zone and
                    // locale apply.
                    long unixTime = cursor.getLong(4);
                    SimpleDateFormat format = new SimpleDateFormat("dd:MMM:yy HH:mm:ss");
                    Log.d(TAG, "getAllQuickChatContacts: 1234 "+format.format(unixTime));
                    quickChat.setTime(format.format(unixTime));

                    // The message table for a quick chat entry is named with the letter a followed
                    // by the number. The preview is skipped when no such table exists.
                    if(isTableExist("a"+quickChat.getNumber())) {
                        String query = "SELECT message FROM a"+quickChat.getNumber();
                        Cursor recentMsgCursor = getReadableDatabase().rawQuery(query, null);
                        if (recentMsgCursor.getCount() > 0) {
                            // moveToLast takes the final row of the unordered select as the latest
                            // message.
                            recentMsgCursor.moveToLast();

                            if (recentMsgCursor.getString(0) != null) {
                                // A message containing the ///// separator shows the text after
                                // it. When split leaves a single part, strings[1] throws and the
                                // text before the separator is shown. Example: "x/////hi" shows
                                // "hi"; "x/////" splits to just "x", because trailing empty parts
                                // are dropped, so "x" is shown.
                                if (recentMsgCursor.getString(0).contains("/////")) {

                                    String[] strings = recentMsgCursor.getString(0).split("/////");
                                    try {
                                        quickChat.setMessage(strings[1]);
                                        Log.d(TAG, "getAllQuickChatContacts: 1 "+quickChat.getMessage());
                                    } catch (Exception e) {
                                        quickChat.setMessage(strings[0]);
                                        Log.d(TAG, "getAllQuickChatContacts: 2 "+quickChat.getMessage());
                                    }

                                } else {
                                    // Plain text shorter than 20 characters is shown whole. Text
                                    // of 20 or more characters keeps its first 20 plus " ...", so
                                    // a 25-character message shows 20 characters and the ellipsis,
                                    // and an exactly 20-character message also gets " ..."
                                    // appended.
                                    if (recentMsgCursor.getString(0).length() < 20) {
                                        quickChat.setMessage(recentMsgCursor.getString(0));
                                        Log.d(TAG, "getAllQuickChatContacts: 3 "+quickChat.getMessage());

                                    } else {
                                        String filterMessage = recentMsgCursor.getString(0).substring(0, 20);
                                        Log.d(TAG, "getAllQuickChatContacts: "+filterMessage);
                                        quickChat.setMessage(filterMessage+" ...");
                                        Log.d(TAG, "getAllQuickChatContacts: 4 "+quickChat.getMessage());
                                    }
                                }
                            }
                        }

                        recentMsgCursor.close();
                    }

                    // Pictures come from the contacts table by number, so an entry whose number is
                    // not a contact keeps no picture.
                    Cursor profilePicCursor = getReadableDatabase().rawQuery(select(TABLE_CONTACTS) + " where " + PHONE_NUMBER + " = ?", new String[]{String.valueOf(quickChat.getNumber())});
                    if (profilePicCursor.getCount() > 0) {
                        profilePicCursor.moveToFirst();
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            Bitmap profileImage = null;
                            try {
                                if (profilePicCursor.getBlob(4) != null) {
                                    profileImage = BitmapFactory.decodeByteArray(
                                            profilePicCursor.getBlob(4), 0, profilePicCursor.getBlob(4).length, options);
                                }
                            } catch (OutOfMemoryError a) {
                                Log.d(TAG, "getAllQuickChatContacts: bitmap-- "+a.getMessage());
                            }
                            quickChat.setQuick_chat_profile_pic(profileImage);
                        } catch (Exception e) {
                            Log.d(TAG, "getAllQuickChatContacts: Exception : "+e.getMessage());
                            e.getMessage();
                        }
                    }
                    quickList.add(quickChat);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllQuickChatContacts - 1: Exception:" + e.getMessage());
            quickList = null;
        }
        return quickList;
    }

    public void printDateInQuickChat() {
        try {
            Cursor c = getReadableDatabase().rawQuery("select * from "+TABLE_CHAT_QUICK+" order by "+COLUMN_DATE_QUICK+" desc",null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Log.d(TAG, "printDateInQuickChat: " + c.getString(4) + " " + c.getString(5));
                } while (c.moveToNext());
            }
        }catch(Exception e){
            Log.d(TAG, "printDateInQuickChat: Exception:"+e.getMessage());
        }
    }

    /**
     * Upserts a quick chat entry by number. A new number is inserted with every field from
     * quickChat, including count; an existing one only has its timestamp and date replaced, so its
     * name and count stay as they were.
     */
    public void updateQuickChat(QuickChat quickChat) {
        Log.d(TAG, "updateQuickChat: 1::quickChat.getTime1::"+quickChat.getTime1()+
                "::quickChat.getName::"+quickChat.getName()+
                "::quickChat.getNumber()::"+quickChat.getNumber());
        String number;
        try {
            number = quickChat.getNumber();

            if (!isQuickChatEntryExists(number)) {
                addEntryToQuickChatTable(quickChat);
            } else {
                updateTime(quickChat.getTime1(), number);
                updateDate(quickChat.getDate(),number);
                Log.d(TAG, "updateQuickChat: "+quickChat.getDate() +" "+quickChat.getTime());
            }
        } catch (Exception e) {
            Log.d(TAG, "updateQuickChat: Exception"+e.getMessage());
            e.getMessage();
        }
    }

    /* MODULE NAME :- CHECK NUMBER EXIST IN ANY 'QUICK CHAT TABLE'*/
    public boolean isQuickChatEntryExists(String number) {
        boolean isExists;
        Cursor readCursor = null;
        try {
            readCursor = getReadableDatabase().rawQuery("select * from " + TABLE_CHAT_QUICK + " where " + CONTACT_NUMBER + " = ?", new String[]{number});
            isExists = readCursor.getCount() != 0;
            readCursor.close();
        } catch (Exception e) {
            Log.d(TAG, "isQuickChatEntryExists: Exception:" + e.getMessage());
            isExists = false;
        }
        return isExists;
    }

    /* MODULE NAME :- ADD MESSAGE IN TO QUICK CHAT 'TABLE NAME'*/
    public void addEntryToQuickChatTable(QuickChat quickChat) {
        try {
            Log.d(TAG, "addEntryToQuickChatTable: ");
            String number = quickChat.getNumber();
            ContentValues cv = new ContentValues();
            cv.put(USER_ID,quickChat.getUnique_userID());
            cv.put(CONTACT_NAME, quickChat.getName());
            cv.put(CONTACT_NUMBER, number);
            cv.put(COLUMN_COUNT, quickChat.getCount());
            cv.put(COLUMN_TIME_STAMP, quickChat.getTime1());
            cv.put(COLUMN_DATE_QUICK, quickChat.getDate());
            getWritableDatabase().insert(TABLE_CHAT_QUICK, null, cv);
        }
        catch(Exception e)
        {
            Log.d(TAG, "addEntryToQuickChatTable: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE TIME AND DATE OF UPDATE TIME CALLED ON WHEN USER SENDS OR
    * RECEIVES A NEW MESSAGE TO SORT OF THE QUICK CHAT TBALE*/
    public void updateTime(long time, String number) {
        try {
            ContentValues cv1 = new ContentValues();
            cv1.put(COLUMN_TIME_STAMP, time);
            getWritableDatabase().update(TABLE_CHAT_QUICK, cv1, CONTACT_NUMBER + " = ?", new String[]{number});
        }
        catch(Exception e)
        {
            Log.d(TAG, "updateTime: Exception:"+e.getMessage());
        }
    }

    /**
     * Replaces the quickchatdate text on the row with this number. The list builders do not read
     * this column; printDateInQuickChat only logs it.
     */
    public void updateDate(String time,String number) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DATE_QUICK, time);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(TABLE_CHAT_QUICK, cv, CONTACT_NUMBER + " = ?", new String[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateDate: Exception:" + e.getMessage());
        }
    }

    /**
     * Builds an UPDATE statement that sets one column where another column matches a value
     *
     * @param TABLE_UPDATE table to update
     * @param values       column to set
     * @param valData      new value of the column
     * @param col2         column to match
     * @param col3         value to match
     * @return UPDATE_WHERE
     */
    public String updateWhere(String TABLE_UPDATE, String values, String valData, String col2, String col3) {
        String UPDATE_WHERE = null;
        try {
            // Example: updateWhere("settings", "value", "on", "id", "x") returns UPDATE settings
            // SET value = 'on' where id = 'x'. The caller has to run the text itself.
            UPDATE_WHERE = "UPDATE " +
                    TABLE_UPDATE + " SET " + values + " = '" + valData + "' where " +
                    col2 + " = '" + col3 + "'";
        } catch (Exception e) {
            Log.d(TAG, "updateWhere: Exception:" + e.getMessage());
        }
        return UPDATE_WHERE;
    }

    /* MODULE NAME :- READ ALL UNREAD MESSAGES FROM QUICK CHAT*/
    public int getAllUnreadMsgFromQuickChat() {
        int unreadMsg = 0;
        try {
            Cursor unReadMsgCountCursor = getReadableDatabase().rawQuery("select " + COLUMN_COUNT + " from " + TABLE_CHAT_QUICK, null);
            if (unReadMsgCountCursor.getCount() > 0) {
                unReadMsgCountCursor.moveToFirst();
                do {
                    int countValue = unReadMsgCountCursor.getInt(0);
                    unreadMsg = countValue + unreadMsg;
                } while (unReadMsgCountCursor.moveToNext());
            }
            unReadMsgCountCursor.close();
        }catch(Exception e){
            Log.d(TAG,"getAllUnreadMsgFromQuickChat: Exception:"+e.getMessage());
        }
        return unreadMsg;
    }

    /* MODULE NAME :- READ ALL UNREAD MESSAGES FROM ADMIN CHAT*/
    public int getAllUnreadMsgFromAdminChat() {
        int unreadMsg = 0;
        try {
            Cursor unReadMsgCountCursor = getReadableDatabase().rawQuery("select " + COLUMN_COUNT + " from " + TABLE_CHAT_ADMIN, null);
            if (unReadMsgCountCursor.getCount() > 0) {
                unReadMsgCountCursor.moveToFirst();
                do {
                    int countValue = unReadMsgCountCursor.getInt(0);
                    unreadMsg = countValue + unreadMsg;
                } while (unReadMsgCountCursor.moveToNext());
            }
            unReadMsgCountCursor.close();
        }catch(Exception e){
            Log.d(TAG,"getAllUnreadMsgFromAdminChat: Exception:"+e.getMessage());
        }
        return unreadMsg;
    }

    /* MODULE NAME :- REFRESH ADMIN QUICK CHAT TABLE*/
    public void refreshAdminQuickChatTable(){
        try {
            String refreshQuery = "select " + CONTACT_NUMBER + " from " + TABLE_CHAT_ADMIN;
            Cursor readCursor = getReadableDatabase().rawQuery(refreshQuery, null);
            if (readCursor.getCount() > 0) {
                String name;
                readCursor.moveToFirst();
                do {
                    name = readNameFromContactTable(readCursor.getString(0));
                    if (name != null) {
                        updateAdminQuickChatContact(readCursor.getString(0), name);
                    }
                } while (readCursor.moveToNext());
            }
            readCursor.close();
        }catch(Exception e){
            Log.d(TAG,"refreshAdminQuickChatTable: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE ADMIN QUICK CHAT TABLE BY CALLING REFRESHTABLE HOWEVER THIS MODULE UPDATES NAME PRESENT IN THE CONTCTS TABLE*/
    public void updateAdminQuickChatContact(String number, String name) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CONTACT_NAME, name);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(TABLE_CHAT_ADMIN, cv, CONTACT_NUMBER + " = ?", new String[]{number});
        }catch(Exception e){
            Log.d(TAG,"updateQuickChatContact: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- REFRESH QUICK CHAT TABLE*/
    public void refreshQuickChatTable(){
        try {
            String refreshQuery = "select " + CONTACT_NUMBER + " from " + TABLE_CHAT_QUICK;
            Cursor readCursor = getReadableDatabase().rawQuery(refreshQuery, null);
            if (readCursor.getCount() > 0) {
                String name;
                readCursor.moveToFirst();
                do {
                    name = readNameFromContactTable(readCursor.getString(0));
                    if (name != null) {
                        updateQuickChatContact(readCursor.getString(0), name);
                    }
                } while (readCursor.moveToNext());
            }
            readCursor.close();
        }catch(Exception e){
            Log.d(TAG,"refreshQuickChatTable: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE QUICK CHAT TABLE BY CALLING REFRESHTABLE HOWEVER THIS MODULE UPDATES NAME PRESENT IN THE CONTCTS TABLE*/
    public void updateQuickChatContact(String number, String name) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CONTACT_NAME, name);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(TABLE_CHAT_QUICK, cv, CONTACT_NUMBER + " = ?", new String[]{number});
        }catch(Exception e){
            Log.d(TAG,"updateQuickChatContact: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- READ ALL UNREAD MESSAGES FROM NEAR CHAT*/
    public int getAllUnreadMsgFromNearChat() {
        int unreadMsg = 0;
        try {
            Cursor unReadMsgCountCursor = getReadableDatabase().rawQuery("select " + COLUMN_COUNT + " from " + TABLE_CHAT_NEAR, null);
            if (unReadMsgCountCursor.getCount() > 0) {
                unReadMsgCountCursor.moveToFirst();
                do {
                    int countValue = unReadMsgCountCursor.getInt(0);
                    unreadMsg = countValue + unreadMsg;
                } while (unReadMsgCountCursor.moveToNext());
            }
            unReadMsgCountCursor.close();
        }catch(Exception e){
            Log.d(TAG,"getAllUnreadMsgFromQuickChat: Exception:"+e.getMessage());
        }
        return unreadMsg;
    }

    /* MODULE NAME :- INSERT MY PROFILE PIC  TO PROFILE TABLE*/
    public void insertProfileDetail(byte[] b) {
        try {
            String pq = select(TABLE_MY_PROFILE);
            Cursor myProfile = getReadableDatabase().rawQuery(pq, null);
            if (myProfile != null&&myProfile.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put(IMAGE, b);
                getWritableDatabase().update(TABLE_MY_PROFILE, cv, ID + "='" + 1000 + "'", null);
                myProfile.close();
            } else {
                ContentValues cv = new ContentValues();
                cv.put(ID, 1000);
                cv.put(IMAGE, b);
                try {
                    getWritableDatabase().insertOrThrow(TABLE_MY_PROFILE, null, cv);
                    } catch (SQLiteConstraintException sqL) {
                        Log.d(TAG, "insertProfileDetail: "+sqL.getMessage());
                    }
            }

        }catch(Exception e){
            Log.d(TAG,"insertProfileDetail: Exception:"+e.getMessage());
        }
    }

    /**
     * Scratch fields for getMyProfilePic. profileBitmap keeps the last decoded image between
     * calls.
     */
    String profileQuery = null;
    Cursor profileCursor = null;
    Bitmap profileBitmap = null;
    /**
     * Decodes the stored profile image at full size, unlike the half-size contact pictures.
     * Returns null if an exception is thrown.
     */
    public Bitmap getMyProfilePic() {
        try {
            byte[] byteImage = null;
            profileQuery = select(TABLE_MY_PROFILE);
            profileCursor = getReadableDatabase().rawQuery(profileQuery, null);
            if (profileCursor != null&&profileCursor.getCount() > 0) {
                profileCursor.moveToFirst();
                byteImage = profileCursor.getBlob(1);
                profileCursor.close();
            }
            if (byteImage != null) {
                profileBitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
            }
        } catch (Exception e) {
            Log.d(TAG, "getMyProfilePic: Exception:" + e.getMessage());
            return null;
        }
        return profileBitmap;
    }

    /**
     * Returns the Status column of the contact with this number, or null. The overload
     * getStatus(tableName, chatId) reads a message's chat status instead.
     */
    public String getStatus(String number) {
        String status = null;
        try {
            String query = "select "+USER_STATUS + " from " + TABLE_CONTACTS + " where " + PHONE_NUMBER + " = ?";
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{number});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, "getStatus: Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return status;
    }

    /* MODULE NAME :- DELETE TABLE BY TABLE NAME*/
    public boolean deleteTable(String tableName) {
        boolean isDeleted = true;
        try {
            getWritableDatabase().delete(tableName, null, null);
        } catch (Exception e) {
            Log.d(TAG, "deleteTable: Exception:" + e.getMessage());
            isDeleted = false;
        }
        return isDeleted;
    }

    /* MODULE NAME :- ADD VALUES IN TO SETTINGS TABLE*/
    public void addValuesToSettingsTable(String id,String type,String value) {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(TYPE, type);
        cv.put(VALUE, value);
        try {
            getWritableDatabase().insertOrThrow(TABLE_SETTINGS, null, cv);
        } catch (Exception e) {
            Log.d(TAG, "addValuesToSettingsTable: "+e.getMessage());
        }
    }
    /**
     * Changes value on every settings row with this id. When no row has the id nothing is written,
     * so a setting must be added with addValuesToSettingsTable first.
     */
    public void updateSettingsTable(String id,String value) {
        try {
            Log.d(TAG, "updateSettingsTable: settingsId--" + id + "--settingsValue--" + value);
            String UPDATE_SETTINGS_VALUE = "UPDATE " + TABLE_SETTINGS + " SET " + VALUE + " = ? where " + ID + " = ?";
            Log.d(TAG, "updateSettingsTable: query--" + UPDATE_SETTINGS_VALUE);
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(UPDATE_SETTINGS_VALUE, new Object[]{value, id});
        } catch (Exception e) {
            Log.d(TAG, "updateSettingsTable: " + e.getMessage());
        }
    }

    /**
     * Both lookups pass the same fixed id. The result is true only when that settings row exists
     * and its value is not NULL.
     */
    public boolean isNAmeAndStatusThere() {
        String name = getSettingValueFromTable("04625e69-dbcf-4765-bfe7-7d9f0e2970b1");
        String status = getSettingValueFromTable("04625e69-dbcf-4765-bfe7-7d9f0e2970b1");
        boolean isValuesContains = false;
        if (name != null && status != null) {
            isValuesContains = true;
        }
        return isValuesContains;
    }

    /**
     * Returns the value of the first settings row with this id. Returns null when none exists or
     * the query fails.
     */
    public String getSettingValueFromTable(String id) {
        String value = null;
        try {
            String query = "select " + VALUE + " from " + TABLE_SETTINGS + " where " + ID + " = ?";
            Cursor c = getReadableDatabase().rawQuery(query, new String[]{id});
            if (c.getCount() > 0) {
                c.moveToFirst();
                value = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            Log.d(TAG, "getSettingValueFromTable: " + e.getMessage());
        }
        return value;
    }

    /* MODULE NAME : GET ALL CONTACTS FROM THE NEAR CHAT TABLE*/
    public ArrayList<QuickChat> getAllNearChatContacts() {
        ArrayList<QuickChat> quickList = null;
        Cursor cursor = null;
        try {
            quickList = new ArrayList<>();
            SQLiteDatabase contactDb = this.getReadableDatabase();
            cursor = contactDb.rawQuery("SELECT  * FROM " + TABLE_CHAT_NEAR + " ORDER BY "+COLUMN_TIME_STAMP+"  DESC", null);
            if(cursor.getCount() <= 0) {
                return quickList;
            } else
            printDateInQuickChat();
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    QuickChat quickChat = new QuickChat();
                    quickChat.setUnique_userID(cursor.getString(0));
                    if(cursor.getString(1) != null)
                        quickChat.setName(cursor.getString(1));
                    else
                        quickChat.setName(cursor.getString(2));
                    quickChat.setNumber(cursor.getString(2));
                    quickChat.setCount(cursor.getString(3));
                    long unixTime = cursor.getLong(4);
                    SimpleDateFormat format = new SimpleDateFormat("dd:MMM:yy HH:mm:ss");
                    Log.d(TAG, "getAllNearChatContacts: 1234 "+format.format(unixTime));
                    quickChat.setTime(format.format(unixTime));

                    if (isTableExist("b"+quickChat.getNumber())) {
                        Log.d(TAG, "getAllNearChatContacts: isTableExist --");
                        String query = "SELECT message FROM b"+quickChat.getNumber();
                        Cursor recentMsgCursor = getReadableDatabase().rawQuery(query, null);
                        if (recentMsgCursor.getCount() > 0) {
                            recentMsgCursor.moveToLast();
                            if (recentMsgCursor.getString(0) != null) {
                                if (recentMsgCursor.getString(0).contains("/////")) {
                                    String[] strings = recentMsgCursor.getString(0).split("/////");
                                    try {
                                        quickChat.setMessage(strings[1]);
                                        Log.d(TAG, "getAllNearChatContacts: 1 "+quickChat.getMessage());
                                    } catch (Exception e) {
                                        quickChat.setMessage(strings[0]);
                                        Log.d(TAG, "getAllNearChatContacts: 2 "+quickChat.getMessage());
                                    }

                                } else {
                                    if (recentMsgCursor.getString(0).length() < 20) {
                                        quickChat.setMessage(recentMsgCursor.getString(0));
                                        Log.d(TAG, "getAllNearChatContacts: 3 "+quickChat.getMessage());
                                    } else {
                                        String filterMessage = recentMsgCursor.getString(0).substring(0, 20);
                                        Log.d(TAG, "getAllNearChatContacts: "+filterMessage);
                                        quickChat.setMessage(filterMessage+" ...");
                                        Log.d(TAG, "getAllNearChatContacts: 4 "+quickChat.getMessage());
                                    }
                                }
                            }
                        }
                        recentMsgCursor.close();
                    }

                    quickList.add(quickChat);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllNearChatContacts: Exception:" + e.getMessage());
            quickList = null;
        }
        return quickList;
    }

    /**
     * Upsert for the near list with the same rules as updateQuickChat: new numbers are inserted
     * whole, and existing ones only get a new timestamp and date. Exceptions here are swallowed
     * without logging.
     */
    public void updateNearChat(QuickChat quickChat) {
        Log.d(TAG, "updateNearQuickChat: 1");
        String number;
        try {
            number = quickChat.getNumber();
            if (!isNearChatEntryExists(number)) {
                addEntryToNearChatTable(quickChat);
            } else {
                updateNearTime(quickChat.getTime1(), number);
                updateNearDate(quickChat.getDate(),number);
                Log.d(TAG, "updateNearQuickChat: "+quickChat.getDate() +" "+quickChat.getTime());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /* MODULE NAME :- CHECK NUMBER EXIST IN ANY 'QUICK CHAT TABLE'*/
    public boolean isNearChatEntryExists(String number) {
        boolean isExists;
        Cursor readCursor = null;
        try {
            readCursor = getReadableDatabase().rawQuery("select * from " + TABLE_CHAT_NEAR + " where " + CONTACT_NUMBER + " = ?", new String[]{number});
            isExists = readCursor.getCount() != 0;
            readCursor.close();
        } catch (Exception e) {
            Log.d(TAG, "isNearChatEntryExists: Exception:" + e.getMessage());
            isExists = false;
        }
        return isExists;
    }

    /* MODULE NAME :- ADD MESSAGE IN TO QUICK CHAT 'TABLE NAME'*/
    public void addEntryToNearChatTable(QuickChat quickChat) {
        ContentValues cv;
        try {
            Log.d(TAG, "addEntryToNearChatTable: ");
            String number = quickChat.getNumber();
            cv = new ContentValues();
            cv.put(USER_ID,quickChat.getUnique_userID());
            cv.put(CONTACT_NAME, quickChat.getName());
            cv.put(CONTACT_NUMBER, number);
            cv.put(COLUMN_COUNT, quickChat.getCount());
            cv.put(COLUMN_TIME_STAMP, quickChat.getTime1());
            cv.put(COLUMN_DATE_QUICK, quickChat.getDate());
            getWritableDatabase().insert(TABLE_CHAT_NEAR, null, cv);
        }
        catch(Exception e)
        {
            Log.d(TAG, "addEntryToNearChatTable: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE TIME AND DATE OF UPDATE TIME CALLED ON WHEN USER SENDS OR
    * RECEIVES A NEW MESSAGE TO SORT OF THE QUICK CHAT TBALE*/
    public void updateNearTime(long time, String number) {

        try {
        ContentValues cv1 = new ContentValues();
        cv1.put(COLUMN_TIME_STAMP, time);
        getWritableDatabase().update(TABLE_CHAT_NEAR, cv1, CONTACT_NUMBER + " = ?", new String[]{number});
        }
        catch(Exception e)
        {
            Log.d(TAG, "updateNearTime: Exception:"+e.getMessage());
        }
    }

    /**
     * Replaces the quickchatdate text on the near entry with this number.
     */
    public void updateNearDate(String time,String number) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DATE_QUICK, time);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(TABLE_CHAT_NEAR, cv, CONTACT_NUMBER + " = ?", new String[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateNearDate: Exception:" + e.getMessage());
        }
    }

    /**
     * Insert-or-update on row 1001 of the about version table. The first call inserts; later calls
     * hit the primary key on insert and fall back to updateAboutUsVersion. The admin version table
     * also uses 1001, which only has to be unique within each table.
     */
    public Boolean addAboutUsVersion(String aboutUsVersion){
        Boolean addAboutUsVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(ID,1001);
        cv.put(KEY_ABOUT_VERSION, aboutUsVersion);
        try {
            getWritableDatabase().insertOrThrow(TABLE_ABOUT_VERSION, null, cv);
        } catch (Exception e) {
            Log.d(TAG,"addAboutUsVersion: "+e.getMessage());
           addAboutUsVersion = updateAboutUsVersion(aboutUsVersion);
        }
        return addAboutUsVersion;
    }

    /**
     * Same insert-then-update pattern on row 1001 of the admin version table; the parameter's
     * value is what lands in admin_ver.
     */
    public Boolean addMyAdminVersion(String phNumber) {
        Boolean addMyAdminVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(ID, 1001);
        cv.put(KEY_ADMIN_VERSION, phNumber);
        try {
            getWritableDatabase().insertOrThrow(TABLE_ADMIN_VERSION, null, cv);
        } catch (Exception e) {
            Log.d(TAG, "addMyAdminVersion: "+e.getMessage());
            addMyAdminVersion = updateMyAdminVersion(phNumber);
        }
        return addMyAdminVersion;
    }

    /**
     * Overwrites admin_ver on row 1001. Returns true even when that row does not exist yet, since
     * update then changes nothing and does not throw.
     */
    public Boolean updateMyAdminVersion(String phNumber) {
        Boolean addContact = true;
        ContentValues cv = new ContentValues();
        cv.put(KEY_ADMIN_VERSION, phNumber);
        try {
            getWritableDatabase().update(TABLE_ADMIN_VERSION, cv, ID + " = '" + 1001 + "'", null);
        } catch (Exception e) {
            Log.d(TAG, "updateMyPhNumber: "+e.getMessage());
            addContact = false;
        }
        return addContact;
    }

    /**
     * Overwrites about_ver on row 1001 and, like the other version updates, returns true when no
     * row matched.
     */
    public Boolean updateAboutUsVersion(String aboutUsVersion) {
        Boolean updateAboutUsVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(KEY_ABOUT_VERSION, aboutUsVersion);
        try {
            getWritableDatabase().update(TABLE_ABOUT_VERSION, cv, ID + " = '" + 1001 + "'", null);
        } catch (Exception e) {
            Log.d(TAG, "updateAboutUsVersion: "+e.getMessage());
            updateAboutUsVersion = false;
        }
        return updateAboutUsVersion;
    }

    /**
     * Insert-or-update on row 1003 of the normal news version table, falling back to
     * updateNormalNewsVersion once the row exists.
     */
    public Boolean addNormalNewsVersion(String normalNewVersion){
        Boolean addAboutUsVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(ID,1003);
        cv.put(KEY_NORMAL_NEWS, normalNewVersion);
        try {
            getWritableDatabase().insertOrThrow(TABLE_NEWS_NORMAL_VERSION, null, cv);
            Log.d(TAG, "addNormalNewsVersion: 1");
        } catch (Exception e) {
            Log.d(TAG,"addNormalNewsVersion: "+e.getMessage());
            addAboutUsVersion = updateNormalNewsVersion(normalNewVersion);
        }
        return addAboutUsVersion;
    }

    /**
     * Insert-or-update on row 1002 of the video news version table, falling back to
     * updateVideoNewsVersion once the row exists.
     */
    public Boolean addVideoNewsVersion(String videoNewsVersion){
        Boolean addVideoUsVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(ID,1002);
        cv.put(KEY_VIDEO_NEWS, videoNewsVersion);
        try {
            getWritableDatabase().insertOrThrow(TABLE_NEWS_VIDEO_VERSION, null, cv);
        } catch (Exception e) {
            Log.d(TAG,"addVideoNewsVersion: "+e.getMessage());
            addVideoUsVersion = updateVideoNewsVersion(videoNewsVersion);
        }
        return addVideoUsVersion;
    }

    /**
     * Overwrites normal_news_ver on row 1003; the id must match the one addNormalNewsVersion
     * inserts.
     */
    public Boolean updateNormalNewsVersion(String normalNewsVersion){
        Boolean updateAboutUsVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(KEY_NORMAL_NEWS, normalNewsVersion);
        try {
            getWritableDatabase().update(TABLE_NEWS_NORMAL_VERSION, cv, ID + " = '" + 1003 + "'", null);
            Log.d(TAG, "updateNormalNewsVersion: 1");
        } catch (Exception e) {
            Log.d(TAG,"updateNormalNewsVersion: "+e.getMessage());
            updateAboutUsVersion = false;
        }
        return updateAboutUsVersion;
    }

    /**
     * Overwrites video_news_ver on row 1002; the id must match the one addVideoNewsVersion
     * inserts.
     */
    public Boolean updateVideoNewsVersion(String videoNews){
        Boolean updateAboutUsVersion = true;
        ContentValues cv = new ContentValues();
        cv.put(KEY_VIDEO_NEWS, videoNews);
        try {
            getWritableDatabase().update(TABLE_NEWS_VIDEO_VERSION, cv, ID + " = '" + 1002 + "'", null);
        } catch (Exception e) {
            Log.d(TAG,"updateNormalNewsVersion: "+e.getMessage());
            updateAboutUsVersion = false;
        }
        return updateAboutUsVersion;
    }

    /**
     * Clears every admin contact row; the table itself remains.
     */
    public boolean deleteAdminContacts() {
        boolean isDeleted = true;
        try {
            getWritableDatabase().delete(TABLE_ADMIN_CONTACTS, null, null);
        } catch (Exception e) {
            isDeleted = false;
            Log.d(TAG, "deleteAdminContacts: Exception:" + e.getMessage());
        }
        return isDeleted;
    }

    /**
     * Returns the value at column 1 of the first row, or null when the table is empty or the query
     * fails. Only row 1003 is written to this table here, so that row is the one read.
     */
    public String getNormalNewsVersion(){
        String num = null;
        try {
            Cursor cur = getReadableDatabase().rawQuery("select * from "+TABLE_NEWS_NORMAL_VERSION, null);
            if (cur!=null&&cur.getCount() > 0) {
                cur.moveToFirst();
                num = cur.getString(1);
                cur.close();
            }
        }catch(Exception e){
            Log.d(TAG, "getNormalNewsVersion: Exception:"+e.getMessage());
        }
        return num;
    }

    /**
     * Returns the stored video news version from column 1, or null when none has been saved.
     */
    public String getVideoNewsVersion(){
        String num = null;
        try {
            Cursor cur = getReadableDatabase().rawQuery("select * from "+TABLE_NEWS_VIDEO_VERSION, null);
            if (cur!=null&&cur.getCount() > 0) {
                cur.moveToFirst();
                num = cur.getString(1);
                cur.close();
            }
        }catch(Exception e){
            Log.d(TAG, "getVideoNewsVersion: Exception:"+e.getMessage());
        }
        return num;
    }

    /**
     * Returns the stored about version from column 1, or null when none has been saved.
     */
    public String getAboutUsVersion(){
        String num = null;
        try {
            Cursor cur = getReadableDatabase().rawQuery("select * from "+TABLE_ABOUT_VERSION, null);
            if (cur!=null&&cur.getCount() > 0) {
                cur.moveToFirst();
                num = cur.getString(1);
                cur.close();
            }
        }catch(Exception e){
            Log.d(TAG, "getAboutUsVersion: Exception:"+e.getMessage());
        }
        return num;
    }

    /**
     * Returns the stored admin version from column 1, or null when none has been saved.
     */
    public String getMyAdminVersion() {
        String num = null;
        try {
            Cursor cur = getReadableDatabase().rawQuery("select * from "+TABLE_ADMIN_VERSION, null);
            if (cur!=null&&cur.getCount() > 0) {
                cur.moveToFirst();
                num = cur.getString(1);
                cur.close();
            }
        }catch(Exception e){
            Log.d(TAG, "getMyPhNUmber: Exception:"+e.getMessage());
        }
        return num;
    }

    /**
     * Inserts an admin contact by name and number. phone_number is UNIQUE, so a repeated number
     * makes the insert throw and the method return false.
     */
    public Boolean addAdminContact(Contact c) {
        Boolean addContact = true;
        ContentValues cv = new ContentValues();
        cv.put(NAME, c.getName());
        cv.put(PHONE_NUMBER, c.getPhoneNumber());
        try {
            getWritableDatabase().insertOrThrow(TABLE_ADMIN_CONTACTS, null, cv);
        } catch (Exception e) {
            Log.d(TAG, "addContact: B -" + e.getMessage());
            addContact = false;
            Log.d(TAG, "doInBackground: " + e);
        }
        return addContact;
    }

    /**
     * Returns every admin contact with name and number, in the table's natural order. Returns an
     * empty list when there are none and null on failure.
     */
    public List<Contact> getAllAdminContacts() {
        List<Contact> contacts = null;
        try {
            contacts = new ArrayList<>();
            SQLiteDatabase contactDb = this.getReadableDatabase();
            Cursor cursor = contactDb.rawQuery("SELECT  * FROM " + TABLE_ADMIN_CONTACTS, null);
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Contact contact = new Contact();
                    contact.setName(cursor.getString(1));
                    contact.setPhoneNumber(cursor.getString(2));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, "getAllContacts: Exception:" + e.getMessage());
            contacts = null;
        }
        return contacts;
    }

    /**
     * Queries the admin list by contact name and returns true when the query runs. A null name
     * becomes the text "null" through String.valueOf.
     */
    public boolean existInAdminChatTableWithNamesNull(String name) {
        boolean exist;
        Cursor cursor;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_CHAT_ADMIN + " where " + CONTACT_NAME + " = ?", new String[]{String.valueOf(name)});
            cursor.moveToFirst();
            cursor.close();
            return true;
        } catch (CursorIndexOutOfBoundsException c) {
            exist = false;
            c.getMessage();
        } catch (SQLiteException s) {
            exist = true;
        }
        return exist;
    }

    /**
     * Queries the complaint list, matching the parameter against uerID, and returns true when the
     * query runs.
     */
    public boolean existInComplaintTableWithNamesNull(String name) {
        boolean exist;
        Cursor cursor;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + TABLE_COMPLAINT_QUICK + " where " + USER_ID + " = ?", new String[]{String.valueOf(name)});
            cursor.moveToFirst();
            cursor.close();
            return true;
        } catch (CursorIndexOutOfBoundsException c) {
            exist = false;
            c.getMessage();
        } catch (SQLiteException s) {
            exist = true;
        }
        return exist;
    }

    /* MODULE NAME : GET ALL CONTACTS FROM THE ADMIN QUICK CHAT TABLE*/
    public ArrayList<QuickChat> getAllAdminClientChatContacts() {
        ArrayList<QuickChat> quickList;
        Cursor cursor;
        try {
            quickList = new ArrayList<>();
            SQLiteDatabase contactDb = this.getReadableDatabase();
            cursor = contactDb.rawQuery("SELECT  * FROM " + TABLE_CHAT_ADMIN + " ORDER BY "+COLUMN_TIME_STAMP+"  DESC", null);
            if(cursor.getCount() <= 0) {
                return quickList;
            } else
            printDateInQuickChat();
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    QuickChat quickChat = new QuickChat();
                    quickChat.setUnique_userID(cursor.getString(0));
                    if(cursor.getString(1) != null)
                        quickChat.setName(cursor.getString(1));
                    else
                        quickChat.setName(cursor.getString(2));
                    quickChat.setNumber(cursor.getString(2));
                    quickChat.setCount(cursor.getString(3));
                    long unixTime = cursor.getLong(4);
                    SimpleDateFormat format = new SimpleDateFormat("dd:MMM:yy HH:mm:ss");
                    Log.d(TAG, "getAllQuickChatContacts: 1234 "+format.format(unixTime));
                    quickChat.setTime(format.format(unixTime));

                    if (isTableExist("c"+quickChat.getNumber())) {
                        Log.d(TAG, "getAllNearChatContacts: isTableExist --");
                        String query = "SELECT message FROM c"+quickChat.getNumber();
                        Cursor recentMsgCursor = getReadableDatabase().rawQuery(query, null);
                        if (recentMsgCursor.getCount() > 0) {
                            recentMsgCursor.moveToLast();
                            if (recentMsgCursor.getString(0) != null) {
                                if (recentMsgCursor.getString(0).contains("/////")) {
                                    String[] strings = recentMsgCursor.getString(0).split("/////");
                                    try {
                                        quickChat.setMessage(strings[1]);
                                        Log.d(TAG, "getAllQuickChatContacts: 1 "+quickChat.getMessage());
                                    } catch (Exception e) {
                                        quickChat.setMessage(strings[0]);
                                        Log.d(TAG, "getAllQuickChatContacts: 2 "+quickChat.getMessage());
                                    }

                                } else {
                                    if (recentMsgCursor.getString(0).length() < 20) {
                                        quickChat.setMessage(recentMsgCursor.getString(0));
                                        Log.d(TAG, "getAllQuickChatContacts: 3 "+quickChat.getMessage());

                                    } else {
                                        String filterMessage = recentMsgCursor.getString(0).substring(0, 20);
                                        Log.d(TAG, "getAllQuickChatContacts: "+filterMessage);
                                        quickChat.setMessage(filterMessage+" ...");
                                        Log.d(TAG, "getAllQuickChatContacts: 4 "+quickChat.getMessage());
                                    }
                                }
                            }
                        }

                        recentMsgCursor.close();
                    }

                    Cursor profilePicCursor = getReadableDatabase().rawQuery(select(TABLE_CONTACTS) + " where " + PHONE_NUMBER + " = ?", new String[]{String.valueOf(quickChat.getNumber())});
                    if (profilePicCursor.getCount() > 0) {
                        profilePicCursor.moveToFirst();
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            Bitmap profileImage = null;
                            if (profilePicCursor.getBlob(4) != null) {
                                profileImage = BitmapFactory.decodeByteArray(
                                        profilePicCursor.getBlob(4), 0, profilePicCursor.getBlob(4).length, options);
                            }
                            quickChat.setQuick_chat_profile_pic(profileImage);
                        } catch (OutOfMemoryError outofMem) {
                            outofMem.getMessage();
                            Log.d(TAG, "getAllNearChatContacts: ");
                        }
                    }
                    quickList.add(quickChat);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllQuickChatContacts 2 : Exception:" + e.getMessage());
            quickList = null;
        }
        return quickList;
    }

    /**
     * Builds the complaint list, newest first, with previews from the same "c" plus number tables
     * the admin list uses, and no pictures. contactNum is not unique in this table, so several
     * entries can share a number and show the same preview.
     */
    public ArrayList<QuickChat> getAllComplaints() {
        ArrayList<QuickChat> quickList;
        Cursor cursor;
        try {
            quickList = new ArrayList<>();
            SQLiteDatabase contactDb = this.getReadableDatabase();
            cursor = contactDb.rawQuery("SELECT  * FROM " + TABLE_COMPLAINT_QUICK + " ORDER BY "+COLUMN_TIME_STAMP+"  DESC", null);
            if(cursor.getCount() <= 0) {
                return quickList;
            } else
            printDateInQuickChat();
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    QuickChat quickChat = new QuickChat();
                    quickChat.setUnique_userID(cursor.getString(0));
                    if(cursor.getString(1) != null)
                        quickChat.setName(cursor.getString(1));
                    else
                        quickChat.setName(cursor.getString(2));
                    quickChat.setNumber(cursor.getString(2));
                    quickChat.setCount(cursor.getString(3));
                    long unixTime = cursor.getLong(4);
                    SimpleDateFormat format = new SimpleDateFormat("dd:MMM:yy HH:mm:ss");
                    Log.d(TAG, "getAllQuickChatContacts: 1234 "+format.format(unixTime));
                    quickChat.setTime(format.format(unixTime));

                    if (isTableExist("c"+quickChat.getNumber())) {
                        Log.d(TAG, "getAllNearChatContacts: isTableExist --");
                        String query = "SELECT message FROM c"+quickChat.getNumber();
                        Cursor recentMsgCursor = getReadableDatabase().rawQuery(query, null);
                        if (recentMsgCursor.getCount() > 0) {
                            recentMsgCursor.moveToLast();
                            if (recentMsgCursor.getString(0) != null) {
                                if (recentMsgCursor.getString(0).contains("/////")) {
                                    String[] strings = recentMsgCursor.getString(0).split("/////");
                                    try {
                                        quickChat.setMessage(strings[1]);
                                        Log.d(TAG, "getAllQuickChatContacts: 1 "+quickChat.getMessage());
                                    } catch (Exception e) {
                                        quickChat.setMessage(strings[0]);
                                        Log.d(TAG, "getAllQuickChatContacts: 2 "+quickChat.getMessage());
                                    }

                                } else {
                                    if (recentMsgCursor.getString(0).length() < 20) {
                                        quickChat.setMessage(recentMsgCursor.getString(0));
                                        Log.d(TAG, "getAllQuickChatContacts: 3 "+quickChat.getMessage());

                                    } else {
                                        String filterMessage = recentMsgCursor.getString(0).substring(0, 20);
                                        Log.d(TAG, "getAllQuickChatContacts: "+filterMessage);
                                        quickChat.setMessage(filterMessage+" ...");
                                        Log.d(TAG, "getAllQuickChatContacts: 4 "+quickChat.getMessage());
                                    }
                                }
                            }
                        }

                        recentMsgCursor.close();
                    }
                    quickList.add(quickChat);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "getAllQuickChatContacts 2 : Exception:" + e.getMessage());
            quickList = null;
        }
        return quickList;
    }

    /**
     * The existence check reads the admin list table through isClientAdminEntryExists. The insert
     * and the time and date updates write the complaint table.
     */
    public void updateComplaitChat(QuickChat quickChat) {
        Log.d(TAG, "updateAdminQuickChat: 1");
        String number;
        try {
            number = quickChat.getNumber();
            if (!isClientAdminEntryExists(number)) {
                addEntryToComplaintChatTable(quickChat);
            } else {
                updateComplaintTime(quickChat.getTime1(), number);
                updateComplaintDate(quickChat.getDate(),number);
                Log.d(TAG, "updateAdminQuickChat: "+quickChat.getDate() +" "+quickChat.getTime());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Upsert for the admin list by number with the same rules as updateQuickChat: new numbers are
     * inserted whole, and existing ones get a new timestamp and date only.
     */
    public void updateClientAdminChat(QuickChat quickChat) {
        Log.d(TAG, "updateAdminQuickChat: 1");
        String number;
        try {
            number = quickChat.getNumber();

            if (!isClientAdminEntryExists(number)) {
                addEntryToClientAdminChatTable(quickChat);
            } else {
                updateClientAdminNearTime(quickChat.getTime1(), number);
                updateClientAdminNearDate(quickChat.getDate(),number);
                Log.d(TAG, "updateAdminQuickChat: "+quickChat.getDate() +" "+quickChat.getTime());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /* MODULE NAME :- CHECK NUMBER EXIST IN ANY 'QUICK CHAT TABLE'*/
    public boolean isClientAdminEntryExists(String number) {
        boolean isExists;
        Cursor readCursor;
        try {
            readCursor = getReadableDatabase().rawQuery("select * from " + TABLE_CHAT_ADMIN + " where " + CONTACT_NUMBER + " = ?", new String[]{number});
            isExists = readCursor.getCount() != 0;
            readCursor.close();
        } catch (Exception e) {
            Log.d(TAG, "isQuickChatEntryExists: Exception:" + e.getMessage());
            isExists = false;
        }
        return isExists;
    }

    /* MODULE NAME :- ADD MESSAGE IN TO QUICK CHAT 'TABLE NAME'*/
    public void addEntryToClientAdminChatTable(QuickChat quickChat) {
        try {
            Log.d(TAG, "addEntryToClientAdminChatTable: ");
            String number = quickChat.getNumber();
            ContentValues cv = new ContentValues();
            cv.put(USER_ID,quickChat.getUnique_userID());
            cv.put(CONTACT_NAME, quickChat.getName());
            cv.put(CONTACT_NUMBER, number);
            cv.put(COLUMN_COUNT, quickChat.getCount());
            cv.put(COLUMN_TIME_STAMP, quickChat.getTime1());
            cv.put(COLUMN_DATE_QUICK, quickChat.getDate());
            getWritableDatabase().insert(TABLE_CHAT_ADMIN, null, cv);
        }
        catch(Exception e)
        {
            Log.d(TAG, "addEntryToQuickChatTable: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- ADD ENTRY IN TO COMPLAINT QUICK CHAT TABLE*/
    public void addEntryToComplaintChatTable(QuickChat quickChat) {
        try {
            Log.d(TAG, "addEntryToComplaintChatTable: ");
            String number = quickChat.getNumber();
            ContentValues cv = new ContentValues();
            cv.put(USER_ID,quickChat.getUnique_userID());
            cv.put(CONTACT_NAME, quickChat.getName());
            cv.put(CONTACT_NUMBER, number);
            cv.put(COLUMN_COUNT, quickChat.getCount());
            cv.put(COLUMN_TIME_STAMP, quickChat.getTime1());
            cv.put(COLUMN_DATE_QUICK, quickChat.getDate());
            getWritableDatabase().insert(TABLE_COMPLAINT_QUICK, null, cv);
        }
        catch(Exception e)
        {
            Log.d(TAG, "addEntryToComplaintChatTable: Exception:"+e.getMessage());
        }
    }

    /**
     * Replaces the sort timestamp on the admin entry with this number.
     */
    public void updateClientAdminNearTime(long time, String number) {
        try {
            ContentValues cv1 = new ContentValues();
            cv1.put(COLUMN_TIME_STAMP, time);
            getWritableDatabase().update(TABLE_CHAT_ADMIN, cv1, CONTACT_NUMBER + " = ?", new String[]{number});
        }
        catch(Exception e)
        {
            Log.d(TAG, "updateTime: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE DATE OF UPDATE DATE CALLED ON WHEN USER SENDS OR
    * RECEIVES A NEW MESSAGE TO SORT OF THE QUICK CHAT TABLE*/
    public void updateClientAdminNearDate(String time,String number) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DATE_QUICK, time);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(TABLE_CHAT_ADMIN, cv, CONTACT_NUMBER + " = ?", new String[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateDate: Exception:" + e.getMessage());
        }
    }

    /**
     * Replaces the sort timestamp on complaint entries with this number. Because numbers are not
     * unique in that table, every entry sharing the number is updated.
     */
    public void updateComplaintTime(long time, String number) {
        try {
            ContentValues cv1 = new ContentValues();
            cv1.put(COLUMN_TIME_STAMP, time);
            getWritableDatabase().update(TABLE_COMPLAINT_QUICK, cv1, CONTACT_NUMBER + " = ?", new String[]{number});
        }
        catch(Exception e)
        {
            Log.d(TAG, "updateTime: Exception:"+e.getMessage());
        }
    }

    /* MODULE NAME :- UPDATE DATE OF UPDATE DATE CALLED ON WHEN USER SENDS OR
    * RECEIVES A NEW MESSAGE TO SORT OF THE QUICK CHAT TABLE*/
    public void updateComplaintDate(String time,String number) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DATE_QUICK, time);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(TABLE_COMPLAINT_QUICK, cv, CONTACT_NUMBER + " = ?", new String[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateDate: Exception:" + e.getMessage());
        }
    }

    /**
     * Holds the last status read by getStatus(tableName, chatId); it is reset to empty at the
     * start of each call.
     */
    private String chatStatus="";
    /**
     * Returns the chatStatus text at column 3 of one message. Returns an empty string when the
     * message is not found or the query fails.
     */
    public String getStatus(String tableName,String chatId){
        chatStatus = "";
        try {
            // 1. build the query
            String query = "SELECT * FROM " + tableName+" WHERE " +CHAT_ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{chatId}, null);
            if (cursor.moveToFirst()) {
                chatStatus = cursor.getString(3);
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }

        return chatStatus;
    }

    /**
     * Scratch field that setStatusAllRead and setMessagesAllRead overwrite with each row's chat id
     * as they loop.
     */
    private String chatId = "";
    /**
     * Finds every message whose chatStatus equals 3 and gives each the passed status through
     * setStatus, one update per row. Returns true when at least one row matched, and false when
     * none did or the query failed.
     */
    public boolean setStatusAllRead(String tableName,String chatId,String status) {
        Boolean isSetToRead = false;
        try {
            String query = "SELECT * FROM " + tableName + " WHERE " + CHAT_STATUS + " =\"" + 3 + "\"";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    this.chatId = cursor.getString(0);
                    setStatus(tableName,this.chatId,status);
                } while (cursor.moveToNext());
                isSetToRead = true;
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
            isSetToRead = false;
        }
        return isSetToRead;
    }

    /* MODULE NAME :- UPDATE CHAT STATUS OF A MESSAGE*/
    public boolean setStatus(String tableName, String chatId, String status) {
        boolean isStatus = true;
        try {
            ContentValues cv = new ContentValues();
            cv.put(CHAT_STATUS, status);
            getWritableDatabase().update(tableName, cv, CHAT_ID + " = ?", new String[]{chatId});
        } catch (Exception e) {
            Log.d(TAG, "updateProfilePicAndStatus: Exception:" + e.getMessage());
            isStatus = false;
        }
        return isStatus;
    }

    /* MODULE NAME :- MARK ALL UNREAD MESSAGES OF THE CONTACTS MESSAGE MODEL TABLE AS READ*/
    public boolean setMessagesAllRead(String tableName) {
        Boolean isSetToReader = false;
        try {
            String query = "SELECT * FROM " + tableName + " WHERE " + IS_READ + " =\"" + 0 + "\"";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    this.chatId = cursor.getString(0);
                    setMessageRead(tableName,this.chatId);
                } while (cursor.moveToNext());
                isSetToReader = true;
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
            isSetToReader = false;
        }
        return isSetToReader;
    }

    /* MODULE NAME :- MARK A MESSAGE AS READ*/
    public boolean setMessageRead(String tableName, String chatId) {
        boolean isRead = true;
        try {
            ContentValues cv = new ContentValues();
            cv.put(IS_READ, true);
            getWritableDatabase().update(tableName, cv, CHAT_ID + " = ?", new String[]{chatId});
        } catch (Exception e) {
            Log.d(TAG, "setMessageRead: Exception:" + e.getMessage());
            isRead = false;
        }
        return isRead;
    }

    /**
     * Counts messages whose unreadMessage is 0 in the given table. For a missing table
     * getUnreadMessageCount returns null, getCount then throws, and the catch returns 0.
     */
    public int getUnReadMessageCountFromChatTable(String tableName){
        int count = 0;
        try{
            Cursor cursor = getUnreadMessageCount(tableName);
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch(Exception e){
            count = 0;
        }
        return count;
    }

    /**
     * Returns a cursor over the unread rows, or null on failure; the caller owns the cursor.
     */
    public Cursor getUnreadMessageCount(String tableName) {
        Cursor c = null;
        try {
            String query = "select * from " + tableName + " where unreadMessage = '0'";
            c = getReadableDatabase().rawQuery(query, null);
        }
        catch(Exception e){
            Log.d(TAG, "getAllUnreadMsgFromQuickChat: Exception:"+e.getMessage());
        }
        return c;
    }

    /**
     * Sets the unread count on the entry with this number. The count is inlined as quoted text,
     * and the column's numeric affinity stores '5' as 5, so getAllUnreadMsgFromQuickChat sums it
     * as a number.
     */
    public void updateCountInQuickChat(String number,int count) {
        try {
            String UPDATE_SCHEDULE_INCOMING = "UPDATE " +
                    TABLE_CHAT_QUICK + " SET " + COLUMN_COUNT + " = '" + count + "' where " +
                    CONTACT_NUMBER + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(UPDATE_SCHEDULE_INCOMING, new Object[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateCountInQuickChat: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same count update for the near list, matched by contactNum.
     */
    public void updateCountInNearChat(String number,int count) {
        try {
            String UPDATE_SCHEDULE_INCOMING = "UPDATE " +
                    TABLE_CHAT_NEAR + " SET " + COLUMN_COUNT + " = '" + count + "' where " +
                    CONTACT_NUMBER + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(UPDATE_SCHEDULE_INCOMING, new Object[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateCountInNearChat: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same count update for the admin list, matched by contactNum.
     */
    public void updateCountInAdminQuickChat(String number,int count) {
        try {
            String UPDATE_SCHEDULE_INCOMING = "UPDATE " +
                    TABLE_CHAT_ADMIN + " SET " + COLUMN_COUNT + " = '" + count + "' where " +
                    CONTACT_NUMBER + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(UPDATE_SCHEDULE_INCOMING, new Object[]{number});
        } catch (Exception e) {
            Log.d(TAG, "updateCountInQuickChat: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Deletes one message by chat id from a conversation table. The user, file, map and complaint
     * rows it referred to stay in their tables.
     */
    public boolean deleteRow(String tableName,String chatId) {
        boolean isDeleted = true;
        try {
            getWritableDatabase().delete(tableName, CHAT_ID + " = ?", new String[]{chatId});
        } catch (Exception e) {
            e.getMessage();
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * Returns how many pending rows exist; 0 when there are none or on failure.
     */
    public int readPendingMessages() {
        int count = 0;
        try {
            String query = select(TABLE_PENDING_MSGS);
            Cursor c = getReadableDatabase().rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
            c.close();
        } catch (Exception e) {
            Log.d(TAG, "readPendingMessages: exception- " + e.getMessage());
        }
        return count;
    }

    /**
     * Returns the message table name recorded for a pending chat id, or null when it is not
     * queued.
     */
    public String getTableNameFromPendingTable(String chatID) {
        String tableNAme = null;
        try {
            String query = "select " + PENDING_NUMBER + " from " + TABLE_PENDING_MSGS + " where " + CHAT_ID + " = ?";
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{chatID});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                tableNAme = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, "getTableNameFromPendingTable: " + e);
        }
        return tableNAme;
    }

    /**
     * Returns the chat id of the first row a plain select yields from the named table, or null for
     * an empty or missing table.
     */
    public String getChatIdFromTable(String tableName) {
        String chatId = null;
        try {
            String query = "select " + CHAT_ID + " from " + tableName;
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                chatId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, "getChatIdFromTable: "+e);
        }
        return chatId;
    }

    /**
     * Removes a pending entry only when both its table name and its chat id match.
     */
    public void deletePendingMessageFromTable(String tableName, String id) {
        try {
            String DELETE = "delete from " + TABLE_PENDING_MSGS + " where " + PENDING_NUMBER + " = ? and " + CHAT_ID + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(DELETE, new Object[]{tableName, id});
            Log.d(TAG, "deletePendingMessageFromTable: ");
        }catch (Exception e){
            Log.d(TAG, "deletePendingMessageFromTable: Exception:"+e.getMessage());
        }
    }

    /**
     * pendingModel and pendingModelArrayList are replaced on every getAllPendingMsgs call.
     */
    public PendingModel pendingModel;
    public ArrayList<PendingModel> pendingModelArrayList;
    /**
     * Returns every pending row as a PendingModel with table name, chat id and status from columns
     * 0 to 2. Returns an empty list when there are none or the query fails.
     */
    public ArrayList<PendingModel> getAllPendingMsgs() {
        pendingModelArrayList = new ArrayList<>();
        try{
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT  * FROM " + TABLE_PENDING_MSGS ;
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()) {
            do {
                pendingModel = new PendingModel();
                pendingModel.setTableName(cursor.getString(0));
                pendingModel.setChatId(cursor.getString(1));
                pendingModel.setStatus(cursor.getInt(2));

                pendingModelArrayList.add(pendingModel);
                Log.d(TAG, "getAllPendingMsgs: ");
            } while (cursor.moveToNext());
        }
        db.close();
        }catch(Exception e){
            Log.d(TAG,"getAllPendingMsgs: "+e.getMessage());
        }
        return pendingModelArrayList;
    }

    /**
     * Decodes the contact's stored picture for this number at half size. Returns null when the
     * number is not a contact or has no picture. The query runs outside the try, so a database
     * error there reaches the caller, and an OutOfMemoryError during decoding is not caught.
     */
    public Bitmap getProfilePic(String num) {
        Bitmap profileImage = null;
        Cursor profilePicCursor = getReadableDatabase().rawQuery(select(TABLE_CONTACTS) + " where " + PHONE_NUMBER + " = ?", new String[]{String.valueOf(num)});
        if (profilePicCursor.getCount() > 0) {
            profilePicCursor.moveToFirst();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                if (profilePicCursor.getBlob(4) != null) {
                    profileImage = BitmapFactory.decodeByteArray(
                            profilePicCursor.getBlob(4), 0, profilePicCursor.getBlob(4).length, options);
                }
            } catch (Exception e) {
                Log.d(TAG, "getProfilePic: ProfilePic Null"+e.getMessage());
                e.getMessage();
            }
        }
        return profileImage;
    }

    /**
     * Same lookup and mapping as readMessageFromTable: one message by chat id with its references
     * resolved, or null.
     */
    public ChatModel readComplaintForm(String tableName, String chatID) {
        chatModel = null;
        try {
            // 1. build the query
            String query = "SELECT * FROM " + tableName+" WHERE " +CHAT_ID+" = ?";
            // 2. get reference to readable DB
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{chatID});
            if (cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    chatModel = new ChatModel();
                    chatModel.setId(cursor.getString(0));
                    chatModel.setMessage(cursor.getString(1));
                    chatModel.setTimeStamp(cursor.getString(2));
                    chatModel.setStatus(cursor.getString(3));
                    chatModel.setChatDate(cursor.getString(4));
                    chatModel.setUserModel(getUserDetailsFromUid(cursor.getString(6)));

                    if (!cursor.getString(7).isEmpty()) {
                        String fileRefId = cursor.getString(7);
                        chatModel.setFileModel(getFileDetails(fileRefId));
                    }

                    if (!cursor.getString(8).isEmpty()) {
                        String mapRefId = cursor.getString(8);
                        chatModel.setMapModel(getMapDetails(mapRefId));
                    }

                    if (!cursor.getString(9).isEmpty()) {
                        String complaintRefId = cursor.getString(9);
                        chatModel.setComplaintModel(getComplaintDetails(complaintRefId));
                    }
                }
            }
            // close database connection
            db.close();
        } catch (Exception e) {
            Log.d(TAG, "readTheMessageFromTable: " + e.getMessage());
        }

        return chatModel;
    }

    /**
     * Reads every message in the table, newest first by timeStamp, with references resolved, and
     * does no paging. timeStamp is a TEXT column, so the sort compares strings; digit strings of
     * equal length sort the same as their numbers.
     */
    public ArrayList<ChatModel> readAllComplaintsFromTable(String tableName) {
        messageList1 = new ArrayList<>();
        try{
            String query="SELECT * FROM "+tableName+" ORDER BY "+TIME_STAMP+" DESC ";
            Cursor cursor = cur(query);
            Log.d(TAG, "readAllComplaintsFromTable:1 "+query);

            if(cursor.moveToFirst()){
                do{
                    chatModel = new ChatModel();
                    chatModel.setId(cursor.getString(0));
                    chatModel.setMessage(cursor.getString(1));
                    chatModel.setTimeStamp(cursor.getString(2));
                    chatModel.setStatus(cursor.getString(3));
                    chatModel.setChatDate(cursor.getString(4));
                    chatModel.setUserModel(getUserDetailsFromUid(cursor.getString(6)));

                    if (!cursor.getString(7).isEmpty()){
                        String fileRefId = cursor.getString(7);
                        chatModel.setFileModel(getFileDetails(fileRefId));
                    }

                    if (!cursor.getString(8).isEmpty()){
                        String mapRefId = cursor.getString(8);
                        chatModel.setMapModel(getMapDetails(mapRefId));
                    }

                    if (!cursor.getString(9).isEmpty()){
                        String complaintRefId = cursor.getString(9);
                        chatModel.setComplaintModel(getComplaintDetails(complaintRefId));
                    }

                    messageList1.add(chatModel);
                    Log.d(TAG, "readAllComplaintsFromTable: "+messageList1);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){
            Log.d(TAG, "readAllComplaintsFromTable: "+e);
        }
        return messageList1;
    }

    /**
     * Stores a notification; the third argument goes into notification_type, the column
     * getNotifications filters on.
     */
    public void insertNotificationInToDb(String number,String msg,String adminNumber){
        ContentValues cv = new ContentValues();
        cv.put(NOTIFICATION_NUM, number);
        cv.put(NOTIFICATION_MSG, msg);
        cv.put(NOTIFICATION_TYPE, adminNumber);
        try {
            getWritableDatabase().insertOrThrow(NOTIFICATIONS_TABLE, null, cv);
        } catch (Exception e) {
            Log.d(TAG, "insertNotificationInToDb: "+e.getMessage());
        }
    }

    /**
     * Replaced by a new list on every getNotifications call.
     */
    public ArrayList<String> notificationsList;
    /**
     * Returns the message texts at column 1 of all notifications whose type equals adminNum,
     * skipping NULL messages. Returns an empty list when none match or the query fails.
     */
    public ArrayList<String> getNotifications(String adminNum){
        notificationsList = new ArrayList<>();
        try {
            String query = "SELECT  * FROM " + NOTIFICATIONS_TABLE + " WHERE " + NOTIFICATION_TYPE + " = ?";
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{adminNum});
            if (cursor.moveToFirst()) {
                do {
                    if(cursor.getString(1) != null)
                        notificationsList.add(cursor.getString(1));
                    Log.d(TAG, "notificationsList: "+notificationsList);
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.close();
        }catch(Exception e){
            Log.d(TAG, "getAllNotifications: "+e.getMessage());
        }
        return notificationsList;
    }

    /**
     * Deletes every notification stored with this number, whatever its type.
     */
    public void clearNotification(String number){
        try {
            String DELETE = "delete from " + NOTIFICATIONS_TABLE + " where " + NOTIFICATION_NUM + " = ?";
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(DELETE, new Object[]{number});
            Log.d(TAG, "clearNotification: ");
        }catch (Exception e){
            Log.d(TAG, "clearNotification: Exception:"+e.getMessage());
        }
    }
}
