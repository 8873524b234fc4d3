/*
 * Shows the user's saved contacts, minus the user's own number, as a list to pick from when
 * forwarding content another app shared into this screen. The content can be text, one image, one
 * video or several images. shareLinks reads the share from the launching intent and sets fields
 * that decide which adapter constructor contactsViewing uses. Contact loading is coordinated with
 * the LoadContacts singleton: while a load runs, updateStarted is true and a progress dialog
 * replaces the list. onLoadContactsFinished then rebuilds the list, closes the dialog and releases
 * the loader. The Done menu item checks the adapter's checked selection before going on.
 */
package com.zenralio.follow.gadisr.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.adapter.MessageForwardAdapter;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.contacts.LoadContacts;
import com.zenralio.follow.gadisr.contacts.LoadContactsListner;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageForwardActivity extends AppCompatActivity implements LoadContactsListner {
    InterstitialAd m_Interstitial;
    AdView adViewOnline,adView2Offline;
    Toolbar toolbar;
    DataBaseController dbHelper = null;
    private String TAG = MessageForwardActivity.class.getSimpleName();

    /**
     * Share payloads set by shareLinks; one launch sets at most one of them. contactsViewing
     * checks them in the order linkText, imageUri, videoUri, sharedImageUris.
     */
    Uri imageUri=null,videoUri=null;

    /**
     * Holds contacts whose number matches the user's own; contactsViewing and updateContacts fill
     * it and then pass it to removeAll.
     */
    List<Object> toRemove = new ArrayList<>();
    /**
     * Names and phone numbers of the current contacts, filled in the same loop. They are cleared
     * before each rebuild in contactsViewing and before the progress dialog opens.
     */
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> number = new ArrayList<>();
    private ProgressDialog pd = null;
    /**
     * True while LoadContacts reports a running load; decides whether contactsViewing draws the
     * list or opens the progress dialog.
     */
    public Boolean updateStarted = false;
    List<Contact> contacts = null;
    List<String[]> contactList = null;
    ListView maaContacts_ListView;
    public MessageForwardAdapter messageForwardAdapter;
    String linkText=null;

    MessageForwardActivity m_MessageForwardActivity = null;
    Context context;

    ArrayList<Uri> sharedImageUris  = null;

    LoadContacts loadContacts = null;
    /**
     * Any exception from the settings lookup is caught and logged, which leaves updateStarted at
     * false.
     */
    public MessageForwardActivity() {
        m_MessageForwardActivity = this;
        context = this;
        try {
            updateStarted = dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447d").equals("true");
            Log.d(TAG, "Tab3Fragment - updateStarted - 3" + updateStarted);
        }
        catch (Exception e)
        {
            Log.d(TAG, "MessageForwardActivity: "+e);
        }
    }
    @Override
    public void onLoadContactsStarted() {
        updateContactsStarted();
    }
    /**
     * Only sets the flag. The progress dialog is opened later, when contactsViewing sees
     * updateStarted true.
     */
    public void updateContactsStarted()
    {
        updateStarted = true;
    }

    @Override
    public void onLoadContactsFinished() {
        updateContactsFinished();
    }
    /**
     * The flag is cleared first so that updateContacts and any later contactsViewing build the
     * list instead of showing progress. Dismissing pd fires its dismiss listener, which sets pd to
     * null so a later load can open a new dialog. Last, the listener is detached and the singleton
     * destroyed, so no further callbacks arrive here.
     */
    public void updateContactsFinished()
    {
        updateStarted = false;

        updateContacts();
        if(pd != null)
        {
            pd.dismiss();
        }
        if(loadContacts != null) {
            loadContacts.dettach(this);
        }
        LoadContacts.destroy();
        loadContacts = null;
    }
    /**
     * Returns the instance the constructor stored, which is this activity itself.
     */
    public MessageForwardActivity getInstance() {
        return m_MessageForwardActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must be set before contactsViewing runs, because that method reads contacts
        // through it.
        dbHelper = DataBaseController.getInstance(this);
        // Attaches before asking isUpdateInProgress, so the activity is registered while it checks
        // whether a load is running.
        loadContacts = LoadContacts.getInstance(this);
        loadContacts.attach(this);
        setContentView(R.layout.activity_contacts);
        getWindow().setBackgroundDrawableResource(R.mipmap.whitebackground);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_Contacts);
        toolbar.setTitleTextColor(Color.WHITE);

        Config.showAd(this,3);
        Log.d("APPOADRAJA", "showAd: 18");

        maaContacts_ListView = (ListView)findViewById(R.id.id_maa_contacts_listview);
        // Runs before shareLinks, so the share fields are still null here and the plain adapter is
        // used. onResume follows onCreate and calls contactsViewing again once those fields are
        // set.
        contactsViewing();
        shareLinks();

        // If a load is running, the flag is set so the onResume pass shows the progress dialog.
        // Otherwise the loader is released at once and loadContacts becomes null.
        if (loadContacts.isUpdateInProgress())
            updateContactsStarted();
        else {
            loadContacts.dettach(this);
            LoadContacts.destroy();
            loadContacts = null;
        }

    }
    /**
     * Releases the loader but does not call super, so this method does not close the screen; the
     * back key release is handled in onKeyUp.
     */
    public void onBackPressed() {

        if(loadContacts != null) {
            loadContacts.dettach(this);
            LoadContacts.destroy();
        }

    }
    /**
     * Passes a profile picture and status update for one name on to the current adapter.
     */
    public void updateProfilePicAndStatus(String name, List<Contact> contacts)
    {
        messageForwardAdapter.updateProfilePicAndStatus(name, contacts);
    }

    /**
     * Reloads all contacts from the database and drops those whose phone number equals the user's
     * own, compared ignoring case.
     */
    void contactsViewing()
    {
        contacts = dbHelper.getAllContacts();
        for(Contact contact:contacts){
            if(contact.getPhoneNumber().equalsIgnoreCase(dbHelper.getMyPhNUmber())){
                toRemove.add(contact);
            }
        }
        contacts.removeAll(toRemove);

        // While a load runs, the list is not built and handleContactsLoadingProgress opens the
        // dialog instead.
        if(!updateStarted) {

            try {
                if (data != null && !data.isEmpty()) {
                    data.clear();
                }
                if (number != null && !number.isEmpty()) {
                    number.clear();
                }
                List<String[]> contactList = new LinkedList<>();
                Log.d(TAG, "Tab3Fragment - onCreateView(), contactlist entered size - " + contactList.size());

                for (Contact contact : contacts) {
                    if (contact.getName() != null) {

                        data.add(contact.getName());
                    }
                    if (contact.getPhoneNumber() != null) {
                        number.add(contact.getPhoneNumber());
                    }
                }

                // An adapter over the full contacts list is created and set once for each
                // collected name, so when no names were collected no adapter is set here. The
                // branch follows the share payload: for example, a text share sets linkText and
                // that branch is taken even if other fields hold values.
                for (int i = 0; i < data.size(); i++) {
                    if(linkText!= null){
                        Log.d(TAG, "onClick: linkText"+linkText);
                        messageForwardAdapter = new MessageForwardAdapter(this, contacts,linkText);
                        maaContacts_ListView.setAdapter(messageForwardAdapter);
                        messageForwardAdapter.notifyDataSetChanged();}
                    else if(imageUri!=null){
                        Log.d(TAG, "onClick: imageUri"+imageUri);
                        messageForwardAdapter = new MessageForwardAdapter(this, contacts,imageUri);
                        maaContacts_ListView.setAdapter(messageForwardAdapter);
                        messageForwardAdapter.notifyDataSetChanged();
                    }
                    else if(videoUri!=null){
                        Log.d(TAG, "onClick: videoUri"+videoUri);
                        // The extra int argument selects a different adapter constructor from the
                        // image one, since both take a Uri.
                        messageForwardAdapter = new MessageForwardAdapter(this, contacts,videoUri,0);
                        maaContacts_ListView.setAdapter(messageForwardAdapter);
                        messageForwardAdapter.notifyDataSetChanged();
                        Toast.makeText(this, "Videos not Shared", Toast.LENGTH_SHORT).show();
                    }
                    else if(sharedImageUris!=null){
                        Log.d(TAG, "onClick: sharedImageUris"+sharedImageUris);
                        messageForwardAdapter = new MessageForwardAdapter(this, contacts,sharedImageUris);
                        maaContacts_ListView.setAdapter(messageForwardAdapter);
                        messageForwardAdapter.notifyDataSetChanged();
                    }
                    else{
                        messageForwardAdapter = new MessageForwardAdapter(this, contacts);
                        maaContacts_ListView.setAdapter(messageForwardAdapter);
                        messageForwardAdapter.notifyDataSetChanged();
                    }
                }

            }
            catch (Exception e)
            {
                // Any failure while building is logged, and the list keeps whatever adapter it had
                // before.
                Log.d(TAG, "contactsViewing: "+e);
            }

        }
        else
        {
            handleContactsLoadingProgress();
        }



    }
    void shareLinks(){

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                linkText = handleSendShareText(intent);// Handle text being sent
            } else if (type.startsWith("image/")) {
                imageUri = handleSendShareImage(intent); // Handle single image being sent
            }
            else if (type.startsWith("video/")) {
                videoUri = handleSendShareVideo(intent); // Handle single Video being sent
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sharedImageUris  = handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }


    }

    /**
     * The check on pd makes repeated calls do nothing while a dialog exists. pd is created either
     * way, but it is only shown when updateStarted is true.
     */
    void handleContactsLoadingProgress() {

        try {

            if (pd != null) {
                Log.d(TAG, "handleContactsLoadingProgress: Already pd running, no need to run it again - 1");
                return;
            }
            Log.d(TAG, "Tab3Fragment - handleContactsLoadingProgress - 1");
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (number != null && !number.isEmpty()) {
                number.clear();
            }
            pd = new ProgressDialog(this);
            pd.setMessage("Loading Contacts");
            pd.setCanceledOnTouchOutside(false);
            if (updateStarted) {
                pd.show();
            }

            // Clearing pd on dismiss lets a later call create a fresh dialog. onPause and
            // updateContactsFinished rely on this when they call dismiss.
            pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "Tab3Fragment - pd.setOnDismissListener - DDDDDDDDDDDDISMISSSSSSED");
                    pd = null;
                }
            });

        }
        catch (Exception e)
        {
            Log.d(TAG, "handleContactsLoadingProgress: "+e);
        }

    }
    /**
     * Called when a load finishes. Rebuilds from the database and always uses the plain adapter,
     * with no share payload.
     */
    private void updateContacts()
    {
        contacts = dbHelper.getAllContacts();

        for(Contact contact:contacts){
            if(contact.getPhoneNumber().equalsIgnoreCase(dbHelper.getMyPhNUmber())){
                toRemove.add(contact);
            }
        }
        contacts.removeAll(toRemove);

        contactList = new LinkedList<>();
        Log.d(TAG, "Tab3Fragment - onCreateView(), contactlist entered size - " + contacts.size());

        for (Contact contact:contacts){
            if (contact.getName() != null) {

                data.add(contact.getName());
            }
            if (contact.getPhoneNumber() != null) {
                number.add(contact.getPhoneNumber());
            }
        }

        // Pairs data and number by index into contactList, so the two lists must line up entry for
        // entry.
        for (int i = 0; i < data.size(); i++) {
            Log.d(TAG, "Tab3Fragment - onCreateView() 2, contactlist data.size() size - " + data.size() + ":: number.size()::" + number.size());
            contactList.add(new String[]{String.valueOf(data.get(i)), String.valueOf(number.get(i))});
        }

        messageForwardAdapter = new MessageForwardAdapter(this, contacts);
        maaContacts_ListView.setAdapter(messageForwardAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message_forward, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // With no contact checked, a prompt is shown and false is returned without reaching super;
        // otherwise a processing notice is shown.
        if (id == R.id.ID_DoneSchedule) {

            if(messageForwardAdapter.checkedValue.size()!=0){
                Toast.makeText(this, "Processing..", Toast.LENGTH_SHORT).show();
            }
            else if(messageForwardAdapter.checkedValue.size()==0){
                Toast.makeText(this, "Please select Anyone Contact", Toast.LENGTH_SHORT).show();
                return false;
            }

            ChatModel chatModel = new ChatModel();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Dismissing pd here also sets it to null through the dismiss listener. The last-seen
        // timer stopped here is restarted in onResume.
        super.onPause();
        if(pd != null)
            pd.dismiss();

        if(dbHelper != null) {
            dbHelper.stopLastSeenTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Rebuilds on every resume. This picks up share fields set in onCreate and opens the
       // progress dialog if a load is still running.
       contactsViewing();

        dbHelper.startLastSeenTimer();
    }

    /**
     * Shows the interstitial only once it reports that it has loaded.
     */
    public void displayInterstitial() {
        if (m_Interstitial.isLoaded()) {
            m_Interstitial.show();
        }
    }
    private String handleSendShareText(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }
    /**
     * A null stream shows an error toast and returns null, so contactsViewing falls through to the
     * later share checks or to the plain adapter.
     */
    private Uri handleSendShareImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Log.d(TAG, "Tab3Fragment - handleSendShareImage-->"+imageUri);
        }
        else
        Toast.makeText(this, "Error occured, URI is invalid", Toast.LENGTH_LONG).show();
        return imageUri;

    }
    private Uri handleSendShareVideo(Intent intent) {
        Uri videouri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videouri != null) {
            Log.d(TAG, "Tab3Fragment - handleSendShareVideo-->"+videouri);
        }
        else
            Toast.makeText(this, "Error occured, URI is invalid", Toast.LENGTH_LONG).show();
        return videouri;

    }
    /**
     * Returns the list as given, possibly null; a null list leaves sharedImageUris unset.
     */
    private ArrayList<Uri> handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Log.d(TAG, "Tab3Fragment - handleSendMultipleImages-->"+imageUris);
        if (imageUris != null) {
            Log.d(TAG, "Tab3Fragment - handleSendMultipleImages-->"+imageUris);
        }
        return imageUris;
    }

    private void goBack()
    {
        finish();
    }
    /**
     * Releasing the back key finishes the activity directly and consumes the event without calling
     * super.
     */
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            goBack();
            return true;
        }
        return super.onKeyUp( keyCode, event );
    }
}
