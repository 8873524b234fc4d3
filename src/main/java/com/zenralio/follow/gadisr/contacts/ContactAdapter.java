/*
 * Backs a contacts list: each row shows a contact's name, status and picture, and tapping a row
 * opens ChatActivity for that phone number. The constructor used decides which shared payload is
 * forwarded on tap: a text link, one image Uri, a list of image Uris, or a video Uri. contactList
 * is the displayed list, and filter and add change it. m_ArrayList is a copy taken at
 * construction, and filter rebuilds the display from it. The context must be a ContactsActivity,
 * because every constructor casts it.
 */
package com.zenralio.follow.gadisr.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.view.ChatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class ContactAdapter extends BaseAdapter {

    /**
     * These fields hold the views of the row bound most recently by getView, and
     * updateProfilePicAndStatus writes into them.
     */
    TextView contactName, contactStatus;
    ImageView contactProfileImage;
    private Context context;
    /**
     * Snapshot of the list given to the constructor. add appends only to contactList, so a later
     * filter call shows only contacts from this snapshot.
     */
    private ArrayList<Contact> m_ArrayList;

    /**
     * These strings are intent extra keys, not values; ChatActivity reads the extras under these
     * names.
     */
    private String number = "NUMBER";
    private String contactNumber = "CONTACT_NUMBER";
    private String activityTile = "ACTIVITY_TITLE";
    private String tablename = "TABLE_NAME";
    private String chatReference = "CHAT_REFERENCE";
    private String TAG = ContactAdapter.class.getSimpleName();

    List<Contact> contactList;
    DataBaseController db = null;
    ContactsActivity contactsActivity = null;
    String link = null;
    Uri uriLink = null;
    Uri videoUriLink = null;
    /**
     * At most one payload is set per constructor. onClick checks them in the order link, uriLink,
     * sharedImageUris, videoUriLink.
     */
    ArrayList<Uri> sharedImageUris = null;


    /**
     * Builds the adapter with no payload, so tapping a row opens a plain chat.
     */
    public ContactAdapter(Context context, List<Contact> contactList) {
        this.contactsActivity = (ContactsActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        m_ArrayList = new ArrayList<Contact>();
        // contactList is the caller's own list object, not a copy, so filter and add change the
        // caller's list as well.
        this.m_ArrayList.addAll(contactList);
    }

    public ContactAdapter(Context context, List<Contact> contactList, Uri uriLink) {
        this.contactsActivity = (ContactsActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        m_ArrayList = new ArrayList<Contact>();
        this.m_ArrayList.addAll(contactList);
        this.uriLink = uriLink;
    }

    /**
     * The int argument only picks this overload over the single-image one, and its value is never
     * read.
     */
    public ContactAdapter(Context context, List<Contact> contactList, Uri videoUriLink, int i) {
        this.contactsActivity = (ContactsActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        m_ArrayList = new ArrayList<Contact>();
        this.m_ArrayList.addAll(contactList);
        this.videoUriLink = videoUriLink;
    }

    public ContactAdapter(Context context, List<Contact> contactList, String link) {
        this.contactsActivity = (ContactsActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        m_ArrayList = new ArrayList<Contact>();
        this.m_ArrayList.addAll(contactList);
        this.link = link;
    }

    public ContactAdapter(Context context, List<Contact> contactList, ArrayList<Uri> sharedImageUris) {
        this.contactsActivity = (ContactsActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        m_ArrayList = new ArrayList<Contact>();
        this.m_ArrayList.addAll(contactList);
        this.sharedImageUris = sharedImageUris;
    }


    public void add(Contact contact) {
        contactList.add(contact);

    }//end of method

    @Override
    public int getCount() {
        return contactList.size();//returns total no of items in the list
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Contact at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the recycled row when one is given and inflates a new one only when needed.
        if (view == null) {
            view = inflater.inflate(R.layout.contactstab_custom_adapter_view, null);
        }
        // The views are looked up again on every bind, and the shared fields are overwritten with
        // this row's views.
        contactName = (TextView) view.findViewById(R.id.id_contactname_tex);
        contactStatus = (TextView) view.findViewById(R.id.id_contact_status_text);
        contactProfileImage = (ImageView) view.findViewById(R.id.id_contact_profile_image);

        contactName.setText(contactList.get(position).getName());
        contactStatus.setText(contactList.get(position).getUser_status());
        Log.d(TAG, "Tab3Fragment - onCreateView() sdsds "+contactList.get(position).getName()+" [[[[isuser  "+contactList.get(position).getApp_user());
        if (contactList.get(position).getProfile_pic() != null) {
            contactProfileImage.setImageBitmap(contactList.get(position).getProfile_pic());

        } else {
            // Rows without a picture get the default image, decoded again on every bind.
            Bitmap bitmapProfile = profilePic();
            contactProfileImage.setImageBitmap(bitmapProfile);
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        animation.setStartOffset(100);
        view.startAnimation(animation);

        // The listener is replaced on every bind and captures this row's final position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatActivity.class);


                // Clears the unread count for the chat table named "a" plus the phone number, then
                // sets the launcher badge to the total unread count left. A badge failure is only
                // logged.
                db.clearCountInQuickChat(db.getUserIDFromChatTable("a" + contactList.get(position).getPhoneNumber()));
                try {
                    ShortcutBadger.applyCountOrThrow(context, db.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e1) {
                    Log.d(TAG, "doInBackground: " + e1);
                }

                Log.d(TAG, "getNumber is-->" + contactList.get(position).getPhoneNumber());
                Log.d(TAG, "getName is-->" + contactList.get(position).getName());

                // Each payload branch adds the same chat extras; for example, phone number "12345"
                // gives table name "a12345". The table check runs before the chat starts. Clearing
                // link afterwards makes later taps open a plain chat, and the list activity is
                // then finished.
                if (link != null) {
                    intent.putExtra("LINK", link);
                    intent.putExtra(number, contactList.get(position).getPhoneNumber());
                    intent.putExtra(contactNumber, contactList.get(position).getPhoneNumber());
                    intent.putExtra(number, contactList.get(position).getPhoneNumber());
                    intent.putExtra(activityTile, db.readNameFromContactTable(contactList.get(position).getPhoneNumber()));
                    intent.putExtra(tablename, "a" + contactList.get(position).getPhoneNumber());
                    intent.putExtra(chatReference, "chatroom");
                    db.checkWhetherTablePresentOrNot("a" + contactList.get(position).getPhoneNumber());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    link = null;

                    ((Activity) context).finish();
                } else if (uriLink != null) {
                    Log.d(TAG, "onClick: " + "uriLink" + uriLink);
                    intent.putExtra("SHARE_IMAGE_PATH", uriLink.toString());
                    intent.putExtra(contactNumber, contactList.get(position).getPhoneNumber());
                    intent.putExtra(number, contactList.get(position).getPhoneNumber());
                    intent.putExtra(activityTile, db.readNameFromContactTable(contactList.get(position).getPhoneNumber()));
                    intent.putExtra(tablename, "a" + contactList.get(position).getPhoneNumber());
                    intent.putExtra(chatReference, "chatroom");
                    db.checkWhetherTablePresentOrNot("a" + contactList.get(position).getPhoneNumber());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    uriLink = null;
                    ((Activity) context).finish();
                } else if (sharedImageUris != null) {
                    Log.d(TAG, "onClick: " + "uriLink" + sharedImageUris);
                    intent.putParcelableArrayListExtra("SHARED_IMAGE_URIS", sharedImageUris);
                    intent.putExtra(contactNumber, contactList.get(position).getPhoneNumber());
                    intent.putExtra(number, contactList.get(position).getPhoneNumber());
                    intent.putExtra(activityTile, db.readNameFromContactTable(contactList.get(position).getPhoneNumber()));
                    intent.putExtra(tablename, "a" + contactList.get(position).getPhoneNumber());
                    intent.putExtra(chatReference, "chatroom");
                    db.checkWhetherTablePresentOrNot("a" + contactList.get(position).getPhoneNumber());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    sharedImageUris = null;
                } else if (videoUriLink == null) {
                    intent.putExtra(number, contactList.get(position).getPhoneNumber());
                    intent.putExtra(contactNumber, contactList.get(position).getPhoneNumber());
                    intent.putExtra(tablename, "a" + contactList.get(position).getPhoneNumber());
                    db.checkWhetherTablePresentOrNot("a" + contactList.get(position).getPhoneNumber());
                    intent.putExtra(chatReference, "chatroom");
                    intent.putExtra("CHAT_REFERENCE", "chatroom");

                    // The chat title is the name from the contact table, or the phone number when
                    // that table has no name.
                    if (db.readNameFromContactTable(contactList.get(position).getPhoneNumber()) != null) {
                        String activityTitle = db.readNameFromContactTable(contactList.get(position).getPhoneNumber());
                        intent.putExtra(activityTile, activityTitle);
                    } else {
                        String activityTitle = contactList.get(position).getPhoneNumber();
                        intent.putExtra(activityTile, activityTitle);
                    }
                    intent.putExtra("NOTIFICATION_ID", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }


    // Default profile picture bitmap
    public Bitmap profilePic() {
        Bitmap bitmapProfile = null;
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapProfile = BitmapFactory.decodeResource(context.getResources(), R.mipmap.profile_profilepage);
            bitmapProfile.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        } catch (Exception e) {
            Log.d(TAG, "profilePic: " + e);
        }//end of try catch

        return bitmapProfile;
    }


    /**
     * Null arguments do nothing. Otherwise the adapter takes the new list and finds the first
     * contact with this phone number. It copies that contact's picture and status into the most
     * recently bound row's views, then calls notifyDataSetChanged so every visible row is bound
     * again from the new list.
     */
    public void updateProfilePicAndStatus(String phone_number, List<Contact> contactList) {
        if (phone_number != null && contactList != null) {
            this.contactList = contactList;
            for (int i = 0; i < this.contactList.size(); i++) {
                if (this.contactList.get(i).getPhoneNumber().equals(phone_number)) {
                    if (contactProfileImage != null && this.contactList.get(i).getProfile_pic() != null) {
                        contactProfileImage.setImageBitmap(this.contactList.get(i).getProfile_pic());
                    }
                    if (contactStatus != null && this.contactList.get(i).getUser_status() != null) {
                        contactStatus.setText(this.contactList.get(i).getUser_status());
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    // Filters contacts by name or status, case-insensitively
    public void filter(String charText) {
        // The query and every name and status are lowercased with the same default locale, so
        // matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // An empty query restores the whole snapshot. Otherwise only matching contacts are put
        // back.
        contactList.clear();
        if (charText.length() == 0) {
            contactList.addAll(m_ArrayList);
        } else {
            for (Contact contact : m_ArrayList) {
                // The status is tested only when the name does not match, so each contact is added
                // at most once. For example, "ann" keeps a contact named "Joanne", and it also
                // keeps one whose status contains "Annual". A contact with a null name throws
                // NullPointerException.
                if (charText.length() != 0 && contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    contactList.add(contact);
                } else if (charText.length() != 0 && contact.getUser_status() != null && contact.getUser_status().toLowerCase(Locale.getDefault()).contains(charText)) {
                    contactList.add(contact);
                }
            }


        }
        // Without this call the ListView would keep drawing rows from the old contents.
        notifyDataSetChanged();
    }

}//end of class
