// Stand-in for the BOINC client: a project's configuration.
package edu.berkeley.boinc.rpc;

public class ProjectConfig {
    private final String name;
    private final String masterUrl;
    private final String secureUrl;
    private final boolean usesName;
    private final int errorNum;

    public ProjectConfig(String name, String masterUrl, String secureUrl, boolean usesName, int errorNum) {
        this.name = name;
        this.masterUrl = masterUrl;
        this.secureUrl = secureUrl;
        this.usesName = usesName;
        this.errorNum = errorNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    // Null when the project has no https URL
    public String getSecureUrlIfAvailable() {
        return secureUrl;
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public boolean getUsesName() {
        return usesName;
    }

    public String getName() {
        return name;
    }
}
