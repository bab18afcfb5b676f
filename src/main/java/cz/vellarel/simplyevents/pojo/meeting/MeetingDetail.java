package cz.vellarel.simplyevents.pojo.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One meeting in detail: the organizer and the second person, the invited persons with their
 * answers, status, day, time, place, introduction, the unread chat message count (a number as
 * text) and the buttons the user may press ("ad" accept and decline, "cancel").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDetail implements Serializable {

    private String id;
    private String messages;
    private MainPerson organizerPerson;
    private MainPerson secondPerson;
    private String status;
    private String day;
    private String time;
    private String place;
    private String introduction;
    private List<Person> persons;
    private String button;

    public String getId() {
        return id;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public MainPerson getOrganizerPerson() {
        return organizerPerson;
    }

    public MainPerson getSecondPerson() {
        return secondPerson;
    }

    public String getStatus() {
        return status;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<Person> getPersons() {
        return persons;
    }

    public String getButton() {
        return button;
    }
}
