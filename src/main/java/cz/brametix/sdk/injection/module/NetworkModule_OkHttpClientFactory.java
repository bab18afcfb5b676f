/*
 * Builds the OkHttpClient by resolving the logging and auth interceptors and passing both to
 * NetworkModule.okHttpClient. The factory holds providers only, so the interceptors are built when
 * get() runs and not at create(). The component caches the result, so one client serves the whole
 * graph.
 */
package cz.brametix.sdk.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Has the same type as the auth provider, so the compiler cannot catch the two being swapped;
   * only their position tells them apart.
   */
  private final Provider<Interceptor> loggingInterceptorProvider;

  /**
   * Resolving this builds the auth interceptor, which in turn reads the context and
   * SharedPreferences providers.
   */
  private final Provider<Interceptor> authInterceptorProvider;

  public NetworkModule_OkHttpClientFactory(
      NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, loggingInterceptorProvider, authInterceptorProvider);
  }

  public static OkHttpClient provideInstance(
      NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider) {
    // The logging interceptor is resolved before the auth one, and they reach the module in that
    // order, logging first and auth second.
    return proxyOkHttpClient(
        module, loggingInterceptorProvider.get(), authInterceptorProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(
      NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider) {
    // The argument order must match the constructor, logging then auth; swapping them would still
    // compile and would give the module the interceptors reversed.
    return new NetworkModule_OkHttpClientFactory(
        module, loggingInterceptorProvider, authInterceptorProvider);
  }

  public static OkHttpClient proxyOkHttpClient(
      NetworkModule instance, Interceptor loggingInterceptor, Interceptor authInterceptor) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // rather than passing null on.
    return Preconditions.checkNotNull(
        instance.okHttpClient(loggingInterceptor, authInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
