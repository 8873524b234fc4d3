/*
 * Binds a list of complaint chat records to ListView rows, showing each complaint's id and
 * heading, a relative time and an assigned date, with the heading colored by assignment status.
 * The adapter shows and changes the caller's list directly, while the constructor keeps a separate
 * copy that filter uses to restore rows. getView reads every value from the ChatModel at the row's
 * position, and converteTimestamp turns its stored millisecond string into text such as "5 minutes
 * ago".
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.ChatModel;

import java.util.ArrayList;
import java.util.Locale;

public class ComplaintHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private String TAG = ComplaintHistoryAdapter.class.getSimpleName();
    private Context activity;
    /**
     * complaintsTab is the caller's list and backs every row; m_ArrayComplaintsList is a copy
     * taken once at construction, so items added later through add are not in it.
     */
    ArrayList<ChatModel> complaintsTab, m_ArrayComplaintsList;
    /**
     * These hold the views of whichever row getView bound most recently, since each call
     * overwrites them.
     */
    public TextView complaintHeadingTv, complaintTimeTv, complaintDateTv, complaintCountTV;


    public ComplaintHistoryAdapter(Context activity, ArrayList<ChatModel> complaintsTab) {
        this.activity = activity;
        this.complaintsTab = complaintsTab;

        m_ArrayComplaintsList = new ArrayList<>();
        if (complaintsTab != null)
            m_ArrayComplaintsList.addAll(complaintsTab);
    }

    public void add(ChatModel object) {
        complaintsTab.add(object);
    }

    public void remove(final ChatModel group) {
        complaintsTab.remove(group);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return (complaintsTab != null) ? complaintsTab.size() : 0;
    }

    @Override
    public ChatModel getItem(int i) {
        return (complaintsTab != null) ? complaintsTab.get(i) : null;

    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id shifts when an earlier item is
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is; only a null convertView inflates a new layout.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_complaint_listview, null);
        }

        complaintHeadingTv = (TextView) view.findViewById(R.id.id_complaint_heading_tv);
        complaintCountTV = (TextView) view.findViewById(R.id.id_complaint_count);
        complaintTimeTv = (TextView) view.findViewById(R.id.id_complaint_time_tv);
        complaintDateTv = (TextView) view.findViewById(R.id.id_complaint_date_tv);

        // With an id the heading reads like "12 : Water leak"; without one only the heading is
        // shown.
        if (complaintsTab.get(position).getComplaintModel().getComplaintId() != null) {
            complaintHeadingTv.setText(complaintsTab.get(position).getComplaintModel().getComplaintId() + " : " + complaintsTab.get(position).getComplaintModel().getHeading());
        } else {
            complaintHeadingTv.setText(complaintsTab.get(position).getComplaintModel().getHeading());
        }
        complaintTimeTv.setText(converteTimestamp(complaintsTab.get(position).getTimeStamp()));

        // Status color and date are set only when an assignment exists; a status other than the
        // four listed leaves the color as it was.
        if (complaintsTab.get(position).getAssignedModel() != null) {

            if (complaintsTab.get(position).getAssignedModel().getStatus().equals("New"))
                complaintHeadingTv.setTextColor(Color.parseColor("#FFEC040C"));
            else if (complaintsTab.get(position).getAssignedModel().getStatus().equals("Duplicate"))
                complaintHeadingTv.setTextColor(Color.parseColor("#FF3D3939"));
            else if (complaintsTab.get(position).getAssignedModel().getStatus().equals("In Progress"))
                complaintHeadingTv.setTextColor(Color.parseColor("#FFEFDF33"));
            else if (complaintsTab.get(position).getAssignedModel().getStatus().equals("Done"))
                complaintHeadingTv.setTextColor(Color.parseColor("#FF23D62C"));


            complaintDateTv.setText(complaintsTab.get(position).getAssignedModel().getDate());
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
    }


    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        complaintsTab.clear();
        // Only an empty query refills the list, and it refills it from the construction-time copy.
        if (charText.length() == 0) {
            complaintsTab.addAll(m_ArrayComplaintsList);
        }
        notifyDataSetChanged();
    }

    public CharSequence converteTimestamp(String mileSegundos) {
        // Long.parseLong throws NumberFormatException on a non-numeric stamp; SECOND_IN_MILLIS
        // lets the span go down to seconds, so a stamp 30,000 ms old gives "30 seconds ago".
        long mLsegundos = Long.parseLong(mileSegundos);
        return DateUtils.getRelativeTimeSpanString(mLsegundos, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}
