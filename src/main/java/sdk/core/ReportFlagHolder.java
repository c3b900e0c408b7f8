package sdk.core;

/**
 * Whether the debug float button was already shown in this process.
 */
public final class ReportFlagHolder {

    public static ReportFlagHolder instance;

    public boolean reported;
}
