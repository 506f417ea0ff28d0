package atg.repository.search.indexing.producer;

import atg.nucleus.logging.ApplicationLogging;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.VariantProducer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MultiVariantProducer can be used to nest variant producers.
 * It allows any number of variants, each controlled by a separate
 * variant producer.  Each variant producer is called in the same order
 * as it appears in the list provided to  a constructor of the MultiVariantProducer.
 * Each time we run through a set of possibilities, the iteration is the same as a nested loop.
 * The first variant producer is the outer loop.  The last is the inner loop.
 */
public class MultiVariantProducer
  implements VariantProducer
{
  // --------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/producer/MultiVariantProducer.java#2 $$Change: 651448 $";

  // --------------------------------------------------
  boolean mInitialized = false;
  /**
   * One state per nested producer; index 0 is the outermost loop.
   */
  VariantState[] mVariantStates;
  ApplicationLogging mLogging;

  // ---------------------------------------------------
  public MultiVariantProducer(ApplicationLogging pLogging, VariantProducer[] pVariantProducers)
  {
    mLogging = pLogging;
    // At least one producer is needed, because prepareNextVariant always reads mVariantStates[0].
    mVariantStates = new VariantState[pVariantProducers.length];
    for (int i = 0; i < pVariantProducers.length; i++)
    {
      mVariantStates[i] = new VariantState(pVariantProducers[i]);
    }
  }

  // ------------------------------------------
  public boolean prepareNextVariant(Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    // Once the outermost producer is exhausted, every later call returns false; this object is
    // never reset.
    if (mVariantStates[0].isDone())
      return false;

    /*
     * In order to iterate through a nested set of Variant producers, we treat
     * each as a nested loop. For example: Loop through productIds for each locale:
     * 
     * for ( locale in locales) 
     * { 
     *   for (product in products) 
     *   { 
     *   //action }
     * }
     * 
     * Instead of nesting the Java loops, we keep track of each loop explicitly.
     * We add a counter to each iteration.
     * 
     * Imagine that each Variant Producer is a loop, with an incrementing variable:
     * 
     * index_1a: for (index1 = 0, locale in locales)
     * index_2a: for (index2 = -1, product in products) 
     *           { // any number > 0 } 
     * //action
     * if doNextIteration(index 2) == false then
     *    Look for the previous loop that has another iteration.
     *    if no more then return false
     *    else
     *       reset index2, and doNextIteration(index1)
     * if doNextIteration(index 1) == false then 
     *    return false
     * else 
     *   reset index2, doNextIteration(index2), 
     *   goto action.
     */
    if (!mInitialized)
    {
      // for the first iteration, just keep calling the next(index+1) variant
      // producer, until one returns false.
      for (int i = 0; i < mVariantStates.length; i++)
      {
        // Each inner producer gets the outer state's params, so keys accumulate from outer to
        // inner.
        Map uniqueParams = pUniqueParams;
        if ( i != 0)
        {
          uniqueParams = mVariantStates[i-1].getUniqueParams();
        }
        boolean bResult = mVariantStates[i].prepareNextVariant(pContext, pPropertyName, pItem, pIndex, uniqueParams);
        if (!bResult)
        {
          if (mLogging.isLoggingDebug())
            mLogging.logDebug("prepareNextVariant returned false on first pass.");
          // mInitialized stays false, so the next call repeats the first pass, with each state
          // going on from its own next index.
          return false;
        }
        // set the params up for this one.
        pUniqueParams.putAll(mVariantStates[i].getUniqueParams());
      }
      mInitialized = true;
      return true;
    }

    // advance the innermost variant producer, moving to the previous ones when it is exhausted.
    boolean bResult = prepareNext(mVariantStates.length - 1, pContext, pPropertyName, pItem, pIndex, pUniqueParams);

    // With outer [en, fr] and inner [a, b], successive calls give (en,a), (en,b), (fr,a), (fr,b),
    // then false.
    if (bResult)
    {
      // Only set this when we are returning true.
      // Otherwise, it could set the locale to null.
      pUniqueParams.putAll(mVariantStates[mVariantStates.length - 1].getUniqueParams());
      // set the current locale to the last state.
      pContext.setCurrentDocumentLocale(mVariantStates[mVariantStates.length -1].getLocale());
    }

    return bResult;
  }

  //------------------------------------------------------------
  boolean prepareNext(int pVariantStateIndexCur, Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    // assume we have no params already.
    Map uniqueParams = pUniqueParams;
    // if we are on a later one, get params from previous state.
    if ( pVariantStateIndexCur != 0)
    {
      // Before an inner producer advances, the document locale is restored to the one the outer
      // state captured, so the inner producer sees the outer's locale.
      uniqueParams = mVariantStates[pVariantStateIndexCur -1].getUniqueParams();
      pContext.setCurrentDocumentLocale(mVariantStates[pVariantStateIndexCur -1].getLocale());
    }
    boolean bResult = mVariantStates[pVariantStateIndexCur].prepareNextVariant(pContext, pPropertyName, pItem, pIndex, uniqueParams);

    // if none more AND we are not the outermost loop,
    // continue at the previous loop.
    if (!bResult && pVariantStateIndexCur > 0 )
    {
      // call the next outermost, and reset this one.
      bResult = prepareNext(pVariantStateIndexCur -1, pContext, pPropertyName, pItem, pIndex, pUniqueParams);
      // if the outer producer has another variant, faux that this one
      // hasn't been used yet.
      if ( bResult)
      {
        // reset this instance, and call the first variant again.
        mVariantStates[pVariantStateIndexCur].reset();

        // set the unique param data.
        uniqueParams = mVariantStates[pVariantStateIndexCur - 1].getUniqueParams();
        // After the outer advances, the inner restarts at index 0 against the outer's new params.
        bResult = mVariantStates[pVariantStateIndexCur].prepareNextVariant(pContext, pPropertyName, pItem, pIndex, uniqueParams);
      }
    }
    return bResult;
  }

// ------------------------------------------------------------
// ------------------------------------------------------------
static class VariantState
{
  VariantProducer mVariantProducer;
  int mNextIndex;
  boolean mDone;
  Map mUniqueParams;
  Locale mLocale;

  VariantState(VariantProducer pVariantProducer)
  {
    mVariantProducer = pVariantProducer;
  }

  /**
   * The map is copied so a producer's additions never leak into the outer state's or the caller's
   * map.
   */
  public boolean prepareNextVariant(Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    // make a copy of the Map so each variant state is working with its own thing.
    Map uniqueParams = new HashMap();
    mUniqueParams = null;
    uniqueParams.putAll(pUniqueParams);

    // Each state uses its own counter and ignores pIndex; getCurrentIndex() reports the index just
    // used.
    boolean bResult = mVariantProducer.prepareNextVariant(pContext, pPropertyName, pItem, mNextIndex++, uniqueParams);
    if ( bResult)
    {
      mUniqueParams = uniqueParams;
      // keep track of the latest locale
      mLocale = pContext.getCurrentDocumentLocale();
    }
    if ( !bResult)
    {
      mDone = true;
    }

    return bResult;
  }

  public boolean isDone()
  {
    return mDone;
  }

  public Map getUniqueParams()
  {
    return mUniqueParams;
  }

  public int getCurrentIndex()
  {
    return mNextIndex - 1;
  }

  public Locale getLocale()
  {
    return mLocale;
  }


  /**
   * mLocale is left in place, so the last captured locale survives a reset.
   */
  public void reset()
  {
    mNextIndex = 0;
    mDone = false;
    mUniqueParams = null;
  }

  }



}
