package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class Attendees represents the dashboard module of the event's attendees
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendees extends AbstractModule {

    /**
     * Number of all attendees
     */
    private int totalAttendees;

    public int getTotalAttendees() {
        return totalAttendees;
    }

    public void setTotalAttendees(int totalAttendees) {
        this.totalAttendees = totalAttendees;
    }
}
