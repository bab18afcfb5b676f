package com.brother.ptouch.sdk;

/**
 * Stand-in for the Brother print SDK's printer settings (the printer is a device): the model, its
 * port, the label (ordinal of a LabelInfo constant of the model) and the folder for print files.
 */
public class PrinterInfo {

    public enum Model {
        QL_700
    }

    public enum Port {
        USB
    }

    public enum ErrorCode {
        ERROR_NONE, ERROR_WRONG_LABEL, ERROR_COMMUNICATION_ERROR
    }

    public Model printerModel;
    public Port port;
    public int labelNameIndex;
    public String workPath;
}
