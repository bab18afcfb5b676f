package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class About represents the dashboard module about the event
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class About extends AbstractModule {

    /**
     * Name of the event
     */
    private String name;

    private String eventImageURL;

    /**
     * Date of the event as displayed
     */
    private String date;

    /**
     * Start and end of the event, "yyyy-MM-dd" and "HH:mm:ss"
     */
    private String dateFrom;
    private String timeFrom;
    private String dateTo;
    private String timeTo;

    private String desc;

    /**
     * Number of days to the start of the event: 0 while it runs, negative after it
     */
    private String daysToEvent;

    /**
     * Locality of the event, linked after the dashboard is parsed
     */
    private Locality localityModule;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventImageURL() {
        return eventImageURL;
    }

    public void setEventImageURL(String eventImageURL) {
        this.eventImageURL = eventImageURL;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDaysToEvent() {
        return daysToEvent;
    }

    public void setDaysToEvent(String daysToEvent) {
        this.daysToEvent = daysToEvent;
    }

    public Locality getLocalityModule() {
        return localityModule;
    }

    public void setLocalityModule(Locality localityModule) {
        this.localityModule = localityModule;
    }
}
