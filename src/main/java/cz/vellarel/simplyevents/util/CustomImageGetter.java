/*
 * Image getter for HTML parsing that returns null for every source, so it supplies no drawable for
 * any image tag.
 */
package cz.vellarel.simplyevents.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;

public class CustomImageGetter implements Html.ImageGetter{
    Context context;
    ImageView imageView;

    @Override
    public Drawable getDrawable(String source) {
        return null;
    }
}
