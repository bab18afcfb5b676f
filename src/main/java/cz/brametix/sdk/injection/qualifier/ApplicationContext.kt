package cz.brametix.sdk.injection.qualifier

import javax.inject.Qualifier

/**
 * Qualifier annotation that help to distinguish the Application context and some other context
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext
