package config;

/**
 * Notified when the online config has been fetched successfully.
 */
public interface ConfigListener {
    void onConfigSuccess();
}
