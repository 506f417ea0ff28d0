package atg.search.adapter.customization;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceMap;

/**
 * Holds the configured mapping from adapter names to the Nucleus paths of their customization data
 * adapters. This class only stores the map and does not resolve any path itself.
 */
public class CustomizationAdapterRegistry extends GenericService {
	//-------------------------------------
	// Constants
	//-------------------------------------
	public static final String CLASS_VERSION =
			"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationAdapterRegistry.java#2 $$Change: 651448 $";
	
	
	//-------------------------------------
	// Properties
	//-------------------------------------

	private ServiceMap mNameToNucleusPath;

	/**
	 * Get the Customization data adapter name to nucleus path mapping.
	 * 
	 * Name to nucleus path mapping is a string to string Map (ServiceMap class).
	 * 
	 * Example:
	 *   nameToNucleusPath "Default Customization Adapter"=/atg/search/adapter/LocalDefaultCustomizationDataAdapter
	 *                     "Test Customization Adapter"=/atg/search/adapter/LocalDefaultCustomizationDataAdapter
	 */
	public ServiceMap getNameToNucleusPath() {
	  return mNameToNucleusPath;
	}

	/**
	 * Set the Customization data adapter name to nucleus path mapping.
	 */
	public void setNameToNucleusPath(ServiceMap pNameToNucleusPath) {
	  this.mNameToNucleusPath = pNameToNucleusPath;
	}

}
