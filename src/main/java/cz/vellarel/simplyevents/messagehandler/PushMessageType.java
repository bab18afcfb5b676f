/*
 * Maps the type string carried in a push payload to one of four message kinds.
 */
package cz.vellarel.simplyevents.messagehandler;

public enum PushMessageType {

    EVENT_MESSAGE("event_message"),
    MEETING_MESSAGE("meeting_message"),
    MEETING("meeting"),
    QUESTIONS("asks");

    private final String type;

    /**
     * Matches by exact, case-sensitive string equality. An unknown or null name throws
     * IllegalArgumentException.
     */
    public static PushMessageType getType(String name) {
        for(PushMessageType type : values()) {
            if(type.getTypeString().equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown push message type.");
    }

    public String getTypeString() {
        return type;
    }

    PushMessageType(String type) {
        this.type = type;
    }
}
