package atg.repository.search.indexing;

import atg.core.util.ResourceUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ServiceException;
import atg.service.dynamo.LangLicense;
import atg.service.perfmonitor.PerfStackMismatchException;
import atg.service.perfmonitor.PerformanceMonitor;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

//--------------------------------------------------------------------------
/**
 * This service periodically scans, using an {@link IncrementalLoader},
 * to determine if any
 * {@link IndexingOutputConfig} is due to be incrementally updated. If so, it starts the
 * work to do so.
 */
public class IndexingPeriodicService extends SchedulableService
  implements PostStartupAction
{
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IndexingPeriodicService.java#2 $" + 
    "$Change: 651448 $";

  static final String MY_RESOURCE_NAME = 
    "atg.repository.search.indexing.Resources";
  static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME,
                             LangLicense.getLicensedDefault());

  

  //--------------------------------------------------------------------------
  // member variables
  //--------------------------------------------------------------------------

  
  /**
   * Defaults to false. The start process doesn't actually start scheduling of
   * this service unless this is true.
   */
  boolean mEnabled;
  
  /**
   * This is set to be true when the performAction() method is invoked.
   */
  boolean mPostStartup; 

  /**
   * State persister to use.
   */
  ConfigStatePersister mConfigStatePersister;

  /**
   * Default loader used to find configurations to incrementally update.
   */
  IncrementalLoader mIncrementalLoader;

  /**
   * The last time checked for expired configuration claims.
   */
  Timestamp mLastExpiredConfigurationClaimsCheck;
  
  /**
   * The interval between checking for expired claims.
   */
  long mCheckExpiredConfigurationClaimsIntervalMSecs = 60000;

  /**
   * Keeps track of configurations for which we have already issued warnings
   * because there was no configuration registered.
   */
  Map mConfigurationsToWarnedMap = Collections.synchronizedMap(new HashMap());

  /**
   * A list of {@link IncrementalLoader}
   * objects that should be scanned.
   */
  List mIncrementalLoaders = new LinkedList();


  //--------------------------------------------------------------------------
  // Bean property accessor methods
  //--------------------------------------------------------------------------

  //----------------------------------------
  /**
   * Sets the place where unclaimed configuration states are stored or looked up.
   * @beaninfo description: Persister for configuration state.
   *            required: false
   * @param pConfigStatePersister A ConfigStatePersister object responsible for persisting
   * configuration state between servers.
   */
  public void setConfigStatePersister(ConfigStatePersister pConfigStatePersister) {
    mConfigStatePersister = pConfigStatePersister;
  }

  /**
   * Gets the state persister to use.
   * @return The state persister to use.
   */
  public ConfigStatePersister getConfigStatePersister() {
    return mConfigStatePersister;
  }

  //----------------------------------------
  /**
   * If true, schedule this service for execution; otherwise don't schedule it.
   * @param pEnabled - if true, schedule this service.
   */
  public synchronized void setEnabled (boolean pEnabled) {
    // If we currently aren't enabled and we're being enabled, start up
    // the scanning sequence. This is valid for the same conditions that would
    // start it up initially (post startup and this service running).
    if (pEnabled && !mEnabled && isRunning() && isPostStartup()) {
      // The job starts only on a false-to-true change while the service is running and
      // post-startup has run. Enabling earlier leaves the start to performAction. Disabling does
      // not unschedule the job; later runs return early in performScheduledTask instead.
      startScheduledJob();
    }

    mEnabled = pEnabled;
  }

  /**
   * Indicates if this service is enabled. If it isn't enabled, it isn't
   * scheduling itself for execution.
   */
  public synchronized boolean isEnabled () {
    return (mEnabled);
  }

  //----------------------------------------
  /**
   * True once the post-startup action has run.
   */
  public boolean isPostStartup () {
    return (mPostStartup);
  }

  /**
   * Set once the post-startup action has run.
   */
  public void setPostStartup (boolean pPostStartup) {
    mPostStartup = pPostStartup;
  }

  //----------------------------------------
  /**
   * This is used to help find OutputConfigs
   * that should be incrementally updated.
   * @beaninfo required : true
   *           description : Incremental loader to help detect OutputConfigs
   * for incremental updating.
   */
  public void setIncrementalLoader(IncrementalLoader pIncrementalLoader) {
    mIncrementalLoader = pIncrementalLoader;
  }

  /**
   * This is used to help find OutputConfigs
   * that should be incrementally updated.
   */
  public IncrementalLoader getIncrementalLoader() {
    return mIncrementalLoader;
  }

  //----------------------------------------
  /**
   * This is used to help find OutputConfigs
   * that should be incrementally updated.
   */

  public List getIncrementalLoaders() {
    return mIncrementalLoaders;
  }

  /**
   * This is used to help find OutputConfigs
   * that should be incrementally updated.
   */
  public void setIncrementalLoaders(List pLoaders) {
    mIncrementalLoaders = pLoaders;
  }

  //----------------------------------------
  public void setCheckExpiredConfigurationClaimsIntervalMSecs(long pCheckExpiredConfigurationClaimsIntervalMSecs) {
    mCheckExpiredConfigurationClaimsIntervalMSecs = pCheckExpiredConfigurationClaimsIntervalMSecs;
  }

  public long getCheckExpiredConfigurationClaimsIntervalMSecs() {
    return mCheckExpiredConfigurationClaimsIntervalMSecs;
  }

  //--------------------------------------------------------------------------
  // Business methods
  //--------------------------------------------------------------------------

  //--------------------------------------------------------------------------
  /**
   * Called when the service starts. Registers this service as a
   * post-startup action with the global Nucleus.
   */
  public void doStartService() throws ServiceException {
    
    // Scheduling waits for performAction, which Nucleus runs once startup has completed, not for
    // service start.
    Nucleus.getGlobalNucleus().addPostStartupAction(this);
  } // doStartService

  //--------------------------------------------------------------------------
  /**
   * Post-startup action; starts scanning if enabled.
   */
  @Override
  public void performAction() {
    // This is set before the enabled check, so a later setEnabled(true) can start the job even
    // though it is disabled now.
    setPostStartup(true);

    // If we're enabled, start up our scanning
    if (isEnabled()) {
      startScheduledJob();
    } 

    else {
      if (isLoggingDebug()) {
        logDebug("Not starting up this service because it is not enabled.");
      }
    }

  } // performAction()

  //--------------------------------------------------------------------------
  /**
   * Called by the scheduler; runs a scan and logs any indexing error.
   */
  public synchronized void performScheduledTask (Scheduler pScheduler,
                                                 ScheduledJob pJob)
  {
    // This method and setEnabled are synchronized on the same object, so a change to enabled waits
    // for a scan that is running. IndexingException is logged here rather than passed back to the
    // scheduler.
    try {
      performScheduledTask();
    } catch (IndexingException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }

  }

  //--------------------------------------------------------------------------
  public synchronized void performScheduledTask()
    throws IndexingException
  {
    try {
      // The start and end calls are paired in finally, so the early return for the disabled case
      // still ends the operation. A stack mismatch is logged only at debug level.
      PerformanceMonitor.startOperation (getName());

      // A warning is logged on every scheduled run for as long as the service stays disabled.
      if (!isEnabled()) {
        if (isLoggingWarning()) {
          logWarning(ResourceUtils.getMsgResource("warningSkippingScanBecauseDisabled",
                                                  MY_RESOURCE_NAME,
                                                  sResourceBundle));
        }
        
        return;
      }

      // Check for expired claims
      checkForExpiredConfigurationClaims();

      // Scan for updates
      scanForIncrementalUpdates();

    } finally {
      try {
        PerformanceMonitor.endOperation(getName());
      } catch (PerfStackMismatchException ex) {
        if (isLoggingDebug()) {
          logDebug(ex.toString());
        }
      }
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Releases timed-out configuration claims, at most once per check interval.
   */
  public synchronized void checkForExpiredConfigurationClaims()
    throws IndexingException
  {
    // Before the first check, the last-check time counts as 0, so the first call always releases
    // claims. With the default 60000 ms interval and a last check at t=10000, a call at t=69999
    // skips and a call at t=70000 runs. An interval of zero or less makes every call run.
    long lastCheckMSecs = 0;
    if (mLastExpiredConfigurationClaimsCheck != null) {
      lastCheckMSecs = mLastExpiredConfigurationClaimsCheck.getTime();
    }
    long now = Calendar.getInstance().getTimeInMillis();
    long elapsed = now - lastCheckMSecs;
    if (elapsed >= getCheckExpiredConfigurationClaimsIntervalMSecs()) {
      getConfigStatePersister().releaseTimedOutConfigurations();
      // The check time is recorded only after the release returns. If the release throws, the next
      // call tries again.
      mLastExpiredConfigurationClaimsCheck = new Timestamp(now);
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Checks for any updates that need to be acted upon.
   */
  public void scanForIncrementalUpdates()
  {
    // We could be either disabled here, or any time after this.
    if (!isEnabled()) {
      if (isLoggingDebug()) {
        logDebug("Currently not enabled, so not scanning for incremental updates.");
      }
      
      return;
    }

    // Result unused; called only for its side effects.
    getIncrementalLoader().getMonitoredOutputConfigs();

    try {
      // The states are read once per scan. A state can be claimed by another server between this
      // read and the startLoading call.
      ConfigStatePersister.ConfigState[] configStates = 
        getConfigStatePersister().getUnclaimedConfigStates();
      if (isLoggingDebug()) {
        logDebug("Returned " + configStates.length + " unclaimed configurations.");
        for (int j = 0; j < configStates.length; j++) {
          logDebug("  " + configStates[j].toString());
        }
      }

      for (int i = 0; i < configStates.length; i++) {
        ConfigStatePersister.ConfigState configState = configStates[i];

        // Warn the admin if the configuration isn't registered anywhere--don't warn
        // for every status, though.
        IndexingOutputConfig config = 
          getIncrementalLoader().getMonitoredOutputConfigByPath(configState.getConfigPath());
        if (config == null) {
          // At most one warning is logged per config path. This class never removes entries, so a
          // path stays marked for the life of the service.
          if (!Boolean.TRUE.equals(mConfigurationsToWarnedMap.get(configState.getConfigPath()))) {
            if (isLoggingWarning()) {
              logWarning(ResourceUtils.getMsgResource("warningNoConfigurationRegisteredSkipping",
                                                      MY_RESOURCE_NAME,
                                                      sResourceBundle,
                                                      new Object [] { configState.getConfigPath() }));
            }
          
            mConfigurationsToWarnedMap.put(configState.getConfigPath(), Boolean.TRUE);
          }
          continue;
        }
      
        // The cast means the configured loader must be an IncrementalLoaderImpl, or a
        // ClassCastException is thrown here.
        if (needsIncrementalUpdate(configState, config)) {
          ((IncrementalLoaderImpl)getIncrementalLoader()).startLoading(config);
        }
      }
    } 
    catch (IndexingException e) {
      // A persister failure ends this scan for all remaining states. The next scheduled run starts
      // over.
      if (isLoggingError()) {
        logError(e);
      }
    }
    
    // Also scan each loader in the incrementalLoaders list.
    for (Object listLoader : getIncrementalLoaders()) {
      scanForIncrementalUpdates((IncrementalLoader)listLoader);
    }
  } // scanForIncrementalUpdates


  //--------------------------------------------------------------------------
  /**
   * Checks for any updates that need to be acted upon using a specific
   * incremental loader.
   * @param pLoader An IncrementalLoader to be used for this operation.
   */
  protected void scanForIncrementalUpdates(IncrementalLoader pLoader)
  {
    // Result unused; called only for its side effects.
    pLoader.getMonitoredOutputConfigs();

    // Unlike the no-argument version, this one does not check isEnabled and uses pLoader for both
    // lookup and startLoading.
    try {
      ConfigStatePersister.ConfigState[] configStates = 
        getConfigStatePersister().getUnclaimedConfigStates();
      if (isLoggingDebug()) {
        logDebug("Returned " + configStates.length + " unclaimed configurations.");
      }

      for (int i = 0; i < configStates.length; i++) {
        ConfigStatePersister.ConfigState configState = configStates[i];

        IndexingOutputConfig config = 
          pLoader.getMonitoredOutputConfigByPath(configState.getConfigPath());
        if (config == null) {
          // Avoid repeating this message for every state.
          if (!Boolean.TRUE.equals(mConfigurationsToWarnedMap.get(configState.getConfigPath()))) {
            if (isLoggingWarning()) {
              logWarning(ResourceUtils.getMsgResource("warningNoConfigurationRegisteredSkipping",
                                                      MY_RESOURCE_NAME,
                                                      sResourceBundle,
                                                      new Object [] { configState.getConfigPath() }));
            }

            mConfigurationsToWarnedMap.put(configState.getConfigPath(), Boolean.TRUE);
          }
          continue;
        }
      
        if (needsIncrementalUpdate(configState, config)) {
          pLoader.startLoading(config);
        }
      }
    } 
    catch (IndexingException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    
  } // scanForIncrementalUpdates

  //--------------------------------------------------------------------------
  /**
   * Check whether a given configuration state needs an incremental update.
   * @param pConfigState The state whose last update time is to be checked.
   * @param pConfig The configuration corresponding to <var>pConfigState</var>.
   * @return True if an incremental update is required; false otherwise.
   */
  protected boolean needsIncrementalUpdate(ConfigStatePersister.ConfigState pConfigState,
                                           IndexingOutputConfig pConfig) {
    // If incremental loading is not enabled, it's not a candidate for incremental updating.
    if (!pConfig.isEnableIncrementalLoading()) {
      if (isLoggingDebug()) {
        logDebug("Configuration " + pConfig.getAbsoluteName() + " does not have incremental loading enabled," +
                 " so not updating.");
      }

      return false;
    }

    // Checks run cheapest-first and any failing one returns false. The order is: incremental
    // loading enabled, periodic indexing allowed, a positive interval, and unclaimed.
    if (!pConfig.allowPeriodicIndexing()) {
      if (isLoggingDebug()) {
        logDebug("Configuration " + pConfig.getAbsoluteName() + " does not allow periodic indexing," +
                 " so not updating.");
      }

      return false;
    }

    // Make sure we have a valid incremental update setting.
    if (pConfig.getIncrementalUpdateSeconds() <= 0) {
      // An interval of zero or less turns off periodic updates for this config, instead of
      // matching on every scan.
      if (isLoggingDebug()) {
        logDebug("Configuration " + pConfig.getAbsoluteName() + " has a non-positive " +
                 "incrementalUpdateSeconds value, so not updating.");
      }

      return false;
    }

    // See if this configuration has already been claimed.
    if (null != pConfigState.getUniqueServerId() && 
        !ConfigStatePersister.NULL_STRING.equals(pConfigState.getUniqueServerId()))
    {
      // If this one is claimed, then don't schedule it again.
      if (isLoggingDebug()) {
        // A null server ID or the literal "__NULL__" both count as unclaimed. Any other value
        // means a server holds the claim.
        logDebug("Configuration " + pConfig.getAbsoluteName() + " already claimed, so not updating.");
      }

      return false;
    }

    Timestamp tstampLastFull = pConfigState.getLastFullIndex();
    Timestamp tstampLastIncremental = pConfigState.getLastIncrementalIndex();
    Timestamp tstampLast = null;
    // The reference time is the later of the last full and last incremental index. If only one is
    // set, that one is used. If both are null, indexing is due now.
    if (tstampLastIncremental == null) {
      tstampLast = tstampLastFull;
    }
    else {
      if (tstampLastFull == null) {
        tstampLast = tstampLastIncremental;
      }
      else {
        if (tstampLastFull.compareTo(tstampLastIncremental) > 0) {
          tstampLast = tstampLastFull;
        }
        else {
          tstampLast = tstampLastIncremental;
        }
      }
    }

    // No previous indexing, so index now.
    if (null == tstampLast) {
      if (isLoggingDebug()) {
        logDebug("No previous index time, returning should index.");
      }
      
      return true;
    }

    long msecsLast = tstampLast.getTime();
    long msecsCurrent = System.currentTimeMillis();
    long msecsDiff = msecsCurrent - msecsLast;

    // For example, incrementalUpdateSeconds of 300 gives msecsMax 300000. A last index 301 s ago
    // is due, and 300 s ago is not, because the comparison is strict. A reference time in the
    // future makes msecsDiff negative, so nothing is due until it passes.
    long msecsMax = pConfig.getIncrementalUpdateSeconds() * 1000;
    if (msecsDiff > msecsMax) {
      if (isLoggingDebug()) {
        logDebug("Returning should index config path " + pConfig.getAbsoluteName() + " because " + 
                 (msecsDiff / 1000) + " seconds have passed (> " +
                 (msecsMax / 1000) + " seconds)");
      }

      return true;
    }

    if (isLoggingDebug()) {
      logDebug("Not enough time has passed for config " + pConfig.getAbsoluteName() + ", so should not incrementally index" +
               " (" + (msecsDiff / 1000) + " < " + (msecsMax / 1000) + " seconds).");
    }

    return false;
  }

}
