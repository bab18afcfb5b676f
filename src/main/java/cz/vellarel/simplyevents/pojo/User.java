/*
 * Serializable user profile that Jackson fills from JSON, ignoring unknown properties and mapping
 * several fields from snake_case or other JSON names. equals and hashCode compare the profile
 * contents and visibility flags, but neither uses id or meetingLink.
 */
package cz.vellarel.simplyevents.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Properties the server adds that are not listed here are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    /**
     * Read from the JSON "uid" property.
     */
    @JsonProperty(value = "uid")
    private String id;
    private String name;
    private String surname;
    private String phone;
    private String email;
    private String company;
    private String job;

    /**
     * Read from "www", while the Java name is web.
     */
    @JsonProperty(value = "www")
    private String web;
    /**
     * The four visibility flags default to false when their properties are absent.
     */
    @JsonProperty(value = "show_profile")
    private boolean showProfile;
    @JsonProperty(value = "show_phone")
    private boolean showPhone;
    @JsonProperty(value = "show_email")
    private boolean showEmail;
    @JsonProperty(value = "show_www")
    private boolean showWeb;

    @JsonProperty(value = "about_me")
    private String aboutMe;
    /**
     * With no annotation, Jackson uses its default property name for this field.
     */
    private String photoURL;

    /**
     * Stored and exposed, but left out of equals and hashCode.
     */
    @JsonProperty(value = "meeting_link")
    private String meetingLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public boolean isShowProfile() {
        return showProfile;
    }

    public void setShowProfile(boolean showProfile) {
        this.showProfile = showProfile;
    }

    public boolean isShowPhone() {
        return showPhone;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public boolean isShowEmail() {
        return showEmail;
    }

    public void setShowEmail(boolean showEmail) {
        this.showEmail = showEmail;
    }

    public boolean isShowWeb() {
        return showWeb;
    }

    public void setShowWeb(boolean showWeb) {
        this.showWeb = showWeb;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Compares the four flags and nine text fields, treating two nulls as equal. Two users that
     * differ only in id or meetingLink count as equal. instanceof lets subclasses compare equal as
     * well.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;

        User user = (User) o;

        if (showProfile != user.showProfile) return false;
        if (showPhone != user.showPhone) return false;
        if (showEmail != user.showEmail) return false;
        if (showWeb != user.showWeb) return false;
        if (name != null ? !name.equals(user.name) : user.name != null) return false;
        if (surname != null ? !surname.equals(user.surname) : user.surname != null) return false;
        if (phone != null ? !phone.equals(user.phone) : user.phone != null) return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (company != null ? !company.equals(user.company) : user.company != null) return false;
        if (aboutMe != null ? !aboutMe.equals(user.aboutMe) : user.aboutMe != null) return false;
        if (job != null ? !job.equals(user.job) : user.job != null) return false;
        if (photoURL != null ? !photoURL.equals(user.photoURL) : user.photoURL != null) return false;
        return web != null ? web.equals(user.web) : user.web == null;
    }

    /**
     * Combines the same thirteen fields as equals with the usual multiply-by-31 step, where null
     * counts as 0 and true as 1. For example, a user with every field null and every flag false
     * hashes to 0, while setting only showWeb to true gives 1.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (surname != null ? surname.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (company != null ? company.hashCode() : 0);
        result = 31 * result + (aboutMe != null ? aboutMe.hashCode() : 0);
        result = 31 * result + (job != null ? job.hashCode() : 0);
        result = 31 * result + (photoURL != null ? photoURL.hashCode() : 0);
        result = 31 * result + (web != null ? web.hashCode() : 0);
        result = 31 * result + (showProfile ? 1 : 0);
        result = 31 * result + (showPhone ? 1 : 0);
        result = 31 * result + (showEmail ? 1 : 0);
        result = 31 * result + (showWeb ? 1 : 0);
        return result;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public void setMeetingLink(String meetingLink) {
        this.meetingLink = meetingLink;
    }
}
