/*
 * Immutable sample built by StatusMonitor.sampleDevice. When no battery broadcast is available it
 * carries level -1, charging false and temperature 0.
 */
package app.status;

/** What the Present screen shows of the device. */
public final class DeviceStats {
    public final int batteryLevel;          // percent, -1 unknown
    public final boolean charging;
    public final float batteryTemperature;  // degrees Celsius
    public final float cpuLoad;             // percent, -1 unknown
    public final float gpuLoad;             // percent, -1 unknown
    /**
     * Taken from the second value of SystemLoadReader.readCpuUsage.
     */
    public final long memoryUsed;           // bytes

    public DeviceStats(int batteryLevel, boolean charging, float batteryTemperature, float cpuLoad, float gpuLoad, long memoryUsed) {
        this.batteryLevel = batteryLevel;
        this.charging = charging;
        this.batteryTemperature = batteryTemperature;
        this.cpuLoad = cpuLoad;
        this.gpuLoad = gpuLoad;
        this.memoryUsed = memoryUsed;
    }
}
