/*
 * Performs Dagger field injection for NotificationService by holding five providers and, in
 * injectMembers, resolving each one and assigning the result to the matching field of the given
 * instance. Each static inject method sets a single field, so a caller can also wire a field by
 * hand without going through the providers. The target fields are assigned directly, so they must
 * stay non-private and visible from this package.
 */
package cz.brametix.sdk.utils.service.notification;

import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore;
import cz.brametix.sdk.data.store.local.CampaignStore;
import cz.brametix.sdk.data.store.local.DailyLimitStore;
import cz.brametix.sdk.domain.FetchPullNotificationInteractor;
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationService_MembersInjector implements MembersInjector<NotificationService> {
  private final Provider<FetchPullNotificationInteractor> fetchPullNotificationProvider;

  private final Provider<DailyLimitStore> dailyLimitStoreProvider;

  private final Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider;

  private final Provider<CampaignStore> campaignStoreProvider;

  private final Provider<ProxmimitisEvent> proxmimitisEventProvider;

  /**
   * Only stores the providers; no dependency is resolved until injectMembers runs.
   */
  public NotificationService_MembersInjector(
      Provider<FetchPullNotificationInteractor> fetchPullNotificationProvider,
      Provider<DailyLimitStore> dailyLimitStoreProvider,
      Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider,
      Provider<CampaignStore> campaignStoreProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    this.fetchPullNotificationProvider = fetchPullNotificationProvider;
    this.dailyLimitStoreProvider = dailyLimitStoreProvider;
    this.sdkApplicationConfigStoreProvider = sdkApplicationConfigStoreProvider;
    this.campaignStoreProvider = campaignStoreProvider;
    this.proxmimitisEventProvider = proxmimitisEventProvider;
  }

  /**
   * Static entry point equivalent to calling the constructor with the same five providers.
   */
  public static MembersInjector<NotificationService> create(
      Provider<FetchPullNotificationInteractor> fetchPullNotificationProvider,
      Provider<DailyLimitStore> dailyLimitStoreProvider,
      Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider,
      Provider<CampaignStore> campaignStoreProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    return new NotificationService_MembersInjector(fetchPullNotificationProvider, dailyLimitStoreProvider, sdkApplicationConfigStoreProvider, campaignStoreProvider, proxmimitisEventProvider);
  }

  @Override
  public void injectMembers(NotificationService instance) {
    injectFetchPullNotification(instance, fetchPullNotificationProvider.get());
    injectDailyLimitStore(instance, dailyLimitStoreProvider.get());
    injectSdkApplicationConfigStore(instance, sdkApplicationConfigStoreProvider.get());
    injectCampaignStore(instance, campaignStoreProvider.get());
    injectProxmimitisEvent(instance, proxmimitisEventProvider.get());
  }

  /**
   * Assigns the given value without a null check, so passing null leaves the field null.
   */
  public static void injectFetchPullNotification(NotificationService instance,
      FetchPullNotificationInteractor fetchPullNotification) {
    instance.fetchPullNotification = fetchPullNotification;
  }

  public static void injectDailyLimitStore(NotificationService instance,
      DailyLimitStore dailyLimitStore) {
    instance.dailyLimitStore = dailyLimitStore;
  }

  public static void injectSdkApplicationConfigStore(NotificationService instance,
      SdkApplicationConfigStore sdkApplicationConfigStore) {
    instance.sdkApplicationConfigStore = sdkApplicationConfigStore;
  }

  public static void injectCampaignStore(NotificationService instance,
      CampaignStore campaignStore) {
    instance.campaignStore = campaignStore;
  }

  public static void injectProxmimitisEvent(NotificationService instance,
      ProxmimitisEvent proxmimitisEvent) {
    instance.proxmimitisEvent = proxmimitisEvent;
  }
}
