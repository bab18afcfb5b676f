/*
 * User messages dashboard module: the getters all read the message at index 0 of the list, which
 * addNewMessage fills by prepending, and updateMessage marks messages as read by their id.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import cz.vellarel.simplyevents.pojo.module.Message;

import java.util.Collections;
import java.util.List;

/**
 * Class Messages represents user messages module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Messages extends AbstractModule {

    /**
     * List of all messages
     */
    @JsonProperty("list")
    private List<Message> messageList;

    public String getTime() {
        return messageList.get(0).getSendTimeConverted();
    }

    public String getName() {
        return messageList.get(0).getFrom();
    }

    public String getImageURL() {
        return messageList.get(0).getImageURL();
    }

    public String getText() {
        return messageList.get(0).getMessageText();
    }

    public boolean isRead() {
        return messageList.get(0).isRead();
    }

    /**
     * Prepending makes the new message the one every getter reads; the list must be mutable for
     * this insert.
     */
    public void addNewMessage(Message newMessage) {
        messageList.add(0, newMessage);
    }

    public void sortMessages() {
        Collections.sort(messageList);
    }

    /**
     * Unlike the answer modules there is no break: every message with a matching uid gets status
     * "read".
     */
    public void updateMessage(long id) {
        for (Message message : messageList) {
            if (message.getUid() == id) {
                message.setStatus("read");
            }
        }
    }
}
