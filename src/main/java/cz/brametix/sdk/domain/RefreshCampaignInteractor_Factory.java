/*
 * Creates RefreshCampaignInteractor objects from a BrametixService, a CampaignStore and an
 * SdkFetchPullNotificationStore. get() passes the stored Providers to provideInstance, which
 * resolves each one and calls the constructor. create() builds the factory from Providers, and
 * newRefreshCampaignInteractor builds the interactor from values already in hand. The two store
 * types are the ones CampaignInteractor_Factory and FetchPullNotificationInteractor_Factory also
 * take, so these interactors share a store only when the Providers given return the same instance.
 */
package cz.brametix.sdk.domain;

import cz.brametix.sdk.data.api.BrametixService;
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore;
import cz.brametix.sdk.data.store.local.CampaignStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RefreshCampaignInteractor_Factory implements Factory<RefreshCampaignInteractor> {
  private final Provider<BrametixService> brametixServiceProvider;

  private final Provider<CampaignStore> campaignStoreProvider;

  private final Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider;

  public RefreshCampaignInteractor_Factory(Provider<BrametixService> brametixServiceProvider,
      Provider<CampaignStore> campaignStoreProvider,
      Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider) {
    this.brametixServiceProvider = brametixServiceProvider;
    this.campaignStoreProvider = campaignStoreProvider;
    this.sdkFetchPullNotificationStoreProvider = sdkFetchPullNotificationStoreProvider;
  }

  @Override
  public RefreshCampaignInteractor get() {
    return provideInstance(brametixServiceProvider, campaignStoreProvider, sdkFetchPullNotificationStoreProvider);
  }

  /**
   * Makes three get() calls per invocation, in the constructor's parameter order; an exception
   * from one stops the rest, and no interactor is returned.
   */
  public static RefreshCampaignInteractor provideInstance(Provider<BrametixService> brametixServiceProvider, Provider<CampaignStore> campaignStoreProvider, Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider) {
    return new RefreshCampaignInteractor(brametixServiceProvider.get(), campaignStoreProvider.get(), sdkFetchPullNotificationStoreProvider.get());
  }

  public static RefreshCampaignInteractor_Factory create(Provider<BrametixService> brametixServiceProvider, Provider<CampaignStore> campaignStoreProvider, Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider) {
    return new RefreshCampaignInteractor_Factory(brametixServiceProvider, campaignStoreProvider, sdkFetchPullNotificationStoreProvider);
  }

  public static RefreshCampaignInteractor newRefreshCampaignInteractor(BrametixService brametixService, CampaignStore campaignStore, SdkFetchPullNotificationStore sdkFetchPullNotificationStore) {
    return new RefreshCampaignInteractor(brametixService, campaignStore, sdkFetchPullNotificationStore);
  }
}
