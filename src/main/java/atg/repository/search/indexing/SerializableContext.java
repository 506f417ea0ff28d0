package atg.repository.search.indexing;

import java.io.Serializable;
import java.util.Locale;

/** This is a serializable version of Context, containing just a few useful fields.
 *
 * A few points:
 *
 * - The property name is not serialized
 * - The item that is being proocessed in the context is not serialized
 * - OutputConfig is not included
 */
public class SerializableContext
  implements Serializable
{

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/SerializableContext.java#2 $$Change: 651448 $" ;

  //
  // Standard Bean property methods
  //

  /**
   * Sets the mCurrentURL property.
   *
   * @param the new mCurrentURL property
   */
  public void setCurrentURL (final String pCurrentURL) {
    mCurrentURL = pCurrentURL;
  }

  /**
   * return the current mCurrentURL property.
   *
   * @return the current mCurrentURL property.
   */
  public String getCurrentURL () {
    return mCurrentURL;
  }

  /**
   * Sets the mIndexingHash property.
   *
   * @param the new mIndexingHash property
   */
  public void setIndexingHashValue (final String pIndexingHashValue) {
    mIndexingHashValue = pIndexingHashValue;
  }

  /**
   * return the current IndexingHash property.
   *
   * @return the current IndexingHash.
   */
  public String getIndexingHashValue () {
    return mIndexingHashValue;
  }

  /**
   * Get the mCurrentDocumentLocale
   *
   * @returnthe current property mCurrentDocumentLocale.
   */
  public Locale getCurrentDocumentLocale () {
    return mCurrentDocumentLocale;
  }

  /**
   * Set the mCurrentDocumentLocale property.
   *
   * @param pCurrentDocumentLocale the new mCurrentDocumentLocale property.
   */
  public void setCurrentDocumentLocale (final Locale pCurrentDocumentLocale) {
    mCurrentDocumentLocale = pCurrentDocumentLocale;
  }

  /**
   * All three fields are String or Locale, both Serializable, and none is transient, so default
   * serialization writes every one, null included.
   */
  private String mCurrentURL ;
  private String mIndexingHashValue ;
  /**
   * Package access, unlike the other fields, so classes in this package can change it without
   * going through setCurrentDocumentLocale.
   */
  Locale mCurrentDocumentLocale ;

}
