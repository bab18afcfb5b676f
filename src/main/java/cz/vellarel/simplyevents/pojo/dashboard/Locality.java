package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class Locality represents the dashboard module with the place of the event
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Locality extends AbstractModule {

    private String name;
    private String address;

    /**
     * GPS position of the place
     */
    private String lat;
    private String lon;

    /**
     * Travel time from the device's position, once known
     */
    private String routeDuration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getRouteDuration() {
        return routeDuration;
    }

    public void setRouteDuration(String routeDuration) {
        this.routeDuration = routeDuration;
    }
}
