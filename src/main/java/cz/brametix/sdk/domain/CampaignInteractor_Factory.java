/*
 * Builds CampaignInteractor objects from a CampaignStore. get() delegates to provideInstance,
 * which asks the Provider for a store and passes it to the constructor; newCampaignInteractor
 * skips the Provider and takes a store directly.
 */
package cz.brametix.sdk.domain;

import cz.brametix.sdk.data.store.local.CampaignStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CampaignInteractor_Factory implements Factory<CampaignInteractor> {
  private final Provider<CampaignStore> campaignStoreProvider;

  public CampaignInteractor_Factory(Provider<CampaignStore> campaignStoreProvider) {
    this.campaignStoreProvider = campaignStoreProvider;
  }

  @Override
  public CampaignInteractor get() {
    return provideInstance(campaignStoreProvider);
  }

  /**
   * Calls the Provider once per call, so each new interactor holds whatever that get() returned.
   */
  public static CampaignInteractor provideInstance(Provider<CampaignStore> campaignStoreProvider) {
    return new CampaignInteractor(campaignStoreProvider.get());
  }

  public static CampaignInteractor_Factory create(Provider<CampaignStore> campaignStoreProvider) {
    return new CampaignInteractor_Factory(campaignStoreProvider);
  }

  public static CampaignInteractor newCampaignInteractor(CampaignStore campaignStore) {
    return new CampaignInteractor(campaignStore);
  }
}
