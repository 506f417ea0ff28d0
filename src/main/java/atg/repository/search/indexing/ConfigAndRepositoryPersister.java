package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.transaction.TransactionManager;

/**
 * Finds or creates one repository item for each triple of config path, content id and repository
 * path. Results are kept in memory, so repeated requests do not reach the repository.
 */
public class ConfigAndRepositoryPersister
  extends GenericService
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ConfigAndRepositoryPersister.java#2 $$Change: 651448 $";

  private String mItemDescriptorName = "configAndRepository";
  private Repository mRepository;
  private String mIdPropertyName = "id";
  private String mConfigPathPropertyName = "configPath";
  private String mRepositoryPathPropertyName = "repositoryPath";
  private String mContentIdPropertyName = "contentId";
  /**
   * This is a two-level cache. The outer key is "configPath:contentId" and the inner key is the
   * repository path. Entries stay until clearCache(), or until deleteMatchingConfigAndRepositoryItems
   * removes the entries for its config path and content id.
   */
  private Map<String, Map<String, RepositoryItem>> mConfigAndRepositoryCache = new HashMap<String, Map<String, RepositoryItem>>();
  TransactionManager mTransactionManager;
  RqlStatement mConfigAndRepositorySearchStatement;
  RqlStatement mConfigAndContentIdSearchStatement;

  public void setTransactionManager(TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  }

  public TransactionManager getTransactionManager()
  {
    return mTransactionManager;
  }

  public void setConfigAndRepositorySearchStatement(RqlStatement pConfigAndRepositorySearchStatement)
  {
    mConfigAndRepositorySearchStatement = pConfigAndRepositorySearchStatement;
  }

  public RqlStatement getConfigAndRepositorySearchStatement()
  {
    return mConfigAndRepositorySearchStatement;
  }

  public void setConfigAndContentIdSearchStatement(RqlStatement pConfigAndContentIdSearchStatement)
  {
    mConfigAndContentIdSearchStatement = pConfigAndContentIdSearchStatement;
  }

  public RqlStatement getConfigAndContentIdSearchStatement()
  {
    return mConfigAndContentIdSearchStatement;
  }

  public void setItemDescriptorName(String pItemDescriptorName)
  {
    mItemDescriptorName = pItemDescriptorName;
  }

  public String getItemDescriptorName()
  {
    return mItemDescriptorName;
  }

  public void setRepository(Repository pRepository)
  {
    mRepository = pRepository;
  }

  public Repository getRepository()
  {
    return mRepository;
  }

  /**
   * Sets the name of the id property used to lookup a repository item
   * Default property name is id
   * @param pIdPropertyName
   */
  public void setIdPropertyName(String pIdPropertyName)
  {
    mIdPropertyName = pIdPropertyName;
  }

  public String getIdPropertyName()
  {
    return mIdPropertyName;
  }

  /**
   * Name of the property that contains the path to the component configuring the item
   * @param pConfigPathPropertyName
   */
  public void setConfigPathPropertyName(String pConfigPathPropertyName)
  {
    mConfigPathPropertyName = pConfigPathPropertyName;
  }

  public String getConfigPathPropertyName()
  {
    return mConfigPathPropertyName;
  }

  /**
   * Sets the name of the content id property used to lookup a repository item.
   * Default property name is contentId
   * @param pContentIdPropertyName
   */
  public void setContentIdPropertyName(String pContentIdPropertyName)
  {
    mContentIdPropertyName = pContentIdPropertyName;
  }

  public String getContentIdPropertyName()
  {
    return mContentIdPropertyName;
  }

  /**
   * Name of the property that contains the repository path.
   * Use it to distinguish items with same config and content id but different repository path
   * @param pRepositoryPathPropertyName
   */
  public void setRepositoryPathPropertyName(String pRepositoryPathPropertyName)
  {
    mRepositoryPathPropertyName = pRepositoryPathPropertyName;
  }

  public String getRepositoryPathPropertyName()
  {
    return mRepositoryPathPropertyName;
  }

  /**
   * returns the cached item for the config path, content id and repository path, looking it up or creating it if needed
   */
  public synchronized RepositoryItem getConfigAndRepositoryItem(String pConfigPath, String pContentId, String pRepositoryPath)
    throws IndexingException
  {
    // For example, "/atg/test/MyIOC" and "cs0" give the key "/atg/test/MyIOC:cs0", and every
    // repository path under that pair shares one inner map.
    String key = pConfigPath + ":" + pContentId;
    Map<String, RepositoryItem> riMap = mConfigAndRepositoryCache.get(key);

    if (riMap == null)
    {
      riMap = new HashMap<String, RepositoryItem>();
      mConfigAndRepositoryCache.put(key, riMap);
    }

    RepositoryItem riFound = riMap.get(pRepositoryPath);

    // On a miss the repository may return an already stored item instead of creating one. Either
    // way the result is cached, so later calls skip the repository.
    if (riFound == null)
    {
      riFound = createConfigAndRepository(pConfigPath, pContentId, pRepositoryPath);
      riMap.put(pRepositoryPath, riFound);
    }

    return riFound;
  }

  protected RepositoryItem createConfigAndRepository(final String pConfigPath, final String pContentId, final String pRepositoryPath)
    throws IndexingException
  {
    // The search and the possible create run inside one transaction from getTransactionManager().
    // A RepositoryException is rethrown as IndexingException.
    return (RepositoryItem) new TransactionUtil.IndexingTransactionAction()
    {
      @Override
      protected Object doInTransaction()
        throws IndexingException
      {
        try
        {
          MutableRepository mrepository = (MutableRepository) getRepository();
          RepositoryView view = getRepository().getView(getItemDescriptorName());
          // The order must match the parameters of configAndRepositorySearchStatement: config
          // path, content id, repository path.
          Object[] args = {pConfigPath, pContentId, pRepositoryPath};
          RepositoryItem[] itemsFound = getConfigAndRepositorySearchStatement().executeQuery(view, args);

          // If several stored items match, the first one returned is used.
          if (itemsFound != null && itemsFound.length > 0)
          {
            return itemsFound[0];
          }

          // Only the three lookup properties are set here; the item id comes from the repository.
          MutableRepositoryItem riNew = mrepository.createItem(getItemDescriptorName());
          riNew.setPropertyValue(getConfigPathPropertyName(), pConfigPath);
          riNew.setPropertyValue(getContentIdPropertyName(), pContentId);
          riNew.setPropertyValue(getRepositoryPathPropertyName(), pRepositoryPath);
          mrepository.addItem(riNew);

          return riNew;
        }
        catch (RepositoryException e)
        {
          throw new IndexingException(e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  /**
   * returns an array of all repositoryitems that match the content id and config path
   * @param pConfigPath
   * @param pContentId
   * @return the matching items
   */
  protected RepositoryItem[] getMatchingConfigAndRepositoryItems(String pConfigPath, String pContentId)
    throws RepositoryException
  {
    // The arguments must match configAndContentIdSearchStatement: config path, then content id.
    // The repository path is not filtered, so items for every repository path match.
    return getConfigAndContentIdSearchStatement().executeQuery(getRepository().getView(getItemDescriptorName()), new Object[]{pConfigPath, pContentId});
  }

  /**
   * Deletes the items matching the config path and content id from the repository
   * @param pConfigPath
   * @param pContentId
   * @return ids of the items deleted, empty if nothing deleted.
   */
  public Set<String> deleteMatchingConfigAndRepositoryItems(final String pConfigPath, final String pContentId)
    throws IndexingException
  {
    return (Set<String>) new TransactionUtil.IndexingTransactionAction()
    {
      @Override
      protected Object doInTransaction()
        throws IndexingException
      {
        // When nothing matches, the result is an empty set, never null.
        Set<String> deletedIds = new HashSet<String>();

        try
        {
          RepositoryItem[] itemsFound = getMatchingConfigAndRepositoryItems(pConfigPath, pContentId);

          if (itemsFound != null)
          {
            MutableRepository mrepository = (MutableRepository) getRepository();

            for (RepositoryItem ri : itemsFound)
            {
              deletedIds.add(ri.getRepositoryId());
              vlogDebug("deleteConfigAndRepository() removing item: {0} ", new Object[]{ri});
              mrepository.removeItem(ri.getRepositoryId(), getItemDescriptorName());
            }
          }

          synchronized (ConfigAndRepositoryPersister.this)
          {
            mConfigAndRepositoryCache.remove(pConfigPath + ":" + pContentId);
          }

          return deletedIds;
        }
        catch (RepositoryException e)
        {
          throw new IndexingException(e);
        }
      }
    }.doWithTransaction(getTransactionManager());
  }

  /**
   * clears the cache of stored config-repository items
   */
  public synchronized void clearCache()
  {
    mConfigAndRepositoryCache.clear();
  }

  /**
   * Both calls share one outer cache entry but get separate inner entries, one for each repository
   * path.
   */
  public RepositoryItem test()
    throws IndexingException
  {
    getConfigAndRepositoryItem("/atg/test/MyIOC", "cs0", "/atg/test/MyRepo1");
    return getConfigAndRepositoryItem("/atg/test/MyIOC", "cs0", "/atg/test/MyRepo2");
  }
}
