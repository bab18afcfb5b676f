package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Class Programme represents AUP dashboard programme module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Programme extends AbstractModule {


    /**
     * Now object represents 'Now' item displayed on the dashboard module
     */
    private ProgrammeItem now;

    /**
     * List of all programme items
     */
    @JsonProperty("list")
    private List<ProgrammeItem> itemList;

    public ProgrammeItem getNow() {
        return now;
    }

    /**
     * now is stored separately from itemList. Nothing here keeps the two consistent.
     */
    public void setNow(ProgrammeItem now) {
        this.now = now;
    }

    /**
     * Programme does not override equals, so only AbstractModule fields decide equality, not now
     * or itemList.
     */
    public List<ProgrammeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ProgrammeItem> itemList) {
        this.itemList = itemList;
    }
}
