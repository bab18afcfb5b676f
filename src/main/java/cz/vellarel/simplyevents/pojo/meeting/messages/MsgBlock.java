/*
 * Deserialized from JSON with unknown keys ignored. Only getters are exposed, so Jackson fills the
 * private fields directly. The block's three values are exposed read-only.
 */
package cz.vellarel.simplyevents.pojo.meeting.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Consecutive chat messages of one sender: "left" for the other person, "right" for the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgBlock implements Serializable {

    /**
     * Side of the chat the block is drawn on; any text other than "left" or "right" passes through
     * unchanged.
     */
    private String align;
    private String name;
    private List<String> messages;

    public String getAlign() {
        return align;
    }

    public String getName() {
        return name;
    }

    /**
     * The texts in order; null if the JSON has no messages key.
     */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "MsgBlock{" +
                "align='" + align + '\'' +
                ", name='" + name + '\'' +
                ", messages=" + messages +
                '}';
    }
}
