/*
 * Binds each subliminal recording to a row showing its name and description and hands row taps to
 * a ClickListener. It keeps the caller's list by reference, so the caller adds or removes
 * recordings and then notifies the adapter. The tap listener captures the row position at bind
 * time, so the list must be notified after changes for taps to report the right entry.
 */
package com.app.twinhorsesaudiotherapy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.util.ArrayList;

/**
 * Subliminal recordings, each shown as its name and description. A tap on a row reports its
 * position and item to the ClickListener.
 */
public class SubLiminalRecordingsListAdapter extends RecyclerView.Adapter<SubLiminalRecordingsListAdapter.MyViewHolder> {
    Activity activity = null;
    /**
     * The empty default is replaced in the constructor by the caller's list object, which is not
     * copied.
     */
    ArrayList<AllDetailsObjectsModel> subliminalRecordingsArrayList = new ArrayList<>();
    /**
     * Null until setClickListener is called; row taps are ignored until then.
     */
    ClickListener clickListener = null;

    public interface ClickListener {
        void onClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SubLiminalRecordingsListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> subliminalRecordingsArrayList) {
        this.activity = activity;
        this.subliminalRecordingsArrayList = subliminalRecordingsArrayList;
    }

    @Override
    public SubLiminalRecordingsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_subliminal_recordings, parent, false);
        return new SubLiminalRecordingsListAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubLiminalRecordingsListAdapter.MyViewHolder holder, final int position) {
        // Both text fields are set on every bind, so a recycled row always shows the current item.
        holder.tvTitle.setText(subliminalRecordingsArrayList.get(position).getName());
        holder.tvDescription.setText(subliminalRecordingsArrayList.get(position).getDescription());
        // Only the row container takes taps; the listener receives the item taken from the list at
        // tap time, at the position captured here.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickDetailsItem(position, subliminalRecordingsArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return subliminalRecordingsArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain;
        TextView tvTitle;
        TextView tvDescription;

        public MyViewHolder(View v) {
            super(v);
            llMain = v.findViewById(R.id.llMain);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvDescription = v.findViewById(R.id.tvDescription);
        }
    }

}
