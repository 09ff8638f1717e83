// Stand-in for the BOINC client: one version of a project's application.
package edu.berkeley.boinc.rpc;

public class AppVersion {
    private final App app;
    private final Project project;
    private final int versionNum;

    public AppVersion(App app, Project project, int versionNum) {
        this.app = app;
        this.project = project;
        this.versionNum = versionNum;
    }

    public App getApp() {
        return app;
    }

    public Project getProject() {
        return project;
    }

    public int getVersionNum() {
        return versionNum;
    }
}
