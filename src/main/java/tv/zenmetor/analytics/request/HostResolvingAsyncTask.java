/*
 * Runs as a background thread that repeatedly checks whether a host answers as a nanoCDN, passing
 * 500 as the check's second argument. On success it hands the host to the metric manager and ends.
 * Failed attempts back off with growing sleeps until a retry limit, after which the loop stops
 * itself. stopResolving from another thread ends the loop at its next check.
 */
package tv.zenmetor.analytics.request;

import tv.zenmetor.analytics.MetricManagerCmn;
import tv.zenmetor.analytics.RedirectorCDNManager;
import tv.zenmetor.logger.LoggerManager;

public class HostResolvingAsyncTask extends Thread {

    public final static int HOST_RESOLVING_INTERVAL = 10 * 1000;

    private String host;
    private int retryCount;
    /**
     * Volatile so that a stopResolving call made from another thread is seen by the loop.
     */
    private volatile boolean running;

    public HostResolvingAsyncTask(String host) {
        this.host = host;
        this.running = true;
    }

    @Override
    public void run() {

        retryCount = 0;
        while(running) {

            LoggerManager.getInstance().printMetricsDebugLogs("Starting resolving nanoCDN with host: '" + host + "'");
            if(RedirectorCDNManager.getInstance().checkNanoCDNExists(host, 500) != null) {

                LoggerManager.getInstance().printMetricsInfoLogs("Found nanoCDN with host: '" + host + "'");
                MetricManagerCmn.getMetricManager().setNanoCdnHost(host);
                running = false;

            } else {

                retryCount++;
                LoggerManager.getInstance().printMetricsDebugLogs("Retry resolving nanoCDN with host: '" + host + "' retry:" + retryCount);
                // Sleeps 10 s, 20 s, then 30 s after failures 1 to 3. The fourth failure stops the
                // loop, so at most four checks run.
                if(retryCount < 4) {
                    try {
                        Thread.sleep(HOST_RESOLVING_INTERVAL * retryCount);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short; the loop goes on unless
                        // running was cleared.
                        e.printStackTrace();
                    }
                } else {
                    LoggerManager.getInstance().printMetricsInfoLogs("Can't found nanoCDN with host: '" + host + "'");
                    stopResolving();
                }
            }
        }
    }

    public void stopResolving() {
        // Logs only when the task was already stopped, such as after a success or on a repeated
        // call.
        if(!running) LoggerManager.getInstance().printMetricsDebugLogs("Host resolving stopped for '" + host + "'");
        this.running = false;
    }
}
