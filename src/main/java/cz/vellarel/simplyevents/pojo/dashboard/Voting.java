/*
 * Dashboard voting module: Vote questions come from "list" together with three colour strings, and
 * the AAnswerModule display methods expose the first vote. sortQuestions reorders the list by
 * Vote's natural ordering, so calling it before a read changes which vote is shown.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import cz.vellarel.simplyevents.pojo.module.Vote;

import java.util.Collections;
import java.util.List;

/**
 * Class Voting represents AUP dashboard Voting module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Voting extends AAnswerModule {

    // Positive, negative and text voting colours
    private String color_false;
    private String color_true;
    private String color_text;


    /**
     * List of all votes
     */
    @JsonProperty("list")
    private List<Vote> voteList;


    // Getters and Setters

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
        // Index 0 is the displayed vote; an empty list throws IndexOutOfBoundsException here and
        // in the answered check.
        return voteList.get(0).getName();
    }

    @Override
    public boolean isDisplayedQuestionAnswered() {
        return voteList.get(0).getVoted();
    }

    @Override
    public void sortQuestions() {
        Collections.sort(voteList);
    }

    @Override
    public void updateAnswerModule(long questionId) {
        // Delegates to the shared loop, which flags the first vote with a matching uid as voted
        // and stops there.
        updateAnswerModuleCommon(voteList, questionId);
    }
}
