/*
 * Holds a meeting module's meetings split into an active and an archived list, filled from the
 * JSON keys activeMeetings and archivedMeetings, with unknown keys skipped.
 */
package cz.vellarel.simplyevents.pojo.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Meetings extends AbstractModule{

    /**
     * Null, not empty, when the JSON omits the key.
     */
    List<MeetingItem> activeMeetings;
    List<MeetingItem> archivedMeetings;

    public List<MeetingItem> getActiveMeetings() {
        return activeMeetings;
    }

    public void setActiveMeetings(List<MeetingItem> activeMeetings) {
        this.activeMeetings = activeMeetings;
    }

    public List<MeetingItem> getArchivedMeetings() {
        return archivedMeetings;
    }

    public void setArchivedMeetings(List<MeetingItem> archivedMeetings) {
        this.archivedMeetings = archivedMeetings;
    }
}
