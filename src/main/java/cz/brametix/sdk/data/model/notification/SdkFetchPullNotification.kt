/*
 * Realm-persisted campaign or notification record, keyed by id, which is the element type of both
 * fetch responses. Nullable fields may be absent from a reply, while blocks hold nested content
 * with their attributes; cooldown, maximumNotificationsPerUser and isActive default to 0, 0 and
 * false.
 */
package cz.brametix.sdk.data.model.notification

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SdkFetchPullNotification (
    @PrimaryKey var id: String = "",
    var type: String = "",
    var cooldown: Int = 0,
    var maximumNotificationsPerUser: Int = 0,
    var notificationTitle: String? = null,
    var notificationText: String = "",
    var notificationImage: String? = null,
    var listImage: String? = null,
    var listTitle: String? = null,
    var listText: String? = null,
    var inAppEvent: String? = null,
    var blocks: RealmList<Block> = RealmList(),
    var detailUrl: String? = null,
    var isActive: Boolean = false
) : RealmObject()
