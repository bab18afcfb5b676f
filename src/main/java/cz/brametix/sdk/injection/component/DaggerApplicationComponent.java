/*
 * Builds the SDK's object graph by hand and fills the injected fields of its fragments, services
 * and the BrametixSDK entry object. The Builder requires an ApplicationModule and supplies a
 * default NetworkModule, and the constructor then runs initialize, which wires the provider chain
 * from context through the interceptors and OkHttpClient to BrametixService. Providers wrapped in
 * DoubleCheck return one lazily built instance per component. Every private getter creates a new
 * presenter, interactor, store or event object on each call. The inject methods pass those new
 * objects to the generated MembersInjector helpers.
 */
package cz.brametix.sdk.injection.component;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import cz.brametix.sdk.BrametixSDK;
import cz.brametix.sdk.BrametixSDK_MembersInjector;
import cz.brametix.sdk.data.api.BrametixService;
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore;
import cz.brametix.sdk.data.store.config.SdkConfigStore;
import cz.brametix.sdk.data.store.config.SdkConfigStore_Factory;
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore;
import cz.brametix.sdk.data.store.local.BeaconStore;
import cz.brametix.sdk.data.store.local.CampaignStore;
import cz.brametix.sdk.data.store.local.DailyLimitStore;
import cz.brametix.sdk.data.store.local.EventStore;
import cz.brametix.sdk.data.store.local.EventStore_Factory;
import cz.brametix.sdk.domain.CampaignInteractor;
import cz.brametix.sdk.domain.FetchPullNotificationInteractor;
import cz.brametix.sdk.domain.InitInteractor;
import cz.brametix.sdk.domain.RefreshCampaignInteractor;
import cz.brametix.sdk.domain.SdkConfigInteractor;
import cz.brametix.sdk.domain.SendEventInteractor;
import cz.brametix.sdk.injection.module.ApplicationModule;
import cz.brametix.sdk.injection.module.ApplicationModule_ContextFactory;
import cz.brametix.sdk.injection.module.ApplicationModule_GsonFactory;
import cz.brametix.sdk.injection.module.NetworkModule;
import cz.brametix.sdk.injection.module.NetworkModule_AuthInterceptorFactory;
import cz.brametix.sdk.injection.module.NetworkModule_LoggingInterceptorFactory;
import cz.brametix.sdk.injection.module.NetworkModule_OkHttpClientFactory;
import cz.brametix.sdk.injection.module.NetworkModule_BrametixServiceFactory;
import cz.brametix.sdk.ui.campaigns.CampaignsFragment;
import cz.brametix.sdk.ui.campaigns.CampaignsFragment_MembersInjector;
import cz.brametix.sdk.ui.campaigns.CampaignsPresenter;
import cz.brametix.sdk.ui.detail.DetailFragment;
import cz.brametix.sdk.ui.detail.DetailFragment_MembersInjector;
import cz.brametix.sdk.ui.detail.DetailPresenter;
import cz.brametix.sdk.ui.main.MainFragment;
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent;
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent_Factory;
import cz.brametix.sdk.utils.checker.InternetConnectionChecker;
import cz.brametix.sdk.utils.checker.InternetConnectionChecker_Factory;
import cz.brametix.sdk.utils.service.beacon.BeaconService;
import cz.brametix.sdk.utils.service.notification.NotificationActionService;
import cz.brametix.sdk.utils.service.notification.NotificationActionService_MembersInjector;
import cz.brametix.sdk.utils.service.notification.NotificationService;
import cz.brametix.sdk.utils.service.notification.NotificationService_MembersInjector;
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences;
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Implements ApplicationComponent; a component instance can only be built through Builder.build(),
 * because the constructor is private.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Cached, and every other provider and getter reads the context through this one field.
   */
  private Provider<Context> contextProvider;

  private Provider<InternetConnectionChecker> internetConnectionCheckerProvider;

  private Provider<Interceptor> loggingInterceptorProvider;

  /**
   * This factory is not wrapped in DoubleCheck, so each get() builds a new ProxmimitisEvent; its
   * only consumer here is sharedPreferencesProvider.
   */
  private ProxmimitisEvent_Factory proxmimitisEventProvider;

  /**
   * Also not cached; it only feeds the auth interceptor, so the interceptor's SharedPreferences is
   * a different object from those the getters below create.
   */
  private SharedPreferences_Factory sharedPreferencesProvider;

  private Provider<Interceptor> authInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<BrametixService> brametixServiceProvider;

  /**
   * initialize runs inside the constructor, so every provider field is set before any inject
   * method can be called.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private CampaignInteractor getCampaignInteractor() {
    // The CampaignStore is created here, so two interactors never share one.
    return new CampaignInteractor(new CampaignStore());
  }

  @SuppressWarnings("unchecked")
  private ProxmimitisEvent getProxmimitisEvent() {
    // Only the context and the connection checker are shared between calls; the EventStore and the
    // event object itself are new each time.
    return new ProxmimitisEvent(
        contextProvider.get(),
        internetConnectionCheckerProvider.get(),
        new EventStore());
  }

  @SuppressWarnings("unchecked")
  private SharedPreferences getSharedPreferences() {
    // getProxmimitisEvent() builds another event object, so this SharedPreferences never holds the
    // same ProxmimitisEvent as its caller.
    return new SharedPreferences(
        contextProvider.get(),
        new SdkConfigStore(),
        getProxmimitisEvent());
  }

  @SuppressWarnings("unchecked")
  private CampaignsPresenter getCampaignsPresenter() {
    // Every call yields a separate presenter; CampaignsPresenter and the SharedPreferences inside
    // it end up with two different ProxmimitisEvent instances.
    return new CampaignsPresenter(
        contextProvider.get(),
        new SdkApplicationConfigStore(),
        getCampaignInteractor(),
        getProxmimitisEvent(),
        getSharedPreferences());
  }

  @SuppressWarnings("unchecked")
  private DetailPresenter getDetailPresenter() {
    // The campaign and pull-notification stores here are new objects, separate from the ones the
    // interactors hold.
    return new DetailPresenter(
        contextProvider.get(),
        new SdkApplicationConfigStore(),
        new SdkFetchPullNotificationStore(),
        getSharedPreferences(),
        new CampaignStore());
  }

  @SuppressWarnings("unchecked")
  private FetchPullNotificationInteractor getFetchPullNotificationInteractor() {
    // Pairs the shared BrametixService with a new SdkFetchPullNotificationStore.
    return new FetchPullNotificationInteractor(
        brametixServiceProvider.get(),
        new SdkFetchPullNotificationStore());
  }

  @SuppressWarnings("unchecked")
  private SdkConfigInteractor getSdkConfigInteractor() {
    // Gets its own SharedPreferences and SdkConfigStore on every call.
    return new SdkConfigInteractor(
        brametixServiceProvider.get(),
        getSharedPreferences(),
        new SdkConfigStore());
  }

  @SuppressWarnings("unchecked")
  private InitInteractor getInitInteractor() {
    // getSdkConfigInteractor() creates its own SharedPreferences and SdkConfigStore, separate from
    // the ones injectBrametixSDK hands to the SDK.
    return new InitInteractor(
        brametixServiceProvider.get(),
        getSdkConfigInteractor(),
        new SdkApplicationConfigStore());
  }

  @SuppressWarnings("unchecked")
  private RefreshCampaignInteractor getRefreshCampaignInteractor() {
    // Its CampaignStore and SdkFetchPullNotificationStore are separate from those given to the
    // presenters and to NotificationService.
    return new RefreshCampaignInteractor(
        brametixServiceProvider.get(),
        new CampaignStore(),
        new SdkFetchPullNotificationStore());
  }

  @SuppressWarnings("unchecked")
  private BeaconService getBeaconService() {
    // Built with new here, from the shared context, a new SdkApplicationConfigStore and a new
    // BeaconStore.
    return new BeaconService(
        contextProvider.get(),
        new SdkApplicationConfigStore(),
        new BeaconStore());
  }

  @SuppressWarnings("unchecked")
  private SendEventInteractor getSendEventInteractor() {
    // Pairs the shared BrametixService with a new EventStore.
    return new SendEventInteractor(
        brametixServiceProvider.get(),
        new EventStore());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The order of these assignments matters: each create call takes provider fields that must
    // already be set. Nothing is resolved yet, because providers are only stored.
    this.contextProvider = DoubleCheck.provider(ApplicationModule_ContextFactory.create(builder.applicationModule));
    this.internetConnectionCheckerProvider = DoubleCheck.provider(InternetConnectionChecker_Factory.create(contextProvider));
    this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(builder.networkModule));
    // EventStore_Factory is passed as a provider, so each event object built through this chain
    // gets a new EventStore.
    this.proxmimitisEventProvider = ProxmimitisEvent_Factory.create(contextProvider, internetConnectionCheckerProvider, EventStore_Factory.create());
    this.sharedPreferencesProvider = SharedPreferences_Factory.create(contextProvider, SdkConfigStore_Factory.create(), proxmimitisEventProvider);
    // Needs sharedPreferencesProvider to be assigned first. DoubleCheck makes the interceptor, and
    // the SharedPreferences it reads, be built once, on first use.
    this.authInterceptorProvider = DoubleCheck.provider(NetworkModule_AuthInterceptorFactory.create(builder.networkModule, contextProvider, sharedPreferencesProvider));
    // OkHttpClient, Gson and BrametixService are cached, so every interactor built below shares
    // one client and one service.
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(builder.networkModule, loggingInterceptorProvider, authInterceptorProvider));
    // One Gson per component, built on first use.
    this.gsonProvider = DoubleCheck.provider(ApplicationModule_GsonFactory.create(builder.applicationModule));
    // Assigned last because it reads okHttpClientProvider and gsonProvider. The first get() here
    // resolves the whole network chain.
    this.brametixServiceProvider = DoubleCheck.provider(NetworkModule_BrametixServiceFactory.create(builder.networkModule, contextProvider, okHttpClientProvider, gsonProvider));
  }

  /**
   * Sets nothing on the Application.
   */
  @Override
  public void inject(Application application) {
  }

  /**
   * Sets nothing on the MainFragment.
   */
  @Override
  public void inject(MainFragment mainFragment) {
  }

  @Override
  public void inject(CampaignsFragment campaignsFragment) {
    // Replaces the fragment's presenter and event fields every time it is called.
    injectCampaignsFragment(campaignsFragment);
  }

  @Override
  public void inject(DetailFragment detailFragment) {
    injectDetailFragment(detailFragment);
  }

  @Override
  public void inject(NotificationService service) {
    injectNotificationService(service);
  }

  @Override
  public void inject(NotificationActionService service) {
    injectNotificationActionService(service);
  }

  @Override
  public void inject(BrametixSDK brametixSDK) {
    injectBrametixSDK(brametixSDK);
  }

  /**
   * Nothing is set on the BeaconService either; the instance BrametixSDK uses comes from
   * getBeaconService().
   */
  @Override
  public void inject(BeaconService beaconService) {
  }

  @SuppressWarnings("unchecked")
  private CampaignsFragment injectCampaignsFragment(CampaignsFragment instance) {
    // The fragment and its presenter get different ProxmimitisEvent objects.
    CampaignsFragment_MembersInjector.injectPresenter(instance, getCampaignsPresenter());
    CampaignsFragment_MembersInjector.injectProxmimitisEvent(instance, getProxmimitisEvent());
    return instance;
  }

  @SuppressWarnings("unchecked")
  private DetailFragment injectDetailFragment(DetailFragment instance) {
    // Each injection gives the fragment a new DetailPresenter.
    DetailFragment_MembersInjector.injectPresenter(instance, getDetailPresenter());
    return instance;
  }

  @SuppressWarnings("unchecked")
  private NotificationService injectNotificationService(NotificationService instance) {
    // Every injection gets fresh DailyLimitStore, SdkApplicationConfigStore and CampaignStore
    // objects; only the BrametixService inside the interactor is shared.
    NotificationService_MembersInjector.injectFetchPullNotification(instance, getFetchPullNotificationInteractor());
    NotificationService_MembersInjector.injectDailyLimitStore(instance, new DailyLimitStore());
    NotificationService_MembersInjector.injectSdkApplicationConfigStore(instance, new SdkApplicationConfigStore());
    NotificationService_MembersInjector.injectCampaignStore(instance, new CampaignStore());
    NotificationService_MembersInjector.injectProxmimitisEvent(instance, getProxmimitisEvent());
    return instance;
  }

  @SuppressWarnings("unchecked")
  private NotificationActionService injectNotificationActionService(NotificationActionService instance) {
    // The only field set on this service is a new ProxmimitisEvent.
    NotificationActionService_MembersInjector.injectProxmimitisEvent(instance, getProxmimitisEvent());
    return instance;
  }

  @SuppressWarnings("unchecked")
  private BrametixSDK injectBrametixSDK(BrametixSDK instance) {
    // This is the first step that resolves brametixServiceProvider, so on the first inject it
    // builds the client, both interceptors and Gson.
    BrametixSDK_MembersInjector.injectInitInteractor(instance, getInitInteractor());
    BrametixSDK_MembersInjector.injectRefreshCampaignInteractor(instance, getRefreshCampaignInteractor());
    BrametixSDK_MembersInjector.injectBeaconService(instance, getBeaconService());
    BrametixSDK_MembersInjector.injectSendEventInteractor(instance, getSendEventInteractor());
    // This event object differs from the one inside the SharedPreferences injected on the next
    // step.
    BrametixSDK_MembersInjector.injectProxmimitisEvent(instance, getProxmimitisEvent());
    BrametixSDK_MembersInjector.injectSharedPreferences(instance, getSharedPreferences());
    return instance;
  }

  /**
   * Collects the modules for the component. ApplicationModule must be set before build();
   * NetworkModule is optional.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public ApplicationComponent build() {
      // A missing ApplicationModule fails here with IllegalStateException, before any provider is
      // wired.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // Falls back to a NetworkModule made with its no-argument constructor.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // Each build() yields a separate component with its own caches, so two builds produce two
      // OkHttpClient and BrametixService instances.
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Passing null throws NullPointerException at once, so a set module cannot be cleared again.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      // Passing null throws NullPointerException; leaving this unset lets build() supply a default
      // module.
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
