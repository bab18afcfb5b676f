package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class Custom Image represents the dashboard module showing a picture
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomImage extends ACustomModule {

    /**
     * URL of the picture shown on the dashboard, without its extension
     */
    @JsonProperty("dashboardImageURL")
    private String imageURL;

    /**
     * Extension of image
     */
    @JsonProperty("moduleImageExt")
    private String imageExt;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageExt() {
        return imageExt;
    }

    public void setImageExt(String imageExt) {
        this.imageExt = imageExt;
    }
}
