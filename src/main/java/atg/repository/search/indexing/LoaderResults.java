package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

import java.io.Serializable;

/**
 * <p>
 * Results returned from Loader when batch update is ran. isSuccessful tells whether the load succeeded.
 * setIndexInfo is uded to set the index information to capture info regarding the index result. getIndexInfo is used to get the index information.
 */
public interface LoaderResults extends Serializable
{
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/LoaderResults.java#2 $$Change: 651448 $";
    
  /**
   * Returns whether the load was successful.
   * @return <code>true</code> if successful, otherwise <code>false</code>.
   */
  public boolean isSuccessful();

  /** 
   * Sets the index information.
   * @param pInfo the index infromation.
   */
  public void setIndexInfo (IndexInfo pInfo);
  
  /** 
   * Gets the index information.
   * @return The index information.
   */
  public IndexInfo getIndexInfo ();
} // LoaderResults
