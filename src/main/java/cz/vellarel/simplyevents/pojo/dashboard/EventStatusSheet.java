package cz.vellarel.simplyevents.pojo.dashboard;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Module with event status sheet
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventStatusSheet {


    /**
     * Custom message in status sheet about event status
     */
    @JsonProperty("text_strip_text")
    private String statusText;

    /**
     * Indicates whether this strip should be visible on dashboard
     */
    @JsonProperty("show_text_strip")
    private boolean showStatus;

    /**
     * Indicated whether button strip should be visible on dashboard. If true, at least one button is shown
     */
    @JsonProperty("show_button_strip")
    private boolean showButtons;

    /**
     * Indicates whether link button should be visible on dashboard
     */
    @JsonProperty("show_link_button")
    private boolean showLinkButton;

    /**
     * Indicates whether api button should be visible on dashboard
     */
    @JsonProperty("show_api_button")
    private boolean showApiButton;

    /**
     * Button link link hidden in url format
     */
    @JsonProperty("button_link_link")
    private String linkButtonLink;

    /**
     * Text in button with link
     */
    @JsonProperty("button_link_text")
    private String linkButtonText;

    /**
     * Confirm message for link button
     */
    @JsonProperty("button_link_confirm")
    private String linkButtonConfirmMsg;

    /**
     * Text in button with api call
     */
    @JsonProperty("button_api_text")
    private String apiButtonText;

    /**
     * Confirm message for api button
     */
    @JsonProperty("button_api_confirm")
    private String apiButtonConfirmMsg;


    /**
     * Color of button with api call
     */
    @JsonProperty("button_api_color")
    private int apiButtonColor;


    /**
     * Http method that could be called when api button is pushed
     */
    @JsonProperty("button_api_method")
    private String apiButtonMethod;


    /**
     * Color of button with link
     */
    @JsonProperty("button_link_color")
    private int linkButtonColor;


    /**
     * Color of status strip
     */
    @JsonProperty("text_strip_color")
    private int statusColor;


    public boolean isShowStatus() {
        return showStatus;
    }


    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }


    /**
     * Per the field contract, when this is true at least one of showLinkButton or showApiButton is
     * expected to be true.
     */
    public boolean isShowButtons() {
        return showButtons;
    }


    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }


    /**
     * Packed ARGB int. It stays 0 (fully transparent) until a setter parses a value.
     */
    public int getStatusColor() {
        return statusColor;
    }


    /**
     * Takes the colour as text and stores it parsed with Color.parseColor. For example, "#FF0000"
     * becomes 0xFFFF0000, which is -65536 as an int. "#AARRGGBB" and colour names are accepted
     * too. An unknown string throws IllegalArgumentException.
     */
    public void setStatusColor(String statusColor) {
        this.statusColor = Color.parseColor(statusColor);
    }


    public String getStatusText() {
        return statusText;
    }


    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }


    public boolean isShowLinkButton() {
        return showLinkButton;
    }


    public void setShowLinkButton(boolean showLinkButton) {
        this.showLinkButton = showLinkButton;
    }


    public String getLinkButtonLink() {
        return linkButtonLink;
    }


    /**
     * Stored as received. Nothing here checks that it is a valid URL.
     */
    public void setLinkButtonLink(String linkButtonLink) {
        this.linkButtonLink = linkButtonLink;
    }


    public String getLinkButtonText() {
        return linkButtonText;
    }


    public void setLinkButtonText(String linkButtonText) {
        this.linkButtonText = linkButtonText;
    }


    public String getLinkButtonConfirmMsg() {
        return linkButtonConfirmMsg;
    }


    public void setLinkButtonConfirmMsg(String linkButtonConfirmMsg) {
        this.linkButtonConfirmMsg = linkButtonConfirmMsg;
    }


    public String getApiButtonMethod() {
        return apiButtonMethod;
    }


    /**
     * Stored as received. The HTTP method name is not validated or normalised.
     */
    public void setApiButtonMethod(String apiButtonMethod) {
        this.apiButtonMethod = apiButtonMethod;
    }


    public String getApiButtonText() {
        return apiButtonText;
    }


    public void setApiButtonText(String apiButtonText) {
        this.apiButtonText = apiButtonText;
    }


    public String getApiButtonConfirmMsg() {
        return apiButtonConfirmMsg;
    }


    public void setApiButtonConfirmMsg(String apiButtonConfirmMsg) {
        this.apiButtonConfirmMsg = apiButtonConfirmMsg;
    }


    public int getLinkButtonColor() {
        return linkButtonColor;
    }


    /**
     * Same parsing and failure rules as setStatusColor.
     */
    public void setLinkButtonColor(String linkButtonColor) {
        this.linkButtonColor = Color.parseColor(linkButtonColor);
    }


    public int getApiButtonColor() {
        return apiButtonColor;
    }


    /**
     * Same parsing and failure rules as setStatusColor.
     */
    public void setApiButtonColor(String apiButtonColor) {
        this.apiButtonColor = Color.parseColor(apiButtonColor);
    }


    public boolean isShowApiButton() {
        return showApiButton;
    }


    public void setShowApiButton(boolean showApiButton) {
        this.showApiButton = showApiButton;
    }

}
