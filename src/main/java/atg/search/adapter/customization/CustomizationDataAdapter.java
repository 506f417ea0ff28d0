package atg.search.adapter.customization;

import atg.naming.NameContextElement;
import atg.search.adapter.exception.CustomizationItemNotFoundException;

import java.util.Collection;
import java.util.List;

/**
 * Provides access to CustomizationItems: their enumeration, lookup by type and ID,
 * and the CustomizationTypes supported by the adapter.
 */
public interface CustomizationDataAdapter extends NameContextElement {
  //-------------------------------------
  // Constants
  //-------------------------------------
	public static final String CLASS_VERSION =
		"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationDataAdapter.java#2 $$Change: 651448 $";

  // -------------------------------------
  // Methods
  // -------------------------------------

  /**
   * Enumerate all available CustomizationItems for all CustomizationTypes.
   * 
   * @return A java.util.List of CustomizationItem objects.
   */
  public List enumerateCustomizationItems();

  /**
   * Enumerate the available CustomizationItems for a specific CustomizationType
   * 
   * @param pCustomizationType CustomizationType value, such as CustomizationType.QUERY_RULES
   * @return A java.util.List of CustomizationItem objects.
   */
  public List enumerateCustomizationItemsByType(CustomizationType pCustomizationType);

  /**
   * Enumerate the available CustomizationItems for a specific CustomizationType and ProjectId that should be automatically applied to a new Project.
   * 
   * @param pCustomizationType CustomizationType value, such as CustomizationType.QUERY_RULES
   * @param pProjectId The Project ID for which CustomizationItems should be applied.
   * @return A java.util.List of CustomizationItem objects.
   * @throws CustomizationItemNotFoundException When a specific CustomizationItem cannot be found.
   */
  public List enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType, String pProjectId) throws CustomizationItemNotFoundException;

  /**
   * Returns true if customizations from adapters of this class should be automatically applied to all 
   * projects.
   * @return boolean
   */
  public boolean isAutoApplyAll();
  
  /**
   * Lookup a specific CustomizationItem by ID.
   * @param pCustomizationType CustomizationType value, such as CustomizationType.QUERY_RULES
   * @param pCustomizationItemId CustomizationItem ID String
   * @return A CustomizationItem object.
   * @throws CustomizationItemNotFoundException When a specific CustomizationItem cannot be found.
   */
  public CustomizationItem getCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId) throws CustomizationItemNotFoundException;

  /**
   * Returns the CustomizationTypes supported by this adapter.
   * @return A Collection of CustomizationType objects.
   */
  public Collection getSupportedCustomizationTypes();

  /**
   * Return a human readable form of the adapter, such as "ATG Repository Adapter" or "Local Test Adapter".
   * 
   * @return Human readable form of the adapter, such as "ATG Repository Adapter" or "Local Test Adapter".
   */
  public String getDisplayName();
}
