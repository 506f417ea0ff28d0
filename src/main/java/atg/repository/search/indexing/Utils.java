package atg.repository.search.indexing;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;

/**
 * Provides static utility functions for use by the indexing package.
 */

public class Utils
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/Utils.java#2 $$Change: 651448 $";

  /** Provide a scheme for URI instances we create here */
  public static final String SCHEME = "atgrep:/" ;
  public static final String PART_SEPARATOR = "/" ;
  /**
   * Return a synthetic URI, based on the atgrep scheme,
   * with parts being the repository item identifiers
   * @param pItem Item for which to create URI
   * @return URI for item
   */
  public static String getUriForRepositoryItem (final RepositoryItem pItem)
    throws RepositoryException
  {
    // Delegates entirely to RepositoryUtils, which decides the URI format; any RepositoryException
    // from it propagates to the caller.
    return RepositoryUtils.getUriForRepositoryItem(pItem);
  }


  
/**
   * Returns true if the passed type info is a subtype of the passed
   * superTypeInfo
   *
   * @param pItemDesc the type to be tested as a subtype
   * @param pSuper the super to test against
   *
   * @return true if the passed pItemDesc is a subtype of pSuper
   */
  public static boolean isSubTypeOfItemDesc (final RepositoryItemDescriptor pItemDesc,
                                             final RepositoryItemDescriptor pSuper)
  {
    // Delegates to RepositoryUtils.isTypeOfItemDesc, so whether a descriptor counts as a subtype
    // of itself is decided there.
    return RepositoryUtils.isTypeOfItemDesc(pItemDesc, pSuper);
  }

  /**
   * Return the parent RepositoryItemDescriptor of the passed RepositoryItemDescriptor;
   * will return null for the root item type
   * @param pItemDesc
   * @return the parent; or null
   */
  public static RepositoryItemDescriptor getParentItemDescriptor (final RepositoryItemDescriptor pItemDesc)
  {
    // Delegates to RepositoryUtils; callers walking up the hierarchy should stop at the null
    // returned for the root type.
    return RepositoryUtils.getParentItemDescriptor(pItemDesc);
  }

}
