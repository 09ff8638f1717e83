// Stand-in for the BOINC client: one event-log entry.
package edu.berkeley.boinc.rpc;

public class Message {
    public final int seqno;
    private final long timestamp;
    private final String project;
    private final String body;

    public Message(int seqno, long timestamp, String project, String body) {
        this.seqno = seqno;
        this.timestamp = timestamp;
        this.project = project;
        this.body = body;
    }

    // Seconds since the epoch
    public long getTimestamp() {
        return timestamp;
    }

    // "" unless the entry is about a project
    public String getProject() {
        return project;
    }

    public String getBody() {
        return body;
    }
}
