/*
 * Binds each DrawerItem's name into a list row, inflating the given layout and treating its root
 * view as a TextView.
 */
package com.brasatix.mstar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brasatix.mstar.objects.DrawerItem;

import java.util.List;

/**
 * Drawer list adapter: one row of the given layout, a TextView, per section title.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    private final int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list hands one back, otherwise inflates the layout
        // without attaching it to parent. The layout's root must be a TextView or this cast throws
        // ClassCastException.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResID, parent, false));
        view.setText(getItem(position).getItemName());
        return view;
    }
}
