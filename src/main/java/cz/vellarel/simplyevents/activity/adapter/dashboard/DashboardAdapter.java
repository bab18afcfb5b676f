/*
 * Shows the event's dashboard modules as cards in a RecyclerView. Each module's type is mapped to
 * an int view type, and each view type maps to one binder that creates and fills the holders for
 * its cards. The constructor builds the binders first, then copies the given list and folds every
 * admin sub-module into one admin card at the end. updateData repeats the copy and the fold, then
 * redraws everything. The adapter works on its own copy, so later changes to a caller's list are
 * not seen until updateData is called. The listener is handed to every holder when it is created,
 * so cards can report clicks back.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.ADataBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.AboutEventBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.AdminBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.AnswerModuleBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.AttendeesBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.ContactBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.CustomImageBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.CustomTextBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.LocalityBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.MessagesBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.ProgrammeBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.QRCodeBinder;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.QuestionBinder;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DashboardAdapter extends RecyclerView.Adapter<ADataBinder.AViewHolder> {

    /**
     * These constants are both the values getItemViewType returns and the keys into dataBinders,
     * so each one needs a binder registered in initDataBinders. EMPTY_TYPE catches any module type
     * without a case of its own.
     */
    private static final int EMPTY_TYPE = 0;
    private static final int ABOUT_TYPE = 1;
    private static final int ADMIN_TYPE = 2;
    private static final int ANSWER_TYPE = 3;
    private static final int CONTACT_TYPE = 4;
    private static final int CUSTOM_IMAGE_TYPE = 5;
    private static final int CUSTOM_TEXT_TYPE = 6;
    private static final int LOCALITY_TYPE = 7;
    private static final int MESSAGES_TYPE = 8;
    private static final int PROGRAMME_TYPE = 9;
    private static final int QR_CODE_TYPE = 10;
    private static final int QUESTIONS_TYPE = 11;
    private static final int ATTENDEES_TYPE = 12;
    /**
     * Holds one binder per view type, shared by every holder of that type, and is filled once in
     * the constructor.
     */
    private final SparseArray<ADataBinder> dataBinders = new SparseArray<>();
    private final ADataBinder.OnModuleListener onModuleListener;
    /**
     * Not final because updateData swaps in a fresh copy.
     */
    private List<AbstractModule> modules;

    public DashboardAdapter(List<AbstractModule> modules, DashboardActivity dashboardActivity, ADataBinder.OnModuleListener onModuleListener) {
        // Must run before requestPerms below, because AboutEventBinder's constructor calls
        // initPermissions on the activity.
        initDataBinders(dashboardActivity);
        // Copied so that the removals made by joinAdminModules do not change the caller's list.
        this.modules = new ArrayList<>(modules);
        this.onModuleListener = onModuleListener;
        joinAdminModules();
        dashboardActivity.requestPerms();
    }

    @Override
    public int getItemViewType(int position) {
        ModuleType moduleType = modules.get(position).getModuleType();
        // VOTING and FEEDBACK both give ANSWER_TYPE, so they share AnswerModuleBinder and one pool
        // of recycled holders. The admin sub-module types have no case, but joinAdminModules has
        // already taken them out of the list.
        switch (moduleType) {
            case ABOUT:
                return ABOUT_TYPE;
            case ADMIN:
                return ADMIN_TYPE;
            case VOTING:
            case FEEDBACK:
                return ANSWER_TYPE;
            case CONTACT:
                return CONTACT_TYPE;
            case CUSTOM_IMAGE:
                return CUSTOM_IMAGE_TYPE;
            case CUSTOM_TEXT:
                return CUSTOM_TEXT_TYPE;
            case LOCALITY:
                return LOCALITY_TYPE;
            case MESSAGES:
                return MESSAGES_TYPE;
            case PROGRAMME:
                return PROGRAMME_TYPE;
            case QR_CODE:
                return QR_CODE_TYPE;
            case QUESTIONS:
                return QUESTIONS_TYPE;
            case ATTENDEES:
                return ATTENDEES_TYPE;
        }
        // Gives a blank card through DefaultBinder for any type not listed above.
        return EMPTY_TYPE;
    }

    @Override
    public ADataBinder.AViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is one of the thirteen constants, because getItemViewType returns nothing else,
        // so the lookup finds a binder registered in initDataBinders.
        ADataBinder dataBinder = getDataBinder(viewType);
        return dataBinder.newViewHolder(parent, onModuleListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ADataBinder.AViewHolder holder, int position) {
        AbstractModule module = modules.get(position);
        // Uses the holder's own view type, so the binder that fills the holder is the same one
        // that created it.
        ADataBinder dataBinder = getDataBinder(holder.getItemViewType());
        //noinspection unchecked
        dataBinder.bindViewHolder(holder, module);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public void updateData(List<AbstractModule> newList) {
        // Rows can shift when the admin card is added or dropped, so everything is redrawn instead
        // of single items.
        modules = new ArrayList<>(newList);
        joinAdminModules();
        notifyDataSetChanged();
    }

    /**
     * Redraws the card of this module. Its row differs from its dashboard position once admin
     * sub-modules are folded into the admin card.
     */
    public void notifyModuleChanged(AbstractModule module) {
        // indexOf searches the folded list, so the row found is the one the RecyclerView actually
        // shows.
        notifyItemChanged(modules.indexOf(module));
    }

    private ADataBinder getDataBinder(int type) {
        return dataBinders.get(type);
    }

    /**
     * Creates each binder once, with the activity, and reuses it for every card of that type.
     */
    private void initDataBinders(DashboardActivity parentActivity) {
        dataBinders.put(ABOUT_TYPE, new AboutEventBinder(parentActivity));
        dataBinders.put(ADMIN_TYPE, new AdminBinder(parentActivity));
        dataBinders.put(ANSWER_TYPE, new AnswerModuleBinder(parentActivity));
        dataBinders.put(CONTACT_TYPE, new ContactBinder(parentActivity));
        dataBinders.put(CUSTOM_IMAGE_TYPE, new CustomImageBinder(parentActivity));
        dataBinders.put(CUSTOM_TEXT_TYPE, new CustomTextBinder(parentActivity));
        dataBinders.put(LOCALITY_TYPE, new LocalityBinder(parentActivity));
        dataBinders.put(MESSAGES_TYPE, new MessagesBinder(parentActivity));
        dataBinders.put(PROGRAMME_TYPE, new ProgrammeBinder(parentActivity));
        dataBinders.put(QR_CODE_TYPE, new QRCodeBinder(parentActivity));
        dataBinders.put(QUESTIONS_TYPE, new QuestionBinder(parentActivity));
        dataBinders.put(ATTENDEES_TYPE, new AttendeesBinder(parentActivity));
        dataBinders.put(EMPTY_TYPE, new ADataBinder.DefaultBinder(parentActivity));
    }

    /**
     * Moves all admin sub-modules into one admin module appended at the end of the list.
     */
    private void joinAdminModules() {
        // A ListIterator is used so that remove() can drop the current element during the loop
        // without a ConcurrentModificationException. Example: [ABOUT, MESSAGES_ADMIN, CONTACT,
        // QR_ADMIN] becomes [ABOUT, CONTACT, ADMIN] with ADMIN holding MESSAGES_ADMIN and QR_ADMIN
        // in that order.
        ListIterator<AbstractModule> moduleIterator = modules.listIterator();
        AdminBinder.AdminModule adminModule = null;
        while (moduleIterator.hasNext()) {
            AbstractModule module = moduleIterator.next();
            ModuleType moduleType = module.getModuleType();
            if (moduleType == ModuleType.MESSAGES_ADMIN
                    || moduleType == ModuleType.VOTING_ADMIN
                    || moduleType == ModuleType.QR_ADMIN) {
                // The admin module is created lazily, so no admin card appears when the list has
                // no admin sub-modules.
                if (adminModule == null) {
                    adminModule = new AdminBinder.AdminModule();
                    adminModule.setModuleType(ModuleType.ADMIN);
                }
                adminModule.addSubModule(module);
                moduleIterator.remove();
            }
        }
        // Appending puts the admin card in the last row.
        if (adminModule != null) modules.add(adminModule);
    }

}
