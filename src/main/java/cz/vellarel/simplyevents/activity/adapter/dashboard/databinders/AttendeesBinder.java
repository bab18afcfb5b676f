/*
 * Fills the attendees card with the total attendee count, and opens the module through the
 * listener when the card is clicked.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Attendees;

public class AttendeesBinder extends ADataBinder<AttendeesBinder.AttendeesHolder> {

    public AttendeesBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @NonNull
    @Override
    public AttendeesHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dashboard_mod_attendees, parent, false);
        return new AttendeesHolder(view, listener);
    }

    @Override
    public void bindViewHolder(AttendeesHolder holder, AbstractModule abstractModule) {
        super.bindViewHolder(holder, abstractModule);
        Attendees attendees = (Attendees) abstractModule;
        // An int passed straight to setText would be read as a string resource id. Converting to a
        // String shows the number itself.
        holder.attendeesCount.setText(String.valueOf(attendees.getTotalAttendees()));
    }

    static class AttendeesHolder extends AViewHolder {
        private TextView attendeesCount;

        private AttendeesHolder(@NonNull View itemView, final OnModuleListener listener) {
            super(itemView);
            attendeesCount = itemView.findViewById(R.id.attendees_count);
            View cv = itemView.findViewById(R.id.card_container);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the module at click time, which is the one stored by the latest bind.
                    listener.onOpenModule(module);
                }
            });
        }
    }
}
