/*
 * Describes a feedback question read from JSON: its type selects free text, single choice or
 * multiple choice over the options list, and supportOthers allows an extra free answer kept in
 * otherText. The closed flag arrives as a string and its setter turns it into the Boolean returned
 * by the overridden getClosed.
 */
package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedBack extends AAnswerModule implements Serializable{

    private FeedBackEnum type;
    private List<FeedBackOption> options;
    private boolean supportOthers;
    private String text;
    private String otherText;
    private Boolean closed;
    private int position;

    public FeedBackEnum getType() {
        return type;
    }

    public void setType(FeedBackEnum type) {
        this.type = type;
    }

    public List<FeedBackOption> getOptions() {
        return options;
    }

    public void setOptions(List<FeedBackOption> options) {
        this.options = options;
    }

    public boolean isSupportOthers() {
        return supportOthers;
    }

    public void setSupportOthers(boolean supportOthers) {
        this.supportOthers = supportOthers;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOtherText() {
        return otherText;
    }

    public void setOtherText(String otherText) {
        this.otherText = otherText;
    }

    @Override
    public Boolean getClosed() {
        return closed;
    }

    /**
     * Only the exact string "1" yields true; "0", "true" or any other text yields false, and value
     * must be non-null. Until this is called, closed stays null.
     */
    public void setClosed(String value) {
        this.closed = value.equals("1");
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public enum FeedBackEnum{

        @JsonProperty("text")
        TEXT("text"),

        @JsonProperty("singleSelect")
        SINGLE_SELECT("singleSelect"),

        @JsonProperty("multiSelect")
        MULTI_SELECT("multiSelect"),
        ;

        String code;

        FeedBackEnum(String code){
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code equals the
         * argument, so "multiSelect" gives MULTI_SELECT; an unknown or null code returns null.
         */
        public static FeedBackEnum getByCode(String code) {
            for(FeedBackEnum fbe : FeedBackEnum.values()){
                if(fbe.getCode().equals(code)){
                    return fbe;
                }
            }
            return null;
        }
    }
}
