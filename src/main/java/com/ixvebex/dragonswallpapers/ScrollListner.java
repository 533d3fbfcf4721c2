/*
 * Pauses Picasso requests tagged with the given context while a list or grid flings, and resumes
 * them otherwise, so images load only when scrolling slows.
 */
package com.ixvebex.dragonswallpapers;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

public class ScrollListner implements AbsListView.OnScrollListener {
    private final Context context;

    public ScrollListner(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        final Picasso picasso = Picasso.with(context);
        // Idle and finger-drag both resume loading; any other state, such as a fling, pauses it.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(context);
        } else {
            picasso.pauseTag(context);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

}
