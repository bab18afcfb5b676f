/*
 * Supplies BeaconService objects for Dagger, built from a Context, an SdkApplicationConfigStore
 * and a BeaconStore that each come from a Provider. Calling get routes the stored providers
 * through provideInstance, which resolves all three and invokes the constructor. No result is
 * kept, so each call yields a separate service.
 */
package cz.brametix.sdk.utils.service.beacon;

import android.content.Context;

import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore;
import cz.brametix.sdk.data.store.local.BeaconStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeaconService_Factory implements Factory<BeaconService> {
  private final Provider<Context> contextProvider;

  private final Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider;

  private final Provider<BeaconStore> beaconStoreProvider;

  public BeaconService_Factory(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider,
      Provider<BeaconStore> beaconStoreProvider) {
    this.contextProvider = contextProvider;
    this.sdkApplicationConfigStoreProvider = sdkApplicationConfigStoreProvider;
    this.beaconStoreProvider = beaconStoreProvider;
  }

  @Override
  public BeaconService get() {
    return provideInstance(contextProvider, sdkApplicationConfigStoreProvider, beaconStoreProvider);
  }

  public static BeaconService provideInstance(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider,
      Provider<BeaconStore> beaconStoreProvider) {
    // Providers are asked in constructor order: context, config store, beacon store. If one of
    // them throws, the later ones are not called and no service is built.
    return new BeaconService(contextProvider.get(), sdkApplicationConfigStoreProvider.get(), beaconStoreProvider.get());
  }

  public static BeaconService_Factory create(Provider<Context> contextProvider,
      Provider<SdkApplicationConfigStore> sdkApplicationConfigStoreProvider,
      Provider<BeaconStore> beaconStoreProvider) {
    return new BeaconService_Factory(contextProvider, sdkApplicationConfigStoreProvider, beaconStoreProvider);
  }

  public static BeaconService newBeaconService(Context context,
      SdkApplicationConfigStore sdkApplicationConfigStore, BeaconStore beaconStore) {
    // Same construction as provideInstance, for callers that already hold the three dependencies.
    return new BeaconService(context, sdkApplicationConfigStore, beaconStore);
  }
}
