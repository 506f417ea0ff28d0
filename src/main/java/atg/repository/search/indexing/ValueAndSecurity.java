package atg.repository.search.indexing;

import atg.repository.search.indexing.specifier.SecurityConstraints;

/** ValueAndSecurity is almost a serializable pair composed of the property value (which could be a null) plus a SecurityConstraints,
 * but optionally ALSO containing a scheme value controlling how the data is to be interpreted if it is an indexable binary stream.
 */
public class ValueAndSecurity

{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ValueAndSecurity.java#2 $$Change: 651448 $";

  /**
   * A zero-length array has no elements to change, so this one instance can be shared by every
   * caller needing an empty result.
   */
  public static final ValueAndSecurity[] EMPTY_ARRAY = new ValueAndSecurity[0] ;  

  Object mValue ;

  SecurityConstraints mSecurityConstraints ;

  String mScheme ;

  public Object getValue () {
    return mValue ;
  }

  public void setValue (final Object pValue) {
    mValue = pValue ;
  }

  public SecurityConstraints getSecurityConstraints () {
    return mSecurityConstraints ;
  }

  public void setSecurityConstraints (final SecurityConstraints pSecurityConstraints) {
    mSecurityConstraints = pSecurityConstraints ;
  }

  public void setScheme (final String pScheme) {
    mScheme = pScheme ;
  }

  public String getScheme () {
    return mScheme ;
  }

  public ValueAndSecurity (final Object pValue,
                           final SecurityConstraints pSecurityConstraints,
                           final String pScheme) {
    mValue = pValue ;
    mSecurityConstraints = pSecurityConstraints ;
    mScheme = pScheme ;
  }

  public ValueAndSecurity (final Object pValue, final SecurityConstraints pSecurityConstraints) {
    // Leaves the scheme null, for values that need no interpretation as an indexable binary
    // stream.
    this(pValue, pSecurityConstraints, null) ;
  } 

}
