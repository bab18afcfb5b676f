/*
 * Fills the presenter and ProxmimitisEvent fields of a CampaignsFragment that already exists. Each
 * value comes from a Dagger Provider that is stored when the injector is constructed.
 * injectMembers runs the two static setters in turn, and either setter can also be called alone
 * with a value already in hand.
 */
package cz.brametix.sdk.ui.campaigns;

import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CampaignsFragment_MembersInjector implements MembersInjector<CampaignsFragment> {
  private final Provider<CampaignsPresenter> presenterProvider;

  private final Provider<ProxmimitisEvent> proxmimitisEventProvider;

  public CampaignsFragment_MembersInjector(Provider<CampaignsPresenter> presenterProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    this.presenterProvider = presenterProvider;
    this.proxmimitisEventProvider = proxmimitisEventProvider;
  }

  public static MembersInjector<CampaignsFragment> create(
      Provider<CampaignsPresenter> presenterProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    return new CampaignsFragment_MembersInjector(presenterProvider, proxmimitisEventProvider);
  }

  @Override
  public void injectMembers(CampaignsFragment instance) {
    // Each call asks the providers again, so whether two fragments share a presenter depends on
    // how those providers are bound, not on this class.
    injectPresenter(instance, presenterProvider.get());
    injectProxmimitisEvent(instance, proxmimitisEventProvider.get());
  }

  public static void injectPresenter(CampaignsFragment instance, CampaignsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectProxmimitisEvent(CampaignsFragment instance,
      ProxmimitisEvent proxmimitisEvent) {
    instance.proxmimitisEvent = proxmimitisEvent;
  }
}
