/*
 * Links StatusMonitor to the monitor service. On connect it stores a MonitorAsync wrapper in
 * StatusMonitor.clientMonitor, then queues runWaiting on the executor; on disconnect it clears the
 * field.
 */
package app.status;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import edu.berkeley.boinc.client.IMonitor;
import edu.berkeley.boinc.client.MonitorAsync;

public final class MonitorConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className,IBinder service){
        StatusMonitor.clientMonitor = new MonitorAsync(IMonitor.Stub.asInterface(service));
        StatusMonitor.executor.execute(StatusMonitor::runWaiting);
    }
    @Override
    public void onServiceDisconnected(ComponentName className){
        StatusMonitor.clientMonitor = null;
    }
}
