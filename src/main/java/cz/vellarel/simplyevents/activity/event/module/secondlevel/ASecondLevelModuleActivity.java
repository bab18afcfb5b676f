/*
 * Provides the shared base for screens that open one level below a module list. It records once,
 * in onCreate, whether the screen was launched from the dashboard, and sets the title from the
 * menu position passed in the intent. When another module is picked, openModule returns to
 * FirstLevelModuleActivity by one of two routes that depend on that recorded flag.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cz.vellarel.simplyevents.activity.event.AEventActivity;
import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;

public abstract class ASecondLevelModuleActivity extends AEventActivity {

	public static final String STARTED_FROM_DASHBOARD_FLAG_ID = "started_from_db_flag";
    public static final String SECOND_LVL_MODULE_ID = "second_lvl_module_id";

    /**
     * Read once in onCreate; it decides which branch openModule takes.
     */
    private boolean startedFromDashboard = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.startedFromDashboard = getIntent().getBooleanExtra(STARTED_FROM_DASHBOARD_FLAG_ID, false);
		
		try {
			// A value of -1 means no position was passed, so the title is left as it is. Any
			// exception from the lookup, such as a position outside the module list, is logged and
			// the default title is kept.
			int menuPos = getIntent().getIntExtra("menu_module_pos", -1);
			if (menuPos != -1) {
				setTitle(dashboardModules.get(menuPos).getModule_name());
			}
		} catch (Exception e) {
			Log.e("ASecondLevelModule", e.getMessage());
		}
	}
	
	@Override
	protected void openModule(int menuPosition, AbstractModule selectedModule) {
		// From the dashboard, a new first-level screen is started and this one is finished so it
		// does not stay on the back stack. Otherwise navigateUpTo returns to the parent screen,
		// carrying the position and the chosen module.
		if (startedFromDashboard) {
			Intent intent = createCommonModuleIntent(menuPosition);
			intent.setClass(this, FirstLevelModuleActivity.class);
			intent.putExtra("selected_module", selectedModule);
			
			startActivity(intent);
			finish();
		} else {
		Intent intent = new Intent(this, FirstLevelModuleActivity.class);
		intent.putExtra("menu_module_pos", menuPosition);
		intent.putExtra("selected_module", selectedModule);
		navigateUpTo(intent);
		}
	}
}
