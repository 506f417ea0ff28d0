package atg.repository.search.indexing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.threading.ProcessItemDispatcher;
import atg.search.index.IndexInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.transaction.TransactionManager;

/**
 * <p>Holds context during indexing.
 */
public class Context 
  extends ItemAndSpecifierStack 
  implements ContextStatus
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/Context.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * The current URL of the context.
   */
  String mURL;
 
  /**
   * Support the binding of objects for sharing among different steps 
   * in the local parameter.  Use a synchronized map for safe access
   * during the running of an operation.
   */
  Map mGlobalAttributes = Collections.synchronizedMap(new HashMap());

  /**
   * Support the binding of objects for sharing among different steps 
   * in the local parameter.  Use an unsynchronized map for running
   * an operation on a single thread.
   */
  Map mAttributes = new HashMap();

  //-------------------------------------
  /**
   * <p>The current default accessor.
   * If this isn't set it comes from 
   * the output configuration.
   */
  PropertyAccessor mDefaultAccessor;

  /**
   * Property path to non-default accessor.
   */
  Map mPropertyPathToAccessor;

  /**
   * The content being output.
   */
  OutputDocumentContent mOutputDocumentContent;

  /**
   * The Submitter for the current submission.
   */
  DocumentSubmitterSession mDocumentSubmitterSession;

  /**
   * The RepositoryId of the document repository.
   */
  String mDocumentRepositoryId;

  /**
   * Indicates that reference docs only should be generated.
   */
  boolean mOnlyNonDocumentItems;

  /**
   * Indicates multiple submits per URL is allowed.
   */
  boolean mAllowingMultipleSubmitsPerURL = true;

  /**
   * <p>The claimed generation of the index being built.
   */
  int mClaimedGeneration;

  /**
   * The loader (if present).
   */
  LoaderImpl mLoader;

  /**
   * <p>An indication of whether the bulk loader is being used.
   */
  boolean mBulkLoad = true;

  /**
   * The current base URL.
   */
  String mCurrentBaseURL;

  /**
   * The hashvalue of the current document.
   */
  String mIndexingHashValue;

  /**
   * The locale of the document being generated.
   */
  Locale mCurrentDocumentLocale;

  /**
   * <p>A set of generated document URLs.
   */
  Set mGeneratedDocumentURLs = Collections.synchronizedSet(new TreeSet());

  /**
  * <p>A set of deleted document URLs.
  */
  Set mDeletedDocumentURLs = Collections.synchronizedSet(new TreeSet());

  /**
   * The last time activity was persisted.
   */
  long mLastActivityPersistedTime = Long.MIN_VALUE;

  /**
   * <p>The output index configuration.
   */
  IndexingOutputConfig mIndexingOutputConfig;

  /**
   * <p>The iteration unique parameters.
   */
  Map mIterationUniqueParams;

  /**
   * <p>The directive index currently being iterated over.
   */
  int mSplitValueIndex = -1;

  /**
   * <p>Number of failures so far.
   */
  int mNumFailures;

  /**
   * <p>Number of sucesses so far.
   */
  int mNumSuccesses;

  /**
   * <p>The status of this context.
   */
  ContextStatusEnum mStatus = ContextStatusEnum.STARTING;
  
  private Map mDevelopmentLineItems;
  
  private boolean mDocumentInDevLine = false;
  
  private DevLineIndexInfo mDevLineIndexInfo;

  private ProcessItemDispatcher mDispatcher;
  
  TransactionDemarcation mTransactionDemarcation;
  
  /**
   * <p>The IndexInfo in the IndexInfo repository that tracks whether the index is
   * dirty.
   */
  private IndexInfo mIndexInfo;

  /**
   * indicates if the current document is in development line
   * @return true if document is in development line
   */
  public boolean isDocumentInDevLine() 
  {
   return mDocumentInDevLine;
  }

  /**
   * sets the document in development line
   */
  public void setDocumentInDevLine(boolean pInDevLine) 
  {
    mDocumentInDevLine = pInDevLine;
  }

  /**
   * sets the development line items
   */
  public void setDevelopmentLineItems(Map pItems) {
    mDevelopmentLineItems = pItems;
  }

  /**
   * get the development line items
   */
  public Map getDevelopmentLineItems() {
    return mDevelopmentLineItems;
  }
    
  /**
   * set development line index info
   */
  public void setDevLineIndexInfo(DevLineIndexInfo pDevLineIndexInfo) {
    mDevLineIndexInfo = pDevLineIndexInfo;
  }

  /**
   * get development line index info
   */
  public DevLineIndexInfo getDevLineIndexInfo() {
    return mDevLineIndexInfo;
  }
    
  //-------------------------------------
  /**
   * <p>Get the current URL.
   */
  public synchronized String getCurrentURL() {
    // Synchronized, like the counters and status, so a status snapshot taken from another thread
    // sees the latest value.
    return mURL;
  }

  /**
   * <p>Set the current URL.
   */
  public synchronized void setCurrentURL (String pURL) 
    {
    mURL = pURL;
    }
 
  /**
   * <p>Set the base URL for the current document.
   */
  public void setCurrentBaseURL (String pCurrentBaseURL) 
    {
    mCurrentBaseURL = pCurrentBaseURL;
    }
 
  /**
   * <p>Get the base URL for the current document.
   */
  public String getCurrentBaseURL () 
    {
    return mCurrentBaseURL;
    }
 
  /**
   * <p>Get the hash value of the current URL.
   */
  public String getIndexingHashValue() {
    return mIndexingHashValue;
  }
  
  /**
   * <p>Set the hash value for this URL.
   */
  public void setIndexingHashValue(String pValue) {
    mIndexingHashValue = pValue;
  }
  
  /**
   * <p>Set the document repository id.
   */
  public void setDocumentRepositoryId (String pDocumentRepositoryId) 
    {
    mDocumentRepositoryId = pDocumentRepositoryId;
    }
 
  /**
   * <p>Get the document repository id.
   */
  public String getDocumentRepositoryId() {
    return mDocumentRepositoryId;
  }
 
  /**
   * <p>Return the default property path accessor, if present,
   * or the accessor associated with the current output configuration
   * if none set.
   */
  public PropertyAccessor getDefaultAccessor() 
    {
    // The order is an explicitly set accessor, then the output configuration's default, then null
    // when neither exists, so callers must handle a null result.
    if (mDefaultAccessor != null)
      return mDefaultAccessor;

    if (getIndexingOutputConfig() != null)
      return getIndexingOutputConfig().getDefaultPropertyAccessor();

    return null;
    }

  /**
   * <p>Set the property accessors for property paths.
   */
  void setPropertyPathToAccessor(Map pPropertyPathToAccessor) 
    {
    mPropertyPathToAccessor = pPropertyPathToAccessor;
    }
 
  /**
   * <p>Return the property accessors to the accessors associated w/ 
   * the current output configuration.
   */
  Map getPropertyPathToAccessor()
    {
    return mPropertyPathToAccessor;		
    }

  /**
   * Get the accessor associated with the specified property path,
   * or the default accessor if none specifically set.
   */
  public PropertyAccessor getAccessorForPropertyPath(String pPropertyPath) 
    {
    // The path map must have been set first. A null map here fails with NullPointerException
    // instead of falling back. A path with no entry falls back to the default accessor, which can
    // itself be null.
    PropertyAccessor paResult =
      (PropertyAccessor)getPropertyPathToAccessor().get(pPropertyPath);
    if (paResult == null)
      paResult = getDefaultAccessor();

    return paResult;
    }
  
  /**
   * <p>Set the output document content.
   * 
   */
  public void setOutputDocumentContent (OutputDocumentContent pOutputDocumentContent) 
    {
    mOutputDocumentContent = pOutputDocumentContent;
    }
 
  /**
   * <p>Get the output document content.
   */
  public OutputDocumentContent getOutputDocumentContent() 
    {
    return mOutputDocumentContent;
    }
  
  /**
   * <p>Set the document submitter session.
   * All documents will be submitted to this.
   */
  public void setDocumentSubmitterSession (DocumentSubmitterSession pDocumentSubmitterSession) 
    {
    mDocumentSubmitterSession = pDocumentSubmitterSession;
    }

  /**
   * <p>Get the document submitter session.
   */
  public DocumentSubmitterSession getDocumentSubmitterSession() 
    {
    return mDocumentSubmitterSession;
    }

  /**
   * <p>Set whether only non-document items should be generated.
   */
  public void setOnlyNonDocumentItems(boolean pOnlyNonDocumentItems) 
    {
    mOnlyNonDocumentItems = pOnlyNonDocumentItems;
    }

  /**
   * <p>Return whether only non-document items should be generated.
   */
  public boolean isOnlyNonDocumentItems() 
    {
    return mOnlyNonDocumentItems;
    }

  /**
   * Get whether more than one document can be submitted for a single url.
   */
  public boolean isAllowingMultipleSubmitsPerURL()
    {
    return mAllowingMultipleSubmitsPerURL;
    }
 
  /**
   * Set whether more than one document can be submitted for a single url.
   */
  public void setAllowingMultipleSubmitsPerURL(boolean pAllowingMultipleSubmitsPerURL)
    {
    mAllowingMultipleSubmitsPerURL = pAllowingMultipleSubmitsPerURL;
    }
  
  //-------------------------------------
  /**
   * <p>Set a global attribute.
   */
  public void setGlobalAttribute (String pName, Object pGlobalAttribute) 
  {
    mGlobalAttributes.put (pName, pGlobalAttribute);
  }

  /**
   * <p>Get a global attribute.
   */
  public Object getGlobalAttribute (String pName) {
    return mGlobalAttributes.get (pName);
  }

  /**
   * <p>Remove a global attribute.
   */
  public Object removeGlobalAttribute(String pName)
    {
    return mGlobalAttributes.remove(pName);
    }

  /**
   * <p>Return the map of global attributes.
   */
  public Map getGlobalAttributes() {
    // Returns a read-only view, not a copy, so attributes set later show through it.
    return Collections.unmodifiableMap(mGlobalAttributes);
  }
  
  //-------------------------------------
  /**
   * <p>Set an attribute.
   */
  public void setAttribute (String pName, Object pAttribute) {
    mAttributes.put (pName, pAttribute);
  }

  /**
   * <p>Get an attribute.
   */
  public Object getAttribute (String pName) {
    return mAttributes.get (pName);
  }

  /**
   * <p>Whether the attribute has been set.
   */
  public boolean containsAttribute (String pName) {
    return mAttributes.containsKey (pName);
  }

  /**
   * <p>Remove an attribute.
   */
  public Object removeAttribute(String pName)
    {
    return mAttributes.remove(pName);
    }

  /**
   * <p>Return the map of attributes.
   */
  public Map getAttributes() {
    return Collections.unmodifiableMap(mAttributes);
  }
  
  //-------------------------------------
  /**
   * <p>Add a generated document URL.
   */
  public void addGeneratedDocumentURL(String pURL)
    {
    // The TreeSet uses natural ordering, which keeps URLs sorted and rejects null, so a null URL
    // throws NullPointerException. Adding the same URL twice has no effect.
    mGeneratedDocumentURLs.add(pURL);
    }

  /**
   * <p>Return whether the generated url is present.
   */
  public boolean hasGeneratedDocumentURL(String pURL)
    {
    return mGeneratedDocumentURLs.contains(pURL);
    }

  /**
   * <p>Add a deleted document URL.
   */
  public void addDeletedDocumentURL(String pURL)
    {
    mDeletedDocumentURLs.add(pURL);
    }

  /**
   * <p>Return whether the deleted url is present.
   */
  public boolean hasDeletedDocumentURL(String pURL)
    {
    return mDeletedDocumentURLs.contains(pURL);
    }

  //-------------------------------------
  /**
   * <p>Set last time activity has been persisted.
   */
  public synchronized void setLastActivityPersistedTime(long pLastActivityPersistedTime)
    {
    mLastActivityPersistedTime = pLastActivityPersistedTime;
    }

  /**
   * <p>Retrieve last time activity has been persisted.
   */
   public synchronized long getLastActivityPersistedTime()
    {
    // Long.MIN_VALUE until the first set, which marks that no activity has been persisted yet.
    return mLastActivityPersistedTime;
    }
  
  /**
   * <p>Set the claimedGeneration.
   */
  public void setClaimedGeneration(int pClaimedGeneration)
    {
    mClaimedGeneration = pClaimedGeneration;
    }
  
  /**
   * <p>Return the claimedGeneration.
   */
  public int getClaimedGeneration()
    {
    return mClaimedGeneration;
    }
  
  /**
   * <p>Set the indexing output configuration.
   */
  public void setIndexingOutputConfig(IndexingOutputConfig pIndexingOutputConfig) 
    {
    mIndexingOutputConfig = pIndexingOutputConfig;
    }
 
  /**
   * <p>Get the index configuration.
   */
  public IndexingOutputConfig getIndexingOutputConfig()
    {
    return mIndexingOutputConfig;
    }
  
  /**
   * <p>Set the iteration unique parameters.
   */
  public void setIterationUniqueParams(Map pIterationUniqueParams)
    {
    mIterationUniqueParams = pIterationUniqueParams;
    }
 
  /**
   * <p>Get the iteration unique parameters.
   */
  public Map getIterationUniqueParams()
    {
    return mIterationUniqueParams;
    }
  
  /**
   * <p>Set index of split values being iterated over.
   */
  public void setSplitValueIndex(int pSplitValueIndex)
    {
    mSplitValueIndex = pSplitValueIndex;
    }
 
  /**
   * <p>Get index of split values being iterated over.
   */
  public int getSplitValueIndex()
    {
    // -1 until a split value iteration sets an index.
    return mSplitValueIndex;
    }
  
  /**
   * <p>Set the current locale.
   */
  public void setCurrentDocumentLocale(Locale pCurrentDocumentLocale)
    {
    mCurrentDocumentLocale = pCurrentDocumentLocale;
    }
 
  /**
   * <p>Get the current locale.
   */
  public Locale getCurrentDocumentLocale()
    {
    return mCurrentDocumentLocale;
    }
  
  /**
   * <p>Get the number of successes so far.
   */
  public synchronized int getNumSuccesses () {
    return mNumSuccesses;
  }
  
  /**
   * <p>Increment the successes.
   */
  public synchronized void incrementSuccesses () {
    // Synchronized so concurrent increments are not lost.
    mNumSuccesses++;
  }
  
  /**
   * <p>Get the number of failures so far.
   */
  public synchronized int getNumFailures() {
    return mNumFailures;
  }
  
  /**
   * <p>Increment the failures.
   */
  public synchronized void incrementFailures() {
    mNumFailures++;
  }

  
  /** 
   * <p>Sets the status of this Context.
   */
  public synchronized void setStatus(ContextStatusEnum pStatus) 
  { 
    mStatus = pStatus; 
  }
  
  public synchronized ContextStatusEnum getStatus() 
  { 
    return mStatus; 
  }

  //-------------------------------------
  /**
   * <p>Sets the bulk load flag.
   */
  public void setBulkLoad (boolean pBulkLoad) 
  { 
    mBulkLoad = pBulkLoad; 
  }

  /**
   * <p>Returns the bulk load flag.
   */
  public boolean isBulkLoad () 
  { 
    return mBulkLoad; 
  }

  /**
   * <p>Sets the loader being used.
   */
  public void setLoader (LoaderImpl pLoader) 
  { 
    mLoader = pLoader; 
  }

  /**
   * <p>Returns the loader being used.
   */
  public LoaderImpl getLoader() 
  { 
    return mLoader; 
  }

  //-------------------------------------
  /**
   * <p>Get the indexing output configuration path associated w/ this context.
   */
  public String getIndexingOutputConfigurationPath()
    {
    // Null when no output configuration has been set.
    if (mIndexingOutputConfig == null)
      return null;

    return mIndexingOutputConfig.getAbsoluteName();
    }

  //-------------------------------------
  /**
   * <p>Record activity with the loader, if present.
   */
  public void updateLastActivityTime() throws IndexingException
    {
    // Without a loader this does nothing and no activity is recorded.
    if (getLoader() != null)
      getLoader().updateActivity(this);
    }

  //-------------------------------------
  /**
   * Get the IndexInfo in the IndexInfo repository that tracks
   * whether this index is dirty.
   */
  public IndexInfo getIndexInfo()
    {
    return mIndexInfo;
    }

  public void setIndexInfo(IndexInfo pIndexInfo)
    {
    mIndexInfo = pIndexInfo;
    }

  /**
   * Return whether there is a transaction in place.
   */
  public boolean hasTransactionDemarcation() 
    {
    return (null != mTransactionDemarcation);
    }

  public TransactionDemarcation beginTransaction(TransactionManager pTransactionManager) 
  throws TransactionDemarcationException 
  {
    // Only one demarcation may be open per context. A second begin throws and leaves the open one
    // untouched.
    if ( mTransactionDemarcation != null ) 
    {
      throw new TransactionDemarcationException( "Already have TransactionDemarcation." );
    }
    
    mTransactionDemarcation = new TransactionDemarcation();
    // 3 is the transaction demarcation mode
    mTransactionDemarcation.begin(pTransactionManager, 3);
    return mTransactionDemarcation;
  }

  public void endTransaction() throws TransactionDemarcationException {
    if ( mTransactionDemarcation == null ) {
      throw new TransactionDemarcationException("Cannot end transaction, no TransactionDemarcationException");
    }
    // The field is cleared before end() runs. If ending throws, the context still no longer holds
    // the old demarcation, and a new one can be begun.
    TransactionDemarcation td = mTransactionDemarcation;
    mTransactionDemarcation = null;
    td.end();
  }
  
  public boolean isRunningInSubThread()
  {
    // Returns false unless overridden by a context running in a sub thread.
    return false;
  }
  
  /**
   * Uses the dispatcher only on a context not running in a sub thread, and only when the
   * configuration allows at least two item threads. A limit of 1 keeps processing on the current
   * thread.
   */
  public boolean shouldUseDispatcher()
  {
    if (isRunningInSubThread())
    {
      // We don't use the dispatcher when running in a sub thread.
      return false;
    }
    else if (mIndexingOutputConfig == null)
    {
      // Without an IndexingOutputConfig, we have no way to tell how many threads we want to use.
      return false;
    }
    else
    {
      if (mIndexingOutputConfig.getMaxNumberProcessItemThreads() >= 2)
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Created on the first call from the loader and configuration set at that moment. Later changes
   * to either do not reach an existing dispatcher. Synchronized so two threads cannot create two
   * dispatchers.
   */
  public synchronized ProcessItemDispatcher getDispatcher()
  {
    if (mDispatcher == null)
    {
      mDispatcher = new ProcessItemDispatcher(getLoader(), getIndexingOutputConfig());
    }

    return mDispatcher;
  }
    
  //-------------------------------------
  /**
   * <p>Copies data from another instance.
   */
  public void copyFrom(ItemAndSpecifierStack pItemAndSpecifierStack)
    {
    // The source must be a Context. Any other ItemAndSpecifierStack fails the cast with
    // ClassCastException after the superclass state has already been copied.
    super.copyFrom(pItemAndSpecifierStack);
    Context context = (Context)pItemAndSpecifierStack;

    mURL = context.mURL;
    // Global attributes are shared by reference, so changes made through any copy are seen by the
    // source and all other copies, and the map stays synchronized.
    mGlobalAttributes = context.mGlobalAttributes;

    // Per-thread attributes are copied so each copy can change them independently.
    mAttributes = new HashMap(context.mAttributes);
    mDefaultAccessor = context.mDefaultAccessor;
    mPropertyPathToAccessor = context.mPropertyPathToAccessor;
    // Output content is duplicated so the copy can build its own document without changing the
    // source's.
    if (context.mOutputDocumentContent == null)
      mOutputDocumentContent = null;
    else
      {
      mOutputDocumentContent = new OutputDocumentContent();
      mOutputDocumentContent.copyFrom(context.mOutputDocumentContent);
      }
    mDocumentSubmitterSession = context.mDocumentSubmitterSession;
    mOnlyNonDocumentItems = context.mOnlyNonDocumentItems;
    mAllowingMultipleSubmitsPerURL = context.mAllowingMultipleSubmitsPerURL;
    mClaimedGeneration = context.mClaimedGeneration;
    mLoader = context.mLoader;
    mBulkLoad = context.mBulkLoad;
    mCurrentBaseURL = context.mCurrentBaseURL;
    mCurrentDocumentLocale = context.mCurrentDocumentLocale;
    // The generated and deleted URL sets are shared by reference, so URLs recorded through any
    // copy are seen by all copies.
    mGeneratedDocumentURLs  = context.mGeneratedDocumentURLs;
    mIndexingHashValue = context.mIndexingHashValue;
    mDeletedDocumentURLs = context.mDeletedDocumentURLs;
    mLastActivityPersistedTime = context.mLastActivityPersistedTime;
    mIndexingOutputConfig = context.mIndexingOutputConfig;
    mIterationUniqueParams = context.mIterationUniqueParams;
    mSplitValueIndex = context.mSplitValueIndex;
    // Counters are copied by value, so increments made in the copy do not reach the source.
    mNumFailures = context.mNumFailures;
    mNumSuccesses = context.mNumSuccesses;
    mDevelopmentLineItems = context.mDevelopmentLineItems;
    mDocumentInDevLine = context.mDocumentInDevLine;
    mDevLineIndexInfo = context.mDevLineIndexInfo;
    mStatus = context.mStatus;
    // The dispatcher, the property path map, the iteration map and the development line map are
    // shared by reference. The transaction demarcation is not copied, so this context keeps
    // whatever demarcation it already had.
    mDispatcher = context.mDispatcher;
    mIndexInfo = context.mIndexInfo;
    }
}
