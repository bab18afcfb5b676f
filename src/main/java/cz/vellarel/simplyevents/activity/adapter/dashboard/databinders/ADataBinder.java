/*
 * Base type for the dashboard card binders. Each subclass inflates its own holder type and fills
 * it from a module. The base bindViewHolder stores the module on the holder, so click listeners
 * set up at creation read whichever module was bound last. The file also holds shared helpers, a
 * blank fallback binder, and the callback interface that cards use to reach the dashboard.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;

/**
 * T ties each binder to its holder subclass, so subclass overrides receive typed holders without
 * casting.
 */
public abstract class ADataBinder<T extends ADataBinder.AViewHolder> {

    protected final Activity parentActivity;
    protected ADataBinder(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }
    public abstract T newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener);
    /**
     * Subclasses call this first, so holder.module is current before any of their listeners can
     * fire.
     */
    public void bindViewHolder(T holder, AbstractModule moduleData) {
        holder.setModule(moduleData);
    }

    protected void colorBackground(View view, AbstractModule module) {
        // Expects a string that Color.parseColor accepts, such as "#RRGGBB"; anything else makes
        // it throw IllegalArgumentException.
        view.setBackgroundColor(Color.parseColor(module.getBackgroundColor()));
    }

    protected void setHeader(TextView header, AbstractModule module) {
        header.setText(module.getModule_name());
    }

    public void recycleView(T holder) { }

    /**
     * Backs EMPTY_TYPE with a bare View. Its bind does nothing, so holder.module stays unset on
     * these holders.
     */
    public static class DefaultBinder extends ADataBinder<AViewHolder> {

        public DefaultBinder(Activity parentActivity) {
            super(parentActivity);
        }

        @NonNull
        @Override
        public AViewHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
            View view = new View(parent.getContext());
            return new DefaultViewHolder(view);
        }

        @Override
        public void bindViewHolder(AViewHolder holder, AbstractModule abstractModule) {

        }
    }

    public static class AViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reset on every bind and read by click listeners at click time.
         */
        protected AbstractModule module;

        public AViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setModule(AbstractModule module) {
            this.module = module;
        }
    }

    public interface OnModuleListener {
        void onOpenModule(AbstractModule module);
        void refreshModule(int position);
        void startActivity(Intent intent);
        Intent getCommonIntent(AbstractModule module);
    }

    private static class DefaultViewHolder extends AViewHolder {
        private DefaultViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
