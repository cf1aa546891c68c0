/*
 * Feeds a RecyclerView of local images, one cell per ImageSelectModel, and draws a selection
 * overlay when the model is checked. Cell taps go through the ViewHolder to an optional
 * ItemClickListener with the adapter position, and the caller reads the tapped model with getItem.
 * The list is held by reference, so changes to it show once the adapter is notified.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.model.ImageSelectModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ViewHolder>{

    /**
     * Each model supplies a file path through getUri and its selection flag through getIsChecked.
     */
    private List<ImageSelectModel> mImageUriList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;

    public ImageSelectAdapter(Context context, List<ImageSelectModel> imageUriList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mImageUriList = imageUriList;
    }

    // inflates the cell layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.image_select_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the image and the selection state to each cell
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {

            String Imagepath = "file://" + mImageUriList.get(position).getUri();

            Uri.parse(Imagepath);

            Picasso.get().load(Imagepath)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView);

            // The overlay and the check mark are shown or hidden together, and both are set on
            // every bind because holders are recycled.
            if(mImageUriList.get(position).getIsChecked()){
                holder.relativeLayoutSelect.setVisibility(View.VISIBLE);
                holder.imageViewChecked.setVisibility(View.VISIBLE);

            }else{
                holder.relativeLayoutSelect.setVisibility(View.GONE);
                holder.imageViewChecked.setVisibility(View.GONE);
            }

        }catch (Exception e){

        }

    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mImageUriList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public RelativeLayout relativeLayoutSelect;
        public ImageView imageViewChecked;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewImageSelect);
            relativeLayoutSelect = itemView.findViewById(R.id.relativeLayoutSelect);
            imageViewChecked = itemView.findViewById(R.id.imageViewChecked);

            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the item's current position. Taps do nothing until
            // setClickListener is called.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * id is a list index, not an item id.
     */
    public ImageSelectModel getItem(int id) {
        return mImageUriList.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }



}
