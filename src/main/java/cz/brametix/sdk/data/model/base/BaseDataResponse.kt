/*
 * Generic reply envelope; data and error share type T, both null by default.
 */
package cz.brametix.sdk.data.model.base

class BaseDataResponse<T> {
    var data: T? = null
    var error: T? = null
}
