package cz.vellarel.simplyevents.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * View drawn over the camera preview that holds the graphics of the detected objects. Graphics
 * give their positions in camera preview coordinates; setCameraInfo sets the scale from those to
 * the view. Graphics may be added and removed from any thread.
 *
 * @param <T> the graphic type held by this overlay
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object lock = new Object();
    private int previewWidth;
    private int previewHeight;
    private final Set<T> graphics = new HashSet<>();

    /**
     * One drawn object, positioned in camera preview coordinates.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Draws the graphic on the overlay's canvas.
         */
        public abstract void draw(Canvas canvas);

        /**
         * Turns a horizontal preview position into a view position.
         */
        public float translateX(float x) {
            return x * overlay.getWidthScale();
        }

        /**
         * Turns a vertical preview position into a view position.
         */
        public float translateY(float y) {
            return y * overlay.getHeightScale();
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Sets the size of the camera preview that the graphics' positions refer to.
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    private float getWidthScale() {
        return previewWidth != 0 ? (float) getWidth() / previewWidth : 1f;
    }

    private float getHeightScale() {
        return previewHeight != 0 ? (float) getHeight() / previewHeight : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
