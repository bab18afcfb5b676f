package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Module with custom content
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleItem {


    /**
     * Type of custom module
     */
    private String type;

    /**
     * Id of custom module
     */
    private Long custom_module_id;

    /**
     * Name of custom module
     */
    private String name;

    /**
     * Text of custom message
     */
    private String moduleText;


    /**
     * URL with text message
     */
    private String link;


    /**
     * URL with picture asset
     */
    private String moduleImageURL;


    /**
     * Extension of image
     */
    private String moduleImageExt;

    /**
     * URL with picture asset which should be used as a dashboard item
     */
    private String dashboardImageURL;


    //string representation of the url which should be opened on tap on module
    private String urlLink;


    /**
     * Boxed Long, so a missing id stays null rather than 0. This class has no equals override and
     * is not Serializable, unlike AbstractModule.
     */
    public Long getCustom_module_id() {
        return custom_module_id;
    }


    public void setCustom_module_id(Long custom_module_id) {
        this.custom_module_id = custom_module_id;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getModuleText() {
        return moduleText;
    }


    public void setModuleText(String moduleText) {
        this.moduleText = moduleText;
    }


    public String getModuleImageURL() {
        return moduleImageURL;
    }


    public void setModuleImageURL(String moduleImageURL) {
        this.moduleImageURL = moduleImageURL;
    }


    /**
     * link is the text-message URL. It is distinct from urlLink, which is opened on tap.
     */
    public String getLink() {
        return link;
    }


    public void setLink(String link) {
        this.link = link;
    }


    /**
     * Extension is kept apart from moduleImageURL, not parsed from it.
     */
    public String getModuleImageExt() {
        return moduleImageExt;
    }


    public void setModuleImageExt(String moduleImageExt) {
        this.moduleImageExt = moduleImageExt;
    }


    /**
     * Image for the dashboard tile, separate from moduleImageURL.
     */
    public String getDashboardImageURL() {
        return dashboardImageURL;
    }


    public void setDashboardImageURL(String dashboardImageURL) {
        this.dashboardImageURL = dashboardImageURL;
    }


    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }
}
