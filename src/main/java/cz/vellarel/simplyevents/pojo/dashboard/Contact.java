package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class Contact represents the dashboard module with the organiser's contact person
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact extends AbstractModule {

    private String name;

    /**
     * Phone number and e-mail, empty when not given
     */
    private String phone = "";
    private String email = "";

    private String imageURL;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
