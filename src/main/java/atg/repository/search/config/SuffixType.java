package atg.repository.search.config;

/**
 * Holds a suffix value with an optional locale and a default flag. default is a primitive boolean,
 * so through this interface an unset flag cannot be told from false.
 */
public interface SuffixType
{


    /**
     * Gets the value of the default property.
     * 
     */
    boolean isDefault();

    /**
     * Sets the value of the default property.
     * 
     */
    void setDefault(boolean value);

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getValue();

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setValue(String value);

    /**
     * Gets the value of the locale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getLocale();

    /**
     * Sets the value of the locale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setLocale(String value);


}
