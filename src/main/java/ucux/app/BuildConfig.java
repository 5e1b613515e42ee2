package ucux.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "UCUX.APP";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ucuxfudou";
  
  public static final String VERSION_NAME = "4.0.709201";
  
  public static final int VERSION_CODE = 67;
}
