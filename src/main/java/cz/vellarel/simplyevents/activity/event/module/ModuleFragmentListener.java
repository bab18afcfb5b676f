package cz.vellarel.simplyevents.activity.event.module;

import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

/**
 * Interface to communicate from the fragment to the hosting activity
 */
public interface ModuleFragmentListener
{
    /**
     * Called from a fragment to switch the host to the module of this type.
     */
    void replaceModule(ModuleType moduleType);
}
