/*
 * Fills a ListView with department names, one per row, plus up to two parallel lists of count
 * strings shown beside each name. Rows match the lists by index, so the count lists must be at
 * least as long as the department list. The four-argument constructor supplies both count lists;
 * the two-argument one leaves them null, so rows show only the name and the status count view is
 * hidden.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;

import java.util.ArrayList;

public class CustomListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mDepartmentsList, mTotalComplaintsCountList, mComplaintsStatusCountList;
    DataBaseController dbHelper;
    String TAG = CustomListViewAdapter.class.getSimpleName();

    public CustomListViewAdapter(Context context, ArrayList<String> mDepartmentsList, ArrayList<String> mComplaintsCountList, ArrayList<String> mTotalComplaintsList) {
        this.dbHelper = DataBaseController.getInstance(context);
        this.mContext = context;
        this.mDepartmentsList = mDepartmentsList;
        // The names cross over: the parameter mComplaintsCountList becomes
        // mTotalComplaintsCountList, and mTotalComplaintsList becomes mComplaintsStatusCountList,
        // the one shown in the status view.
        this.mTotalComplaintsCountList = mComplaintsCountList;
        this.mComplaintsStatusCountList = mTotalComplaintsList;

        Log.d(TAG, "CustomListViewAdapter: mComplaintsCountList- "+mTotalComplaintsCountList+",\n"+mComplaintsStatusCountList);
    }

    public CustomListViewAdapter(Context context, ArrayList<String> mDepartmentsList) {
        this.dbHelper = DataBaseController.getInstance(context);
        this.mContext = context;
        this.mDepartmentsList = mDepartmentsList;
    }

    @Override
    public int getCount() {
        return mDepartmentsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDepartmentsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Removes the first entry equal to the given name, then redraws the list.
     */
    public void remove(final String group) {
        mDepartmentsList.remove(group);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the convertView argument is replaced, so no row
        // is recycled.
        view = layoutInflater.inflate(R.layout.custom_list_view, null);


        TextView textView = (TextView) view
                .findViewById(R.id.id_text_department);
        TextView textViewCount = (TextView) view
                .findViewById(R.id.ID_COMPLAINT_COUNT);
        TextView statusCountTv = (TextView) view
                .findViewById(R.id.ID_COMPLAINT_STATUS_COUNT);

        textView.setText(mDepartmentsList.get(i));

        // A missing total leaves the count view at its layout text rather than hiding it.
        if (mTotalComplaintsCountList != null) {
            if (mTotalComplaintsCountList.get(i) != null) {
                textViewCount.setText((mTotalComplaintsCountList.get(i)));
            }
        }
        // The status view is shown only when its list and its entry are both present, and removed
        // from the layout otherwise.
        if (mComplaintsStatusCountList != null && mComplaintsStatusCountList.get(i) != null) {
            statusCountTv.setVisibility(View.VISIBLE);
            statusCountTv.setText((mComplaintsStatusCountList.get(i)));
        } else {
            statusCountTv.setVisibility(View.GONE);
        }

        return view;
    }
}
