/*
 * RecyclerView adapter that draws each range entry as a numbered image picked by row position and
 * selected state through Utils. It keeps the caller's list by reference, so the caller's changes
 * appear once it notifies the adapter. A tap only forwards the row's position and item; changing
 * isSelected and redrawing are left to the listener.
 */
package com.app.twinhorsesaudiotherapy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.util.ArrayList;

/**
 * Grid of numbered cells, one per range entry. The selected image comes from each item's
 * isSelected flag; a tap reports its position and item to the ClickListener.
 */
public class RifeFrequenciesNumberListAdapter extends RecyclerView.Adapter<RifeFrequenciesNumberListAdapter.MyViewHolder> {
    Activity activity = null;
    /**
     * The empty default is replaced in the constructor by the caller's own list object, which is
     * not copied.
     */
    ArrayList<AllDetailsObjectsModel> rifeFrequenciesNumberArrayList = new ArrayList<>();
    /**
     * Null until setClickListener is called; taps before that are ignored.
     */
    ClickListener clickListener = null;

    public interface ClickListener {
        void onClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RifeFrequenciesNumberListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> rifeFrequenciesNumberArrayList) {
        this.activity = activity;
        this.rifeFrequenciesNumberArrayList = rifeFrequenciesNumberArrayList;
    }

    @Override
    public RifeFrequenciesNumberListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_rife_frequencies_number, parent, false);
        return new RifeFrequenciesNumberListAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RifeFrequenciesNumberListAdapter.MyViewHolder holder, final int position) {
        // The number shown comes from the row position, not from the item, so entry 0 always gets
        // Utils' image for position 0 and list order sets the numbering.
        if (rifeFrequenciesNumberArrayList.get(position).isSelected()) {
            holder.ivNumber.setImageResource(Utils.SelectedImageNumber(activity, position));
        } else {
            holder.ivNumber.setImageResource(Utils.unSelectImageNumber(activity, position));
        }
        // position is captured when the row is bound, so after items move the adapter must be
        // notified for taps to report the right entry.
        holder.ivNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickDetailsItem(position, rifeFrequenciesNumberArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cells.
        return rifeFrequenciesNumberArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivNumber;

        public MyViewHolder(View v) {
            super(v);
            ivNumber = v.findViewById(R.id.ivNumber);
        }
    }

}
