package cz.brametix.sdk.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls module.context() on every get(); the component wraps this factory in DoubleCheck. A null
 * result throws NullPointerException.
 */
public final class ApplicationModule_ContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(ApplicationModule module) {
    return proxyContext(module);
  }

  public static ApplicationModule_ContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ContextFactory(module);
  }

  public static Context proxyContext(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.context(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
