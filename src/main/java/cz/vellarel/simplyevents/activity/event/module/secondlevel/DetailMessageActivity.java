/*
 * Hosts one message: takes the Message from the launching intent and adds a MessageFragment, built
 * with the session token, to the layout's fragment container. It also answers the fragment's
 * callbacks, reporting connectivity and opening dashboard modules by type and id.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.fragment.OnAnyFragmentInteractionListener;
import cz.vellarel.simplyevents.fragment.module.secondlevel.MessageFragment;
import cz.vellarel.simplyevents.pojo.dashboard.ACustomModule;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.module.Message;

public class DetailMessageActivity extends ASecondLevelModuleActivity
        implements OnAnyFragmentInteractionListener, MessageFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_message_detail);

        Intent intent = getIntent();
        // Null when the intent has no such extra; the fragment is then built with a null message.
        Message message = (Message) intent.getSerializableExtra(SECOND_LVL_MODULE_ID);

        MessageFragment messageFragment = MessageFragment.newInstance(token, message);
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.fragment_container, messageFragment).
                commit();
    }

    /**
     * No toolbar and no common intent are given to the fragments; both callbacks return null.
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public Intent getCommonIntent() {
        return null;
    }

    @Override
    public boolean checkNetworkAccess() {
        return checkInternetAccess();
    }

    @Override
    public void openModule(ModuleType moduleType, String moduleLabel, Long id) {
        // Every dashboard module of the given type is opened, not only the first match. Custom
        // modules must also match the id by Long.equals; for example, id 7 opens only the custom
        // module whose id is 7. Other module types ignore the id.
        for (AbstractModule module : dashboardModules) {
            if (module.getModuleType() == moduleType) {
                if (module instanceof ACustomModule) {
                    ACustomModule customModule = (ACustomModule) module;
                    if (customModule.getCustom_module_id().equals(id)) {
                        openModule(module.getPosition(), module);
                    }
                } else {
                    openModule(module.getPosition(), module);
                }
            }
        }
    }
}
