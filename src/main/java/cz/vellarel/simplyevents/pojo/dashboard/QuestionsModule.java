package cz.vellarel.simplyevents.pojo.dashboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Class Questions Module represents the dashboard module of questions to the speakers
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionsModule extends AbstractModule {
}
