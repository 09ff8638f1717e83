// Stand-in for the BOINC client: predicates over app versions.
package edu.berkeley.boinc.rpc;

/**
 * Unlike the real CcState, this holds no client state, only static checks.
 */
public final class CcState {
    private CcState() {
    }

    // The app version has that number
    public static boolean a(int versionNum, AppVersion v) {
        return v.getVersionNum() == versionNum;
    }

    // The app version belongs to that app
    public static boolean b(App a, AppVersion v) {
        return v.getApp() == a;
    }

    // The app version belongs to that project
    public static boolean c(Project p, AppVersion v) {
        return v.getProject() == p;
    }
}
