package atg.repository.search.indexing;

import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.exceptions.VersionException;

import java.util.Collection;

//-------------------------------------------------------------------------

public interface DevelopmentLineProvider
{
  //-------------------------------------
  /** Class version string          */
  public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DevelopmentLineProvider.java#2 $$Change: 651448 $";

//-------------------------------------------------------------------------

  /****
   * Gets the development line indexing information specific to the
   * given indexing config.
   *
   * @param pIndexingCfg
   * @param pDevelopmentLine
   * @return a DevLineIndexInfo object or null if none
   **/
  public DevLineIndexInfo getDevLineIndexInfo
    (VersionedIndexingOutputConfig pIndexingCfg,
     DevelopmentLine pDevelopmentLine);

//-------------------------------------------------------------------------

  public Collection getBulkDevLineIndexInfos
    (VersionedIndexingOutputConfig pIndexingCfg)
    throws VersionException;

//-------------------------------------------------------------------------

} // end of interface DevelopmentLineProvider
