/*
 * Creates one BarcodeGraphicTracker for each barcode a MultiProcessor reports, each with its own
 * BarcodeGraphic drawn on the shared overlay. The listener given to the constructor is attached to
 * every tracker; when it is null, trackers get none.
 */
package cz.vellarel.simplyevents.barcode;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import cz.vellarel.simplyevents.customview.GraphicOverlay;

public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
	private BarcodeGraphicTracker.BarcodeDetectorListener mDetectorListener;
	private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;

	public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, BarcodeGraphicTracker.BarcodeDetectorListener detectorListener) {
		mGraphicOverlay = graphicOverlay;
		mDetectorListener = detectorListener;
	}

	@Override
	public Tracker<Barcode> create(Barcode barcode) {
		BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
		BarcodeGraphicTracker tracker = new BarcodeGraphicTracker(mGraphicOverlay, graphic);
		if (null != mDetectorListener) {
			tracker.setDetectorListener(mDetectorListener);
		}
		return tracker;
	}
}
