package cz.vellarel.simplyevents.pojo.meeting.planning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A free time of a day: its start, the id of its time slot and the places free at that time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Time {

    private String timeFrom;
    private String timeSlotID;
    private List<Place> places;

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeSlotID() {
        return timeSlotID;
    }

    public List<Place> getPlaces() {
        return places;
    }
}
