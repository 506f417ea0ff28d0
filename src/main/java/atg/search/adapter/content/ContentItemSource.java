package atg.search.adapter.content;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;

import java.util.Locale;

/**
 * A source is acquired through beginAcquire and stopped through cancelAcquire, which covers both
 * pending and ongoing work. Simple status is returned directly, while extended status goes to a
 * callback.
 */
public interface ContentItemSource {
    
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/content/ContentItemSource.java#2 $$Change: 651448 $";
    
    /**
     * Returns the simple status of this source, with the errors and
     * informational messages.
     * 
     * @param pLocale
     * @return
     */
    public ConfigurationStatus getSimpleStatus(Locale pLocale);

    /**
	 * Reports the extended status of the source, including individual files, to
	 * the given callback.  The implementation is up to the adapter and may
	 * report the status asynchronously.
	 * 
	 * @param pCallback
	 * @param pLocale
	 */
	public void getExtendedStatus(StatusCallback pCallback, Locale pLocale);
    
    /**
     * Begins acquiring the resources of this source and putting them in
     * indexable format.
     *
	 * @return true if the configurable wants us to continue whatever we're doing.
     */
    public boolean beginAcquire(AcquireSession pAcquireSession) throws AdapterException;
    
    /**
     * Cancels all pending and ongoing acquiring of this ContentItemSource.
     */
    public boolean cancelAcquire();
    
    /**
     * Callback interface for an asynchronous status callback.
     * 
     * Calls to "ContentItemSource::getExtendedStatus" may return immediately
     * and report the status later through reportStatus( ... ).
     */
    public interface StatusCallback {
        
        public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/content/ContentItemSource.java#2 $$Change: 651448 $";
    	
        /**
         * May be called after getExtendedStatus has returned, so a caller cannot assume the status
         * is complete when that call ends.
         */
        public void reportStatus(ConfigurationStatus pErrorInfo);
    }
}
