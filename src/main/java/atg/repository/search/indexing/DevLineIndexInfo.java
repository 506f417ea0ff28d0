package atg.repository.search.indexing;

import atg.versionmanager.Branch;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.Workspace;

//-------------------------------------------------------------------------

public class DevLineIndexInfo
{
  //-------------------------------------
  /** Class version string          */
  public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DevLineIndexInfo.java#2 $$Change: 651448 $";

  //-------------------------------------
  // property: DevelopmentLine
  private DevelopmentLine mDevelopmentLine;
  //-------------------------------------

  //-------------------------------------
  // property: Index
  private boolean mIndex = true;
  //-------------------------------------

  //-------------------------------------
  // property: FullIndex
  private boolean mFullIndex = false;
  //-------------------------------------

  //-------------------------------------
  // property: IndexDeletedItems
  private boolean mIndexDeletedItems = false;
  //-------------------------------------

  //-------------------------------------
  // property: UserData
  private Object mUserData;
  //-------------------------------------

//-------------------------------------------------------------------------

  protected DevLineIndexInfo(DevelopmentLine pDevLine)
  {
    // Index defaults to true, and fullIndex and indexDeletedItems to false, until a public
    // constructor or a setter changes them.
    mDevelopmentLine = pDevLine;
  } // end of constructor

//-------------------------------------------------------------------------

  public DevLineIndexInfo(Workspace pWorkspace)
  {
    // The cast picks the protected DevelopmentLine constructor. Without it, this call would name
    // this constructor itself. Workspaces keep fullIndex false.
    this((DevelopmentLine)pWorkspace);
    // default value for full index is false
  } // end of constructor

//-------------------------------------------------------------------------

  public DevLineIndexInfo(Branch pBranch)
  {
    this((DevelopmentLine)pBranch);
    // Branches start with fullIndex true, unlike workspaces. setFullIndex can still change this
    // afterwards.
    mFullIndex = true;
  } // end of constructor

//-------------------------------------------------------------------------

  //-------------------------------------
  /**
   * Get the DevelopmentLine property.
   *
   * @return the DevelopmentLine property.
   **/
  public DevelopmentLine getDevelopmentLine()
  {
    return mDevelopmentLine;
  } // end of getDevelopmentLine()

  //-------------------------------------

  //-------------------------------------
  /**
   * Set the IndexDeletedItems property.
   *
   * @param pIndexDeletedItems the new value of the property.
   **/
  public void setIndexDeletedItems(boolean pIndexDeletedItems)
  {
    mIndexDeletedItems = pIndexDeletedItems;
  } // end of setIndexDeletedItems(boolean pIndexDeletedItems)

  //-------------------------------------

  //-------------------------------------
  /**
   * Get the IndexDeletedItems property.
   *
   * @return the IndexDeletedItems property.
   **/
  public boolean isIndexDeletedItems()
  {
    return mIndexDeletedItems;
  } // end of isIndexDeletedItems()

  //-------------------------------------

  //-------------------------------------
  /**
   * Set the FullIndex property.
   *
   * @param pFullIndex the new value of the property.
   **/
  public void setFullIndex(boolean pFullIndex)
  {
    mFullIndex = pFullIndex;
  } // end of setFullIndex(boolean pFullIndex)

  //-------------------------------------

  //-------------------------------------
  /**
   * Get the FullIndex property.
   *
   * @return the FullIndex property.
   **/
  public boolean isFullIndex()
  {
    return mFullIndex;
  } // end of isFullIndex()

  //-------------------------------------

  //-------------------------------------
  /**
   * Get the Index property.
   *
   * @return the Index property.
   **/
  public boolean isIndex()
  {
    return mIndex;
  } // end of isIndex()

  //-------------------------------------

  //-------------------------------------
  /**
   * Set the Index property.
   *
   * @param pIndex the new value of the property.
   **/
  public void setIndex(boolean pIndex)
  {
    mIndex = pIndex;
  } // end of setIndex(boolean pIndex)

  //-------------------------------------

  //-------------------------------------
  /**
   * Set the UserData property.
   *
   * @param pUserData the new value of the property.
   **/
  public void setUserData(Object pUserData)
  {
    // Opaque to this class. It is stored as given and printed by toString.
    mUserData = pUserData;
  } // end of setUserData(Object pUserData)

  //-------------------------------------

  //-------------------------------------
  /**
   * Get the UserData property.
   *
   * @return the UserData property.
   **/
  public Object getUserData()
  {
    return mUserData;
  } // end of getUserData()

  //-------------------------------------

  public String toString()
  {
    // Calls toString on the development line and the user data, so both appear as those objects
    // render themselves.
    return("DevLineIndexInfo[index: " + isIndex() +
           ", indexDeletedItems: " + isIndexDeletedItems() +
           ", fullIndex: " + isFullIndex() +
           ", developmentLine: " + getDevelopmentLine() +
           ", userData: " + getUserData() +
           "]");
  } // end of method toString

//-------------------------------------------------------------------------

} // end of class DevLineIndexInfo
