package atg.repository.search.indexing;

import atg.adapter.gsa.GSARepository;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

//-----------------------------------------------------------------------
/**
 * This class persists the state of the indexing system across server instances and also across application restarts.
 * The information with respect to a configuration is stored in a repository item descriptor.
 * It includes the configuration name, the timestamps for when the configuration was last indexed fully and last
 * incrementally. It also holds information used to ensure that multiple server instances will never
 * concurrently try to index the same configuration.
 * 
 * <p>
 * This class uses repositories and must therefore be run in the context of a Nucleus.
 */
public class ConfigStatePersister extends GenericService implements PostStartupAction {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ConfigStatePersister.java#2 $$Change: 651448 $";

  /**
   * Name of the resource bundle holding the messages of this class.
   */
  static final String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources";


  /**
   * ResourceBundle guaranteed always to be available for this class.
   */
  static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  /**
   * All configurations share this single lock name. Every locked read or write of config state
   * through the same ClientLockManager is therefore serialized, not just work on one
   * configuration.
   */
  static final String CLAIMED_LOCK = "atg.repository.search.indexing.ConfigStatePersister.ClaimedLock";
  /**
   * Owner value written on release instead of null. Queries and claim checks treat both null and
   * this value as "no owner".
   */
  static final String NULL_STRING = "__NULL__";

  //-------------------------------------
  // Property: Repository
  //-------------------------------------
  MutableRepository mRepository;

  /**
   * Set the Repository object which contains the configen item descriptor.
   * 
   * @param pRepository Is the Repository object which contains the configen item descriptor.
   */
  public void setRepository (MutableRepository pRepository) {
    mRepository = pRepository;
  }

  /**
   * Get the Repository object which contains the configen item descriptor.
   * 
   * @return pRepository Is the Repository object which contains the configen item descriptor.
   */
  public MutableRepository getRepository () {
    return mRepository;
  }

  /**
   * Get the GSA Repository object which contains the configen item descriptor.
   * 
   * @return pRepository Is the repository object which contains the configen item descriptor.
   */
  public GSARepository getGSARepository() {
    // This cast fails with a ClassCastException unless the repository is a GSARepository. The
    // transaction manager and the lock manager both come through it.
    return (GSARepository)getRepository();
  }

  //-------------------------------------
  // Property: ItemDescriptorName
  //-------------------------------------
  String mItemDescriptorName;

  /**
   * Set the item descriptor for the ConfigGenerator's config item in the repository.
   * 
   * @param pItemDescriptorName Is the item descriptor for the ConfigGenerator's config item in the repository.
   */
  public void setItemDescriptorName (String pItemDescriptorName) {
    mItemDescriptorName = pItemDescriptorName;
  }

  /**
   * Get the item descriptor for the ConfigGenerator's config item in the repository.
   * 
   * @return pItemDescriptorName Is the item descriptor for the ConfigGenerator's config item in the repository.
   */
  public String getItemDescriptorName () {
    return mItemDescriptorName;
  }

  /**
   * Return the transaction manager of the GSA repository.
   * 
   * @return the repository's transaction manager
   */
  public TransactionManager getTransactionManager () {
    return getGSARepository().getTransactionManager();
  }


  RepositoryItemDescriptor mItemDescriptor;

  /**
   * Return the item descriptor, which is retrieved from the configured repository and item descriptor name when the
   * service starts.
   * 
   * @return the cached item descriptor
   */
  public RepositoryItemDescriptor getItemDescriptor () {
    return mItemDescriptor;
  }

  //-------------------------------------
  // Property: ConfigPathPropertyName
  //-------------------------------------
  String mConfigPathPropertyName = "configPath";

  /**
   * Set the name of the configen item descriptor property that stores configpath
   * 
   * @param pConfigPathPropertyName Is the name of the configen item descriptor property that stores configpath
   */
  public void setConfigPathPropertyName (String pConfigPathPropertyName) {
    mConfigPathPropertyName = pConfigPathPropertyName;
  }

  /**
   * Get the name of the configen item descriptor property that stores configpath
   * 
   * @return pConfigPathPropertyName Is the name of the configen item descriptor property that stores configpath
   */
  public String getConfigPathPropertyName () {
    return mConfigPathPropertyName;
  }

  //-------------------------------------
  // Property: ContentIdPropertyName
  //-------------------------------------
  String mContentIdPropertyName = "contentId";

  /**
   * Set the name of the config item descriptor property that stores contentid.
   * 
   * @param pContentIdPropertyName Is the name of the config item descriptor property that stores contentid.
   */
  public void setContentIdPropertyName (String pContentIdPropertyName) {
    mContentIdPropertyName = pContentIdPropertyName;
  }

  /**
   * Get the name of the config item descriptor property that stores contentid.
   * 
   * @return pContentIdPropertyName Is the name of the config item descriptor property that stores contentid.
   */
  public String getContentIdPropertyName () {
    return mContentIdPropertyName;
  }

  //-------------------------------------
  // Property: GenerationPropertyName
  //-------------------------------------
  String mGenerationPropertyName = "generation";

  /**
   * Set the name of the config item descriptor property that stores generation.
   * 
   * @param pGenerationPropertyName Is the name of the config item descriptor property that stores generation.
   */
  public void setGenerationPropertyName (String pGenerationPropertyName) {
    mGenerationPropertyName = pGenerationPropertyName;
  }

  /**
   * Get the name of the config item descriptor property that stores generation.
   * 
   * @return pGenerationPropertyName Is the name of the config item descriptor property that stores generation.
   */
  public String getGenerationPropertyName () {
    return mGenerationPropertyName;
  }


  //-------------------------------------
  // Property: UniqueServerIdPropertyName
  //-------------------------------------
  String mUniqueServerIdPropertyName = "uniqueServerId";

  /**
   * Set the name of the config state item descriptor property that stores UniqueServerId.
   * 
   * @param pUniqueServerIdPropertyName Is the name of the config state item descriptor property that stores
   *            UniqueServerId.
   */
  public void setUniqueServerIdPropertyName (String pUniqueServerIdPropertyName) {
    mUniqueServerIdPropertyName = pUniqueServerIdPropertyName;
  }

  /**
   * Get the name of the config state item descriptor property that stores UniqueServerId.
   * 
   * @return pUniqueServerIdPropertyName Is the name of the config state item descriptor property that stores
   *            UniqueServerId.
   */
  public String getUniqueServerIdPropertyName () {
    return mUniqueServerIdPropertyName;
  }


  //-------------------------------------
  // Property: LastActivityPropertyName
  //-------------------------------------
  String mLastActivityPropertyName = "lastActivity";

  /**
   * Set the name of the config state item descriptor property that stores the last activity time.
   * 
   * @param pLastActivityPropertyName Is the name of the config state item descriptor property that stores the last
   *            activity time.
   */
  public void setLastActivityPropertyName (String pLastActivityPropertyName) {
    mLastActivityPropertyName = pLastActivityPropertyName;
  }

  /**
   * Get the name of the config state item descriptor property that stores the last activity time.
   * 
   * @return pLastActivityPropertyName Is the name of the config state item descriptor property that stores the last
   *            activity time.
   */
  public String getLastActivityPropertyName () {
    return mLastActivityPropertyName;
  }

  //-------------------------------------
  // Property: LastFullIndexPropertyName
  //-------------------------------------
  String mLastFullIndexPropertyName = "lastFullIndex";

  /**
   * Set the name of the config state item descriptor property that stores the last full index time.
   * 
   * @param pLastFullIndexPropertyName Is the name of the config state item descriptor property that stores the last full
   *            index time.
   */
  public void setLastFullIndexPropertyName (String pLastFullIndexPropertyName) {
    mLastFullIndexPropertyName = pLastFullIndexPropertyName;
  }

  /**
   * Get the name of the config state item descriptor property that stores the last full index time.
   * 
   * @return pLastFullIndexPropertyName Is the name of the config state item descriptor property that stores the last
   *            full index time.
   */
  public String getLastFullIndexPropertyName () {
    return mLastFullIndexPropertyName;
  }

  //-------------------------------------
  // Property: LastIncrementalIndexPropertyName
  //-------------------------------------
  String mLastIncrementalIndexPropertyName = "lastIncrementalIndex";

  /**
   * Set the name of the config state item descriptor property that stores the last incremental index time.
   * 
   * @param pLastIncrementalIndexPropertyName Is the name of the config state item descriptor property that stores the
   *            last incremental index time.
   */
  public void setLastIncrementalIndexPropertyName (String pLastIncrementalIndexPropertyName) {
    mLastIncrementalIndexPropertyName = pLastIncrementalIndexPropertyName;
  }

  /**
   * Get the name of the config state item descriptor property that stores the last incremental index time.
   * 
   * @return pLastIncrementalIndexPropertyName Is the name of the config state item descriptor property that stores the
   *            last incremental index time.
   */
  public String getLastIncrementalIndexPropertyName () {
    return mLastIncrementalIndexPropertyName;
  }

  //-------------------------------------
  // Property: TimeOutMsecs
  //-------------------------------------
  long mTimeOutMsecs = 10 * 60 * 1000; // 10 minutes

  /**
   * Set the milliseconds before an index is declared to have timed out (and therefore the configen will revert to
   * indexing it).
   * 
   * @param pTimeOutMsecs Is the milliseconds before an index is declared to have timed out (and therefore the configen
   *            will revert to indexing it).
   */
  public void setTimeOutMsecs (long pTimeOutMsecs) {
    // This should exceed the interval between updateLastActivityTime calls during indexing. A
    // claim idle for longer is treated as abandoned and can be released or taken over.
    mTimeOutMsecs = pTimeOutMsecs;
  }

  /**
   * Get the milliseconds before an index is declared to have timed out (and therefore the configen will revert to
   * indexing it).
   * 
   * @return pTimeOutMsecs Is the milliseconds before an index is declared to have timed out (and therefore the configen
   *            will revert to indexing it).
   */
  public long getTimeOutMsecs () {
    return mTimeOutMsecs;
  }

  //-------------------------------------
  // Property: RefreshCurrentGenerationMsecs
  //-------------------------------------
  long mRefreshCurrentGenerationMsecs = 10 * 1000; // 10 seconds

  /**
   * Milliseconds to wait before refrehing the current generation of a configpath from the database.
   * 
   * @param pRefreshCurrentGenerationMsecs Is the milliseconds to wait before refrehing the current generation of a
   *            configpath from the database.
   * 
   * @beaninfo description: The length of time to use the current generation from cache.
   */
  public void setRefreshCurrentGenerationMsecs (long pRefreshCurrentGenerationMsecs) {
    // This value sets both how long a cached generation is served and how long
    // claimAndIncrementGeneration sleeps after claiming.
    mRefreshCurrentGenerationMsecs = pRefreshCurrentGenerationMsecs;
  }

  /**
   * Milliseconds to wait before refrehing the current generation of a configpath from the database.
   * 
   * @return pRefreshCurrentGenerationMsecs Is the milliseconds to wait before refrehing the current generation of a
   *            configpath from the database.
   */
  public long getRefreshCurrentGenerationMsecs () {
    return mRefreshCurrentGenerationMsecs;
  }

  //-------------------------------------
  // Property: ClaimedGenerationPropertyName
  //-------------------------------------
  String mClaimedGenerationPropertyName = "claimedGeneration";

  /**
   * Set the name of the config state item descriptor property that stores the generation currently being indexed.
   * 
   * @param pClaimedGenerationPropertyName Is the name of the config state item descriptor property that stores the
   *            generation currently being indexed.
   * 
   * @beaninfo description: The name of the config state item descriptor property that stores the generation currently
   *          being indexed. This property is null when a generation is not claimed.
   */
  public void setClaimedGenerationPropertyName (String pClaimedGenerationPropertyName) {
    mClaimedGenerationPropertyName = pClaimedGenerationPropertyName;
  }

  /**
   * Get the name of the config state item descriptor property that stores the generation currently being indexed.
   * 
   * @return pClaimedGenerationPropertyName Is the name of the config state item descriptor property that stores the
   *            generation currently being indexed.
   */
  public String getClaimedGenerationPropertyName () {
    return mClaimedGenerationPropertyName;
  }

  //-------------------------------------
  // Property: NextIncrementalGenerationPropertyName
  //-------------------------------------
  String mNextIncrementalGenerationPropertyName = "nextIncrementalGeneration";

  /**
   * Set the next generation number that will be requested for indexing by an incremental generator.
   * 
   * @param pNextIncrementalGenerationPropertyName Is the next generation number that will be requested for indexing by
   *            an incremental generator.
   * 
   * @beaninfo description: The name of the config state item descriptor property that stores the next generation to be
   *          indexed by an incremental generator.
   */
  public void setNextIncrementalGenerationPropertyName (String pNextIncrementalGenerationPropertyName) {
    mNextIncrementalGenerationPropertyName = pNextIncrementalGenerationPropertyName;
  }

  /**
   * Get the next generation number that will be requested for indexing by an incremental generator.
   * 
   * @return pNextIncrementalGenerationPropertyName Is the next generation number that will be requested for indexing by
   *            an incremental generator.
   */
  public String getNextIncrementalGenerationPropertyName () {
    return mNextIncrementalGenerationPropertyName;
  }

  //-------------------------------------
  // Property: UniqueServerId
  //-------------------------------------
  /**
   * This is a unique server identifier that is read only. The method getUniqueServerId() lazily initialises this field.
   */
  String mUniqueServerId;

  /**
   * Lazily initialise and return a globally unique identifier for this configen instance.
   * 
   * @return globally unique id
   */
  public String getUniqueServerId () {
    if (mUniqueServerId == null) {
      InetAddress addr = getSessionIdAddress();

      if (addr == null) {
        addr = getLocalHost();
      }

      // The id is "hostname:port". For example, host idx1 with sessionIdPort 8850 gives
      // "idx1:8850". The port is 0 when it is unset, and the value is cached after the first call.
      mUniqueServerId = addr.getHostName() + ":" + getSessionIdPort();
    }

    return mUniqueServerId;
  }

  //-------------------------------------
  // Property: SessionIdAddress
  //-------------------------------------
  InetAddress mSessionIdAddress;

  /** Address whose host name is used by getUniqueServerId(); if null, getLocalHost() is used instead */
  public InetAddress getSessionIdAddress () {
    return mSessionIdAddress;
  }

  /** Address whose host name is used by getUniqueServerId(); if null, getLocalHost() is used instead */
  public void setSessionIdAddress (InetAddress pSessionIdAddress) {
    mSessionIdAddress = pSessionIdAddress;
  }

  //-------------------------------------
  // Property: SessionIdPort
  //-------------------------------------
  int mSessionIdPort;

  /**
   * Port that is appended to the host name to build getUniqueServerId().
   */
  public int getSessionIdPort () {
    return mSessionIdPort;
  }

  /**
   * Port that is appended to the host name to build getUniqueServerId().
   */
  public void setSessionIdPort (int pSessionIdPort) {
    mSessionIdPort = pSessionIdPort;
  }

  //-------------------------------------
  // Property: LocalHost
  //-------------------------------------
  InetAddress mLocalHost;

  /** This turns the result of InetAddress.getLocalHost() into a property */
  public synchronized InetAddress getLocalHost () {
    // The result is cached after the first success. If the lookup fails, the field stays null and
    // the lookup is retried on the next call.
    if (mLocalHost == null) {
      try {
        mLocalHost = InetAddress.getLocalHost();
      } catch (UnknownHostException exc) {
        if (isLoggingError()) {
          logError(ResourceUtils.getMsgResource("errorUnableToGetLocalhost", MY_RESOURCE_NAME, sResourceBundle));
        }
      }
    }

    return mLocalHost;
  }

  //-------------------------------------
  // Property: ClientLockManager
  //-------------------------------------
  /** Return the ClientLockManager used by our repository */
  public ClientLockManager getClientLockManager () {
    // This is the repository's own lock manager, so every persister on the same repository shares
    // CLAIMED_LOCK.
    return getGSARepository().getLockManager();
  }

  //-------------------------------------
  // Property: AlwaysAcquireWriteLock
  //-------------------------------------
  boolean mAlwaysAcquireWriteLock;

  /** Set whether to always acquire a write lock for calls to this object */
  public void setAlwaysAcquireWriteLock (boolean pAlwaysAcquireWriteLock) {
    mAlwaysAcquireWriteLock = pAlwaysAcquireWriteLock;
  }

  /** Return whether to always acquire a write lock for calls to this object */
  public boolean isAlwaysAcquireWriteLock () {
    return mAlwaysAcquireWriteLock;
  }

  //-------------------------------------
  // Property: UseConfigurationClaims
  //-------------------------------------
  boolean mUseConfigurationClaims;

  /** Set whether to allow and maintain multiple claims on a configuration */
  public void setUseConfigurationClaims (boolean pUseConfigurationClaims) {
    mUseConfigurationClaims = pUseConfigurationClaims;
  }

  /** Return whether to allow and maintain multiple claims on a configuration */
  public boolean isUseConfigurationClaims () {
    return mUseConfigurationClaims;
  }

  //-------------------------------------
  // Property: RequireGlobalLock
  //-------------------------------------
  private boolean mRequireGlobalLock = false;

  /**
   * If true, a lock must be obtained from the global lock server whenever the ClientLockManager uses one. If false,
   * a local lock is accepted instead. See {@link atg.service.lockmanager.ClientLockManager}
   * 
   * @param pRequre whether global locking is required
   */
  public void setRequireGlobalLock (boolean pRequre) {
    // This only has an effect when the ClientLockManager uses a lock server. Without one, a local
    // lock is always accepted.
    mRequireGlobalLock = pRequre;
  }

  /**
   * Default is false, which allows falling back to a local lock when no global lock is obtained.
   * 
   * @return whether global locking is required
   */
  public boolean isRequireGlobalLock () {
    return mRequireGlobalLock;
  }

  //-------------------------------------
  // Public API methods
  //-------------------------------------

  /**
   * Encode the composite key for the search config's item descriptor.
   * 
   * @return the encoded composite key of the config path and content id
   * @exception RepositoryException If an underlying repository exception occured
   */
  public String encodeKey (String pConfigPath, String pContentId)
      throws RepositoryException {
    // Should this code check if pContentId is blank and if so generate a null key?
    return getItemDescriptor().encodeCompositeKey(new String[] { pConfigPath, pContentId });
  }

  /**
   * Get the Repository Item that corresponds to the given ConfigPath, creating it if it does not exist yet.
   * 
   * @exception RepositoryException If an underlying repository exception occured
   */
  protected RepositoryItem getItemForConfig (String pConfigPath,
                                             String pContentId,
                                             boolean pMutable)
      throws RepositoryException {
    Object item;
    // The key is built from configPath and contentId in that order. Every lookup, including
    // removeObsoleteConfigState, goes through this same key.
    String key = encodeKey(pConfigPath, pContentId);

    if (pMutable) {
      item = getRepository().getItemForUpdate(key, getItemDescriptorName());
    } else {
      item = getRepository().getItem(key, getItemDescriptorName());
    }

    // A missing item is created here, on both the read and the write path. Any lookup of a new
    // configPath and contentId pair therefore inserts an item with generation 0 and
    // nextIncrementalGeneration 0.
    if (item == null) {
      // Create a new item for this configuration
      MutableRepositoryItem itemNew = getRepository().createItem(key, getItemDescriptorName());

      // Initialise the generation values of the new item
      itemNew.setPropertyValue(getGenerationPropertyName(), new Integer(0));
      itemNew.setPropertyValue(getNextIncrementalGenerationPropertyName(), new Integer(0));

      // Add it to the repository
      getRepository().addItem(itemNew);

      // Retrieve mutable or non-mutable item as requested
      if (pMutable) {
        item = getRepository().getItemForUpdate(key, getItemDescriptorName());
      } else {
        item = getRepository().getItem(key, getItemDescriptorName());
      }
    }

    return (RepositoryItem)item;
  }

  /**
   * Get the generation for the specified configpath.
   * 
   * @exception IndexingException If an underlying repository exception occured
   */
  public int getGenerationForConfig (final String pConfigPath, final String pContentId)
      throws IndexingException {
    Integer intResult = (Integer)new IndexingReadLockedTransactionAction(this) {
      protected Object doInTransaction ()
          throws IndexingException {
        try {
          RepositoryItem item = getItemForConfig(pConfigPath, pContentId, false);
          Integer intGeneration = (Integer)item.getPropertyValue(getGenerationPropertyName());

          return intGeneration;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionGettingGenerationForConfigPath", MY_RESOURCE_NAME,
                                                                   sResourceBundle, new Object[] { pConfigPath, pContentId }),
                                      e);
        }
      }
    }.doWithTransaction(getTransactionManager());

    // Unboxing here means a null generation property fails with a NullPointerException.
    return intResult.intValue();
  }

  /**
   * Update last activity time on the given configuration for the given generation, if the given generation is currently
   * claimed. We do this occassionally during a generation while processing so that it does not time out.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pGeneration which generation
   * @throws IndexingException
   */
  public void updateLastActivityTime (String pConfigPath, String pContentId, int pGeneration)
      throws IndexingException {
    // Callers must call this more often than timeOutMsecs, or releaseTimedOutConfigurations may
    // free a claim that is still in use.
    updateLastActivityTime(pConfigPath, pContentId, pGeneration, System.currentTimeMillis());
  }

  /**
   * Update last activity time on the given configuration for the given generation, if the given generation is currently
   * claimed. We do this occassionally during a generation while processing so that it does not time out.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pGeneration which generation
   * @param pLastActivityTime time to record
   * @throws IndexingException
   */
  public void updateLastActivityTime (final String pConfigPath,
                                      final String pContentId,
                                      final int pGeneration,
                                      final long pLastActivityTime)
      throws IndexingException {
    new IndexingWriteLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          MutableRepositoryItem item = (MutableRepositoryItem)getItemForConfig(pConfigPath, pContentId, true);
          Integer intGeneration = (Integer)item.getPropertyValue(getClaimedGenerationPropertyName());

          // A heartbeat is stored only when the claim still exists, its generation matches and
          // this server owns it. In every other case the method returns quietly after logging.
          if (intGeneration == null) {
            if (isLoggingDebug()) {
              logDebug("Not updating item " + pConfigPath + ":" + pContentId
                       + " because generation is no longer claimed.");
            }
            return null;
          }

          int iGeneration = intGeneration.intValue();

          if (iGeneration != pGeneration) {
            if (isLoggingWarning()) {
              logWarning(ResourceUtils.getMsgResource("updateLastActivityGenerationMismatch", MY_RESOURCE_NAME,
                                                      sResourceBundle, new Object[] { new Integer(iGeneration),
                                                          new Integer(pGeneration) }));
            }
            return null;
          }

          String strUniqueServerId = (String)item.getPropertyValue(getUniqueServerIdPropertyName());

          if (!getUniqueServerId().equals(strUniqueServerId)) {
            if (isLoggingWarning()) {
              logWarning(ResourceUtils.getMsgResource("dontOwnConfiguration", MY_RESOURCE_NAME, sResourceBundle,
                                                      new Object[] { strUniqueServerId }));
            }
            return null;
          }

          // We check that we own the configuration as well as the generation, in case the previous check is not sufficient
          item.setPropertyValue(getLastActivityPropertyName(), new Date(pLastActivityTime));

          return null;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionGettingGenerationForConfigPath", MY_RESOURCE_NAME,
                                                                   sResourceBundle, new Object[] { pConfigPath, pContentId }),
                                      e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Increment the generation for the specified configpath and content id pair. If force update is set in the given
   * IndexingOutputConfig we ignore the default incremental generation when returning the claimed generation and instead
   * return the specific generation.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pForIncrementalUpdate is this being called for incremental updating?
   * @param pUseConfigurationClaims if true, will use configuration claims, which will assume there is exactly one claim
   *          for generation per configuration
   * @param pIOC indexing output config that may force incremental indexing from a specific generation, or null
   * @return claimed generation
   * @throws IndexingException
   * @throws ConfigurationClaimedIndexingException
   */
  public int claimAndIncrementGeneration (final String pConfigPath,
                                          final String pContentId,
                                          final boolean pForIncrementalUpdate,
                                          final boolean pUseConfigurationClaims,
                                          final IndexingOutputConfig pIOC)
      throws IndexingException, ConfigurationClaimedIndexingException {
    Integer intResult = (Integer)new IndexingWriteLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        // Strict claim handling is on if either the caller's flag or the isUseConfigurationClaims
        // property is set.
        boolean bUseConfigurationClaims = pUseConfigurationClaims || isUseConfigurationClaims();

        try {
          RepositoryItem itemFound = getItemForConfig(pConfigPath, pContentId, true);
          String strUniqueServerId = (String)itemFound.getPropertyValue(getUniqueServerIdPropertyName());
          Integer intNextIncrementalGeneration = (Integer)itemFound.getPropertyValue(getNextIncrementalGenerationPropertyName());
          Integer intGeneration = (Integer)itemFound.getPropertyValue(getGenerationPropertyName());
          int iGeneration = intGeneration.intValue();
          boolean bShouldClaim;

          // The owner reads as free when it is null, for a newly created item, or NULL_STRING, for
          // an item released by completedIndex or the release methods. The claimed and unclaimed
          // queries use the same two-way test.
          if ((strUniqueServerId == null) || strUniqueServerId.equals(NULL_STRING)) {
            // nothing there
            bShouldClaim = true;
          } else if (hasTimedOut(itemFound)) {
            // somone had it, and it timed out

            if (isLoggingDebug()) {
              logDebug("Found timed out configuration " + pConfigPath + ", content ID:" + pContentId
                       + ", previously claimed by " + strUniqueServerId);
            }

            bShouldClaim = true;
          } else if (getUniqueServerId().equals(strUniqueServerId)) {
            // this search Indexing instance already owns the lock

            if (bUseConfigurationClaims) {
              throw new ConfigurationClaimedIndexingException(strUniqueServerId);
            }

            bShouldClaim = true;

            vlogWarning("Re-claiming configuration lock already owned by this instance");
          } else {
            // someone else owned the lock

            if (bUseConfigurationClaims) {
              throw new ConfigurationClaimedIndexingException(strUniqueServerId);
            }

            bShouldClaim = true;

            vlogWarning("Claiming configuration lock currently owned by server ID \"{0}\"", strUniqueServerId);
          }

          if (bShouldClaim) {
            // mark this as being indexed and return the generation

            MutableRepositoryItem item = getRepository().getItemForUpdate(encodeKey(pConfigPath,
                                                                                    pContentId),
                                                                          getItemDescriptorName());

            item.setPropertyValue(getUniqueServerIdPropertyName(), getUniqueServerId());
            // Setting lastActivity starts the timeout clock for the new claim. Later
            // updateLastActivityTime calls push it forward.
            item.setPropertyValue(getLastActivityPropertyName(), new Date(System.currentTimeMillis()));

            /*
             * The claimed generation is normally based on the default configured generation as returned by
             * getGeneration(). In some cases, however, we wish to claim a generation the corresponds to the
             * nextIncrementalGeneration. A specific generation is only claimed if pIOC is not null and is set to
             * incrementally index starting at a generation no greater than getGeneration().
             */
            int claimedGeneration;

            if (!pForIncrementalUpdate) {
              // we're forcing a bulk update, so we claim the generation regardless of any incremental generation
              claimedGeneration = iGeneration;
            } else if (pIOC != null && pIOC.getForceIncrementalIndexingFromGeneration() != -1
                       && pIOC.getForceIncrementalIndexingFromGeneration() <= iGeneration) {
              /*
               * There is a specific incremental generation requested. However, we should also only respect this
               * incremental generation if it is less than or equal to the current generation.
               */
              if (isLoggingDebug()) {
                logDebug("Forcing incremental update from generation " + pIOC.getForceIncrementalIndexingFromGeneration());
              }

              claimedGeneration = pIOC.getForceIncrementalIndexingFromGeneration();

              // The forced start is stored as nextIncrementalGeneration so that the check in
              // completedIndex (next == claimed) passes. For example, forcing 2 while generation
              // is 5 claims 2, and a successful finish then stores next = 3.
              item.setPropertyValue(getNextIncrementalGenerationPropertyName(), new Integer(claimedGeneration));

              // reset pIOC, next time we want default behavior again.
              try {
                // The force value is cleared after one use so that later claims do not restart
                // from the same generation. If clearing fails, it is only logged and the claim
                // still goes ahead.
                pIOC.setForceIncrementalIndexingFromGeneration(-1);
              } catch (Exception ex) {
                if (isLoggingError()) {
                  logError("Can't set pIOC.setForceIncrementalIndexingFromGeneration back to default value, please reset it to -1 to avoid cyclic indexing",
                           ex);
                }
              }
            } else {
              // if pIOC was given, indicate that its forced generation is not used.
              if (isLoggingDebug() && pIOC != null) {
                logDebug("Not using pIOC.getForceIncrementalIndexingFromGeneration(), generation to process = "
                         + intNextIncrementalGeneration);
              }

              // nextIncrementalGeneration is set to 0 when an item is created, so it is present on
              // items made by getItemForConfig.
              claimedGeneration = intNextIncrementalGeneration.intValue();
            }

            // The generation counter moves forward only when the claim takes the current
            // generation. With generation 5, a bulk claim takes 5 and stores 6. An incremental
            // claim of nextIncrementalGeneration 3 leaves generation at 5.
            if (claimedGeneration == iGeneration) {
              // Increment the generation before indexing so that exceptions don't cause another thread to try to index the same generation constantly.
              item.setPropertyValue(getGenerationPropertyName(), new Integer(iGeneration + 1));
            }

            item.setPropertyValue(getClaimedGenerationPropertyName(), new Integer(claimedGeneration));

            getRepository().updateItem(item);

            return new Integer(claimedGeneration);
          } else {
            return new Integer(-1);
          }
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionIncrementingGenerationForConfigPath",
                                                                   MY_RESOURCE_NAME, sResourceBundle,
                                                                   new Object[] { pConfigPath, pContentId }), e);
        }
      }
    }.doWithTransaction(getTransactionManager());

    // TODO: we should do some kind of synchronous verification before continuing, so no.. just sleep for now.

    // Sleep so if other threads were about to use this generation, they won't, or at least not for long.
    if (isLoggingDebug()) {
      logDebug("Sleeping for " + (getRefreshCurrentGenerationMsecs() / 1000) + " seconds before "
               + (pForIncrementalUpdate ? "incremental" : "bulk") + " processing of claimed generation: " + intResult
               + " for Config: " + pConfigPath + " and content ID: " + pContentId);
    }

    // do our best to sleep for the whole time
    long lStart = System.currentTimeMillis();

    try {
      // The pause after a claim is exactly refreshCurrentGenerationMsecs, the same window in which
      // getCurrentGenerationForConfig keeps serving a cached generation. Every indexing call pays
      // this delay, bulk or incremental, even when the claim was never contested.
      Thread.sleep(getRefreshCurrentGenerationMsecs());
    } catch (ThreadDeath e) {
      throw e;
    } catch (InterruptedException interruptedEx) {
      // An interrupt does not cut the pause short. The loop keeps sleeping until the full time has
      // passed since lStart. For example, with a 10000 ms window and an interrupt at 4000 ms, it
      // sleeps about 6000 ms more, and it restarts after every further interrupt.
      InterruptedException pending = interruptedEx;

      // continue sleeping the total remaining time
      while (pending != null) {
        try {
          long lSleep = getRefreshCurrentGenerationMsecs() - (System.currentTimeMillis() - lStart);

          pending = null;

          // Because pending was cleared just above, this continue ends the loop once the remaining
          // time is zero or negative.
          if (lSleep <= 0) continue;

          Thread.sleep(lSleep);
        } catch (InterruptedException next) {
          pending = next;
        }
      }
    }

    return intResult.intValue();
  }

  /**
   * This is called at the end of a generation when it has completed processing, whether it failed or not.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pGeneration the generation that was processed
   * @param pCompletedSuccessfully whether the indexing completed successfully
   * @param pUseConfigurationClaims if true, will use configuration claims, which will assume there is exactly one claim
   *          for generation per configuration
   * @throws IndexingException
   */
  public void completedFullIndex (String pConfigPath,
                                  String pContentId,
                                  int pGeneration,
                                  boolean pCompletedSuccessfully,
                                  boolean pUseConfigurationClaims)
      throws IndexingException {
    completedIndex(pConfigPath, pContentId, pGeneration, pCompletedSuccessfully, false, pUseConfigurationClaims);
  }

  /**
   * This is called at the end of a generation when it has completed processing, whether it failed or not.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pGeneration the generation that was processed
   * @param pCompletedSuccessfully whether the indexing completed successfully
   * @param pUseConfigurationClaims if true, will use configuration claims, which will assume there is exactly one claim
   *          for generation per configuration
   * @throws IndexingException
   */
  public void completedIncrementalIndex (String pConfigPath,
                                         String pContentId,
                                         int pGeneration,
                                         boolean pCompletedSuccessfully,
                                         boolean pUseConfigurationClaims)
      throws IndexingException {
    completedIndex(pConfigPath, pContentId, pGeneration, pCompletedSuccessfully, true, pUseConfigurationClaims);
  }

  /**
   * Get the next generation to be used upon incremental indexing.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @return the next generation that an incremental update should acquire
   * @throws IndexingException
   */
  public Integer getNextIncrementalGeneration (final String pConfigPath, final String pContentId)
      throws IndexingException {
    return ((Integer)new IndexingReadLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          RepositoryItem item = getItemForConfig(pConfigPath, pContentId, false);

          return (Integer)item.getPropertyValue(getNextIncrementalGenerationPropertyName());
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionIncrementingGenerationForConfigPath",
                                                                   MY_RESOURCE_NAME, sResourceBundle,
                                                                   new Object[] { pConfigPath, pContentId }), e);
        }
      }
    }.doWithTransaction(getTransactionManager()));
  }

  /**
   * Set a new nextIncrementalGeneration to be used upon incremental indexing.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pGeneration the new next incremental generation
   * @throws IndexingException
   */
  protected void setNextIncrementalGeneration (final String pConfigPath, final String pContentId, final int pGeneration)
      throws IndexingException {
    new IndexingWriteLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          MutableRepositoryItem item = (MutableRepositoryItem)getItemForConfig(pConfigPath, pContentId, true);

          item.setPropertyValue(getNextIncrementalGenerationPropertyName(), new Integer(pGeneration));

          getRepository().updateItem(item);

          return true;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionIncrementingGenerationForConfigPath",
                                                                   MY_RESOURCE_NAME, sResourceBundle,
                                                                   new Object[] { pConfigPath, pContentId }), e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  /**
   * This is called at the end of a generation when it has completed processing, whether it failed or not.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pGeneration the generation that was processed
   * @param pCompletedSuccessfully whether the indexing completed successfully
   * @param pIncremental was this a result of an incremental update (true) or a bulk update
   * @param pUseConfigurationClaims if true, will use configuration claims, which will assume there is exactly one claim
   *          for generation per configuration
   * @throws IndexingException
   */
  protected void completedIndex (final String pConfigPath,
                                 final String pContentId,
                                 final int pGeneration,
                                 final boolean pCompletedSuccessfully,
                                 final boolean pIncremental,
                                 final boolean pUseConfigurationClaims)
      throws IndexingException {
    new IndexingWriteLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        boolean bUseConfigurationClaims = pUseConfigurationClaims || isUseConfigurationClaims();

        try {
          MutableRepositoryItem item = (MutableRepositoryItem)getItemForConfig(pConfigPath, pContentId, true);
          String strUniqueServerId = (String)item.getPropertyValue(getUniqueServerIdPropertyName());

          // A null owner also counts as not owned here, because equals(null) is false.
          if (!getUniqueServerId().equals(strUniqueServerId)) {
            if (bUseConfigurationClaims) {
              throw new IndexingException(ResourceUtils.getMsgResource("dontOwnConfiguration", MY_RESOURCE_NAME,
                                                                       sResourceBundle, new Object[] { strUniqueServerId }));
            } else if (isLoggingWarning()) { // just warn about not owning it, then release again
              logWarning("completeIndex() releasing generation: " + pGeneration
                         + " for generation currently claimed by server id:" + strUniqueServerId);
            }
          }

          Integer intClaimedGeneration = (Integer)item.getPropertyValue(getClaimedGenerationPropertyName());

          // An unclaimed item, with claimedGeneration null, counts as a mismatch, because
          // Integer.equals(null) is false.
          if (!(new Integer(pGeneration).equals(intClaimedGeneration))) {
            if (bUseConfigurationClaims) { // Make this an exception
              throw new IndexingException(ResourceUtils.getMsgResource("generationMismatch", MY_RESOURCE_NAME,
                                                                       sResourceBundle, new Object[] {
                                                                           intClaimedGeneration, new Integer(pGeneration) }));
            } else {
              if (isLoggingWarning()) {
                logWarning("completeIndex() generation to be released: " + pGeneration
                           + " is not the same as currently claimed generation: " + intClaimedGeneration);
              }
            }
          }

          // In any case, we release the configuration and the claimed generation
          item.setPropertyValue(getUniqueServerIdPropertyName(), NULL_STRING);
          // A null claimedGeneration marks the item as unclaimed. ConfigState reads it back as -1
          // through getIntPropertyValue.
          item.setPropertyValue(getClaimedGenerationPropertyName(), null);

          // A failed run still releases the claim but leaves nextIncrementalGeneration and the
          // timestamps unchanged, so the next incremental claim takes the same generation again.
          // Any generation increment done at claim time stays.
          if (pCompletedSuccessfully) {
            if (!pIncremental) {
              // We indexed the latest repository if we did a full index
              item.setPropertyValue(getNextIncrementalGenerationPropertyName(), new Integer(pGeneration + 1));
            } else {
              Integer intNextIncrementalGeneration = (Integer)item.getPropertyValue(getNextIncrementalGenerationPropertyName());

              // A successful incremental run moves nextIncrementalGeneration forward only if it
              // still equals the finished generation. Otherwise the value is left alone and an
              // error is logged. For example, finishing 3 with next at 3 stores 4. Finishing 3
              // with next at 4 stores nothing.
              if (intNextIncrementalGeneration.intValue() != pGeneration) {
                // Big trouble: we are not incrementing the generation, and we don't own this configuration any more
                if (isLoggingError()) {
                  logError(ResourceUtils.getMsgResource("errorNotIncrementingDontOwn", MY_RESOURCE_NAME, sResourceBundle,
                                                        new Object[] { intNextIncrementalGeneration, new Integer(pGeneration) }));
                }
              } else {
                item.setPropertyValue(getNextIncrementalGenerationPropertyName(), new Integer(pGeneration + 1));
              }
            }

            final Date dateCur = new Date(System.currentTimeMillis());

            if (pIncremental) {
              item.setPropertyValue(getLastIncrementalIndexPropertyName(), dateCur);
            } else {
              item.setPropertyValue(getLastFullIndexPropertyName(), dateCur);
            }
          }

          getRepository().updateItem(item);

          return null;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionIncrementingGenerationForConfigPath",
                                                                   MY_RESOURCE_NAME, sResourceBundle,
                                                                   new Object[] { pConfigPath, pContentId }), e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  /** Get the most recent time when a full index for this configuration was completed */
  public Date getLastFullIndexTime (String pConfigPath, String pContentId)
      throws IndexingException {
    return (Date)getConfigStateProperty(pConfigPath, pContentId, getLastFullIndexPropertyName());
  }

  public Date getLastIncrementalIndexTime (String pConfigPath, String pContentId)
      throws IndexingException {
    return (Date)getConfigStateProperty(pConfigPath, pContentId, getLastIncrementalIndexPropertyName());
  }

  /**
   * Retrieve the indicated property for the configuration state of the given item.
   * 
   * @param pConfigPath which indexing configuration
   * @param pContentId which specific content item
   * @param pPropertyName indicated property by name, or null to create and return a ConfigState object
   * @return the indicated property value, or a ConfigState object.
   * @throws IndexingException
   */
  public Object getConfigStateProperty (final String pConfigPath, final String pContentId, final String pPropertyName)
      throws IndexingException {
    return new IndexingReadLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          Object objResult;
          RepositoryItem item = getItemForConfig(pConfigPath, pContentId, false);

          if (item != null) {
            if (pPropertyName == null) {
              objResult = createConfigState(item);
            } else {
              objResult = item.getPropertyValue(pPropertyName);
            }
          } else objResult = null;

          return objResult;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionIncrementingGenerationForConfigPath",
                                                                   MY_RESOURCE_NAME, sResourceBundle,
                                                                   new Object[] { pConfigPath, pContentId }), e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  /**
   * Return all of the items in the config state item descriptor that have set the specified property to the indicated
   * UniqueServerId.
   * 
   * @exception RepositoryException If an underlying repository exception occured
   */
  protected RepositoryItem[] getConfigStateItemsByUniqueServerId (String pUniqueServerId)
      throws RepositoryException {
    QueryBuilder qbuilder = getItemDescriptor().getRepositoryView().getQueryBuilder();

    // Exact match on the owner id. Released items hold NULL_STRING, so they never match a real
    // server id.
    Query queryUniqueServerId = qbuilder.createComparisonQuery(qbuilder.createConstantQueryExpression(pUniqueServerId),
                                                              qbuilder.createPropertyQueryExpression(getUniqueServerIdPropertyName()),
                                                              QueryBuilder.EQUALS);

    return getItemDescriptor().getRepositoryView().executeQuery(queryUniqueServerId);
  }

  private static final RepositoryItem[] emptyRepositoryItemArray = new RepositoryItem[0];

  /**
   * Return all of the items in the config state item descriptor that currently have claimed generations. This is used
   * to timeout those generations
   * 
   * @return the claimed items, or an empty array if the item descriptor or its view is unavailable
   * @exception RepositoryException If an underlying repository exception occured
   */
  protected RepositoryItem[] getClaimedConfigStateItems ()
      throws RepositoryException {
    RepositoryItem[] itemsFound = emptyRepositoryItemArray;

    RepositoryItemDescriptor rid = getItemDescriptor();

    if (rid != null) {
      RepositoryView rv = rid.getRepositoryView();

      if (rv != null) {
        QueryBuilder qbuilder = rv.getQueryBuilder();

        /*
         * FYI: (UniqueServerId is null or "NULL_STRING") and (claimedGeneration is not null) = exception ("requires character data")
         */

        // Check for NULL as well as NULL_STRING
        Query queryIsNull = qbuilder.createIsNullQuery(qbuilder.createPropertyQueryExpression(getUniqueServerIdPropertyName()));

        Query queryIsNullString = qbuilder.createComparisonQuery(qbuilder.createConstantQueryExpression(NULL_STRING),
                                                                qbuilder.createPropertyQueryExpression(getUniqueServerIdPropertyName()),
                                                                QueryBuilder.EQUALS);

        Query[] queryArray = new Query[] { queryIsNull, queryIsNullString };
        Query orQuery = qbuilder.createOrQuery(queryArray);

        // return anything that is NOT equal to an earlier check
        Query queryIsClaimed = qbuilder.createNotQuery(orQuery);

        // "Claimed" is defined only by the owner property (NOT null and NOT NULL_STRING), not by
        // claimedGeneration. The FYI note above records why the claimedGeneration test is not
        // combined in.
        itemsFound = getItemDescriptor().getRepositoryView().executeQuery(queryIsClaimed);
      } else if (isLoggingError()) {
        logError(ResourceUtils.getMsgResource("errorUnableToGetRepositoryView", MY_RESOURCE_NAME, sResourceBundle));
      }
    } else if (isLoggingError()) {
      logError(ResourceUtils.getMsgResource("errorUnableToGetItemDescriptor", MY_RESOURCE_NAME, sResourceBundle));
    }

    return itemsFound;
  }

  /**
   * Return all of the items in the config state item descriptor that have the specified ConfigPath. This method will
   * disregard configuration claims.
   * 
   * @return the items found, or an empty array if the item descriptor or its view is unavailable
   * @exception IndexingException If an underlying repository exception occured
   */
  public RepositoryItem[] getConfigStateItemsForConfig (final String pConfigPath)
      throws IndexingException {
    RepositoryItem[] itemsFound = emptyRepositoryItemArray;

    RepositoryItemDescriptor rid = getItemDescriptor();

    if (rid != null) {
      final RepositoryView rv = rid.getRepositoryView();

      if (rv != null) {
        itemsFound = (RepositoryItem[])new IndexingReadLockedTransactionAction(this) {
          protected Object doInTransaction () throws IndexingException {
            try {
              QueryBuilder qbuilder = rv.getQueryBuilder();

              Query byConfigPath = qbuilder.createComparisonQuery(qbuilder.createConstantQueryExpression(pConfigPath),
                                                                  qbuilder.createPropertyQueryExpression(getConfigPathPropertyName()),
                                                                  QueryBuilder.EQUALS);

              return getItemDescriptor().getRepositoryView().executeQuery(byConfigPath);
            } catch (RepositoryException re) {
              throw new IndexingException(ResourceUtils.getMsgResource("exceptionGettingConfigStateItemsForConfig",
                                                                       MY_RESOURCE_NAME, sResourceBundle,
                                                                       new Object[] { pConfigPath }), re);
            }
          }
        }.doWithTransaction(getTransactionManager());
      } else if (isLoggingError()) {
        logError(ResourceUtils.getMsgResource("errorUnableToGetRepositoryView", MY_RESOURCE_NAME, sResourceBundle));
      }
    } else if (isLoggingError()) {
      logError(ResourceUtils.getMsgResource("errorUnableToGetItemDescriptor", MY_RESOURCE_NAME, sResourceBundle));
    }

    return itemsFound;
  }

  /**
   * Return all of the items in the config state item descriptor that currently do not have claimed generations. This is
   * used to find work that needs to be done for indexing.
   * 
   * @return the unclaimed items, or an empty array if the item descriptor or its view is unavailable
   * @exception RepositoryException If an underlying repository exception occured
   */
  protected RepositoryItem[] getUnclaimedConfigStateItems ()
      throws RepositoryException {
    RepositoryItem[] itemsFound = emptyRepositoryItemArray;

    RepositoryItemDescriptor rid = getItemDescriptor();

    if (rid != null) {
      RepositoryView rv = rid.getRepositoryView();

      if (rv != null) {
        QueryBuilder qbuilder = rv.getQueryBuilder();

        /*
         * FYI: (UniqueServerId is null or "NULL_STRING") and (claimedGeneration is not null) = exception ("requires character data")
         */

        // Check for NULL as well as NULL_STRING
        Query queryIsNull = qbuilder.createIsNullQuery(qbuilder.createPropertyQueryExpression(getUniqueServerIdPropertyName()));

        Query queryIsNullString = qbuilder.createComparisonQuery(qbuilder.createConstantQueryExpression(NULL_STRING),
                                                                qbuilder.createPropertyQueryExpression(getUniqueServerIdPropertyName()),
                                                                QueryBuilder.EQUALS);

        Query[] queryArray = new Query[] { queryIsNull, queryIsNullString };

        Query orQuery = qbuilder.createOrQuery(queryArray);

        // Unclaimed means an owner that is null or NULL_STRING. This is exactly the complement of
        // getClaimedConfigStateItems.
        itemsFound = getItemDescriptor().getRepositoryView().executeQuery(orQuery);
      } else if (isLoggingError()) {
        logError(ResourceUtils.getMsgResource("errorUnableToGetRepositoryView", MY_RESOURCE_NAME, sResourceBundle));
      }
    } else if (isLoggingError()) {
      logError(ResourceUtils.getMsgResource("errorUnableToGetItemDescriptor", MY_RESOURCE_NAME, sResourceBundle));
    }

    return itemsFound;
  }

  /**
   * Get ConfigState information for all unclaimed configs.
   * 
   * @return the config states of all unclaimed configs
   * @exception IndexingException If an underlying repository exception occured
   */
  public ConfigState[] getUnclaimedConfigStates ()
      throws IndexingException {
    return (ConfigState[])new IndexingReadLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          RepositoryItem[] items = getUnclaimedConfigStateItems();
          ConfigState[] configStates;

          // No matches give an empty array, never null.
          if (items == null || items.length == 0) {
            configStates = new ConfigState[0];
          } else {
            configStates = new ConfigState[items.length];

            for (int i = 0; i < items.length; i++) {
              configStates[i] = createConfigState(items[i]);
            }
          }

          return configStates;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionGettingGenerationForConfigPath", MY_RESOURCE_NAME,
                                                                   sResourceBundle), e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  /** Create a config state object from the given config state repository item */
  protected ConfigState createConfigState (RepositoryItem pItem) {
    return new ConfigState(pItem);
  }

  /**
   * Return whether the given item has timed out
   * 
   * @param pItem config state item whose last activity is checked
   */
  protected boolean hasTimedOut (RepositoryItem pItem) {
    // Check for timeout
    Date dateLastActivity = (Date)pItem.getPropertyValue(getLastActivityPropertyName());
    long msecLastActivity;

    if (dateLastActivity == null) {
      msecLastActivity = Long.MIN_VALUE;
    } else {
      msecLastActivity = dateLastActivity.getTime();
    }

    return hasTimedOut(msecLastActivity);
  }

  /**
   * Return whether the given last activity milliseconds have timed out.
   * 
   * @param pLastActivity last activity time in milliseconds
   */
  protected boolean hasTimedOut (long pLastActivity) {
    long msecsDiff = System.currentTimeMillis() - pLastActivity;

    // The test is strictly greater than the timeout. With the 600000 ms default, a claim last
    // active 600000 ms ago has not timed out, and one active 600001 ms ago has.
    if (msecsDiff > getTimeOutMsecs()) return true;
    else return false;
  }

  /** Release all configurations claimed by this server, regardless of timeout. This is done at startup. */
  public void releaseAllConfigurations ()
      throws IndexingException {
    new IndexingWriteLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          // Claims are matched on this server's current host:port id. A restart with the same
          // address and port therefore frees its old claims at once instead of waiting for the
          // timeout.
          RepositoryItem[] itemsOwned = getConfigStateItemsByUniqueServerId(getUniqueServerId());

          if (itemsOwned != null) {
            for (int i = 0; i < itemsOwned.length; i++) {
              // Each item is fetched again for update, because query results are not mutable
              // items.
              MutableRepositoryItem itemCur = getRepository().getItemForUpdate(itemsOwned[i].getRepositoryId(),
                                                                               getItemDescriptorName());

              if (isLoggingWarning()) {
                logWarning(ResourceUtils.getMsgResource("warningReleasingPreviouslyClaimedConfiguration", MY_RESOURCE_NAME,
                                                        sResourceBundle, new Object[] { itemCur.getPropertyValue(getConfigPathPropertyName()) }));
              }

              // Release the claimed generation and the configuration
              itemCur.setPropertyValue(getClaimedGenerationPropertyName(), null);

              itemCur.setPropertyValue(getUniqueServerIdPropertyName(), NULL_STRING);
            }
          }

          return null;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionReleasingPreviouslyClaimedConfigurations",
                                                                   MY_RESOURCE_NAME, sResourceBundle), e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  protected void logReleseConfigrationMessage (MutableRepositoryItem pConfigStateItem) {
    logWarning(ResourceUtils.getMsgResource("warningReleasingPreviouslyClaimedConfigurationClaimedByServer", MY_RESOURCE_NAME,
                                            sResourceBundle,
                                            new Object[] {
                                                pConfigStateItem.getPropertyValue(getConfigPathPropertyName()) + ":"
                                                    + pConfigStateItem.getPropertyValue(getContentIdPropertyName()),
                                                pConfigStateItem.getPropertyValue(getUniqueServerIdPropertyName()),
                                                pConfigStateItem.getPropertyValue(getLastActivityPropertyName()),
                                                pConfigStateItem.getPropertyValue(getGenerationPropertyName()),
                                                pConfigStateItem.getPropertyValue(getClaimedGenerationPropertyName()),
                                                pConfigStateItem.getPropertyValue(getNextIncrementalGenerationPropertyName()) }));
  }

  /** Release configurations that have timed out */
  public void releaseTimedOutConfigurations ()
      throws IndexingException {
    new IndexingWriteLockedTransactionAction(this) {
      protected Object doInTransaction () throws IndexingException {
        try {
          // get all claimed items
          RepositoryItem[] itemsOwned = getClaimedConfigStateItems();

          if (itemsOwned != null) {
            for (int i = 0; i < itemsOwned.length; i++) {
              // check which ones have actually timed out
              if (hasTimedOut(itemsOwned[i])) {
                // Items from the claimed query are reloaded for update before they are changed.
                MutableRepositoryItem itemCur = getRepository().getItemForUpdate(itemsOwned[i].getRepositoryId(),
                                                                                 getItemDescriptorName());

                if (isLoggingWarning()) {
                  logReleseConfigrationMessage(itemCur);
                }

                // Release the generation if it has timed out
                itemCur.setPropertyValue(getClaimedGenerationPropertyName(), null);

                itemCur.setPropertyValue(getUniqueServerIdPropertyName(), NULL_STRING);
              }
            }
          }

          return null;
        } catch (RepositoryException e) {
          throw new IndexingException(ResourceUtils.getMsgResource("exceptionReleasingPreviouslyClaimedConfigurations",
                                                                   MY_RESOURCE_NAME, sResourceBundle), e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  //-------------------------------------
  // Property: CurrentGenerationCache - caches generation and last check time
  //-------------------------------------

  Map<String, GenerationAndLastUpdated> mConfigPathToGenerationAndLastUpdated =
                                                                                  new HashMap<String, GenerationAndLastUpdated>();

  static class GenerationAndLastUpdated {
    int mGeneration;
    long mLastUpdated;

    public void setGeneration (int pGeneration) {
      mGeneration = pGeneration;
    }

    public int getGeneration () {
      return mGeneration;
    }

    public void setLastUpdated (long pLastUpdated) {
      mLastUpdated = pLastUpdated;
    }

    public long getLastUpdated () {
      return mLastUpdated;
    }

    public GenerationAndLastUpdated(int pGeneration, long pLastUpdated) {
      mGeneration = pGeneration;
      mLastUpdated = pLastUpdated;
    }

    protected GenerationAndLastUpdated () {
    }
  }


  /** This method makes the key that is used to store and retrieve generation */
  String makeCurrentGenerationCacheKey (String pConfigPath, String pContentId) {
    StringBuffer key = new StringBuffer(pConfigPath);

    key.append(":");

    // A blank contentId, whether null, empty or whitespace, is keyed as the text "null". Such an
    // id shares a cache entry with a literal contentId of "null". For example, "a" and "b" give
    // "a:b".
    if (StringUtils.isBlank(pContentId)) {
      key.append("null");
    } else {
      key.append(pContentId);
    }

    return key.toString();
  }

  /** Get the generation for the specified configpath, cached */
  public int getCurrentGenerationForConfig (String pConfigPath, String pContentId)
      throws IndexingException {
    // The whole lookup runs under the map's monitor, including the database read on a miss or
    // expiry. Concurrent callers wait even when they ask for different keys.
    synchronized (mConfigPathToGenerationAndLastUpdated) {
      String key = makeCurrentGenerationCacheKey(pConfigPath, pContentId);
      GenerationAndLastUpdated genAndLastUpdated = mConfigPathToGenerationAndLastUpdated.get(key);
      long lTime = System.currentTimeMillis();
      boolean bGetNew = true;

      if (genAndLastUpdated != null) {
        long lAgo = lTime - genAndLastUpdated.getLastUpdated();

        // A cached value is served while its age is at most the refresh window. For example, with
        // a 10000 ms window, an entry stored at t = 1000 is used at t = 11000 and reloaded at t =
        // 11001.
        if (lAgo <= getRefreshCurrentGenerationMsecs()) {
          bGetNew = false;
        }
      }

      if (bGetNew) {
        int newGeneration = getGenerationForConfig(pConfigPath, pContentId);

        if (genAndLastUpdated == null) {
          genAndLastUpdated = new GenerationAndLastUpdated(newGeneration, lTime);
          mConfigPathToGenerationAndLastUpdated.put(key, genAndLastUpdated);
        } else {
          genAndLastUpdated.setGeneration(newGeneration);
          genAndLastUpdated.setLastUpdated(lTime);
        }
      }

      return genAndLastUpdated.getGeneration();
    }
  }

  public void removedCachedValueForConfig (String pConfigPath, String pContentId) {
    String key = makeCurrentGenerationCacheKey(pConfigPath, pContentId);

    synchronized (mConfigPathToGenerationAndLastUpdated) {
      // Dropping the entry makes the next getCurrentGenerationForConfig call read the generation
      // from the repository.
      mConfigPathToGenerationAndLastUpdated.remove(key);
    }
  }

  /**
   * Removes a repository item that corresponds to the given config state object.
   * 
   * @param pConfigState config state whose item is removed
   */
  public void removeObsoleteConfigState (ConfigState pConfigState) throws RepositoryException {
    vlogDebug("removeObsoleteConfigState pConfigState={0}", pConfigState);
    
    // If no item exists for the pair, getItemForConfig creates one first, and that new item is
    // what gets removed.
    RepositoryItem ri = getItemForConfig(pConfigState.getConfigPath(), pConfigState.getContentId(), true /* writable */);
    
    getRepository().removeItem(ri.getRepositoryId(), ri.getItemDescriptor().getItemDescriptorName()); 
    
    vlogDebug("  removed item {0}", ri);
  }

  //-------------------------------------
  // Inner class: ConfigState
  //-------------------------------------
  public class ConfigState {
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ConfigStatePersister.java#2 $$Change: 651448 $";

    int mGeneration;

    int mClaimedGeneration;

    String mConfigPath;
    String mContentId;
    String mUniqueServerId;
    Timestamp mLastActivity;
    Timestamp mLastFullIndex;
    /**
     * if null, there has been no incremental yet. if a time, this is the time of the last incremental, of which this
     * incremental's results will have to be compared against.
     */
    Timestamp mLastIncrementalIndex;

    /** Value of {@link ConfigStatePersister#getNextIncrementalGenerationPropertyName()}. */
    int mNextIncrementalGeneration;

    public int getGeneration () {
      return mGeneration;
    }

    public int getClaimedGeneration () {
      return mClaimedGeneration;
    }

    public String getConfigPath () {
      return mConfigPath;
    }

    public String getContentId () {
      return mContentId;
    }

    public String getUniqueServerId () {
      return mUniqueServerId;
    }

    public Timestamp getLastIncrementalIndex () {
      return mLastIncrementalIndex;
    }

    public Timestamp getLastFullIndex () {
      return mLastFullIndex;
    }

    public Timestamp getLastActivity () {
      return mLastActivity;
    }

    public int getNextIncrementalGeneration () {
      return mNextIncrementalGeneration;
    }

    public ConfigState (RepositoryItem pItem) {
      new GenerationAndLastUpdated();

      // A missing integer property becomes -1. An unclaimed item therefore shows claimedGeneration
      // -1.
      mGeneration = getIntPropertyValue(pItem, getGenerationPropertyName());
      mClaimedGeneration = getIntPropertyValue(pItem, getClaimedGenerationPropertyName());

      mConfigPath = (String)pItem.getPropertyValue(getConfigPathPropertyName());
      mContentId = (String)pItem.getPropertyValue(getContentIdPropertyName());

      mUniqueServerId = (String)pItem.getPropertyValue(getUniqueServerIdPropertyName());
      mLastActivity = (Timestamp)pItem.getPropertyValue(getLastActivityPropertyName());
      mLastFullIndex = (Timestamp)pItem.getPropertyValue(getLastFullIndexPropertyName());
      mLastIncrementalIndex = (Timestamp)pItem.getPropertyValue(getLastIncrementalIndexPropertyName());
      mNextIncrementalGeneration = getIntPropertyValue(pItem, getNextIncrementalGenerationPropertyName());
    }

    public String toString () {
      // The output starts with Object.toString, the class name and hash, followed by the field
      // values.
      StringBuffer strbuf = new StringBuffer(super.toString());

      strbuf.append("(generation=").append(mGeneration);
      strbuf.append(",claimedGeneration=").append(mClaimedGeneration);
      strbuf.append(",configPath=").append(mConfigPath);
      strbuf.append(",contentId=").append(mContentId);
      strbuf.append(",uniqueServerId,=").append(mUniqueServerId);
      strbuf.append(",lastActivity,=").append(mLastActivity);
      strbuf.append(",lastFullIndex,=").append(mLastFullIndex);
      strbuf.append(",lastIncrementalIndex,=").append(mLastIncrementalIndex);
      strbuf.append(",nextIncrementalGeneration,=").append(mNextIncrementalGeneration);
      strbuf.append(")");

      return strbuf.toString();
    }
  }

  //-------------------------------------
  // Inner class: IndexingReadLockedTransactionAction
  // - Runs a transaction action while holding the claimed lock
  //-------------------------------------
  public static abstract class IndexingReadLockedTransactionAction extends TransactionUtil.IndexingTransactionAction {
    ConfigStatePersister mConfigStatePersister;

    IndexingReadLockedTransactionAction(ConfigStatePersister pConfigStatePersister) {
      mConfigStatePersister = pConfigStatePersister;
    }

    protected boolean shouldUseWriteLock () {
      // A read action takes the write lock instead when alwaysAcquireWriteLock is set.
      return mConfigStatePersister.isAlwaysAcquireWriteLock();
    }

    public Object doWithTransaction (TransactionManager pTM) throws IndexingException {
      // With no persister, the action runs as a plain transaction and takes no lock.
      if (mConfigStatePersister == null) return super.doWithTransaction(pTM);

      Thread threadCur = Thread.currentThread();

      boolean bClaimedLock = false;
      boolean bUseWriteLock = shouldUseWriteLock();
      boolean bCompleted = false;
      boolean bRestoreReadLock = false;

      try {
        // The lock is one CLAIMED_LOCK name per lock manager, held per thread. Nested actions on
        // the same thread reuse a lock that is already held, and only the call that acquired a
        // lock releases it.
        if (!mConfigStatePersister.hasLock(threadCur, bUseWriteLock)) {
          boolean bAcquireLock = true;

          // A held read lock is not upgraded in place. It is released before the write lock is
          // requested and reacquired in the finally block, so for that gap this thread holds
          // neither lock.
          if (bUseWriteLock && mConfigStatePersister.hasLock(threadCur, false)) {
            mConfigStatePersister.releaseLock(threadCur, false);
            bRestoreReadLock = true;
          }

          if (!bUseWriteLock && mConfigStatePersister.hasLock(threadCur, true)) // write includes read
          {
            bAcquireLock = false;
          }

          if (bAcquireLock) {
            // acquireLock returns false only when a global lock is required and could not be
            // obtained. That is turned into an IndexingException, and no transaction is started.
            if (!mConfigStatePersister.acquireLock(threadCur, bUseWriteLock)) {
              throw new IndexingException("Could not acquire a " + (bUseWriteLock ? "WRITE" : "READ") + " lock");
            }

            bClaimedLock = true;
          }
        }
      }
      catch (DeadlockException e) {
        // Convert the exception
        throw new IndexingException(e);
      } catch (LockManagerException e) {
        // Convert the exception
        throw new IndexingException(e);
      }

      Object objResult = null;

      try {
        objResult = super.doWithTransaction(pTM);
        bCompleted = true;

        return objResult;
      } finally {
        try {
          // Lock-release failures are thrown only when the body completed. Otherwise they are only
          // logged, so a throw from this finally block does not replace the body's own exception.
          if (bClaimedLock) {
            mConfigStatePersister.releaseLock(threadCur, bUseWriteLock);
          }

          if (bRestoreReadLock && !mConfigStatePersister.acquireLock(threadCur, false)) {
            throw new IndexingException("Could not restore read lock");
          }
        } catch (DeadlockException e) {
          // If we finished complete with the parent call, propagate this exception
          if (bCompleted) {
            throw new IndexingException(e);
          } else if (mConfigStatePersister.isLoggingError()) // just log the error
          {
            mConfigStatePersister.logError(e);
          }
        } catch (LockManagerException e) {
          // If we finished complete with the parent call, propagate this exception
          if (bCompleted) {
            throw new IndexingException(e);
          } else if (mConfigStatePersister.isLoggingError()) // just log the error
          {
            mConfigStatePersister.logError(e);
          }
        }
      }
    }
  }


  public static abstract class IndexingWriteLockedTransactionAction extends IndexingReadLockedTransactionAction {
    ConfigStatePersister mConfigStatePersister;

    IndexingWriteLockedTransactionAction(ConfigStatePersister pConfigStatePersister) {
      super(pConfigStatePersister);
    }

    /**
     * Write actions always take the write lock, whatever alwaysAcquireWriteLock says.
     */
    protected boolean shouldUseWriteLock () {
      return true;
    }
  }

  //-------------------------------------
  // Other methods: helper methods
  //-------------------------------------

  /**
   * This method gets the property value for the property that stores generation, etc. This property is always of type
   * Integer. If there is no value, then it returns -1.
   * 
   * @param pItem config state item
   * @param pPropertyName name of the Integer property
   * 
   * @return property value (generation, next incremental generation, claimed generation, etc)
   */
  private static int getIntPropertyValue (RepositoryItem pItem, String pPropertyName) {
    Integer intValue = (Integer)pItem.getPropertyValue(pPropertyName);

    if (intValue == null) {
      // -1 stands for "no value", because stored generations start at 0.
      return -1;
    }

    return intValue.intValue();
  }

  //-------------------------------------
  // Other methods: package accessible
  //-------------------------------------

  /**
   * Set an arbitrary property value whose type is not an Integer someone where in the config state item descriptor.
   */
  void setConfigPathProperty (String pConfigPath, String pContentId, String pPropertyName, Object pValue)
      throws IndexingException {
    // This takes no lock and starts no transaction of its own. It relies on whatever context the
    // caller is in.
    try {
      MutableRepositoryItem item = (MutableRepositoryItem)getItemForConfig(pConfigPath, pContentId, true);

      item.setPropertyValue(pPropertyName, pValue);
    } catch (RepositoryException e) {
      throw new IndexingException(e);
    }
  }

  /** Return whether this thread has a read or write lock, delegating to the local ClientLockManager */
  boolean hasLock (Thread pThread, boolean pWriteLock) {
    boolean bResult;

    if (pWriteLock) {
      bResult = getClientLockManager().hasWriteLock(CLAIMED_LOCK, pThread);
    } else {
      bResult = getClientLockManager().hasReadLock(CLAIMED_LOCK, pThread);
    }

    return bResult;
  }

  /** Acquire a read or write lock, releasing it again if a required global lock could not be obtained */
  boolean acquireLock (Thread pThread, boolean pWriteLock)
      throws DeadlockException, LockManagerException {
    ClientLockManager clm = getClientLockManager();
    boolean globalLock = false;

    // Normally, we acquire what was requested, this may throw a DeadlockException, which we pass out
    if (pWriteLock) {
      globalLock = clm.acquireWriteLock(CLAIMED_LOCK, pThread);
    } else {
      globalLock = clm.acquireReadLock(CLAIMED_LOCK, pThread);
    }

    // A true result from the lock manager means the global lock was obtained. False means only a
    // local lock is held.
    if (globalLock) {
      return true;
    }
    
    // We only check this here since otherwise we'll lose the deadlock exception.
    // This allows calling code to retry.
    if (isRequireGlobalLock() && clm.getUseLockServer()) {
      releaseLock(pThread, pWriteLock);
      
      return false;
    } else {
      // use the local lock
      if (isLoggingDebug()) {
        logDebug("Using local " + (pWriteLock ? "WRITE" : "READ") + " lock because "
                 + (!clm.getUseLockServer() ? "ClientLockManager is not using global lock server"
                                           : "required use of global locking is disabled"));
      }

      // Without the requirement, or with no lock server, a local lock is accepted, and callers
      // proceed as if the lock were global.
      return true;
    }
  }

  /** Release a read or write lock */
  void releaseLock (Thread pThread, boolean pWriteLock)
      throws LockManagerException {
    if (pWriteLock) {
      getClientLockManager().releaseWriteLock(CLAIMED_LOCK, pThread);
    } else {
      getClientLockManager().releaseReadLock(CLAIMED_LOCK, pThread);
    }
  }

  //-------------------------------------
  // Service startup
  //-------------------------------------

  /**
   * Looks up the item descriptor and registers this service as a post startup action.
   */
  public void doStartService () throws ServiceException {
    try {
      // The item descriptor is looked up once at start. The query helpers check it for null, but
      // getItemForConfig and encodeKey use it directly, so the service must be started before they
      // are called.
      mItemDescriptor = getRepository().getItemDescriptor(getItemDescriptorName());
      // The release of this server's old claims is deferred to a post-startup action, after
      // Nucleus has started.
      Nucleus.getGlobalNucleus().addPostStartupAction(this);
    } catch (RepositoryException e) {
      throw new ServiceException(e);
    }
  }

  /**
   * Performs an action by unclaiming all previously claimed configurations.
   * 
   * @see atg.nucleus.PostStartupAction#performAction()
   */
  public void performAction () {
    try {
      vlogDebug("performAction()", new Object[0]);
      // Failures are only logged, so startup continues even if old claims could not be released.
      releaseAllConfigurations();
    } catch (IndexingException ie) {
      logError(ie);
    }
  }

}
