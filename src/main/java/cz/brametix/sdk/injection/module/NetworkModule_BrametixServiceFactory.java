/*
 * Builds the BrametixService API object from a Context, an OkHttpClient and a Gson through
 * NetworkModule.brametixService. The factory only stores providers; get() passes them to
 * provideInstance, which resolves them and calls the proxy. The proxy calls the module and rejects
 * null. The component reaches this factory only through create().
 */
package cz.brametix.sdk.injection.module;

import android.content.Context;

import com.google.gson.Gson;

import cz.brametix.sdk.data.api.BrametixService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Resolving this service pulls the whole chain: context, client, both interceptors and Gson. The
 * component caches the result so that chain runs once.
 */
public final class NetworkModule_BrametixServiceFactory implements Factory<BrametixService> {
  private final NetworkModule module;

  /**
   * Resolved on every provideInstance call; the component passes its cached context provider.
   */
  private final Provider<Context> contextProvider;

  /**
   * Resolving this builds the client and both interceptors on first use, when the component's
   * cached provider is passed.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Passed to the module together with the client; the component supplies one Gson per component.
   */
  private final Provider<Gson> gsonProvider;

  public NetworkModule_BrametixServiceFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BrametixService get() {
    return provideInstance(module, contextProvider, okHttpClientProvider, gsonProvider);
  }

  public static BrametixService provideInstance(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    // The context, client and Gson instance are resolved before the module builds the service.
    return proxyBrametixService(
        module, contextProvider.get(), okHttpClientProvider.get(), gsonProvider.get());
  }

  /**
   * Stores the four arguments; no provider is touched until get() is called.
   */
  public static NetworkModule_BrametixServiceFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new NetworkModule_BrametixServiceFactory(
        module, contextProvider, okHttpClientProvider, gsonProvider);
  }

  public static BrametixService proxyBrametixService(
      NetworkModule instance, Context context, OkHttpClient okHttpClient, Gson gson) {
    // If the module returns null, checkNotNull throws NullPointerException with this message, so
    // callers never receive a null service.
    return Preconditions.checkNotNull(
        instance.brametixService(context, okHttpClient, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
