/*
 * Lists questions with time, author, wording and like count, and lets the user like a question.
 * Clicking the like image passes the question, that row's progress bar and its like image to the
 * OnLikeClickListener given at construction. Rows are recycled through a QuestionHolder kept in
 * the view tag. The like image is enabled at full opacity for an unliked question, and disabled
 * and faded to Question.getOpacity() for a liked one.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.module.Question;
import cz.vellarel.simplyevents.util.Utils;

import java.util.List;

public class QuestionsAdapter extends ArrayAdapter<Question> {

    private final LayoutInflater layoutInflater;
    private final OnLikeClickListener onLikeClickListener;

    public QuestionsAdapter(Context context, List<Question> objects, OnLikeClickListener onLikeClickListener) {
        super(context, R.layout.list_item_question, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onLikeClickListener = onLikeClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_question, parent, false);
            final QuestionHolder holder = new QuestionHolder();
            holder.time = convertView.findViewById(R.id.question_time);
            holder.author = convertView.findViewById(R.id.question_author);
            holder.wording = convertView.findViewById(R.id.question_wording);
            holder.numberOfLikes = convertView.findViewById(R.id.number_of_likes);
            holder.likeImage = convertView.findViewById(R.id.like_image);
            holder.likeProgress = convertView.findViewById(R.id.like_progress);
            // The progress bar colour is applied once, at inflation; recycled rows keep it.
            Utils.setProgressBarColor(holder.likeProgress.getContext(), holder.likeProgress);
            convertView.setTag(holder);
        }

        final QuestionHolder holder = (QuestionHolder) convertView.getTag();
        final Question question = getItem(position);
        holder.time.setText(question.getTime());
        holder.author.setText(question.getAuthor());
        holder.wording.setText(question.getQuestion());
        holder.numberOfLikes.setText(String.valueOf(question.getLikes()));
        // The image is reset to the like drawable on each bind, so a reused row starts from the
        // same picture whatever it showed before.
        holder.likeImage.setImageResource(R.drawable.like);

        // A fresh listener is attached on every bind so the click acts on the question now shown
        // in this row, not on the one the recycled view showed earlier.
        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //initial state of like button and progress bar is the same (centering is necessary once only)
                if(holder.likeProgress.getHeight() == 0) {
                    ViewGroup.LayoutParams params = holder.likeProgress.getLayoutParams();
                    // The progress bar takes the like image's current width and height so both
                    // occupy the same area; after the first click its height is no longer 0 and
                    // the params are left alone.
                    params.height = v.getHeight();
                    params.width = v.getWidth();
                    holder.likeProgress.setLayoutParams(params);
                }

                onLikeClickListener.onLikeClick(question, holder.likeProgress, holder.likeImage);
            }
        });

        // Both branches set enabled state and alpha, because a recycled row may still carry the
        // previous question's state.
        if(question.isLiked()){
            holder.likeImage.setEnabled(false);
            holder.likeImage.setAlpha(Question.getOpacity());
        } else {
            holder.likeImage.setEnabled(true);
            holder.likeImage.setAlpha(1f);
        }

        return convertView;
    }

    private static class QuestionHolder {
        private TextView time;
        private TextView author;
        private TextView wording;
        private TextView numberOfLikes;
        private ImageView likeImage;
        private ProgressBar likeProgress;
    }

    /**
     * Receives the clicked question with that row's own progress bar and like image, so the
     * implementation can update exactly that row.
     */
    public interface OnLikeClickListener{
        void onLikeClick(Question question, ProgressBar progressBar, ImageView likeImage);
    }

}
