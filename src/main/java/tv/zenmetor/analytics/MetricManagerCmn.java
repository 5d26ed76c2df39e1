/*
 * Collects playback measurements for one streaming session at a time and reports them to an
 * analytics endpoint. A player-specific subclass is loaded by the static block, becomes the
 * process-wide instance, and forwards player events. Those events update buffering and stall
 * counters, watched position ranges and bitrate ranges. A session opens through one of the
 * startStreamingSession variants, which reset the state, read the ticket and teardown flags from
 * the URL and may post a creation metric. onStartup then schedules the periodic metrics and
 * keep-alive, and stopStreamingSession builds one final Metric and either sends it as a teardown
 * request or posts it. Network calls run in async tasks whose callbacks here only log.
 */
package tv.zenmetor.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.zenmetor.analytics.model.BitrateRange;
import tv.zenmetor.analytics.model.CreationMetric;
import tv.zenmetor.analytics.model.Metric;
import tv.zenmetor.analytics.model.ModelUtils;
import tv.zenmetor.analytics.model.PeriodicMetric;
import tv.zenmetor.analytics.model.WatchingRange;
import tv.zenmetor.analytics.request.HostResolvingAsyncTask;
import tv.zenmetor.analytics.request.PostMetricsAsyncTask;
import tv.zenmetor.analytics.request.RequestUtils;
import tv.zenmetor.analytics.request.SendKeepAliveAsyncTask;
import tv.zenmetor.analytics.request.SendTeardownAsyncTask;
import tv.zenmetor.logger.LoggerManager;

/**
 * Implements the three task listener interfaces so the manager can pass itself as the callback to
 * the tasks it creates.
 */
public abstract class MetricManagerCmn implements PostMetricsAsyncTask.IListener, SendKeepAliveAsyncTask.IListener, SendTeardownAsyncTask.IListener
{
    /**
     * Session ticket read from the content or redirected URL; it is the ID carried by creation,
     * periodic and final metrics.
     */
    protected String mCurrentSessionID;
    protected String mContentURL;
    /**
     * End status reported in the final metric; resetSessionState sets it to BPSessionEndsNormally,
     * and setStatusCode or onSessionEndsWithStatusCode can replace it.
     */
    protected Metric.BPStatusCode mStatusCode;
    /**
     * Set by onStartup and cleared by onStop; buffering, layer and watching-range handling ignore
     * events while it is false.
     */
    protected boolean mIsStarted;
    protected boolean mIsPlaying;
    protected boolean mIsBuffering;
    /**
     * Start in ms of the interval currently being counted as playing; before onStartup it marks
     * the session start, so onStartup derives startupDelay from it.
     */
    protected long mPlayingStartDate;
    /**
     * Player position in ms where the current watched range began; onJump, onPause, onStop and
     * snapshots close a range from here.
     */
    protected long mBeginWatchingPosition;
    /**
     * Content duration read from the player at onStartup; a value of zero or less makes the stream
     * LIVE.
     */
    protected float mTotalDuration;
    /**
     * Teardown mode comes from the URL flag or, for mForceTeardown, from init; either one makes
     * the session end with a teardown request and run keep-alive instead of posting end metrics.
     */
    protected boolean mTeardownActivated;
    protected boolean mForceTeardown;
    protected boolean mAllowNanoCdn;
    protected String mRedirectedURL;
    /**
     * Period of the repeating metric post; 0 means no periodic handler is created.
     */
    protected int mMetricsPeriodInSeconds;
    /**
     * A seek marks the next buffering as ordinary buffering rather than a stall, but only if that
     * buffering starts within MAX_TIME_BETWEEN_SEEK_AND_REBUFFERING ms of mLastSeekTime.
     */
    protected boolean mWasSeeking;
    protected long mLastSeekTime;
    /**
     * Set when buffering ends while not playing, so a later onBufferingEnd(true) restarts the
     * playing clock.
     */
    protected boolean mPlayOnNextBufferingEnd;
    /**
     * Most recent Metric built by retrieveMetrics, including mid-session snapshots.
     */
    protected Metric mLastSession;

    protected Context mContext;

    private String streamType;
    /**
     * Milliseconds spent obtaining the redirected URL; added to startupDelay to form the session
     * time.
     */
    private int startupTime;
    /**
     * Milliseconds from session reset, or from the end of redirection, to the first displayed
     * frame.
     */
    private long startupDelay;
    private int maxBufferingDuration;
    private int totalBufferingDuration;
    private int bufferingCount;
    private int maxStallDuration;
    private int totalStallDuration;
    private int stallCount;
    /**
     * Accumulated playing time in ms, excluding pauses and buffering; reported in whole seconds.
     */
    private long playingDuration;
    /**
     * Wall-clock start of the session, used for the elapsed-seconds field.
     */
    private long sessionStartTime;
    private List<WatchingRange> watchingRanges;
    /**
     * Time of the last redirect request (getQuery or startStreamingSessionWithRedirect), used to
     * compute startupTime.
     */
    private long redirectRequestTime;
    /**
     * Bitrate range still open (end -1); closeLastBitrateRange rewrites the last list entry from
     * it.
     */
    private BitrateRange currentBitrateRange;
    private int minBitrate;
    private int maxBitrate;
    private int averageBitrate;
    private List<BitrateRange> bitrateRanges;
    /**
     * Last bitrate reported by the player, or -1 when none; kept across pauses so onStartup and
     * onResume can replay it.
     */
    private float currentLayerBitrate;
    /**
     * True between a session start and its final metrics; sendFinalMetrics uses it to send at most
     * once per session.
     */
    private boolean sessionStarted;
    private HostResolvingAsyncTask hostResolvingTask;
    private Handler metricsHandler;
    private Runnable periodicRunnable;
    private SendKeepAliveAsyncTask keepAliveTask;
    /**
     * Start of the buffering in progress, or 0 when none; onBufferingEnd does nothing without it.
     */
    private long bufferingStartTime;

    private SmartLib.Listener sessionListener;
    private SmartLib.NanoCDNReceiver nanoCdnReceiver;
    private String analyticsAddress;
    private String nanoCdnHost;
    private String zenmetorDomainNames;
    private String uuid;
    private String userAgent;
    /**
     * Extra key/value pairs attached to each final Metric; every access synchronizes on this map.
     */
    private final HashMap<String, String> customParameters;



    // Singleton pattern
    private static MetricManagerCmn instance;

    /**
     * Returns whichever manager last called setMetricManager, or null if none has.
     */
    public static MetricManagerCmn getMetricManager()
    {
        return instance;
    }

    /**
     * Class.forName initializes each listed subclass, running its static initializer; classes
     * absent from the build are skipped without error.
     */
    static
    {
        // Preload concrete classes so that we can call setMetricManager()
        // Load only those classes that can be found.
        loadClass("tv.zenmetor.analytics.ExoPlayerMetricManager");
        loadClass("tv.zenmetor.analytics.NexPlayerMetricManager");
        loadClass("tv.zenmetor.analytics.GenericPlayerMetricManager");
        loadClass("tv.zenmetor.analytics.LabgencyMetricManager");
        loadClass("tv.zenmetor.analytics.SquadeoMetricManager");
        loadClass("tv.zenmetor.analytics.VOPlayerMetricManager");
    }

    /**
     * A missing class is ignored: the exception is swallowed and nothing is logged.
     */
    private static void loadClass(String className)
    {
        try
        {
            Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {

        }
    }

    /**
     * Replaces the single shared instance with no locking; the last caller wins.
     */
    public static void setMetricManager(MetricManagerCmn manager)
    {
        instance = manager;
    }

    /**
     * This method informs the base class that it is now the active metric manager.
     */
    public void useMetricManager()
    {
        setMetricManager(this);
    }


    private static String revision = "$Revision: 1855 $";

    public static final String NANOCDN_HOST_DEFAULT = "localhost";
    public static final String ZENMETOR_DOMAIN_NAMES_DEFAULT = "*";

    public static final String URLPARAMETER_NANO = "nanocdnhost";
    public static final String URLPARAMETER_METRICSLIB = "bk-ml";
    public static final long MAX_TIME_BETWEEN_SEEK_AND_REBUFFERING = 1000;


    /**
     * The nanoCDN host and domain list start at their defaults, and -1 marks that no layer bitrate
     * is known yet.
     */
    protected MetricManagerCmn()
    {
        mTeardownActivated = false;
        mForceTeardown = false;
        mAllowNanoCdn = false;
        mRedirectedURL = null;
        mContentURL = null;
        mMetricsPeriodInSeconds = 0;
        mContext = null;
        sessionStarted = false;

        startupTime = 0;
        maxBufferingDuration = 0;
        totalBufferingDuration = 0;
        bufferingCount = 0;
        maxStallDuration = 0;
        totalStallDuration = 0;
        stallCount = 0;
        watchingRanges = new ArrayList<>();
        redirectRequestTime = 0;
        currentBitrateRange = null;
        bitrateRanges = new ArrayList<>();
        minBitrate = 0;
        maxBitrate = 0;
        averageBitrate = 0;
        currentLayerBitrate = -1;
        sessionListener = null;
        analyticsAddress = null;
        nanoCdnHost =  NANOCDN_HOST_DEFAULT;
        zenmetorDomainNames =  ZENMETOR_DOMAIN_NAMES_DEFAULT;
        customParameters = new HashMap<>();
    }

    /**
     * Clears every per-session counter and range and restarts the session clocks; startupTime and
     * redirectRequestTime are left as they are so callers can set them around the reset. When a
     * period is configured it builds a new Handler, which binds to the calling thread's Looper, so
     * the call needs a thread that has one.
     */
    private void resetSessionState()
    {
        LoggerManager.getInstance().resetLogs();

        // Both clocks start together so that onStartup measures startupDelay from the session
        // reset.
        sessionStartTime = System.currentTimeMillis();
        mPlayingStartDate = System.currentTimeMillis();
        mCurrentSessionID = null;
        mContentURL = null;
        mRedirectedURL = null;
        streamType = null;
        startupDelay = 0;
        currentBitrateRange = null;
        mBeginWatchingPosition = 0;
        mTotalDuration = 0;
        mIsPlaying = false;
        currentLayerBitrate = -1;
        maxBufferingDuration = 0;
        totalBufferingDuration = 0;
        bufferingCount = 0;
        mWasSeeking = false;
        maxStallDuration = 0;
        totalStallDuration = 0;
        stallCount = 0;
        playingDuration = 0;
        mStatusCode = Metric.BPStatusCode.BPSessionEndsNormally;
        mIsBuffering = false;
        mIsStarted = false;
        mPlayOnNextBufferingEnd = false;
        watchingRanges = new ArrayList<>();
        bitrateRanges = new ArrayList<>();

        minBitrate = 0;
        maxBitrate = 0;
        averageBitrate = 0;
        mTeardownActivated = false;

        // The runnable is only created here; onStartup posts it for the first time.
        if (mMetricsPeriodInSeconds > 0)
            initPeriodicHandler();
    }

    public String getNanoCdnHost()
    {
        return nanoCdnHost;
    }
    public void setNanoCdnHost(String host)
    {
        nanoCdnHost = host;
    }

    public SmartLib.NanoCDNReceiver getNanoCDNReceiver()
    {
        return nanoCdnReceiver;
    }

    /**
     * Overwrites the current host exactly like setNanoCdnHost; it does not add to a list.
     */
    public void addNanoCdnHost(String host)
    {
        nanoCdnHost = host;
    }


    /**
     * Configures the manager before any session: it normalizes the analytics address and picks a
     * nanoCDN mode from the host argument, then hands the player objects to the subclass.
     * setContext should have run first, because the mDNS manager receives mContext.
     */
    protected void init(Object _player, Object playerListener, String analyticsAddress, boolean multiPath, boolean forceTeardown, String nanoCdnHost, String bkDomainNames)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Init Metric Manager...");
        LoggerManager.getInstance().printMetricsInfoLogs("Version: " + SmartLib.getInstance().getVersion());

        LoggerManager.getInstance().printMetricsInfoLogs("Parameters:analyticsAddress=" + analyticsAddress + ", allowMultipath=" + multiPath + ", forceTeardown=" + forceTeardown + ", nanoCDNHost=" + nanoCdnHost + ", zenmetorDomainNames=" + bkDomainNames);
        setAnalyticsPlatformAddress(analyticsAddress);
        this.mForceTeardown = forceTeardown;
        // A null or empty host turns nanoCDN handling off and takes the else branch, which
        // releases mDNS, stops resolution and empties the host.
        this.mAllowNanoCdn = (nanoCdnHost != null && !nanoCdnHost.isEmpty());
        this.zenmetorDomainNames = bkDomainNames;

        if (this.mAllowNanoCdn) // active
        {
            // A host containing "discover" starts mDNS discovery once; the current host is emptied
            // until discovery supplies one.
            if (nanoCdnHost.contains("discover"))
            {
                if (!MdnsManager.getInstance().isInitialized())
                {
                    if (hostResolvingTask != null)
                        hostResolvingTask.stopResolving();
                    this.nanoCdnHost = "";

                    MdnsManager.getInstance().init(mContext);
                }
            }
            else
            {
                // Resolution restarts only when the host differs from the current one; for
                // example, passing "localhost" while the field still holds the default "localhost"
                // changes nothing.
                if (!this.nanoCdnHost.equals(nanoCdnHost))
                {
                    MdnsManager.getInstance().release(mContext);
                    resolveNanoCdnHost(nanoCdnHost);
                }
            }
        }
        else
        {
            MdnsManager.getInstance().release(mContext);
            if (hostResolvingTask != null)
                hostResolvingTask.stopResolving();
            this.nanoCdnHost = "";
        }

        initPlayer(_player);
        initPlayerListener(playerListener);
    }

    protected void setContext(Context context)
    {
        this.mContext = context;
    }

    /**
     * Values of 0 or less are ignored and the previous period stays; the new period takes effect
     * when the next session reset builds the handler.
     */
    public void initPeriodicMetrics(int metricsPeriod)
    {
        if (metricsPeriod > 0)
            this.mMetricsPeriodInSeconds = metricsPeriod;
    }

    public String getVersion()
    {
        return getSDKVersion();
    }


    protected void setRedirectUrl(String redirectedURL)
    {
        this.mRedirectedURL = redirectedURL;
    }

    public boolean isStarted()
    {
        return this.mIsStarted;
    }

    public boolean isPlaying()
    {
        return this.mIsPlaying;
    }

    public boolean isBuffering()
    {
        return this.mIsBuffering;
    }


    /**
     * True if teardown is forced by init or requested by the current URL.
     */
    public boolean isTeardownActive()
    {
        return mForceTeardown || this.mTeardownActivated;
    }

    public void setStatusCode(Metric.BPStatusCode statusCode)
    {
        this.mStatusCode = statusCode;
    }


    /**
     * Stops the periodic posts and any host resolution; it does not end the session or send
     * metrics.
     */
    protected void release()
    {
        releaseHandler();
        if (hostResolvingTask != null)
            hostResolvingTask.stopResolving();
    }


    /**
     * Empties the stored host and then stops any earlier resolving task, so at most one resolver
     * is running.
     */
    protected void resolveNanoCdnHost(String nanoCdnHost)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Initializing nanoCDN resolving with '" + nanoCdnHost + "'");
        this.nanoCdnHost = "";

        if (nanoCdnHost == null || nanoCdnHost.isEmpty())
        {
            LoggerManager.getInstance().printMetricsInfoLogs("nanoCDN host resolving is not required for '" + nanoCdnHost + "'");
            return;
        }

        if (hostResolvingTask != null)
        {
            hostResolvingTask.stopResolving();
        }
        hostResolvingTask = new HostResolvingAsyncTask(nanoCdnHost);
        hostResolvingTask.start();
    }


    /**
     * Starts a session for a URL the player uses directly, with no redirect time. sessionStarted
     * is set before the reset, which does not touch it, and the URL fields are assigned after the
     * reset because the reset clears them.
     */
    protected void startStreamingSession(String contentUrl)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Starting streaming session...");
        sessionStarted = true;
        resetSessionState();
        initSessionPlayerObjects();
        mCurrentSessionID = RequestUtils.getInstance().getTicket(contentUrl);
        mTeardownActivated = RequestUtils.getInstance().getTeardown(contentUrl);
        boolean sessionFromTicket = RequestUtils.getInstance().getSessionCreated(contentUrl);

        // The same URL serves as both content and redirected URL, so the teardown and keep-alive
        // URLs are built from it.
        this.mContentURL = contentUrl;
        this.mRedirectedURL = contentUrl;
        startupTime = 0;

        // A creation metric is posted only if the session is not in teardown mode and the URL does
        // not report that the session was already created.
        if (!mTeardownActivated && !sessionFromTicket)
            sendCreationMetric();

        LoggerManager.getInstance().printMetricsInfoLogs("Streaming session started");
    }

    /**
     * Starts a session for a URL the caller already redirected through getQuery, and posts no
     * creation metric.
     */
    protected void startStreamingSession(String contentUrl, String redirectUrl)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Starting streaming session...");

        // Computed before the reset, which leaves startupTime alone. For example, getQuery at
        // 10,000 ms and this call at 10,350 ms give 350.
        if (redirectRequestTime > 0)
            startupTime = (int)(System.currentTimeMillis()-redirectRequestTime);

        resetSessionState();
        initSessionPlayerObjects();
        sessionStarted = true;

        mCurrentSessionID = RequestUtils.getInstance().getTicket(redirectUrl);
        mTeardownActivated = RequestUtils.getInstance().getTeardown(redirectUrl);

        this.mRedirectedURL = redirectUrl;
        this.mContentURL = contentUrl;
    }


    /**
     * Asks the redirector for the final URL, reads the ticket and teardown flag from the result,
     * and returns the URL with the redirector's parameters removed for the player to open.
     * sessionStarted becomes true only for a non-empty result.
     */
    protected String startStreamingSessionWithRedirect(String contentUrl)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Starting streaming session with redirect...");
        resetSessionState();
        initSessionPlayerObjects();
        redirectRequestTime = System.currentTimeMillis();
        String resultUrl = RedirectorCDNManager.getInstance().getRedirectedUrl(contentUrl, getAnalyticsPlatformAddress(), nanoCdnHost, zenmetorDomainNames);
        if (resultUrl != null && resultUrl.length() > 0)
            sessionStarted = true;

        resultUrl = RedirectorCDNManager.getInstance().patchBkmResult(resultUrl);

        String ticket = RequestUtils.getInstance().getTicket(resultUrl);
        mCurrentSessionID = ticket;
        mTeardownActivated = RequestUtils.getInstance().getTeardown(resultUrl);

        this.mRedirectedURL = RedirectorCDNManager.getInstance().removeZenmetorParameters(resultUrl);
        this.mContentURL = contentUrl;
        // Redirection time is stored as startupTime, and the playing clock restarts afterwards so
        // that onStartup's startupDelay does not count it a second time.
        startupTime = (int)(System.currentTimeMillis()-redirectRequestTime);
        mPlayingStartDate = System.currentTimeMillis();
        // The session-created flag is read from the original content URL, not from the redirected
        // result.
        boolean sessionFromTicket = RequestUtils.getInstance().getSessionCreated(contentUrl);

        if (!isTeardownActive() && !sessionFromTicket)
            sendCreationMetric();

        return this.mRedirectedURL;
    }


    /**
     * Order matters: onStop folds in the last playing time, watched range and bitrate range before
     * sendFinalMetrics reads them. Player objects are released in between.
     */
    protected synchronized void stopStreamingSession()
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Stopping streaming session...");
        onStop();
        releaseSessionPlayerObjects();
        sendFinalMetrics();
    }

    /**
     * Records the request time that the two-argument startStreamingSession turns into startupTime.
     */
    public String getQuery()
    {
        this.redirectRequestTime = System.currentTimeMillis();
        return RedirectorCDNManager.getInstance().getUrlQuery(getAnalyticsPlatformAddress(), this.nanoCdnHost, this.zenmetorDomainNames);
    }


    /**
     * An empty address is reported as null, which makes every post method skip sending.
     */
    public String getAnalyticsPlatformAddress()
    {
        if (analyticsAddress == null || analyticsAddress.isEmpty())
        {
            return null;
        }
        return analyticsAddress;
    }

    /**
     * Stores the address with a trailing slash so endpoint paths can be appended directly; for
     * example, "base" becomes "base/" and null or empty becomes null.
     */
    protected void setAnalyticsPlatformAddress(String analyticsPlatformAddress)
    {
        if (analyticsPlatformAddress == null || analyticsPlatformAddress.isEmpty())
            analyticsAddress = null;
        else if (analyticsPlatformAddress.endsWith("/"))
            analyticsAddress = analyticsPlatformAddress;
        else
            analyticsAddress = analyticsPlatformAddress + "/";
    }

    protected void setSessionListener(SmartLib.Listener listener)
    {
        sessionListener = listener;
    }

    /**
     * Closes the session: stops keep-alive, records the status, closes any pending buffering,
     * builds the final Metric, sends it, tells the listener and stops the periodic runnable.
     */
    protected void onSessionEndsWithStatusCode(Metric.BPStatusCode statusCode)
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Session ends with status code: " + statusCode);
        stopKeepAlive();

        this.mStatusCode = statusCode;

        // Pending buffering is closed as not playing so its duration is counted as a stall or
        // buffering before the metric is built.
        if (this.mIsBuffering)
        {
            onBufferingEnd(false);
        }

        Metric metric = retrieveMetrics();

        if (metric != null)
        {
            // Teardown mode sends the metric to the streaming server in the teardown URL;
            // otherwise it is posted to the analytics platform.
            if (mForceTeardown || mTeardownActivated)
                sendTeardown(metric);
            else
                postEndMetrics(metric);
        }

        // The listener receives the same metric in string form.
        if (sessionListener != null && metric != null)
            sessionListener.onSessionEndsWithMetric(metric.toString());

        // The periodic runnable is removed last, so no periodic metric follows the final one.
        releaseHandler();

    }

    /**
     * Both callers run this right after the reset, so startupDelay is still 0 when the creation
     * metric is built.
     */
    private void sendCreationMetric()
    {
        postCreationMetric(new CreationMetric(mCurrentSessionID, (int)startupDelay, true));
    }



    /**
     * The final metric goes out only while sessionStarted is true, and sending clears it, so a
     * second stop only logs an error.
     */
    private void sendFinalMetrics()
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Stopping metrics manager");

        if (sessionStarted)
        {
            onSessionEndsWithStatusCode(this.mStatusCode);
            sessionStarted = false;
        }
        else
        {
            LoggerManager.getInstance().printMetricsErrorLogs("Can't send metrics twice in a session");
        }
    }


    public void setSessionID(String sessionID)
    {
        this.mCurrentSessionID = sessionID;
    }

    public void setContentURL(String url)
    {
        this.mContentURL = url;
    }


    /**
     * Only -1, 0 and 1 are accepted; any other value sets level 0.
     */
    public void setLogLevel(int logLevel)
    {
        if (logLevel == -1 || logLevel == 0 || logLevel == 1)
            LoggerManager.getInstance().setLogLevel(logLevel);
        else
            LoggerManager.getInstance().setLogLevel(0);
    }


    protected void retrieveTicketFromURL(String url)
    {
        String ticket = RequestUtils.getInstance().getTicket(url);
        LoggerManager.getInstance().printMetricsDebugLogs("Ticket detected: " + ticket);
        this.mCurrentSessionID = ticket;
    }

    /**
     * Removes pending posts of the runnable but keeps it, so the next onStartup can post it again.
     */
    private void releaseHandler()
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Releasing metrics manager...");

        if (metricsHandler != null)
            metricsHandler.removeCallbacks(periodicRunnable);
    }

    /**
     * Adds the first-frame delay to the redirect time; for example, 1200 + 350 gives 1550. A total
     * of 0 or less is reported as -1.
     */
    private int getSessionTime()
    {
        int sessionTime = (int)startupDelay + startupTime;

        if (sessionTime <= 0)
            sessionTime = -1;

        return sessionTime;
    }

    /**
     * Also stores the result in streamType, which getWatchedPercentage reads, so retrieveMetrics
     * calls this first.
     */
    private String getStreamType()
    {
        if (this.mTotalDuration <= 0)
        {
            this.streamType = "LIVE";
        }
        else
        {
            this.streamType = "VOD";
        }

        return this.streamType;
    }

    /**
     * Without a context the device is reported as a smartphone.
     */
    private String getDeviceType()
    {
        String deviceType = Metric.DeviceType.smartphone.toString();
        if (mContext != null)
        {
            if (ModelUtils.getInstance().isTablet(mContext))
            {
                deviceType = Metric.DeviceType.tablet.toString();
            }
            else
            {
                deviceType = Metric.DeviceType.smartphone.toString();
            }
        }
        return deviceType;
    }


    /**
     * A negative startup time is reported as -1.
     */
    private int getStartupTime()
    {
        if (startupTime < 0)
            return -1;

        // retrieve startup time
        return startupTime;
    }

    private int getBufferingCount()
    {
        // retrieve buffering events
        return this.bufferingCount;
    }

    private int getMaxBufferingDuration()
    {
        // retrieve max buffering duration
        return this.maxBufferingDuration;
    }

    private int getTotalBufferingDuration()
    {
        // retrieve total buffering duration
        return this.totalBufferingDuration;
    }

    private int sumWatchingDuration(List<WatchingRange> ranges)
    {
        int watchingTime = 0;

        for (WatchingRange watchingRange : ranges)
        {
            watchingTime += watchingRange.getDuration();
        }

        return watchingTime;
    }

    /**
     * Returns the watched share in tenths of a percent, and 1000 for LIVE streams. The stored
     * ranges are replaced by their merged form before the durations are summed. For example,
     * 45,000 ms watched of 120,000 ms gives 37.5%, so 375; results are clamped to the range 1 to
     * 1000.
     */
    private int getWatchedPercentage()
    {
        boolean isLive = this.streamType.equals("LIVE");

        if (isLive)
            return 1000;


        List<WatchingRange> fusedWatchingRanges = new ArrayList<WatchingRange>();
        // Merging works on a copy of the ranges; the merged list then replaces watchingRanges, so
        // later calls start from the merged set.
        List<WatchingRange> watchingRangesClone = ModelUtils.getInstance().copyWatchingRanges(watchingRanges);

        boolean differ = true;
        while (differ)
        {
            fusedWatchingRanges = ModelUtils.getInstance().mergeWatchingRanges(watchingRangesClone);

            differ = !fusedWatchingRanges.equals(ModelUtils.getInstance().mergeWatchingRanges(watchingRangesClone));
        }
        watchingRanges = fusedWatchingRanges;

        int watchingTime = sumWatchingDuration(this.watchingRanges);


        if (mTotalDuration == 0)
            return 0;
        // Watched time and total duration are taken in the same unit, both coming from the player.
        float watchedPercentage100 = watchingTime * 100f / mTotalDuration;
        int watchedPercentage100x10 = Math.round(watchedPercentage100 * 10);

        // Overlapping or repeated ranges can add up to more than the content length, so the value
        // is capped at 100.0%.
        if (watchedPercentage100x10 > 1000)
            watchedPercentage100x10 = 1000;
        if (watchedPercentage100x10 < 1)
            watchedPercentage100x10 = 1;
        return watchedPercentage100x10;
    }

    /**
     * Converts accumulated ms to whole seconds by truncation; for example, 95,800 ms gives 95.
     */
    private int getPlayingTimeSeconds(boolean reset)
    {
        long playingTime = playingDuration;

        if (playingTime < 0)
            playingTime = -1;

        return (int)(playingTime / 1000);
    }

    /**
     * Wall-clock seconds since the last session reset, including pauses and buffering.
     */
    private long getElapsedSeconds()
    {
        long elapsedTime = (System.currentTimeMillis() - sessionStartTime) / 1000;

        return (int)elapsedTime;
    }

    private int getStallCount()
    {
        // retrieve stall events count
        return this.stallCount;
    }

    /**
     * One switch per boundary between merged ranges; for example, 3 ranges give 2 switches, and an
     * empty list gives 0.
     */
    private int getBitrateSwitchCount(List<BitrateRange> ranges)
    {
        int bitrateSwitchCount = 0;

        if (ranges != null && !(ranges.size() == 0))
            bitrateSwitchCount = (ranges.size() - 1);

        return bitrateSwitchCount;
    }

    private String getRedirectedUrl2()
    {
        String redirectedUrl2 = this.mRedirectedURL;

        return redirectedUrl2;
    }

    private String getContentUrl()
    {
        String contentUrl = this.mContentURL;

        return contentUrl;
    }

    /**
     * Computes min, max and a duration-weighted mean bitrate over the merged ranges. For example,
     * 1000 kbps for 30 s and 3000 kbps for 10 s give min 1000, max 3000 and average (30,000,000 +
     * 30,000,000) / 40,000 = 1500. An average outside the min and max is reported as -1.
     */
    private void computeBitrateStats(List<BitrateRange> ranges)
    {
        averageBitrate = 0;
        minBitrate = 0;
        maxBitrate = 0;
        int totalDuration = 0;

        if (ranges.size() == 0)
        {
            LoggerManager.getInstance().printMetricsVerboseLogs("No switching bitrate");
        }
        else
        {
            // min starts from the first range, while max starts from 0, so any positive bitrate
            // raises it.
            minBitrate = (int)ranges.get(0).getBitrate();
            float weightedMean = 0;
            for (BitrateRange bitrateRange : ranges)
            {
                if (bitrateRange.getBitrate() < minBitrate)
                {
                    minBitrate = (int)bitrateRange.getBitrate();
                }
                if (bitrateRange.getBitrate() > maxBitrate)
                {
                    maxBitrate = (int)bitrateRange.getBitrate();
                }


                // Weighting by duration makes long-held layers count more than brief ones.
                weightedMean += bitrateRange.getBitrate() * bitrateRange.getDuration();
                totalDuration += bitrateRange.getDuration();
            }

            weightedMean /= totalDuration;

            averageBitrate = (int)weightedMean;

            if (weightedMean < 0)
            {
                LoggerManager.getInstance().printMetricsDebugLogs("Failed retrieving average bitrate");
                averageBitrate = -1;
            }
            else if (weightedMean > maxBitrate)
            {
                LoggerManager.getInstance().printMetricsDebugLogs("Average bitrate can't be greater than max bitrate");
                averageBitrate = -1;
            }
            else if (weightedMean < minBitrate)
            {
                LoggerManager.getInstance().printMetricsDebugLogs("Average bitrate can't be less than min bitrate");
                averageBitrate = -1;
            }
        }
    }

    /**
     * Duplicate ranges are collapsed by RequestUtils; a null list gives an empty result.
     */
    private List<BitrateRange> getMergedBitrateRanges()
    {
        List<BitrateRange> mergedBitrateRanges;

        if (bitrateRanges == null)
            mergedBitrateRanges = new ArrayList<>();
        else
            mergedBitrateRanges = RequestUtils.getInstance().mergeDuplicateBitrateRange(bitrateRanges);

        return mergedBitrateRanges;
    }

    private List<BitrateRange> getTimeSpentPerLayer()
    {
        List<BitrateRange> fusedBandwidthRange;

        if (bitrateRanges == null)
            fusedBandwidthRange = new ArrayList<>();
        else
            fusedBandwidthRange = RequestUtils.getInstance().timeSpentPerLayerFromAdaptivePath(bitrateRanges);

        return fusedBandwidthRange;
    }

    private int getMaxStallDuration()
    {
        // retrieve max stall duration
        return this.maxStallDuration;
    }

    private int getTotalStallDuration()
    {
        // retrieve total stall duration
        return this.totalStallDuration;
    }



    /**
     * Builds a mid-session snapshot: it closes the current bitrate and watched ranges up to now
     * and folds in playing time without stopping the session.
     */
    public Metric retrieveAndGetMetrics()
    {
        // currentBitrateRange stays the open range, so a later close rewrites the same last entry
        // with a later end.
        closeLastBitrateRange();
        addWatchingRange(mBeginWatchingPosition, getPlayerPosition());

        if (mIsPlaying && !mIsBuffering)
        {
            long playingTime = System.currentTimeMillis() - mPlayingStartDate;
            playingDuration += playingTime;
            mPlayingStartDate = System.currentTimeMillis();
        }

        return retrieveMetrics();
    }


    /**
     * Builds the final Metric from the accumulated state. Later steps depend on earlier ones:
     * getStreamType must run before getWatchedPercentage, and computeBitrateStats must run before
     * its fields are read. The media ID is always -1.
     */
    public Metric retrieveMetrics()
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Retrieving metrics...");

        int startupDelay = getStartupTime();
        int sessionTime = getSessionTime();

        // Setting streamType here is what lets getWatchedPercentage tell LIVE from VOD.
        String streamType = getStreamType();
        String contentUrl = getContentUrl();
        String redirectedUrl2 = getRedirectedUrl2();
        int watchedPercentage100x10 = getWatchedPercentage();
        int playingTime = getPlayingTimeSeconds(false);
        long elapsedTime = getElapsedSeconds();
        int stalledCount = getStallCount();
        int maxStallDuration = getMaxStallDuration();
        int totalStallDuration = getTotalStallDuration();
        int bufferingCount = getBufferingCount();
        int maxBufferingDuration = getMaxBufferingDuration();
        int totalBufferingDuration = getTotalBufferingDuration();
        List<BitrateRange> curatedBitrateRanges = getMergedBitrateRanges();
        // Fills minBitrate, maxBitrate and averageBitrate, which are read back right after.
        computeBitrateStats(curatedBitrateRanges);
        int maxBitrate = this.maxBitrate;
        int minBitrate = this.minBitrate;
        int averageBitrate = this.averageBitrate;
        int bitrateSwitchCount = getBitrateSwitchCount(curatedBitrateRanges);
        List<BitrateRange> curatedBitrateRangesPerLayer = getTimeSpentPerLayer();
        long mediaID = -1;
        String sdkName = retrievePlayerName();
        String sdkVersion = retrievePlayerVersion();
        String os = "android";
        String osVersion = Build.VERSION.RELEASE;
        String deviceType = getDeviceType();


        Metric metric = new Metric(mCurrentSessionID,
                this.mStatusCode, startupDelay, sessionTime, streamType, watchedPercentage100x10,
                playingTime, elapsedTime, stalledCount, maxStallDuration, totalStallDuration,
                bufferingCount, maxBufferingDuration, totalBufferingDuration, contentUrl,
                redirectedUrl2, maxBitrate, minBitrate, averageBitrate, bitrateSwitchCount,
                curatedBitrateRangesPerLayer, mediaID, sdkName, sdkVersion, os, osVersion, deviceType);

        if (uuid != null && !uuid.isEmpty())
            metric.setUUID(uuid);

        // The map is copied under its lock, so parameters changed later do not alter this metric.
        synchronized (customParameters)
        {
            metric.setCustomParameters(new HashMap<>(customParameters));
        }

        // Stored so getLastSession returns the latest metric, even a snapshot.
        mLastSession = metric;
        LoggerManager.getInstance().printMetricsDebugLogs(metric.toString());
        LoggerManager.getInstance().printMetricsDebugLogs("Metrics are retrieved, ready to be sent");

        return metric;
    }

    public Metric getLastSession()
    {
        return mLastSession;
    }


    /**
     * Builds the lightweight periodic report from cumulative counters and the bitrate currently
     * playing.
     */
    private PeriodicMetric buildPeriodicMetric()
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Retrieving periodic metrics...");

        List<BitrateRange> curatedBitrateRanges = getMergedBitrateRanges();

        int currentBitrate = 0;
        // Before any layer report the current bitrate is sent as 0.
        if (currentBitrateRange != null)
            currentBitrate = currentBitrateRange.getBitrate();

        PeriodicMetric periodicMetric = new PeriodicMetric(mCurrentSessionID, getStallCount(), getTotalStallDuration(), getBufferingCount(), getTotalBufferingDuration(), currentBitrate, getBitrateSwitchCount(curatedBitrateRanges), getPlayingTimeSeconds(true));
        LoggerManager.getInstance().printMetricsDebugLogs(periodicMetric.toString());
        LoggerManager.getInstance().printMetricsDebugLogs("Periodic metrics are retrieved, ready to be sent");

        return periodicMetric;
    }


    /**
     * The runnable posts a periodic metric and then reposts itself after the configured period, so
     * it repeats until releaseHandler removes it. onStartup posts it the first time.
     */
    private void  initPeriodicHandler() 
    {
        metricsHandler = new Handler();
        periodicRunnable = new Runnable() 
        {
            @Override public void run() 
            {
                LoggerManager.getInstance().printMetricsDebugLogs("Running time frame handler");

                PeriodicMetric periodicMetric = buildPeriodicMetric();

                if (periodicMetric == null)
                {
                    LoggerManager.getInstance().printMetricsErrorLogs("Failed to retrieve metrics timeframe");
                    return;
                }


                postPeriodicMetric(periodicMetric);


                // Scheduled after posting, so the interval is measured from the end of each run.
                metricsHandler.postDelayed(periodicRunnable, mMetricsPeriodInSeconds * 1000L);
            }
        };
    }


    /**
     * Builds the teardown URL from the redirected URL: the query is removed, a slash is ensured,
     * then "teardown/<status>?metrics=<metrics>" is appended. For example, "base/index?t=1"
     * becomes "base/index/teardown/<status>?metrics=...".
     */
    private void sendTeardown(Metric metric)
    {
        String url = mRedirectedURL;

        String queryString = "?";
        int index = mRedirectedURL.indexOf(queryString);
        // index > 0 leaves a URL that starts with '?' unchanged.
        if (index > 0)
            url = mRedirectedURL.substring(0, index);

        if (url.endsWith("/") == false)
            url += "/";

        url += "teardown/";

        url += metric.getStatusCode().getStringValue();
        url += "?metrics=";

        url += metric.getTeardownMetricsString();

        SendTeardownAsyncTask sendTeardownAsyncTask = new SendTeardownAsyncTask(url, this);
        sendTeardownAsyncTask.execute(metric);
    }


    /**
     * Runs only in teardown mode and posts to the redirected URL without its query, followed by
     * "keepalive".
     */
    private void startKeepAlive()
    {
        if (mForceTeardown || mTeardownActivated)
        {
            // A new task is created only when none exists or the previous one is no longer active,
            // so repeated startups do not stack tasks.
            if (keepAliveTask == null || !keepAliveTask.isActive())
            {
                String url = mRedirectedURL;
                String queryString = "?";
                int index = mRedirectedURL.indexOf(queryString);
                if (index > 0)
                    url = mRedirectedURL.substring(0, index);

                if (!url.endsWith("/"))
                    url += "/";

                url += "keepalive";

                keepAliveTask = new SendKeepAliveAsyncTask(url, this, this);
                keepAliveTask.execute();

            }
        }
    }

    private void stopKeepAlive()
    {
        if (keepAliveTask != null)
            keepAliveTask.stopKeepAlive();
    }

    /**
     * End, periodic and creation metrics all go to the same "fservices/metricsReceiver" path under
     * the analytics address.
     */
    private void postEndMetrics(Metric metric)
    {
        String analyticsPlatformAddress = getAnalyticsPlatformAddress();

        if (analyticsPlatformAddress != null)
        {
            String url = analyticsPlatformAddress + "fservices/metricsReceiver";

            PostMetricsAsyncTask postMetricsAsyncTask = new PostMetricsAsyncTask(url, this);
            postMetricsAsyncTask.execute(metric);
        }
        else
        {
            LoggerManager.getInstance().printMetricsWarnLogs("Metrics platform URL is null, end metrics won't be posted anywhere.");
        }
    }


    private void postPeriodicMetric(PeriodicMetric periodicMetric)
    {
        String analyticsPlatformAddress = getAnalyticsPlatformAddress();

        if (analyticsPlatformAddress != null)
        {
            String url = analyticsPlatformAddress + "fservices/metricsReceiver";

            PostMetricsAsyncTask postMetricsAsyncTask = new PostMetricsAsyncTask(url, this);
            postMetricsAsyncTask.execute(periodicMetric);
        }
        else
        {
            LoggerManager.getInstance().printMetricsWarnLogs("Metrics platform URL is null, periodic metrics won't be posted anywhere.");
        }
    }

    private void postCreationMetric(CreationMetric creationMetric)
    {
        String analyticsPlatformAddress = getAnalyticsPlatformAddress();

        if (analyticsPlatformAddress != null)
        {
            String url = analyticsPlatformAddress + "fservices/metricsReceiver";

            PostMetricsAsyncTask postMetricsAsyncTask = new PostMetricsAsyncTask(url, this);
            postMetricsAsyncTask.execute(creationMetric);
        }
        else
        {
            LoggerManager.getInstance().printMetricsWarnLogs("Metrics platform URL is null, creation metrics won't be posted anywhere.");
        }
    }

    /**
     * Records a watched span in player ms. Nothing is recorded before onStartup or after onStop,
     * and a span whose end is not after its start is dropped; for example, a seek backwards from
     * 5000 to 8000 would give begin 8000, end 5000 and be dropped.
     */
    private void addWatchingRange(long begin, long end)
    {
        if (watchingRanges == null || !mIsStarted)
            return;


        // Zero-length spans are dropped too, so two stops at the same position add nothing.
        if (begin < end)
        {
            WatchingRange watchingRange = new WatchingRange(begin, end);
            LoggerManager.getInstance().printMetricsVerboseLogs("Add watching range, duration " + watchingRange.getDuration() + "ms");
            watchingRanges.add(watchingRange);
        }
    }

    /**
     * Opens a range that starts now, with end -1 until it is closed.
     */
    private void addBitrateRange(float bitrate)
    {
        currentLayerBitrate = bitrate;
        BitrateRange bitrateRange = new BitrateRange(System.currentTimeMillis(), -1, (int) bitrate);

        LoggerManager.getInstance().printMetricsVerboseLogs("Adding bitrate: (" + bitrateRange + ")");

        bitrateRanges.add(bitrateRange);
        currentBitrateRange = bitrateRange;

        currentLayerBitrate = bitrate;
    }


    /**
     * Replaces the last list entry with a copy of the open range ending now; addBitrateRange
     * always appends the open range last, so that entry is the one being closed.
     */
    private void closeLastBitrateRange()
    {
        if (currentBitrateRange == null)
        {
            LoggerManager.getInstance().printMetricsVerboseLogs("Last layer is null, cannot update...");
            return;
        }

        BitrateRange bitrateRange = new BitrateRange(currentBitrateRange.getStart(), System.currentTimeMillis(), currentBitrateRange.getBitrate());

        LoggerManager.getInstance().printMetricsVerboseLogs("Updated bitrate: (" + bitrateRange + ")");

        // The open range itself is not changed, so repeated closes keep its start and only move
        // the end.
        bitrateRanges.set(bitrateRanges.size()-1, bitrateRange);
    }

    /*********************************************************************************************************************************************************
     * Methods to be called in the media player listener. They modify the internal metrics state.
     *********************************************************************************************************************************************************/

    protected void onJump(long oldPosition, long newPosition)
    {
        // The span watched before the seek ends at the old position and the next one starts at the
        // new position; the seek time is kept to classify the buffering that may follow.
        addWatchingRange(this.mBeginWatchingPosition, oldPosition);
        this.mBeginWatchingPosition = newPosition;

        this.mWasSeeking = true;
        this.mLastSeekTime = System.currentTimeMillis();
    }

    /**
     * Before startup only the bitrate is remembered. The first report after startup opens a range,
     * and a different bitrate closes the open range and opens a new one.
     */
    protected void onLayerChanged(float bitrate)
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Player changed layer to " + bitrate + "kbps");


        if (mIsStarted)
        {
            if (bitrateRanges.size() == 0)
            {
                LoggerManager.getInstance().printMetricsDebugLogs("Bitrate updated for the first time, current bandwidth: " + bitrate + "kbps");
                addBitrateRange(bitrate);
            }
            else
            {
                // A repeated report of the current bitrate, including the replay from onStartup or
                // onResume, leaves the open range as it is.
                if (bitrate == currentLayerBitrate)
                    return;

                LoggerManager.getInstance().printMetricsDebugLogs("Player changed layer, before: " + currentBitrateRange.getBitrate() + "kbps, now: " + bitrate + "kbps");
                closeLastBitrateRange();
                addBitrateRange(bitrate);
            }
        }

        // Remembered even before startup so onStartup can replay it.
        currentLayerBitrate = bitrate;
    }


    /**
     * Starts timing a buffering period, ignoring nested starts and events before startup.
     */
    protected void onStartBuffering()
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Player is buffering");

        long now = System.currentTimeMillis();

        if (mIsBuffering || !mIsStarted)
            return;

        mIsBuffering = true;

        // A seek older than 1000 ms no longer counts; for example, a seek at 0 ms and buffering at
        // 1500 ms is recorded as a stall.
        if (mWasSeeking && now - mLastSeekTime > MAX_TIME_BETWEEN_SEEK_AND_REBUFFERING)
            mWasSeeking = false;


        bufferingStartTime = now;
        mPlayOnNextBufferingEnd = false;

        // Playing time up to now is folded in; buffering time is excluded until onBufferingEnd
        // restarts the clock.
        if (mIsPlaying)
        {
            long playingTime = now - mPlayingStartDate;
            playingDuration += playingTime;
        }
    }


    /**
     * Ends a buffering period and records it as buffering if a seek preceded it, or as a stall
     * otherwise. For example, a start at 2000 ms and an end at 2800 ms after a seek adds 1 to
     * bufferingCount and 800 to the total.
     */
    protected void onBufferingEnd(boolean playing)
    {
        long now = System.currentTimeMillis();

        // This is a later play report for a buffering that already ended while paused: the playing
        // clock restarts now.
        if (playing && mPlayOnNextBufferingEnd && !mIsBuffering)
        {
            mPlayingStartDate = System.currentTimeMillis();
            mPlayOnNextBufferingEnd = false;
        }

        // Returns unless a buffering started after onStartup, so stray end events change no
        // counters.
        if (!mIsStarted || bufferingStartTime <= 0)
            return;

        mIsBuffering = false;


        // Durations are wall-clock ms between the two events.
        long duration = now - bufferingStartTime;

        // Buffering vs stall
        if (mWasSeeking)
        {
            mWasSeeking = false;

            recordBuffering(playing, duration);
        }
        else
        {
            recordStall(playing, duration);
        }

        // When not playing, the clock is restarted later, by the next onBufferingEnd(true),
        // through mPlayOnNextBufferingEnd.
        if (playing)
        {
            // Do not count buffering time
            mPlayingStartDate = System.currentTimeMillis();
        }
        else
        {
            mPlayOnNextBufferingEnd = true;
        }

        bufferingStartTime = 0;
    }

    /**
     * Adds one buffering event and its duration and keeps the longest one; totals are ints in ms.
     */
    private void recordBuffering(boolean playerPlaying, long duration)
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Player buffered during " + duration + "ms");

        ++bufferingCount;
        totalBufferingDuration += duration;
        if (duration > maxBufferingDuration)
            maxBufferingDuration = (int)duration;


    }

    private void recordStall(boolean playerPlaying, long duration)
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Player stalled during " + duration + "ms");


        ++stallCount;
        totalStallDuration += duration;
        if (duration > maxStallDuration)
            maxStallDuration = (int)duration;
    }

    /**
     * Fills whichever of content URL, redirected URL and ticket is still empty, one per call, in
     * that order, as the player opens URLs.
     */
    protected void onStartDownload(String url)
    {
        LoggerManager.getInstance().printMetricsDebugLogs("On start download url: " + url);

        // first url opened is the content url or variant playlist
        if (this.mContentURL == null)
        {
            this.mContentURL = url;
        }
        // second url opened by player is redirected url
        else if (mRedirectedURL == null)
        {
            mRedirectedURL = url;

        }
        else if (mCurrentSessionID == null)
        {
            // The third URL is searched for a session ticket only if none was found earlier.
            retrieveTicketFromURL(url);
        }
    }

    /**
     * Marks the first displayed frame. It starts counting playing time and watched position, reads
     * the duration, replays the known bitrate, then starts the periodic posts and keep-alive.
     * Without a started session it logs an error but still proceeds.
     */
    protected void onStartup()
    {
        if (!sessionStarted)
            LoggerManager.getInstance().printMetricsErrorLogs("Implementation error: SmartLib.getURL(...) or SmartLib.startStreamingSession(...) should be called prior to onStartup event. This event is called when the first image is displayed.");


        LoggerManager.getInstance().printMetricsInfoLogs("Streaming session started");

        mIsStarted = true;
        mIsPlaying = true;
        mTotalDuration = getPlayerTotalDuration();
        // A negative player position is treated as 0.
        mBeginWatchingPosition = (getPlayerPosition()>=0) ? getPlayerPosition() : 0;
        // For example, a reset at 5000 ms and a first frame at 6200 ms give a startupDelay of
        // 1200.
        startupDelay = System.currentTimeMillis() - mPlayingStartDate;
        mPlayingStartDate = System.currentTimeMillis();


        // A layer reported before startup opens its bitrate range only now, because onLayerChanged
        // ignored it while not started.
        if (currentLayerBitrate != -1)
        {
            onLayerChanged(currentLayerBitrate);
        }

        // The handler and runnable exist only if a period was configured when the session was
        // reset.
        if (metricsHandler != null && periodicRunnable != null)
        {
            metricsHandler.postDelayed(periodicRunnable, mMetricsPeriodInSeconds * 1000L);
        }

        startKeepAlive();

    }


    /**
     * Only acts while playing: it folds in playing time and closes the watched and bitrate ranges
     * up to the pause position.
     */
    protected void onPause()
    {
        if (mIsPlaying)
        {
            LoggerManager.getInstance().printMetricsDebugLogs("Player is paused");

            mIsPlaying = false;
            // While buffering, playing time was already folded in at onStartBuffering, so it is
            // not counted twice.
            if (!mIsBuffering)
            {
                long playingTime = System.currentTimeMillis() - mPlayingStartDate;
                playingDuration += playingTime;

            }
            addWatchingRange(mBeginWatchingPosition, getPlayerPosition());

            closeLastBitrateRange();
        }
    }

    /**
     * Restarts the playing clock and clears the buffering flag, then replays the remembered
     * bitrate through onLayerChanged.
     */
    protected void onResume()
    {
        if (mIsStarted && !mIsPlaying)
        {
            mIsPlaying = true;
            mIsBuffering = false;
            LoggerManager.getInstance().printMetricsDebugLogs("Player is resumed");

            mPlayingStartDate = System.currentTimeMillis();
            if (currentLayerBitrate != -1)
            {
                onLayerChanged(currentLayerBitrate);
            }
        }
    }

    /**
     * The last watched span is closed at the content duration, not at the player position, before
     * the normal stop.
     */
    protected void onEndOfContent()
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Player end of content");
        addWatchingRange(mBeginWatchingPosition, (long)mTotalDuration);
        onStop();
    }

    /**
     * Stops keep-alive even before startup. It then folds in remaining playing time, ends pending
     * buffering with the current playing state, closes the ranges and clears mIsStarted, so later
     * events are ignored until the next onStartup.
     */
    protected void onStop()
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Player is stopped");
        stopKeepAlive();

        if (!mIsStarted)
            return;

        if (mIsPlaying && !mIsBuffering)
        {
            long playingTime = System.currentTimeMillis() - mPlayingStartDate;
            playingDuration += playingTime;
        }

        // Pending buffering is recorded here so its duration reaches the stall or buffering totals
        // before the final metric.
        if (mIsBuffering)
            onBufferingEnd(mIsPlaying);

        if (mIsPlaying)
        {
            addWatchingRange(mBeginWatchingPosition, getPlayerPosition());
            mIsPlaying = false;
        }

        closeLastBitrateRange();
        mIsStarted = false;

    }

    /*****************
     *  IListener
     *****************/
    @Override public void onPostMetricsRequestBegins(String url)
    {
        // The async task callbacks only log; response codes do not change session state.
        LoggerManager.getInstance().printMetricsInfoLogs("Posting metrics to " + url);
    }

    @Override public void onPostMetricsRequestEnds(int responseCode)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Send metrics ended with with status code: " + responseCode);
    }

    @Override public void onTeardownRequestBegins(String url)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Sending teardown with metrics to " + url);
    }

    @Override public void onTeardownRequestEnds(int responseCode)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Send teardown with metrics end with status code: " + responseCode);
    }

    @Override public void onKeepAliveRequestBegin(String url)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Sending keepalive with metrics to " + url + "...");
    }

    @Override public void onKeepAliveRequestRetry(int responseCode)
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Send keepalive with metrics end with status code: " + responseCode);
    }

    @Override public void onKeepAliveRequestsEnds(int responseCode)
    {
        LoggerManager.getInstance().printMetricsDebugLogs("Keep alive post ends with status code: " + responseCode);
    }



    /**
     * Blocks the calling thread for 5 seconds. On interruption it restores the interrupt flag and
     * returns early.
     */
    public void onAppKilled()
    {
        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Only logs and blocks the calling thread for 5 seconds; no metric is built or sent here.
     */
    public void onDeviceOff()
    {
        LoggerManager.getInstance().printMetricsInfoLogs("Device is shutting down, sending metrics...");


        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stores the receiver for callers to fetch with getNanoCDNReceiver.
     */
    public void registerNanoCDNReceiver(SmartLib.NanoCDNReceiver nanoCDNReceiver)
    {
        this.nanoCdnReceiver = nanoCDNReceiver;
    }

    /**
     * Called from init with the player object; the subclass decides how to use it.
     */
    protected abstract void initPlayer(Object player);

    protected abstract void initPlayerListener(Object playerListener);


    // Returns the position in milliseconds
    protected abstract long getPlayerPosition();
    /**
     * Read once at onStartup; a value of zero or less marks the stream as LIVE.
     */
    protected abstract long getPlayerTotalDuration();
    protected abstract String getSDKVersion();


    /**
     * Called after the reset in every startStreamingSession variant, and
     * releaseSessionPlayerObjects is called by stopStreamingSession before the final metrics.
     */
    protected abstract void initSessionPlayerObjects();
    protected abstract void releaseSessionPlayerObjects();
    /**
     * Player name and version are written into each final Metric.
     */
    protected abstract String retrievePlayerName();
    protected abstract String retrievePlayerVersion();


    /**
     * A non-empty UUID is attached to final metrics only, not to periodic or creation metrics.
     */
    public String getUUID()
    {
        return uuid;
    }


    public void setUUID(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUserAgent()
    {
        return userAgent;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    // Adds or updates one parameter
    public void setCustomParameter(String key, String value)
    {
        // An existing key gets its value replaced, and the change applies to metrics built
        // afterwards.
        synchronized (customParameters)
        {
            customParameters.put(key, value);
        }
    }

    // Resets all custom parameters.
    public void resetCustomParameters()
    {
        synchronized (customParameters)
        {
            customParameters.clear();
        }
    }

}
