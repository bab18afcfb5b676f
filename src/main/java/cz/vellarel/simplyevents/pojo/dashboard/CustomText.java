package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class Custom Text represents the dashboard module showing a text
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomText extends ACustomModule {

    /**
     * Text of the module in HTML
     */
    @JsonProperty("moduleText")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
