/*
 * Jackson bean for one event-list row, filled through its setters; JSON fields beyond these are
 * skipped.
 */
package cz.vellarel.simplyevents.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One row of the event list: an event read from the server, or a group header built by the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event {

    private String uid;
    private String name;
    private String date;
    private String eventImageURL;
    /**
     * Jackson leaves this false unless the JSON has a header field; the list sets it on the rows
     * it builds as group headers.
     */
    private boolean header;
    private int groupColor;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEventImageURL() {
        return eventImageURL;
    }

    public void setEventImageURL(String eventImageURL) {
        this.eventImageURL = eventImageURL;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setGroupColor(int groupColor) {
        this.groupColor = groupColor;
    }
}
