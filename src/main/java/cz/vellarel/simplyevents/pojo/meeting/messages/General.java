package cz.vellarel.simplyevents.pojo.meeting.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The summary part of a meeting chat: the count of its unread messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class General implements Serializable {

    @JsonProperty("count")
    private String count;

    @Override
    public String toString() {
        return "General{" +
                "count='" + count + '\'' +
                '}';
    }
}
