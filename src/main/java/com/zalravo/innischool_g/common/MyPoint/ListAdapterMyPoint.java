/*
 * Binds a list of point records to rows of list_adapter_my_point. getView inflates a row once,
 * keeps its four TextViews in a ListViewHolderMyPoint stored as the view's tag, and reuses them
 * when the list hands back a recycled row. Each item's value code picks the sign and color of the
 * point. Its text is rewritten into a localized type label before it is shown.
 */
package com.zalravo.innischool_g.common.MyPoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

import java.util.List;

public class ListAdapterMyPoint extends BaseAdapter {
    private static final String TAG = "ListAdapterMyPoint";
    private List<ListItemMyPoint> mData;
    private Context mContext;

    public ListAdapterMyPoint(Context context, List<ListItemMyPoint> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only matches the same record while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolderMyPoint holder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_adapter_my_point, null);

            holder = new ListViewHolderMyPoint();

            holder.textViewType = convertView.findViewById(R.id.textViewType);
            holder.textViewAssignTime = convertView.findViewById(R.id.textViewAssignTime);
            holder.textViewPoint = convertView.findViewById(R.id.textViewPoint);
            holder.textViewExplain = convertView.findViewById(R.id.textViewExplain);

            // Storing the holder as the tag is what lets the else branch skip findViewById when a
            // row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolderMyPoint) convertView.getTag();
        }

        final ListItemMyPoint item = mData.get(position);

        // replace the type label with the localized string
        if (item.getText().equals("적립")) {
            item.setText(mContext.getResources().getString(R.string.save));
        } else {
            item.setText(mContext.getResources().getString(R.string.minus));
        }

        holder.textViewType.setText(item.getText());

        String strPoint = "";
        // EARN gets the main blue and a plus sign, and LOSE gets the learning_ing color and a
        // minus sign; for example, EARN with pointStr 100 shows +100. Any other code leaves
        // strPoint empty, so the point text is blank.
        if (item.getValue().equals("EARN")) {
        	//+ type
            holder.textViewType.setBackgroundColor(mContext.getResources().getColor(R.color.mainBlue));
            holder.textViewPoint.setTextColor(mContext.getResources().getColor(R.color.mainBlue));
            strPoint = "+" + item.getPointStr();
        } else if (item.getValue().equals("LOSE")) {
        	//- type
            holder.textViewType.setBackgroundColor(mContext.getResources().getColor(R.color.learning_ing));
            holder.textViewPoint.setTextColor(mContext.getResources().getColor(R.color.learning_ing));
            strPoint = "-" + item.getPointStr();
        }
        holder.textViewAssignTime.setText(item.getAssignTimeStr());
        holder.textViewExplain.setText(item.getExplain());

        holder.textViewPoint.setText(strPoint);

        return convertView;
    }
}
