package atg.repository.search.config;

/**
 * An entry in ItemType.getSecured, carrying a groups value with its own text and meta properties.
 * groups is a single String, so any list format inside it is left to the reader. The two holders
 * are replaced as a whole by their setters.
 */
public interface SecuredType
{


    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getGroups();

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setGroups(String value);

    /**
     * Gets the value of the metaProperties property.
     * 
     * @return
     *     possible object is
     *     {@link MetaPropertiesType }
     *     
     */
    MetaPropertiesType getMetaProperties();

    /**
     * Sets the value of the metaProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaPropertiesType }
     *     
     */
    void setMetaProperties(MetaPropertiesType value);

    /**
     * Gets the value of the textProperties property.
     * 
     * @return
     *     possible object is
     *     {@link TextPropertiesType }
     *     
     */
    TextPropertiesType getTextProperties();

    /**
     * Sets the value of the textProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link TextPropertiesType }
     *     
     */
    void setTextProperties(TextPropertiesType value);


}
