// Stand-in for the BOINC client: the host the client runs on.
package edu.berkeley.boinc.rpc;

public class HostInfo {
    private final String domainName;
    private final int noOfCPUs;
    private final String cpuModel;

    public HostInfo(String domainName, int noOfCPUs, String cpuModel) {
        this.domainName = domainName;
        this.noOfCPUs = noOfCPUs;
        this.cpuModel = cpuModel;
    }

    public String getDomainName() {
        return domainName;
    }

    public int getNoOfCPUs() {
        return noOfCPUs;
    }

    public String getCpuModel() {
        return cpuModel;
    }
}
