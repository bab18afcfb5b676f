/*
 * Fills an existing BrametixSDK with its six collaborators. The injector keeps one Provider per
 * field, given through the constructor or create(). injectMembers asks each Provider for a value
 * and passes it to the matching static inject method, which writes the field. The static methods
 * also work on their own, setting one field from a value the caller already has, with no Provider
 * involved.
 */
package cz.brametix.sdk;

import cz.brametix.sdk.domain.InitInteractor;
import cz.brametix.sdk.domain.RefreshCampaignInteractor;
import cz.brametix.sdk.domain.SendEventInteractor;
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;
import cz.brametix.sdk.utils.service.beacon.BeaconService;
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the six dependency fields on an existing BrametixSDK instead of constructing it. The
 * fields are assigned directly from this class, so they must stay at least package-visible in
 * cz.brametix.sdk.
 */
public final class BrametixSDK_MembersInjector implements MembersInjector<BrametixSDK> {
  /**
   * The Providers are stored rather than their values, so every injectMembers call asks them
   * again; whether that returns a new or a shared object is up to the Provider passed in.
   */
  private final Provider<InitInteractor> initInteractorProvider;

  private final Provider<RefreshCampaignInteractor> refreshCampaignInteractorProvider;

  private final Provider<BeaconService> beaconServiceProvider;

  private final Provider<SendEventInteractor> sendEventInteractorProvider;

  private final Provider<ProxmimitisEvent> proxmimitisEventProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Only stores the Providers and calls none of them, so nothing is built before injectMembers
   * runs; a null Provider is accepted here and first fails with a NullPointerException on its
   * get().
   */
  public BrametixSDK_MembersInjector(Provider<InitInteractor> initInteractorProvider,
      Provider<RefreshCampaignInteractor> refreshCampaignInteractorProvider,
      Provider<BeaconService> beaconServiceProvider,
      Provider<SendEventInteractor> sendEventInteractorProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.initInteractorProvider = initInteractorProvider;
    this.refreshCampaignInteractorProvider = refreshCampaignInteractorProvider;
    this.beaconServiceProvider = beaconServiceProvider;
    this.sendEventInteractorProvider = sendEventInteractorProvider;
    this.proxmimitisEventProvider = proxmimitisEventProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector<BrametixSDK> interface type,
   * so callers need only that interface.
   */
  public static MembersInjector<BrametixSDK> create(
      Provider<InitInteractor> initInteractorProvider,
      Provider<RefreshCampaignInteractor> refreshCampaignInteractorProvider,
      Provider<BeaconService> beaconServiceProvider,
      Provider<SendEventInteractor> sendEventInteractorProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BrametixSDK_MembersInjector(initInteractorProvider, refreshCampaignInteractorProvider, beaconServiceProvider, sendEventInteractorProvider, proxmimitisEventProvider, sharedPreferencesProvider);
  }

  /**
   * Calls each Provider once per call and writes the fields in declaration order, from the init
   * interactor to the shared preferences. If one get() throws, the fields before it are already
   * set and those after it keep their old values. Calling it again on the same instance overwrites
   * all six fields.
   */
  @Override
  public void injectMembers(BrametixSDK instance) {
    injectInitInteractor(instance, initInteractorProvider.get());
    injectRefreshCampaignInteractor(instance, refreshCampaignInteractorProvider.get());
    injectBeaconService(instance, beaconServiceProvider.get());
    injectSendEventInteractor(instance, sendEventInteractorProvider.get());
    injectProxmimitisEvent(instance, proxmimitisEventProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * A plain assignment with no null check, so passing null clears the field; the other five inject
   * methods work the same way.
   */
  public static void injectInitInteractor(BrametixSDK instance, InitInteractor initInteractor) {
    instance.initInteractor = initInteractor;
  }

  public static void injectRefreshCampaignInteractor(BrametixSDK instance,
      RefreshCampaignInteractor refreshCampaignInteractor) {
    instance.refreshCampaignInteractor = refreshCampaignInteractor;
  }

  public static void injectBeaconService(BrametixSDK instance, BeaconService beaconService) {
    instance.beaconService = beaconService;
  }

  public static void injectSendEventInteractor(BrametixSDK instance,
      SendEventInteractor sendEventInteractor) {
    instance.sendEventInteractor = sendEventInteractor;
  }

  public static void injectProxmimitisEvent(BrametixSDK instance,
      ProxmimitisEvent proxmimitisEvent) {
    instance.proxmimitisEvent = proxmimitisEvent;
  }

  public static void injectSharedPreferences(BrametixSDK instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
