// Stand-in for the BOINC client: an attached project.
package edu.berkeley.boinc.rpc;

public class Project {
    private final String masterUrl;
    private final String name;
    private final double userTotalCredit;
    private final double userExpAvgCredit;

    public Project(String masterUrl, String name, double userTotalCredit, double userExpAvgCredit) {
        this.masterUrl = masterUrl;
        this.name = name;
        this.userTotalCredit = userTotalCredit;
        this.userExpAvgCredit = userExpAvgCredit;
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public String getName() {
        return name;
    }

    public double getUserTotalCredit() {
        return userTotalCredit;
    }

    public double getUserExpAvgCredit() {
        return userExpAvgCredit;
    }
}
