/*
 * Performs Dagger field injection for NotificationActionService: the injector holds one provider,
 * and injectMembers pulls a value from it and writes that value straight into the instance's
 * proxmimitisEvent field.
 */
package cz.brametix.sdk.utils.service.notification;

import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionService_MembersInjector implements MembersInjector<NotificationActionService> {
  private final Provider<ProxmimitisEvent> proxmimitisEventProvider;

  public NotificationActionService_MembersInjector(
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    this.proxmimitisEventProvider = proxmimitisEventProvider;
  }

  public static MembersInjector<NotificationActionService> create(
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    return new NotificationActionService_MembersInjector(proxmimitisEventProvider);
  }

  @Override
  public void injectMembers(NotificationActionService instance) {
    // The provider is asked again on every call, so whether instances share one event object
    // depends on how that provider is scoped.
    injectProxmimitisEvent(instance, proxmimitisEventProvider.get());
  }

  public static void injectProxmimitisEvent(NotificationActionService instance,
      ProxmimitisEvent proxmimitisEvent) {
    instance.proxmimitisEvent = proxmimitisEvent;
  }
}
