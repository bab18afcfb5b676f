/*
 * Admin QR-print dashboard module read from JSON: the places, whether the print button is shown,
 * and the printer label, which is kept as the ordinal of a LabelInfo.QL700 constant rather than as
 * its text code.
 */
package cz.vellarel.simplyevents.pojo.dashboard;

import com.brother.ptouch.sdk.LabelInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Pojo class for dashboard Admin qr-print module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminQR extends AbstractModule {


    /**
     * Places of this qr admin module
     */
    @JsonProperty("places")
    private QRAdminPlace[] places;


    /**
     * Indicates whether print button should be visible
     */
    @JsonProperty("show_print_button")
    private boolean showPrintButton;


    /**
     * Type of label in printer
     */
    @JsonProperty("printer_label")
    private int printerLabel;

    public boolean isShowPrintButton() {
        return showPrintButton;
    }

    public void setShowPrintButton(boolean showPrintButton) {
        this.showPrintButton = showPrintButton;
    }

    /**
     * Returns that ordinal, not the label code that was received.
     */
    public int getPrinterLabel() {
        return printerLabel;
    }

    public QRAdminPlace[] getPlaces() {
        return places;
    }

    public void setPlaces(QRAdminPlace[] places) {
        this.places = places;
    }

    public void setPrinterLabel(String printerLabel) {
        // Maps "w29", "w50" or "w54" to the matching QL700 ordinal; any other code leaves the
        // current value, 0 if never set, and a null code throws NullPointerException at the
        // switch.
        switch (printerLabel) {
            case "w29":
                this.printerLabel = LabelInfo.QL700.W29.ordinal();
                break;
            case "w50":
                this.printerLabel = LabelInfo.QL700.W50.ordinal();
                break;
            case "w54":
                this.printerLabel = LabelInfo.QL700.W54.ordinal();
                break;
        }
    }


}
