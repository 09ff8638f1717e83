// Stand-in for the BOINC client: answers the app's calls from the Monitor's in-memory state,
// including a plain stand-in for a project's sign-in service.
package edu.berkeley.boinc.client;

import app.status.CreditTracker;

import edu.berkeley.boinc.rpc.AccountIn;
import edu.berkeley.boinc.rpc.AccountOut;
import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.HostInfo;
import edu.berkeley.boinc.rpc.Message;
import edu.berkeley.boinc.rpc.Notice;
import edu.berkeley.boinc.rpc.Project;
import edu.berkeley.boinc.rpc.ProjectConfig;
import edu.berkeley.boinc.rpc.Result;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class MonitorAsync {
    private final Monitor monitor;

    public MonitorAsync(IMonitor m) {
        this.monitor = m.getMonitor();
    }

    // 0 not set up yet, 1 ready
    public int getSetupStatus() {
        synchronized (monitor) {
            return monitor.setupStatus;
        }
    }

    /**
     * No request goes out, unlike the real call, which asks the project's server and can fail. The
     * name is the URL's host, or the raw URL when it has no host or won't parse. errorNum is
     * always 0.
     */
    public ProjectConfig getProjectConfigPolling(String url) {
        String name = url;
        try {
            String host = new URI(url).getHost();
            if (host != null) {
                name = host;
            }
        } catch (Exception ignored) {
        }
        String secureUrl = url != null && url.startsWith("https") ? url : null;
        return new ProjectConfig(name, url, secureUrl, true, 0);
    }

    public AccountOut createAccountPolling(AccountIn in) {
        synchronized (monitor) {
            if (monitor.accounts.containsKey(in.getEmail())) {
                return new AccountOut(-137, "email address already in use", null);
            }
            // The authenticator is a random UUID minus its dashes (32 hex characters), made up
            // here rather than issued by a project's server.
            String auth = UUID.randomUUID().toString().replace("-", "");
            monitor.accounts.put(in.getEmail(), new Monitor.Account(in.getUserName(), in.getPassword(), auth));
            log("", "account created");
            return new AccountOut(0, "", auth);
        }
    }

    public AccountOut lookupCredentials(AccountIn in) {
        synchronized (monitor) {
            Monitor.Account account = monitor.accounts.get(in.getEmail());
            // Checks only the accounts made through createAccountPolling in this Monitor,
            // comparing passwords as stored, so nothing survives a new Monitor.
            if (account != null && Objects.equals(account.password, in.getPassword())) {
                return new AccountOut(0, "", account.authenticator);
            }
            return new AccountOut(-206, "bad email or password", null);
        }
    }

    public boolean attachProject(String url, String name, String authenticator) {
        synchronized (monitor) {
            // Credit starts at 0 and never changes, since Project has no setters. Attaching the
            // same URL again adds a second entry, and the call always returns true.
            monitor.projects.add(new Project(url, name, 0, 0));
            monitor.authenticators.put(url, authenticator);
            log(name, "attached to " + url);
            return true;
        }
    }

    // Removes the project with that master URL; false when there was none
    public boolean detachProject(String url) {
        synchronized (monitor) {
            boolean found = false;
            Iterator<Project> it = monitor.projects.iterator();
            while (it.hasNext()) {
                Project p = it.next();
                if (Objects.equals(p.getMasterUrl(), url)) {
                    it.remove();
                    found = true;
                    log(p.getName(), "detached from " + url);
                }
            }
            if (found) {
                monitor.authenticators.remove(url);
            }
            return found;
        }
    }

    // 1 always, 2 auto, 3 never
    public boolean setRunMode(int mode) {
        synchronized (monitor) {
            monitor.runMode = mode;
            log("", "run mode set to " + mode);
            return true;
        }
    }

    public int getRunMode() {
        synchronized (monitor) {
            return monitor.runMode;
        }
    }

    public boolean setNetworkMode(int mode) {
        synchronized (monitor) {
            monitor.networkMode = mode;
            log("", "network mode set to " + mode);
            return true;
        }
    }

    public boolean setGpuMode(int mode) {
        synchronized (monitor) {
            monitor.gpuMode = mode;
            log("", "gpu mode set to " + mode);
            return true;
        }
    }

    public boolean setSuspendWhenScreenOn(boolean suspend) {
        synchronized (monitor) {
            monitor.suspendWhenScreenOn = suspend;
            log("", "suspend when screen on set to " + suspend);
            return true;
        }
    }

    public boolean setGlobalPreferences(GlobalPreferences prefs) {
        synchronized (monitor) {
            monitor.globalPreferences = new GlobalPreferences(prefs);
            log("", "global preferences updated");
            return true;
        }
    }

    // A copy; change it and pass it to setGlobalPreferences
    public GlobalPreferences getGlobalPreferences() {
        synchronized (monitor) {
            return new GlobalPreferences(monitor.globalPreferences);
        }
    }

    // Sets each active task executing (1) or suspended (9) from the run mode, and reports the
    // seconds the executing tasks ran since the previous call to CreditTracker.
    public List<Result> getResults() {
        List<Result> copy;
        double seconds = 0.0;
        synchronized (monitor) {
            int state = monitor.runMode != 3 ? 1 : 9;
            int executing = 0;
            for (Result r : monitor.results) {
                if (r.isActiveTask()) {
                    r.setActiveTaskState(state);
                    if (state == 1) {
                        executing++;
                    }
                }
            }
            long now = System.currentTimeMillis();
            if (monitor.lastResultsMillis != 0L) {
                seconds = executing * ((now - monitor.lastResultsMillis) / 1000.0);
            }
            monitor.lastResultsMillis = now;
            copy = new ArrayList<>(monitor.results);
        }
        // Outside the Monitor's lock: addCredit locks the tracker and may write a file
        if (seconds > 0.0) {
            CreditTracker.INSTANCE.addCredit(monitor, seconds);
        }
        return copy;
    }

    public List<Project> getProjects() {
        synchronized (monitor) {
            return new ArrayList<>(monitor.projects);
        }
    }

    public List<Notice> getNotices() {
        synchronized (monitor) {
            return new ArrayList<>(monitor.notices);
        }
    }

    // Null until the Monitor is created
    public HostInfo getHostInfo() {
        synchronized (monitor) {
            return monitor.hostInfo;
        }
    }

    // Messages newer than seqno, at most the last max of them, oldest first
    public List<Message> getEventLogMessages(int seqno, int max) {
        synchronized (monitor) {
            List<Message> newer = new ArrayList<>();
            for (Message m : monitor.eventLog) {
                if (m.seqno > seqno) {
                    newer.add(m);
                }
            }
            int from = Math.max(0, newer.size() - Math.max(0, max));
            return new ArrayList<>(newer.subList(from, newer.size()));
        }
    }

    // Appends to the event log, newest last; the caller holds the Monitor's lock
    private void log(String project, String body) {
        long now = System.currentTimeMillis() / 1000L;
        monitor.eventLog.add(new Message(monitor.nextSeqno++, now, project, body));
    }
}
