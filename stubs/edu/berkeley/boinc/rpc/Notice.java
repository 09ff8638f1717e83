// Stand-in for the BOINC client: a notice from a project.
package edu.berkeley.boinc.rpc;

public class Notice {
    private final String title;
    private final String projectName;
    private final double createTime;
    private final String link;

    public Notice(String title, String projectName, double createTime, String link) {
        this.title = title;
        this.projectName = projectName;
        this.createTime = createTime;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getProjectName() {
        return projectName;
    }

    // Seconds since the epoch
    public double getCreateTime() {
        return createTime;
    }

    public String getLink() {
        return link;
    }
}
