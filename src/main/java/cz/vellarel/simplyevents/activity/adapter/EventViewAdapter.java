/*
 * Shows one mixed list of Event objects. Items flagged as headers become month rows, and the rest
 * become event rows with name, date, image and divider. getItemViewType picks the type from
 * isHeader, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on
 * the holder's type. No copy is kept: changeData empties and refills the very list passed to the
 * constructor. A click looks the event up in that list at click time.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.Event;

import java.util.List;

public class EventViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type values shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private final static int TYPE_MONTH = 0;
    private final static int TYPE_EVENT = 1;
    /**
     * A final reference to the caller's list; changeData changes its contents in place.
     */
    private final List<Event> events;
    private final Context context;
    private final OnClickListener clickListener;

    public EventViewAdapter(List<Event> events, Context ctx, OnClickListener clickListener) {
        this.events = events;
        this.context = ctx;
        this.clickListener = clickListener;
    }

    public interface OnClickListener {

        void onClick(Event event);
    }

    @Override
    public int getItemViewType(int position) {
        return events.get(position).isHeader() ? TYPE_MONTH : TYPE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null only for a view type other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_MONTH:
                view = inflater.inflate(R.layout.events_list_item_month, parent, false);
                holder = new MonthHolder(view);
                break;
            case TYPE_EVENT:
                view = inflater.inflate(R.layout.events_list_item_event, parent, false);
                holder = new EventHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own type, set when it was created, rather than recomputing it from the
        // data.
        switch (holder.getItemViewType()) {
            case TYPE_MONTH:
                updateMonthHolder((MonthHolder) holder, position);
                break;
            case TYPE_EVENT:
                updateEventHolder((EventHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public void changeData(List<Event> events) {
        this.events.clear();
        this.events.addAll(events);
        // A full refresh with no per-item change notices, so every visible row is rebound.
        notifyDataSetChanged();
    }

    private class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView eventHeading;
        private final TextView eventDate;
        private final ImageView imageView;
        private final View divider;
        private EventHolder(View itemView) {
            super(itemView);
            // The holder itself handles clicks on the whole row.
            itemView.setOnClickListener(this);
            eventHeading = itemView.findViewById(R.id.event_heading);
            eventDate = itemView.findViewById(R.id.event_date);
            imageView = itemView.findViewById(R.id.event_logo);
            this.divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void onClick(View view) {
            // Looks up the item at click time, so a click maps to the current data, not the data
            // at bind time. A row being rebound has no position yet and ignores the click.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Event event = events.get(getAdapterPosition());
            clickListener.onClick(event);
        }
    }

    private void updateEventHolder(EventHolder holder, int position) {
        Event event = events.get(position);
        holder.eventHeading.setText(event.getName());
        holder.eventDate.setText(event.getDate());
        // Loading into the ImageView lets Glide replace an earlier request on a recycled row.
        Glide.with(context)
                .load(event.getEventImageURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        // don't show the divider for the last event in the list
        if (events.size() == position + 1) {
            // Only the final position counts, headers included. For example, with a header and two
            // events (size 3), only position 2 hides the divider, and an event just before a month
            // header keeps its divider.
            holder.divider.setVisibility(View.GONE);
        } else {
            // Restored for recycled holders that were last bound to the final position.
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void updateMonthHolder(MonthHolder holder, int position) {
        Event event = events.get(position);
        // A header event's name serves as the month label.
        holder.monthView.setText(event.getName());
    }

    private static class MonthHolder extends RecyclerView.ViewHolder {

        private final TextView monthView;

        private MonthHolder(View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.month_name);
        }
    }
}
