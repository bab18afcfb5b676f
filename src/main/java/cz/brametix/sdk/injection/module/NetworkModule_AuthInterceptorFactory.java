/*
 * Builds the auth interceptor by resolving a Context and a SharedPreferences and handing both to
 * NetworkModule.authInterceptor. The component creates this factory through create() and wraps it
 * in DoubleCheck, so the resolution below runs once per component.
 */
package cz.brametix.sdk.injection.module;

import android.content.Context;

import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetworkModule_AuthInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  /**
   * Kept as a provider, so no context is fetched until get() runs.
   */
  private final Provider<Context> contextProvider;

  /**
   * Kept as a provider; with the component's uncached SharedPreferences factory, every resolution
   * builds a new SharedPreferences.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public NetworkModule_AuthInterceptorFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module, contextProvider, sharedPreferencesProvider);
  }

  public static Interceptor provideInstance(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Both providers are resolved on every call, the context first and then SharedPreferences,
    // before the module is asked for the interceptor.
    return proxyAuthInterceptor(module, contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static NetworkModule_AuthInterceptorFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Stores the three arguments and resolves nothing; any of them being unset only shows up at
    // get().
    return new NetworkModule_AuthInterceptorFactory(
        module, contextProvider, sharedPreferencesProvider);
  }

  public static Interceptor proxyAuthInterceptor(
      NetworkModule instance, Context context, SharedPreferences sharedPreferences) {
    // A null interceptor from the module throws NullPointerException here instead of reaching the
    // OkHttpClient.
    return Preconditions.checkNotNull(
        instance.authInterceptor(context, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
