package atg.repository.search.config;

import java.util.List;

public interface PropertyType
{


    /**
     * Gets the value of the outputToProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outputToProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutputToProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OutputToPropertyType }
     * 
     * 
     */
    List getOutputToProperty();

    /**
     * Gets the value of the formatter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getFormatter();

    /**
     * Sets the value of the formatter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setFormatter(String value);

    /**
     * Gets the value of the outputName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getOutputName();

    /**
     * Sets the value of the outputName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setOutputName(String value);

    /**
     * Gets the value of the suffix property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the suffix property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSuffix().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SuffixType }
     * 
     * 
     */
    List getSuffix();

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getType();

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setType(String value);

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
     * Gets the value of the defaultValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getDefaultValue();

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setDefaultValue(String value);

    /**
     * Gets the value of the storeAsDocset property.
     * 
     */
    boolean isStoreAsDocset();

    /**
     * Sets the value of the storeAsDocset property.
     * 
     */
    void setStoreAsDocset(boolean value);

    /**
     * Gets the value of the prefix property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the prefix property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPrefix().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PrefixType }
     * 
     * 
     */
    List getPrefix();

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

    /**
     * Gets the value of the preventSplitMulti property.
     * 
     */
    boolean isPreventSplitMulti();

    /**
     * Sets the value of the preventSplitMulti property.
     * 
     */
    void setPreventSplitMulti(boolean value);

    /**
     * Gets the value of the suppress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getSuppress();

    /**
     * Sets the value of the suppress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setSuppress(String value);

    /**
     * Gets the value of the storeAsMetaIndex property.
     * 
     */
    boolean isStoreAsMetaIndex();

    /**
     * Sets the value of the storeAsMetaIndex property.
     * 
     */
    void setStoreAsMetaIndex(boolean value);

    /**
     * Gets the value of the storeAsCollection property.
     * 
     */
    boolean isStoreAsCollection();

    /**
     * Sets the value of the storeAsCollection property.
     * 
     */
    void setStoreAsCollection(boolean value);

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getName();

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setName(String value);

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
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    String getFilter();

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    void setFilter(String value);

    /**
     * Gets the value of the useForHash property.
     * 
     */
    boolean isUseForHash();

    /**
     * Sets the value of the useForHash property.
     * 
     */
    void setUseForHash(boolean value);

    /**
     * Gets the value of the translate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the translate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTranslate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TranslateType }
     * 
     * 
     */
    List getTranslate();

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

}
