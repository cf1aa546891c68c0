/*
 * Supplies one view per URL in imgs to an AdapterView, loading each image with Glide into the view
 * with id images_array_img inside the given layout. getItem and getItemId return fixed values, so
 * only the position identifies an item.
 */
package com.zalravo.innischool_g.util.imgSlider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.R;

public class GallyViewAdapter extends BaseAdapter {

	Context context; 
	int layout;
	LayoutInflater inf;
	String[] imgs;


	public GallyViewAdapter(Context context, int layout, String[] imgs) {
		this.context = context; 
		this.layout = layout;
		this.imgs = imgs;
		inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

	}

	@Override
	public int getCount() { 
		return imgs.length;

	}

	@Override
	public Object getItem(int position) { 
		return null;
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		View view = convertView;  
		// Reuses a recycled view when one is given; otherwise it inflates layout with no parent.
		if (view== null){
			view = inf.inflate(layout, null);
		}

		ImageView img = (ImageView) view.findViewById(R.id.images_array_img); 

		// Skips Glide's memory cache for these images; a failed load shows R.drawable.nodata.
		Glide.with(context) 
				.load(imgs[position])
				.crossFade()
				.skipMemoryCache(true)
				.fitCenter()
				.error(R.drawable.nodata)
				.into(img);

		return view;
	}

}
