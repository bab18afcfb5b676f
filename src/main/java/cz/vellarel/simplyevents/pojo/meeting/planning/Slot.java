package cz.vellarel.simplyevents.pojo.meeting.planning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A day on which a meeting is possible, with its free times.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Slot {

    private String date;
    private List<Time> times;

    public String getDate() {
        return date;
    }

    public List<Time> getTimes() {
        return times;
    }
}
