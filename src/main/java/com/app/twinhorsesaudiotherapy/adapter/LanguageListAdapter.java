/*
 * Lists languages by their getLangaugeTitle text and gives the selected language's title one of
 * two backgrounds, chosen from the model's isSelected flag. A tap on any row, selected or not,
 * goes to an optional ClickListener with its position and model. The adapter reads the caller's
 * list in place and changes no selection state itself, so the listener must update the models and
 * notify the adapter.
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

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.MyViewHolder> {
    Activity activity = null;
    ArrayList<AllDetailsObjectsModel> selectLanguageArrayList = new ArrayList<>();
    ClickListener clickListener = null;

    /**
     * Receives the row index and the model at that index, read when the row is tapped.
     */
    public interface ClickListener {
        void onClickSelectLanguage(int position, AllDetailsObjectsModel getAllDetailsObjectsModel);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LanguageListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> selectLanguageArrayList) {
        this.activity = activity;
        this.selectLanguageArrayList = selectLanguageArrayList;
    }

    @Override
    public LanguageListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_language, parent, false);
        return new LanguageListAdapter.MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LanguageListAdapter.MyViewHolder holder, final int position) {
        holder.tvTitle.setText(selectLanguageArrayList.get(position).getLangaugeTitle());
        // Both branches set a background, so a recycled holder does not keep the previous row's
        // look.
        if (selectLanguageArrayList.get(position).isSelected()){
            holder.tvTitle.setBackground(activity.getResources().getDrawable(R.drawable.btn_bg_app_color_10_radius));
        }else{
            holder.tvTitle.setBackground(activity.getResources().getDrawable(R.drawable.btn_stock_app_color_10_radius));
        }
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setClickListener has been called.
                if (clickListener!=null){
                    clickListener.onClickSelectLanguage(position, selectLanguageArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list, so an empty list shows no rows.
        return selectLanguageArrayList.size();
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
