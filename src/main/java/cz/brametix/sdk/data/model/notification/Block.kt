/*
 * Realm-persisted content block: a type string plus an ordered RealmList of Attribute pairs, with
 * id as its primary key.
 */
package cz.brametix.sdk.data.model.notification

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Block (
    @PrimaryKey var id: String = "",
    var type: String = "",
    var attributes: RealmList<Attribute> = RealmList()
) : RealmObject()
