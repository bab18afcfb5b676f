package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;

/**
 * Fills the card that opens questions to the speakers.
 */
public class QuestionBinder extends ADataBinder<QuestionBinder.QuestionHolder> {

    public QuestionBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @NonNull
    @Override
    public QuestionHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dashboard_mod_questions, parent, false);
        return new QuestionHolder(view, listener);
    }

    @Override
    public void bindViewHolder(QuestionHolder holder, AbstractModule abstractModule) {
        super.bindViewHolder(holder, abstractModule);
        setHeader(holder.moduleHeading, abstractModule);
    }

    static class QuestionHolder extends AViewHolder {
        private final TextView moduleHeading;

        private QuestionHolder(@NonNull View itemView, final OnModuleListener listener) {
            super(itemView);
            moduleHeading = itemView.findViewById(R.id.module_heading);
            itemView.findViewById(R.id.card_container).setOnClickListener(v -> listener.onOpenModule(module));
        }
    }
}
