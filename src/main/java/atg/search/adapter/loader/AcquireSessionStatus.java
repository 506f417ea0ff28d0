/*
 * Names the states an acquire session can be in, each paired with a distinct integer code for
 * atg.core.util.Enum. AcquireSession.notify treats Done, Cancelled and Error as terminal.
 */
package atg.search.adapter.loader;

/**
 * 
 * Status of the AcquireSession.
 *
 */
public class AcquireSessionStatus extends atg.core.util.Enum {
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/AcquireSessionStatus.java#2 $$Change: 651448 $";

	// Enumeration of the states an acquisition can be in
	public static final AcquireSessionStatus ERunning = new AcquireSessionStatus("Running", 10);
	public static final AcquireSessionStatus EDone= new AcquireSessionStatus("Done", 20);
	public static final AcquireSessionStatus ECancelled = new AcquireSessionStatus("Cancelled", 30);
	/**
	 * Cancelling is not among the terminal states, so a session in this state can still move on,
	 * for example to Cancelled.
	 */
	public static final AcquireSessionStatus ECancelling = new AcquireSessionStatus("Cancelling", 40);
	public static final AcquireSessionStatus EError = new AcquireSessionStatus("Error", 50);

	
  private AcquireSessionStatus(String pName, int pVal) {
    super(pName, pVal);
  }

}
