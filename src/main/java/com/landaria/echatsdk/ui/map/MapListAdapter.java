/*
 * Shows a list of POIs in a RecyclerView with one highlighted row. A click moves the highlight,
 * rebinds the old and new rows, and reports the position and POI to the listener. The list has to
 * be supplied through setItems before the adapter is queried, because getItemCount and bind read
 * it directly. replaceItems, appendItems and clearItems change that same list in place and do not
 * notify the RecyclerView.
 */
package com.landaria.echatsdk.ui.map;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.model.MapPoi;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.MapItemViewHolder> {

    /**
     * Held by reference: setItems keeps the caller's list, and the other mutators change it, so
     * the caller sees every change; getItems returns a read-only view of it.
     */
    public List<MapPoi> items;
    /**
     * Starts at 0, so the first row is highlighted until a click or setSelectedPosition changes
     * it; no range check is made.
     */
    public int selectedPosition = 0;
    public OnItemClickListener onItemClickListener;

    public List<MapPoi> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Keeps the same list object and swaps its contents, so earlier references to it see the new
     * items.
     */
    public void replaceItems(@NonNull final List<MapPoi> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public void setItems(@NonNull final List<MapPoi> items) {
        this.items = items;
    }

    public void appendItems(@NonNull final List<MapPoi> items) {
        this.items.addAll(items);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public MapListAdapter(boolean hasStableIds) {
        this.setHasStableIds(hasStableIds);
    }

    public MapListAdapter() {
        this(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MapItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MapItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.echat_item_map_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MapItemViewHolder vh, int position) {
        // The current selection is passed on every rebind, so the highlight is worked out again
        // each time.
        vh.bind(position, selectedPosition);
    }

    public class MapItemViewHolder extends RecyclerView.ViewHolder {

        public MapItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Runs on every rebind: it looks the views up again and installs a new click listener
         * bound to this position.
         */
        public void bind(final int position, int select) {

            TextView title = itemView.findViewById(R.id.item_title);
            TextView open = itemView.findViewById(R.id.item_address);

            MapPoi poi = items.get(position);

            // A null entry skips the text update, so a recycled row keeps the texts it last
            // showed.
            if (poi != null) {
                title.setText(poi.title);
                open.setText(poi.address);
            }
            // Example: with selectedPosition 2, row 2 gets the select colour and every other row
            // turns transparent.
            if (select == position) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.echat_map_iterm_select));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = selectedPosition;
                    // Uses the position captured at bind time, falling back to the holder's
                    // adapter position when it is -1. Example: clicking row 4 while row 1 is
                    // selected gives old 1 and new 4; both rows are rebound, so the highlight
                    // moves.
                    selectedPosition = position == -1 ? getAdapterPosition() : position;
                    notifyItemChanged(old);
                    notifyItemChanged(selectedPosition);
                    MapPoi poi = Collections.unmodifiableList(items).get(selectedPosition);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(selectedPosition, poi);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MapPoi data);
    }
}
