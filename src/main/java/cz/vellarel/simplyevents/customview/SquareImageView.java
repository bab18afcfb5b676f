package cz.vellarel.simplyevents.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Square Image View.
 */
public class SquareImageView extends AppCompatImageView {
    /**
     * Constructor.
     *
     * @param context the context.
     */
    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context the context.
     * @param attrs   the attributes.
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context  the context.
     * @param attrs    the attributes.
     * @param defStyle the style
     */
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first so that getMeasuredWidth() holds the width it chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is forced to equal width, so the height spec is ignored and the view is always
        // square.
        setMeasuredDimension(width, width);
    }

}
