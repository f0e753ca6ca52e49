package app.dialog;

/**
 * Network connection type
 * */
public enum NetworkType {
    UNKNOWN,
    WIFI,
    DATA2G,
    DATA3G,
    DATA4G,
    DATA5G
}
