/*
 * Qualifier that marks the Realm binding provided by ApplicationModule.
 */
package cz.brametix.sdk.injection.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultRealm
