package cz.vellarel.simplyevents.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image View as wide as its parent allows and as high as the picture's proportions ask. A view
 * laid over it to take its clicks is kept at the image's size.
 */
public class ProportionalImageView extends AppCompatImageView {

    private View invisibleClickableView;

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param view the view over the image that takes the clicks on it
     */
    public void setInvisibleClickableView(View view) {
        invisibleClickableView = view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (invisibleClickableView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = invisibleClickableView.getLayoutParams();
                    params.width = w;
                    params.height = h;
                    invisibleClickableView.setLayoutParams(params);
                }
            });
        }
    }
}
