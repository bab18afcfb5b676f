package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class Admin Messages represents AUP administrators messages module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminMessages extends AbstractModule {
}
