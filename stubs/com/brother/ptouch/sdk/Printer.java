package com.brother.ptouch.sdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Brother print SDK's printer (a QL-700 label printer is a device): printing an
 * image "feeds" it onto the set label by writing it as a PNG file named by model and label,
 * for example QL_700-W50.png, into the settings' work path. Blocks like the real call.
 */
public class Printer {

    private PrinterInfo printerInfo = new PrinterInfo();

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public boolean setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
        return true;
    }

    public PrinterStatus printImage(Bitmap bitmap) {
        PrinterStatus status = new PrinterStatus();
        LabelInfo.QL700[] labels = LabelInfo.QL700.values();
        if (printerInfo.printerModel != PrinterInfo.Model.QL_700
                || printerInfo.labelNameIndex < 0 || printerInfo.labelNameIndex >= labels.length) {
            status.errorCode = PrinterInfo.ErrorCode.ERROR_WRONG_LABEL;
            return status;
        }
        File page = new File(printerInfo.workPath,
                printerInfo.printerModel + "-" + labels[printerInfo.labelNameIndex] + ".png");
        try (OutputStream out = new FileOutputStream(page)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        }
        return status;
    }
}
