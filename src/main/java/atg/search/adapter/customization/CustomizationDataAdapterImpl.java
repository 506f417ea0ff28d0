/*
 * Abstract Nucleus service base for customization data adapters: subclasses must supply
 * enumeration, item lookup, supported types and display name, while auto-apply is off by default.
 * Concrete local adapters can extend it and inherit the service lifecycle from GenericService.
 */
package atg.search.adapter.customization;

import atg.nucleus.GenericService;
import atg.search.adapter.exception.CustomizationItemNotFoundException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CustomizationDataAdapterImpl extends GenericService implements CustomizationDataAdapter {
	public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationDataAdapterImpl.java#2 $$Change: 651448 $";

  public abstract List enumerateCustomizationItems();

  public abstract List enumerateCustomizationItemsByType(CustomizationType pCustomizationType);
  /**
   * Default returns the shared immutable empty list and never throws, so a subclass that never
   * auto-applies need not override it; isAutoApplyAll below likewise reports false.
   */
  public List enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType, String pProjectId) throws CustomizationItemNotFoundException{return Collections.EMPTY_LIST;}
  public boolean isAutoApplyAll(){return false;}
  public abstract CustomizationItem getCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId) throws CustomizationItemNotFoundException;

  public abstract Collection getSupportedCustomizationTypes();

  public abstract String getDisplayName();

}
