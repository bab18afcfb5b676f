/*
 * Formats LocalDateTime values as ISO strings. The zoned form always uses a fixed +01:00 offset,
 * not a named time zone.
 */
package cz.brametix.sdk.utils.extensions

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

fun LocalDateTime.toStringDate(): String {
    return format(DateTimeFormatter.ISO_DATE_TIME)
}

fun LocalDateTime.toZonedStringDate(): String {
    return atOffset(ZoneOffset.ofHours(1)).format(DateTimeFormatter.ISO_ZONED_DATE_TIME)
}
