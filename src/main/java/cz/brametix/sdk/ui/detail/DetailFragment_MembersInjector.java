/*
 * Sets the presenter field of an existing DetailFragment. injectMembers takes a DetailPresenter
 * from the stored Provider on each call and passes it to injectPresenter, which writes the field
 * directly, so that field cannot be private.
 */
package cz.brametix.sdk.ui.detail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailFragment_MembersInjector implements MembersInjector<DetailFragment> {
  private final Provider<DetailPresenter> presenterProvider;

  public DetailFragment_MembersInjector(Provider<DetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DetailFragment> create(
      Provider<DetailPresenter> presenterProvider) {
    return new DetailFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DetailFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(DetailFragment instance, DetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
