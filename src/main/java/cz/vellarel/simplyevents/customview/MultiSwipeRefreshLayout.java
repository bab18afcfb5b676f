package cz.vellarel.simplyevents.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh layout whose scrolling view is not its direct child. The view given by
 * {@link #setChild(View)} decides whether a pull down scrolls it or refreshes.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View child;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild(View child) {
        this.child = child;
    }

    @Override
    public boolean canChildScrollUp() {
        if (child != null) {
            return child.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
