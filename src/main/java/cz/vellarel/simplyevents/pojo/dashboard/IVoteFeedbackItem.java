package cz.vellarel.simplyevents.pojo.dashboard;

/**
 * Interface for data from VoteFeedbackMod that should be displayed
 */
public interface IVoteFeedbackItem {


    /**
     * Method to provide title for question or answer
     * @return question or answer name
     */
    String getItemName();


    /**
     * Method to determine if either question was flagged as answered or user selected an answer
     * @return true if question or answer should be displayed as selected or answered
     */
    boolean isFilledIn();

}
