/*
 * Read-only issue configuration that extends ConfigBase with version, name, schedule, preview URL
 * and feature flags.
 */
package app.access;

public interface IssueSettings extends ConfigBase
{
    int getIssueVersion();

    String getServiceName();

    String getSchedule();

    String getPreviewUrl();

    boolean hasSupplements();

    boolean isRadioSupported();

    boolean getEnableSmart();

    String getExpungeVersion();
}
