package config;

/**
 * App-wide settings. The app keeps its documents in Environment.getExternalStorageDirectory()/FOLDER_NAME.
 */
public class API {
    public static final String FOLDER_NAME = "DocumentScanner";
}
