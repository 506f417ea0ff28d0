package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.LanguageLoad;

/**
 * This command sends Languages to the search engine.
 */
public class LoadLanguage
extends CustomizationItemCommand
{
	//-----------------------------------------------
	// PROPERTIES
	//-----------------------------------------------

	public static final String CLASS_VERSION =
			"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/LoadLanguage.java#2 $$Change: 651448 $";
	/** specifies command name **/
	static final String COMMAND_NAME = "LoadLanguage";
    
    /**
     * The LanguageLoad object that contains the Languages needed for the Load Command
     */
    private LanguageLoad mLanguageLoad;

    /**
     * This is a getter for the LanguageLoad object
     * @return        LanguageLoad object
     */
	public LanguageLoad getLanguageLoad() 
	{
		return mLanguageLoad;
	}
	
	/**
	 * This method sets the LanguageLoad object
	 * @param pLanguageLoad the LanguageLoad object
	 */
	public void setLanguageLoad(LanguageLoad pLanguageLoad) 
	{
		// Replaces the object both request getters return; setting null makes
		// getSearchEngineRequest return null too.
		mLanguageLoad = pLanguageLoad;
	}

    /**
     * Creates an empty LanguageLoad, so a command built this way never returns a null request.
     */
    public LoadLanguage()
    {
        super();
        mLanguageLoad = new LanguageLoad();
    }
    
    /**
     * Uses the given LanguageLoad as is; passing null leaves both request getters returning null.
     */
    public LoadLanguage(LanguageLoad pLanguageLoad)
    {
    	super();
    	mLanguageLoad = pLanguageLoad;
    }
    
    public String getCommandName()
    {
    	return COMMAND_NAME;
    }

    @Override
    public SearchEngineRequest getSearchEngineRequest()
    {	
    	return getSpecificSearchEngineRequest();
    }
    
    public LanguageLoad getSpecificSearchEngineRequest()
    {
    	return mLanguageLoad;
    }
}
