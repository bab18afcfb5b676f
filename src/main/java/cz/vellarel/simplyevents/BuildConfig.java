package cz.vellarel.simplyevents;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.happenee.freshmeet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "freshmeet";
  public static final int VERSION_CODE = 138;
  public static final String VERSION_NAME = "2.131";
}
