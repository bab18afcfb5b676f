package cz.vellarel.simplyevents.pojo.module.programme;

import java.util.List;

/**
 * Domain object representing programme data
 */
public class Programme {
    /** current selected collection id */
    private final String filterId;

    /** List of days available for current selected collection */
    private final List<Day> days;

    /**
     * The days list is kept as passed, not copied, so the caller's later changes show here.
     */
    public Programme(String filterId, List<Day> days) {
        this.filterId = filterId;
        this.days = days;
    }

    public String getFilterId() {
        return filterId;
    }

    public List<Day> getDays() {
        return days;
    }
}
