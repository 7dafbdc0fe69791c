/*
 * Binds each saved frequency to one row and hands the row's taps to a ClickListener. It keeps the
 * caller's list by reference. Both listeners capture the row position at bind time. The adapter
 * deletes nothing itself: the listener must remove the item and notify, or the rows below keep
 * their old positions.
 */
package com.app.twinhorsesaudiotherapy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.util.ArrayList;

/**
 * Saved frequencies, each shown as its name and series number, as the details screen titles it. A
 * tap on the row opens it; the delete control reports the row for unsaving.
 */
public class SavedFrequencyListAdapter extends RecyclerView.Adapter<SavedFrequencyListAdapter.MyViewHolder> {
    Activity activity = null;
    ArrayList<AllDetailsObjectsModel> savedArrayList = new ArrayList<>();
    /**
     * Null until setClickListener is called; both open and delete taps are ignored until then.
     */
    ClickListener clickListener = null;

    public interface ClickListener {
        void onClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel);

        void onDeleteClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SavedFrequencyListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> savedArrayList) {
        this.activity = activity;
        this.savedArrayList = savedArrayList;
    }

    @Override
    public SavedFrequencyListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_saved_frequency, parent, false);
        return new SavedFrequencyListAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SavedFrequencyListAdapter.MyViewHolder holder, final int position) {
        // Name and series number are joined by one space, so "Alpha" and "3" show "Alpha 3"; a
        // null field shows as the text "null" under Java string concatenation.
        holder.tvTitle.setText(savedArrayList.get(position).getFrequencyName() + " " + savedArrayList.get(position).getSeriesNo());
        // The whole row opens the frequency; the delete icon has its own listener, so a tap on the
        // icon reports a delete, not an open.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickDetailsItem(position, savedArrayList.get(position));
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports the item and position from the last bind; if rows were removed
                    // without rebinding, this position can be out of date.
                    clickListener.onDeleteClickDetailsItem(position, savedArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return savedArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain;
        TextView tvTitle;
        ImageView ivDelete;

        public MyViewHolder(View v) {
            super(v);
            llMain = v.findViewById(R.id.llMain);
            tvTitle = v.findViewById(R.id.tvTitle);
            ivDelete = v.findViewById(R.id.ivDelete);
        }
    }

}
