package cz.vellarel.simplyevents.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A filter of the event list, chosen in the toolbar spinner.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterItem {

    private String uid;
    private String name;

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
}
