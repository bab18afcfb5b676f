package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One answer of a vote, as GET /votes/{uid}/answers lists it. Selected marks the user's own choice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Answer {

    private String uid;
    private String name;
    private boolean selected;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
