package cz.vellarel.simplyevents.pojo.dashboard;

/**
 * Empty module that should be added to dashboard fragment if user has not permission to see other modules
 */
public class EmptyModule extends AbstractModule{}
