/*
 * Common base of every dashboard module: it carries display data (name, icon, background colour),
 * the module type and the position on the dashboard, and is Serializable and read by Jackson with
 * unknown properties ignored. Each instance also takes a sequence id from a static counter when it
 * is constructed. Equality and hashing use name, icon, colour, type and position only, so two
 * modules with different ids can still be equal.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Abstract class of aup dashboard module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractModule implements Serializable {


    /**
     * Name of this module
     */
    protected String module_name;


    /**
     * Icon of this module
     */
    private String module_icon;


    /**
     * Background color of this module
     */
    private String backgroundColor;

    /**
     * Type of this module
     */
    private ModuleType moduleType;


    /**
     * Counter of all modules in application
     */
    private static int modulesCount;

    /**
     * Unique identifier of this module in application
     */
    private int id = modulesCount++;

    /**
     * Position of this module on dashboard
     */
    private int position;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public void setModule_icon(String module_icon) {
        this.module_icon = module_icon;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The id is taken from the static counter at construction and has no setter: the first module
     * created in the process gets 0, the next 1, and so on.
     */
    public int getId() {
        return id;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass() means modules of different concrete types are never equal, even
        // when all their fields match.
        if (o == null || getClass() != o.getClass())
            return false;

        AbstractModule that = (AbstractModule) o;

        if (position != that.position)
            return false;
        // Null-safe comparison: two null names are equal, while a null and a non-null name are
        // not; icon and colour below follow the same rule.
        if (module_name != null ? !module_name.equals(that.module_name) : that.module_name != null) {
            return false;
        }
        if (module_icon != null ? !module_icon.equals(that.module_icon) : that.module_icon != null) {
            return false;
        }
        if (backgroundColor != null ? !backgroundColor.equals(that.backgroundColor) : that.backgroundColor != null) {
            return false;
        }
        // Enum constants are compared by identity, which also treats two null types as equal.
        return moduleType == that.moduleType;

    }


    @Override
    public int hashCode() {
        // Hashes exactly the fields used by equals, with 0 for nulls, so equal modules always get
        // equal hash codes.
        int result = module_name != null ? module_name.hashCode() : 0;
        result = 31 * result + (module_icon != null ? module_icon.hashCode() : 0);
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        result = 31 * result + (moduleType != null ? moduleType.hashCode() : 0);
        result = 31 * result + position;
        return result;
    }
}
