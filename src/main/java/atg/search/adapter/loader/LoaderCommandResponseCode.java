package atg.search.adapter.loader;

/**
 *
 * Response code from sending the LoaderCommand through the loader pipeline.
 * 
 * EInitial is the initial state of a LoaderCommand when constructed.
 * 
 * EFailed is for failures before or during the loader pipeline indicating not to send the 
 * operation to the index server.
 * 
 *  EQueued indicates that the content item associated with the job was queued and will come up 
 * into the acquistion process later. Therefore a queued documented should not affect 
 * the success of the acquisition. 
 */
public class LoaderCommandResponseCode extends atg.core.util.Enum {  
  
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/LoaderCommandResponseCode.java#2 $$Change: 651448 $";
	
	/**
	 * Values fall in bands: 0 to 2 for EInitial, ENotReady and EOffline; 10 to 11 for EFailed and
	 * EAborted; 30 to 31 for EDone and EQueued.
	 */
	public final static LoaderCommandResponseCode EInitial = new LoaderCommandResponseCode("Initial",0);
	public static final LoaderCommandResponseCode ENotReady = new LoaderCommandResponseCode("NotReady", 1);
	public static final LoaderCommandResponseCode EOffline = new LoaderCommandResponseCode("Offline", 2);
	
	public static final LoaderCommandResponseCode EFailed = new LoaderCommandResponseCode("Failed", 10);
	public static final LoaderCommandResponseCode EAborted = new LoaderCommandResponseCode("Aborted", 11);
	
	public final static LoaderCommandResponseCode EDone = new LoaderCommandResponseCode("Done",30);
  public final static LoaderCommandResponseCode EQueued 
    = new LoaderCommandResponseCode("Queued", 31);

	/**
	 * Private, so the constants in this class are the full set of response codes.
	 */
	private LoaderCommandResponseCode(String pName, int pValue) {
    super(pName, pValue);
  }



}
