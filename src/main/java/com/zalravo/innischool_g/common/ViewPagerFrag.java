package com.zalravo.innischool_g.common;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 이미지 URL 배열을 한 장씩 보여주는 ViewPager 어댑터. Each page is a PhotoView
 * (viewpager_image) loaded with Glide, without the cross-fade, which PhotoView would show at the
 * wrong scale.
 */
public class ViewPagerFrag extends PagerAdapter {

	LayoutInflater inflater;
	String[] imgs;

	public ViewPagerFrag(LayoutInflater inflater, String[] imgs) {
		this.inflater = inflater;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.view_pager_item, container, false);
		PhotoView img = (PhotoView) view.findViewById(R.id.viewpager_image);

		Glide.with(container.getContext())
				.load(imgs[position])
				.dontAnimate()
				.fitCenter()
				.error(R.drawable.nodata)
				.into(img);

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
