package cz.vellarel.simplyevents.pojo.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One row of the meeting list: the other person's name and image, time, place, status text with
 * its icon ("checked", "question_mark", "cross"), the unread chat message count and the unread
 * mark of the meeting itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingItem implements Serializable {

    private String id;
    private String name;
    private String time;
    private String place;
    private String status;
    private String image;
    private String icon;
    private int messages;
    private boolean unread;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
