/*
 * Creates DetailPresenter objects for Dagger from five Providers held in final fields. get
 * forwards the providers to provideInstance, which calls get on each and passes the results
 * straight to the constructor. Every call therefore produces a new presenter, while whether its
 * dependencies are shared or fresh is decided by their providers. create is an alternative to the
 * public constructor, and newDetailPresenter builds a presenter from values the caller already
 * holds.
 */
package cz.brametix.sdk.ui.detail;

import android.content.Context;

import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore;
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore;
import cz.brametix.sdk.data.store.local.CampaignStore;
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailPresenter_Factory implements Factory<DetailPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SdkApplicationConfigStore> applicationConfigStoreProvider;

  private final Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CampaignStore> campaignStoreProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until get runs, so building the
   * factory never triggers construction of the stores.
   */
  public DetailPresenter_Factory(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> applicationConfigStoreProvider,
      Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CampaignStore> campaignStoreProvider) {
    this.contextProvider = contextProvider;
    this.applicationConfigStoreProvider = applicationConfigStoreProvider;
    this.sdkFetchPullNotificationStoreProvider = sdkFetchPullNotificationStoreProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.campaignStoreProvider = campaignStoreProvider;
  }

  @Override
  public DetailPresenter get() {
    return provideInstance(contextProvider, applicationConfigStoreProvider, sdkFetchPullNotificationStoreProvider, sharedPreferencesProvider, campaignStoreProvider);
  }

  public static DetailPresenter provideInstance(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> applicationConfigStoreProvider,
      Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CampaignStore> campaignStoreProvider) {
    // The five values are fetched left to right in constructor parameter order: context,
    // application config store, pull-notification fetch store, shared preferences, campaign store.
    // The position of each argument must match the DetailPresenter constructor.
    return new DetailPresenter(contextProvider.get(), applicationConfigStoreProvider.get(), sdkFetchPullNotificationStoreProvider.get(), sharedPreferencesProvider.get(), campaignStoreProvider.get());
  }

  public static DetailPresenter_Factory create(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> applicationConfigStoreProvider,
      Provider<SdkFetchPullNotificationStore> sdkFetchPullNotificationStoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CampaignStore> campaignStoreProvider) {
    return new DetailPresenter_Factory(contextProvider, applicationConfigStoreProvider, sdkFetchPullNotificationStoreProvider, sharedPreferencesProvider, campaignStoreProvider);
  }

  public static DetailPresenter newDetailPresenter(Context context,
      SdkApplicationConfigStore applicationConfigStore,
      SdkFetchPullNotificationStore sdkFetchPullNotificationStore,
      SharedPreferences sharedPreferences, CampaignStore campaignStore) {
    // Uses the same argument order as provideInstance but with ready values, so no Provider is
    // consulted.
    return new DetailPresenter(context, applicationConfigStore, sdkFetchPullNotificationStore, sharedPreferences, campaignStore);
  }
}
