package com.ly.quanminsudumm.wight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Vertical list measured to the full height of its rows (auto-measure), for use inside a scrolling parent. */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Adds nothing to LinearLayoutManager; any full-height measuring comes from the base class
     * itself.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
