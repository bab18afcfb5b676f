package cz.brametix.sdk.injection.qualifier

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Marks the Realm from ApplicationModule.defaultRealm, a new instance per injection.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultRealm
