package atg.repository.search.indexing.threading;

import atg.common.util.ThreadDispatcher;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.IndexingException;
import atg.repository.search.indexing.IndexingOutputConfig;
import atg.repository.search.indexing.LoaderImpl;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;

/**
 * Runs one ProcessItemJob per item on worker threads; a failure from any finished job reaches the
 * caller as an IndexingException.
 */
public class ProcessItemDispatcher extends ThreadDispatcher {

	/**
	 * Class Version string
	 */
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/threading/ProcessItemDispatcher.java#2 $$Change: 651448 $";

	/**
	 * Loader back pointer
	 */
	LoaderImpl mLoader;
	
	/**
	 * Current configuration
	 */
	IndexingOutputConfig mConfig;
	
	public LoaderImpl getLoader() {
		return mLoader;
	}

	public ProcessItemDispatcher(LoaderImpl pLoader, IndexingOutputConfig pConfig) {
		super(pLoader, pLoader.getTransactionManager(), true);

		mLoader = pLoader;
		mConfig = pConfig;
		
		// The thread limit comes from the output config and replaces the value set by the
		// superclass constructor.
		mMaxThreads = mConfig.getMaxNumberProcessItemThreads();
	}

	/**
	 * Dispatches a job that processes the item in its own sub context, then
	 * checks the results of already finished jobs.
	 * @param pContext
	 * @param pItem
	 * @param pSpecifier
	 * @throws IndexingException
	 */
	public void dispatchProcessItem(Context pContext, 
		RepositoryItem pItem, OutputItemSpecifier pSpecifier) 
	throws IndexingException {
		
		// A fresh sub context per item keeps per-item state apart, while status and counters still
		// go to the shared parent.
		ThreadSubContext contextSub = new ThreadSubContext((pContext));
		ProcessItemJob job = new ProcessItemJob(contextSub, pItem, 
			pSpecifier, getLoader());
		dispatchJob(job);
		// With false, only jobs that have already finished are checked, so an earlier item's
		// failure may be thrown here.
		processIndexingResults(false);
	}

	/**
	 * Processes the results of the dispatched jobs and rethrows a failure
	 * as an IndexingException.
	 * @param pUntilAllProcessed
	 * @throws IndexingException 
	 */
	public void processIndexingResults(boolean pUntilAllProcessed) 
		throws IndexingException {
		
		Throwable tResult = processResults(pUntilAllProcessed);
		if (tResult != null) {
			// Indexing failures are rethrown as they are; anything else is wrapped.
			if (tResult instanceof IndexingException) {
				throw (IndexingException)tResult;
			} else {
				throw new IndexingException(tResult);
			}
		}
	}
	

}
