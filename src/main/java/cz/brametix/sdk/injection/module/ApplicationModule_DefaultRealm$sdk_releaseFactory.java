/*
 * Supplies a Realm from ApplicationModule.defaultRealm$sdk_release(). get() goes through
 * provideInstance to the proxy, which calls the module on every request and caches nothing.
 */
package cz.brametix.sdk.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;

public final class ApplicationModule_DefaultRealm$sdk_releaseFactory implements Factory<Realm> {
  private final ApplicationModule module;

  public ApplicationModule_DefaultRealm$sdk_releaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Realm get() {
    return provideInstance(module);
  }

  public static Realm provideInstance(ApplicationModule module) {
    return proxyDefaultRealm$sdk_release(module);
  }

  public static ApplicationModule_DefaultRealm$sdk_releaseFactory create(ApplicationModule module) {
    return new ApplicationModule_DefaultRealm$sdk_releaseFactory(module);
  }

  public static Realm proxyDefaultRealm$sdk_release(ApplicationModule instance) {
    // A null Realm from the module makes checkNotNull throw NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        instance.defaultRealm$sdk_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
