/*
 * Fills the card shared by voting and feedback modules. It shows the header, the progress as
 * "done/total", and one displayed question with a checkbox for whether it is answered. The
 * question text is bold while unanswered and normal once answered. The style is set on every bind
 * because holders are recycled between modules. Clicking the card opens the module through the
 * listener.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AAnswerModule;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;

public class AnswerModuleBinder extends ADataBinder<AnswerModuleBinder.AnswerModHolder> {

    public AnswerModuleBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @NonNull
    @Override
    public AnswerModHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.dashboard_mod_answer, parent, false);
        return new AnswerModHolder(v, listener);
    }

    @Override
    public void bindViewHolder(AnswerModHolder holder, AbstractModule abstractModule) {
        super.bindViewHolder(holder, abstractModule);
        // Both VOTING and FEEDBACK modules reach this binder, so both must be AAnswerModule
        // instances, or the cast fails.
        AAnswerModule answerModule = (AAnswerModule) abstractModule;
        setHeader(holder.header, abstractModule);
        // Example: done 2 and total 5 show "2/5".
        holder.numberOfCompletedQuestions.setText(answerModule.getDone() + "/" + answerModule.getTotal());
        holder.displayedQuestionText.setText(answerModule.getDisplayedQuestionText());
        holder.displayedQuestionChB.setChecked(answerModule.isDisplayedQuestionAnswered());
        // Answered questions go back to normal weight, so a recycled holder does not keep a bold
        // style from an earlier module.
        int style = answerModule.isDisplayedQuestionAnswered() ? Typeface.NORMAL : Typeface.BOLD;
        // The new typeface is derived from the current one with the chosen style. Passing the
        // style to setTypeface as well lets the TextView fake bold if the typeface has no bold
        // variant.
        holder.displayedQuestionText.setTypeface(Typeface.create(holder.displayedQuestionText.getTypeface(), style), style);
    }

    static class AnswerModHolder extends AViewHolder {
        private final TextView header;
        private final TextView numberOfCompletedQuestions;
        private final TextView displayedQuestionText;
        private final CheckBox displayedQuestionChB;

        private AnswerModHolder(@NonNull View itemView, final OnModuleListener listener) {
            super(itemView);
            header =  itemView.findViewById(R.id.header);
            numberOfCompletedQuestions =  itemView.findViewById(R.id.number_of_completed_questions);
            displayedQuestionText =  itemView.findViewById(R.id.question_text);
            displayedQuestionChB =  itemView.findViewById(R.id.question_checkbox);
            View cv =  itemView.findViewById(R.id.card_container);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenModule(module);
                }
            });
        }
    }
}
