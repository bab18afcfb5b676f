/*
 * Parses an ISO date-time string and throws if the text does not match.
 */
package cz.brametix.sdk.utils.extensions

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

fun String.toLocalDateTime(): LocalDateTime {
    return LocalDateTime.parse(this, DateTimeFormatter.ISO_DATE_TIME)
}
