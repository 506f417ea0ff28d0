package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The ancestors of the item being processed, each with its
 * specifier. The head (index 0) is the outermost ancestor and the
 * tail the innermost one.
 */
public class ItemAndSpecifierStack
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id$";

  /**
   * The ancestors, outermost first.
   */
  List<ItemAndSpecifier> mParents = new ArrayList<ItemAndSpecifier>();

  //-------------------------------------
  /**
   * <p>Get the number of ancestors.
   */
  public int getAncestorCount()
    {
    return mParents.size();
    }

  /**
   * <p>Get the ancestor at the given index, 0 being the outermost.
   */
  public ItemAndSpecifier getNthAncestorItemAndSpecifier(int pIndex)
    {
    return mParents.get(pIndex);
    }

  /**
   * <p>Add an ancestor in front of all others.
   */
  public void insertParentAtHead(RepositoryItem pItem, OutputItemSpecifier pSpecifier)
    {
    mParents.add(0, new ItemAndSpecifier(pItem, pSpecifier));
    }

  /**
   * <p>Remove the outermost ancestor.
   */
  public void removeParentFromHead()
    {
    mParents.remove(0);
    }

  /**
   * <p>Add an ancestor after all others.
   */
  public void pushParent(RepositoryItem pItem, OutputItemSpecifier pSpecifier)
    {
    pushParent(new ItemAndSpecifier(pItem, pSpecifier));
    }

  /**
   * <p>Add an ancestor after all others.
   */
  public void pushParent(ItemAndSpecifier pItemAndSpecifier)
    {
    mParents.add(pItemAndSpecifier);
    }

  /**
   * <p>Remove and return the innermost ancestor.
   */
  public ItemAndSpecifier popParent()
    {
    return mParents.remove(mParents.size() - 1);
    }

  /**
   * <p>Remove all ancestors.
   */
  public void clearParents()
    {
    mParents.clear();
    }

  //-------------------------------------
  /**
   * <p>Copies the ancestors of another instance into a list of its own.
   */
  public void copyFrom(ItemAndSpecifierStack pItemAndSpecifierStack)
    {
    mParents = new ArrayList<ItemAndSpecifier>(pItemAndSpecifierStack.mParents);
    }

  public String toString()
    {
    return getClass().getName() + mParents;
    }
}
