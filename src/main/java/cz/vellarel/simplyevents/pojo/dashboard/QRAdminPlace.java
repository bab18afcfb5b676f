/*
 * Serializable so that BarcodeCaptureFragment can read the place array from its argument Bundle
 * with getSerializable. Jackson fills it from JSON and skips unknown fields.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Place where the administrator checks attendees in with their QR codes
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRAdminPlace implements Serializable {

    /**
     * The id is sent as place_id with each check-in; the name labels the spinner entry.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
