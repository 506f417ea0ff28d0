/*
 * Carries a caller-supplied collection of index partitions and sends no search engine request.
 * getSearchEngineRequest and getContentSource both return null. The collection is fixed at
 * construction and read back through getIndexPartitonTrackingList.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentSourceReference;
import atg.search.routing.command.SearchEngineRequest;

import java.util.Collection;

public class StartSelectedIndex
 extends BaseLoaderCommand
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/StartSelectedIndex.java#2 $$Change: 651448 $";

  public static final String sCommandName = "StartSelectedIndex";
  
  /**
   * Holds the reference passed to the constructor, so later changes to that collection are seen
   * here, and a null argument leaves it null.
   */
  private Collection mIndexPartitonTrackingList;
  
  public Collection getIndexPartitonTrackingList() {
    return mIndexPartitonTrackingList;
  }

  /**
   * This is the only constructor, so the partition collection must be given when the command is
   * created.
   */
  public StartSelectedIndex(Collection pIndexPartitionInstanceList)
  {
    mIndexPartitonTrackingList = pIndexPartitionInstanceList;
  }

  public String getCommandName()
  {
    return sCommandName;
  }

  @Override
  public ContentSourceReference getContentSource()
  {
    return null;
  }

  @Override
  public void setContentSource(ContentSourceReference pContent)
  {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return null;
  }
}
