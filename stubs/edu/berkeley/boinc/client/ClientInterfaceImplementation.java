// Stand-in for the BOINC client: event-log predicate.
package edu.berkeley.boinc.client;

import edu.berkeley.boinc.rpc.Message;

public final class ClientInterfaceImplementation {
    private ClientInterfaceImplementation() {
    }

    // The message is newer than seqno
    public static boolean a(int seqno, Message m) {
        return m.seqno > seqno;
    }
}
