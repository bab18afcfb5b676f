/*
 * Models an event message read from JSON, including its send time as display text and as a unix
 * value, and an optional module button. Setting the status derives the read flag, and compareTo
 * uses that flag and the unix time to put unread messages first, newest first within each group.
 */
package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable, Comparable<Message>{
	
	private long uid;
	private String event_name;
	
	@JsonProperty("name")
	private String messageText;
	private String status;
	/**
	 * Starts false so compareTo works on messages whose status was never set.
	 */
	private Boolean read = false;
	private String eventID;
	private String from;

	@JsonProperty("sendtime")
	private String sendTimeConverted;

	private String imageURL;

	@JsonProperty("unix_sendtime")
	private long sendTime;

	@JsonProperty("module_button")
	private String moduleButton;

	@JsonProperty("module_button_title")
	private String moduleButtonText;

	@JsonProperty("module_button_custom_id")
	private Long moduleButtonCustomId;

	public long getUid() {
		return uid;
	}
	/**
	 * Takes the uid as text and parses it, so a non-numeric string throws NumberFormatException.
	 */
	public void setUid(String uid) {
		this.uid = Long.valueOf(uid);
	}
	public String getEvent_name() {
		return event_name;
	}
	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}
	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String message) {
		this.messageText = message;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Status must be non-null; read becomes true only for exactly "read", so any other value, such
	 * as "new", marks the message unread.
	 */
	public void setStatus(String status) {
		this.status = status;
		this.read = (status.equals("read"));
	}
	public boolean isRead() {
		return read;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getSendTimeConverted() {
		return sendTimeConverted;
	}

	public void setSendTimeConverted(String sendTimeConverted) {
		this.sendTimeConverted = sendTimeConverted;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getModuleButton() {
		return moduleButton;
	}

	public void setModuleButton(String moduleButton) {
		this.moduleButton = moduleButton;
	}

	public String getModuleButtonText() {
		return moduleButtonText;
	}

	public void setModuleButtonText(String moduleButtonText) {
		this.moduleButtonText = moduleButtonText;
	}

	public Long getModuleButtonCustomId() {
		return moduleButtonCustomId;
	}

	public void setModuleButtonCustomId(Long moduleButtonCustomId) {
		this.moduleButtonCustomId = moduleButtonCustomId;
	}

	@Override
	public int compareTo(Message other) {
		// Boolean ordering puts false before true, so unread messages sort first; ties go to the
		// larger sendTime, for example this 200 and other 100 give -100, which places the newer
		// message first.
		int i = read.compareTo(other.read);
		if(i == 0){
            i =  (int) (other.sendTime - this.sendTime);
		}

		return i;
	}
}
