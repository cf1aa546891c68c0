/*
 * Caches one point row's four TextViews so ListAdapterMyPoint looks them up once per inflated row.
 */
package com.zalravo.innischool_g.common.MyPoint;

import android.widget.TextView;

public class ListViewHolderMyPoint {
    public TextView textViewType;
    public TextView textViewAssignTime;
    public TextView textViewPoint;
    public TextView textViewExplain;
}
