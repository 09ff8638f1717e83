// Stand-in for the BOINC client: the Monitor's binder interface (one process only).
package edu.berkeley.boinc.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMonitor extends IInterface {
    Monitor getMonitor();

    /**
     * Unlike an AIDL-generated Stub, this overrides no onTransact, so transact calls never reach
     * getMonitor.
     */
    abstract static class Stub extends Binder implements IMonitor {
        private static final String DESCRIPTOR = "edu.berkeley.boinc.client.IMonitor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Answers only a binder from this process; there is no remote proxy
        public static IMonitor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMonitor) {
                return (IMonitor) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
