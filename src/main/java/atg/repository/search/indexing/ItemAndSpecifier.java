package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;

/**
 * <p>A repository item together with the output item specifier
 * that describes it.
 */
public class ItemAndSpecifier
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id$";

  RepositoryItem mItem;

  OutputItemSpecifier mSpecifier;

  //-------------------------------------
  public ItemAndSpecifier(RepositoryItem pItem, OutputItemSpecifier pSpecifier)
    {
    mItem = pItem;
    mSpecifier = pSpecifier;
    }

  /**
   * <p>Get the item.
   */
  public RepositoryItem getItem()
    {
    return mItem;
    }

  /**
   * <p>Get the specifier of the item.
   */
  public OutputItemSpecifier getSpecifier()
    {
    return mSpecifier;
    }

  public String toString()
    {
    return "[item=" + mItem + ",specifier=" + (mSpecifier == null ? null : mSpecifier.getAbsolutePropertyPath()) + "]";
    }
}
