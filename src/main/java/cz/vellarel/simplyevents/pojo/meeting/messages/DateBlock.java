/*
 * Represents one named group of message blocks read from JSON, where the list arrives under
 * msg_block; unknown keys are ignored and toString prints both fields.
 */
package cz.vellarel.simplyevents.pojo.meeting.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DateBlock implements Serializable {

    private String name;
    /**
     * The JSON key is singular even though it carries a list, and renaming the field won't change
     * the key.
     */
    @JsonProperty("msg_block")
    private List<MsgBlock> msgBlocks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MsgBlock> getMsgBlocks() {
        return msgBlocks;
    }

    public void setMsgBlocks(List<MsgBlock> msgBlocks) {
        this.msgBlocks = msgBlocks;
    }

    @Override
    public String toString() {
        return "DateBlock{" +
                "name='" + name + '\'' +
                ", msgBlocks=" + msgBlocks +
                '}';
    }
}
