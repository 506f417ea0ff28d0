package atg.repository.search.indexing.config;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryOptions;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.transaction.TransactionManager;

/**
 *  This class is used to iterate through a repository item descriptor in batches.
 */
public class RepositoryIterator
{
    /** Class version string. */
    public static final String CLASS_VERSION = 
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/config/RepositoryIterator.java#2 $$Change: 651448 $";

    /** The logger. */
    public static ApplicationLogging mLogger = 
        ClassLoggingFactory.getFactory().getLoggerForClass(RepositoryIterator.class);

    /** This is the default batch size. */
    private static final int DEFAULT_BATCH_SIZE = 1000;

    /** This is the current batch. */
    private ArrayList mBatch = null;


    /** This is the iterator for the list. */
    private Iterator mIterator = null;

    /** This is the repository view. */
    private RepositoryView mView = null;

    /** This is our current location in the list. */
    private int mIndex = 0;

    /** This is the number of items in the result set. */
    private int mNumItems = 0;

    /** This is the query that gets all items. */
    private Query mGetAllQuery = null;

    /** These are the sort directives. */
    private SortDirectives mSds = null;

    /**
     * The property <code>Repository</code> specifies the repository that 
     * the <code>RepositoryIterator</code> should use.
     */
    private Repository mRepository = null;

    /**
     * This method sets the value of mRepository. 
     * @param pRepository This is the new value.
     */
    private void setRepository(Repository pRepository)
    {
        mRepository = pRepository;
        
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("mRepository <" + mRepository + ">");
        }
    }

    /**
     * This method gets the value of property mRepository.
     * @return Value of property mRepository.
     */
    public Repository getRepository()
    {
        return mRepository;
    }



    /**
     * The property <code>ItemDescriptorName</code> specifies the item descriptor
     * name that the <code>RepositoryIterator</code> uses.
     */
    private String mItemDescriptorName = null;

    /**
     * This method sets the value of mItemDescriptorName. 
     * @param pItemDescriptorName This is the new value.
     */
    private void setItemDescriptorName(String pItemDescriptorName)
    {
        // Only the constructors call this, before doReset. Clearing mView makes doReset build the
        // view for this name, so the debug line below always shows null.
        mItemDescriptorName = pItemDescriptorName;
        
        // force rebuild of repository view
        mView = null;

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("mItemDescriptorName <" + mItemDescriptorName + ">");
            getLogger().logDebug("mView <" + mView + ">");
        }
    }

    /**
     * This method gets the value of property mItemDescriptorName.
     * @return Value of property mItemDescriptorName.
     */
    public String getItemDescriptorName()
    {
        return mItemDescriptorName;
    }


    /**
     * The property <code>BatchSize</code> is the number of items that the 
     * iterator processes in each batch.
     */
    private int mBatchSize = DEFAULT_BATCH_SIZE;

    /**
     * This method sets the value of mBatchSize. 
     * @param pBatchSize This is the new value.
     */
    public void setBatchSize(int pBatchSize)
    {
        mBatchSize = pBatchSize;

        // fix silly settings
        if (mBatchSize < 1) {
            if (getLogger().isLoggingDebug()) {
                getLogger().logDebug("pBatchSize <" + pBatchSize + "> less than 1, will use default.");
            }
            // A size below 1 would keep endIndex at mIndex in loadBatch and stop
            // getBatchesStartIndexes from ever advancing, so zero or negative values fall back to
            // DEFAULT_BATCH_SIZE (1000) rather than to 1.
            mBatchSize = DEFAULT_BATCH_SIZE;
        }
        
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("mBatchSize <" + mBatchSize + ">");
        }    
    }

    /**
     * This method gets the value of mBatchSize.
     * @return The current value.
     */
    public int getBatchSize()
    {
        return mBatchSize;
    }


    /**
     * The property <code>TransactionManager</code> specifies what transaction
     * manager the service uses.
     */
    private TransactionManager mTransactionManager = null;

    /**
     * This method sets the value of mTransactionManager. 
     * @param pTransactionManager This is the new value.
     */
    private void setTransactionManager(TransactionManager pTransactionManager)
    {
        mTransactionManager = pTransactionManager;
        
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("mTransactionManager <" + mTransactionManager + ">");
        }
    }

    /**
     * This method gets the value of property mTransactionManager.
     * @return Value of property mTransactionManager.
     */
    public TransactionManager getTransactionManager()
    {
        return mTransactionManager;
    }


    /**
     * The property <code>IdPropertyName</code> specifies the name of the id
     * property that will be used to sort items.
     */
    private String mIdPropertyName = null;

    /**
     * This method sets the value of mIdPropertyName. 
     * @param pIdPropertyName This is the new value.
     */
    private void setIdPropertyName(String pIdPropertyName)
    {
        mIdPropertyName = pIdPropertyName;
        
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("mIdPropertyName <" + mIdPropertyName + ">");
        }
    }

    /**
     * This method gets the value of property mIdPropertyName.
     * @return Value of property mIdPropertyName.
     */
    public String getIdPropertyName()
    {
        return mIdPropertyName;
    }

    /**
     * The property <code>AutoFetchNextBatch</code> specifies whether the iterator should
     * proceed to the next batch automatically.
     */
    private boolean mAutoFetchNextBatch = true;

    /**
     * This method gets the value of property AutoFetchNextBatch.
     * @return Value of property AutoFetchNextBatch.
     */
    public boolean isAutoFetchNextBatch()
    {
        return mAutoFetchNextBatch;
    }

    /**
     * This method sets the value of the AutoFetchNextBatch property.
     * @param pAutoFetchNextBatch The new value for the AutoFetchNextBatch property.
     */
    public void setAutoFetchNextBatch(boolean pAutoFetchNextBatch)
    {
        mAutoFetchNextBatch = pAutoFetchNextBatch;
    }



    /**
     * This constructor is responsible for setting up for iteration.
     * @param pRepository the repository to iterate over
     * @param pItemDescriptorName the item descriptor to iterate over
     * @param pBatchSize can't be less than 1
     * @param pTransactionManager the transaction manager to use
     * @param pIdPropertyName the property to sort by
     * @throws RepositoryException upon unknown error
     * @throws TransactionDemarcationException if a transaction cannot be started.
     */
    public RepositoryIterator(
        Repository pRepository, 
        String pItemDescriptorName, 
        int pBatchSize, 
        TransactionManager pTransactionManager,
        String pIdPropertyName)
        throws RepositoryException, TransactionDemarcationException
    {
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("Constructor called.");
        }

        // save arguments
        setTransactionManager(pTransactionManager);
        // Every setter here must run before reset(), because doReset and loadBatch read the
        // transaction manager, repository, descriptor name, sort property and batch size.
        setRepository(pRepository);
        setItemDescriptorName(pItemDescriptorName);
        setIdPropertyName(pIdPropertyName);
        // reset() below counts the items and loads the first batch from index 0. Auto-fetch stays
        // at its default of true, so hasNext() and next() walk every batch in turn.
        setBatchSize(pBatchSize);

        // set up for iteration
        reset();

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("Constructor complete.");
        }    
    }




    /**
     * This constructor is responsible for setting up for iteration.
     * @param pRepository the repository to iterate over
     * @param pItemDescriptorName the item descriptor to iterate over
     * @param pBatchSize can't be less than 1
     * @param pTransactionManager the transaction manager to use
     * @param pIdPropertyName the property to sort by
     * @param pAutoFetchNextBatch If this is set to false then the iterator will stop at the end of the batch.
     * @param pStartIndex The index in the result set to start at for this batch (0 - n)
     * @param pPreLoadBatch  Whether to populate the batch with items from the starting offset
     * @throws RepositoryException upon unknown error
     * @throws TransactionDemarcationException if a transaction cannot be started
     */
    public RepositoryIterator(
        Repository pRepository,
        String pItemDescriptorName,
        int pBatchSize,
        TransactionManager pTransactionManager,
        String pIdPropertyName,
        boolean pAutoFetchNextBatch,
        int pStartIndex,
        boolean pPreLoadBatch)
        throws RepositoryException, TransactionDemarcationException
    {
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("Constructor called.");
        }

        // save arguments
        setTransactionManager(pTransactionManager);
        setRepository(pRepository);
        setItemDescriptorName(pItemDescriptorName);
        setIdPropertyName(pIdPropertyName);
        setBatchSize(pBatchSize);
        // This must be set before any batch is read. When false, hasNext() reports false at the
        // end of the loaded batch instead of fetching the next one.
        setAutoFetchNextBatch(pAutoFetchNextBatch);

        // set up for iteration
        reset(pStartIndex);
        // reset(int) only records the start index and counts the items; it loads no batch. Without
        // preloading, mIterator stays null until setStartIndex or reset() runs, so hasNext() must
        // not be called before then. A start index at or past the item count gives an empty batch.
        if (pPreLoadBatch) {
            loadBatch();
        }

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("Constructor complete.");
        }
    }


    /**
     * This method returns true if there is another element in this
     * <code>RepositoryIterator</code>'s iterator.  
     *
     * @return true if there is another element in this 
     *         <code>RepositoryIterator</code>'s iterator.
     * @throws RepositoryException upon unknown error
     * @throws TransactionDemarcationException if a transaction cannot be started
     */
    public synchronized boolean hasNext() throws RepositoryException, TransactionDemarcationException
    {
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("hasNext() called.");
        }

        // mIterator is assigned only in loadBatch, so a batch must have been loaded before this
        // point.
        boolean hasNext = mIterator.hasNext();
        
        // if no more in the iterator, then refresh if auto-refresh is on
        if (!hasNext && isAutoFetchNextBatch()) { 
            if (getLogger().isLoggingDebug()) {
                getLogger().logDebug("hasNext() == false. About refresh iterator from repository.");
            }

            // re-load the batch
            loadBatch();
            // A load made after mIndex reaches mNumItems gives an empty batch, so with auto-fetch
            // on the walk still ends. For example, 2500 items at batch size 1000 load 1000, 1000
            // and 500 items, then an empty list.
            hasNext = mIterator.hasNext();
        }

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("hasNext() complete.");
        }

        return hasNext;
    }

    /**
     * This method returns the next element in the <code>RepositoryIterator</code>'s
     * iterator, which are presumably of type <code>RepositoryItem</code>.
     *
     * @return the next element in this <code>RepositoryIterator</code>'s iterator.
     * @throws RepositoryException upon unknown error
     * @throws TransactionDemarcationException if a transaction cannot be started.
     */
    public synchronized RepositoryItem next()
        throws RepositoryException, TransactionDemarcationException
    {
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("next() called.");
        }

        // hasNext() may load the next batch as a side effect, so it must run before
        // mIterator.next(). NoSuchElementException is unchecked, so callers that catch only the
        // declared exceptions will not catch it.
        if (!hasNext()) {
            throw new NoSuchElementException("No more repository items to iterate through");
        }

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("next() complete.");
        }

        // Batches hold only what executeQuery returned, so every element is a RepositoryItem.
        return (RepositoryItem)mIterator.next();
    }


    /**
     * This method resets the iterator back to the start of the list and reloads
     * the first batch.
     * @throws RepositoryException upon an unexpected lowlevel error
     * @throws TransactionDemarcationException if a transaction cannot be started.
     */
    public void reset() throws RepositoryException, TransactionDemarcationException
    {
        // mIndex must be zeroed and doReset must recount before loadBatch runs, since loadBatch
        // compares mIndex with mNumItems. Items added or removed since the last reset are seen
        // only after this recount.
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("reset() called.");
        }

        // reset our state
        mIndex = 0;

        // do the work of resetting
        doReset();

        // reload the batch
        loadBatch();

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("reset() complete.");
        }
    }

    /**
     * This method resets the iterator back to the specified index.
     * @param pStartIndex Specifies the index in the result set to set the start index to
     * @throws RepositoryException upon an unexpected lowlevel error
     * @throws TransactionDemarcationException if a transaction cannot be started
     */
    public void reset(int pStartIndex) throws RepositoryException, TransactionDemarcationException
    {
        // Unlike reset(), this leaves the current batch and iterator as they were. The next read
        // from pStartIndex needs loadBatch or setStartIndex.
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("reset() called.");
        }

        // reset our state
        mIndex = pStartIndex;

        // do the work of resetting
        doReset();

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("reset() complete.");
        }
    }


    /**
     * This method builds the view, query and sort directives and counts the items.
     * Derived classes may override it.
     * @throws RepositoryException upon an unexpected lowlevel error
     * @throws TransactionDemarcationException if a transaction cannot be started.
     */
    protected void doReset() throws RepositoryException, TransactionDemarcationException
    {
        //
        // make sure the repository view exists
        if (mView == null) {
            // force new view to get built
            mView = getRepository().getView(getItemDescriptorName());

            if (getLogger().isLoggingDebug()) {
                getLogger().logDebug("mView <" + mView + ">");
                if (mView != null) {
                    getLogger().logDebug("view name <" + mView.getViewName() + ">");
                }
            }
        }

        // The count runs inside its own transaction demarcation, which the finally block ends even
        // if the count query throws.
        TransactionDemarcation td = new TransactionDemarcation();
        try {
            // start a new transaction
            td.begin(getTransactionManager(), 3);
            

            //
            // build the query
            QueryBuilder queryBuilder = mView.getQueryBuilder();
            // The query has no constraints, so the count and every batch cover all items of the
            // item descriptor. Any narrowing to a subset happens in the caller.
            mGetAllQuery = queryBuilder.createUnconstrainedQuery();

            if (getLogger().isLoggingDebug()) {
                getLogger().logDebug("queryBuilder <" + queryBuilder + ">");
                getLogger().logDebug("getAllQuery <" + mGetAllQuery + ">");
                getLogger().logDebug("query <" + mGetAllQuery.getQueryRepresentation() + ">");
            }


            //
            // build the sort directives
            String sortProp = getIdPropertyName();
            // Batches are fetched by offset in separate queries, so a repeatable order is what
            // keeps each item in one batch; sorting on the id property gives that order. Items
            // added or deleted between batch queries shift later offsets, so an item can then be
            // skipped or seen twice.
            SortDirective sd  = new SortDirective(sortProp, 1);
            mSds = new SortDirectives();
            mSds.addDirective(sd);


            //
            // we need the size of the list
            mNumItems = mView.executeCountQuery(mGetAllQuery);

            // mNumItems bounds every later batch until the next reset: loadBatch never reads past
            // it, and getBatchesStartIndexes steps up to it.
            if (getLogger().isLoggingDebug()) {
                getLogger().logDebug("numItems <" + mNumItems + ">");
            }


            // end transaction
            td.end();
        } finally {
            td.end();
        }
    }


    /**
     * This method returns the start indexes of the batches that cover the result set,
     * beginning at 0 and stepping by the batch size.
     * @return a list of the start indexes in formatted strings
     */
    public List<String> getBatchesStartIndexes()
    {
        List<String> indexList = new ArrayList<String>();
        // With 2500 items and a batch size of 1000 this yields "0", "1000" and "2000". With no
        // items it yields an empty list. The strings are later parsed back into start indexes.
        for (int index = 0; index < mNumItems; index += getBatchSize()) {
            indexList.add("" + index);
        }

        return indexList;
    }


    /**
     * This method moves the iterator to a particular location in the list and loads
     * the batch starting there.  The next call to next() should return the object at
     * offset pIndex.
     * @param pIndex is the 0-based index of the requested item's location in the list
     * @throws RepositoryException upon an unexpected lowlevel error
     * @throws TransactionDemarcationException if a transaction cannot be started
     */
    public synchronized void setStartIndex( int pIndex )
      throws RepositoryException, TransactionDemarcationException
    {
        // Unlike reset(int), this keeps the count from the last reset and loads the batch at once,
        // so the next next() returns the item at pIndex. An index at or past getNumItems() gives
        // an empty batch.
        mIndex = pIndex;
        loadBatch();
    }


    /**
     * This method returns the number of items the iterator can access, as counted
     * at the last reset.
     * @return the number of items
     */
    public int getNumItems()
    {
        return mNumItems;
    }


    /**
     * This method loads the batch at the current index.
     * @throws RepositoryException upon unknown error
     * @throws TransactionDemarcationException if a transaction cannot be started.
     */
    protected void loadBatch()
        throws RepositoryException, TransactionDemarcationException
    {
        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("loadBatch() called.");
        }

        // make a new batch
        RepositoryItem[] items = null;
        // mBatch starts empty, so when nothing is left to read the iterator below still exists and
        // reports no elements.
        mBatch = new ArrayList(getBatchSize());

        TransactionDemarcation td = new TransactionDemarcation();
        try {
            // only load if there are items left
            if (mIndex < mNumItems) {
                // figure out ending index
                int endIndex = mIndex + getBatchSize();
                // The last batch is cut at the item count: mIndex 2000, batch size 1000 and 2500
                // items give endIndex 2500.
                if (endIndex > mNumItems) {
                    endIndex = mNumItems;
                }


                // start a new transaction
                td.begin(getTransactionManager(), 3);


                //
                // get items for this batch
                QueryOptions options = new QueryOptions(mIndex, endIndex, mSds, null);
                options.setDoNotCacheQuery(true);
                // items.length can be smaller than endIndex - mIndex if items were removed after
                // the count. mIndex still advances to endIndex, so the next batch starts there.
                items = mView.executeQuery(mGetAllQuery, options);

                // end transaction
                td.end();

                if (getLogger().isLoggingDebug()) {
                    getLogger().logDebug("mIndex <" + mIndex + "> endIndex <" + endIndex + "> items.length <" + items.length + ">");
                }

                // update our state
                mIndex = endIndex;
            }
        } finally {
            // end transaction
            td.end();
        }

        // items stays null when mIndex had already reached mNumItems, which leaves the empty list
        // made above.
        if (items != null) {
            mBatch = new ArrayList(Arrays.asList(items));
        }
        // Every load replaces the iterator, so any position in the previous batch is dropped.
        mIterator = mBatch.iterator();

        if (getLogger().isLoggingDebug()) {
            getLogger().logDebug("loadBatch() complete.");
        }
    }



    /**
     * This method gets the value of property mLogger.
     * @return Value of property mLogger.
     */
    public ApplicationLogging getLogger()
    {
        return mLogger;
    }

}
