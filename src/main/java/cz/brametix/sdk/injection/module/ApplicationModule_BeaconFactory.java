/*
 * Supplies a BeaconManager from ApplicationModule.beacon(). get(), provideInstance and proxyBeacon
 * form a chain that calls the module on each request and does no caching of its own.
 */
package cz.brametix.sdk.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.altbeacon.beacon.BeaconManager;

public final class ApplicationModule_BeaconFactory implements Factory<BeaconManager> {
  private final ApplicationModule module;

  public ApplicationModule_BeaconFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BeaconManager get() {
    return provideInstance(module);
  }

  public static BeaconManager provideInstance(ApplicationModule module) {
    return proxyBeacon(module);
  }

  public static ApplicationModule_BeaconFactory create(ApplicationModule module) {
    return new ApplicationModule_BeaconFactory(module);
  }

  public static BeaconManager proxyBeacon(ApplicationModule instance) {
    // If beacon() returns null, checkNotNull throws NullPointerException with this message rather
    // than passing null on.
    return Preconditions.checkNotNull(
        instance.beacon(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
