package cz.brametix.sdk.data.store.config;

import dagger.internal.Factory;

/**
 * Supplies a new SdkConfigStore on every get(); the store has no dependencies.
 */
public final class SdkConfigStore_Factory implements Factory<SdkConfigStore> {
  private static final SdkConfigStore_Factory INSTANCE = new SdkConfigStore_Factory();

  @Override
  public SdkConfigStore get() {
    return provideInstance();
  }

  public static SdkConfigStore provideInstance() {
    return new SdkConfigStore();
  }

  public static SdkConfigStore_Factory create() {
    return INSTANCE;
  }

  public static SdkConfigStore newSdkConfigStore() {
    return new SdkConfigStore();
  }
}
