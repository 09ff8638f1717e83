// Stand-in for the BOINC client: a Service holding the client's state in memory.
// MonitorAsync reads and changes it; touch it only while synchronized on the Monitor.
package edu.berkeley.boinc.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.HostInfo;
import edu.berkeley.boinc.rpc.Message;
import edu.berkeley.boinc.rpc.Notice;
import edu.berkeley.boinc.rpc.Project;
import edu.berkeley.boinc.rpc.Result;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real Monitor, this stub starts no client process and opens no RPC connection; it only
 * keeps the state below in memory.
 */
public class Monitor extends Service {
    // Runs and tests put work here
    public final List<Result> results = new ArrayList<>();
    public final List<Project> projects = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();

    // 0 not set up yet, 1 ready
    int setupStatus = 0;
    // 1 always, 2 auto, 3 never
    int runMode = 2;
    int networkMode = 2;
    int gpuMode = 2;
    boolean suspendWhenScreenOn = false;
    GlobalPreferences globalPreferences = new GlobalPreferences();
    // email -> account
    final Map<String, Account> accounts = new HashMap<>();
    // master URL -> authenticator of attached projects
    final Map<String, String> authenticators = new HashMap<>();
    final List<Message> eventLog = new ArrayList<>();
    int nextSeqno = 1;
    HostInfo hostInfo;
    // Time of the previous getResults call, 0 before the first
    long lastResultsMillis = 0L;

    private IMonitor.Stub binder;

    // An account stored by the stand-in sign-in service
    static final class Account {
        final String userName;
        final String password;
        final String authenticator;

        Account(String userName, String password, String authenticator) {
            this.userName = userName;
            this.password = password;
            this.authenticator = authenticator;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setup finishes here at once. The host name and CPU model come from /proc, not from the
        // client. setupStatus goes straight from 0 to 1 and never reports a failed launch.
        HostInfo info = new HostInfo(readHostName(), Runtime.getRuntime().availableProcessors(), readCpuModel());
        synchronized (this) {
            hostInfo = info;
            setupStatus = 1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        synchronized (this) {
            if (binder == null) {
                binder = new IMonitor.Stub() {
                    @Override
                    public Monitor getMonitor() {
                        return Monitor.this;
                    }
                };
            }
            return binder;
        }
    }

    private static String readHostName() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/sys/kernel/hostname"))) {
            String line = in.readLine();
            if (line != null && !line.trim().isEmpty()) {
                return line.trim();
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return "localhost";
    }

    // The first "model name", "Hardware" or "Processor" line of /proc/cpuinfo, else os.arch
    private static String readCpuModel() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("model name") || key.equals("Hardware") || key.equals("Processor")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return System.getProperty("os.arch");
    }
}
