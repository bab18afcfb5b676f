/*
 * Makes SendEventInteractor objects from a BrametixService and an EventStore. get() hands both
 * held Providers to provideInstance, which calls each once and passes the results to the
 * constructor; newSendEventInteractor does the same from values already in hand.
 */
package cz.brametix.sdk.domain;

import cz.brametix.sdk.data.api.BrametixService;
import cz.brametix.sdk.data.store.local.EventStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendEventInteractor_Factory implements Factory<SendEventInteractor> {
  private final Provider<BrametixService> brametixServiceProvider;

  private final Provider<EventStore> eventStoreProvider;

  public SendEventInteractor_Factory(Provider<BrametixService> brametixServiceProvider,
      Provider<EventStore> eventStoreProvider) {
    this.brametixServiceProvider = brametixServiceProvider;
    this.eventStoreProvider = eventStoreProvider;
  }

  @Override
  public SendEventInteractor get() {
    return provideInstance(brametixServiceProvider, eventStoreProvider);
  }

  /**
   * Each call builds a new interactor with new, but whether its EventStore is shared with other
   * interactors depends on what the Provider returns.
   */
  public static SendEventInteractor provideInstance(Provider<BrametixService> brametixServiceProvider, Provider<EventStore> eventStoreProvider) {
    return new SendEventInteractor(brametixServiceProvider.get(), eventStoreProvider.get());
  }

  public static SendEventInteractor_Factory create(Provider<BrametixService> brametixServiceProvider, Provider<EventStore> eventStoreProvider) {
    return new SendEventInteractor_Factory(brametixServiceProvider, eventStoreProvider);
  }

  public static SendEventInteractor newSendEventInteractor(BrametixService brametixService, EventStore eventStore) {
    return new SendEventInteractor(brametixService, eventStore);
  }
}
