/*
 * Dashboard feedback module: the question list comes from "list" together with three colour
 * strings, and the AAnswerModule display methods read the first question. sortQuestions reorders
 * the list by the items' natural ordering, so calling it before a read decides which question is
 * shown.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * Class Feedback represents AUP dashboard feedback module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedBack extends AAnswerModule {

    // Positive, negative and text feedback colours
    private String color_false;
    private String color_true;
    private String color_text;

    /**
     * List of all feedback questions
     */
    @JsonProperty("list")
    private List<cz.vellarel.simplyevents.pojo.module.FeedBack> feedbackList;


    // Getters and setters

    public String getColor_false() {
        return color_false;
    }

    public void setColor_false(String color_false) {
        this.color_false = color_false;
    }

    public String getColor_true() {
        return color_true;
    }

    public void setColor_true(String color_true) {
        this.color_true = color_true;
    }

    public String getColor_text() {
        return color_text;
    }

    public void setColor_text(String color_text) {
        this.color_text = color_text;
    }

    @Override
    public String getDisplayedQuestionText() {
        // Reads index 0, so an empty list throws IndexOutOfBoundsException; the answered flag
        // below has the same requirement.
        return feedbackList.get(0).getName();
    }

    @Override
    public boolean isDisplayedQuestionAnswered() {
        return feedbackList.get(0).getVoted();
    }

    @Override
    public void sortQuestions() {
        Collections.sort(feedbackList);
    }

    @Override
    public void updateAnswerModule(long questionId) {
        // Marks as voted only the first question whose uid equals questionId; with no match the
        // list is left unchanged.
        updateAnswerModuleCommon(feedbackList,questionId);
    }
}
