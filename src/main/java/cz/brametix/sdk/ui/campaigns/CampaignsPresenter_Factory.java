/*
 * Builds CampaignsPresenter objects for Dagger from five Providers kept as final fields. get hands
 * those providers to provideInstance, which resolves each one and calls the constructor. create
 * wraps the providers in a new factory, and newCampaignsPresenter skips providers entirely for
 * callers that already hold the five values. Nothing is cached here, so every get yields a new
 * presenter.
 */
package cz.brametix.sdk.ui.campaigns;

import android.content.Context;

import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore;
import cz.brametix.sdk.domain.CampaignInteractor;
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CampaignsPresenter_Factory implements Factory<CampaignsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SdkApplicationConfigStore> applicationConfigStoreProvider;

  private final Provider<CampaignInteractor> campaignInteractorProvider;

  /**
   * Supplies the ProxmimitisEvent argument; the field name differs from its type, but it feeds the
   * fourth constructor parameter.
   */
  private final Provider<ProxmimitisEvent> brametixEventProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CampaignsPresenter_Factory(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> applicationConfigStoreProvider,
      Provider<CampaignInteractor> campaignInteractorProvider,
      Provider<ProxmimitisEvent> brametixEventProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.applicationConfigStoreProvider = applicationConfigStoreProvider;
    this.campaignInteractorProvider = campaignInteractorProvider;
    this.brametixEventProvider = brametixEventProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public CampaignsPresenter get() {
    // Delegates to the static method, so the factory object and code holding only the providers
    // build presenters the same way.
    return provideInstance(contextProvider, applicationConfigStoreProvider, campaignInteractorProvider, brametixEventProvider, sharedPreferencesProvider);
  }

  public static CampaignsPresenter provideInstance(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> applicationConfigStoreProvider,
      Provider<CampaignInteractor> campaignInteractorProvider,
      Provider<ProxmimitisEvent> brametixEventProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Arguments are evaluated left to right, so the providers are queried in this order: context,
    // config store, interactor, event, shared preferences. A provider that throws stops
    // construction before the later providers are asked.
    return new CampaignsPresenter(contextProvider.get(), applicationConfigStoreProvider.get(), campaignInteractorProvider.get(), brametixEventProvider.get(), sharedPreferencesProvider.get());
  }

  public static CampaignsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> applicationConfigStoreProvider,
      Provider<CampaignInteractor> campaignInteractorProvider,
      Provider<ProxmimitisEvent> brametixEventProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CampaignsPresenter_Factory(contextProvider, applicationConfigStoreProvider, campaignInteractorProvider, brametixEventProvider, sharedPreferencesProvider);
  }

  public static CampaignsPresenter newCampaignsPresenter(Context context,
      SdkApplicationConfigStore applicationConfigStore, CampaignInteractor campaignInteractor,
      ProxmimitisEvent brametixEvent, SharedPreferences sharedPreferences) {
    return new CampaignsPresenter(context, applicationConfigStore, campaignInteractor, brametixEvent, sharedPreferences);
  }
}
