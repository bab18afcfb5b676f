/*
 * Produces ProxmimitisEvent objects for Dagger from a Context, an InternetConnectionChecker and an
 * EventStore, each held behind a Provider. get passes the stored providers to provideInstance,
 * which resolves them and builds a new ProxmimitisEvent every time. create and newProxmimitisEvent
 * are static ways to obtain the factory, or an instance built from plain values.
 */
package cz.brametix.sdk.utils.analytics;

import android.content.Context;

import cz.brametix.sdk.data.store.local.EventStore;
import cz.brametix.sdk.utils.checker.InternetConnectionChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProxmimitisEvent_Factory implements Factory<ProxmimitisEvent> {
  private final Provider<Context> contextProvider;

  private final Provider<InternetConnectionChecker> internetConnectionCheckerProvider;

  private final Provider<EventStore> eventStoreProvider;

  public ProxmimitisEvent_Factory(Provider<Context> contextProvider,
      Provider<InternetConnectionChecker> internetConnectionCheckerProvider,
      Provider<EventStore> eventStoreProvider) {
    this.contextProvider = contextProvider;
    this.internetConnectionCheckerProvider = internetConnectionCheckerProvider;
    this.eventStoreProvider = eventStoreProvider;
  }

  @Override
  public ProxmimitisEvent get() {
    return provideInstance(contextProvider, internetConnectionCheckerProvider, eventStoreProvider);
  }

  public static ProxmimitisEvent provideInstance(Provider<Context> contextProvider,
      Provider<InternetConnectionChecker> internetConnectionCheckerProvider,
      Provider<EventStore> eventStoreProvider) {
    // The Context is resolved first, then the connection checker, then the event store. Nothing is
    // cached, so two get calls return two distinct ProxmimitisEvent objects.
    return new ProxmimitisEvent(contextProvider.get(), internetConnectionCheckerProvider.get(), eventStoreProvider.get());
  }

  public static ProxmimitisEvent_Factory create(Provider<Context> contextProvider,
      Provider<InternetConnectionChecker> internetConnectionCheckerProvider,
      Provider<EventStore> eventStoreProvider) {
    return new ProxmimitisEvent_Factory(contextProvider, internetConnectionCheckerProvider, eventStoreProvider);
  }

  public static ProxmimitisEvent newProxmimitisEvent(Context context,
      InternetConnectionChecker internetConnectionChecker, EventStore eventStore) {
    return new ProxmimitisEvent(context, internetConnectionChecker, eventStore);
  }
}
