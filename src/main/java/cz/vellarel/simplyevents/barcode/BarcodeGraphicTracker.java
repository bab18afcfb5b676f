package cz.vellarel.simplyevents.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import cz.vellarel.simplyevents.customview.GraphicOverlay;

/**
 * Follows one barcode while the camera sees it: shows its graphic on the overlay and tells the
 * listener once, when the barcode is first detected. Called on the detector's thread.
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeGraphic graphic;
    private BarcodeDetectorListener detectorListener;

    /**
     * Gets each newly detected barcode.
     */
    public interface BarcodeDetectorListener {
        void onObjectDetected(Barcode barcode);
    }

    public BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic) {
        this.overlay = overlay;
        this.graphic = graphic;
    }

    public void setDetectorListener(BarcodeDetectorListener detectorListener) {
        this.detectorListener = detectorListener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        if (detectorListener != null) {
            detectorListener.onObjectDetected(item);
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
