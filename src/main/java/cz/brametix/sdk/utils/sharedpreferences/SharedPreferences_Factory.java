/*
 * Dagger factory that builds a SharedPreferences object from an Android Context, an SdkConfigStore
 * and a ProxmimitisEvent. get() resolves all three providers on each call and passes them to the
 * constructor, so this factory by itself never reuses an instance.
 */
package cz.brametix.sdk.utils.sharedpreferences;

import android.content.Context;

import cz.brametix.sdk.data.store.config.SdkConfigStore;
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferences_Factory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SdkConfigStore> sdkConfigStoreProvider;

  private final Provider<ProxmimitisEvent> proxmimitisEventProvider;

  public SharedPreferences_Factory(Provider<Context> contextProvider,
      Provider<SdkConfigStore> sdkConfigStoreProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    this.contextProvider = contextProvider;
    this.sdkConfigStoreProvider = sdkConfigStoreProvider;
    this.proxmimitisEventProvider = proxmimitisEventProvider;
  }

  @Override
  public SharedPreferences get() {
    // Delegates to provideInstance so that construction lives in one static method that can be
    // used without a factory object.
    return provideInstance(contextProvider, sdkConfigStoreProvider, proxmimitisEventProvider);
  }

  public static SharedPreferences provideInstance(Provider<Context> contextProvider,
      Provider<SdkConfigStore> sdkConfigStoreProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    return new SharedPreferences(contextProvider.get(), sdkConfigStoreProvider.get(), proxmimitisEventProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static SharedPreferences_Factory create(Provider<Context> contextProvider,
      Provider<SdkConfigStore> sdkConfigStoreProvider,
      Provider<ProxmimitisEvent> proxmimitisEventProvider) {
    return new SharedPreferences_Factory(contextProvider, sdkConfigStoreProvider, proxmimitisEventProvider);
  }

  /**
   * Takes already-resolved dependencies instead of providers, for callers that hold the values
   * themselves.
   */
  public static SharedPreferences newSharedPreferences(Context context,
      SdkConfigStore sdkConfigStore, ProxmimitisEvent proxmimitisEvent) {
    return new SharedPreferences(context, sdkConfigStore, proxmimitisEvent);
  }
}
