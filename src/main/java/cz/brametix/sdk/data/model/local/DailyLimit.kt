/*
 * Plain daily-limit record; toRealm copies its three fields into a new RealmDailyLimit.
 */
package cz.brametix.sdk.data.model.local

data class DailyLimit(
        val id: String,
        val create: Long,
        var countOfSendNotification: Int
) {

    fun toRealm(): RealmDailyLimit {
        return RealmDailyLimit(id, create, countOfSendNotification)
    }

}
