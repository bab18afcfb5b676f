/*
 * Unwraps Retrofit results of BaseDataResponse into their data, subscribing on the io scheduler
 * and delivering on the Android main thread.
 */
package cz.brametix.sdk.utils.extensions

import cz.brametix.sdk.data.model.base.BaseDataResponse
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

fun <T> Maybe<Result<BaseDataResponse<T>>>.unfoldResult(): Maybe<T> {
    return compose { resultObservable ->
        resultObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // A network or conversion failure carried in the Result becomes an error with that
                // same throwable.
                if (it.isError) {
                    return@flatMap Maybe.error<T>(it.error())
                }
                val response = it.response()
                if (response != null) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null && body.data != null) {
                            return@flatMap Maybe.just(body.data)
                        }
                    }
                }
                // Every other case (an unsuccessful HTTP status, a missing body or null data) ends
                // in a generic error.
                return@flatMap Maybe.error<T>(RuntimeException("Unknown error"))
            }
    }
}
