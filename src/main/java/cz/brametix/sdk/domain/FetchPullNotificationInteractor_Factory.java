/*
 * Builds FetchPullNotificationInteractor objects from a BrametixService and an
 * SdkFetchPullNotificationStore. The factory keeps both Providers, and get() hands them to
 * provideInstance, which calls each once and passes the results to the constructor, service first.
 * create() wraps Providers into a factory, while newFetchPullNotificationInteractor takes ready
 * values and uses no Provider.
 */
package cz.brametix.sdk.domain;

import cz.brametix.sdk.data.api.BrametixService;
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FetchPullNotificationInteractor_Factory implements Factory<FetchPullNotificationInteractor> {
  private final Provider<BrametixService> brametixServiceProvider;

  private final Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider;

  /**
   * Stores the Providers without calling them, so nothing is built until get().
   */
  public FetchPullNotificationInteractor_Factory(
      Provider<BrametixService> brametixServiceProvider,
      Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider) {
    this.brametixServiceProvider = brametixServiceProvider;
    this.sdkFetchPullNotificationStoreProvider = sdkFetchPullNotificationStoreProvider;
  }

  @Override
  public FetchPullNotificationInteractor get() {
    return provideInstance(brametixServiceProvider, sdkFetchPullNotificationStoreProvider);
  }

  /**
   * Java evaluates arguments left to right, so the service is resolved before the store; if the
   * first get() throws, the second is never called and no interactor is made.
   */
  public static FetchPullNotificationInteractor provideInstance(Provider<BrametixService> brametixServiceProvider, Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider) {
    return new FetchPullNotificationInteractor(brametixServiceProvider.get(), sdkFetchPullNotificationStoreProvider.get());
  }

  public static FetchPullNotificationInteractor_Factory create(Provider<BrametixService> brametixServiceProvider, Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider) {
    return new FetchPullNotificationInteractor_Factory(brametixServiceProvider, sdkFetchPullNotificationStoreProvider);
  }

  public static FetchPullNotificationInteractor newFetchPullNotificationInteractor(BrametixService brametixService, SdkFetchPullNotificationStore sdkFetchPullNotificationStore) {
    return new FetchPullNotificationInteractor(brametixService, sdkFetchPullNotificationStore);
  }
}
