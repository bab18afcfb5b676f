/*
 * Hosts one first-level module fragment of an event and swaps it when another module is chosen.
 * The starting module and its menu position come from the Intent. A switch can arrive through a
 * new Intent, through a drawer selection, or through a fragment calling replaceModule. Drawer
 * selections are only recorded in newPosition and selectedModule, and the swap runs when the
 * drawer has closed. replaceFragment builds the fragment from selectedModule, so that field must
 * be set before it is called.
 */
package cz.vellarel.simplyevents.activity.event.module;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.AEventActivity;
import cz.vellarel.simplyevents.fragment.OnAnyFragmentInteractionListener;
import cz.vellarel.simplyevents.fragment.module.firstlevel.AFirstLvlModuleFragment;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

public class FirstLevelModuleActivity extends AEventActivity implements ModuleFragmentListener, OnAnyFragmentInteractionListener
{
    /**
     * A single instance, so the listener added in onStart is the same one removed in onStop.
     */
    private final DrawerEventHandler drawerEventHandler;
    private AFirstLvlModuleFragment fragment;

    /**
     * Position of the module now shown, while newPosition holds a pending choice; -1 means none.
     */
    private int currMenuModulePos;
    private int newPosition;
    private AbstractModule selectedModule;

    public FirstLevelModuleActivity()
    {
        newPosition = -1;
        drawerEventHandler = new DrawerEventHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        selectedModule = (AbstractModule) getIntent().getSerializableExtra("selected_module");
        // A push or a message may name a module that the dashboard does not have: the dashboard
        // below is shown instead.
        if (selectedModule == null) {
            finish();
            return;
        }
        // Falls back to -1 when the launcher gave no position.
        currMenuModulePos = getIntent().getIntExtra("menu_module_pos", -1);
        setNavigationItemChecked(currMenuModulePos);
        setModuleTitle();

        // The first fragment is added; later switches go through replaceFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_layout, getFragment()).commit();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The drawer listener is attached only while started, so a drawer closing while stopped
        // swaps nothing.
        navigationDrawer.addDrawerListener(drawerEventHandler);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        navigationDrawer.removeDrawerListener(drawerEventHandler);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            intent.getStringExtra(SearchManager.QUERY);
        }
        else
        {
            int newPos = intent.getIntExtra("menu_module_pos", -1);
            // Storing the new position as well keeps a later drawer close from swapping a second
            // time, because replaceFragment makes both positions equal.
            newPosition = newPos;

            // The module is overwritten even when the position is unchanged, but the fragment is
            // then not rebuilt.
            selectedModule = (AbstractModule) intent.getSerializableExtra("selected_module");
            if (newPos != currMenuModulePos)
                replaceFragment(newPos);
        }
    }

    @Override
    public boolean checkNetworkAccess()
    {
        return checkInternetAccess();
    }

    @Override
    public Intent getCommonIntent()
    {
        return createCommonModuleIntent(currMenuModulePos);
    }

    @Override
    public Toolbar getToolbar()
    {
        return toolbar;
    }

    @Override
    protected void openModule(int position, AbstractModule selectedModule)
    {
        //save values for after closing the drawer
        newPosition = position;
        this.selectedModule = selectedModule;

        // The swap happens in onDrawerClosed, which compares newPosition with currMenuModulePos.
        navigationDrawer.closeDrawers();
    }

    private AFirstLvlModuleFragment getFragment()
    {
        // Makes a new fragment on each call from the inherited token and eventId and the current
        // selectedModule, and keeps it in the field.
        fragment = AFirstLvlModuleFragment.getInstance(token, eventId, selectedModule);
        return fragment;
    }

    private void setModuleTitle()
    {
        if (selectedModule != null)
        {
            String title = selectedModule.getModule_name();
            // ABOUT and MESSAGES_ADMIN get fixed string titles in place of the module name.
            if (selectedModule.getModuleType() == ModuleType.ABOUT)
                title = getString(R.string.about_event_act_title);
            else if (selectedModule.getModuleType() == ModuleType.MESSAGES_ADMIN)
                title = getString(R.string.new_message_act_title);

            setTitle(title);
        }
    }

    private void replaceFragment(int newPos)
    {
        AFirstLvlModuleFragment newFragment = getFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_layout, newFragment).commit();
        setModuleTitle();

        // This is updated after the transaction, which makes the pending newPosition equal to it
        // and stops a drawer close from swapping again.
        currMenuModulePos = newPos;
        setNavigationItemChecked(currMenuModulePos);
    }

    @Override
    public void replaceModule(ModuleType moduleType)
    {
        // The loop does not stop at a match: if several modules share the type, each is swapped in
        // and the last one stays; if none matches, nothing changes.
        for (AbstractModule module : dashboardModules)
        {
            if (module.getModuleType() == moduleType)
            {
                selectedModule = module;
                newPosition = selectedModule.getPosition();
                replaceFragment(newPosition);
            }
        }
    }

    private class DrawerEventHandler implements DrawerLayout.DrawerListener
    {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
        }

        /**
         * Closing the drawer without picking another module leaves newPosition equal to the
         * current one, or at -1, so nothing is replaced.
         */
        @Override
        public void onDrawerClosed(View drawerView)
        {
            //only if it changed, replace the fragment
            if ((newPosition != currMenuModulePos) && (newPosition != -1))
                replaceFragment(newPosition);
        }

        @Override
        public void onDrawerStateChanged(int newState)
        {
        }
    }

}
