/*
 * Realm-persisted key/value pair that belongs to a Block, with id as its primary key.
 */
package cz.brametix.sdk.data.model.notification

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Attribute (
    @PrimaryKey var id: String = "",
    var key: String = "",
    var value: String = ""
) : RealmObject()
