package atg.repository.search.indexing;

import atg.core.util.Queue;
import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RemovedItemException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.search.index.IndexInfo;
import atg.service.dynamo.LangLicense;
import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.transaction.TransactionManager;

/**
 * Keeps item change records in a repository item descriptor, one record per change, content id and
 * generation, and moves generations forward through the ConfigStatePersister. Changes are queued
 * either directly or through a background thread.
 */
public class IncrementalItemQueue extends GenericService {
   public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IncrementalItemQueue.java#2 $$Change: 651448 $";

   final static String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources";

   static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

   /**
    * Shared stop marker put on the queue by doStopService. The thread returns on seeing it, so it
    * is never queued to the repository.
    */
   final static ConfigRepositoryItemChanged END_QUEUE_ITEM_CHANGED_THREAD =
      new ConfigRepositoryItemChanged("end", null, null, null, -1, null, -1);

   QueueItemChangedThread mQueueItemChangedThread;

   /**
    * The repository
    */
   MutableRepository mRepository;
   public void setRepository(MutableRepository pRepository) {
      mRepository = pRepository;
   }
   public MutableRepository getRepository() {
      return mRepository;
   }

   /**
    * The name of the incremental item queue item descriptor
    */
   String mItemDescriptorName;

   boolean mLogChangeRecordDeletion = false;

   public boolean isLoggingChangeRecordDeletion() {
      return mLogChangeRecordDeletion;
   }

   public void setLoggingChangeRecordDeletion(boolean pLog) {
      mLogChangeRecordDeletion = pLog;
   }

   public void setItemDescriptorName(String pItemDescriptorName) {
      mItemDescriptorName = pItemDescriptorName;
   }
   public String getItemDescriptorName() {
      return mItemDescriptorName;
   }

   /**
    * The repository item descriptor
    */
   RepositoryItemDescriptor mItemDescriptor;

   /**
    * The transaction manager, used to ensure that calls
    * we make using this incremental item queue occur
    * within a transaction.
    */
   TransactionManager mTransactionManager;
   public void setTransactionManager(TransactionManager pTransactionManager) {
     mTransactionManager = pTransactionManager;
   }
   public TransactionManager getTransactionManager() {
     return mTransactionManager;
   }

   /**
    * The number of milliseconds to delay before refetching the generation of
    * the current record being used by an indexer.
    */
   long mRefetchGenerationDelayMillis = 15000L;

   public void setRefetchGenerationDelayMillis(long pRefetchGenerationDelayMillis) {
      mRefetchGenerationDelayMillis = pRefetchGenerationDelayMillis;
   }
   public long getRefetchGenerationDelayMillis() {
      return mRefetchGenerationDelayMillis;
   }

   /**
    * Whether this incremental item queue is in use (enabled) or not
    */
   boolean mEnabled = false;

   public void setEnabled(boolean pEnabled) {
      mEnabled = pEnabled;
   }

   public boolean isEnabled() {
      return mEnabled;
   }

   /**
    * The name of the item descriptor property/column which
    * contains the generation the change is queued in
    */
   String mGenerationPropertyName = "generation";

   public void setGenerationPropertyName(String pGenerationPropertyName) {
      mGenerationPropertyName = pGenerationPropertyName;
   }

   public String getGenerationPropertyName() {
      return mGenerationPropertyName;
   }

   /**
    * The name of the item descriptor property/column which
    * contains the item descriptor name of the repository item
    * that the incremental item queue is queued for
    */
   String mItemDescriptorNamePropertyName = "itemDescriptorName";

   public void setItemDescriptorNamePropertyName(String pItemDescriptorNamePropertyName) {
      mItemDescriptorNamePropertyName = pItemDescriptorNamePropertyName;
   }

   public String getItemDescriptorNamePropertyName() {
      return mItemDescriptorNamePropertyName;
   }

   /**
    * The name of the item descriptor property/column which
    * contains the repository ID of the repository item
    * that the incremental item queue is queued for
    */
   String mRepositoryIdPropertyName = "repositoryId";

   public void setRepositoryIdPropertyName(String pRepositoryIdPropertyName) {
      mRepositoryIdPropertyName = pRepositoryIdPropertyName;
   }

   public String getRepositoryIdPropertyName() {
      return mRepositoryIdPropertyName;
   }

   /**
    * The name of the item descriptor property/column which
    * contains the content id for this incremental item queue item is queued for
    */
   String mContentIdPropertyName = "contentId";

   public void setContentIdPropertyName(String pContentIdPropertyName) {
      mContentIdPropertyName = pContentIdPropertyName;
   }
   public String getContentIdPropertyName() {
      return mContentIdPropertyName;
   }

   /**
    * The name of the item descriptor property which
    * contains the repository path
    */
   String mRepositoryPathPropertyName = "repositoryPath";

   /**
    * The name of the item descriptor property which
    * contains the development line id
    */
   String mDevelopmentLineIdPropertyName = "developmentLineId";

   /**
    * The name of the item descriptor property which
    * contains the asset version
    */
   String mAssetVersionPropertyName = "assetVersion";

   /**
    * The name of the item descriptor property which
    * contains the change type
    */
   String mChangeTypePropertyName = "changeType";

   public void setChangeTypePropertyName(String pChangeTypePropertyName) {
      mChangeTypePropertyName = pChangeTypePropertyName;
   }

   public String getChangeTypePropertyName() {
      return mChangeTypePropertyName;
   }

   /**
    * The name of the property in the item queue repository item that
    * refers to the configurationAndRepositoryPath repository item
    */
   String mConfigAndRepositoryPropertyName = "configAndRepository";

   public void setConfigAndRepositoryPropertyName(String pConfigAndRepositoryPropertyName) {
      mConfigAndRepositoryPropertyName = pConfigAndRepositoryPropertyName;
   }
   public String getConfigAndRepositoryPropertyName() {
      return mConfigAndRepositoryPropertyName;
   }

   /**
    * Get repository item descriptor for a ConfigRepositoryItemChanged
    */
   public RepositoryItemDescriptor getItemDescriptor() {
      return mItemDescriptor;
   }

   //-----------------------------------------------------
   //-------- COMPOUND REPOSITORY ID PROPERTY NAMES ------
   //-----------------------------------------------------

   /**
    * The names of properties (as Strings) on the item changed object
    * which, when joined into an array, represents the value for the
    * IncrementalItemQueue item repository ID.
    * The property name of 'null' represents the repository id of the
    * corresponding config and repository path.
    */

   String[] mCompoundIdFromItemChangedPropertyNames = new String[] {
      null,
      "itemDescriptorName",
      "repositoryId",
      "generation"
   };

   public void setCompoundIdFromItemChangedPropertyNames(
      String[] pCompoundIdFromItemChangedPropertyNames) {
      mCompoundIdFromItemChangedPropertyNames = pCompoundIdFromItemChangedPropertyNames;
   }
   public String[] getCompoundIdFromItemChangedPropertyNames() { return mCompoundIdFromItemChangedPropertyNames; }

   /**
    * The ids (as ints, as used by ConfigRepositoryItemChanged)
    * of the properties from the mCompoundIdFromItemChangedPropertyNames,
    * used to conveniently convert to an array of Strings for use in
    * constructing the string value for the repository ID.
    *
    */
   int[] mCompoundIdFromItemChangedIds;

   /**
    * Get string for use as compound repository ID for an ConfigRepositoryItemChanged object
    */
   protected String getCompoundRepositoryId(
      ConfigRepositoryItemChanged pItemChanged,
      String pContentId,
      int pGeneration) throws RepositoryException {
      // Requires resolveItemChangedNamesForCompoundRepositoryId to have run, which doStartService
      // does, and there is one slot per configured property name. With the default names the
      // fields are, in order: the config-and-repository item id, the item descriptor name, the
      // repository id and the generation.
      String[] fields = new String[mCompoundIdFromItemChangedIds.length];

      int[] ids = mCompoundIdFromItemChangedIds;

      pItemChanged.fillWithPropertyValues(pGeneration, ids, fields);

      try {

         // A null first name makes slot 0 hold the id of the config-and-repository item for this
         // config path, content id and repository path. The same item changed under two content
         // ids thus gives two distinct records. Only slot 0 is checked for null.
         if (getCompoundIdFromItemChangedPropertyNames()[0] == null) {
            RepositoryItem riConfigAndRepoPath =
               getConfigAndRepositoryPersister().getConfigAndRepositoryItem(
                  pItemChanged.getConfigPath(),
                  pContentId,
                  pItemChanged.getRepositoryPath());
            fields[0] = riConfigAndRepoPath.getRepositoryId();
         }
      } catch (IndexingException e) {
         // Wrapped so that callers handling only RepositoryException see it. queueChange turns it
         // back into an IndexingException.
         throw new RepositoryException (e);
      }
      if (isLoggingDebug()) {
         logDebug("getCompoundRepositoryId():");
         for (int ii = 0; ii < fields.length; ii++)
            logDebug("  " + fields[ii]);
      }

      // The key is encoded by the item descriptor, so it matches the way the repository builds
      // compound ids for this descriptor.
      return encodeCompositeKey(fields);
   }

   /**
    * Get String for use as a repositoryId from a set of values
    */
   protected String encodeCompositeKey(String[] pFields) throws RepositoryException {
      return getItemDescriptor().encodeCompositeKey(pFields);
   }


   /**
    * The ConfigStatePersister
    */
   ConfigStatePersister mConfigStatePersister;
   public void setConfigStatePersister(ConfigStatePersister pConfigStatePersister) {
      mConfigStatePersister = pConfigStatePersister;
   }
   public ConfigStatePersister getConfigStatePersister() {
      return mConfigStatePersister;
   }


   /**
    * The number of milliseconds to wait before rechecking the queue size
    * of the current generation
    */
   long mRecheckQueueSizeMillis = 60000L;

   public void setRecheckQueueSizeMillis(long pRecheckQueueSizeMillis) {
      mRecheckQueueSizeMillis = pRecheckQueueSizeMillis;
   }
   public long getRecheckQueueSizeMillis() {
      return mRecheckQueueSizeMillis;
   }

   /**
    * The ConfigAndRepositoryPersister
    */
   ConfigAndRepositoryPersister mConfigAndRepositoryPersister;
   public void setConfigAndRepositoryPersister(ConfigAndRepositoryPersister pConfigAndRepositoryPersister) {
      mConfigAndRepositoryPersister = pConfigAndRepositoryPersister;
   }
   public ConfigAndRepositoryPersister getConfigAndRepositoryPersister() {
      return mConfigAndRepositoryPersister;
   }

   //-----------------------------------------------------
   //---------------------UTILITES------------------------
   //--------------------------------------------------------

   /**
    * Get repository item for passed in compound repository id
    */
   protected RepositoryItem getItem(String pRepositoryId) throws RepositoryException {
      return getRepository().getItem(pRepositoryId, getItemDescriptorName());
   }

   /**
    * Get repository item for passed in ConfigRepositoryItemChanged object
    */
   protected RepositoryItem getItem(
      ConfigRepositoryItemChanged pItemChanged,
      String pContentId,
      int pGeneration) throws RepositoryException, IndexingException  {
      return getItem(getCompoundRepositoryId(pItemChanged, pContentId, pGeneration));
   }

   /**
    * Create item for passed in ConfigRepositoryItemChanged object
    */
   protected MutableRepositoryItem createItem(
      ConfigRepositoryItemChanged pItemChanged,
      String pContentId,
      int pGeneration) throws RepositoryException {
      return getRepository().createItem(
         getCompoundRepositoryId(pItemChanged, pContentId, pGeneration),
                                 getItemDescriptorName());
   }

   //--------------------------------------------------------------
   //--------------------GENERATION MANAGEMENT-----------------------
   //----------------------------------------------------------

   /**
    * Get the current generation used when queueing changes.
    * @param pConfigurationPath
    * @param pContentId
    */
   public int getCurrentGeneration(String pConfigurationPath, String pContentId) throws IndexingException {
      // if we don't have a ConfigStatePersister, return 0.
      if (getConfigStatePersister() == null) {
         if (isLoggingWarning()) {
            logWarning(ResourceUtils.getMsgResource(
               "warningConfigStatePersisterNullCantGetGeneration", MY_RESOURCE_NAME, sResourceBundle));
         }

         // Without a persister every change goes to generation 0, and a warning is logged on each
         // call.
         return 0;
      } else {
         return getConfigStatePersister().getCurrentGenerationForConfig(
            pConfigurationPath, pContentId);
      }
   }

   /**
    * Get the next incremental generation to be set once a snapshot occurs,
    * for quick incremental updates.
    * @param pConfigurationPath
    * @param pContentId
    */
   public Integer getNextIncrementalGeneration(String pConfigurationPath, String pContentId) throws IndexingException {
      // if we don't have a ConfigStatePersister, return 0.
      if (getConfigStatePersister() == null) {
         if (isLoggingWarning()) {
            logWarning(ResourceUtils.getMsgResource(
               "warningConfigStatePersisterNullCantGetGeneration", MY_RESOURCE_NAME, sResourceBundle));
         }

         // As above, 0 is returned, boxed as an Integer.
         return 0;
      } else {
         return getConfigStatePersister().getNextIncrementalGeneration(
            pConfigurationPath, pContentId);
      }
   }


   //---------------------------------------------------------------
   //------------------INCREMENTAL INDEXING METHODS-----------------
   //--------------------------------------------------------------

   /**
    * Queue the changes using getCurrentGeneration() for the default content set ID
    *
    * @deprecated use queueChange(ConfigRepositoryItemChanged, String), which sets
    * the content set ID used to queue this item for indexing.  This method
    * implies setting a content set ID string of "DEFAULT" for the newly
    * queued item.
    */

   public void queueChange(ConfigRepositoryItemChanged pItemChanged) throws IndexingException {
      // Deprecated form, which always uses the content set id "DEFAULT".
      queueChange(pItemChanged, "DEFAULT");
   }

   //---------------------------------------------------------------

   /**
    * Queue the changes using getCurrentGeneration() for the content set ID passed in
    */
   public void queueChange(final ConfigRepositoryItemChanged pItemChanged, final String pContentId)
       throws IndexingException {

      if (isLoggingDebug())
         logDebug("queueChange(" + pItemChanged + ", " + pContentId + ")");

      // Read before the lock is taken. internalQueueItemChanged calls incrementGenerationIfNeeded
      // just before this, so a generation it has just moved to is picked up here.
      final int generation = getCurrentGeneration(pItemChanged.getConfigPath(), pContentId);

      // we need to lock on the change we are processing, as multiple people (agents) can be
      // looking to process the same change
      ClientLockManager lockMgr = getConfigStatePersister().getClientLockManager();
      Thread threadThis = Thread.currentThread();
      boolean bAcquiredWriteLock = false;
      String strLockName = null;
      boolean bFinished = false;
      try {
        String strCompoundRepositoryId = getCompoundRepositoryId(pItemChanged, pContentId, generation);
        // The lock name holds the compound id, which includes the generation. Only callers
        // queueing the same change into the same generation serialize on it. The lock spans the
        // whole transaction and is released in the finally block.
        strLockName = "atg.repository.search.indexing.IncrementalItemQueue.itemChangeLock-" +
              strCompoundRepositoryId;
        lockMgr.acquireWriteLock(strLockName, threadThis);
        // The flag is set only after acquireWriteLock returns. A failure while building the id, or
        // a DeadlockException, therefore never leads to releasing a lock that was not held.
        bAcquiredWriteLock = true;
        new TransactionUtil.IndexingTransactionAction() {
          @Override
          protected Object doInTransaction() throws IndexingException {
            try {
              // Is there already an item for this ConfigRepositoryItemChanged?
              RepositoryItem item = getItem(pItemChanged, pContentId, generation);
              if (item != null) {
                // For an existing record, an insert or delete overwrites the stored change type
                // when it differs, so the latest insert or delete wins. An update never changes
                // the stored type.
                if (pItemChanged.isInsert() || pItemChanged.isDelete()) {
                   Integer intChangeType = new Integer(pItemChanged.getChangeType());
                   // Update item
                   if (!intChangeType.equals(item.getPropertyValue(getChangeTypePropertyName()))) {
                      // The found item is read-only, so a writable copy is fetched by repository
                      // id before the new type is set and stored.
                      MutableRepositoryItem itemForUpdate =
                         getRepository().getItemForUpdate(item.getRepositoryId(), getItemDescriptorName());
                      itemForUpdate.setPropertyValue(getChangeTypePropertyName(), intChangeType);
                      getRepository().updateItem(itemForUpdate);
                   }
                } else {
                   Integer intChangeTypeOld =
                      (Integer)item.getPropertyValue(getChangeTypePropertyName());
                   int nChangeTypeOld = intChangeTypeOld.intValue();

                   if (nChangeTypeOld == 1) {
                      // Ignore updates after delete
                      if (isLoggingWarning())
                        logWarning(ResourceUtils.getMsgResource(
                           "warningUpdateAfterDeleteEvent", MY_RESOURCE_NAME, sResourceBundle,
                           new Object[] { pItemChanged }));
                   } else if (nChangeTypeOld == 2 || nChangeTypeOld == 0) {
                      // Ignore updates after an insert or an earlier update
                   }
                }
              } else {
                // Create item
                try {
                   // The id is derived again from the same change, content id and generation, so
                   // it equals the id used for the lookup and for the lock name.
                   MutableRepositoryItem newItem =
                      createItem(pItemChanged, pContentId, generation);
                   setItemPropertiesFromItemChanged(newItem, pContentId, pItemChanged);
                   getRepository().addItem(newItem);
                } catch (RemovedItemException rie) {
                   // Clear the ConfigAndRepositoryPersister cache so that a re-added
                   // Configuration and ContentSet pair is always found again.
                   getConfigAndRepositoryPersister().clearCache();
                   // Then we log the warning, so we know it happenned
                   if ( isLoggingWarning() ) {
                     // When the add fails this way, the change is not queued for this generation.
                     // Only a warning is written, and the transaction still completes normally.
                     logWarning( "Unable to add item changed record for IOC path: \"" + pItemChanged.getConfigPath() + "\" andd content ID: \"" + pContentId + "\" to generation: " + generation );
                   }
                }
              }
            } catch (RepositoryException e) {
              throw new IndexingException(ResourceUtils.getMsgResource(
                 "exceptionQueueingChangeEvent", MY_RESOURCE_NAME, sResourceBundle, new Object[] { pItemChanged }), e);
            }

            // no return value
            return null;
          }
        }.doWithTransaction(getTransactionManager());
        // Set only after the transaction returns normally. The finally block uses it to decide
        // whether a lock-release failure is thrown or only logged.
        bFinished = true;
      } catch (RepositoryException e) {
        throw new IndexingException(ResourceUtils.getMsgResource(
           "exceptionQueueingChangeEvent", MY_RESOURCE_NAME, sResourceBundle, new Object[] { pItemChanged }), e);
      } catch (DeadlockException e) {
        throw new IndexingException(ResourceUtils.getMsgResource(
           "exceptionQueueingChangeEvent", MY_RESOURCE_NAME, sResourceBundle, new Object[] { pItemChanged }), e);
      } finally {
         if (bAcquiredWriteLock) {
           try {
             lockMgr.releaseWriteLock(strLockName, threadThis);
           } catch (LockManagerException e) {
              if (bFinished)
                throw new IndexingException(ResourceUtils.getMsgResource(
                   "exceptionQueueingChangeEvent", MY_RESOURCE_NAME, sResourceBundle, new Object[] { pItemChanged }), e);
              else {
                 // we got an exception while releasing the lock.  if queueing finished,
                 // it is propagated above; otherwise an exception from queueing is
                 // already on its way to the caller, so just log this one.
                 if (isLoggingError())
                    logError(e);
              }
           }
         }
      }
   }

   /**
    * Return all incremental changes for a specific configuration and generation.
    *
    * @param pConfigPath
    * @param pContentId
    * @param pGeneration
    */

   protected ConfigRepositoryItemChanged[] getChangesForConfigAndGeneration(final String pConfigPath,
                                                                            final String pContentId,
                                                                            final int pGeneration)
      throws IndexingException {
      return (ConfigRepositoryItemChanged[])
         new TransactionUtil.IndexingTransactionAction() {
         @Override
         protected Object doInTransaction() throws IndexingException {
            ConfigRepositoryItemChanged[] itemsChangedResult = null;
            try {
               RepositoryItem[] itemsFound = getRepoItemsForConfigAndGeneration(pConfigPath, pContentId, pGeneration);

               // A null query result yields a null array rather than an empty one.
               if (itemsFound != null) {
                  // Convert result set to array of ConfigRepositoryItemChangedChanged
                  itemsChangedResult = new ConfigRepositoryItemChanged[itemsFound.length];
                  for (int i = 0; i < itemsFound.length; i++) {
                     itemsChangedResult[i] = createItemChangedFromRepositoryItem(itemsFound[i]);
                  }
               }

               return itemsChangedResult;
            } catch (RepositoryException e) {
               throw new IndexingException(e);
            }
         }
      }.doWithTransaction(getTransactionManager());
   }

   /**
    * Return the number of incremental changes for a specific configuration and generation.
    * @param pConfigPath the configuration path
    * @param pContentId The content set id for the changes
    * @param pGeneration The generation for the changes
    */
   public int getNumChangesForConfigAndGeneration(final String pConfigPath,
                                                  final String pContentId,
                                                  final int pGeneration)
      throws IndexingException {
     // A single generation is the range from it to itself.
     return getNumChangesForConfigAndGenerationRange(pConfigPath, pContentId, pGeneration, pGeneration);
   }

   /**
    * Return the number of incremental changes for a specific configuration
    * and a range of generations.
    */
   public int getNumChangesForConfigAndGenerationRange(final String pConfigPath,
                                                       final String pContentId,
                                                       final int pGenerationFrom,
                                                       final int pGenerationTo)
      throws IndexingException {
      Integer intResult = (Integer)
         new TransactionUtil.IndexingTransactionAction() {
         @Override
         protected Object doInTransaction() throws IndexingException {
            try {
               Query query = createQueryForConfigAndGenerationRange(pConfigPath, pContentId, pGenerationFrom, pGenerationTo);
               // A count query is used, so the records are not loaded.
               int count = getItemDescriptor().getRepositoryView().executeCountQuery(query);
               if (isLoggingDebug()) {
                 logDebug("Number of changes for configuration: " + pConfigPath
                       + " and content set ID: " + pContentId + " between generation: "
                       + pGenerationFrom + " and generation " + pGenerationTo + " is: " + count);
               }
               return new Integer(count);
            } catch (RepositoryException e) {
               throw new IndexingException(e);
            }
         }
      }.doWithTransaction(getTransactionManager());

      return intResult.intValue();
   }

   /**
    * Return all incremental changes for a specific configuration and generation.
    *
    * @param pConfigPath
    * @param pContentId
    * @param pGeneration
    */

   protected RepositoryItem[] getRepoItemsForConfigAndGeneration(String pConfigPath,
                                                                 String pContentId,
                                                                 int pGeneration)
      throws RepositoryException {
      return getRepoItemsForConfigAndGenerationRange(pConfigPath, pContentId, pGeneration, pGeneration);
   }

   /**
    * Return all incremental changes for a specific configuration and range of generations.
    *
    * @param pConfigPath
    * @param pContentId
    * @param pGenerationFrom
    * @param pGenerationTo
    */

   protected RepositoryItem[] getRepoItemsForConfigAndGenerationRange(String pConfigPath,
                                                                      String pContentId,
                                                                      int pGenerationFrom,
                                                                      int pGenerationTo)
      throws RepositoryException {

      Query query = createQueryForConfigAndGenerationRange(pConfigPath, pContentId, pGenerationFrom, pGenerationTo);
      return getItemDescriptor().getRepositoryView().executeQuery(query);
   }

   /**
    * Create the query expression for the configuration path of the
    * referenced config and repository item
    */

   protected QueryExpression createConfigPathPropertyQueryExpression(QueryBuilder pQueryBuilder)
      throws RepositoryException {

      return pQueryBuilder.createPropertyQueryExpression(
         pQueryBuilder.createPropertyQueryExpression(getConfigAndRepositoryPropertyName()),
         getConfigAndRepositoryPersister().getConfigPathPropertyName());
   }

   /**
    * Create the query expression for the content id of the
    * referenced config and repository item
    */

   protected QueryExpression createContentIdPropertyQueryExpression(QueryBuilder pQueryBuilder)
      throws RepositoryException {

      return pQueryBuilder.createPropertyQueryExpression(
         pQueryBuilder.createPropertyQueryExpression(getConfigAndRepositoryPropertyName()),
         getConfigAndRepositoryPersister().getContentIdPropertyName());
   }

   /**
    * Create the query for the changes of a configuration, content id and
    * range of generations
    */
   protected Query createQueryForConfigAndGenerationRange(
      String pConfigPath, String pContentId, int pGenerationFrom, int pGenerationTo)
      throws RepositoryException {
      QueryBuilder qbuilder = getItemDescriptor().getRepositoryView().getQueryBuilder();

      // configPath = ?
      Query queryConfigPath =
         qbuilder.createComparisonQuery(qbuilder.createConstantQueryExpression(pConfigPath),
                                 createConfigPathPropertyQueryExpression(qbuilder),
                                 QueryBuilder.EQUALS);

      // contentId = ?
      Query queryContentId =
         qbuilder.createComparisonQuery(qbuilder.createConstantQueryExpression(pContentId),
                                 createContentIdPropertyQueryExpression(qbuilder),
                                 QueryBuilder.EQUALS);

      // generation = ? (if both generations are the same)
      // and
      // generation >= ? and generation <= ?  [ replacing generations if the 'from' is greater than the 'to']
      // (if looking at a range)
      Query queryGeneration;
      if (pGenerationFrom == pGenerationTo) {
        queryGeneration = qbuilder.createComparisonQuery
          (qbuilder.createConstantQueryExpression(new Integer(pGenerationFrom)),
           qbuilder.createPropertyQueryExpression(getGenerationPropertyName()),
           QueryBuilder.EQUALS);
      } else {
        int genFrom = pGenerationFrom;
        int genTo = pGenerationTo;

        // A reversed range is swapped, so from 7 to 3 queries generations 3 through 7. Equal
        // bounds use the single equality test above instead.
        if (genFrom > genTo) {
          genFrom = pGenerationTo;
          genTo = pGenerationFrom;
        }

        Query queryGenerationFrom = qbuilder.createComparisonQuery
          (qbuilder.createPropertyQueryExpression(getGenerationPropertyName()),
           qbuilder.createConstantQueryExpression(new Integer(genFrom)),
           QueryBuilder.GREATER_THAN_OR_EQUALS);

        Query queryGenerationTo = qbuilder.createComparisonQuery
          (qbuilder.createPropertyQueryExpression(getGenerationPropertyName()),
           qbuilder.createConstantQueryExpression(new Integer(genTo)),
           QueryBuilder.LESS_THAN_OR_EQUALS);

        queryGeneration = qbuilder.createAndQuery(new Query[] { queryGenerationFrom, queryGenerationTo });
      }

      // AND
      return qbuilder.createAndQuery(new Query[] { queryConfigPath, queryContentId, queryGeneration });
   }

   /**
    * Delete the changes of a configuration and content id for each
    * generation from pGenerationFrom up to pGenerationTo
    */
   protected void deleteChangesForConfigAndGenerationRange(final String pConfigPath,
                                                           final String pContentId,
                                                           final int pGenerationFrom,
                                                           final int pGenerationTo)
      throws IndexingException {

      // Logged at info level when either flag is on.
      if (isLoggingChangeRecordDeletion() || isLoggingDebug())
         logInfo("Deleting changes for configPath: " + pConfigPath + " and contentId: " + pContentId +
                 ", between generations: " + + pGenerationFrom + " and " + pGenerationTo );

      // delete all items from the item descriptor for this incremental item queue defined
      // by the config path and generation in a transaction
      new TransactionUtil.IndexingTransactionAction() {

         @Override
         protected Object doInTransaction() throws IndexingException {
            try {

               // delete the items for each generation
               for (int generation = pGenerationFrom; generation <= pGenerationTo; generation++) {

                 // The loop is inclusive at both ends. Unlike the query builder, it does not swap
                 // a reversed range, so with from greater than to nothing is deleted. It runs one
                 // query per generation: deleting 0 through 8 runs nine queries.
                 RepositoryItem[] itemsFound =
                    getRepoItemsForConfigAndGeneration(pConfigPath, pContentId, generation);

                 if (isLoggingDebug()) {
                   logDebug("Deleting: " + (itemsFound == null ? "zero" : "" + itemsFound.length) + " changes for configPath: " +
                          pConfigPath + ", contentId: " + pContentId +
                          " and generation: " + generation );
                 }

                 // A null result means that generation has no records, and it is skipped.
                 if (itemsFound != null) {
                   for (int i = 0; i < itemsFound.length; i++) {
                     RepositoryItem itemCur = itemsFound[i];
                     getRepository().removeItem
                       (itemCur.getRepositoryId(),
                        itemCur.getItemDescriptor().getItemDescriptorName());
                   }
                 }
               }
            } catch (RepositoryException e) {
               throw new IndexingException(e);
            }

            return null;
         }
      }.doWithTransaction(getTransactionManager());
   }

   /**
    * Delete the changes of a configuration and content id for one generation
    */
   public void deleteChangesForConfigAndGeneration(String pConfigPath, String pContentId, int pGeneration)
      throws IndexingException {
     deleteChangesForConfigAndGenerationRange(pConfigPath, pContentId, pGeneration, pGeneration);
   }

   /**
    * Set properties on the item queue repository item based on the item changed object
    */
   protected void setItemPropertiesFromItemChanged(MutableRepositoryItem pItem,
      String pContentId,
      ConfigRepositoryItemChanged pItemChanged) throws RepositoryException {
      // Wrapped as RepositoryException to fit this signature. In queueChange it becomes an
      // IndexingException again.
      try {
        setConfigAndRepositoryPathsOnItem(pItem,
           pItemChanged.getConfigPath(), pContentId, pItemChanged.getRepositoryPath());
      } catch (IndexingException e) {
         throw new RepositoryException(e);
      }
      pItem.setPropertyValue(getRepositoryIdPropertyName(), pItemChanged.getRepositoryId());
      pItem.setPropertyValue(getItemDescriptorNamePropertyName(), pItemChanged.getItemDescriptorName());
      // by default, make sure changeType is an integer.  This makes sure that it doesn't matter what
      // the configurator does with the changeType property, an int will suffice.
      pItem.setPropertyValue(getChangeTypePropertyName(), new Integer(pItemChanged.getChangeType()));
      pItem.setPropertyValue(mDevelopmentLineIdPropertyName, pItemChanged.getDevelopmentLineId());
      pItem.setPropertyValue(mAssetVersionPropertyName, new Integer(pItemChanged.getAssetVersion()));
   }

   /**
    * Get configuration path from item queue repository item
    */

   protected String getConfigPathFromItem(RepositoryItem pItem) {
      // The record must reference a config-and-repository item, because the config path is read
      // from that item, not from the record.
      RepositoryItem riCAR =
         (RepositoryItem)pItem.getPropertyValue(getConfigAndRepositoryPropertyName());
      return (String)riCAR.getPropertyValue(
         getConfigAndRepositoryPersister().getConfigPathPropertyName());
   }

   /**
    * Get repository path from item queue repository item
    */

   protected String getRepositoryPathFromItem(RepositoryItem pItem) {
      RepositoryItem riCAR =
         (RepositoryItem)pItem.getPropertyValue(getConfigAndRepositoryPropertyName());
      return (String)riCAR.getPropertyValue((
         getConfigAndRepositoryPersister().getRepositoryPathPropertyName()));
   }

   /**
    * Set the config and repository item for the given paths and content id on the item
    */
   protected void setConfigAndRepositoryPathsOnItem(
      MutableRepositoryItem pItem,
      String pConfigPath,
      String pContentId,
      String pRepositoryPath) throws IndexingException {

      RepositoryItem riConfigAndRepoPath =
        getConfigAndRepositoryPersister().getConfigAndRepositoryItem(
          pConfigPath, pContentId, pRepositoryPath);

      pItem.setPropertyValue(getConfigAndRepositoryPropertyName(), riConfigAndRepoPath);
   }

   /**
    * Create a ConfigRepositoryItemChanged object from a repository item from the item descriptor
    */

   protected ConfigRepositoryItemChanged createItemChangedFromRepositoryItem(RepositoryItem pItem) {
      // Reverses setItemPropertiesFromItemChanged, but the record's generation and content id are
      // not carried into the returned change.
      String strConfigPath = getConfigPathFromItem(pItem);
      String strRepositoryPath = getRepositoryPathFromItem(pItem);
      String strRepositoryId = (String)pItem.getPropertyValue(getRepositoryIdPropertyName());
      String strItemDescriptorName =
         (String)pItem.getPropertyValue(getItemDescriptorNamePropertyName());
      int changeType = ((Integer)pItem.getPropertyValue(getChangeTypePropertyName())).intValue();

      return new ConfigRepositoryItemChanged(
            strConfigPath, strRepositoryPath, strItemDescriptorName, strRepositoryId, changeType,
            (String)pItem.getPropertyValue(mDevelopmentLineIdPropertyName),
            ((Integer)pItem.getPropertyValue(mAssetVersionPropertyName)).intValue());
   }

   //-----------------------------------------------------
   //-----------------SERVICE METHODS---------------------
   //-----------------------------------------------------

   /**
    * Resolve the compound id property ids and the item descriptor, and start
    * the queueing thread if needed
    */
   public void doStartService() throws ServiceException {
      super.doStartService();

      // Must run before any queueing, because getCompoundRepositoryId reads the resolved ids.
      resolveItemChangedNamesForCompoundRepositoryId();

      try {
         mItemDescriptor = getRepository().getItemDescriptor(getItemDescriptorName());
      } catch (RepositoryException e) {
         throw new ServiceException(e);
      }

      // The thread is started last, after the ids and the item descriptor are set, since queueing
      // uses both.
      if (isQueueInSeparateThread()) {
         mQueueItemChangedThread = new QueueItemChangedThread(this);
         mQueueItemChangedThread.start();
      }
   }

   public synchronized void doStopService() throws ServiceException {
      // we might still have work to do, but to stop the while loop,
      // put in the dummy queue item and when this is seen, we will exit.
      if (mQueueItemChangedThread != null) {
         // The marker is put only when a thread exists, and it makes that thread return once it
         // takes the marker.
         mItemChangedThreadQueue.put(END_QUEUE_ITEM_CHANGED_THREAD);
      }
      super.doStopService();
   }

   protected void resolveItemChangedNamesForCompoundRepositoryId() {
      String[] names = mCompoundIdFromItemChangedPropertyNames;
      if (names == null) {
         mCompoundIdFromItemChangedIds = null;
      } else {
         int[] ids = new int[names.length];
         for (int i = 0; i < ids.length; i++) {
            ids[i] = ConfigRepositoryItemChanged.getIdForPropertyName(names[i]);
         }
         mCompoundIdFromItemChangedIds = ids;
      }
   }

   //-----------------------------------------------------
   //----------------CHECK FOR PENDING-------------------
   //-----------------------------------------------------

   /**
    * Check to see if there are any pending updates that have not yet been indexed for this
    * configuration and content set ID.
    */

   public boolean checkForPendingUpdates(final String pConfigurationPath, final String pContentId) {

      // Every failure, here or inside the transaction, reports true. This method never throws and
      // never reports false after an error.
      try {
         int genCur = getCurrentGeneration(pConfigurationPath, pContentId);

         Boolean boolResult = (Boolean) new ConfigStatePersister.IndexingReadLockedTransactionAction(getConfigStatePersister()) {

            @Override
            protected Object doInTransaction() throws IndexingException {
               try {

                  // Pending means the current generation already holds change records, or else
                  // that the next incremental generation is below the current one. For example,
                  // next incremental 4 with current 6 reports pending.
                  int countChanged = getNumChangesForConfigAndGeneration(pConfigurationPath, pContentId, genCur);

                  if (countChanged > 0)
                     return Boolean.TRUE;
                  // if the incremental generation is behind this, then return that we have updates pending
                  else if (isIncrementalGenerationBehind(pConfigurationPath, pContentId, new Integer(genCur)))
                     return Boolean.TRUE;
               } catch (IndexingException e) {
                  // log it so we know when this error occurs, but return true.
                  if (isLoggingDebug())
                     logDebug(e);
                  return Boolean.TRUE;
               }

               return Boolean.FALSE;
            }
         }.doWithTransaction(getTransactionManager());

         return boolResult.booleanValue();
      } catch (IndexingException e) {
         // log it so we know when this error occurs, but just return true.
         if (isLoggingDebug())
            logDebug(e);
         return true;
      }
   }

   /**
    * Check to see if there are any changes that have yet to occur
    * between the incremental generation and the current generation
    * for a specific configuration and content set ID.  Pass in the
    * current generation as an Integer to avoid another call to
    * getCurrentGeneration().
    *
    * Throws an IndexingException if it encounters any exceptions.
    * The caller is responsible for determining a safe action to
    * take if it occurs.
    */
   public boolean isIncrementalGenerationBehind(
         final String pConfigurationPath,
         final String pContentId,
         final Integer pCurrentGeneration)
         throws IndexingException {
      Boolean boolResult = (Boolean) new ConfigStatePersister.IndexingReadLockedTransactionAction(getConfigStatePersister()) {
         @Override
         protected Object doInTransaction() throws IndexingException {
            // just use the passed in generation, or get it if it doesn't
            // exist
            int genCur;
            // When no generation is passed in, the method fetches it itself.
            if (pCurrentGeneration == null) {
               genCur = getCurrentGeneration(pConfigurationPath, pContentId);
            } else {
               genCur = pCurrentGeneration.intValue();
            }

            // now check if the incremental generation is behind the current
            // generation.
            ConfigStatePersister configStatePersister = getConfigStatePersister();

            if (configStatePersister != null) {

               Integer intNextIncGeneration =
                  (Integer) configStatePersister.getConfigStateProperty(
                        pConfigurationPath,
                        pContentId,
                        configStatePersister.getNextIncrementalGenerationPropertyName());

               // A missing next incremental generation property, or a missing persister, reports
               // false.
               if (intNextIncGeneration != null) {

                  // if the next incremental generation is behind return true
                  // because the incremental update queue is behind
                  if (intNextIncGeneration.intValue() < genCur) {
                     return Boolean.TRUE;
                  }
               }
            }

            return Boolean.FALSE;
         }
      }.doWithTransaction(getTransactionManager());

      return boolResult.booleanValue();
   }

   //---------------------------------------------------------------
   //------------------INCREMENTAL QUEUE SIZE------------------
   //--------------------------------------------------

   /**
    * Class used to check on the size of the changes in a config repository
    * without hammering the item queue repository.
    */
   static class CachedConfigSizeInfo {
      /**
       * The time the queue size was last checked:
       * Long.MIN_VALUE, to start.
       */
      long mLastCheckedTime = Long.MIN_VALUE;

      /**
       * Set mLastCheckedTime to pLastCheckedTime.
       * @param pLastCheckedTime update value.
       */
      public void setLastCheckedTime(long pLastCheckedTime) {
         mLastCheckedTime = pLastCheckedTime;
      }

      /**
       * Return the last checked time mLastCheckedTime.
       */
      public long getLastCheckedTime() {
         return mLastCheckedTime;
      }
   }

   /**
    * The map of cached config size info objects, keyed by the configuration path
    * and content set ID
    */
   Map<String, CachedConfigSizeInfo> mConfigToLastCheckedMaxLong =
      new HashMap<String, CachedConfigSizeInfo>();

   /**
    * Return the cached config size info object for the given
    * configuration path and content set ID passed in, creating one if one
    * doesn't already exist.
    */
   synchronized protected CachedConfigSizeInfo getCachedConfigSizeInfo(
         String pConfigurationPath, String pContentId) {
      // For config path "/a/Config" and content id "en" the key is "/a/Config:en". One info object
      // per pair is created on first use and kept. The method is synchronized because the map is a
      // plain HashMap shared by all callers.
      String key = pConfigurationPath + ":" + pContentId;
      CachedConfigSizeInfo cachedInfo =
         mConfigToLastCheckedMaxLong.get(key);
      if (cachedInfo == null) {
         cachedInfo = new CachedConfigSizeInfo();
         mConfigToLastCheckedMaxLong.put(key, cachedInfo);
      }

      return cachedInfo;
   }

   /**
    * Return the current generation, incrementing by 1 if the
    * number of changes in the generation are more than
    * pMaxChanges and return this generation
    *
    * pContentId is the identifier for the specific content set (ContentSource object)
    * for the configuration that these paths belong to.
    */
   protected int incrementGenerationIfNeeded(
         String pConfigurationPath, String pContentId, int pMaxChanges)
            throws IndexingException {
      return incrementGenerationIf(pConfigurationPath, pContentId, pMaxChanges, false);
   }

   /**
    * Increment the current generation by 1 unconditionally and return
    * the new generation
    *
    * pContentId is the identifier for the specific content set (ContentSource object)
    * for the configuration that these paths belong to.
    */
   protected int incrementGeneration(
         String pConfigurationPath, String pContentId) throws IndexingException {
      return incrementGenerationIf(pConfigurationPath, pContentId, 0, true);
   }

   /**
    * Helper method for incrementGenerationIfNeeded() and incrementGeneration().
    *
    * Increment to the next generation if pForce is set or if the current generation
    * has more than pMaxChanges changes; otherwise return the current generation.
    *
    * pContentId is the identifier for the specific content set (ContentSource object)
    * for the configuration that these paths belong to.
    */
   protected int incrementGenerationIf(
      String pConfigurationPath, String pContentId, int pMaxChanges, boolean pForce)
         throws IndexingException {
      CachedConfigSizeInfo cachedInfo =
         getCachedConfigSizeInfo(pConfigurationPath, pContentId);

      // When acquiring both locks, always acquire the lock on
      // ConfigStatePersister.mConfigPathToGenerationAndLastUpdated first, then the
      // local lock on cachedInfo, so that deadlocks with the ConfigStatePersister
      // are not possible.

      synchronized (getConfigStatePersister().mConfigPathToGenerationAndLastUpdated) {

         synchronized (cachedInfo) {

            // check the last time we checked the size of the generation:
            // if it's been past mRecheckQueueSizeMillis, recheck
            // if not, just return the current generation
            long milliTime = System.currentTimeMillis();

            // Long.MIN_VALUE marks an info object that was never checked, and it must be tested
            // first. Now minus Long.MIN_VALUE overflows to a negative number, which is always
            // below the recheck interval, so without this test every call would skip the count.
            // Within the window (60000 ms by default) the stored generation is returned without
            // counting. A generation can therefore grow past the maximum by however many changes
            // arrive in that window. A forced call never skips.
            if ( (!pForce) && (Long.MIN_VALUE != cachedInfo.getLastCheckedTime()) &&
                   (milliTime - cachedInfo.getLastCheckedTime() < getRecheckQueueSizeMillis()))  {
               return getConfigStatePersister().getCurrentGenerationForConfig(pConfigurationPath, pContentId);
            }

            // execute in a write-locked transaction
            Integer intResult = (Integer)
               new ConfigStatePersister.IndexingWriteLockedTransactionAction(getConfigStatePersister()) {
                  @Override
                  protected Object doInTransaction() throws IndexingException {
                     ConfigStatePersister configStatePersister = getConfigStatePersister();
                     if (configStatePersister != null) {
                        // the current generation
                        int genCur = getCurrentGeneration(pConfigurationPath, pContentId);

                        // find how many changes there are in the change queue for the current generation
                        // if we are increasing the current generation anyway, don't check (taking into account that
                        // we may have increased the current generation, but not yet released the ConfigStatePersister
                        // write lock!)
                        int numChanges = 0;
                        if (!pForce) {
                           numChanges = getNumChangesForConfigAndGeneration(pConfigurationPath, pContentId, genCur);
                        }

                        // if there are greater changes than the maximum number of changes,
                        // increment the generation and return the new generation
                        if ( pForce || (numChanges > pMaxChanges) ) {
                           // The test is strictly greater. With a maximum of 1000, a generation
                           // holding exactly 1000 changes stays in use and is left only once it
                           // holds 1001. The new value is stored in the config state before the
                           // local copy is bumped, so the returned value matches what was written.
                           getConfigStatePersister().setConfigPathProperty
                              (pConfigurationPath, pContentId, getConfigStatePersister().getGenerationPropertyName(), new Integer(genCur+1));
                           getConfigStatePersister().removedCachedValueForConfig(pConfigurationPath, pContentId);
                           genCur++;
                        }

                        // The timer restarts only when the body completes, and a forced increment
                        // restarts it too. If the transaction throws, the old time stays, so the
                        // next call rechecks.
                        cachedInfo.setLastCheckedTime(System.currentTimeMillis());
                        return new Integer(genCur);
                     }
                     else
                        return new Integer(-1);
                  }
               }.doWithTransaction(getTransactionManager());
            return intResult.intValue();
         }
      }
   }

   /**
    * Get all the content IDS for a configuration from the content id
    * property of its config state items
    */
   public Collection<String> getContentIdsFor(String pConfigurationPath) throws IndexingException {

      // A set is used, so a content id shared by several config state items appears once.
      Set<String> result = new HashSet<String>();

      ConfigStatePersister csp = getConfigStatePersister();
      RepositoryItem[] cfgs = csp.getConfigStateItemsForConfig(pConfigurationPath);
      if (isLoggingDebug())
        vlogDebug("getContentIdsFor() path: \"{0}\", cfgs = {1}", pConfigurationPath, cfgs);
      if (cfgs != null)
         for (RepositoryItem cfg : cfgs) {
             result.add((String)cfg.getPropertyValue(csp.getContentIdPropertyName()));
         }

      return result;
   }

   /**
    * Queue changes to the incremental item queue.
    * @param pItemChanged the item changed.
    */
   public synchronized void queueItemChanged(ConfigRepositoryItemChanged pItemChanged) {
      // Synchronized like the thread setter, so the mode cannot flip during a call. In direct mode
      // all repository work runs while holding this instance's lock, so concurrent callers wait.
      if (!isQueueInSeparateThread())
         internalQueueItemChanged(pItemChanged);
      else {
         // In thread mode this returns at once, and queueing failures show only in the log.
         mItemChangedThreadQueue.put(pItemChanged);
      }
   }

   protected void internalQueueItemChanged(ConfigRepositoryItemChanged pItemChanged) {
      // resolve the output config
      IndexingOutputConfig outConfig =
         (IndexingOutputConfig)resolveName(pItemChanged.getConfigPath());
      // 1000 is used when the config path does not resolve to a component. A resolved component is
      // cast, so the path must name an IndexingOutputConfig.
      int maxIncrementalChangesPerGeneration = 1000;

      if (outConfig != null) {
         maxIncrementalChangesPerGeneration =
            outConfig.getMaxIncrementalChangesPerGeneration();
      }

      try {
         // One change is queued once per content id of the configuration. With no config state
         // items the set is empty and nothing is queued.
         Collection<String> contentIds = getContentIdsFor(pItemChanged.getConfigPath());

         // for each content set ID, increment generation if needed and queue the incremental change
         for (String contentId : contentIds) {
            // increment the generation if there are MaxChanges changes in the current
            // generation already, so that we don't use the generation we are currently
            // adding to.  If there are less than MaxChanges, use the existing value
            // for generation.
            try {
               // The returned generation is not used, because queueChange reads the current
               // generation itself.
               incrementGenerationIfNeeded(
                  pItemChanged.getConfigPath(), contentId, maxIncrementalChangesPerGeneration);
            } catch (IndexingException e) {
               // log, but still queue change in the current generation
               if (isLoggingError())
                  logError(e);
            }

            // A failure for one content id is logged, and the loop goes on to the rest.
            try {
               queueChange(pItemChanged, contentId);
            } catch (IndexingException e) {
               // log it, but swallow it
               if (isLoggingError())
                  logError(e);
            }
          }
      } catch (IndexingException ie) {
         // log it, but swallow it
         if (isLoggingError())
            logError(ie);
      }
   }

   /**
    * Take the next ConfigRepositoryItemChanged off the mItemChangedThreadQueue, waiting if none is on the queue.
    * @return the item changed, which is END_QUEUE_ITEM_CHANGED_THREAD when the queueing thread should exit.
    */
   public ConfigRepositoryItemChanged nextQueuedItemChanged() {
      return (ConfigRepositoryItemChanged)mItemChangedThreadQueue.get();
   }

   /**
    * Update the incremental queue after a snapshot (or some sort of operation that totally changes
    * the indexing state) happens.  This will call getCurrentGeneration(), which creates the generation
    * if indeed is doesn't exist.
    * @param pConfigPath the configuration path
    * @param pIndexInfo the IndexInfo, which contains the content set IDs which were snapped
    */
   protected void adjustIncrementalQueue(String pConfigPath, IndexInfo pIndexInfo) throws IndexingException {
      // NOOP returns before any cache clear. DEFAULT both adds and removes, ADD only adds, and
      // REMOVE only removes.
      IndexInfo.IncrementalStateAdjustment isa = pIndexInfo.getIncrementalStateAdjustment();
      vlogDebug("adjustIncrementalQueue() pConfigPath: {0}, pIndexInfo: {1}", pConfigPath, pIndexInfo);

      if (isa == IndexInfo.IncrementalStateAdjustment.NOOP)
         return;

      // Clear cache of ConfigAndRepositoryPersister since we're about to change some states
      // and we want to make sure that subsequent calls to getCurrentGeneration(), further
      // below, will know what contentIds to call getCurrentGeneration() on.
      getConfigAndRepositoryPersister().clearCache();

      if ((isa == IndexInfo.IncrementalStateAdjustment.DEFAULT) || (isa == IndexInfo.IncrementalStateAdjustment.ADD)) {

         for (String contentId : pIndexInfo.getContentSetMap().keySet()) {
            vlogDebug("Adding config state for path: {0} and ID {1}", pConfigPath, contentId);
            // The generation is only logged. The call is made for its effect of creating a config
            // state for each snapped content id.
            int gen = getCurrentGeneration(pConfigPath, contentId);
            vlogDebug("getCurrentGeneration() is {0}", gen);
         }
      }

      if ((isa == IndexInfo.IncrementalStateAdjustment.DEFAULT) ||  (isa == IndexInfo.IncrementalStateAdjustment.REMOVE)) {
         removeObsoleteIncrementalStates(pConfigPath, pIndexInfo);
      }

      // Cleared again because the removal may have deleted config-and-repository items the cache
      // still holds.
      getConfigAndRepositoryPersister().clearCache();

      Collection<String> contentIds = getContentIdsFor(pConfigPath);
      vlogDebug("Adjusted content IDs for: \"{0}\" are: {1}", pConfigPath, contentIds);
   }

   /**
    * Removes unclaimed / left-over incremental states that are associated with this configuration but do not
    * belong to any content ID still snapped.
    * @param pConfigPath the configuration path
    * @param pIndexInfo the IndexInfo, which contains the content set IDs which were snapped
    */
   protected void removeObsoleteIncrementalStates(String pConfigPath, IndexInfo pIndexInfo)
         throws IndexingException {
      vlogDebug("removeObsoleteIncrementalStates() pConfigPath={0}, pIndexInfo={1}",
               pConfigPath, pIndexInfo);

      ConfigStatePersister csp = getConfigStatePersister();

      if (csp != null) {

         for (ConfigStatePersister.ConfigState cs : csp.getUnclaimedConfigStates()) {
            vlogDebug(" testing ConfigState={0}", cs);
            // Only unclaimed states for this config path whose content id was not in the snapshot
            // are removed.
            if (pConfigPath.equals(cs.getConfigPath())) {
               if (! pIndexInfo.getContentSetMap().containsKey(cs.getContentId())) {
                  vlogDebug("Removing obsolte config state for path: {0.configPath} and ID {0.contentId}", cs);
                  removeObsoleteIncrementalState(cs);
               }
            }
         }
      }
   }

   /**
    * Removes a specific unclaimed / left-over incremental state.
    * <p>
    * Note: This removes the indivdual changes, the ContentSourcePath item, and the ConfigState item.
    * @param pConfigState
    * @throws IndexingException
    */
   protected void removeObsoleteIncrementalState(final ConfigStatePersister.ConfigState pConfigState)
         throws IndexingException {
      vlogDebug("removeObsoleteIncrementalState pConfigState={0}", pConfigState);

      // Remove the changes, the config state and the config and repository items
      // in one write-locked transaction.
      new ConfigStatePersister.IndexingWriteLockedTransactionAction(getConfigStatePersister()) {
               @Override
               protected Object doInTransaction() throws IndexingException {
                  // For a state at generation 5 the deleted range is 0 through 8. Changes go
                  // first, then the config state, then the config-and-repository items, all inside
                  // this one write-locked action. A RepositoryException from any step is logged
                  // and rethrown as IndexingException.
                  try {

                     // Deletes incremental states found within range, from 0 to obsolete CS + 3
                     // (given leeway for another snapshot).
                     // Better to have more than less.
                     deleteChangesForConfigAndGenerationRange(
                           pConfigState.getConfigPath(), pConfigState.getContentId(),
                                 0, pConfigState.getGeneration() + 3);

                     // remove the config state item
                     if (getConfigStatePersister() != null)
                        getConfigStatePersister().removeObsoleteConfigState(pConfigState);

                     // remove item in the persister's ConfigAndRepository table
                     getConfigAndRepositoryPersister()
                        .deleteMatchingConfigAndRepositoryItems(pConfigState.getConfigPath(),
                                                                pConfigState.getContentId());
                  }
                  catch (RepositoryException re) {
                     vlogError("removeObsoleteConfigState() unable to remove {0}", pConfigState);
                     throw new IndexingException(re);
                  }
                  return pConfigState;
               }
      }.doWithTransaction(getTransactionManager());
   }

   /**
    * Thread that takes queued item changes off mItemChangedThreadQueue and
    * queues them in the incremental item queue
    */
   static class QueueItemChangedThread extends Thread {
      IncrementalItemQueue mIncrementalItemQueue;

      public QueueItemChangedThread(IncrementalItemQueue pIncrementalItemQueue) {
         super("QueueItemChangedThread");
         mIncrementalItemQueue = pIncrementalItemQueue;
      }

      /* (non-Javadoc)
       * @see java.lang.Thread#run()
       */
      public void run() {
         try {
            // The loop keeps going after the service stops as long as items remain. The stop
            // marker ends it as soon as it is taken.
            while (   mIncrementalItemQueue.isRunning() ||
                      !mIncrementalItemQueue.mItemChangedThreadQueue.isEmpty()) {
              ConfigRepositoryItemChanged itemChanged;
              itemChanged = mIncrementalItemQueue.nextQueuedItemChanged();
              // Compared by identity, so only the shared marker stops the thread, not a change
              // that merely has equal fields.
              if (itemChanged == END_QUEUE_ITEM_CHANGED_THREAD)
                return;
              mIncrementalItemQueue.internalQueueItemChanged(itemChanged);
            }
         } finally {
           // Cleared under the instance lock, the same lock held by setQueueInSeparateThread and
           // doStopService, so a later enable can start a fresh thread.
           synchronized (mIncrementalItemQueue) {
              mIncrementalItemQueue.mQueueItemChangedThread = null;
           }
         }
      }
   }

   /**
    * Whether its ok to queue item changes in a separate thread so that queueItemChanged doesn't block
    */
   boolean mQueueInSeparateThread = true;
   public synchronized void setQueueInSeparateThread(boolean pQueueInSeparateThread) {
      // A thread is started here only when enabling while running and none exists. Before the
      // service runs, doStartService starts it instead. Disabling does not stop an existing
      // thread; it only makes queueItemChanged bypass the queue.
      if ( (pQueueInSeparateThread) && (isRunning()) && (mQueueItemChangedThread == null) ) {
         mQueueItemChangedThread = new QueueItemChangedThread(this);
         mQueueItemChangedThread.start();
      }

      mQueueInSeparateThread = pQueueInSeparateThread;
   }
   public synchronized boolean isQueueInSeparateThread() {
      return mQueueInSeparateThread;
   }

   /**
    * The queue of changed items to queue when they are in this other thread.
    */
   Queue mItemChangedThreadQueue = new Queue();
}
