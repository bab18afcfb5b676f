/*
 * Binds a dashboard module that shows only an image. Glide loads the URL joined by a dot to the
 * extension as a bitmap, and if the load fails the whole card is hidden. Clicks go to a separate
 * invisible view, which is also handed to the ProportionalImageView, so only that view opens the
 * module.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.customview.ProportionalImageView;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.CustomImage;

public class CustomImageBinder extends ADataBinder<CustomImageBinder.CustomImageHolder> {

    public CustomImageBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @Override
    public CustomImageHolder newViewHolder(ViewGroup parent, OnModuleListener onModuleListener) {
        LayoutInflater linf = LayoutInflater.from(parent.getContext());
        View view = linf.inflate(R.layout.dashboard_mod_custom_image, parent, false);
        return new CustomImageHolder(view, onModuleListener);
    }

    @Override
    public void bindViewHolder(final CustomImageHolder holder, AbstractModule item) {
        super.bindViewHolder(holder, item);
        CustomImage customImage = (CustomImage) item;
        // shown again, as a failed load of an earlier module may have hidden this holder
        holder.itemView.setVisibility(View.VISIBLE);

        // With no URL, no request is made and the earlier picture and request are cleared.
        if (customImage.getImageURL() != null) {
            Glide.with(holder.itemView.getContext())
                    .load(customImage.getImageURL().concat(".").concat(customImage.getImageExt())).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The bitmap is set as is, with no transform, replacing the
                            // placeholder-free image view content.
                            holder.imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // if custom image not loaded hide it
                            holder.itemView.setVisibility(View.GONE);
                        }

                    });
        } else {
            Glide.clear(holder.imageView);
        }
    }

    static class CustomImageHolder extends AViewHolder {

        private final ProportionalImageView imageView;

        CustomImageHolder(View itemView, OnModuleListener onModuleListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.custom_image_img);

            // we don't want to onClick be over whole module, but only over image
            View invisibleClickableView = itemView.findViewById(R.id.invisible_clickable_view);
            // The click opens whichever module the holder holds at that moment, so it follows
            // rebinding.
            invisibleClickableView.setOnClickListener(v -> onModuleListener.onOpenModule(module));

            imageView.setInvisibleClickableView(invisibleClickableView);
        }
    }
}
