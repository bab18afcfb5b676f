package com.brother.ptouch.sdk;

/**
 * Stand-in for the Brother print SDK's label catalogue (the SDK is distributed by Brother, not on
 * Maven Central; the printer is a device): the QL-700 continuous roll widths the app names.
 */
public class LabelInfo {

    /** Continuous roll labels of the QL-700, by width in millimetres. */
    public enum QL700 {
        W29, W50, W54
    }
}
