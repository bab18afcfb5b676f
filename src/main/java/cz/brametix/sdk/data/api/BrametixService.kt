/*
 * Retrofit interface in which every call posts a caller-built GraphQL body to the same root path
 * and differs only in the type decoded from the reply's data field. Each returns a Maybe wrapping
 * Retrofit's Result, so HTTP and network failures arrive as values inside Result instead of as
 * stream errors. Callers build the body first, e.g. with
 * SdkApplicationConfigResponce.requestBody().
 */
package cz.brametix.sdk.data.api

import cz.brametix.sdk.data.model.base.BaseDataResponse
import cz.brametix.sdk.data.model.config.sdkapplicationconfig.SdkApplicationConfigResponce
import cz.brametix.sdk.data.model.config.sdkconfig.SdkConfigResponce
import cz.brametix.sdk.data.model.notification.SdkFetchCampaignsResponce
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotificationsResponce

import io.reactivex.Maybe

import okhttp3.RequestBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.POST

interface BrametixService {

    companion object {
        /**
         * Base address for the Retrofit builder; every "/" path below resolves to its root, so the
         * query body alone selects the operation.
         */
        const val BASE_URL = "https://graphql.sdk-api.example/"
    }

    @POST("/")
    fun getSdkFetchPullNotifications(
        @Body query: RequestBody
    ): Maybe<Result<BaseDataResponse<SdkFetchPullNotificationsResponce>>>

    @POST("/")
    fun getSdkFetchCampaigns(
        @Body query: RequestBody
    ): Maybe<Result<BaseDataResponse<SdkFetchCampaignsResponce>>>

    @POST("/")
    fun getSdkApplicationConfig(
        @Body query: RequestBody
    ): Maybe<Result<BaseDataResponse<SdkApplicationConfigResponce>>>

    @POST("/")
    fun getSdkConfig(
        @Body query: RequestBody
    ): Maybe<Result<BaseDataResponse<SdkConfigResponce>>>

    /**
     * Data is typed Unit, so no typed payload is read from this reply.
     */
    @POST("/")
    fun logEvents(
        @Body query: RequestBody
    ): Maybe<Result<BaseDataResponse<Unit>>>
}
