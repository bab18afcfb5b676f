/*
 * Robolectric tests of the admin QR check-in. open writes the print-button flag into ev-1's
 * check-in module in the server data, loads the dashboard with DashboardHelper and builds the
 * module host from the module it finds. scan passes a barcode to the capture fragment through the
 * tracker factory and multiprocessor, as detections from a camera frame would arrive. result reads
 * the outcome line, and the last test checks AdminQR's label codes against the printer SDK's QL700
 * labels.
 */
package cz.vellarel.simplyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brother.ptouch.sdk.LabelInfo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.barcode.BarcodeTrackerFactory;
import cz.vellarel.simplyevents.fragment.module.firstlevel.BarcodeCaptureFragment;
import cz.vellarel.simplyevents.helper.DashboardHelper;
import cz.vellarel.simplyevents.pojo.dashboard.AdminQR;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.util.Utils;

/** The admin QR check-in scanner (job 17). */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open; scan and result both need it.
     */
    private FirstLevelModuleActivity activity;

    /** Opens the check-in module of ev-1's dashboard, as the admin card's QR row does. */
    private void open(boolean printButton) {
        // The flag is written before loadDashboard so that the module it loads, and passes on to
        // the host, carries the chosen value.
        for (JsonNode module : rule.server.data.at("/dashboards/ev-1/dashboard/during")) {
            if (module.path("type").asText().equals("qr_confirm_admin")) {
                ((ObjectNode) module).put("show_print_button", printButton);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        DashboardHelper dashboard = new DashboardHelper();
        // The load must succeed; findModule with QR_ADMIN then supplies the module given to the
        // host as selected_module.
        assertTrue(dashboard.loadDashboard(app, "ev-1", Utils.getUserToken(app)));
        Intent intent = new Intent(app, FirstLevelModuleActivity.class).putExtra("event_id", "ev-1")
                .putExtra("selected_module", dashboard.findModule(ModuleType.QR_ADMIN, null));
        // setup() takes the activity through create, start and resume, so the scanner fragment
        // exists before scan looks it up.
        activity = Robolectric.buildActivity(FirstLevelModuleActivity.class, intent).setup().get();
    }

    /** Hands the code to the scanner's tracker as a camera run would: a frame's detections. */
    private void scan(String ticket) {
        // The fragment sits in the activity_layout container. The tracker factory receives the
        // overlay and this fragment. One barcode under key 1, with the detector marked
        // operational, follows the same path as a camera frame's detections.
        BarcodeCaptureFragment scanner = (BarcodeCaptureFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_layout);
        Barcode barcode = new Barcode();
        barcode.rawValue = ticket;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(1, barcode);
        new MultiProcessor.Builder<>(new BarcodeTrackerFactory(activity.findViewById(R.id.graphic_overlay), scanner))
                .build().receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
    }

    /**
     * Tests wait on this text because the check-in answer arrives after scan returns.
     */
    private String result() {
        return ((TextView) activity.findViewById(R.id.check_in_result)).getText().toString();
    }

    /**
     * Two places are offered and printing stays disabled before any check-in. Choosing the second
     * place, then scanning, checks in the first confirmed attendee with present_place "hall".
     * Printing then writes a label file that is not empty and shows a toast.
     */
    @Test
    public void scannedTicketChecksTheAttendeeInAtThePlaceAndPrintsTheLabel() {
        open(true);
        Spinner places = activity.findViewById(R.id.place_spinner);
        assertEquals(2, places.getCount());
        assertEquals("Main entrance", places.getItemAtPosition(0));
        View print = activity.findViewById(R.id.print_but);
        assertFalse(print.isEnabled());

        places.setSelection(1);
        scan("https://tickets.example.org/checkin/ev-1/b41e0d55");
        ServerRule.waitFor(() -> result().startsWith("Checked in"));
        assertEquals("Checked in: Petr Svoboda", result());
        // path(0) is ev-1's first confirmed attendee; the check-in must set present and
        // present_place on that entry.
        JsonNode petr = rule.server.data.path("confirmedAttendees").path("ev-1").path(0);
        assertTrue(petr.path("present").asBoolean());
        assertEquals("hall", petr.path("present_place").asText());

        print.performClick();
        // The label file's name and location are those the print step is expected to write.
        File label = new File(activity.getFilesDir(), "QL_700-W50.png");
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Label printed", ShadowToast.getTextOfLatestToast());
        assertTrue(label.length() > 0);
    }

    /**
     * Without the flag the print button is GONE. A ticket that matches no attendee gives "Unknown
     * ticket", and no ev-1 attendee gains a present field.
     */
    @Test
    public void unknownTicketIsRefusedAndNoPrintButtonWithoutTheFlag() {
        open(false);
        assertEquals(View.GONE, activity.findViewById(R.id.print_but).getVisibility());

        scan("https://tickets.example.org/checkin/ev-2/0000");
        ServerRule.waitFor(() -> result().equals("Unknown ticket"));
        for (JsonNode attendee : rule.server.data.path("confirmedAttendees").path("ev-1")) {
            assertFalse(attendee.has("present"));
        }
    }

    /**
     * getPrinterLabel returns an index into QL700.values(), and each case pairs a code with the
     * label name it must select. The fourth case, w62, must give W29, the same as w29. The code is
     * the assertion message, so a failure names its case.
     */
    @Test
    public void labelCodesMapToTheirPrinterLabels() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String[][] cases = {{"w29", "W29"}, {"w50", "W50"}, {"w54", "W54"}, {"w62", "W29"}};
        for (String[] c : cases) {
            AdminQR module = mapper.readValue("{\"printer_label\": \"" + c[0] + "\"}", AdminQR.class);
            assertEquals(c[0], c[1], LabelInfo.QL700.values()[module.getPrinterLabel()].name());
        }
    }
}
