/*
 * Supplies the logging interceptor from NetworkModule.loggingInterceptor(). Each get() calls the
 * module again, and any caching comes from the DoubleCheck wrapper the component adds.
 */
package cz.brametix.sdk.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetworkModule_LoggingInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  public NetworkModule_LoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module);
  }

  public static Interceptor provideInstance(NetworkModule module) {
    return proxyLoggingInterceptor(module);
  }

  public static NetworkModule_LoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_LoggingInterceptorFactory(module);
  }

  public static Interceptor proxyLoggingInterceptor(NetworkModule instance) {
    // A null interceptor from the module makes checkNotNull throw NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        instance.loggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
