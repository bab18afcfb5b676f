/*
 * Carries planning availability read from JSON: a general part with the maximum number of persons
 * and a list of slots, under the keys general and slots.
 */
package cz.vellarel.simplyevents.pojo.meeting.planning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableData {

    private General general;
    private List<Slot> slots;

    public General getGeneral() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public static class General{

        /**
         * Stays 0 when max_persons is missing, since the field is a primitive int.
         */
        @JsonProperty("max_persons")
        private int maxPersons;

        public int getMaxPersons() {
            return maxPersons;
        }

        public void setMaxPersons(int maxPersons) {
            this.maxPersons = maxPersons;
        }
    }
}
