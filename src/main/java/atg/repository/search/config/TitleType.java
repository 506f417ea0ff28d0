package atg.repository.search.config;

/**
 * Names a property through propertyName. The non-repository flag is a primitive boolean, so unset
 * cannot be told from false.
 */
public interface TitleType
{


    /**
     * Gets the value of the isNonRepositoryProperty property.
     * 
     */
    boolean isIsNonRepositoryProperty();

    /**
     * Sets the value of the isNonRepositoryProperty property.
     * 
     */
    void setIsNonRepositoryProperty(boolean value);

    /**
     * Gets the value of the propertyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getPropertyName();

    /**
     * Sets the value of the propertyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setPropertyName(String value);


}
