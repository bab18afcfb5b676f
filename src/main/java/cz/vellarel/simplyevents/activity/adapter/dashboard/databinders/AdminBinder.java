/*
 * Shows the combined admin card that DashboardAdapter builds. The card has one row each for
 * voting, messages and QR admin. A row is visible only when the AdminModule holds a sub-module of
 * that type, and clicking it opens that sub-module through the listener. AdminModule is the
 * container: it keeps sub-modules in the order they were added, and a lookup by type returns the
 * first match or null. The row visibility must be reset on every bind, because a recycled holder
 * may still show rows from its previous module.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

import java.util.ArrayList;
import java.util.List;

public class AdminBinder extends ADataBinder<AdminBinder.AdminHolder> {

    public AdminBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @NonNull
    @Override
    public AdminHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dashboard_mod_admin, parent, false);
        return new AdminHolder(view, listener);
    }

    @Override
    public void bindViewHolder(AdminHolder adminHolder, AbstractModule abstractModule) {
        super.bindViewHolder(adminHolder, abstractModule);
        // The module must be an AdminModule, or the cast fails. Each row is hidden first and shown
        // only for a sub-module of this module.
        adminHolder.votingContainer.setVisibility(View.GONE);
        adminHolder.messageContainer.setVisibility(View.GONE);
        adminHolder.qrContainer.setVisibility(View.GONE);
        // Example: sub-modules [MESSAGES_ADMIN, QR_ADMIN] show the message and QR rows, and the
        // voting row stays GONE.
        for (AbstractModule module: ((AdminModule) abstractModule).getSubModules()) {
            ModuleType moduleType = module.getModuleType();
            if (moduleType == ModuleType.VOTING_ADMIN) {
                adminHolder.votingContainer.setVisibility(View.VISIBLE);
            } else if (moduleType == ModuleType.MESSAGES_ADMIN) {
                adminHolder.messageContainer.setVisibility(View.VISIBLE);
            } else if (moduleType == ModuleType.QR_ADMIN) {
                adminHolder.qrContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    static class AdminHolder extends AViewHolder {
        private final TextView moduleHeading;
        private final ViewGroup votingContainer, messageContainer, qrContainer;

        AdminHolder(@NonNull View itemView, final OnModuleListener listener) {
            super(itemView);
            moduleHeading = itemView.findViewById(R.id.module_heading);
            // The heading text and color do not depend on the module, so they are set once when
            // the holder is created.
            moduleHeading.setText(itemView.getContext().getString(R.string.db_admin_module_title));
            moduleHeading.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.admin_module_item));
            votingContainer = itemView.findViewById(R.id.new_voting_row);
            votingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is visible only when such a sub-module exists, so the lookup
                    // normally finds one. Otherwise the listener receives null.
                    listener.onOpenModule(getSubmodule(ModuleType.VOTING_ADMIN));
                }
            });
            messageContainer = itemView.findViewById(R.id.new_message_row);
            messageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenModule(getSubmodule(ModuleType.MESSAGES_ADMIN));
                }
            });
            qrContainer = itemView.findViewById(R.id.qr_row);
            qrContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenModule(getSubmodule(ModuleType.QR_ADMIN));
                }
            });
        }

        private AbstractModule getSubmodule(ModuleType moduleType) {
            // Reads the module from the latest bind, which is the AdminModule for this card.
            return ((AdminModule)module).findSubModule(moduleType);
        }
    }

    public static class AdminModule extends AbstractModule {
        /**
         * Keeps sub-modules in the order they were added. Duplicates are kept, and findSubModule
         * returns the first of them.
         */
        private final List<AbstractModule> subModules = new ArrayList<>();

        public AdminModule() {

        }

        public void addSubModule(AbstractModule module) {
            subModules.add(module);
        }

        public List<AbstractModule> getSubModules() {
            // Returns the live list, so changes to it change this module.
            return subModules;
        }

        /**
         * Does a linear search by module type. Returns null when the list has no module of that
         * type.
         */
        public AbstractModule findSubModule(ModuleType moduleType) {
            for (AbstractModule module: subModules) {
                if (module.getModuleType() == moduleType) {
                    return module;
                }
            }
            return null;
        }
    }
}
