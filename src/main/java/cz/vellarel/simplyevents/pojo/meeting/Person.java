package cz.vellarel.simplyevents.pojo.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A person invited to a meeting and their answer ("yes", "no", anything else: not yet).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Person implements Serializable {

    private String name;
    private String status;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
