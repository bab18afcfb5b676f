/*
 * Creates InternetConnectionChecker objects for Dagger from a single Context Provider. get defers
 * to provideInstance, which resolves the Context and calls the constructor, giving a new checker
 * on each call; newInternetConnectionChecker does the same from a Context the caller supplies.
 */
package cz.brametix.sdk.utils.checker;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InternetConnectionChecker_Factory implements Factory<InternetConnectionChecker> {
  private final Provider<Context> contextProvider;

  public InternetConnectionChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InternetConnectionChecker get() {
    return provideInstance(contextProvider);
  }

  public static InternetConnectionChecker provideInstance(Provider<Context> contextProvider) {
    return new InternetConnectionChecker(contextProvider.get());
  }

  public static InternetConnectionChecker_Factory create(Provider<Context> contextProvider) {
    return new InternetConnectionChecker_Factory(contextProvider);
  }

  public static InternetConnectionChecker newInternetConnectionChecker(Context context) {
    return new InternetConnectionChecker(context);
  }
}
