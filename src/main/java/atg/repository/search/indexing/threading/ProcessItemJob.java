/*
 * Runs the indexing of one repository item as a ThreadDispatcherJob and keeps the outcome in
 * fields instead of throwing it. The constructor captures the creating thread's current
 * development line. invoke pushes that line, calls the loader's processItem only while the context
 * is RUNNING, and pops the line in finally. Callers read the outcome through getSuccess and
 * getThrowable.
 */
package atg.repository.search.indexing.threading;

import atg.common.util.ThreadDispatcherJob;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.ContextStatusEnum;
import atg.repository.search.indexing.LoaderImpl;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.WorkingContext;

public class ProcessItemJob extends ThreadDispatcherJob {

	/**
	 * Class Version string
	 */
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/threading/ProcessItemJob.java#2 $$Change: 651448 $";

	Context					mContext;
	RepositoryItem			mItem;
	OutputItemSpecifier		mSpecifier;
	/**
	 * Stays null until invoke runs; TRUE only when processItem returned normally, FALSE when the
	 * job was skipped or failed.
	 */
	Boolean					mSuccess;
	/**
	 * Set only in the catch block; null after a success or a skip.
	 */
	Throwable				mThrowable;
	DevelopmentLine			mDevelopmentLine;
	LoaderImpl				mLoader;
	
	public Context getContext() {
		return mContext;
	}
	
	public RepositoryItem getItem() {
		return mItem;
	}
	
	public OutputItemSpecifier getSpecifier() {
		return mSpecifier;
	}
	
	public Boolean getSuccess() {
		return mSuccess;
	}
	
	public Throwable getThrowable() {
		return mThrowable;
	}
	
	/* (non-Javadoc)
	 * @see atg.common.util.ThreadDispatcherJob#invoke()
	 */
	public void invoke() {
		
		// Lets finally pop only a line this call pushed; a null saved line means nothing is pushed
		// or popped.
		boolean bPushedLine = false;
		try {
			// re-push the development line we have saved, if necessary
			if (mDevelopmentLine != null) {
				WorkingContext.pushDevelopmentLine(mDevelopmentLine);
				bPushedLine = true;
			}
			
			// For a ThreadSubContext the status comes from the parent, so once the parent leaves
			// RUNNING, jobs not yet run become no-ops with FALSE and no throwable.
			if (ContextStatusEnum.RUNNING == getContext().getStatus()) {
				mLoader.processItem(getContext(), getItem(), getSpecifier());
				mSuccess = Boolean.TRUE;
			}
			else {
				mSuccess = Boolean.FALSE;	// job no-op, (skipped)
			}
		} catch (Throwable t) {
			mSuccess = Boolean.FALSE;
			mThrowable = t;
	
		} finally {
			if (bPushedLine) {
				WorkingContext.popDevelopmentLine();
			}
		}
	}

	/**
	 * Saves the current development line so that it can be re-pushed on the
	 * worker thread.
	 * @param pContext
	 * @param pItem
	 * @param pSpecifier
	 * @param pLoader
	 */
	public ProcessItemJob(Context pContext, RepositoryItem pItem, OutputItemSpecifier pSpecifier, LoaderImpl pLoader) {
		mContext = pContext;
		mItem = pItem;
		mSpecifier = pSpecifier;
		mLoader = pLoader;
		// Read here, on the thread that builds the job, so invoke can restore it on whichever
		// thread runs the job.
		mDevelopmentLine = WorkingContext.getCurrentDevelopmentLine();
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("[");
		sb.append("context=").append(mContext);
		sb.append(",item=").append(mItem);
		sb.append(",specifier=").append(mSpecifier);
		sb.append("]");
		
		return sb.toString();
	}

}
