package cz.vellarel.simplyevents.pojo.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The organizer or the second person of a meeting, with the icon of their answer ("checked",
 * "cross", "question_mark").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainPerson implements Serializable {

    private String name;
    private String surname;
    private String company;
    private String job;
    private String photoURL;
    private String icon;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCompany() {
        return company;
    }

    public String getJob() {
        return job;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getIcon() {
        return icon;
    }
}
