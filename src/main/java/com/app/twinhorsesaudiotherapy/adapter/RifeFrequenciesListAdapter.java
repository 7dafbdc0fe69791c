/*
 * Shows names in a list with one-letter section headers and filters them by typed text. Each
 * item's header is worked out at its first bind by comparing the first character of its name with
 * the row above, then cached in the model's header field: null means not yet worked out, "" means
 * no header, and anything else is the header text. Filtering builds the new list off the UI
 * thread, and publishResults clears every cached header and swaps the shown list so that headers
 * are worked out again for the new neighbours. A tap on a title goes to the ClickListener with its
 * position and item.
 */
package com.app.twinhorsesaudiotherapy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.BioresonanceFrequencyFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.util.ArrayList;

public class RifeFrequenciesListAdapter extends RecyclerView.Adapter<RifeFrequenciesListAdapter.MyViewHolder> implements Filterable {
    Activity activity = null;
    ArrayList<AllDetailsObjectsModel> rifeFrequenciesArrayList = new ArrayList<>();
    ClickListener clickListener = null;
    private ArrayList<AllDetailsObjectsModel> fullRifeFrequenciesArrayList = new ArrayList<>();
    /**
     * First character of the most recent header computed during binding. Headers do not depend on
     * it: each row compares with the row above it, in whatever order rows are bound.
     */
    String firstCharacter = "";

    /**
     * Gets the index within the shown, possibly filtered, list and the model at that index.
     */
    public interface ClickListener {
        void onClickDetailsItem(int position, AllDetailsObjectsModel allDetailsObjectsModel);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RifeFrequenciesListAdapter(Activity activity, ArrayList<AllDetailsObjectsModel> rifeFrequenciesArrayList) {
        this.activity = activity;
        this.rifeFrequenciesArrayList = rifeFrequenciesArrayList;
        // fullRifeFrequenciesArrayList holds the full list and rifeFrequenciesArrayList the shown,
        // possibly filtered, list. Both start as the same object.
        this.fullRifeFrequenciesArrayList = rifeFrequenciesArrayList;
        this.firstCharacter = "";
    }

    @Override
    public RifeFrequenciesListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_rife_frequencies, parent, false);
        return new RifeFrequenciesListAdapter.MyViewHolder(v);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RifeFrequenciesListAdapter.MyViewHolder holder, final int position) {
        // The same header logic runs whether BioresonanceFrequencyFragment.isSetData is true or
        // false.
        if (!BioresonanceFrequencyFragment.isSetData) {
            // A header is computed once per item, from the row above it, and then reused. For
            // example, first characters A, A, B give the headers "A", "", "B".
            if (rifeFrequenciesArrayList.get(position).getHeader() == null) {
                // The first row always opens a section.
                if (position == 0) {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                    rifeFrequenciesArrayList.get(position).setHeader(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                    firstCharacter = Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName());
                } else {
                    // The comparison ignores case, so names such as Apple followed by avocado stay
                    // in one section when their first characters differ only by case.
                    if (!Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position - 1).getName()).equalsIgnoreCase(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()))) {
                        holder.tvHeader.setVisibility(View.VISIBLE);
                        holder.tvHeader.setText(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                        firstCharacter = Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName());
                        rifeFrequenciesArrayList.get(position).setHeader(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                    } else {
                        holder.tvHeader.setVisibility(View.GONE);
                        // "" marks the row as worked out with no header, so later binds take the
                        // cached branch below.
                        rifeFrequenciesArrayList.get(position).setHeader("");
                    }
                }
            } else {
                // Visibility is set both ways because a recycled holder keeps the previous row's
                // header state.
                if (Utils.isValidationEmpty(rifeFrequenciesArrayList.get(position).getHeader())) {
                    holder.tvHeader.setVisibility(View.GONE);
                } else {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(rifeFrequenciesArrayList.get(position).getHeader());
                }
            }
        } else {
            if (rifeFrequenciesArrayList.get(position).getHeader() == null) {
                if (position == 0) {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                    rifeFrequenciesArrayList.get(position).setHeader(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                    firstCharacter = Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName());
                } else {
                    if (!Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position - 1).getName()).equalsIgnoreCase(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()))) {
                        holder.tvHeader.setVisibility(View.VISIBLE);
                        holder.tvHeader.setText(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                        firstCharacter = Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName());
                        rifeFrequenciesArrayList.get(position).setHeader(Utils.getFirstCharacterFromString(rifeFrequenciesArrayList.get(position).getName()));
                    } else {
                        holder.tvHeader.setVisibility(View.GONE);
                        rifeFrequenciesArrayList.get(position).setHeader("");
                    }
                }
            } else {
                if (Utils.isValidationEmpty(rifeFrequenciesArrayList.get(position).getHeader())) {
                    holder.tvHeader.setVisibility(View.GONE);
                } else {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText(rifeFrequenciesArrayList.get(position).getHeader());
                }
            }
        }
        // Only the title is clickable; llMain gets no listener here.
        holder.tvTitle.setText(rifeFrequenciesArrayList.get(position).getName());
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickDetailsItem(position, rifeFrequenciesArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the shown list, which shrinks while a non-empty query is active.
        return rifeFrequenciesArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain;
        TextView tvHeader;
        TextView tvTitle;

        public MyViewHolder(View v) {
            super(v);
            llMain = v.findViewById(R.id.llMain);
            tvHeader = v.findViewById(R.id.tvHeader);
            // Starts hidden; each bind then sets visibility explicitly.
            tvHeader.setVisibility(View.GONE);
            tvTitle = v.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Each call returns a new Filter, and all of them read and write this adapter's fields.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // This runs on a worker thread while rows may be bound, so it only builds the new
                // list: the shown list and the headers change in publishResults. An empty query
                // restores the full list.
                ArrayList<AllDetailsObjectsModel> shownList;
                if (charString.isEmpty()) {
                    // This reuses the full list object instead of a copy, so after an empty query
                    // the shown and full fields are the same list again.
                    shownList = fullRifeFrequenciesArrayList;
                } else {
                    ArrayList<AllDetailsObjectsModel> filteredList = new ArrayList<>();
                    for (AllDetailsObjectsModel row : fullRifeFrequenciesArrayList) {
                        // A case-insensitive substring match on the name that keeps the full
                        // list's order. For example, "ALP" matches both "Alpha" and "Scalp".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread. Headers are cleared on every row, including
                // rows filtered out, because sections depend on which rows end up as neighbours;
                // notifyDataSetChanged rebinds every row, so they are rebuilt from that state.
                firstCharacter="";
                // Clears headers on the full list; a row that is filtered out is still reset.
                if (fullRifeFrequenciesArrayList != null && fullRifeFrequenciesArrayList.size() > 0) {
                    for (int i = 0; i < fullRifeFrequenciesArrayList.size(); i++) {
                        fullRifeFrequenciesArrayList.get(i).setHeader(null);
                    }
                }
                // The cast holds because performFiltering always stores an ArrayList in values.
                rifeFrequenciesArrayList = (ArrayList<AllDetailsObjectsModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
