/*
 * A FragmentActivity whose onCreate only calls the superclass, so it adds no layout or behavior of
 * its own.
 */
package com.zalravo.innischool_g.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public class BottomBar extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
