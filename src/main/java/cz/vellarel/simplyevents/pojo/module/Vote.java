/*
 * Holds a vote question's extra settings on top of AAnswerModule: whether a free other answer is
 * allowed, that answer's text and a position, all read from JSON with unknown keys skipped.
 */
package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Vote extends AAnswerModule implements Serializable{

    private boolean supportOthers;
    private String otherText;
    /**
     * Defaults to 0 when the key is absent.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOtherText() {
        return otherText;
    }

    public void setOtherText(String otherText) {
        this.otherText = otherText;
    }

    public boolean isSupportOthers() {
        return supportOthers;
    }

    public void setSupportOthers(boolean supportOthers) {
        this.supportOthers = supportOthers;
    }
}
