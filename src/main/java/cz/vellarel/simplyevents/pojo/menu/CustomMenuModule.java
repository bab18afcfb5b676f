/*
 * Adds a numeric custom module ID to a menu entry; the accessor names keep the field's underscore
 * spelling.
 */
package cz.vellarel.simplyevents.pojo.menu;

/**
 * Class extending MenuModule for custom modules
 */
public class CustomMenuModule extends MenuModule {

    private long custom_module_id;

    public long getCustom_module_id() {
        return custom_module_id;
    }
    public void setCustom_module_id(long custom_module_id) {
        this.custom_module_id = custom_module_id;
    }
}
