/*
 * Holds the views of one ranking row so they need not be looked up again on each bind.
 */
package com.zalravo.innischool_g.common;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListViewHolderMyRank {

	public CircleImageView circleImageViewProfile;
	public TextView textViewRank;
	public TextView textViewName;
	public TextView textViewCompany;
	public TextView textViewPoint;

	
}
