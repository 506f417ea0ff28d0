package atg.search.adapter.customization;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;

/**
 * A CustomizationItem object specifies a unit of customization content that can be used to tailor 
 * a project to meet the particular needs of an application.  A project typically uses multiple 
 * CustomizationItems.
 * 
 */
public interface CustomizationItem {
  //-------------------------------------
  // Constants
  //-------------------------------------
  public static final String CLASS_VERSION =
  	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationItem.java#2 $$Change: 651448 $";

	
  /**
   * Unique customization item ID.
   * @return A String
   */
  public String getId();


  /**
   * A customization item display name.
   * @return A String
   */
  public String getDisplayName();


  /**
   * Return the Customization type
   * 
   * @return A Customization type
   */
   public CustomizationType getCustomizationType();
   
  /**
   * Loads the customizations of this item into the given acquire session.
   * The session status has a type, which indicates whether the loading
	 * operation succeeded.
   * @param pAcquireSession
   * @return An AcquireSessionStatus object. The type field indicates success or failure.
   * @throws AdapterException
   */
  public AcquireSessionStatus acquireCustomizations(AcquireSession pAcquireSession) throws AdapterException;
  
  /**
   * Get and return the timestamp of the CustomizationItem.
   * @return A long primitive representing the timestamp (Date.getTime()).
   * @see java.util.Date#getTime()
   */
  public long getTimestamp();
}
