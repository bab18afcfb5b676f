/*
 * A RecyclerView adapter listing attendees added to a schedule, each row showing the full name and
 * a remove icon. It reads and changes the list passed to its constructor, so the caller and the
 * adapter share it. addAttendee and removeAttendee change that list without notifying the
 * RecyclerView, so a notify call must follow for the rows to update. A tap on the remove icon
 * hands the user to the OnRemoveAttendeeListener.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.User;

import java.util.List;

public class ScheduleAttendeesAdapter extends RecyclerView.Adapter<ScheduleAttendeesAdapter.Holder> {

    /**
     * The list passed in by the caller, not a copy, so changes made on either side are seen by
     * both.
     */
    private final List<User> addedAttendees;

    private final OnRemoveAttendeeListener onRemoveAttendeeListener;

    public ScheduleAttendeesAdapter(List<User> addedAttendees, OnRemoveAttendeeListener onRemoveAttendeeListener) {
        this.addedAttendees = addedAttendees;
        this.onRemoveAttendeeListener = onRemoveAttendeeListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.added_attendee, parent, false);
        return new Holder(view, onRemoveAttendeeListener);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        User user = addedAttendees.get(position);
        // First name and surname are joined with one space, for example "Ann" and "Lee" give "Ann
        // Lee".
        holder.name.setText(user.getName() + " " + user.getSurname());
    }

    @Override
    public int getItemCount() {
        return addedAttendees.size();
    }

    public void addAttendee(User user){
        addedAttendees.add(user);
    }

    public void removeAttendee(User user){
        // Uses List.remove(Object), which removes only the first element equal to user and leaves
        // the list unchanged if none is found.
        addedAttendees.remove(user);
    }

    /**
     * An inner class rather than a static one, so the click handler can read the enclosing
     * adapter's addedAttendees list.
     */
    class Holder extends RecyclerView.ViewHolder{

        private final TextView name;
        private final ImageView removeIc;

        Holder(View view, final OnRemoveAttendeeListener onRemoveAttendeeListener) {
            super(view);
            name = view.findViewById(R.id.added_attendee_name);
            removeIc = view.findViewById(R.id.remove_attendee_ic);
            removeIc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is looked up from the holder's position at click time, so it
                    // follows earlier inserts and removals; a row being removed or rebound has
                    // no position and is not removed twice.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onRemoveAttendeeListener.onRemoveAttendee(addedAttendees.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnRemoveAttendeeListener{
        void onRemoveAttendee(User user);
    }
}
