/*
 * Adds one helper on top of TabLayout: it creates a tab with the given title and inserts it at the
 * given position, optionally selected.
 */
package com.selrilin.xiaotaohong.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** A TabLayout whose tabs are added by title. */
public class StressTabLayout extends TabLayout {

    public StressTabLayout(Context context) {
        super(context);
    }

    public StressTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(String title, int position, boolean selected) {
        addTab(newTab().setText(title), position, selected);
    }
}
