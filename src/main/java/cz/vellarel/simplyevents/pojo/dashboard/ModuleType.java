package cz.vellarel.simplyevents.pojo.dashboard;

import java.io.Serializable;

/**
 * Enum of dashboard module that should be added to dashboard recycler view
 */
public enum ModuleType implements Serializable {
    /**
     * Each id equals the constant's ordinal, 0 to 17. Codes mix hyphens and underscores and must
     * match the received strings exactly.
     */
    ABOUT("about", 0),
    LOCALITY("locality", 1),
    CONTACT("contact", 2),
    PROGRAMME("programme", 3),
    VOTING("voting", 4),
    MESSAGES("messages", 5),
    FEEDBACK("feedback", 6),
    CUSTOM_TEXT("custom-text", 7),
    CUSTOM_IMAGE("custom-image", 8),
    VOTING_ADMIN("voting_admin", 9),
    MESSAGES_ADMIN("messages_admin", 10),
    QUESTIONS("asks", 11),
    ADMIN("common_admin", 12),
    ATTENDEES("attendees", 13),
    MEETINGS("meetings", 14),
    QR_ADMIN("qr_confirm_admin", 15),
    QR_CODE("qr-checkin", 16),
    EMPTY("", 17);

    /**
     * Module code
     */
    String code;

    /**
     * Module id
     */
    int id;


    ModuleType(String code, int id) {
        this.code = code;
        this.id = id;
    }


    public String getCode() {
        return code;
    }


    /**
     * Enum constants are shared, so these setters change the value for the whole process,
     * including the getByCode lookups.
     */
    public void setCode(String code) {
        this.code = code;
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    /**
     * Method to get module with specific module code
     * @param code module code
     * @return dashboard module with specific module code
     * Return null if code is not corresponding to any module
     */
    public static ModuleType getByCode(String code) {
        // Exact, case-sensitive match. A null code matches nothing and returns null. An empty
        // string returns EMPTY.
        for (ModuleType moduleType : ModuleType.values()) {
            if (moduleType.getCode().equals(code)) {
                return moduleType;
            }
        }
        return null;
    }
}
