/*
 * Shows the contacts stored in the local database, minus the user's own number, and also serves as
 * a share target whose incoming text or images choose how the ContactAdapter is built. A refresh
 * from the menu sets two settings flags, shows a progress dialog and runs the LoadContacts
 * singleton on the thread-pool executor. The loader reports back through onLoadContactsStarted and
 * onLoadContactsFinished. When the load finishes, the list is rebuilt, the dialog is dismissed and
 * the loader is detached and released. The updateStarted flag, the pd dialog, the loadContacts
 * reference and the data and number lists are state shared across these paths, and contactsViewing
 * shows a progress dialog instead of the list while updateStarted is true.
 */
package com.zenralio.follow.gadisr.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.application.AlipApplication;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements LoadContactsListner so the loader can call onLoadContactsStarted and
 * onLoadContactsFinished, which forward to updateContactsStarted and updateContactsFinished.
 */
public class ContactsActivity extends AppCompatActivity implements  LoadContactsListner{
	public ContactAdapter contactAdapter;
	DataBaseController dbHelper = null;
	ListView maaContacts_ListView;
	private String TAG = ContactsActivity.class.getSimpleName();
	String linkText;
	Uri imageUri = null;
	Uri videoUri = null;
	/**
	 * Collects contacts whose phone number matches the user's own number so they can be removed
	 * from contacts in one removeAll call after each scan.
	 */
	List<Object> toRemove = new ArrayList<>();
	Toolbar toolbar;
	/**
	 * The data and number lists hold contact names and phone numbers; both are cleared before a
	 * rebuild so new entries are appended to empty lists.
	 */
	ArrayList<String> data = new ArrayList<>();
	ArrayList<String> number = new ArrayList<>();
	AdView adViewOnline;
	AdView adView2Offline;
	BannerView bannerView;
	InterstitialAd m_Interstitial;
	private ProgressDialog pd = null;
	/**
	 * True while a contacts load is running; contactsViewing checks it to decide between building
	 * the list and showing the progress dialog.
	 */
	public Boolean updateStarted = false;
	List<Contact> contacts = null;
	List<String[]> contactList = null;
	ContactsActivity m_contactsActivity = null;
	ArrayList<Uri> sharedImageUris = null;
	LoadContacts loadContacts = null;
	Context context;

	public ContactsActivity() {
		m_contactsActivity = this;
		context = ContactsActivity.this;
		try {
			updateStarted = dbHelper.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447d").equals("true");
			Log.d(TAG, "Tab3Fragment - updateStarted - 3" + updateStarted);
		} catch (Exception e) {
			Log.d(TAG, "ContactsActivity: " + e);
		}

	}

	public void updateContactsStarted() {
		updateStarted = true;
	}

	/**
	 * The list is rebuilt before pd is dismissed. Dismissing pd fires its listener, which sets pd
	 * back to null so the next load can create a new dialog. The loader is then detached and its
	 * reference dropped, so the refresh path fetches it again through getInstance.
	 */
	public void updateContactsFinished() {
		updateStarted = false;


		updateContacts();
		if (pd != null) {
			pd.dismiss();
		}

		if(loadContacts != null) {
			loadContacts.dettach(ContactsActivity.this);

		}
		LoadContacts.destroy();
		loadContacts = null;


	}

	public ContactsActivity getInstance() {
		return m_contactsActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// dbHelper must be set before contactsViewing runs, because that method reads all contacts
		// from it.
		dbHelper = DataBaseController.getInstance(this);
		loadContacts = LoadContacts.getInstance(this);
		loadContacts.attach(this);
		setContentView(R.layout.activity_contacts);
		getWindow().setBackgroundDrawableResource(R.mipmap.whitebackground);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(R.string.title_Contacts);

		toolbar.setTitleTextColor(Color.WHITE);




		Config.showAd(this, 3);
		Log.d("APPOADLOG", "showAd: 6");



		maaContacts_ListView = (ListView) findViewById(R.id.id_maa_contacts_listview);
		// The list is built here while updateStarted is still false. If a load is already running,
		// the following branch sets the flag, and the contactsViewing call in onResume then shows
		// the progress dialog instead of the list.
		contactsViewing();

		// A load may already be running when the activity starts; in that case the activity stays
		// attached to hear when it finishes. Otherwise the loader is detached and released at
		// once.
		if (loadContacts.isUpdateInProgress()) {
			updateContactsStarted();
		} else {
			loadContacts.dettach(ContactsActivity.this);
			LoadContacts.destroy();
			loadContacts = null;

		}


	}

	@Override
	public void onBackPressed() {
		if(loadContacts  != null) {
			loadContacts.dettach(ContactsActivity.this);
			LoadContacts.destroy();
		}


	}

	/**
	 * Delegates to the adapter, so it relies on contactsViewing or updateContacts having created
	 * contactAdapter first.
	 */
	public void updateProfilePicAndStatus(String phone, List<Contact> updatedContacts) {
		contactAdapter.updateProfilePicAndStatus(phone, updatedContacts);

	}

	void contactsViewing() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				linkText = handleSendText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				imageUri = handleSendImage(intent); // Handle single image being sent
				Log.d(TAG, "ACTION_SEND\n single image");
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				sharedImageUris = handleSendMultipleImages(intent);


			}
		}
		contacts = dbHelper.getAllContacts();
		for (Contact contact : contacts) {
			if (contact.getPhoneNumber().equalsIgnoreCase(dbHelper.getMyPhNUmber())) {
				toRemove.add(contact);
			}
		}
		contacts.removeAll(toRemove);

		// While a load is running the list is left as it is and the progress dialog is shown
		// instead.
		if (!updateStarted) {
			try {

				if (data != null && !data.isEmpty()) {
					data.clear();
				}
				if (number != null && !number.isEmpty()) {
					number.clear();
				}

				List<Object> dataList = new LinkedList<Object>();
				Log.d(TAG, "Tab3Fragment - onCreateView(), contactlist entered size - " + dataList.size());

				for (Contact contact : contacts) {
					if (contact.getName() != null) {
						data.add(contact.getName());
					}
					if (contact.getPhoneNumber() != null) {
						number.add(contact.getPhoneNumber());
					}
				}

				// The adapter is created inside this loop, so it is set only when at least one
				// contact has a non-null name. With zero names the ListView keeps its previous
				// adapter.
				for (int i = 0; i < data.size(); i++) {

				// Share modes are checked in a fixed order: text, then single image, then video,
				// then multiple images, then a plain list. For example, a text/plain share sets
				// linkText, so the text constructor is used even if an image field is also set.
				if(linkText != null) {
					Log.d(TAG, "onClick: linkText" + linkText);

					contactAdapter = new ContactAdapter(this, contacts, linkText);
					maaContacts_ListView.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();
				} else if(imageUri != null) {
					Log.d(TAG, "onClick: imageUri" + imageUri);
					contactAdapter = new ContactAdapter(this, contacts, imageUri);
					maaContacts_ListView.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();
				} else if(videoUri != null) {
					Log.d(TAG, "onClick: videoUri" + videoUri);
					contactAdapter = new ContactAdapter(this, contacts, videoUri, 0);
					maaContacts_ListView.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();
					Toast.makeText(this, "Videos not Shared", Toast.LENGTH_SHORT).show();

				} else if(sharedImageUris != null) {
					Log.d(TAG, "onClick: sharedImageUris" + sharedImageUris);
					contactAdapter = new ContactAdapter(this, contacts, sharedImageUris);
					maaContacts_ListView.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();

				} else{
					contactAdapter = new ContactAdapter(this, contacts);
					maaContacts_ListView.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();
				}

				}
			} catch (Exception e) {
				Log.d(TAG, "contactsViewing: " + e);


			}
		} else {
			handleContactsLoadingProgress();
		}

	}

	void shareLinks() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				linkText = handleSendShareText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				imageUri = handleSendShareImage(intent); // Handle single image being sent
			} else if (type.startsWith("video/")) {
				videoUri = handleSendShareVideo(intent); // Handle single video being sent
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				sharedImageUris = handleSendMultipleImages(intent);
			}
		}


	}

	void handleContactsLoadingProgress() {
		try {
			// pd is non-null only while a dialog exists, because its dismiss listener resets it.
			// This guard keeps one dialog per load.
			if(pd != null) {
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
			// The dialog is created in every case but shown only while a load is running.
			if (updateStarted) {
				pd.show();
			}


			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.d(TAG, "Tab3Fragment - pd.setOnDismissListener - DDDDDDDDDDDDISMISSSSSSED");
					pd = null;
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "handleContactsLoadingProgress: "+ e);
		}
	}


	/**
	 * Reloads contacts and rebuilds the list with the plain adapter constructor, so no share mode
	 * is passed to the new adapter.
	 */
	private void updateContacts() {

		contacts = dbHelper.getAllContacts();

		for (Contact contact : contacts) {
			if (contact.getPhoneNumber().equalsIgnoreCase(dbHelper.getMyPhNUmber())) {
				toRemove.add(contact);
			}
		}
		contacts.removeAll(toRemove);

		contactList = new LinkedList<String[]>();

		Log.d(TAG, "Tab3Fragment - onCreateView(), contactlist entered size - " + contacts.size());

		for (Contact contact : contacts) {
			if (contact.getName() != null) {
				data.add(contact.getName());
			}
			if (contact.getPhoneNumber() != null) {
				number.add(contact.getPhoneNumber());
			}
		}

		for (int i = 0; i < data.size(); i++) {
			Log.d(TAG, "Tab3Fragment - onCreateView() 2, contactlist data.size() size - " + data.size() + ":: number.size()::" + number.size());
			// Pairs the name and number at the same index into a two-element array.
			contactList.add(new String[]{String.valueOf(data.get(i)), String.valueOf(number.get(i))});
		}


		contactAdapter = new ContactAdapter(this, contacts);
		maaContacts_ListView.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_contact_tab, menu);

		MenuItem searchMenuItem = menu.findItem(R.id.contacs_action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		if (searchView != null) {
			// Filters the adapter on every keystroke using the trimmed query. Submit returns
			// false, so the SearchView's default submit handling still runs.
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {

					if (contactAdapter != null) {
						contactAdapter.filter(newText.trim());
						maaContacts_ListView.invalidate();
					}
					return true;
				}
			});


		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.ID_AddContact_Menu) {
			// Opens the system screen for inserting a new raw contact.
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			startActivity(intent);
			return true;
		} else if (id == R.id.ID_Refresh) {
			// A refresh needs a network connection. Offline, it shows a toast and returns false
			// without setting the settings flags or updateStarted.
			if (AlipApplication.isConnected()) {
				dbHelper.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447d", "true");
				dbHelper.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d245325s", "true");

				updateStarted = true;

				Log.d(TAG, "onOptionsItemSelected: called handleContactsLoadingProgress - 1");


				// Posted to the main looper, where the dialog is shown. The loader is re-obtained
				// when the reference was dropped, and it is started on the thread-pool executor
				// with no parameters.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							handleContactsLoadingProgress();
							if (loadContacts != null) {

								loadContacts.attach(ContactsActivity.this);

							} else {
								loadContacts = LoadContacts.getInstance(getApplicationContext());
								loadContacts.attach(ContactsActivity.this);
							}
							loadContacts.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

						} catch (Exception e) {
							Log.d(TAG, "onOptionsItemSelected: "+ e);
						}

					}
				});
			} else {
				Toast.makeText(ContactsActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
				return false;
			}


			return true;
		} else if (id == R.id.ID_Share_contacttab) {
			// Shares a store link as plain text through the system send chooser.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.shareapp");
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing the dialog here also clears pd through its listener. The last-seen timer is
		// stopped and then restarted in onResume.
		if (pd != null) {
			pd.dismiss();
		}
		if(dbHelper != null) {
			dbHelper.stopLastSeenTimer();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			dbHelper.startLastSeenTimer();

		} catch (Exception e) {
			Log.d(TAG, "onResume: startLastSeenTimer-- " + e.getMessage());
		}
		// The list is rebuilt every time the activity resumes, so contacts changed while it was in
		// the background are shown.
		contactsViewing();


	}




	/**
	 * Shows the interstitial only once it has finished loading.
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
	 * Returns the EXTRA_STREAM Uri. If there is none, a toast is shown and null is returned, which
	 * leaves imageUri unset for the adapter choice.
	 */
	private Uri handleSendShareImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			Log.d(TAG, "Tab3Fragment - handleSendShareImage-->" + imageUri);


		} else {
			Toast.makeText(this, "Error occured, URI is invalid", Toast.LENGTH_LONG).show();
		}
		return imageUri;
	}

	/**
	 * Works like handleSendShareImage but fills videoUri, which selects the video adapter
	 * constructor.
	 */
	private Uri handleSendShareVideo(Intent intent) {
		Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (videoUri != null) {
			Log.d(TAG, "Tab3Fragment - handleSendShareVideo-->" + videoUri);


		} else {
			Toast.makeText(this, "Error occured, URI is invalid", Toast.LENGTH_LONG).show();
		}
		return videoUri;
	}

	private void goBack() {
		finish();

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Releasing the back key finishes the activity directly; returning true stops any
			// further handling of that key up.
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;

		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLoadContactsStarted() {

		updateContactsStarted();

	}

	@Override
	public void onLoadContactsFinished() {
		updateContactsFinished();

	}















	// Reads the text another app shared into this activity
	private String handleSendText(Intent intent) {
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	// Reads the single image another app shared into this activity
	private Uri handleSendImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			Log.d(TAG, "Tab3Fragment - handleSendImage-->" + imageUri);


		} else {
			Toast.makeText(this, "Error occured, URI is invalid", Toast.LENGTH_LONG).show();
		}
		return imageUri;
	}


	/**
	 * Returns null when the intent carries no EXTRA_STREAM list. sharedImageUris then stays null
	 * and the adapter falls back to the plain list.
	 */
	private ArrayList<Uri> handleSendMultipleImages(Intent intent) {
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		Log.d(TAG, "Tab3Fragment - handleSendMultipleImages-->" + imageUris);

		if (imageUris != null) {
			Log.d(TAG, "Tab3Fragment - handleSendMultipleImages-->" + imageUris);
		}
		return imageUris;
	}


}
