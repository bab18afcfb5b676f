/*
 * Realm row for a daily limit, keyed by id, convertible back to DailyLimit.
 */
package cz.brametix.sdk.data.model.local

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Defaults on all parameters yield Realm's required no-argument constructor.
 */
@Suppress("PropertyName")
open class RealmDailyLimit(
        @PrimaryKey
        var id: String = "",
        var create: Long = 0,
        var countOfSendNotification: Int = 0
) : RealmObject() {

    fun toKotlin(): DailyLimit {
        return DailyLimit(id, create, countOfSendNotification)
    }
}
