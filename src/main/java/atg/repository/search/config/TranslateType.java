package atg.repository.search.config;

/**
 * An entry in PropertyType.getTranslate, holding an input string, an output string, an optional
 * locale and a default flag. All three strings are unchecked here. default is a primitive boolean,
 * so through this interface an unset flag cannot be told from false.
 */
public interface TranslateType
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
     * Gets the value of the input property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getInput();

    /**
     * Sets the value of the input property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setInput(String value);

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getOutput();

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setOutput(String value);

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
