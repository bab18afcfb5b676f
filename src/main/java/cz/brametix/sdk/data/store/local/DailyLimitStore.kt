package cz.brametix.sdk.data.store.local

import cz.brametix.sdk.data.model.local.DailyLimit
import cz.brametix.sdk.data.model.local.RealmDailyLimit
import io.realm.Realm
import javax.inject.Inject

/**
 * Saving daily limit to the database.
 *
 */
class DailyLimitStore @Inject constructor() {

    /**
     * Get DailyLimit by ID.
     *
     * @param id ID of daily limit.
     *
     * @return DailyLimit.
     *
     */
    fun getDailyLimit(id: String): DailyLimit? {
        // Null when no limit has this id.
        Realm.getDefaultInstance()
            .where(RealmDailyLimit::class.java)
            .equalTo("id", id).findFirst()?.let { return it.toKotlin() }
        return null
    }

    /**
     * Get DailyLimit.
     *
     * @param from  from time.
     * @param to  to time.
     *
     * @return DailyLimit.
     *
     */
    fun getDailyLimit(from: Long, to: Long): DailyLimit? {
        // Realm's between is inclusive, so from=100, to=200 matches create values 100 and 200; if
        // from > to nothing matches, and with several matches only the first is returned.
        Realm.getDefaultInstance()
            .where(RealmDailyLimit::class.java)
            .between("create", from, to).findFirst()?.let { return it.toKotlin() }
        return null
    }

    /**
     * Save DailyLimit.
     *
     * @param dailyLimit limit to save.
     */
    fun setDailyLimit(dailyLimit: DailyLimit) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Replaces a stored limit with the same primary key, otherwise adds it.
                it.insertOrUpdate(dailyLimit.toRealm())
            }
        }
    }
}
