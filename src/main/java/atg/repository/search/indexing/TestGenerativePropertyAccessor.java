package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** TestGenerativePropertyAccessor creates a randomly sized set of property/value pairs for the
 * indicated item and property.
 *
 * These are then injected into
 * the document under construction.
 *
 * The generator does not actually look at the item passed ... it is for unit testing and not much else.
 */
public class TestGenerativePropertyAccessor
  extends GenerativePropertyAccessor
  implements AdditionalPropertiesMapPropertyAccessor
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/TestGenerativePropertyAccessor.java#2 $$Change: 651448 $";

  /////////////////////////////////////////////////////////////////////////////////
  // Constructor and Methods.
  /////////////////////////////////////////////////////////////////////////////////

  public TestGenerativePropertyAccessor () {
    super() ;
    // The generator is static, so each new instance replaces the one shared by all instances.
    sRandom = new Random() ;
  }

  /** Get a map of names and values for the submitted item property
   * This version is a test version, hopefully suitable for use in testing context
   * file configurations, but not designed for actual use on a DYnamo system
   * @param pContext       the current indexing context
   * @param pItem          the repository item hosting the property to be indexed
   * @param pPropertyName  the name of the property to be indexed
   * @param pType          the property type
   * @param pIsMeta        whether the values are just there for metadata
   * @return A Map of values injectable into the document under consideration
   */
  @Override
  protected Map<String,Object> getPropertyNamesAndValues (final Context pContext,
                                                          final RepositoryItem pItem,
                                                          final String         pPropertyName,
                                                          final PropertyTypeEnum    pType,
                                                          final boolean              pIsMeta) {
    final Map<String, Object> result = new HashMap<String, Object>() ;
    // nextInt(10) yields 0 to 9 entries; with nProps 3 and property price, keys run price@0of3 to
    // price@2of3.
    final int nProps = sRandom.nextInt(10) ;
    for (int ii = 0 ; ii < nProps ; ++ii) {
      result.put(pPropertyName + "@" + ii + "of" + nProps,
                 pIsMeta ? "" + ii + "of" + nProps : "random value " + ii + " of " + nProps) ;
    }
    // Zero entries happen one time in ten; returning null or an empty map then lets tests exercise
    // callers' handling of both.
    if (result.size() == 0) {
      // this distribution is 50:50 either return null or return
      // an empty map ...
      return (sRandom.nextInt(2) == 0) ? null : result ;
    }
    else {
      return result ;
    }
  }

  static private Random sRandom ;

}
