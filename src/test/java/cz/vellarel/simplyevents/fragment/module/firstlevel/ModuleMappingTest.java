/*
 * Asks AFirstLvlModuleFragment.getInstance for a screen for every ModuleType and records either
 * its class name or "none" where it throws IllegalArgumentException. The whole mapping is compared
 * as one string, in the declaration order of ModuleType.values(), so adding, removing or remapping
 * any type changes the result. Each fragment it returns must carry the event id in its arguments.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import static org.junit.Assert.assertEquals;

import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module type to module screen mapping of AFirstLvlModuleFragment. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMappingTest {

    @Test
    public void eachTypeGetsItsScreenAndTheOthersAreRefused() {
        StringBuilder screens = new StringBuilder();
        for (ModuleType type : ModuleType.values()) {
            try {
                // The token and custom id 7 are the same for every type, so only the type decides
                // the screen.
                AFirstLvlModuleFragment fragment = AFirstLvlModuleFragment.getInstance("token", "ev-1", type, 7L);
                assertEquals("ev-1", fragment.getArguments().getString("event_id"));
                screens.append(type).append('=').append(fragment.getClass().getSimpleName()).append(' ');
            } catch (IllegalArgumentException e) {
                screens.append(type).append("=none ");
            }
        }
        assertEquals("ABOUT=AboutEventFragment LOCALITY=LocalityFragment CONTACT=ContactFragment "
                + "PROGRAMME=ProgrammeFragment VOTING=VoteListFragment MESSAGES=MessagesListFragment "
                + "FEEDBACK=FeedbackListFragment CUSTOM_TEXT=CustomTextFragment CUSTOM_IMAGE=CustomImageFragment "
                + "VOTING_ADMIN=none MESSAGES_ADMIN=AdminMessageFragment QUESTIONS=QuestionsFragment ADMIN=none "
                + "ATTENDEES=AttendeesFragment MEETINGS=MeetingListFragment QR_ADMIN=none QR_CODE=QRCodeFragment "
                + "EMPTY=none ", screens.toString());
    }
}
