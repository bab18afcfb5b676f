/*
 * Builds the body of a planning request: the constructor keeps the main user's ID and turns each
 * other User's ID into an Integer, and Jackson writes them as main_user_id and other_persons.
 */
package cz.vellarel.simplyevents.pojo.meeting.planning;

import com.fasterxml.jackson.annotation.JsonProperty;

import cz.vellarel.simplyevents.pojo.User;

import java.util.ArrayList;
import java.util.List;

public class RequestData {

    @JsonProperty("main_user_id")
    private String mainUserID;

    @JsonProperty("other_persons")
    private List<Integer> otherPersons = new ArrayList<>();

    /**
     * otherPersons must be non-null; IDs are appended in list order, so an empty list leaves
     * other_persons empty.
     */
    public RequestData(String mainUserID, List<User> otherPersons) {
        this.mainUserID = mainUserID;
        for(User user : otherPersons){
            this.otherPersons.add(Integer.valueOf(user.getId()));
        }

    }

    public String getMainUserID() {
        return mainUserID;
    }

    public void setMainUserID(String mainUserID) {
        this.mainUserID = mainUserID;
    }


    public List<Integer> getOtherPersons() {
        return otherPersons;
    }

    public void setOtherPersons(List<Integer> otherPersons) {
        this.otherPersons = otherPersons;
    }
}
