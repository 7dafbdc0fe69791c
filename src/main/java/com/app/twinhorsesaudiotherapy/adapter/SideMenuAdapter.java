/*
 * ListView adapter that turns each drawer entry into a row with an icon and a title. getView
 * reuses a recycled row when the ListView offers one and inflates only when it does not. It
 * rebinds both views every time, so a reused row never keeps the previous entry's content.
 */
package com.app.twinhorsesaudiotherapy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.model.SideMenuModel;

import java.util.ArrayList;

/**
 * Drawer list: each row shows the entry's icon and title. Taps are handled by the ListView's
 * item click listener.
 */
public class SideMenuAdapter extends BaseAdapter {
    Activity activity = null;
    ArrayList<SideMenuModel> sideMenuModelArrayList = new ArrayList<>();

    public SideMenuAdapter(Activity activity, ArrayList<SideMenuModel> sideMenuModelArrayList) {
        this.activity = activity;
        this.sideMenuModelArrayList = sideMenuModelArrayList;
    }

    @Override
    public int getCount() {
        return sideMenuModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return sideMenuModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row from the ListView, or null when a new one is needed.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; inflating straight
            // into an AdapterView throws.
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_side_menu, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.ivIcon)).setImageResource(sideMenuModelArrayList.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(sideMenuModelArrayList.get(position).getTitle());
        return convertView;
    }
}
