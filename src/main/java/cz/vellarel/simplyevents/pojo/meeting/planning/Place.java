package cz.vellarel.simplyevents.pojo.meeting.planning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A place where a meeting can be held.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Place {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
