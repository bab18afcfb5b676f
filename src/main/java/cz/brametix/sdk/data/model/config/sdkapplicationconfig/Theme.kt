/*
 * Stores a visual theme as a Realm object. Colours are strings, and sizes and spacing are floats,
 * each copied from a constructor argument into a mutable field.
 */
package cz.brametix.sdk.data.model.config.sdkapplicationconfig

import io.realm.RealmObject

/**
 * Every parameter has a default, which gives Realm the no-argument constructor it needs; strings
 * left unset stay empty and numbers stay 0.
 */
open class Theme constructor(primaryColor: String = "", backgroundColor: String = "", textColor: String = "", fontSize: Float = 0f, lineHeight: Float = 0f, spacing: Float = 0f, titleColor: String = "", titleFontSize: Float = 0f, headingColor: String = "", headingFontSize: Float = 0f, buttonBackground: String = "", buttonTextColor: String = "") : RealmObject() {
    var primaryColor: String = primaryColor
    var backgroundColor: String = backgroundColor
    var textColor: String = textColor
    var fontSize: Float = fontSize
    var lineHeight: Float = lineHeight
    var spacing: Float = spacing
    var titleColor: String = titleColor
    var titleFontSize: Float = titleFontSize
    var headingColor: String = headingColor
    var headingFontSize: Float = headingFontSize
    var buttonBackground: String = buttonBackground
    var buttonTextColor: String = buttonTextColor
}
