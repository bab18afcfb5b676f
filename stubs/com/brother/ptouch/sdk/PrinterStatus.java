package com.brother.ptouch.sdk;

/**
 * Stand-in for the Brother print SDK's result of a print job (the printer is a device).
 */
public class PrinterStatus {

    public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
}
