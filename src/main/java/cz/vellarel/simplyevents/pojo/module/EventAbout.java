/*
 * Holds an event's about text with its own uid and the owning event's ID, read from JSON with
 * unknown keys skipped; the boxed Long IDs stay null when their keys are absent.
 */
package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventAbout {
    private Long uid;
    private String aboutText;
    private Long eventID;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAboutText() {
        return aboutText;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public Long getEventID() {
        return eventID;
    }

    public void setEventID(Long eventID) {
        this.eventID = eventID;
    }
}
