package cz.brametix.sdk.data.store.local;

import dagger.internal.Factory;

/**
 * Supplies a new EventStore on every get(); the store has no dependencies.
 */
public final class EventStore_Factory implements Factory<EventStore> {
  private static final EventStore_Factory INSTANCE = new EventStore_Factory();

  @Override
  public EventStore get() {
    return provideInstance();
  }

  public static EventStore provideInstance() {
    return new EventStore();
  }

  public static EventStore_Factory create() {
    return INSTANCE;
  }

  public static EventStore newEventStore() {
    return new EventStore();
  }
}
