package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One option of a select feedback question. A null uid marks the "other" option that the detail
 * screen appends itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedBackOption implements Serializable {

    private String uid;
    private String name;
    private boolean selected;

    public FeedBackOption() {
    }

    public FeedBackOption(String uid, String name, boolean selected) {
        this.uid = uid;
        this.name = name;
        this.selected = selected;
    }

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
