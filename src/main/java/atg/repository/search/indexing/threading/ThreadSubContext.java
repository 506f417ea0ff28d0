package atg.repository.search.indexing.threading;

import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.ContextStatusEnum;
import atg.search.index.IndexInfo;

import java.util.Map;

/**
 * 
 * Class which exists because the indexing loader has a number of threads
 * dispatching indexing jobs.  This is done to allow for multi-threaded 
 * indexing of items.  In order to run a number of threads for indexing 
 * items, a context for each item indexing job has to exist.  As all items
 * are being indexed from the same context, references to the parent context
 * are passed to each of the sub-contexts.
 * 
 * Methods for shared state are overridden to delegate to the parent context.
 */
public class ThreadSubContext extends Context {

	/**
	 * Class Version string
	 */
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/threading/ThreadSubContext.java#2 $$Change: 651448 $";

	/**
	 * Parent context
	 */
	Context		mParent;
	
	/**
	 * 
	 * @param pParent
	 */
	public ThreadSubContext(Context pParent) {
		
		// State that is not overridden below is copied once and then belongs to this job alone;
		// every overridden member goes to the shared parent instead.
		copyFrom(pParent);
		mParent = pParent;
	}
	
	/**
	 * Sets the state of the parent context.
	 * @param pStatus
	 */
	public void setStatus(ContextStatusEnum pStatus) {
		// This changes the status for every sibling job sharing the parent; for example, leaving
		// RUNNING makes queued jobs skip their items.
		mParent.setStatus(pStatus);
	}
	
	/**
	 * Gets state of the update
	 * @return
	 */
	public ContextStatusEnum getStatus() {
		return mParent.getStatus();
	}

	/**
	 * These locks are on this sub context, and sibling jobs hold different ones, so ordering
	 * across jobs rests on the parent's own methods.
	 */
	public synchronized int getNumSuccesses() {
		return mParent.getNumSuccesses();
	}
	
	public synchronized void incrementSuccesses() {
		mParent.incrementSuccesses();
	}
	
	public synchronized int getNumFailures() {
		return mParent.getNumFailures();
	}
	
	public synchronized void incrementFailures() {	
		mParent.incrementFailures();
	}
	
	public synchronized void setLastActivityPersistedTime(long pLastActivityPersistedTime) {	
		mParent.setLastActivityPersistedTime(pLastActivityPersistedTime);
	}
	
	public synchronized long getLastActivityPersistedTime() {	
		return mParent.getLastActivityPersistedTime();
	}
	
	/*
	 * Global Attributes methods
	 */
	
	public void setGlobalAttribute(String pName, Object pGlobalAttribute) {
		// Global attributes are shared by every job of the parent context.
		mParent.setGlobalAttribute(pName, pGlobalAttribute);
	}
	
	public Object getGlobalAttribute(String pName) {
		return mParent.getGlobalAttribute(pName);
	}
	
	public Object removeGlobalAttribute(String pName) {
		return mParent.removeGlobalAttribute(pName);
	}
	
	public Map getGlobalAttributes() {
		return mParent.getGlobalAttributes();
	}
	
	/*
	 * The GeneratedDocumentUrls collection
	 */

	/**
	 * 
	 * @param pURL
	 */
	public void addGeneratedDocumentURL(String pURL) {
		// URLs recorded by any job are seen by all siblings, so the has checks also cover
		// documents handled on other threads.
		mParent.addGeneratedDocumentURL(pURL);
	}

	/**
	 * 
	 * @param pURL
	 * @return
	 */
	public boolean hasGeneratedDocumentURL(String pURL) {
		return mParent.hasGeneratedDocumentURL(pURL);
	}

	/*
	 * The DeletedDocumentUrls collection
	 */

	/**
	 * 
	 * @param pURL
	 */
	public void addDeletedDocumentURL(String pURL) {
		mParent.addDeletedDocumentURL(pURL);
	}

	/**
	 * 
	 * @param pURL
	 * @return
	 */
	public boolean hasDeletedDocumentURL(String pURL) {
		return mParent.hasDeletedDocumentURL(pURL);
	}

	/**
	 * 
	 * @param pItems
	 */
	public void setDevelopmentLineItems(Map pItems) {
		// The development line items map is shared with the parent and every sibling.
		mParent.setDevelopmentLineItems(pItems);
	}

	/**
	 * 
	 * @return
	 */
	public Map getDevelopmentLineItems() {
		return mParent.getDevelopmentLineItems();
	}
	
	/**
	 * is this a sub context?
	 * @return boolean
	 */
	public boolean isRunningInSubThread() {
		// Always true here, which tells callers this is a per-job copy rather than the parent.
		return true;
	}
	
	/** 
	 * Accessor for the IndexInfo of the parent context.
	 */
	public IndexInfo getIndexInfo() {
		return mParent.getIndexInfo();
	}


}
