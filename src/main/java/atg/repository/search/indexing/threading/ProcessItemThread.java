/*
 * Thread type for ThreadDispatcher that passes its dispatcher straight to the superclass and adds
 * no behaviour of its own.
 */
package atg.repository.search.indexing.threading;

import atg.common.util.ThreadDispatcher;
import atg.common.util.ThreadDispatcherThread;

public class ProcessItemThread extends ThreadDispatcherThread {

	/**
	 * Class Version string
	 */
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/threading/ProcessItemThread.java#2 $$Change: 651448 $";

	/**
	 * @param pDispatcher
	 */
	public ProcessItemThread(ThreadDispatcher pDispatcher) {
		super(pDispatcher);
	}

}
