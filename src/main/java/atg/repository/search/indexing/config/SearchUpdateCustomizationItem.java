package atg.repository.search.indexing.config;

import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.LoadAuxiliaryData;

/**
 *  One batch of a SearchUpdateAdapter as an AUXILIARY_DATA customization item. Its id is the
 * batch id (the decimal start index of the batch). Acquiring it builds the batch XML with
 * SearchUpdateAdapter.getBatchXMLAsString and sends it into the acquire session as a
 * LoadAuxiliaryData command.
 */
public class SearchUpdateCustomizationItem
  implements CustomizationItem
{
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id$";

  /** The adapter this batch belongs to. */
  private SearchUpdateAdapter mAdapter;

  /** The batch id. */
  private String mId;

  /**
   * The batch XML is built from the repository when the item is acquired, so the item counts as
   * current from the moment it is looked up.
   */
  private long mTimestamp = System.currentTimeMillis();

  /**
   * @param pAdapter the adapter this batch belongs to
   * @param pId the batch id
   */
  public SearchUpdateCustomizationItem(SearchUpdateAdapter pAdapter, String pId)
  {
    mAdapter = pAdapter;
    mId = pId;
  }

  public String getId()
  {
    return mId;
  }

  public String getDisplayName()
  {
    return mAdapter.getDisplayName() + " batch " + mId;
  }

  public CustomizationType getCustomizationType()
  {
    return CustomizationType.AUXILIARY_DATA;
  }

  public long getTimestamp()
  {
    return mTimestamp;
  }

  /**
   * This method sends the XML of this batch into pAcquireSession as a LoadAuxiliaryData command.
   * @return EDone when the session took the command (done or queued), EError otherwise.
   * @throws AdapterException if the batch XML cannot be built, for example for an unknown id.
   */
  public AcquireSessionStatus acquireCustomizations(AcquireSession pAcquireSession)
    throws AdapterException
  {
    LoadAuxiliaryData command = new LoadAuxiliaryData();
    command.setCustomizationAdapterId(mAdapter.getAbsoluteName());
    command.setCustomizationId(getId());
    command.setCustomizationType(getCustomizationType());
    command.setTimestamp(getTimestamp());
    try {
      command.getSpecificSearchEngineRequest().setData(mAdapter.getBatchXMLAsString(getId()));
    } catch (SearchUpdateException e) {
      throw new AdapterException(e);
    }

    LoaderCommandResponse response = pAcquireSession.processCommand(command);
    LoaderCommandResponseCode code = response.getResponseCode();
    if (code == LoaderCommandResponseCode.EDone || code == LoaderCommandResponseCode.EQueued)
      return AcquireSessionStatus.EDone;
    return AcquireSessionStatus.EError;
  }
}
