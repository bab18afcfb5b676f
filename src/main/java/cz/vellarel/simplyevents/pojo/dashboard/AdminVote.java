package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class Admin Vote represents AUP administrator voting module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminVote extends AbstractModule {
}
