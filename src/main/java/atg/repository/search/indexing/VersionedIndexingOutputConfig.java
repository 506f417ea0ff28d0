package atg.repository.search.indexing;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.exceptions.VersionException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * Configuration for indexing the items of a versioned repository per development line.
 *
 * <p>
 * A bulk load makes one pass for each development line that the
 * DevelopmentLineProvider names, with that line pushed on the working context, so
 * the items are read as they are on that line. The incremental loader queues the
 * version changes of the lines the provider gives index information for.
 */
public class VersionedIndexingOutputConfig
  extends IndexingOutputConfig
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // property: DevelopmentLineProvider
  private DevelopmentLineProvider mDevelopmentLineProvider = new DevelopmentLineProviderImpl();
  //-------------------------------------

//-------------------------------------------------------------------------

  public VersionedIndexingOutputConfig() throws RemoteException
  {
  } // end of constructor

//-------------------------------------------------------------------------

  //-------------------------------------
  /**
   * Get the DevelopmentLineProvider property.
   *
   * @return the DevelopmentLineProvider property.
   **/
  public DevelopmentLineProvider getDevelopmentLineProvider()
  {
    return mDevelopmentLineProvider;
  } // end of getDevelopmentLineProvider()

  //-------------------------------------

//-------------------------------------------------------------------------

  /****
   * Gets the development lines a bulk load indexes.
   *
   * @return a collection of DevLineIndexInfo objects
   **/
  public Collection getDevelopmentLines()
    throws VersionException
  {
    return getDevelopmentLineProvider().getBulkDevLineIndexInfos(this);
  } // end of method getDevelopmentLines

//-------------------------------------------------------------------------

  /****
   * Gets the indexing information of a development line.
   *
   * @param pDevelopmentLine
   * @return a DevLineIndexInfo object, or null if the line is not indexed
   **/
  public DevLineIndexInfo getDevLineIndexInfo(DevelopmentLine pDevelopmentLine)
  {
    if (pDevelopmentLine == null)
      return null;
    return getDevelopmentLineProvider().getDevLineIndexInfo(this, pDevelopmentLine);
  } // end of method getDevLineIndexInfo

//-------------------------------------------------------------------------

  /****
   * Builds the set of asset versions a bulk load of the line indexes: the
   * versions checked in on the line itself of items of the item descriptor (or
   * of a sub-type) of the top output item specifier. A line indexed in full
   * gives null, so its whole view is loaded.
   *
   * @param pDevLineIndexInfo
   * @return a Set of AssetVersion objects, or null for a full index
   **/
  public Set buildLineItemSet(DevLineIndexInfo pDevLineIndexInfo)
    throws VersionException, RepositoryException
  {
    if (pDevLineIndexInfo.isFullIndex())
      return null;

    Set result = new HashSet();
    RepositoryItemDescriptor type = getOutputItemSpecifier().getItemDescriptor();
    Iterator ii = pDevLineIndexInfo.getDevelopmentLine().getCheckedInVersions().iterator();
    while (ii.hasNext()) {
      AssetVersion av = (AssetVersion)ii.next();
      RepositoryItem item = av.getRepositoryItem();
      if (item != null && RepositoryUtils.isTypeOfItemDesc(item.getItemDescriptor(), type))
        result.add(av);
    }
    return result;
  } // end of method buildLineItemSet

//-------------------------------------------------------------------------

} // end of class VersionedIndexingOutputConfig
