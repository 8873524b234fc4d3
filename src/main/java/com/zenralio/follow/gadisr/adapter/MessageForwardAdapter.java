/*
 * Lists contacts with a checkbox each, so the user can pick recipients to forward to. Checked
 * phone numbers collect in the public checkedValue list for the caller to read. Every constructor
 * casts the context to MessageForwardActivity and takes the database controller singleton. Each
 * also copies the given list into m_ArrayList, an unfiltered snapshot. The constructors differ
 * only in which shared content field they store. filter rebuilds the displayed contactList in
 * place from that snapshot, and updateProfilePicAndStatus swaps in a new list and redraws.
 */
package com.zenralio.follow.gadisr.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Contact;
import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.contacts.ContactAdapter;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.view.MessageForwardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageForwardAdapter extends BaseAdapter {
    private Activity activity;
    private String number = "NUMBER";
    private String contactNumber = "CONTACT_NUMBER";
    private String activityTile = "ACTIVITY_TITLE";
    private String tablename = "TABLE_NAME";
    private String TAG = ContactAdapter.class.getSimpleName();
    TextView forwardContactName, forwardContactNumber, contactStatus, contactName;
    ImageView mF_ProfileImage, contactProfileImage;
    CheckBox checkBox;
    private Context context;
    DataBaseController db = null;
    MessageForwardActivity messageForwardActivity = null;
    String link = null;
    Uri uriLink = null;
    Uri videoUriLink = null;
    List<Contact> contactList;
    ArrayList<Uri> sharedImageUris = null;
    /**
     * Holds phone numbers, not names or positions. A number is appended when its box is checked
     * and one equal entry is removed when it is unchecked.
     */
    public  List<String> checkedValue = new ArrayList<>();
    /**
     * Snapshot of the list as given at construction. filter reads from it and never changes it.
     */
    private ArrayList<Contact> m_ArrayList;
    private String clickedContact = null;
    private String clickedContact1 = null;

    public MessageForwardAdapter(Context context, List<Contact> contactList) {
        // The cast throws ClassCastException unless the adapter is created from
        // MessageForwardActivity.
        messageForwardActivity = (MessageForwardActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        // The caller's list is kept by reference, so filter's clear and refill also change that
        // list.
        this.contactList = contactList;
        this.m_ArrayList = new ArrayList<>();
        this.m_ArrayList.addAll(this.contactList);
    }

    public MessageForwardAdapter(Context context, List<Contact> contactList, Uri uriLink) {
        messageForwardActivity = (MessageForwardActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        this.m_ArrayList = new ArrayList<>();
        this.m_ArrayList.addAll(this.contactList);
        this.uriLink = uriLink;
    }

    public MessageForwardAdapter(Context context, List<Contact> contactList, String link) {
        messageForwardActivity = (MessageForwardActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        this.m_ArrayList = new ArrayList<>();
        this.m_ArrayList.addAll(this.contactList);
        this.link = link;
    }

    public MessageForwardAdapter(Context context, List<Contact> contactList, ArrayList<Uri> sharedImageUris) {
        messageForwardActivity = (MessageForwardActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        this.m_ArrayList = new ArrayList<>();
        this.m_ArrayList.addAll(this.contactList);
        this.sharedImageUris = sharedImageUris;
    }

    /**
     * The trailing int separates this overload from the single Uri one, so a Uri passed here is
     * stored as a video link.
     */
    public MessageForwardAdapter(Context context, List<Contact> contactList, Uri videoUriLink, int i) {
        messageForwardActivity = (MessageForwardActivity) context;
        this.context = context;
        db = DataBaseController.getInstance(context);
        this.contactList = contactList;
        this.m_ArrayList = new ArrayList<>();
        this.m_ArrayList.addAll(this.contactList);
        this.videoUriLink = videoUriLink;
    }

    /**
     * Appends to the displayed list only. A later filter starts again from m_ArrayList and so
     * drops contacts added here.
     */
    public void add(Contact object) {
        contactList.add(object);
    }


    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the Contact.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row view is inflated only when the list offers none to recycle. Every view is then
        // rebound below.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.message_forward_adapter, null);

        }

        // These lookups overwrite adapter fields on every call, so the fields end up pointing at
        // the views of the last row bound.
        forwardContactName = (TextView) convertView.findViewById(R.id.MF_contactname_tex);

        forwardContactNumber = (TextView) convertView.findViewById(R.id.MF_contact_number);
        mF_ProfileImage = (ImageView) convertView.findViewById(R.id.MF_contact_profile_image);
        checkBox = (CheckBox) convertView.findViewById(R.id.MF_checkbox);
        forwardContactName.setText(contactList.get(position).getName());
        forwardContactNumber.setText(contactList.get(position).getPhoneNumber());
        Log.d(TAG, "Tab3Fragment - onCreateView() sdsds " + contactList.get(position).getName() + " [[[[isuser  " + contactList.get(position).getApp_user());

        // A new listener replaces the recycled row's old one, and it captures this call's
        // position, so a toggle always acts on the contact now shown in the row.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On check the contact's phone number is added. Checking two rows with the same
                // number adds it twice.
                if (b == true) {
                    clickedContact = contactList.get(position).getName();
                    Log.d(TAG, "onClick: position--1--" + clickedContact);
                    clickedContact1 = contactList.get(position).getPhoneNumber();
                    Log.d(TAG, "onClick: position--2--" + clickedContact1);
                    checkedValue.add(clickedContact1);
                } else {
                    clickedContact = contactList.get(position).getName();
                    Log.d(TAG, "onClick: position--3--" + clickedContact);
                    clickedContact1 = contactList.get(position).getPhoneNumber();
                    Log.d(TAG, "onClick: position--4--" + clickedContact1);
                    // List.remove(Object) drops only the first equal number, leaving any duplicate
                    // in place.
                    checkedValue.remove(clickedContact1);
                }

            }
        });

        return convertView;
    }

    public void updateProfilePicAndStatus(String number, List<Contact> contactList) {
        // Does nothing when either argument is null. Otherwise the new list replaces the displayed
        // one, and the loop stops at the first contact whose number matches.
        if (number != null && contactList != null) {
            this.contactList = contactList;
            int size = this.contactList.size();
            for (int i = 0; i < size; i++) {
                if (this.contactList.get(i).getPhoneNumber().equals(number)) {
                    if (contactProfileImage != null) {
                        if (this.contactList.get(i).getProfile_pic() != null)
                            contactProfileImage.setImageBitmap(this.contactList.get(i).getProfile_pic());
                    }
                    if (contactStatus != null) {
                        if (this.contactList.get(i).getUser_status() != null)
                            contactStatus.setText(this.contactList.get(i).getUser_status());
                    }
                    // Redraw is requested only when a matching contact is found. With no match the
                    // list is swapped silently.
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    // Filters the contacts by name or status, ignoring case
    public void filter(String charText) {
        // Lowercasing the query and each field with the default locale makes the match
        // case-insensitive. For example, "an" matches a contact named "Ann" and also one whose
        // status is "Planning".
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means the result is built only from the snapshot, so earlier filters
        // never narrow later ones.
        contactList.clear();
        // An empty query restores every contact from the snapshot.
        if (charText.length() == 0) {
            contactList.addAll(m_ArrayList);
        } else {
            for (Contact contact : m_ArrayList) {
                // The name is tested first, and the else-if means a contact matching on both name
                // and status is added only once.
                if (charText.length() != 0 && contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    contactList.add(contact);
                }else if (charText.length() != 0 && contact.getUser_status()!=null && contact.getUser_status().toLowerCase(Locale.getDefault()).contains(charText)) {
                    contactList.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

}
