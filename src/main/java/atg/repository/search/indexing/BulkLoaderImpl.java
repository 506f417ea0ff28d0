package atg.repository.search.indexing;

import atg.beans.DynamicPropertyDescriptor;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryOptions;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.search.index.IndexInfo;
import atg.service.perfmonitor.PerformanceMonitor;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.exceptions.VersionException;
import atg.xml.jaxb.JaxbInvoker;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class implements BulkLoader.  A bulk load claims a generation of the configuration, loads all the items
 * of the configuration (page by page where possible, or per development line for versioned configurations),
 * submits them through a document submitter session and then releases the claimed generation.
 *
 * <p/>If generations are deleted after a successful load (see forceDeleteGenerations), all generation changes
 * between 0 and the claimed generation are removed from the incremental item queue.
 *
 * @beaninfo
 *    description: This class implements the bulk loading of items, incrementally or otherwise, from one or more
 *      repositories.
 * @see BulkLoader
 */
public class BulkLoaderImpl
    extends LoaderImpl
    implements BulkLoader {
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/BulkLoaderImpl.java#2 $$Change: 651448 $"; //$NON-NLS-1$

  //-------------------------------------
  /**
   * This is the object responsible for creating the JAXBUnmarshaller (the JAXBContext itself)
   */
  JaxbInvoker mJaxbUnmarshaller;

  /**
   * Sets the object responsible for creating the JAXBUnmarshaller (the JAXBContext itself)
   * @param pJaxbUnmarshaller - JaxbUnmarshaller
   */
  public void setJaxbUnmarshaller(JaxbInvoker pJaxbUnmarshaller) {
    mJaxbUnmarshaller = pJaxbUnmarshaller;
  }

  /**
   * Returns the object responsible for creating the JAXBUnmarshaller (the JAXBContext itself)
   * @return - JaxbUnmarshaller; may be null.
   */
  @Override
  public JaxbInvoker getJaxbUnmarshaller() {
    return mJaxbUnmarshaller;
  }

  //-------------------------------------
  int mPagedQuerySize = 5000;

  //-------------------------------------
  /**
   * @param pPagedQuerySize - The maximum number of items to retrieve each time during a bulk loading using
   * paged query processing.  If the value is less than 1, or if paged queries cannot be used for the current
   * repository, then a single query will be executed for all the bulking.
   *
   */
  public void setPagedQuerySize(int pPagedQuerySize) {
    mPagedQuerySize = pPagedQuerySize;
  }

  /**
   * @return - The maximum number of items to retrieve each time during a bulk loading using
   * paged query processing.  If the value is less than 1, or if paged queries cannot be used for the current
   * repository, then a single query will be executed for all the bulking.
   */
  public int getPagedQuerySize() {
    return mPagedQuerySize;
  }  // getPagedQuerySize()

  //-------------------------------------
  int mGcCallingRangeSize = 0;

  /**
   * @param pGcCallingRangeSize - The size for batches at which to make a call to java.lang.System.gc().  If this value
   *     is less than 1, System.gc() will not be called during database iteration.  If it is some positive value
   *     <i>n</i>, then System.gc() will be called every <i>n</i> number of bulkloaded items.
   */
  public void setGcCallingRangeSize(int pGcCallingRangeSize) {
    mGcCallingRangeSize = pGcCallingRangeSize;
  }

  /**
   * @return - The size for batches at which to make a call to java.lang.System.gc().  If this value
   *     is less than 1, System.gc() will not be called during database iteration.  If it is some positive value
   *     <i>n</i>, then System.gc() will be called every <i>n</i> number of bulkloaded items.
   */
  public int getGcCallingRangeSize() {
    return mGcCallingRangeSize;
  }  // getGcCallingRangeSize()

  //-------------------------------------
  /**
   * This flavor of bulk loading retries the load while the configuration is claimed or the document submitter
   * is busy, until the timeout period has passed.  Between attempts it sleeps for 30 seconds.  If another full
   * index of the configuration completed in the meantime, no load is done and the returned results have the
   * "bulkLoadUnnecessary" flag set.
   * <p/>
   * If timeout is set to 0, and the configuration is claimed, then a ConfigurationClaimedIndexingException
   * will be thrown.  Likewise, if the document submitter is busy, a DocSubmitterBusyIndexingException will
   * be thrown.
   *
   * @param pOutputConfig - This is the configuration to use for this bulk load.
   * @param pDocSubSession - The document submitter session to use, if any.
   * @param pTimeoutMinutes - This is the timeout period in minutes to keep retrying the load.
   * @param pIndexInfo - The index information for this load.
   * @see #bulkLoad(IndexingOutputConfig)
   * @see #bulkLoad(IndexingOutputConfig, Query)
   * @see #bulkLoad(IndexingOutputConfig, Query, DocumentSubmitterSession)
   * @see #bulkLoad(IndexingOutputConfig, Query, DocumentSubmitterSession, boolean, IndexInfo)
   */
  @Override
  public BulkLoaderResults bulkLoadWithRetry(IndexingOutputConfig pOutputConfig, DocumentSubmitterSession pDocSubSession
      , int pTimeoutMinutes, IndexInfo pIndexInfo) throws IndexingException {
    // Snapshot of the last full index time taken before the first attempt; after each wait it is
    // compared again to see whether another full index finished meanwhile.
    Date lastFullIndexAtStart = getConfigStatePersister()
        .getLastFullIndexTime(pOutputConfig.getAbsoluteName(), pIndexInfo.getContentId());
    boolean bTry = true;
    // Example: a timeout of 10 minutes gives a deadline 600,000 ms from now. A timeout of 0 puts
    // the deadline at the current time, so the first failure is rethrown.
    final long msecEnd = System.currentTimeMillis() + (pTimeoutMinutes * 60 * 1000);
    while (bTry) {
      bTry = false;
      try {
        // Always an unrestricted load with no deletion of generations.
        return bulkLoad(pOutputConfig, null, pDocSubSession, false, pIndexInfo);
      } catch (ConfigurationClaimedIndexingException e) {
        if (isLoggingDebug())
          logDebug("Another configuration is currently claiming configuration " + pOutputConfig.getAbsoluteName());
        if (System.currentTimeMillis() >= msecEnd)
          throw e;
        bTry = true;
      } catch (DocSubmitterBusyIndexingException e) {
        if (isLoggingDebug())
          logDebug("The document submitter is currently busy, waiting before attempt to load configuration " +
              pOutputConfig.getAbsoluteName());
        if (System.currentTimeMillis() >= msecEnd)
          throw e;
        bTry = true;
      }
      if (bTry) {
        // The timeout is only checked after a failed attempt, so a load that is currently holding the
        // configuration may make this call take longer than the timeout period.
        try {
          if (isLoggingDebug())
            logDebug("Sleeping before retry of bulkLoading of " + pOutputConfig.getAbsoluteName());
          // The wait is a fixed 30 seconds after the deadline check, so a failure one second
          // before the deadline still leads to another attempt about 29 seconds past it.
          Thread.currentThread().sleep(30 * 1000);
        } catch (InterruptedException e) {
          // don't care
        }
      }
      if (bTry) {
        Date lastFullIndexNow = getConfigStatePersister()
            .getLastFullIndexTime(pOutputConfig.getAbsoluteName(), pIndexInfo.getContentId());
        // A null time or one equal to the snapshot means no other full index finished, so another
        // attempt follows. The result returned here carries no loaded generation.
        if (lastFullIndexNow != null && !lastFullIndexNow.equals(lastFullIndexAtStart)) {
          BulkLoaderResults blr = new BulkLoaderResults();
          blr.setBulkLoadUnnecessary(true);
          blr.setIndexInfo(pIndexInfo);
          return blr;
        }
      }
    }

    BulkLoaderResults blr = new BulkLoaderResults(); // this will have a generation of -1.
    blr.setIndexInfo(pIndexInfo);
    return blr;
  }

  //-------------------------------------
  /**
   * Bulk loads all the items of the given configuration.
   *
   * @see #bulkLoad(IndexingOutputConfig, Query)
   */
  @Override
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig)
      throws IndexingException {
    return bulkLoad(pOutputConfig, (Query) null);
  }

  //-------------------------------------
  /**
   * Queries for items using the input query and then using that result set, produces documents which are sent
   * to the document submitter of the configuration.
   *
   * @param pQuery - This is usually a single query, but if it is null then all items for the current repository query
   * view (or the repository item group, if any) are included in the bulk load.  When possible, the items are then
   * loaded page by page, see {@link #setPagedQuerySize(int)}.
   *
   * @see #bulkLoad(IndexingOutputConfig, Query, DocumentSubmitterSession)
   */
  @Override
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig, Query pQuery)
      throws IndexingException {
    return bulkLoad(pOutputConfig, pQuery, null);
  }

 /**
   * Creates the query options for a paged query: the items are sorted on the repository ID property and
   * at most {@link #getPagedQuerySize()} items are returned.
   *
   * <p/>If there is a need to change how this method works, it should most likely be overriden in purpose of
   * optimizing the query in order to improve this method.
   *
   * @param pRepoIdPropName - The name of the repository ID property to sort on.
   *
   * @see #getPagedQuery(RepositoryView, RepositoryItemGroup, Object)
   * @see #setPagedQuerySize(int)
   * @see #getPagedQuerySize()
   * @see #loadPagedIteration(IndexingOutputConfig, Context, Query, DocumentSubmitterSession)
   * @see #getRepositoryIdPropertyDescriptor(RepositoryItemDescriptor)
   */
  protected QueryOptions getPagedQueryOptions(String pRepoIdPropName) {
    SortDirectives sortDirs = new SortDirectives();
    sortDirs.addDirective(new SortDirective(pRepoIdPropName));
    // The start index is always 0 because getPagedQuery moves the window with a comparison on the
    // ID, not with an offset. The sort must be on that same ID property, or the last item of a
    // page would not carry the highest ID and items could be skipped or repeated between pages.
    return new QueryOptions(0, getPagedQuerySize(), sortDirs, null);
  } // getPagedQueryOptions(String)

 /**
   * This method produces a query based on the input parameters which is generated
   * as a AND'd query from the base query (the group query, or else an unconstrained query), and a query on the
   * property for the repository ID which is greater than the input repository ID value (pLastRepositoryId).
   *
   * <p/>If there is a need to change how this method works, it should most likely be overriden in purpose of
   * optimizing the query in order to improve this method.
   *
   * @param pView - The repository view to use for the query, and for getting the query builder.
   * @param pGroup - The RepositoryItemGroup to base the resulting query on, if any.
   * @param pLastRepositoryId - The last repository ID that was processed which immediately precedes the set of
   * the next page to query.  If this value is null, the base query is returned as it is.
   * @return the query, or null if no paged query can be generated.
   *
   * @see #getPagedQueryOptions(String pRepoIdPropName)
   * @see #setPagedQuerySize(int)
   * @see #getPagedQuerySize()
   * @see #loadPagedIteration(IndexingOutputConfig, Context, Query, DocumentSubmitterSession)
   * @see #getRepositoryIdPropertyDescriptor(RepositoryItemDescriptor)
   */
  protected Query getPagedQuery(RepositoryView pView, RepositoryItemGroup pGroup, Object pLastRepositoryId) {
    RepositoryItemDescriptor riDesc = null;
    try {
      riDesc = pView.getItemDescriptor();
    } catch (RepositoryException e) {
      if (isLoggingError())
        logError(e);
      return null;
    }
    // A composite key has no single ID property to sort and compare on, so null is returned and
    // the caller loads everything with one unpaged query.
    if (riDesc.hasCompositeKey()) {
      if (isLoggingDebug())
        logDebug("Cannot generate paged query because of composite key.");
      return null;
    }
    if (pView.getQueryBuilder() == null) {
      if (isLoggingDebug())
        logDebug("Cannot generate paged query because cannot get query builder.");
      return null;
    }
    try {
      QueryBuilder qbuilder = pView.getQueryBuilder();
      // Get group query.  If no group query is specified, then get unconstrained query:
      Query queryBase;
      if (pGroup == null)
        queryBase = qbuilder.createUnconstrainedQuery();
      else {
        queryBase = pGroup.getGroupQuery();
        // Returning null here makes the caller load the group's members in a single, unpaged call.
        if (queryBase == null) {
          // If group query does not exist, or can't be accessed, return null
          if (isLoggingDebug())
            logDebug("Cannot generate paged query because cannot get repository item group query.");
          return null;
        }
      }
      RepositoryPropertyDescriptor pdescRepoId = getRepositoryIdPropertyDescriptor(riDesc);
      if (pdescRepoId == null) {
        // If could not find primary key property descriptor, return null.
        if (isLoggingDebug())
          logDebug("Cannot generate paged query because could not find property for repository ID.");
        return null;
      }
      // With a previous ID, the base query is ANDed with a comparison on the ID property against
      // that value, so every page keeps the group's constraints.
      Query queryResult;
      // If no last repository ID (which is null) was specified, then just return base query:
      if (pLastRepositoryId == null)
        queryResult = queryBase;
      else {
        // Generate comparison for last repository ID:
        Query queryComparison = qbuilder.createComparisonQuery
            (qbuilder.createPropertyQueryExpression(pdescRepoId.getName()),
                qbuilder.createConstantQueryExpression(pLastRepositoryId),
                7);
        // Generate general AND query
        queryResult = qbuilder.createAndQuery(new Query[] {queryBase, queryComparison});
      }
      return queryResult;
    } catch (RepositoryException e) {
      if (isLoggingError())
        logError(e);
      return null;
    }
  }

  /**
   * This method finds the repository ID property descriptor of the given repository item descriptor.
   *
   * @param pItemDesc - The item descriptor for to get the repository ID property descriptor of.
   * @return the RepositoryPropertyDescriptor for the primary key of this item descriptor, else null if the item
   *     descriptor has a composite key, or no ID property was found.
   */
  protected RepositoryPropertyDescriptor getRepositoryIdPropertyDescriptor(RepositoryItemDescriptor pItemDesc) {
    DynamicPropertyDescriptor[] descriptors = pItemDesc.getPropertyDescriptors();
    if (pItemDesc.hasCompositeKey())
      return null;  // Cannot do this for composite key.
    // The first property flagged as the ID property is returned.
    for (int i = 0; i < descriptors.length; i++) {
      if (descriptors[i] instanceof RepositoryPropertyDescriptor) {
        RepositoryPropertyDescriptor rpDesc = (RepositoryPropertyDescriptor) descriptors[i];
        if (rpDesc.isIdProperty())
          return rpDesc;
      }
    } // end of for ()
    return null; // should not really happen.
  }

  /**
   * This method loads the items of the configuration page by page, calling loadIteration() for each page.
   * If no paged query can be generated, or paging is turned off, all items are loaded with a single
   * call to loadIteration().
   *
   * <p/>This is a protected method so it may be overriden for custom options in ways that may affect loadIteration(),
   * although whenever possible, getPagedQuery and getPagedQueryOptions() should be used for such purposes as those
   * are helper methods already constructed to be used.
   *
   * @param pOutputConfig - This runner's indexing configuration.
   * @param pContext - The context for this particular runner.
   * @param pQuery - The query which was passed in by the caller of the bulkLoad that the loadIteration() was based on.
   * @param pDocSubSession - The document session the caller passed in, if any.
   *
   * @throws IndexingException
   * @throws RepositoryException
   *
   * @see #getPagedQuery(RepositoryView, RepositoryItemGroup, Object)
   * @see #getPagedQueryOptions(String)
   * @see #loadIteration(IndexingOutputConfig, Context, Query, DocumentSubmitterSession, RepositoryItem[])
   */
  protected void loadPagedIteration(IndexingOutputConfig pOutputConfig, Context pContext, Query pQuery
      , DocumentSubmitterSession pDocSubSession)
      throws IndexingException, RepositoryException {
    // Each page is sorted on the repository ID, and the next page starts after the last ID of the previous page.
    OutputItemSpecifier ois = pOutputConfig.getOutputItemSpecifier();
    if (isLoggingDebug()) {
      logDebug("OutputItemSpecifier: " + ois);
      logDebug("itemDescriptor: " + ois.getItemDescriptor());
      logDebug("repositoryView: " + ois.getItemDescriptor().getRepositoryView());
    }
    RepositoryView view = ois.getItemDescriptor().getRepositoryView();
    // Based on the paged query size, we can create a paged query.
    // If the property is disabled (0 or less), then do this the "old way".
    Query query = getPagedQuery(view,ois.getRepositoryItemGroup(),null);
    // With no paged query or a page size of 0 or less, all items come from one loadIteration call
    // with null items.
    if (query == null || getPagedQuerySize() <= 0) {
      // Could not get a query, so use the bulk load method:
      loadIteration(pOutputConfig,pContext,pQuery,pDocSubSession,null);
    } // end of if ()
    else {
      // A query exists, so now we can use the paged query:
      String strRepoIdPropName = getRepositoryIdPropertyDescriptor(ois.getItemDescriptor()).getName();
      // getPagedQuery only returns a query when the ID descriptor exists, so the name lookup above
      // cannot fail here. Sorting and comparison use the same property.
      QueryOptions qoptions = getPagedQueryOptions(strRepoIdPropName);
      if (PerformanceMonitor.isEnabled()) {
        PerformanceMonitor.startOperation("Query Items to Bulk Index",
                query.getQueryRepresentation());
      }
      RepositoryItem[] items = view.executeQuery(query,qoptions);
      PerformanceMonitor.endOperation();
      if (isLoggingDebug()) {
        logDebug("First page returned " + (items == null ? "null" : (Integer.valueOf(items.length).toString())) + " items.");
      }
      // For each page returned, load iteration.
      // If not more to check, items will be of length 0.
      // However, if query failed, items is null.
      while ((items != null && items.length > 0)
              // If we are cancelling, then don't continue:
              && (ContextStatusEnum.CANCELING != pContext.getStatus())
              ) {
        // Get last item, then advance to next page for giving next page query
        // with base query, like repository item group or unconstrained query:
        RepositoryItem itemLast = items[items.length - 1];
        // The last item is read before this call because loadIteration sets each processed slot of
        // the array to null, so reading it afterwards would give null.
        loadIteration(pOutputConfig,pContext,pQuery,pDocSubSession,items);
        if (ContextStatusEnum.CANCELING != pContext.getStatus()) {
          // Before continuing to next page, check for cancel:
          Object objIdLast = itemLast.getPropertyValue(strRepoIdPropName);
          // Keyset paging: the next page asks for IDs after the last one seen, and always starts
          // at index 0. Example: 12,000 matching items with a page size of 5000 give pages of
          // 5000, 5000 and 2000; a fourth query then returns no items and ends the loop.
          query = getPagedQuery(view,ois.getRepositoryItemGroup(),objIdLast);
          // Re-run query look until no more items to query.
          items  = view.executeQuery(query,qoptions);
          if (isLoggingDebug()) {
            if (items == null)
              logDebug("Next page returned null");
            else
              logDebug("Next page returned " + items.length + " items.");
          } // end of if ()
        } // end of if ()
      } // end of while ()
    } // end of if-else ()
  } // loadPagedIteration(IndexingOutputConfig, Context, Query, DocumentSubmitterSession)

  //-------------------------------------
  /**
   * This method loads an iteration using the specified iteration producer in the configuration, and will load the
   * items for the given iteration.
   *
   * <p/>Incremental loading, configuration claims, and such have already taken place at this point, so given the input
   * parameters, we have already determined that this configuration is available in it's specified development line.
   *
   * @param pOutputConfig - This runner's indexing configuration, usually this is passed in by the caller of the
   * initial bulkLoad.  This may not be the same one as in pContext.
   * @param pContext - The context for this particular runner.
   * @param pQuery - The query which was passed in by the caller of the bulkLoad that the loadIteration() was based on.
   * @param pDocSubSession - An optional session which will be used by all contexts invoked to process all the items for
   * all of the iterations during the given bulk load, if specified.
   * @param pItems - The repository items to loadIteration, if any.  If null, a query will be done to get
   * items to process.  Having a non-null item array provided is helpful for subclasses of this class to cache different
   * item values for processing multiple loadIterations more efficiently.
   * @throws IndexingException API contract demands this if there is some problem, though the Context should be the one
   * throwing the problem when processing a repository item, so exceptions are often the same type as documented by
   * Context.
   * @throws RepositoryException If a problem arises with the repository
   *
   */
  protected void loadIteration(IndexingOutputConfig pOutputConfig, Context pContext, Query pQuery
      , DocumentSubmitterSession pDocSubSession, RepositoryItem[] pItems)
      throws IndexingException, RepositoryException {
    // Parameters for the iteration are unique for every crawl set of objects:
    // Set the parameters before load iteration call:
    OutputItemSpecifier ois = pOutputConfig.getOutputItemSpecifier();
    RepositoryView view = ois.getItemDescriptor().getRepositoryView();
    if (isLoggingDebug()) {
      logDebug("loadIteration() pOutputConfig: " + pOutputConfig + ", context: " + pContext
               + ", pQuery: " + pQuery + ", pDocSubSession: " + pDocSubSession);
    }
    RepositoryItem[] items = pItems;
    // With no items given, the source is picked in order: the explicit query, then the item
    // group's members (all at once, unpaged), then every item of the view.
    if (items == null) {
      // Note that if query isn't specified, and item group is specified, it queries the item group.
      // If item group isn't specified, then all items are derived as output item specifier is a repository.
      if (pQuery != null) {
        items = view.executeQuery(pQuery);
      } // end of if ()
      else {
        if (ois.getRepositoryItemGroup() != null) {
          items = ois.getRepositoryItemGroup().getGroupMembers();
        } // end of if ()
        else {
          QueryBuilder qb = view.getQueryBuilder();
          Query query = qb.createUnconstrainedQuery(); // get items
          items = view.executeQuery(query);
        } // end of else
      } // end of else
    } // end of if ()
    if (isLoggingDebug()) {
      logDebug("Query returned " + (items == null ? 0 : items.length) + " items.");
    } // end of if ()
    int cIter = 0;
    Map mapIteration = new TreeMap ();
    // The producer and the iteration state come from the context's configuration, not from
    // pOutputConfig. Iteration numbers start at 0 and rise by one per call, and the loop ends once
    // prepareNextIteration returns false. A new map is made after each pass so the parameters of
    // one iteration do not carry into the next.
    while (pContext.getIndexingOutputConfig().getIterationProducer().prepareNextIteration(cIter++, mapIteration)) {
      // Clear stuff associated with iteration state:
      pContext.getIndexingOutputConfig().clearIterationState(pContext);
      // Specify iteration parameters:
      pContext.setIterationUniqueParams(mapIteration);
      // Process the objects...
      if (items != null) {
        for (int i = 0; i < items.length; i++) {
          // see if we've been interrupted:
          // Thread.interrupted() clears the interrupt flag, so an interrupt becomes the CANCELING
          // status and is not kept on the thread. It is checked both before and after each item.
          if (Thread.interrupted()) {
            pContext.setStatus(ContextStatusEnum.CANCELING);
            break;
          } // end of if ()

          try
          {
            // Only a NoSuchElementException is skipped per item. Any other exception from
            // processItem ends the whole load and goes to the caller.
            processItem(pContext, items[i], ois);
          } catch( NoSuchElementException nsee )
          {
            if( isLoggingInfo() )
            {
              logInfo( "Skipping the NoSuchElementException error for RepItem ID: " + items[i].getRepositoryId(), nsee );
            } // end of if ()
          } // end of catch

          // assist the GC in cleaning up resources...
          items[i] = null;
          // Example: with a range size of 1000, System.gc() runs after the items at index 0, 1000,
          // 2000 and so on, so it also runs right after the first item. The slot was cleared just
          // above so the array no longer holds the processed item.
          if ( (getGcCallingRangeSize() > 0) &&
               (i % getGcCallingRangeSize() == 0) ) {
            if (isLoggingTrace())
              logTrace("Calling garbage collector...; processed item index: " + i);
            System.gc();
          } // end of if ()
          if (Thread.interrupted()) {
            pContext.setStatus(ContextStatusEnum.CANCELING);
          } // end of if ()
          if (ContextStatusEnum.CANCELING == pContext.getStatus())
            break;
        } // end of for ()
      } // End of if ()

      // Process the (possible) next iteration:
      if (pContext.shouldUseDispatcher()) {
        // Dispatcher results are processed once per iteration, before the next iteration's
        // parameters are set or the method returns.
        pContext.getDispatcher().processIndexingResults(true);
        pContext.getDispatcher().printState();
      }

      if (isLoggingDebug()) {
        logDebug("Processed " +  (items != null ? items.length : 0) + " items");
      }
      // Clear out iteration stuff:
      mapIteration = new TreeMap();
      // If canceling, stop:
      if (ContextStatusEnum.CANCELING == pContext.getStatus())
        break;
    } // end of while ()
  } // end of loadIteration(IndexingOutputConfig, Context, Query, DocumentSubmitterSession, RepositoryItem[])

  //-------------------------------------
  /**
   * Helper method for getting repository items from a collection of asset versions.
   * @param pAssetVersions a collection of assets
   * @return a list of the repository items for the input list of assets.  the list may be shorter than the input
   * collection if some of the asset versions had problems getting the repository items.
   * an empty list is returned if none of the source asset versions could produce repository items.  null is
   * returned if the collection of asset versions was null.
   */
  public List assetVersionsToRepositoryItems(Collection pAssetVersions) {
    List result = null;
    if (pAssetVersions != null) {
      result = new LinkedList();
      Iterator ii = pAssetVersions.iterator();
      while (ii.hasNext()) {
        try {
          AssetVersion av = (AssetVersion)ii.next();
          RepositoryItem ri = av.getRepositoryItem();
          // Items keep the iteration order of the input collection; asset versions with no item or
          // with an error are left out.
          if (ri != null) {
            result.add(ri);
          }
        } catch (RepositoryException re) {
          // skip asset versions whose repository item cannot be obtained
        } catch (VersionException ve) {
        }
      }
    }
    return result;
  }

  //-------------------------------------
  /**
   * This is a hook method for generating a test document for the passed in item.  The repository item specified
   * does not have to be of the item descriptor used in the output item specifier in the configuration, though it
   * probably should be a subtype or require the same or at least a subset of the pipeline components in the
   * configuration.
   *
   * @param pOutputConfig - The OutputConfig that produces the document.
   * @param pDocSubmitter - This document submitter is to be used for generating the actual document to.
   * @param pItem The repository item to use for generating the given document.
   * @param pIndexInfo This is content ID information, if specified.
   *
   * @return The DocumentSubmitterSession begun by this method, holding the generated document.  The session is
   * not ended here.  null is returned if an error occurred.
   */
  public DocumentSubmitterSession generateTestDocument(IndexingOutputConfig pOutputConfig,
             DocumentSubmitter pDocSubmitter, RepositoryItem pItem, IndexInfo pIndexInfo) {
    // make test contextual stuff
    boolean isPrettyPrint = isPrettyPrint();
    Context context = null;
    try {
      // Pretty printing is forced for the test document and the previous value is restored in the
      // finally block, also on error.
      setPrettyPrint(true);
      context = new Context() {
        public static final String CLASS_VERSION =
          "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/BulkLoaderImpl.java#2 $$Change: 651448 $"; //$NON-NLS-1$

        @Override
        public boolean shouldUseDispatcher() {
          // With no dispatcher, loadIteration never calls the dispatcher's processResults for the
          // test item.
          return false;
        }
      };
      context.setIndexInfo(pIndexInfo);
      context.setLoader(this);
      context.setIndexingOutputConfig(pOutputConfig);
      // No generation is claimed for a test document.
      context.setClaimedGeneration(-1);
      // The session begun here is returned still open, and the caller has to end or cancel it. On
      // an exception this session is canceled and null is returned.
      context.setDocumentSubmitterSession(pDocSubmitter.beginSession("Full"));
      context.setStatus(ContextStatusEnum.RUNNING);
      // these make it easy to do testonly behavior without having to change the interface every time.
      context.setAttribute(CONTEXT_ATTR_ONE_SHOT, Boolean.TRUE);
      context.setAttribute(CONTEXT_ATTR_TEST_MODE, Boolean.TRUE);
      loadIteration(pOutputConfig, context, null, context.getDocumentSubmitterSession(),
                    new RepositoryItem[] {pItem});
      return context.getDocumentSubmitterSession();
    } catch (Exception e) {
      logError(e);
      if (context != null && context.getDocumentSubmitterSession() != null) {
        try {
          pDocSubmitter.cancelSession(context.getDocumentSubmitterSession());
        } catch (Exception ce) {
          logError(ce);
        }
      }
      return null;
    } finally {
      setPrettyPrint(isPrettyPrint);
      // The transaction is ended only if the context started one.
      if (context != null && context.hasTransactionDemarcation()) {
        try {
          context.endTransaction();
        } catch (TransactionDemarcationException e) {
          logError(e);
        }
      }
    }
  }

  //-------------------------------------
  /**
   * Bulk loads the items of the given configuration without deleting generations and with the default
   * index information.
   *
   * @see #bulkLoad(IndexingOutputConfig, Query)
   * @see #bulkLoad(IndexingOutputConfig, Query, DocumentSubmitterSession, boolean, IndexInfo)
   */
  @Override
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig, Query pQuery, DocumentSubmitterSession pDocSubSession)
      throws IndexingException {
    return bulkLoad(pOutputConfig,pQuery,pDocSubSession, false, null);
  }

  //-------------------------------------
  /**
   * This flavor of bulk loading claims a generation of the configuration, loads the items and releases the
   * generation again.  There is no retry logic.  If the generation could not be claimed, the results have a
   * generation of -1.  It may throw indexing exceptions depending on the document submitter or other exceptions
   * thrown while bulk loading.
   *
   * @see #bulkLoad(IndexingOutputConfig, Query)
   * @see #bulkLoad(IndexingOutputConfig, Query, DocumentSubmitterSession)
   * @see #bulkLoadWithRetry(IndexingOutputConfig, DocumentSubmitterSession, int, IndexInfo)
   */
  @Override
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig,
                             Query pQuery,
                             DocumentSubmitterSession pDocSubSession,
                             boolean pDeleteGenerations,
                             IndexInfo pIndexInfo)
      throws IndexingException {
    BulkLoaderResults blr = null; // used when we should return normally after a bad claim
    final TransactionDemarcation td = new TransactionDemarcation();
    // A null pIndexInfo is replaced by the configuration's default, and either one is initialized
    // before anything else uses it.
    IndexInfo indexInfo = pIndexInfo == null ? pOutputConfig.createDefaultIndexInfo() : pIndexInfo;
    pOutputConfig.initializeIndexInfo(indexInfo);
    vlogDebug("bulkLoad() with IndexInfo = {0}", indexInfo);
    // make sure incremental item queue (which handles indexing changes for us) has current configuration
    adjustIncrementalQueue(pOutputConfig, indexInfo);
    try {
      td.begin(getTransactionManager(), 1);
      // We will need the absolute name of the configuration.
      String strConfigPath = pOutputConfig.getAbsoluteName();

      int generationClaimed = claimGeneration(strConfigPath, indexInfo.getContentId(), false, pOutputConfig.isUseConfigurationClaims(),
          null);

      boolean bCompleted = false; // an exception can occur or we can bomb the end
      // -1 means no generation was claimed. No context or session has been created yet, so there
      // is nothing to release.
      if (-1 == generationClaimed) {
        blr = new BulkLoaderResults(generationClaimed); // generation -1 here.
        blr.setIndexInfo(indexInfo);
        return blr;
      }

      if (isLoggingDebug()) {
        logDebug("Claimed generation " + generationClaimed + " of configuration " + strConfigPath + " for bulk/full updating.");
      }
      Context context = createContext();
      initContext(context, pOutputConfig, generationClaimed, indexInfo);
      DocumentSubmitterSession session = pDocSubSession;
      try
      {
        // With no session passed in and no document submitter configured, session stays null and
        // items are loaded without one.
        if (session == null) {
          if (pOutputConfig.getDocumentSubmitter() != null) {
            if (isLoggingDebug())
              logDebug("About to start document submitter session");
            session = pOutputConfig.getDocumentSubmitter().beginSession("Full");
            if (isLoggingDebug())
              logDebug("Started document submitter session");
          }
        }
        if (session instanceof ContextAwareDocumentSubmitterSession) {
          ((ContextAwareDocumentSubmitterSession) session).setContext(context);
        }
        context.setDocumentSubmitterSession(session);

        context.setStatus(ContextStatusEnum.RUNNING);
        afterSessionStart(context);

        // is this a versioned repository and versioning turned on?
        Collection devlines = getDevelopmentLines(pOutputConfig);

        // make sure no dev lines got accidentally left pushed on the work context stack:
        while (WorkingContext.popDevelopmentLine() != null) {}

        // Go into membership context of indexInfo.
        boolean bOneMemberContextPushed = pushMembershipContexts(indexInfo);

        // If no membership context was pushed, there is nothing to load and it is marked completed.
        bCompleted = !bOneMemberContextPushed;

        // When no membership context was pushed, bCompleted is already true, so neither branch
        // runs and the load counts as complete with no items. A null devlines means an unversioned
        // configuration, which is loaded page by page.
        if (!bCompleted && devlines == null) {
          loadPagedIteration(pOutputConfig, context, pQuery, session);
        } // end of if ()
        else
         if (!bCompleted)  {
          // Created once for all development lines, so a type rejected on one line is not tested
          // again on later lines.
          Set ignoreableTypes = new HashSet();
          if (isLoggingDebug()) logDebug("Performing versioned bulk load on: " + devlines.size() +
                              " development lines for config: " + pOutputConfig);
          Iterator ii = devlines.iterator();

          // this is potentially a long loop, so make sure we can be interrupted during processing:
          while (ContextStatusEnum.CANCELING != context.getStatus() &&
                  ii.hasNext()) {

            // The cast holds because getDevelopmentLines returns non-null only for a
            // VersionedIndexingOutputConfig.
            VersionedIndexingOutputConfig vioc = (VersionedIndexingOutputConfig)pOutputConfig;

            DevLineIndexInfo dlii = (DevLineIndexInfo)ii.next();

            // need to set the content state contexts for the indexing info now so the item
            // iteration will be able to look up the right things:
            context.setDevLineIndexInfo(dlii);

            // get the items for this line:
            context.setDevelopmentLineItems(null);

            //push it:
            WorkingContext.pushDevelopmentLine(dlii.getDevelopmentLine());

            if (isLoggingDebug()) logDebug("Performing versioned bulk load for config: " + pOutputConfig +
                                ", on development line: " + dlii);

            // query lineitems on this line
            Set devLineItems = vioc.buildLineItemSet(dlii);

            if (isLoggingDebug()) logDebug("found: " + ((devLineItems == null) ? 0 : devLineItems.size()) +
                                " items on dev line: " + dlii);

            // load if a full index is required, or if any item is of a required asset type:
            if (dlii.isFullIndex()
                || anyItemOfType(devLineItems, vioc.getItemDescriptors(), ignoreableTypes)) {

              // items stays null when devLineItems is null, and loadIteration then queries for
              // items itself: pQuery, the item group, or the whole view.
              RepositoryItem [] items = null;

              if (devLineItems != null)
              {
                // The URI map is set before loading so item processing can find this line's asset
                // versions; it is cleared again after each line.
                context.setDevelopmentLineItems(uriMapFromAssetVersions(devLineItems));
                List itemList = assetVersionsToRepositoryItems(devLineItems);
                if (itemList != null)
                {
                  items = (RepositoryItem [])itemList.toArray(new RepositoryItem[itemList.size()]);
                }
              } // end of if ()

              // go ahead and load the iteration.
              // This may take a long time.
              loadIteration(vioc, context, pQuery, session, items);
            } // end of if ()
            // Popped after each line so the next line is not pushed on top of this one.
            WorkingContext.popDevelopmentLine();
            // release list of line items to GC.
            context.setDevelopmentLineItems(null);
            context.setDevLineIndexInfo(null);
          }   // while more lines

         }
        // Reached only without an exception. A load canceled midway leaves bCompleted false, so
        // the session is canceled and the generation is released as not completed.
        if (ContextStatusEnum.CANCELING != context.getStatus()) {
          bCompleted = true;
        } // end of if ()
      }
      catch (RepositoryException re) {
        if (isLoggingError()) {
          logError(re);
        }
        throw new IndexingException(re);
      } catch (DocSubmitterBusyIndexingException dsbe) {
        throw dsbe;
      } catch (Exception e) {
        if (isLoggingError()) {
          logError(e);
        }
        // Any other exception, including another IndexingException thrown during the load, is wrapped
        // in a new IndexingException.
        throw new IndexingException(e);
      } finally {
        // End of membership context:
        popMembershipContexts(indexInfo);

        boolean bEndedSession = false;
        // Forcing CANCELING makes the check below pick cancelSession instead of endSession.
        if (!bCompleted) {
          // If not completed successfully, make sure we don't commit:
          context.setStatus(ContextStatusEnum.CANCELING);
        } // end of if ()
        try {
          // beforeSessionEnd runs whether or not this method started the session.
          beforeSessionEnd(context);
          // We are the one that started the session, so we need to end it unless a session was passed in.
          if (session != null && pDocSubSession == null) {
            if (isLoggingDebug())
              logDebug("Ending document submitter session");
            // Both a non-canceling status and shouldCommitSession are needed to end the session as
            // a commit.
            if (context.getStatus() != ContextStatusEnum.CANCELING
                && pOutputConfig.shouldCommitSession(context, true)) {
              try {
                pOutputConfig.getDocumentSubmitter().endSession(session);
                // COMMITTING is set only after endSession has returned without an exception.
                context.setStatus(ContextStatusEnum.COMMITTING); // give it a special status of committing.
                bEndedSession = true;
              } catch (Exception ex) {
                if (isLoggingError())
                  logError(ex);
                // A failed endSession turns the load into an incomplete one: the generation is
                // released as failed and the results get generation -1.
                context.setStatus(ContextStatusEnum.CANCELING);
                bCompleted = false;
              } // end of catch
            } else {
              // cancel it:
              context.setStatus(ContextStatusEnum.CANCELING);
              bCompleted = false;
              if (isLoggingDebug())
                logDebug("Canceling session.");
              pOutputConfig.getDocumentSubmitter().cancelSession(session);
            }
            if (isLoggingDebug()) {
              logDebug("Ended document submitter session");
            }
          }
        } finally {
          // The context and the generation are released even when ending or canceling the session
          // throws.
          releaseContext(context);
          // A failure to release the generation is only thrown if the bulk load completed.
          try {
            // The generation is released with bCompleted, so a canceled or failed load releases it
            // as not completed.
            releaseGeneration(strConfigPath, indexInfo.getContentId(), generationClaimed, bCompleted, false,
                pOutputConfig.isUseConfigurationClaims());
            // If completed successfully, the session was ended, and we are deleting generations:
            if (bCompleted && bEndedSession && getIncrementalItemQueue() != null
                && (pDeleteGenerations || pOutputConfig.isForceDeleteGenerations())) {
              // Reached only after a completed load whose session this method ended itself. A
              // caller-supplied session never leads to deleting generations here, even with
              // pDeleteGenerations set.
              if (isLoggingWarning())
                logWarning("pDeleteGenerations = " + pDeleteGenerations + ", " + pOutputConfig.getName() +
                    ".isForceDeleteGenerations() = " + pOutputConfig.isForceDeleteGenerations() +
                    ", removing all generations between 0 and " + generationClaimed);
              deleteGenerationChanges(pOutputConfig, indexInfo.getContentId(), generationClaimed);
            }
          } catch (IndexingException ie) {
            // A release failure is rethrown only for a completed load. Otherwise it is dropped, so
            // an exception from the load itself is the one that reaches the caller.
            if (bCompleted) {
              // if this is committed, blow up already
              throw ie;
            } // end of if ()
            // no big deal if it wasn't committed
          } // end of catch ()
        }
      }

      // If we completed the bulk load successfully with a search admin session, start the thread:
      if ((bCompleted) && (session instanceof SearchAdminLoaderSession)) {
        // Started only after the finally blocks, when the generation has already been released.
        pOutputConfig.startPeriodicActivityUpdateThread(getConfigStatePersister(), indexInfo, generationClaimed);
      }

      // Any incomplete load reports -1, the same as a failed claim.
      blr = new BulkLoaderResults(bCompleted ? generationClaimed : -1);
      blr.setIndexInfo(indexInfo);
      return blr;
    } catch (TransactionDemarcationException e) {
      throw new IndexingException(e);
    } finally {
      try {
        // Runs on every path, including the early return after a failed claim. Exceptions from
        // ending the transaction are dropped so they do not replace the result or an earlier
        // exception.
        td.end(false);
      } catch (TransactionDemarcationException e) {
        // Ignore this exception...
      }
    }
  }

  /**
   * This deletes all generation changes from the incremental queue from generation 0 up to the given generation
   * for the given configuration.  Nothing is deleted for generation -1.  Errors are logged and not thrown.
   */
  public void deleteGenerationChanges(IndexingOutputConfig pOutputConfig, String pContentId, int pGeneration ) {
    try {
      if (isLoggingDebug())
        logDebug("Deleting generation changes up to generation " + pGeneration);
      // Example: a generation of 12 removes the queued changes for this configuration and content
      // ID in the range 0 to 12.
      if (pGeneration != -1)
        getIncrementalItemQueue().deleteChangesForConfigAndGenerationRange
            (pOutputConfig.getAbsoluteName(), pContentId, 0, pGeneration);
    } catch (IndexingException e) {
      // log it but continue, no way to undo it at this point...
      if (isLoggingError())
        logError(e);
    }
  }

  //-------------------------------------
  /**
   * This calls the deleteGenerationChanges method in order to make sure that generations are deleted up until the
   * generation of the given results, unless that generation is -1.
   *
   * @see #deleteGenerationChanges(IndexingOutputConfig, String, int)
   */
  @Override
  public void postIndexingCleanup(IndexingOutputConfig pOutputConfig, boolean pSuccess, BulkLoaderResults pResults) {
    if (isLoggingDebug()) {
      logDebug("postIndexingCleanup() config: " + pOutputConfig.getAbsoluteName()
               + ", admin success?: " + pSuccess + ", loader success?: " + pResults.isSuccessful()
               + ", generation: " + pResults.getGeneration()
               );
    }

    // Only the generation decides whether changes are deleted; pSuccess is only logged.
    if (pResults.getGeneration() != -1) {
      IndexInfo ii = pResults.getIndexInfo();
      deleteGenerationChanges(pOutputConfig, ii.getContentId(), pResults.getGeneration());
    }
  }

  //-------------------------------------
  /**
   * Helper method that gets the development lines of a versioned repository configuration. This returns null if
   * there is an error getting the development lines or if this is an unversioned repository output configuration.
   *
   * @return a collection of DevLineIndexInfo objects representing all of the development lines of interest for the
   * indexing repository.  if the configuration is not versioned, the result is always null.  if the versioning info
   * cannot be accessed, the result is null.
   * @param pOutputConfig the output configuration to get the devlines for.
   */
  public Collection getDevelopmentLines(IndexingOutputConfig pOutputConfig) {
    Collection lines = null;
    if (pOutputConfig instanceof VersionedIndexingOutputConfig) {
      VersionedIndexingOutputConfig vioc = (VersionedIndexingOutputConfig) pOutputConfig;
      try {
        // A VersionException leaves the result null, and bulkLoad then treats the configuration as
        // unversioned and loads it page by page.
        lines = vioc.getDevelopmentLines();
      } catch (VersionException ve) {
        // dev lines are not available...
        if (isLoggingError()) {
          logError("Error getting development lines for output config: " + pOutputConfig, ve);
        }
      }
    }
    return lines;
  }

  //-------------------------------------
  /**
   * Returns true if the given item type is of one of the types in pTypes, and false otherwise.
   *
   * @param pTypes This is the set of types to look for.
   * @param pType This is the type to look for in the collection of types
   *
   * @return true if pType is of any type in pTypes
   */
  public boolean isItemOfTypeInSet(Set pTypes, RepositoryItemDescriptor pType) {
    boolean result = false;
    Iterator ii = pTypes.iterator();
    while (!result && ii.hasNext()) {
      RepositoryItemDescriptor type = (RepositoryItemDescriptor)ii.next();
      // Stops at the first type in the set that pType is a type of. An empty set gives false.
      result = RepositoryUtils.isTypeOfItemDesc(pType, type);
      logDebug("item type: "+pType+
                         (result ? "is":"is not")+" of type: " + type);
      logDebug("item type: "+pType.getClass().getName()+
                         " other type: " + type.getClass().getName());
    }
    if (isLoggingDebug()) {
      logDebug("item type: "+pType+(result ? "is":"is not")+" of any type in set:");
      Iterator iterTypes = pTypes.iterator();
      while(iterTypes.hasNext()) {
        logDebug("  : " + iterTypes.next());
      }
    }
    return result;
  }

  //-------------------------------------
  /**
   * This method determines if any item of a given asset version is any one of the given set of the given
   * item types and returns true if there is any.  This is done in hopes of avoiding bulk loading iterations
   * involving items that wouldn't exist in the required iteration.
   *
   * @param pItems This is the set of asset versions to test for one or more items in the itemTypes set matching.
   * @param pItemTypes This is the set of item descriptors that we are interested in finding some of the items from.
   * @param pIgnoredTypeCache Feed back any types that this method encounters that are not in the itemTypes map
   * In this way a cache is built up that allows the subsequent evaluation of item types to exit faster while
   * processing long item lists with many bogus types.
   *
   * @return true if any item of the asset version is in the set of item types given
   */
  public boolean anyItemOfType(Set pItems, Set pItemTypes, Set pIgnoredTypeCache) {
    boolean result = false;
    Set ignoredItemTypes = pIgnoredTypeCache == null ? new HashSet() : pIgnoredTypeCache;

    Iterator ii = pItems.iterator();
    while(!result && ii.hasNext()) {
      AssetVersion av = (AssetVersion)ii.next();
      RepositoryItem item = null;
      try {
        item = av.getRepositoryItem();

        if (item != null) {
          RepositoryItemDescriptor itemDesc = item.getItemDescriptor();

          // do we know the type?
          if (pItemTypes.contains(itemDesc)) {
            result = true;
            // result is true, so the loop condition ends the walk after this item.
            continue;
          }

          // we haven't already ignored the type, right?
          if (!ignoredItemTypes.contains(itemDesc)) {
            if (isItemOfTypeInSet(pItemTypes, itemDesc)) {
              result = true;
              continue;
            } else {
              // Only misses are cached; a type once rejected skips the set walk for all later
              // items, including on later development lines.
              ignoredItemTypes.add(itemDesc); // remember not to check this type again.
              if (isLoggingDebug()) logDebug("anyItemOfType() is ignoring type: "+itemDesc);
            }
          }
        }
      } catch (RepositoryException re) {
        // An item whose repository item cannot be read counts as no match, and the walk goes on.
        if(isLoggingDebug()) {
          logDebug("error testing item", re);
        }
      } catch (VersionException ve) {
        if(isLoggingDebug()) {
          logDebug("error testing item", ve);
        }
      }
    }
    if (isLoggingDebug() ) logDebug("anyItemOfType() returning: "+result);

    return result;
  }

  //-------------------------------------
  /**
   * This builds a synchronized, modifiable URI/AssetVersion mapping, keyed on the versionless URI.  This allows
   * methods of this class to easily identify elements of the devlineitems in the context.
   */
  protected Map uriMapFromAssetVersions(Set pAssetVersions) {
    HashMap uris = new HashMap();
    if (pAssetVersions != null) {
      Iterator ii = pAssetVersions.iterator();
      while (ii.hasNext()) {
        AssetVersion av = (AssetVersion)ii.next();
        // Keyed on the versionless URI, so two versions of the same asset share one key and the
        // one seen later replaces the earlier.
        uris.put(av.getURI().getVersionlessURI().toString(), av);
      }
    }
    // The returned map is a synchronized wrapper; access through it is synchronized, but iteration
    // still needs the caller to lock the map.
    return Collections.synchronizedMap(uris);
  }

}
