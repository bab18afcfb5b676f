package cz.vellarel.simplyevents.pojo.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

/**
 * Entry of the event's drawer menu: the module type it opens and its label
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuModule {

    private ModuleType type;
    private String name;

    public ModuleType getType() {
        return type;
    }

    /**
     * @param code module code, as ModuleType.getByCode reads it
     */
    public void setType(String code) {
        this.type = ModuleType.getByCode(code);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
