package atg.repository.search.indexing.specifier;

/**
 * Represents an output property from the property specifier that should be output for each document.
 *
 */
public class OutputPropertyInfo {

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/specifier/OutputPropertyInfo.java#2 $$Change: 651448 $";

  /** This is the value attribute's name */
  private String mTargetPropertyName;
  /** This is the order attribute */
  private String mOrder;
  /** This is the value calculated */
  private Object mValue;
  
  
  /**
   * Sole constructor.
   * 
   * @param pTargetPropertyName
   *          the value of the name attribute on this property
   * @param pOrder
   *          the value of the order attribute on this property
   */
  public OutputPropertyInfo(String pTargetPropertyName, String pOrder) {
    // Value starts as null and stays null until setValue is called; only the name and order are
    // fixed at construction.
    mTargetPropertyName = pTargetPropertyName;
    mOrder = pOrder;
  }

/** 
 * Get the value of the name attribute.
 */
  public String getTargetPropertyName() {
    return mTargetPropertyName;
  }

  /** 
   * Get the value of the order attribute.
   */
  public String getOrder() {
    return mOrder;
  }

  /** Set the value of this property */
  public void setValue(Object pValue) {
    // Stores the reference as given, so later changes to a mutable value show through getValue.
    mValue = pValue;
  }

  /** Retrieve the value of this property */
  public Object getValue() {
    return mValue;
  }
}
