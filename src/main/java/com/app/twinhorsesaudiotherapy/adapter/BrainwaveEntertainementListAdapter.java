/*
 * Binds a list of AllDetailsObjectsModel items to rows that show each item's name, and reports a
 * tap on a row to an optional ClickListener with its position and item. The adapter keeps the
 * caller's list object instead of a copy, so later changes to that list appear once the caller
 * notifies the adapter.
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

public class BrainwaveEntertainementListAdapter extends RecyclerView.Adapter<BrainwaveEntertainementListAdapter.MyViewHolder> {
    Activity activity = null;
    ArrayList<AllDetailsObjectsModel> brainwaveFrequenciesArrayList = new ArrayList<>();
    ClickListener clickListener = null;
    private ArrayList<AllDetailsObjectsModel> fullBrainwaveFrequenciesArrayList = new ArrayList<>();

    /**
     * Implemented by the screen that hosts the list. It gets the tapped row's index and the model
     * at that index.
     */
    public interface ClickListener {
        void onClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel);
    }

    /**
     * Until this is called, clickListener is null and taps on rows are ignored.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BrainwaveEntertainementListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> brainwaveFrequenciesArrayList) {
        this.activity = activity;
        this.brainwaveFrequenciesArrayList = brainwaveFrequenciesArrayList;
        // fullBrainwaveFrequenciesArrayList is the same list object as
        // brainwaveFrequenciesArrayList, not a copy. A change through either field shows in both.
        this.fullBrainwaveFrequenciesArrayList = brainwaveFrequenciesArrayList;
    }

    @Override
    public BrainwaveEntertainementListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_brainwave_entertainment, parent, false);
        return new BrainwaveEntertainementListAdapter.MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BrainwaveEntertainementListAdapter.MyViewHolder holder, final int position) {
        holder.tvTitle.setText(brainwaveFrequenciesArrayList.get(position).getName());
        // A recycled holder gets a new listener on each bind, so a tap uses this bind's position.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    // position is the index captured when this row was last bound, and the item is
                    // read from the list again at tap time.
                    clickListener.onClickDetailsItem(position, brainwaveFrequenciesArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so an empty list shows no rows.
        return brainwaveFrequenciesArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain;
        TextView tvTitle;

        public MyViewHolder(View v) {
            super(v);
            llMain = v.findViewById(R.id.llMain);
            tvTitle = v.findViewById(R.id.tvTitle);
        }
    }

}
