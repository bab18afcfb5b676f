/*
 * Supplies InitInteractor instances built from a BrametixService, an SdkConfigInteractor and an
 * SdkApplicationConfigStore. get() forwards the three held Providers to provideInstance, which
 * resolves one value from each and calls the constructor. The SdkConfigInteractor arrives through
 * its Provider, so when that Provider is an SdkConfigInteractor_Factory, every InitInteractor gets
 * its own SdkConfigInteractor.
 */
package cz.brametix.sdk.domain;

import cz.brametix.sdk.data.api.BrametixService;
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitInteractor_Factory implements Factory<InitInteractor> {
  private final Provider<BrametixService> brametixServiceProvider;

  private final Provider<SdkConfigInteractor> sdkConfigInteractorProvider;

  private final Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider;

  public InitInteractor_Factory(Provider<BrametixService> brametixServiceProvider,
      Provider<SdkConfigInteractor> sdkConfigInteractorProvider,
      Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider) {
    this.brametixServiceProvider = brametixServiceProvider;
    this.sdkConfigInteractorProvider = sdkConfigInteractorProvider;
    this.sdkApplicationConfigStoreProvider = sdkApplicationConfigStoreProvider;
  }

  @Override
  public InitInteractor get() {
    return provideInstance(brametixServiceProvider, sdkConfigInteractorProvider, sdkApplicationConfigStoreProvider);
  }

  /**
   * Arguments follow the constructor's order: service, config interactor, config store. Each
   * Provider is asked exactly once per call, left to right, and an exception from one stops the
   * rest.
   */
  public static InitInteractor provideInstance(Provider<BrametixService> brametixServiceProvider, Provider<SdkConfigInteractor> sdkConfigInteractorProvider, Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider) {
    return new InitInteractor(brametixServiceProvider.get(), sdkConfigInteractorProvider.get(), sdkApplicationConfigStoreProvider.get());
  }

  public static InitInteractor_Factory create(Provider<BrametixService> brametixServiceProvider, Provider<SdkConfigInteractor> sdkConfigInteractorProvider, Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider) {
    return new InitInteractor_Factory(brametixServiceProvider, sdkConfigInteractorProvider, sdkApplicationConfigStoreProvider);
  }

  /**
   * Takes ready values and calls the constructor directly, so no Provider is consulted.
   */
  public static InitInteractor newInitInteractor(BrametixService brametixService, SdkConfigInteractor sdkConfigInteractor, SdkApplicationConfigStore sdkApplicationConfigStore) {
    return new InitInteractor(brametixService, sdkConfigInteractor, sdkApplicationConfigStore);
  }
}
