package cz.brametix.sdk.ui.base

/**
 * Marker for the views a presenter is attached to.
 */
interface MvpView
