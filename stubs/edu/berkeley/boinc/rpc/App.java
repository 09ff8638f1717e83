// Stand-in for the BOINC client: a project's application.
package edu.berkeley.boinc.rpc;

public class App {
    private final String name;

    public App(String name) {
        this.name = name;
    }
}
