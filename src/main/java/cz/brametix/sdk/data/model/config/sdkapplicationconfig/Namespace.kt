/*
 * Realm-stored name and Eddystone UID pair; all-default parameters give Realm its no-argument
 * constructor, and init copies them into the stored fields.
 */
package cz.brametix.sdk.data.model.config.sdkapplicationconfig

import io.realm.RealmObject

open class Namespace(name: String = "", eddystoneUid: String = "") : RealmObject() {
    var name: String = ""
    var eddystoneUid: String = ""

    init {
        this.name = name
        this.eddystoneUid = eddystoneUid
    }
}
