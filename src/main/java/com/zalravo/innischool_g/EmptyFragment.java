/*
 * Fragment that only inflates the event list layout and adds no behaviour of its own.
 */
package com.zalravo.innischool_g;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With null as parent, the view is not attached here, and the fragment framework adds the
    // returned view to the container.
    return inflater.inflate(R.layout.activity_event, null);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
}
