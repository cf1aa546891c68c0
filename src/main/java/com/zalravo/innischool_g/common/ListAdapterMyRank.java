/*
 * Binds a list of ListItemMyRank entries to ranking rows that show a rank, a profile picture, a
 * company line, a name and points. getView inflates the row layout only for a new view. It caches
 * the five child views in a ListViewHolderMyRank stored as the view's tag. It then rewrites every
 * field from the item at that position, so a reused row never shows an earlier entry's text or
 * picture.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ListAdapterMyRank extends BaseAdapter {
    private static final String TAG = "ListAdapterMyPoint";

    private Context mContext;
    private List<ListItemMyRank> mData;

    public ListAdapterMyRank( Context context, List<ListItemMyRank> list) {
        mContext  = context;
        mData     = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView still index
        // mData directly.
        if ( null == mData ) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.get( position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolderMyRank holder = null;

        // Inflation and the five findViewById lookups run only for a new row; a recycled row gets
        // its holder back from the tag set below.
        if ( convertView == null ) {
            convertView = LayoutInflater.from( mContext ).inflate( R.layout.list_adapter_my_rank, null );

            holder = new ListViewHolderMyRank();
            holder.textViewRank             = (TextView)convertView.findViewById( R.id.textViewRank );
            holder.circleImageViewProfile   = (CircleImageView)convertView.findViewById( R.id.circleImageViewProfile );
            holder.textViewCompany          = (TextView)convertView.findViewById( R.id.textViewCompany );
            holder.textViewName             = (TextView)convertView.findViewById( R.id.textViewName );
            holder.textViewPoint            = (TextView)convertView.findViewById( R.id.textViewPoint );

            convertView.setTag( holder );

        } else {
            holder = (ListViewHolderMyRank)convertView.getTag();
        }


        ListItemMyRank item = mData.get( position );

        // Concatenating with an empty string forces the rank's text form, so a rank of 3 becomes
        // "3".
        holder.textViewRank.setText( "" + item.getRank() );

        holder.textViewPoint.setText( item.getPointStr() );

        String company = item.getBrandName();

        // The store name is appended only when it is non-null and not the literal text "null",
        // with newlines removed. Brand "A" with store "B\nC" gives "A BC", while store "null"
        // leaves just "A".
        if ( null != item.getStoreName() ) {
            if ( false == item.getStoreName().equals( "null" ) ) {
                company = company + " " + item.getStoreName().replace("\n", "" );
            }
        }

        holder.textViewCompany.setText( company );



        String name = item.getName().replace("\n", "" );
        holder.textViewName.setText( name );

        // profile image -----------
        // A reused row drops the previous person's load and picture before this one's is chosen.
        Glide.clear( holder.circleImageViewProfile );
        // The placeholder shows at once and stays when the URI is null or blank; Glide loads only
        // a non-blank URI and shows the same placeholder if the load fails.
        holder.circleImageViewProfile.setImageResource( R.drawable.no_image );
        if ( null != item.getResourceUri() ) {
            if ( false == item.getResourceUri().trim().equals( "" ) ) {
                Glide.with( mContext ).load( item.getResourceUri() ).error( R.drawable.no_image ).into( holder.circleImageViewProfile );
            }
        }

        return convertView;
    }
}
