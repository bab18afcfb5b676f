/*
 * Produces SdkConfigInteractor objects from a BrametixService, a SharedPreferences and an
 * SdkConfigStore. get() forwards the three Providers to provideInstance, which resolves each once
 * and calls the constructor with them in that order. create() wraps Providers into a factory for
 * later use, while newSdkConfigInteractor takes finished values and skips the Providers.
 */
package cz.brametix.sdk.domain;

import cz.brametix.sdk.data.api.BrametixService;
import cz.brametix.sdk.data.store.config.SdkConfigStore;
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() makes a new SdkConfigInteractor. Its SharedPreferences is the project's own type from
 * utils.sharedpreferences, not android.content.SharedPreferences. It is the same type that is
 * injected into BrametixSDK.
 */
public final class SdkConfigInteractor_Factory implements Factory<SdkConfigInteractor> {
  private final Provider<BrametixService> brametixServiceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SdkConfigStore> sdkConfigStoreProvider;

  /**
   * Only stores the Providers and calls none of them, so a dependency that cannot be built first
   * shows up on get().
   */
  public SdkConfigInteractor_Factory(Provider<BrametixService> brametixServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SdkConfigStore> sdkConfigStoreProvider) {
    this.brametixServiceProvider = brametixServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.sdkConfigStoreProvider = sdkConfigStoreProvider;
  }

  @Override
  public SdkConfigInteractor get() {
    return provideInstance(brametixServiceProvider, sharedPreferencesProvider, sdkConfigStoreProvider);
  }

  /**
   * Because it is static, it can build an interactor from Providers without a factory object; it
   * calls the Providers left to right: service, preferences, store.
   */
  public static SdkConfigInteractor provideInstance(Provider<BrametixService> brametixServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<SdkConfigStore> sdkConfigStoreProvider) {
    return new SdkConfigInteractor(brametixServiceProvider.get(), sharedPreferencesProvider.get(), sdkConfigStoreProvider.get());
  }

  public static SdkConfigInteractor_Factory create(Provider<BrametixService> brametixServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<SdkConfigStore> sdkConfigStoreProvider) {
    return new SdkConfigInteractor_Factory(brametixServiceProvider, sharedPreferencesProvider, sdkConfigStoreProvider);
  }

  /**
   * No Provider is involved; the three values go straight to the constructor.
   */
  public static SdkConfigInteractor newSdkConfigInteractor(BrametixService brametixService, SharedPreferences sharedPreferences, SdkConfigStore sdkConfigStore) {
    return new SdkConfigInteractor(brametixService, sharedPreferences, sdkConfigStore);
  }
}
