/*
 * Binds a module whose body is HTML text: the heading is set, and the HTML is loaded into a
 * WebView with its scrollbars drawn over the content. Because the WebView sits inside the card, an
 * invisible view laid over it takes the clicks and opens the module.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.CustomText;

public class CustomTextBinder extends ADataBinder<CustomTextBinder.CustomTextHolder> {

    public CustomTextBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @Override
    public CustomTextHolder newViewHolder(ViewGroup parent, OnModuleListener onModuleListener) {
        LayoutInflater linf = LayoutInflater.from(parent.getContext());
        View view = linf.inflate(R.layout.dashboard_mod_custom_text, parent, false);
        return new CustomTextHolder(view, onModuleListener);
    }

    @Override
    public void bindViewHolder(CustomTextHolder holder, AbstractModule item) {
        super.bindViewHolder(holder, item);

        setHeader(holder.headerView, item);

        CustomText customText = (CustomText) item;

        // Inside-overlay scrollbars are drawn within the padding on top of the content, so they
        // take no extra width from the text.
        holder.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // With a null base URL the page loads as about:blank, so relative links or images in the
        // text have nothing to resolve against. Unlike loadData, characters such as '#' need no
        // escaping. The text is read as UTF-8 HTML.
        holder.webView.loadDataWithBaseURL(null, customText.getText(), "text/html", "UTF-8", null);
    }

    static class CustomTextHolder extends AViewHolder {

        private WebView webView;
        private TextView headerView;

        CustomTextHolder(View itemView, OnModuleListener onModuleListener) {
            super(itemView);
            headerView = itemView.findViewById(R.id.module_heading);
            webView = itemView.findViewById(R.id.web_view);

            // invisible view over all card in order to intercept clicks
            itemView.findViewById(R.id.invisible_clickable_view)
                    .setOnClickListener(v -> onModuleListener.onOpenModule(module));
        }
    }
}
