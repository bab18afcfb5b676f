package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Dashboard module created by the event's organiser, told apart from others of its type by its
 * custom module id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ACustomModule extends AbstractModule {

    /**
     * Id of custom module
     */
    private Long custom_module_id;

    /**
     * Url which should be opened on tap on module (empty: the module opens in the app)
     */
    @JsonProperty("urlLink")
    private String link;

    public Long getCustom_module_id() {
        return custom_module_id;
    }

    public void setCustom_module_id(Long custom_module_id) {
        this.custom_module_id = custom_module_id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
