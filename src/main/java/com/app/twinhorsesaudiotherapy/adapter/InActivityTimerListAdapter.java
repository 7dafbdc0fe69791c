/*
 * Shows a radio-style list of times, each row showing getDisplayTime and a selected or unselected
 * icon taken from the model's isSelected flag. Tapping a row that is not selected calls
 * ClickListener.onClickSelect with its position and true. The adapter never changes isSelected
 * itself, so the listener must update the models and notify the adapter before any icon changes.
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

public class InActivityTimerListAdapter extends RecyclerView.Adapter<InActivityTimerListAdapter.MyViewHolder> {
    Activity activity = null;
    ArrayList<AllDetailsObjectsModel> timeArrayList = new ArrayList<>();
    ClickListener clickListener = null;

    /**
     * isSelected is always true when called from this adapter, because only unselected rows report
     * a tap.
     */
    public interface ClickListener {
        void onClickSelect(int position, boolean isSelected);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public InActivityTimerListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> timeArrayList) {
        this.activity = activity;
        this.timeArrayList = timeArrayList;
    }

    @Override
    public InActivityTimerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_inactivity_timer, parent, false);
        return new InActivityTimerListAdapter.MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(InActivityTimerListAdapter.MyViewHolder holder, final int position) {
        holder.tvTitle.setText(timeArrayList.get(position).getDisplayTime());
        // Both branches set the icon, so a recycled holder never keeps the previous row's icon.
        if (timeArrayList.get(position).isSelected()) {
            holder.ivSelectUnSelect.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_selected));
        } else {
            holder.ivSelectUnSelect.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_unselected));
        }
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing. For example, with row 2
                // selected, a tap on row 2 is ignored and a tap on row 0 calls onClickSelect(0,
                // true).
                if (clickListener != null && !timeArrayList.get(position).isSelected()) {
                    clickListener.onClickSelect(position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the caller's list, which the adapter holds by reference.
        return timeArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain;
        TextView tvTitle;
        ImageView ivSelectUnSelect;

        public MyViewHolder(View v) {
            super(v);
            llMain = v.findViewById(R.id.llMain);
            tvTitle = v.findViewById(R.id.tvTitle);
            ivSelectUnSelect = v.findViewById(R.id.ivSelectUnSelect);
        }
    }

}
