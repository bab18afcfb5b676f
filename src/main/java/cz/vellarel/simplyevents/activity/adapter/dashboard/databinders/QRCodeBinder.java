package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;

/**
 * Fills the card that opens the user's check-in QR code.
 */
public class QRCodeBinder extends ADataBinder<QRCodeBinder.QRCodeHolder> {

    public QRCodeBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @NonNull
    @Override
    public QRCodeHolder newViewHolder(@NonNull ViewGroup parent, OnModuleListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dashboard_mod_qr_code, parent, false);
        return new QRCodeHolder(view, listener);
    }

    @Override
    public void bindViewHolder(QRCodeHolder holder, AbstractModule abstractModule) {
        super.bindViewHolder(holder, abstractModule);
        setHeader(holder.moduleHeading, abstractModule);
    }

    static class QRCodeHolder extends AViewHolder {
        private final TextView moduleHeading;

        private QRCodeHolder(@NonNull View itemView, final OnModuleListener listener) {
            super(itemView);
            moduleHeading = itemView.findViewById(R.id.module_heading);
            itemView.findViewById(R.id.card_container).setOnClickListener(v -> listener.onOpenModule(module));
        }
    }
}
