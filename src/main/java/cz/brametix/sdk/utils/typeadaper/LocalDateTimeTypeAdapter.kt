/*
 * A Gson adapter that reads and writes ThreeTen LocalDateTime values as ISO-8601 local date-time
 * strings, for use when it is registered for that type.
 */
package cz.brametix.sdk.utils.typeadaper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.threeten.bp.LocalDateTime

class LocalDateTimeTypeAdapter : JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LocalDateTime {
        // The text must be an ISO local date-time with no zone or offset; any other shape makes
        // parse throw DateTimeParseException.
        return LocalDateTime.parse(json.asString)
    }

    override fun serialize(
        src: LocalDateTime?,
        typeOfT: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src.toString())
    }
}
