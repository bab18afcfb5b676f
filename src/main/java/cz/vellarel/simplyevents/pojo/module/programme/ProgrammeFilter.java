package cz.vellarel.simplyevents.pojo.module.programme;

/**
 * A place of the programme, offered in the toolbar spinner; days carry its id.
 */
public class ProgrammeFilter {

    private final String id;

    private final String name;

    public ProgrammeFilter(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
