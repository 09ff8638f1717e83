// Stand-in for the BOINC client: the client's computing preferences.
package edu.berkeley.boinc.rpc;

public class GlobalPreferences {
    private double batteryChargeMinPct = 90;
    private double batteryMaxTemperature = 40;
    private double maxNoOfCPUsPct = 100;
    private double cpuUsageLimit = 100;
    private boolean runOnBatteryPower = false;
    private boolean networkWiFiOnly = true;
    private boolean runIfUserActive = false;
    private boolean runGpuIfUserActive = false;

    public GlobalPreferences() {
    }

    public GlobalPreferences(GlobalPreferences other) {
        this.batteryChargeMinPct = other.batteryChargeMinPct;
        this.batteryMaxTemperature = other.batteryMaxTemperature;
        this.maxNoOfCPUsPct = other.maxNoOfCPUsPct;
        this.cpuUsageLimit = other.cpuUsageLimit;
        this.runOnBatteryPower = other.runOnBatteryPower;
        this.networkWiFiOnly = other.networkWiFiOnly;
        this.runIfUserActive = other.runIfUserActive;
        this.runGpuIfUserActive = other.runGpuIfUserActive;
    }

    public double getBatteryChargeMinPct() {
        return batteryChargeMinPct;
    }

    public void setBatteryChargeMinPct(double batteryChargeMinPct) {
        this.batteryChargeMinPct = batteryChargeMinPct;
    }

    public double getBatteryMaxTemperature() {
        return batteryMaxTemperature;
    }

    public void setBatteryMaxTemperature(double batteryMaxTemperature) {
        this.batteryMaxTemperature = batteryMaxTemperature;
    }

    public double getMaxNoOfCPUsPct() {
        return maxNoOfCPUsPct;
    }

    public void setMaxNoOfCPUsPct(double maxNoOfCPUsPct) {
        this.maxNoOfCPUsPct = maxNoOfCPUsPct;
    }

    public double getCpuUsageLimit() {
        return cpuUsageLimit;
    }

    public void setCpuUsageLimit(double cpuUsageLimit) {
        this.cpuUsageLimit = cpuUsageLimit;
    }

    public boolean getRunOnBatteryPower() {
        return runOnBatteryPower;
    }

    public void setRunOnBatteryPower(boolean runOnBatteryPower) {
        this.runOnBatteryPower = runOnBatteryPower;
    }

    public boolean getNetworkWiFiOnly() {
        return networkWiFiOnly;
    }

    public void setNetworkWiFiOnly(boolean networkWiFiOnly) {
        this.networkWiFiOnly = networkWiFiOnly;
    }

    public boolean getRunIfUserActive() {
        return runIfUserActive;
    }

    public void setRunIfUserActive(boolean runIfUserActive) {
        this.runIfUserActive = runIfUserActive;
    }

    public boolean getRunGpuIfUserActive() {
        return runGpuIfUserActive;
    }

    public void setRunGpuIfUserActive(boolean runGpuIfUserActive) {
        this.runGpuIfUserActive = runGpuIfUserActive;
    }
}
