/*
 * Maps a meeting's messages JSON: a general part under the key generall and a list of date blocks
 * under date_blocks, each parsed as a DateBlock; toString joins them into readable text.
 */
package cz.vellarel.simplyevents.pojo.meeting.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingMessages implements Serializable {

    @JsonProperty("generall")
    private General general;

    @JsonProperty("date_blocks")
    private List<DateBlock> dateBlocks;

    public General getGeneral() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }



    public List<DateBlock> getDateBlocks() {
        return dateBlocks;
    }

    public void setDateBlocks(List<DateBlock> dateBlocks) {
        this.dateBlocks = dateBlocks;
    }

    @Override
    public String toString() {
        // Both general and dateBlocks must be set before this is called, or it throws
        // NullPointerException.
        return general.toString() + "\n\nData Blocks:\n" + Arrays.toString(dateBlocks.toArray());
    }
}
