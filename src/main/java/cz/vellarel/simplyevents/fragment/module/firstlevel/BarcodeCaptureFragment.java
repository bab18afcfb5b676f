/*
 * Runs the camera preview through a QR-only detector and, for each code the tracker reports, posts
 * a check-in request with the place picked in the spinner. The server's answer fills the result
 * text and, on success, enables the print button for that attendee's name. The camera starts only
 * when the preview surface exists and camera permission is held, so surface creation, the
 * permission result and onResume all try startCamera. Surface loss and onPause stop the camera,
 * and onDestroyView releases it. checkedInName is shared between the check-in answer and the print
 * click.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.barcode.BarcodeGraphic;
import cz.vellarel.simplyevents.barcode.BarcodeGraphicTracker;
import cz.vellarel.simplyevents.barcode.BarcodeTrackerFactory;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.comunicator.Response;
import cz.vellarel.simplyevents.customview.GraphicOverlay;
import cz.vellarel.simplyevents.pojo.dashboard.QRAdminPlace;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Admin check-in scanner. The camera looks for the attendees' QR tickets; each newly detected
 * ticket is sent with the chosen place to the server, which checks the attendee in and answers
 * with the name, or with the reason why not. The checked-in attendee's label can be printed on
 * the Brother printer when the module shows the print button.
 */
public class BarcodeCaptureFragment extends AFirstLvlModuleFragment implements BarcodeGraphicTracker.BarcodeDetectorListener {
    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 2;

    /**
     * Module settings from the arguments: whether the print button shows, the label index handed
     * to the printer, and the check-in places, listed in the spinner in the same order.
     */
    private boolean showPrintButton;
    private int printerLabel;
    private QRAdminPlace[] places;

    private SurfaceView preview;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private Spinner placeSpinner;
    private TextView resultText;
    private Button printButton;

    private CameraSource cameraSource;
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera refuses to start without it,
     * because cameraSource.start needs a live surface holder.
     */
    private boolean surfaceAvailable;
    /**
     * Name from the last successful check-in, which PrintTask prints. A refused ticket disables
     * the button but leaves the old name here.
     */
    private String checkedInName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPrintButton = getArguments().getBoolean("show_print_but");
        printerLabel = getArguments().getInt("printer_label");
        // onCreateView reads places.length, so the arguments must carry this array.
        places = (QRAdminPlace[]) getArguments().getSerializable("places");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.module_barcode_capture, container, false);
        preview = v.findViewById(R.id.preview);
        graphicOverlay = v.findViewById(R.id.graphic_overlay);
        placeSpinner = v.findViewById(R.id.place_spinner);
        resultText = v.findViewById(R.id.check_in_result);
        printButton = v.findViewById(R.id.print_but);

        // Spinner entries follow the places array index for index, so the selected position picks
        // the matching place id in onObjectDetected.
        String[] placeNames = new String[places.length];
        for (int i = 0; i < places.length; i++) {
            placeNames[i] = places[i].getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, placeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(adapter);

        printButton.setVisibility(showPrintButton ? View.VISIBLE : View.GONE);
        // Stays disabled until a check-in succeeds, so there is a name to print.
        printButton.setEnabled(false);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PrintTask().execute(checkedInName);
            }
        });

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getActivity())
                .setBarcodeFormats(Barcode.QR_CODE).build();
        // MultiProcessor gives each detected code its own tracker from the factory; the tracker
        // draws on the overlay and reports back to this fragment as the listener.
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(new BarcodeTrackerFactory(graphicOverlay, this)).build());
        // Requests the back camera with a preview near 1600x1024 at 15 fps; CameraSource picks the
        // closest size the camera supports, which startCamera reads back.
        cameraSource = new CameraSource.Builder(getActivity(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)
                .build();

        // The surface may appear before or after permission is granted; each path calls
        // startCamera, which only starts once both hold.
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
                // Stops the preview before the surface it draws into goes away.
                cameraSource.stop();
            }
        });

        // Without permission nothing starts now; onRequestPermissionsResult tries again once the
        // user answers.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Runs whatever the answer was; startCamera checks the permission again, so a denial
            // leaves the camera off.
            startCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera while paused; onResume starts it again if the surface still exists.
        cameraSource.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the detector too.
        cameraSource.release();
    }

    /**
     * Starts the preview once the surface exists and the camera may be used. The overlay gets the
     * preview size turned to portrait, the screens' orientation.
     */
    private void startCamera() {
        if (!surfaceAvailable || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Any failure to start is only logged, so the preview stays blank while the fragment keeps
        // running.
        try {
            cameraSource.start(preview.getHolder());
            Size size = cameraSource.getPreviewSize();
            graphicOverlay.setCameraInfo(size.getHeight(), size.getWidth());
        } catch (IOException | RuntimeException e) {
            Log.e(BarcodeCaptureFragment.class.getSimpleName(), "Camera not started: " + e.getMessage());
        }
    }

    /**
     * Called on the detector's thread for each newly detected code.
     */
    @Override
    public void onObjectDetected(final Barcode barcode) {
        // Detection can outlive the fragment's attachment; without an activity the code is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because AsyncTask.execute must be called there. The place
                // is read at this moment, so a spinner change affects only later codes.
                new CheckInTask().execute(barcode.rawValue, places[placeSpinner.getSelectedItemPosition()].getId());
            }
        });
    }

    /**
     * The scanner loads nothing: the base class would request a module page.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void processResult(String jsonResult) {
    }

    /**
     * Sends the ticket and the place id; shows the checked-in attendee's name, or the server's
     * reason for refusing the ticket.
     */
    private class CheckInTask extends AsyncTask<String, Void, Response> {

        @Override
        protected Response doInBackground(String... params) {
            Context context = getContext();
            // Detached fragment: returning null leaves onPostExecute to stop at its own context
            // check.
            if (context == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("qr_code", params[0]);
                json.put("place_id", params[1]);
                // The URL is the jsonUrl resource plus /events/<eventID>/check-in, posted with the
                // token; eventID and token are inherited, not declared here.
                String url = context.getString(R.string.jsonUrl) + "/events/" + eventID + "/check-in";
                return new JSONSendAndReceive().send(url, token, json.toString(), "POST", context);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response response) {
            // The fragment may have been detached by the time the request ends.
            if (getContext() == null) {
                return;
            }
            // A null response means the request was not made or returned no body; both show the
            // generic failure text.
            if (response == null || response.responseJSON == null) {
                resultText.setText(R.string.check_in_failed);
                return;
            }
            try {
                JSONObject json = new JSONObject(response.responseJSON);
                // Only HTTP 200 counts as checked in and reads "name"; any other status shows the
                // server's "message". A body lacking the expected key lands in the catch below.
                if (response.responseCode == HttpURLConnection.HTTP_OK) {
                    checkedInName = json.getString("name");
                    resultText.setText(getString(R.string.checked_in, checkedInName));
                    printButton.setEnabled(true);
                } else {
                    resultText.setText(json.getString("message"));
                    printButton.setEnabled(false);
                }
            } catch (JSONException e) {
                resultText.setText(R.string.check_in_failed);
            }
        }
    }

    /**
     * Prints the name on the label that the module names, on the QL-700 printer over USB.
     */
    private class PrintTask extends AsyncTask<String, Void, PrinterStatus> {
        /**
         * Read when the task is constructed in the click listener, on the UI thread.
         */
        private final String workPath = getActivity().getFilesDir().getAbsolutePath();

        @Override
        protected PrinterStatus doInBackground(String... params) {
            // A white 696 by 200 pixel canvas with black 64 px text drawn on one line from x 24,
            // its baseline at y 120.
            Bitmap label = Bitmap.createBitmap(696, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(label);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(64);
            canvas.drawText(params[0], 24, 120, paint);

            // Printer settings are read, changed and written back before printing, with
            // printerLabel as the label index and the app's files directory as workPath.
            Printer printer = new Printer();
            PrinterInfo info = printer.getPrinterInfo();
            info.printerModel = PrinterInfo.Model.QL_700;
            info.port = PrinterInfo.Port.USB;
            info.labelNameIndex = printerLabel;
            info.workPath = workPath;
            printer.setPrinterInfo(info);
            return printer.printImage(label);
        }

        @Override
        protected void onPostExecute(PrinterStatus status) {
            if (getContext() != null) {
                // Only ERROR_NONE shows the printed toast; every other error code shows the
                // failure toast.
                Toast.makeText(getContext(), status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE
                        ? R.string.label_printed : R.string.label_not_printed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
