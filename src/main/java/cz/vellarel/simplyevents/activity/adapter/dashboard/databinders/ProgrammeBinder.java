package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Programme;
import cz.vellarel.simplyevents.pojo.dashboard.ProgrammeItem;

/**
 * Fills the programme card with the item running now, or the first item of the programme when
 * nothing runs.
 */
public class ProgrammeBinder extends ADataBinder<ProgrammeBinder.ProgrammeHolder> {

    public ProgrammeBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @NonNull
    @Override
    public ProgrammeHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dashboard_mod_programme, parent, false);
        return new ProgrammeHolder(view, listener);
    }

    @Override
    public void bindViewHolder(ProgrammeHolder holder, AbstractModule abstractModule) {
        super.bindViewHolder(holder, abstractModule);
        setHeader(holder.moduleHeading, abstractModule);
        Programme programme = (Programme) abstractModule;
        ProgrammeItem item = programme.getNow();
        if (item == null && programme.getItemList() != null && !programme.getItemList().isEmpty())
            item = programme.getItemList().get(0);

        if (item != null) {
            holder.topic.setText(item.getTopic());
            holder.time.setText(item.getDayAndTime(holder.itemView.getContext()));
        } else {
            holder.topic.setText(null);
            holder.time.setText(null);
        }
    }

    static class ProgrammeHolder extends AViewHolder {
        private final TextView moduleHeading, topic, time;

        private ProgrammeHolder(@NonNull View itemView, final OnModuleListener listener) {
            super(itemView);
            moduleHeading = itemView.findViewById(R.id.module_heading);
            topic = itemView.findViewById(R.id.programme_topic);
            time = itemView.findViewById(R.id.programme_time);
            itemView.findViewById(R.id.card_container).setOnClickListener(v -> listener.onOpenModule(module));
        }
    }
}
