package atg.repository.search.config;

import java.util.List;

public interface ItemType {


    /**
     * Gets the value of the mapIterationType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getMapIterationType();

    /**
     * Sets the value of the mapIterationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setMapIterationType(String value);

    /**
     * Gets the value of the isDocument property.
     * 
     */
    boolean isIsDocument();

    /**
     * Sets the value of the isDocument property.
     * 
     */
    void setIsDocument(boolean value);

    /**
     * Gets the value of the repositoryItemGroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getRepositoryItemGroup();

    /**
     * Sets the value of the repositoryItemGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setRepositoryItemGroup(String value);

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

    /**
     * Gets the value of the isMulti property.
     * 
     */
    boolean isIsMulti();

    /**
     * Sets the value of the isMulti property.
     * 
     */
    void setIsMulti(boolean value);

    /**
     * Gets the value of the itemDescriptorName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getItemDescriptorName();

    /**
     * Sets the value of the itemDescriptorName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setItemDescriptorName(String value);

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

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link TitleType }
     *     
     */
    TitleType getTitle();

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link TitleType }
     *     
     */
    void setTitle(TitleType value);

    /**
     * Gets the value of the subtype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getSubtype();

    /**
     * Sets the value of the subtype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setSubtype(String value);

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
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ItemType }
     * 
     * 
     */
    List getItem();

    /**
     * Gets the value of the parentProperty property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getParentProperty();

    /**
     * Sets the value of the parentProperty property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setParentProperty(String value);

    /**
     * Gets the value of the monitor property.
     * 
     * @return
     *     possible object is
     *     {@link MonitorType }
     *     
     */
    MonitorType getMonitor();

    /**
     * Sets the value of the monitor property.
     * 
     * @param value
     *     allowed object is
     *     {@link MonitorType }
     *     
     */
    void setMonitor(MonitorType value);

    /**
     * Gets the value of the variantProducer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getVariantProducer();

    /**
     * Sets the value of the variantProducer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setVariantProducer(String value);

    /**
     * Gets the value of the secured property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the secured property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSecured().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SecuredType }
     * 
     * 
     */
    List getSecured();

    /**
     * Gets the value of the propertyAccessor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getPropertyAccessor();

    /**
     * Sets the value of the propertyAccessor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setPropertyAccessor(String value);

    /**
     * Gets the value of the repositoryPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getRepositoryPath();

    /**
     * Sets the value of the repositoryPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setRepositoryPath(String value);

}
