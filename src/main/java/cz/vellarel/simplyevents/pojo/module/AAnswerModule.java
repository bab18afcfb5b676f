/*
 * Base of the answerable modules: common fields plus a comparator. The comparator looks only at
 * voted. Boolean.compare ranks false below true, so unvoted items sort before voted ones. Items
 * with the same voted value compare as 0, so a stable sort such as Collections.sort leaves them in
 * their incoming order.
 */
package cz.vellarel.simplyevents.pojo.module;

import java.io.Serializable;

/**
 * A question that the user answers: a vote or a feedback question. Its natural order puts
 * unanswered questions first and keeps the server's order otherwise.
 */
public abstract class AAnswerModule implements Serializable, Comparable<AAnswerModule> {

    private long uid;
    private String name;
    private String desc;
    private String eventID;
    private boolean closed;
    private boolean voted;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    /**
     * Boxed on return; the field itself is a primitive and is never null.
     */
    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean getVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * Example: an unvoted item compared with a voted one gives Boolean.compare(false, true) = -1,
     * so the unvoted one comes first.
     */
    @Override
    public int compareTo(AAnswerModule other) {
        return Boolean.compare(voted, other.voted);
    }
}
