package atg.repository.search.indexing;

import atg.versionmanager.Branch;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.Workspace;
import atg.versionmanager.exceptions.VersionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

//-------------------------------------------------------------------------

/**
 * The default DevelopmentLineProvider: every branch and workspace of the version
 * manager of the configuration's repository is indexed, with the defaults of
 * DevLineIndexInfo (branches in full, workspaces with their own items).
 * Snapshots are not indexed.
 */
public class DevelopmentLineProviderImpl
  implements DevelopmentLineProvider
{
  //-------------------------------------
  /** Class version string          */
  public static String CLASS_VERSION = "$Id$";

//-------------------------------------------------------------------------

  public DevLineIndexInfo getDevLineIndexInfo
    (VersionedIndexingOutputConfig pIndexingCfg,
     DevelopmentLine pDevelopmentLine)
  {
    VersionManager vm = VersionTools.getVersionManager(pIndexingCfg.getRepository());
    if (vm == null || pDevelopmentLine.getVersionManager() != vm)
      return null;

    if (pDevelopmentLine instanceof Branch)
      return new DevLineIndexInfo((Branch)pDevelopmentLine);
    if (pDevelopmentLine instanceof Workspace)
      return new DevLineIndexInfo((Workspace)pDevelopmentLine);
    return null;
  } // end of method getDevLineIndexInfo

//-------------------------------------------------------------------------

  public Collection getBulkDevLineIndexInfos
    (VersionedIndexingOutputConfig pIndexingCfg)
    throws VersionException
  {
    VersionManager vm = VersionTools.getVersionManager(pIndexingCfg.getRepository());
    if (vm == null)
      throw new VersionException("The repository of " + pIndexingCfg.getAbsoluteName() + " is not versioned");

    List result = new ArrayList();
    Iterator ii = vm.getDevelopmentLines().iterator();
    while (ii.hasNext()) {
      DevLineIndexInfo dlii = getDevLineIndexInfo(pIndexingCfg, (DevelopmentLine)ii.next());
      if (dlii != null)
        result.add(dlii);
    }
    return result;
  } // end of method getBulkDevLineIndexInfos

//-------------------------------------------------------------------------

} // end of class DevelopmentLineProviderImpl
