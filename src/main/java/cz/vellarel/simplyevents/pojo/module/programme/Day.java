package cz.vellarel.simplyevents.pojo.module.programme;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a programme: its titles, the place (programme) it belongs to and its items.
 */
public class Day {

    private String dayTitle;

    private String dateTitle;

    /** id of the place (programme filter) this day belongs to */
    private String programmeId;

    private final List<DayItem> dayItems = new ArrayList<DayItem>();

    public String getDayTitle() {
        return dayTitle;
    }

    public void setDayTitle(String dayTitle) {
        this.dayTitle = dayTitle;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public String getProgrammeId() {
        return programmeId;
    }

    public void setProgrammeId(String programmeId) {
        this.programmeId = programmeId;
    }

    public List<DayItem> getDayItems() {
        return dayItems;
    }
}
