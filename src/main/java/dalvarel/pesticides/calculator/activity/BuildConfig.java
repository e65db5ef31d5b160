package dalvarel.pesticides.calculator.activity;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "fiverr.devstudio.calculatormixing.activity";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "3.1";
    public static final int VERSION_CODE = 13;
}
