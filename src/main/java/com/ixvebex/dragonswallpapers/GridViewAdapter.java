package com.ixvebex.dragonswallpapers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Fills a grid with one square thumbnail for each picture of a category, read from TinyDB under
 * "<category>Link". Requests are tagged with the context, so ScrollListner can pause them.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> links;

    public GridViewAdapter(Context context, String category) {
        this.context = context;
        // The links are read once here. Lists stored in TinyDB later only appear in a new adapter.
        links = new TinyDB(context).getListString(category + "Link");
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public String getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the grid only hands back views this adapter made.
        SquareImageView view = (SquareImageView) convertView;
        if (view == null) {
            view = new SquareImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loading into a recycled view cancels its earlier request, so a reused cell never ends up
        // with the previous position's picture.
        Picasso.with(context)
                .load(getItem(position))
                .placeholder(R.color.cell)
                .fit()
                .centerCrop()
                .tag(context)
                .into(view);
        return view;
    }
}
