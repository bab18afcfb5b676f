package cz.vellarel.simplyevents.pojo.dashboard;

import java.util.List;

/**
 * Class Answer Module represents dashboard voting and dashboard feedback module
 */
public abstract class AAnswerModule extends ACustomModule {


    /**
     * Total number of all questions
     */
    private Long total;
    /**
     * Number of answered questions
     */
    private int done;


    /**
     * May be null, unlike done, which defaults to 0.
     */
    public Long getTotal() {
        return total;
    }


    public void setTotal(Long total) {
        this.total = total;
    }


    public int getDone() {
        return done;
    }


    public void setDone(int done) {
        this.done = done;
    }


    /**
     * Update all questionList when one of them is answered
     * @param questionId id of answered question
     * @param updatingList list that should be updated
     */
    <T extends cz.vellarel.simplyevents.pojo.module.AAnswerModule> void updateAnswerModuleCommon(List<T> updatingList, long
            questionId) {
        // Stops at the first question with a matching uid, so later entries with the same uid stay
        // unanswered. An id that is not in the list changes nothing.
        for (T question : updatingList) {
            if (question.getUid() == questionId) {
                question.setVoted(true);
                break;
            }
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AAnswerModule that = (AAnswerModule) o;

        // Only done, total and whatever ACustomModule.equals checks are compared. The subclass
        // question lists are not part of equality.
        if (done != that.done)
            return false;
        if (total != null ? !total.equals(that.total) : that.total != null) {
            return false;
        }

        return super.equals(o);
    }


    @Override
    public int hashCode() {
        // A null total adds 0. done is mixed in with the usual 31 multiplier.
        int result = total != null ? total.hashCode() : 0;
        result = 31 * result + done;
        return result;
    }


    //Method that provide same questionList api for dashboard items
    /**
     * @return text of specific question that should be displayed on module
     */
    public abstract String getDisplayedQuestionText();

    /**
     * @return true if specific question on module should be displayed as answered
     */
    public abstract boolean isDisplayedQuestionAnswered();

    /**
     * Sort questionList in list based implementation
     */
    public abstract void sortQuestions();

    /**
     * Update specific question in list
     * @param questionId id of answered question
     */
    public abstract void updateAnswerModule(long questionId);
}
