/*
 * Base for feedback and voting dashboard modules: Jackson fills the total and done counters and
 * the item list read from "list", skipping unknown properties, and the list setter trims that list
 * to the items shown on the module. Equality and hashing add total and done to the superclass
 * fields but leave the displayed items out.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for feedback and voting dashboard modules
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AVoteFeedbackMod<T extends IVoteFeedbackItem> extends AbstractModule {


    /**
     * Total number of questionList
     */
    protected int total;
    /**
     * Number of answered questionList
     */
    protected int done;

    /**
     * Questions that should be displayed on module
     */
    @JsonProperty("list")
    private List<T> displayedVotes;

    /**
     * Max count of votes that should be displayed in displayedVotes
     */
    private static final int MAX_VOTES_NUM = 2;


    public int getTotal() {
        return total;
    }


    public void setTotal(int total) {
        this.total = total;
    }


    public int getDone() {
        return done;
    }


    public void setDone(int done) {
        this.done = done;
    }

    public List<T> getDisplayedVotes() {
        return displayedVotes;
    }

    public void setDisplayedVotes(List<T> displayedVotes) {
        // Lists of up to MAX_VOTES_NUM items are stored as given; longer ones keep only the first
        // two, so five items leave items 0 and 1.
        if (displayedVotes.size() <= MAX_VOTES_NUM) {
            this.displayedVotes = displayedVotes;
        } else {
            // subList returns a view of the caller's list, so it is copied into a new ArrayList to
            // keep the stored list independent of the caller's list.
            this.displayedVotes = new ArrayList<>(displayedVotes.subList(0, MAX_VOTES_NUM));
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof alone would accept any subclass; the super.equals call below then requires
        // the exact same class.
        if (!(o instanceof AVoteFeedbackMod))
            return false;
        if (!super.equals(o))
            return false;

        AVoteFeedbackMod<?> that = (AVoteFeedbackMod<?>) o;

        if (total != that.total)
            return false;
        return done == that.done;
    }


    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + total;
        result = 31 * result + done;
        return result;
    }
}
