/*
 * Binds a list of ChatModel complaint entries to rows showing the complaint heading, a relative
 * time and, when is_scheduled is 0, the message text. The constructor keeps the caller's list as
 * the displayed list and copies it into a second list, which filter uses to rebuild the displayed
 * list from a name search.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.ChatModel;

import java.util.ArrayList;
import java.util.Locale;

public class SeeComplaintsListAdapter extends BaseAdapter implements View.OnClickListener {
    private String TAG = SeeComplaintsListAdapter.class.getSimpleName();
    private Context activity;
    /**
     * Displayed list; it is the caller's list itself, so filter's clear and add change that list
     * too.
     */
    ArrayList<ChatModel> seeComplaintContacts;
    /**
     * Copy of the entries taken at construction; filter always restores or searches from this
     * copy.
     */
    ArrayList<ChatModel> m_ArraySeeComplaintsList;
    /**
     * Reassigned on every getView call, so after a bind they refer to the views of the row bound
     * last.
     */
    public TextView seeComplaintContactName,seeComplaintContactStatus,seeComplaintMessageCount,seeComplaintContactDate;
    public ImageView seeComplaintProfileImage;
    /**
     * 0 shows each entry's message as the status line; any other value leaves that line empty.
     */
    int is_scheduled = 0;
    public SeeComplaintsListAdapter(Context activity , ArrayList<ChatModel> seeComplaintTabContacts,int is_scheduled) {
        this.activity = activity;
        this.is_scheduled = is_scheduled;
        this.seeComplaintContacts = seeComplaintTabContacts;
        this.m_ArraySeeComplaintsList = new ArrayList<ChatModel>();
        if(this.seeComplaintContacts!=null)
        {
            this.m_ArraySeeComplaintsList.addAll(this.seeComplaintContacts);
        }
    }
    @Override
    public int getCount() {
        if(seeComplaintContacts!=null)
        {

            return seeComplaintContacts.size();
        }
        return 0;
    }
    @Override
    public ChatModel getItem(int position) {
        if(seeComplaintContacts!=null) {
            return seeComplaintContacts.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses convertView when given, and otherwise inflates the row without a parent; child views
     * are looked up again on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.quickchatlistview, null);

seeComplaintContactName= (TextView) convertView.findViewById(R.id.id_quickcontactname_tex);
        seeComplaintContactStatus= (TextView) convertView.findViewById(R.id.id_quickchatstatus_text);
seeComplaintContactDate= (TextView) convertView.findViewById(R.id.id_quickchat_date_text);
seeComplaintMessageCount= (TextView) convertView.findViewById(R.id.id_quickchatmessagecount_text);
seeComplaintProfileImage= (ImageView) convertView.findViewById(R.id.id_quick_contact_profile_image);
        seeComplaintContactDate.setTextSize(11);
        seeComplaintContactName.setText(seeComplaintContacts.get(position).getComplaintModel().getHeading());
        // The stored timestamp string is read as epoch milliseconds.
        seeComplaintContactDate.setText(converteTimestamp(seeComplaintContacts.get(position).getTimeStamp()));
        Log.d(TAG, "seeComplaintContacts.get(position).getCount() != 0 " + converteTimestamp(seeComplaintContacts.get(position).getTimeStamp()));
        if (is_scheduled==0) {
            seeComplaintContactStatus.setText(seeComplaintContacts.get(position).getMessage());
        }
        else {
            seeComplaintContactStatus.setText("");
        }
        return convertView;
    }
    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
    }

    /**
     * Matching ignores case using the default locale and tests the complaint name, not the heading
     * shown in the row; "wat" keeps "Water Leak" and drops "Road Repair", and an empty query
     * restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        seeComplaintContacts.clear();
        if (charText.length() == 0) {
            this.seeComplaintContacts.addAll(this.m_ArraySeeComplaintsList);
        }
        else
        {
            for (ChatModel inboxDataModelNew : this.m_ArraySeeComplaintsList)
            {
                if ((charText.length() != 0) && (inboxDataModelNew.getComplaintModel().getName().toLowerCase(Locale.getDefault()).contains(charText))) {
                    seeComplaintContacts.add(inboxDataModelNew);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Long.parseLong throws NumberFormatException for a null or non-numeric string; a value 30
     * seconds before now gives text such as "30 seconds ago", with seconds as the smallest unit.
     */
    public CharSequence converteTimestamp(String mileSeconds){
        long cadateText=(Long.parseLong(mileSeconds));
        long currentDateText = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(cadateText, currentDateText, DateUtils.SECOND_IN_MILLIS);
    }
}
