package atg.repository.search.indexing.config;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.search.adapter.customization.CustomizationDataAdapterImpl;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.CustomizationItemNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.transaction.TransactionManager;

/**
 * Presents one indexed item descriptor as AUXILIARY_DATA customization items, one per batch. Each
 * item id is the decimal start index of a batch, as produced by
 * RepositoryIterator.getBatchesStartIndexes. getBatchXMLAsString turns such an id into XML for the
 * items of that batch.
 */
public class SearchUpdateAdapter
  extends CustomizationDataAdapterImpl
{

  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/config/SearchUpdateAdapter.java#2 $$Change: 651448 $";

  /**
   * This is built on first use and reused for every later enumeration and batch. The repository,
   * descriptor, batch size, transaction manager and id property in force at that moment stay in
   * effect, and so does the item count taken then.
   */
  RepositoryIterator mRepositoryIterator = null;


  /**
   * This property specifies the transaction manager.
   */
  private TransactionManager mTransactionManager = null;
  
  /**
   * This method sets the property TransactionManager.
   * @param pTransactionManager The new value 
   */
  public void setTransactionManager(TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  }
  
  /**
   * This method gets the property TransactionManager.
   * @return The property TransactionManager.
   */
  public TransactionManager getTransactionManager()
  {
    return mTransactionManager;
  }


  
  /**
   * The property IndexedRepository is the repository to iterate over
   */
  private Repository mIndexedRepository = null;

  /**
   * This method gets the property IndexedRepository.
   * @return The value of the property.
   */
  public Repository getIndexedRepository()
  {
    return mIndexedRepository;
  }
  /**
   * This method sets the property IndexedRepository.
   * @param pIndexedRepository The new value.
   */
  public void setIndexedRepository(Repository pIndexedRepository)
  {
    mIndexedRepository = pIndexedRepository;
  }

  
  /**
   * The property XMLGenerator is a reference to the Update XML Generator for this
   * adapter to use when generating xml.
   */
  private SearchUpdateXMLGenerator mXMLGenerator = null;
  
  /**
   * This method gets the property XMLGenerator.
   * @return The property XMLGenerator.
   */
  public SearchUpdateXMLGenerator getXMLGenerator()
  {
    return mXMLGenerator;
  }
  /**
   * This method sets the property XMLGenerator.
   * @param pXMLGenerator The new value.
   */
  public void setXMLGenerator(SearchUpdateXMLGenerator pXMLGenerator)
  {
    mXMLGenerator = pXMLGenerator;
  }


  /**
   * The property BatchSize is the number of items in each batch.
   */
  private int mBatchSize = 10000;

  /**
   * This method sets the batch size.
   * @param pBatchSize The batch size. Cannot be < 1.
   */
  public void setBatchSize(int pBatchSize)
  {
    mBatchSize = pBatchSize;
    // Values below 1 become 1 here, so RepositoryIterator never receives a size that it would
    // replace with its own default.
    if (mBatchSize < 1) {
      mBatchSize = 1;
    }
  }

  /**
   * This method gets the batch size.
   * @return The batch size.
   */
  public int getBatchSize()
  {
    return mBatchSize;
  }

  


  
  
  /**
   * The property IndexedItemDescriptorName is the name of the descriptor being iterated over.
   */
  private String mIndexedItemDescriptorName = null;

  /**
   * This method sets the property IndexedItemDescriptorName.
   * @param pIndexedItemDescriptorName The new value.
   */
  public void setIndexedItemDescriptorName(String pIndexedItemDescriptorName)
  {
    mIndexedItemDescriptorName = pIndexedItemDescriptorName;
  }

  /**
   * This method gets the property IndexedItemDescriptorName.
   * @return The value of the property.
   */
  public String getIndexedItemDescriptorName()
  {
    return mIndexedItemDescriptorName;
  }

  
  /**
   * This is a cache for the repository item descriptor we are iterating over.
   */
  private RepositoryItemDescriptor mIndexedItemDescriptor = null;

  /**
   * This is the lazy evaluation accessor for mIndexedItemDescriptor.
   * @return The item descriptor
   */
  public RepositoryItemDescriptor getIndexedItemDescriptor()
  {
    // A failed lookup leaves the cache null, so the lookup and its error logging repeat on every
    // later call until one succeeds.
    if (mIndexedItemDescriptor == null) {
      try {
        mIndexedItemDescriptor =
            getIndexedRepository().getItemDescriptor(getIndexedItemDescriptorName());
      } catch (RepositoryException re) {
        if (isLoggingError()) {
          logError("SearchUpdateAdapter can't get the repository item descriptor.", re);
          logError("Repository:" + getIndexedRepository().getRepositoryName());
          logError("RepositoryItemDescriptorName:" + getIndexedItemDescriptorName());
        }
      }
    }

    return mIndexedItemDescriptor;
  }


  
  
  /**
   * The property IndexedIdPropertyName is the name of the property that defines
   * the sort order used when iterating over the repository view.
   */
  private String mIndexedIdPropertyName = null;

  /**
   * This method sets the property IndexedIdPropertyName.
   * @param pIndexedIdPropertyName The new value.
   */
  public void setIndexedIdPropertyName(String pIndexedIdPropertyName)
  {
    mIndexedIdPropertyName = pIndexedIdPropertyName;
  }

  /**
   * This method gets the property IndexedIdPropertyName.
   * @return The value of the property.
   */
  public String getIndexedIdPropertyName()
  {
    return mIndexedIdPropertyName;
  }




  /**
   * The property Collectors contains the list of collectors that are used
   * to build the output properties for each item.
   */
  private SearchUpdateCollector[] mCollectors = null;

  /**
   * This method sets the property Collectors.
   * @param pCollectors The new value.
   */
  public void setCollectors(SearchUpdateCollector[] pCollectors)
  {
    mCollectors = pCollectors;
  }

  /**
   * This method gets the property Collectors.
   * @return The value of the property.
   */
  public SearchUpdateCollector[] getCollectors()
  {
    return mCollectors;
  }

  

  
  
  /**
   * The property displayName specifies a human readable name for administration.
   */
  private String mDisplayName = "Commerce Search Update Adapter";
  
  /**
   * This method sets the property displayName.
   * @param pDisplayName The new value.
   */
  public void setDisplayName(String pDisplayName)
  {
    mDisplayName = pDisplayName;
  }  
  

  /**
   * The property indexedItemsGroup specifies which repository items to iterate over.
   */
  private RepositoryItemGroup mIndexedItemsGroup = null;
  
  /**
   * This method sets the property indexedItemsGroup.
   * @param pIndexedItemsGroup The new value.
   */
  public void setIndexedItemsGroup(RepositoryItemGroup pIndexedItemsGroup)
  {
    mIndexedItemsGroup = pIndexedItemsGroup;
  }  

  /**
   * This method gets the property indexedItemsGroup.
   * @return The value of the property.
   */
  public RepositoryItemGroup getIndexedItemsGroup()
  {
    return mIndexedItemsGroup;
  }






  /**
   * This method indicates whether or not customization items are 
   * automatically applied without the need to use a project.
   * @return true always
   */
  @Override
  public boolean isAutoApplyAll()
  {
    // Because this is always true, enumerateCustomizationItems returns an empty list. All batch
    // work is listed through enumerateAutoApplyCustomizationItemsByTypeAndProject.
    return true;
  }
  
  
  /**
   * This method returns an empty list for all customization types except
   * AUXILIARY_DATA.
   */
  @Override
  public List enumerateCustomizationItemsByType(CustomizationType pCustomizationType)
  {
    // No type other than AUXILIARY_DATA has items.
    if (pCustomizationType != CustomizationType.AUXILIARY_DATA)
      return Collections.EMPTY_LIST;
    return enumerateCustomizationItems();
  }

  
  /**
   * This method returns the list of customization items of type 
   * AUXILIARY_DATA.
   */
  @Override
  public List enumerateCustomizationItems()
  {
    if (isAutoApplyAll()) {
      // items are enumerated through the auto-apply method instead
      return Collections.EMPTY_LIST;
    }

    List rList = null;

    // get the items
    try {
      // A configuration or iterator failure arrives as CustomizationItemNotFoundException and
      // becomes an empty list here. The auto-apply path passes that exception on instead.
      rList = _enumerateCustomizationItems();
    } catch (CustomizationItemNotFoundException e) {
      // use this to mean do nothing
      rList = Collections.EMPTY_LIST;
    }

    return rList;
  }

  
  /**
   * This method is for auto-apply -- ie, isAutoApplyAll true -- where the 
   * set of items present is used to define the work to be done for 
   * auto-apply.  The supplied project does not affect the enumerated items.
   * @return the batch start indexes, or an empty list
   */
  @Override
  public List enumerateAutoApplyCustomizationItemsByTypeAndProject(
        CustomizationType pCustomizationType,
        String pProjectId)
    throws CustomizationItemNotFoundException
  {
    if (!isAutoApplyAll()) {
      return Collections.EMPTY_LIST;
    }
    if (pCustomizationType != CustomizationType.AUXILIARY_DATA) {
      return Collections.EMPTY_LIST;
    }
    
    // pProjectId is not used, so every project sees the same batch start indexes. A
    // CustomizationItemNotFoundException from the iterator setup reaches the caller.
    return _enumerateCustomizationItems();
  }
    




  /**
   * This method is used by the various enumerate customization items methods.
   * The ids returned are the start indexes of the batches to process.
   * @return a list of ids
   */
  private List _enumerateCustomizationItems()
    throws CustomizationItemNotFoundException
  {

    // The early returns below give the shared immutable Collections.EMPTY_LIST, so callers must
    // not add to the returned list.

    //
    // if the adapter is not configured correctly then do nothing
    if (getIndexedItemDescriptor() == null) {
      if (isLoggingDebug()) {
        logDebug("SearchUpdateAdapter is not configured correctly.  No work will be done.");
      }
      return Collections.EMPTY_LIST;
    }

    //
    // if no collectors configured then no work to do
    SearchUpdateCollector[] collectors = getCollectors();
    if (collectors == null || collectors.length <= 0) {
      if (isLoggingDebug()) {
        logDebug("SearchUpdateAdapter has no collectors configured, so no work to do.");
      }
      return Collections.EMPTY_LIST;
    }

    //
    // if no collectors enabled then no work to do
    boolean anyCollectorEnabled = false;
    for (SearchUpdateCollector coll : collectors) {
      if (isLoggingDebug()) {
        logDebug("Collector " + coll.getCollectorName()
              + " enabled=" + coll.isCollectorEnabled());
      }
      // One enabled collector is enough, and the loop stops at the first. Debug output therefore
      // lists collectors only up to that one.
      if (coll.isCollectorEnabled()) {
        anyCollectorEnabled = true;
        break;
      }
    }
    if (!anyCollectorEnabled) {
      if (isLoggingDebug()) {
        logDebug("SearchUpdateAdapter has no collectors enabled, so no work to do.");
      }
      return Collections.EMPTY_LIST;
    }


    //
    // ask the iterator for the starting indexes as strings
    if (mRepositoryIterator == null) {
      try{
        // The start index given here does not matter for enumeration, because enumerateItems moves
        // the iterator with setStartIndex before it reads.
        mRepositoryIterator = new RepositoryIterator(
              getIndexedRepository(),
              getIndexedItemDescriptorName(),
              getBatchSize(),
              getTransactionManager(),
              getIndexedIdPropertyName(),
              false, // do not auto goto next batch
              0, // start from the beginning
              false); // do not preload the batch yet - getBatchesStartIndexes() gets all of the indexes
      } catch (Exception e) {
        if (isLoggingError()) {
          logError("Failed to initialize repository iterator.", e);
        }
        // The cause is not attached to this exception; it appears only in the error log, and only
        // when error logging is on.
        throw new CustomizationItemNotFoundException("Failed to initialize repository iterator.");
      }
    }

    // These indexes come from the count taken when the iterator was built. Later enumerations
    // repeat the same batches even if the number of items has changed since then.
    return mRepositoryIterator.getBatchesStartIndexes();
  }




  /**
   * This method is responsible for creating and returning the CustomizationItem
   * with the given pCustomizationItemId.
   * @throws CustomizationItemNotFoundException if pCustomizationType is not AUXILIARY_DATA.
   */
  @Override
  public CustomizationItem getCustomizationItem(
          CustomizationType pCustomizationType,
          String pCustomizationItemId)
    throws CustomizationItemNotFoundException
  {
    if (pCustomizationType != CustomizationType.AUXILIARY_DATA) {
      throw new CustomizationItemNotFoundException("Unknown customization type: "
            + pCustomizationType);
    }

    // The id is not checked here. enumerateItems rejects ids that are not integers when the batch
    // is read.
    return new SearchUpdateCustomizationItem(this, pCustomizationItemId);
  }


  /**
   * This method returns a Collection of CustomizationType objects which are
   * supported by this adapter.
   */
  @Override
  public Collection getSupportedCustomizationTypes()
  {
    // A new list is built on each call, so callers can change it without affecting the adapter.
    Collection supportedTypes = new ArrayList();
    supportedTypes.add(CustomizationType.AUXILIARY_DATA);
    return supportedTypes;
  }


  /**
   * This method gets the displayName for humans.
   * @return The display name.
   */
  @Override
  public String getDisplayName()
  {
    return mDisplayName;
  }




  /**
   * This method gets the XML for the batch of items starting at the given index.
   * @param pId The id for the desired batch
   * @return the generated XML
   * @throws SearchUpdateException if the process fails
   */
  @SuppressWarnings("unchecked")
  public String getBatchXMLAsString(String pId)
    throws SearchUpdateException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    //
    // make a list of all items
    List items = enumerateItems(pId);

    //
    // collect the outputProperties from the collectors
    String id = null;
    // The properties of every item in the batch go into one list, grouped by item and in collector
    // order within each item. That list becomes a single XML document for the batch id.
    Iterator it = items.iterator();
    ArrayList outputProperties = new ArrayList();
    while (it.hasNext()) {
      id = (String)it.next();
      populateListForItem(id, outputProperties);
    }

    generateXMLForProperties(pId, outputProperties, out);

    // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
    return out.toString();
  }




  /**
   * This method enumerates items from the iterator.
   * @param pId The id for the batch.
   * @return The list of ids for the items in this batch.
   * @throws SearchUpdateException upon iterator or extraction errors.
   */
  protected List enumerateItems(String pId)
    throws SearchUpdateException
  {
    if (isLoggingDebug()) {
      logDebug("enumerateItems() called.");
      logDebug("pId: " + pId);
    }

    ArrayList idList = new ArrayList();
    RepositoryItem item = null;
    RepositoryItemGroup indexedItems = getIndexedItemsGroup();
    
    int startIndex = -1;
    try { 
      // pId must be a decimal integer such as "2000". Anything else, including null, becomes a
      // SearchUpdateException.
      startIndex = Integer.parseInt(pId);
    } catch (Exception e) {
      throw new SearchUpdateException("Unknown id: " + pId);
    }
    
    //
    // initialize the iterator
    try{
      if (mRepositoryIterator == null) {
        // On first use the iterator is built with the batch at startIndex already loaded. Later
        // calls move the existing iterator with setStartIndex, which also loads that batch.
        // Auto-fetch is off, so the loop below stops at the end of this one batch.
        mRepositoryIterator = new RepositoryIterator(
              getIndexedRepository(),
              getIndexedItemDescriptorName(),
              getBatchSize(),
              getTransactionManager(),
              getIndexedIdPropertyName(),
              false, // do not auto goto next batch
              startIndex,
              true); // preload the batch of items
      } else {
        mRepositoryIterator.setStartIndex(startIndex);
      }
        if (isLoggingDebug()) {
          // The logged range is inclusive: start 2000, batch size 1000 and 2500 items log 2000 to
          // 2499.
          int maxIndex = mRepositoryIterator.getNumItems() - 1;
          int endIndex = startIndex + mRepositoryIterator.getBatchSize() - 1;
          if (endIndex > maxIndex) {
              endIndex = maxIndex;
          }
          logDebug("SearchUpdateAdapter now processing indexes:" + startIndex + " to " + endIndex);
        }

    } catch (Exception e) {
      if (isLoggingError()) {
        logError("Failed to initialize repository iterator.", e);
      }
      throw new SearchUpdateException("Failed to initialize repository iterator.");
    }

    
    try {
      while (mRepositoryIterator.hasNext()) {
        // Items outside the group are dropped, so the returned list can be shorter than the batch.
        // A null group keeps every item.
        item = mRepositoryIterator.next();
        // skip all items not in the group
        if (indexedItems != null && !indexedItems.isGroupMember(item)) {
          continue;
        }

        // add the item to the list
        idList.add(item.getRepositoryId());
      }

      return idList;

    } catch (Exception re) {
      if (isLoggingError()) {
        logError("Failed to iterate through catalog to get ids.", re);
      }
      throw new SearchUpdateException("Failed to iterate through catalog to get ids.");
    }

  }




  /**
   * This method iterates through the collectors, and adds each batch of outputProperties into
   * a common list.  Failures of single collectors are logged as warnings.
   * @param pId is passed by value into the collectors
   * @param pOutputProperties is the list for compiling outputProperties.
   * @throws SearchUpdateException when fatal errors occur.
   */
  protected void populateListForItem(
          String pId,
          List pOutputProperties)
    throws SearchUpdateException
  {
    if (isLoggingDebug()) {
      logDebug("populateListForItem() called for ID: " + pId);
    }

    SearchUpdateCollector[] collectors = getCollectors();
    for (int i = 0; i < collectors.length; i++) {
      try {
        // Collectors run in array order. A failure in one is logged as a warning and the rest
        // still run, so the item lacks only that collector's properties. This includes a null
        // array, which makes Arrays.asList throw.
        pOutputProperties.addAll(Arrays.asList(collectors[i].processItem(pId, getIndexedItemDescriptor())));
      } catch (Exception sue) {
        if (isLoggingWarning()) {
          logWarning("Failed to collect properties for collector.", sue);
        }
      }
    }
  }





  /** 
   * This is a helper method to generate XML for the collected properties
   * and stream this content to pOut.
   * @param pId The id for the item
   * @param pOutputProperties The list of output value pairs.
   * @param pOut The stream to stream to
   * @throws SearchUpdateException if anything goes wrong.
   */
  protected void generateXMLForProperties(
          String pId,
          List pOutputProperties,
          OutputStream pOut)
    throws SearchUpdateException
  {
    try {
      // Only SearchUpdateException is logged here before it is rethrown. Runtime exceptions pass
      // through without being logged.
      getXMLGenerator().generateXMLForProperties(pId, pOutputProperties, pOut);
    } catch (SearchUpdateException se) {
      if (isLoggingError()) {
        logError("Failed to generate XML for item properties.", se);
      }
      throw se;
    }
  }

}
