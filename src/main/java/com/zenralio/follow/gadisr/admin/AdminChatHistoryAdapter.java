/*
 * Binds a list of QuickChat entries to chat-list rows, each showing a name, the last message, a
 * time or date stamp, an unread count and a profile picture. getView reads the working list
 * adminTabContacts1. That list is the caller's list object, or whatever updateName or
 * updateProfilePicAndStatus last passed in. The constructor also copies the initial entries into
 * m_ArrayAdminchatList, and filter rebuilds the working list from that copy, so entries added
 * later through add or swapped in by the update methods are not searched.
 */
package com.zenralio.follow.gadisr.admin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class AdminChatHistoryAdapter extends BaseAdapter implements View.OnClickListener{

    private String TAG = AdminChatHistoryAdapter.class.getSimpleName();

    private Context activity;
    /**
     * adminTabContacts1 is the caller's own list object, so add, remove and the clear in filter
     * change that list as well.
     */
    ArrayList<QuickChat> adminTabContacts1, m_ArrayAdminchatList;
    /**
     * These view fields are overwritten on every getView call, so they point at the views of
     * whichever row was bound last; updateProfilePicAndStatus draws into that row's image view.
     */
    public TextView adminChatContactName,adminChatContactStatus,adminChatContactDate, adminChatMessageCount;
    public ImageView adminChatProfileImage;
    /**
     * 0 shows each entry's last message under the name; any other value leaves that line blank.
     */
    int is_scheduled;

    public AdminChatHistoryAdapter(Context a, ArrayList<QuickChat> list1, int is_schedule) {
        activity = a;
        is_scheduled = is_schedule;
        adminTabContacts1 = list1;
        m_ArrayAdminchatList = new ArrayList<QuickChat>();

        if(adminTabContacts1 != null) {
            m_ArrayAdminchatList.addAll(adminTabContacts1);
        }

    }

    /**
     * Decodes the bundled default profile image for rows whose entry has no picture; if anything
     * in the try throws, the exception is logged and null is returned.
     */
    public Bitmap profilePic(){
        Bitmap sbm = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sbm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.profile_profilepage);
            sbm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }catch(Exception e){
            Log.d(TAG, "profilePic: "+e);
        }
        return sbm;
    }

    /**
     * Unlike remove, this does not call notifyDataSetChanged, so the new entry appears only after
     * the caller notifies or another refresh happens.
     */
    public void add(QuickChat object) {
        adminTabContacts1.add(object);
    }

    public void remove(QuickChat object) {
        adminTabContacts1.remove(object);
        notifyDataSetChanged();
    }

    /**
     * A null working list reports zero rows, so the list view never calls getView.
     */
    public int getCount() {
        if(adminTabContacts1!=null)
            return adminTabContacts1.size();

        return 0;
    }

    public QuickChat getItem(int position) {
        if(adminTabContacts1!=null)
            return adminTabContacts1.get(position);

        return null;
    }

    /**
     * The id is just the position, so ids shift whenever filter or remove changes the list.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the working list, then stops at the first entry whose number equals profilepicno.
     * If that entry has a picture, it is set on the last-bound row's image view and a refresh
     * redraws every row from the list; without a picture the method returns without refreshing. An
     * entry that throws, for example with a null number, is logged and skipped. Nothing happens
     * when either argument is null.
     */
    public void updateProfilePicAndStatus(String profilepicno, ArrayList<QuickChat> nearTabContacts1) {
        if (profilepicno != null && nearTabContacts1 != null) {
            adminTabContacts1 = nearTabContacts1;
            for (int p = 0; p < adminTabContacts1.size(); p++) {
                try {
                    if (adminTabContacts1.get(p).getNumber().equals(profilepicno)) {
                        if (adminChatProfileImage != null && adminTabContacts1.get(p).getQuick_chat_profile_pic()!= null) {

                            adminChatProfileImage.setImageBitmap(adminTabContacts1.get(p).getQuick_chat_profile_pic());
                            notifyDataSetChanged();
                        }
                        return;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "updateProfilePicAndStatus: " + e);
                }
            }
        }
    }

    /**
     * Swaps in a new list and redraws; the copy that filter searches stays as it was built in the
     * constructor.
     */
    public void updateName(ArrayList<QuickChat> nearTabContacts1) {
        adminTabContacts1 = nearTabContacts1;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;

        // Inflates only when no recycled row is supplied; otherwise the old row's views are
        // reused, and each field set below overwrites what it last showed.
        if (convertView == null) {
            row = inflater.inflate(R.layout.quickchatlistview, null);

        }

        adminChatContactName = (TextView) row.findViewById(R.id.id_quickcontactname_tex);
        adminChatContactStatus = (TextView) row.findViewById(R.id.id_quickchatstatus_text);
        adminChatContactDate = (TextView) row.findViewById(R.id.id_quickchat_date_text);
        adminChatMessageCount = (TextView) row.findViewById(R.id.id_quickchatmessagecount_text);
        adminChatProfileImage = (ImageView) row.findViewById(R.id.id_quick_contact_profile_image);
        adminChatContactDate.setTextSize(11);

        adminChatContactName.setText(adminTabContacts1.get(position).getName());


        // Today's date is formatted as dd/MMM/yy in the default locale and its slashes become
        // spaces, e.g. "05/Mar/24" becomes "05 Mar 24". The entry's time is split on a space, so
        // it must hold a colon-separated date part and a time part: "05:Mar:24 14:30:00" gives
        // "05:Mar:24" and "14:30:00".
        Calendar cal = Calendar.getInstance();
        String date     = new SimpleDateFormat("dd/MMM/yy").format(cal.getTime());
        String time     = date.replace("/", " ");
        String[] dates  = adminTabContacts1.get(position).getTime().split(" ");

        Log.d(TAG, "getView: nearTabContacts 1212 " + adminTabContacts1.get(position).getTime());
        Log.d(TAG, "getView: date format === " + Arrays.toString(dates) + " " + time + " "+dates[1]+" "+dates[0]+" "+date);

        // Today's messages show the time, older ones show the date
        if(time.equals(dates[0].replace(":", " "))){
            // For that example the row shows "14:30"; the time part needs at least five characters
            // or substring throws.
            adminChatContactDate.setText(dates[1].substring(0,5));
        }else{
            // An entry from another day shows its date part with spaces, e.g. "04:Mar:24" becomes
            // "04 Mar 24".
            adminChatContactDate.setText(dates[0].replace(":", " "));
        }


        Log.d(TAG, "nearTabContacts.get(position).getCount() != 0 " + adminTabContacts1.get(position).getTime());

        // A count of "0" clears the badge text; any other non-null string is shown as it is.
        if(adminTabContacts1.get(position).getCount() != null){
            if(!adminTabContacts1.get(position).getCount().equals("0")) {
                Log.d(TAG, "nearTabContacts.get(position).getCount() != 0 " + adminTabContacts1.get(position).getCount());
                adminChatMessageCount.setText(adminTabContacts1.get(position).getCount());
            }else{
                adminChatMessageCount.setText("");
            }
        }
        if(is_scheduled == 0){
            adminChatContactStatus.setText(adminTabContacts1.get(position).getMessage());
        } else{
            adminChatContactStatus.setText("");
        }
        if(adminTabContacts1.get(position).getQuick_chat_profile_pic() != null) {
            adminChatProfileImage.setImageBitmap(adminTabContacts1.get(position).getQuick_chat_profile_pic());
        }else{
            try{
                adminChatProfileImage.setImageBitmap(profilePic());
            }catch(Exception e){
                Log.d(TAG, "getView: "+e);
            }
        }

        return row;
    }
    @Override
    public void onClick(View view) {
        // Only logs; row taps are not handled here.
        Log.d(TAG, "onClick: ");
    }

    /**
     * Matching is a case-insensitive substring test on each entry's name, lowercased in the
     * default locale, so "ra" keeps "Rahul" and "Tara". An empty string restores every entry of
     * the construction-time copy. The working list is cleared in place before it is refilled, and
     * then the view is refreshed.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        adminTabContacts1.clear();
        if (charText.length() == 0) {
            adminTabContacts1.addAll(m_ArrayAdminchatList);
        }
        else
        {
            for(QuickChat quick: m_ArrayAdminchatList)
            {
                if(charText.length() != 0 && quick.getName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    adminTabContacts1.add(quick);
                }
            }
        }
        notifyDataSetChanged();
    }

}
