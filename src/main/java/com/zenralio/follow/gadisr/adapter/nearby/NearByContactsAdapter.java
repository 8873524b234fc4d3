/*
 * Shows nearby contacts with name, status and distance, and opens ChatActivity for the row the
 * user taps. A tap first clears the unread count of that contact's chat, whose table name is "b"
 * plus the phone number. It then sets the launcher badge to the app's total unread count through
 * ShortcutBadger. The extras sent depend on which share field is set, tested in the order link,
 * uriLink, sharedImageUris, and a plain chat opens only when videoUriLink is null. A null contact
 * list is accepted and shows as zero rows.
 */
package com.zenralio.follow.gadisr.adapter.nearby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.NearContact;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.view.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class NearByContactsAdapter extends BaseAdapter {

    /**
     * A Context rather than an Activity, used to inflate rows, start ChatActivity and update the
     * badge.
     */
    private Context activity;
    List<NearContact> contactList;
    /**
     * These strings are the extra keys ChatActivity receives, not the values.
     */
    private String number = "NUMBER";
    private String contactNumber = "CONTACT_NUMBER";
    private String activityTile = "ACTIVITY_TITLE";
    private String nearByname = "NEARBY_NAME";
    private String tablename = "TABLE_NAME";
    private String status = "PRO_MAIN_STATUS";
    private String profile = "NEAR_ME_PROFILE";
    TextView contactName, distance, contactStatus;
    ImageView contactProfileImage;
    DataBaseController db = null;
    String link = null;
    private String TAG = NearByContactsAdapter.class.getSimpleName();
    Uri uriLink = null;
    Uri videoUriLink = null;
    ArrayList<Uri> sharedImageUris = null;
    private int lastPosition = -1;

    private ArrayList<NearContact> m_ArrayList;

    /**
     * With a null list the snapshot stays empty, and getCount reports zero.
     */
    public NearByContactsAdapter(Context contactsFragment, List<NearContact> nearContact) {
        this.activity = contactsFragment;
        db = DataBaseController.getInstance(contactsFragment);
        this.contactList = nearContact;
        this.m_ArrayList = new ArrayList<>();

        if (this.contactList != null) {
            this.m_ArrayList.addAll(this.contactList);
        }
    }

    /**
     * Appends to the displayed list only, not to the m_ArrayList snapshot.
     */
    public void add(NearContact object) {
        contactList.add(object);
    }

    @Override
    public int getCount() {
        if (contactList != null) {
            return contactList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the NearContact.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are inflated only when no recycled view is offered, and every view is rebound
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.contactstab_custom_adapter_view, null);
        }

        // Stored in fields that each getView overwrites, so they refer to the last bound row.
        // updateProfilePicAndStatus writes to these fields.
        contactName = (TextView) view.findViewById(R.id.id_contactname_tex);
        contactStatus = (TextView) view.findViewById(R.id.id_contact_status_text);
        contactProfileImage = (ImageView) view.findViewById(R.id.id_contact_profile_image);
        distance = (TextView) view.findViewById(R.id.ID_distance);
        contactName.setText(contactList.get(position).getContact().getName());
        contactStatus.setText(contactList.get(position).getContact().getUser_status());
        // The distance is joined with "km" by string concatenation, so a distance of 3 shows as
        // "3km".
        distance.setText(contactList.get(position).getDistance() + "km");

        // The listener is set again on every bind so a recycled row opens the chat of the contact
        // it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every launching branch adds FLAG_ACTIVITY_NEW_TASK. Android needs this flag when
                // an activity is started from a Context that is not an Activity.
                Intent i = new Intent(activity, ChatActivity.class);
                // Looks up the user id stored for the chat table "b" plus the number, then clears
                // that chat's unread count before the badge is recomputed.
                db.clearCountInNearChat(db.getUserIDFromChatTable("b"+contactList.get(position).getContact().getPhoneNumber()));

                // A badge failure is only logged, so the chat still opens on launchers that do not
                // support badges.
                try {
                    ShortcutBadger.applyCountOrThrow(activity, db.getAllUnreadMsgCountInApp());
                } catch (ShortcutBadgeException e) {
                    Log.d(TAG, "doInBackground: " + e);
                }

                // In the share branches, the phone number goes under three keys, including the
                // title key. The plain chat branch sends the name as the title instead.
                if (link != null) {
                    Log.d(TAG, "onClick: link" + link);
                    i.putExtra("LINK", link);
                    i.putExtra(number, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(contactNumber, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(activityTile, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(nearByname, contactList.get(position).getContact().getName());
                    i.putExtra(tablename, "b" + contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(status, contactList.get(position).getContact().getUser_status());
                    i.putExtra(profile, contactList.get(position).getProfileImageUrl());
                    // Each branch calls this with the same "b" plus number table name before
                    // starting the activity.
                    db.checkWhetherTablePresentOrNot("b" + contactList.get(position).getContact().getPhoneNumber());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                    // Clearing the link makes the next tap skip this branch, so the link is sent
                    // with only one chat.
                    link = null;
                } else if (uriLink != null) {
                    Log.d(TAG, "onClick: uriLink" + uriLink);
                    // The image Uri is passed as its string form.
                    i.putExtra("SHARE_IMAGE_PATH", uriLink.toString());
                    i.putExtra(number, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(contactNumber, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(activityTile, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(nearByname, contactList.get(position).getContact().getName());
                    i.putExtra(tablename, "b" + contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(status, contactList.get(position).getContact().getUser_status());
                    i.putExtra(profile, contactList.get(position).getProfileImageUrl());
                    db.checkWhetherTablePresentOrNot("b" + contactList.get(position).getContact().getPhoneNumber());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                    uriLink = null;
                } else if (sharedImageUris != null) {
                    Log.d(TAG, "onClick: uriLink" + sharedImageUris);
                    // The image Uri list goes as a parcelable array list extra.
                    i.putParcelableArrayListExtra("SHARED_IMAGE_URIS", sharedImageUris);
                    i.putExtra(number, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(contactNumber, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(activityTile, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(nearByname, contactList.get(position).getContact().getName());
                    i.putExtra(tablename, "b" + contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(status, contactList.get(position).getContact().getUser_status());
                    i.putExtra(profile, contactList.get(position).getProfileImageUrl());
                    db.checkWhetherTablePresentOrNot("b" + contactList.get(position).getContact().getPhoneNumber());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                    sharedImageUris = null;
                } else if (videoUriLink == null) {

                    i.putExtra("CHAT_REFERENCE", "near_chatroom");
                    i.putExtra(number, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(contactNumber, contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(activityTile, contactList.get(position).getContact().getName());
                    i.putExtra(nearByname, contactList.get(position).getContact().getName());
                    i.putExtra(tablename, "b" + contactList.get(position).getContact().getPhoneNumber());
                    i.putExtra(status, contactList.get(position).getContact().getUser_status());
                    i.putExtra(profile, contactList.get(position).getProfileImageUrl());
                    // Plain chats also carry a chat reference tag and a fixed notification id of
                    // 1.
                    i.putExtra("NOTIFICATION_ID", 1);
                    db.checkWhetherTablePresentOrNot("b" + contactList.get(position).getContact().getPhoneNumber());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);

                }
            }
        });

        return view;
    }

    /*
     * Refreshes the shown status of the contact with the given number
     */
    public void updateProfilePicAndStatus(String number, List<NearContact> contactList) {
        // Does nothing when either argument is null. Otherwise the new list replaces the displayed
        // one, and the loop stops at the first contact with the given number.
        if (number != null && contactList != null) {
            this.contactList = contactList;
            int size = this.contactList.size();
            for (int i = 0; i < size; i++) {
                if (this.contactList.get(i).getContact().getPhoneNumber().equals(number)) {
                    if (contactProfileImage != null) {
                        this.contactList.get(i).getProfileImageUrl();
                    }
                    // The status is written into the view of the last bound row, and
                    // notifyDataSetChanged then rebinds every visible row from the new list.
                    if (contactStatus != null) {
                        if (this.contactList.get(i).getContact().getUser_status() != null)
                            contactStatus.setText(this.contactList.get(i).getContact().getUser_status());
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

}
