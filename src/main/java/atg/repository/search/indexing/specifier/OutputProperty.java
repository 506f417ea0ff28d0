/*
 * Holds the configuration for one indexed property (output name, type, filters, formatter,
 * prefixes, suffixes, translations, storage flags) and turns its raw values into output values.
 * The main path is applySummarizationAndFormatting: a composed property first takes the cached
 * values of its source properties, then the filters run, with formatting placed before the first
 * filter that wants formatted values, and finally locale-dependent prefixes and suffixes are
 * added. Formatting uses the formatter if one is set, or toString, and then a locale-keyed
 * translation table. A property with output property infos stores its final values in a
 * per-context map that composed properties read, and postWriteNotify clears that map, so within
 * one write the sources must be processed before the properties composed from them. Locale lookups
 * use the property's own locale, else the context's current document locale, and fall back to
 * entries keyed "default".
 */
package atg.repository.search.indexing.specifier;

import atg.core.util.StringUtils;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.search.config.TranslateType;
import atg.repository.search.indexing.AdditionalPropertiesMapPropertyAccessor;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.IndexingConstants;
import atg.repository.search.indexing.PropertyAccessor;
import atg.repository.search.indexing.PropertyFormatter;
import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.ValueAndSecurity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Describes how a property of an item is written to the indexing output.
 */
public class OutputProperty
    implements IndexingConstants
{
    /**
     * Class version string
     */

    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/specifier/OutputProperty.java#2 $$Change: 651448 $";

    //---------------------------------------
    // constants
    //---------------------------------------

    public static enum ProcessNotifyType {META, TEXT};

    /**
     * Context attribute holding a HashMap from OutputProperty instance to a LinkedList of
     * ValueAndSecurity; this class does not override equals or hashCode, so each instance, copies
     * included, has its own entry.
     */
    public final static String ATG_CACHED_OUTPUT_VALUE_MAP = "atg.cachedOutputValueMap";

    //---------------------------------------
    // members
    //---------------------------------------

    /**
     * Name of the output document field
     */
    String mOutputName;

    /**
     * Name of property to be indexed
     */
    String mPropertyName;


    /**
     * Name of the item subtype this property belongs to
     */
    String mSubtypeName;

    //---------------------------------------
    // additional properties
    //---------------------------------------

    /**
     * Default value
     */
    String mDefaultValue;
    /**
     * Security constraints related to this property
     */
    SecurityConstraints mSecurityConstraints;

    /**
     * True when property should not be written to output
     */
    boolean mSuppress = false;

    /**
     * True when property is a composed property. In this case,
     * get the values from the output context
     */
    boolean mComposed = false;

    /**
     * A boolean used to indicate if the output name was taken from
     * the config file
     */
    boolean mOutputNameFromConfig = false;

    /**
     * Optional array of output property names.
     */
    String[] mOutputProperties;
    /**
     * Annotation info for each output-property given in mOutputProperties 
     */
    Collection<OutputPropertyInfo> mOutputPropertyInfos;

    /**
     * Map of optional strings to prepend to each value for the property.
     * Key values are locales, or the token "default".
     */
    Map<String, String> mPrefixes;

    /**
     * Map of optional strings to append to each value for the property.
     * Key values are locales, or the token "default".
     */
    Map<String, String> mSuffixes;

    /**
     * Map of mappings of target values for source values.
     */
    Map<String, Map<String, TranslateType>> mTranslations = new HashMap<String, Map<String,TranslateType>>();

    /**
     * Optional list of properties contributors to the composed property.
     */
    List<OutputProperty> mOutputPropertySources;

    /**
     * Var to hold the type information representation of the field.
     */
    PropertyTypeEnum mPropertyType;
    
    /**
     * True if this property should always be stored in the 
     * docset collection
     */
    boolean mStoreAsDocset;

    /**
     * True if this property should always be stored in the 
     * meta-index collection
     */
    boolean mStoreAsMetaIndex;
    
    /**
     * True if this property should always be stored
     */
    boolean mStoreAsCollection;

    /**
     * True if this property should be used to generate a 
     * hash of the document.
     */
    boolean mUseForHash;

    /**
     * A boolean indicating if multiple values should be split
     */
    boolean mSplitMulti;
    
    /**
     * Filter names. Map to list of filters to apply.
     */
    String mFilterNames;

    /**
     * Formatter name.
     */
    String mFormatterName;

    //---------------------------------------
    // Contains information used to access a property value
    //---------------------------------------

    /**
     * The name of the property accessor above to use for this property
     */
    String mPropertyAccessorName;

    /**
     * The subtype item descriptor from which this property originates. 
     */
    RepositoryItemDescriptor mParentSubtypeItemDescriptor;

    //---------------------------------------
    // Resolved helper objects
    //---------------------------------------

    /**
     * Formatter associated with this property
     */
    PropertyFormatter mFormatter;

    /**
     * Filters applied to the property values, or null if none
     */
    PropertyValuesFilter[] mFilters;
    
    /**
     * Property acccessor to used to materialize this property
     */
    PropertyAccessor mPropertyAccessor;

    /**
     * Indicates that the property is not a real item property
     */
    boolean mNonRepositoryProperty;

    /**
     * Locale of this property; when null, the context's document locale is used
     */
    Locale mLocale;

    //---------------------------------------
    // accessors
    //---------------------------------------

    public String getDefaultValue()
    {
        // Plain field value; no code in this class reads it except copyPropertiesFrom.
        return mDefaultValue;
    }
    public void setDefaultValue(String pDefaultValue)
    {
        mDefaultValue = pDefaultValue;
    }

    //---------------------------------------
    /**
     * Gets a locale to use for a particular context.
     *
     * @param pContext - context being processed
     *
     * @return a Locale
     */
    protected Locale getLocaleForContext(Context pContext)
    {
        // The property's own locale wins; the context's current document locale is used only when
        // none is set, and the result is null when both are missing or the context is null.
        Locale locale = getLocale();
        if(locale == null && pContext != null) {
            locale = pContext.getCurrentDocumentLocale();
        }
        return locale;
    }

    //---------------------------------------
    public void setPrefixes(Map<String, String> pMap)
    {
        mPrefixes = pMap;
    }
    public Map<String, String> getPrefixes()
    {
        return mPrefixes;
    }

    public void setSuffixes(Map<String, String> pMap)
    {
        mSuffixes = pMap;
    }
    public Map<String, String> getSuffixess()
    {
        return mSuffixes;
    }

    //---------------------------------------
    public void setTranslations(Map<String, Map<String, TranslateType>> pMap)
    {
        // Replaces the initial empty map; translate reads this map through getTranslations without
        // a null check.
        mTranslations = pMap;
    }
    public Map<String, Map<String, TranslateType>> getTranslations()
    {
        return mTranslations;
    }
    
    //---------------------------------------
    protected String getMapValueForLocale(Context pContext,
                                          Map<String, String> pMap)
    {
        // Returns null when the map is null or neither key is present.
        String res = null;
        if(pMap != null) {
            Locale locale = getLocaleForContext(pContext);
            // Keys are matched against Locale.toString() exactly, so a "fr" entry does not match
            // locale fr_FR; only the "default" fallback would.
            if(locale != null) {
                res = pMap.get(locale.toString());
            }
            if(res == null) {
                // Example: prefixes {"fr_FR": "«", "default": "["} give "«" for document locale
                // fr_FR and "[" for en_US or for no locale at all.
                res = pMap.get("default");
            }
        }
        return res;
    }

    //---------------------------------------
    public String getPrefixForLocale(Context pContext)
    {
        // Used by addPrefixAndSuffix; null means nothing is prepended.
        return getMapValueForLocale(pContext, mPrefixes);
    }

    public String getSuffixForLocale(Context pContext)
    {
        // Used by addPrefixAndSuffix; null means nothing is appended.
        return getMapValueForLocale(pContext, mSuffixes);
    }
    
    //---------------------------------------

    public void setPropertyType(PropertyTypeEnum pPropertyType)
    {
        // After any call, the stored type is never null; only an instance whose setter was never
        // called holds null.
        if(pPropertyType == null) {
            // a missing type is treated as unknown
            pPropertyType = PROP_TYPE_UNKNOWN;
        }
        mPropertyType = pPropertyType;
    }
    public PropertyTypeEnum getPropertyType()
    {
        return mPropertyType;
    }
    public String getPropertyTypeAsString()
    {
        // Expects a type to have been set, because getStringFromPropertyType calls toString on it
        // directly.
        return getStringFromPropertyType(getPropertyType());
    }

    public boolean getShouldWritePropertyType()
    {
        // Only the IGNORE type stops the type from being written; every other value, including
        // null, returns true.
        return (PropertyTypeEnum.IGNORE != getPropertyType());
    }

    //---------------------------------------

    public void setPropertyName(String pPropertyName) 
    { 
        mPropertyName = pPropertyName; 
    }
    public String getPropertyName() 
    { 
        return mPropertyName; 
    }
    //---------------------------------------
    public void setPropertyAccessorName(String pPropertyAccessorName)
    {
        mPropertyAccessorName = pPropertyAccessorName;
    }
    public String getPropertyAccessorName()
    {
        return mPropertyAccessorName;
    }

    //---------------------------------------
    public void setLocale(Locale pLocale)
    { 
        mLocale = pLocale; 
    }
    public Locale getLocale() 
    { 
        return mLocale; 
    }
    
    //---------------------------------------
    public void setPropertyAccessor(PropertyAccessor pPropertyAccessor)
    {
        mPropertyAccessor = pPropertyAccessor;
    }

    public PropertyAccessor getPropertyAccessor()
    {
        return mPropertyAccessor;
    }
    //---------------------------------------

    public boolean getHasGenerativePropertyAccessor()
    {
        // True only for an accessor that is an AdditionalPropertiesMapPropertyAccessor or a
        // subclass of it; a null accessor gives false.
        return (getPropertyAccessor() instanceof AdditionalPropertiesMapPropertyAccessor);
    }

    //---------------------------------------

    public void setOutputName(String pOutputName) 
    { 
        mOutputName = pOutputName; 
    }
    public String getOutputName() 
    { 
        return mOutputName; 
    }

    public void setOutputNameFromConfig(String pOutputName)
    {
        // The flag is worked out from the name itself: null or "" marks the name as not from
        // config, any other text marks it as from config.
        setOutputNameIsFromConfig(!StringUtils.isEmpty(pOutputName));
        setOutputName(pOutputName);
    }

    public boolean getOutputNameIsFromConfig()
    {
        return mOutputNameFromConfig;
    }
    public void setOutputNameIsFromConfig(boolean pFromConfig)
    {
        mOutputNameFromConfig = pFromConfig;
    }
    
    //---------------------------------------

    public String getMetaOutputName()
    {
        //If output name wasn't from config and we have a subtype name
        //use output-name.subtype-name as meta-data field name
        String metaOutputName = getOutputName();
        // Example: output name "price" with subtype "sku" gives "price.sku" when the name was
        // derived, but stays "price" when it came from config or the subtype name is empty.
        if(!getOutputNameIsFromConfig() &&
           !StringUtils.isEmpty(getSubtypeName())) {
            metaOutputName = metaOutputName + "." + getSubtypeName();
        }
        return metaOutputName;
    }

    //---------------------------------------

    public void setSecurityConstraints(SecurityConstraints pSecurityConstraints) 
    { 
        mSecurityConstraints = pSecurityConstraints; 
    }
    public SecurityConstraints getSecurityConstraints() 
    { 
        return mSecurityConstraints; 
    }

    public void setSubtypeName(String pSubtypeName) 
    { 
        mSubtypeName = pSubtypeName; 
    }
    public String getSubtypeName() 
    { 
        return mSubtypeName; 
    }

    public void setStoreAsDocset(boolean pStoreAsDocset) 
    { 
        mStoreAsDocset = pStoreAsDocset; 
    }
    public boolean isStoreAsDocset() 
    { 
        return mStoreAsDocset; 
    }

    public void setStoreAsMetaIndex(boolean pStoreAsMetaIndex) 
    { 
        mStoreAsMetaIndex = pStoreAsMetaIndex; 
    }
    public boolean isStoreAsMetaIndex() 
    { 
        return mStoreAsMetaIndex; 
    }

    public void setStoreAsCollection(boolean pStoreAsCollection)
    { 
        mStoreAsCollection = pStoreAsCollection; 
    }

    public boolean isStoreAsCollection()
    { 
        return mStoreAsCollection; 
    }

    //---------------------------------------
    public void setUseForHash(boolean pUseForHash) 
    { 
        mUseForHash = pUseForHash; 
    }
    public boolean isUseForHash() 
    { 
        return mUseForHash; 
    }

    //---------------------------------------
    public boolean isSummarizeMultipleInstances()
    {
        // True when any filter array is set (even an empty one) or the property is composed, i.e.
        // when several values may be reduced or gathered.
        return (mFilters != null || isComposedProperty());
    }

    public void setSplitMulti(boolean pSplitMulti)
    {
        mSplitMulti = pSplitMulti;
    }
    public boolean isSplitMulti()
    {
        return mSplitMulti;
    }

    //---------------------------------------
    public void setParentSubtypeItemDescriptor(RepositoryItemDescriptor pParentSubtypeItemDescriptor)
    {
        mParentSubtypeItemDescriptor = pParentSubtypeItemDescriptor;
    }
    public RepositoryItemDescriptor getParentSubtypeItemDescriptor()
    {
        return mParentSubtypeItemDescriptor;
    }

    //---------------------------------------
    public void setFilterNames(String pFilterNames)
    {
        mFilterNames = pFilterNames;
    }
    public String getFilterNames()
    {
        return mFilterNames;
    }    
    
    public void setFilters(PropertyValuesFilter[] pFilters)
    {
        mFilters = pFilters;
    }
    public PropertyValuesFilter[] getFilters()
    {
        return mFilters;
    }

    //---------------------------------------

    public void setFormatterName(String pFormatterName)
    {
        mFormatterName = pFormatterName;
    }
    public String getFormatterName()
    {
        return mFormatterName;
    }

    //---------------------------------------

    public PropertyFormatter getFormatter()
    {
        return mFormatter;
    }

    public void setFormatter(PropertyFormatter pFormatter)
    {
        mFormatter = pFormatter;
    }

    //---------------------------------------
    
    public void setNonRepositoryProperty(boolean pNonRepositoryProperty)
    {
        mNonRepositoryProperty = pNonRepositoryProperty;
    }
    public boolean isNonRepositoryProperty()
    {
        return mNonRepositoryProperty;
    }

    //---------------------------------------

    public void setSuppress(boolean pSuppress)
    {
        mSuppress = pSuppress;
    }
    public boolean isSuppress()
    {
        return mSuppress;
    }

    //---------------------------------------

    public void setOutputProperties(String[] pOutputProperties)
    {
        mOutputProperties = pOutputProperties;
    }
    public String[] getOutputProperties()
    {
        return mOutputProperties;
    }

    //---------------------------------------

    public boolean isComposedProperty()
    {
        return mComposed;
    }
    public void setComposedProperty(boolean pComposed) 
    {
        mComposed = pComposed;
    }

    //---------------------------------------
    public Collection<OutputPropertyInfo> getOutputPropertyInfos()
    {
        return mOutputPropertyInfos;
    }
    public void setOutputPropertyInfos(Collection<OutputPropertyInfo> pOutputPropertyInfos)
    {
        mOutputPropertyInfos = pOutputPropertyInfos;
    }

    //---------------------------------------

    public void setOutputPropertySources(List<OutputProperty> pSources)
    {
        mOutputPropertySources = pSources;
    }
    public List<OutputProperty> getOutputPropertySources()
    {
        return mOutputPropertySources;
    }

    //---------------------------------------

    public void postWriteNotify(ProcessNotifyType pNotifyType, Context pContext)
    {
        // Removes the whole cache for the context, so the cached values of every property sharing
        // that context are dropped, whatever the notify type.
        pContext.removeAttribute(ATG_CACHED_OUTPUT_VALUE_MAP);
    }

    //---------------------------------------

    /*
     * Appends the given output values to this property's entry in the
     * per-context cache, from which composed properties read their values.
     * An entry is created even when the array is empty.
     */
    public void addCachedOutputValue(Context pContext, ValueAndSecurity[] pOutputValues)
    {
        // A null array is ignored; the map is created only when needed and stored on the context
        // so that later calls share it.
        if(pOutputValues != null) {
            Map cachedOutputValueMap = (Map) pContext.getAttribute(ATG_CACHED_OUTPUT_VALUE_MAP);
            if(cachedOutputValueMap == null) {
                cachedOutputValueMap = new HashMap();
                pContext.setAttribute(ATG_CACHED_OUTPUT_VALUE_MAP, cachedOutputValueMap);
            }

            // Keyed by this instance, so repeated calls within one context add to one list until
            // postWriteNotify clears it.
            LinkedList cachedOutputValues = (LinkedList) cachedOutputValueMap.get(this);
            if(cachedOutputValues == null) {
                cachedOutputValues = new LinkedList();
                cachedOutputValueMap.put(this, cachedOutputValues);
            }

            // The same ValueAndSecurity objects are stored, not copies, so a composed property
            // that formats them also changes what the cache holds.
            for (ValueAndSecurity vas : pOutputValues) {
                cachedOutputValues.addLast(vas);
            }
        }
    }

    //---------------------------------------

    public static PropertyTypeEnum getPropertyTypeFromString(String pType)
    {
        // Delegates the parsing of the type name to the enum.
        return PropertyTypeEnum.getEnumFromString(pType);
    }

    //---------------------------------------

    public static String getStringFromPropertyType(PropertyTypeEnum pType)
    {
        // Calls toString on the argument directly, so a type must be given.
        return pType.toString();    
    }

    //---------------------------------------

    /**
     * Converts to output property to a string.
     * 
     * @return  a string
     */
    @Override
    public String toString()
    {
        // Optional fields appear only when set or true; the filters array is appended with the
        // array's default string form, not its elements.
        StringBuffer strbuf = new StringBuffer(getClass().getName());
        strbuf.append("[");
        strbuf.append("propertyName=").append(getPropertyName());
        if(getOutputName() != null) {
            strbuf.append(",outputName=").append(getOutputName());
        }
        strbuf.append(",outputNameFromConfig=").append(getOutputNameIsFromConfig());
        if(getSubtypeName() != null) {
            strbuf.append(",subtypeName=").append(getSubtypeName());
        }
        if(isStoreAsMetaIndex()) {
            strbuf.append(",storeAsMetaIndex=").append(isStoreAsMetaIndex());
        }
        if(isStoreAsDocset()) {
            strbuf.append(",storeAsDocset=").append(isStoreAsDocset());
        }
        if(isStoreAsCollection()) {
            strbuf.append(",storeAsCollection").append(isStoreAsCollection());
        }
        strbuf.append(",splitMulti=").append(isSplitMulti());
        strbuf.append(",filterNames=[").append(getFilterNames());
        strbuf.append("],filters=").append(getFilters());
        if(getSecurityConstraints() != null) {
            strbuf.append(",securityConstraints=").append(getSecurityConstraints());
        }
        if(getPropertyType() != null) {
            strbuf.append(",propertyType=").append(getPropertyType());
        }
        strbuf.append(",composed=").append("" +isComposedProperty());
        if(getPropertyAccessorName() != null) { 
            strbuf.append(",propertyAccessorName=").append(getPropertyAccessorName());
        }
        if(isUseForHash()) {
            strbuf.append(",useForHash=true");
        }
        strbuf.append("]");
        return strbuf.toString();
    }
    //---------------------------------------
    protected String translate(String pFormattedValue, Context pContext)
    {
        // Tries the translation table for the locale string first, then the one keyed "default",
        // and returns the value unchanged when neither gives an output.
        Locale locale = getLocaleForContext(pContext);
        String result = null;
        if(locale != null) {
            result = translate(pFormattedValue, pContext, locale.toString());
        }
        if(result == null) {
            result = translate(pFormattedValue, pContext, "default");
        }
        return (result!=null) ? result : pFormattedValue;
    }
    //---------------------------------------
    protected String translate(String pFormattedValue, Context pContext,
                               String pLocaleKey)
    {
        // Example: translations {"en_US": {"Y": Yes, "default": No}} turn "Y" into "Yes" and every
        // other value into "No" for en_US; the table keyed "default" is used only when the locale
        // has no table or its match gives a null output.
        Map<String, TranslateType> transMap = getTranslations().get(pLocaleKey);
        String result = null;
        if(transMap != null) {
            // The exact formatted value is looked up first; the entry keyed "default" catches
            // every value without its own entry.
            TranslateType tt = transMap.get(pFormattedValue);
            if(tt == null) {
                tt = transMap.get("default");
            }
            if(tt != null) {
                result = tt.getOutput();
            }
        }
        return result;
    }
    //---------------------------------------
    protected String format(Object pValue, Context pContext)
    {
        // With no formatter, a null value becomes "" and skips translation; any other value is
        // translated from its toString.
        if (getFormatter() == null) {
            // Do a plain toString on the property value
            if (pValue == null)
                return "";
            else
                return translate(pValue.toString(), pContext);
        }

        String strResult;
        // Every type other than PROP_TYPE_UNKNOWN goes to formatMeta with the type, including null
        // when setPropertyType was never called; unknown types go to formatText.
        if (PROP_TYPE_UNKNOWN != getPropertyType()) {
            strResult = getFormatter().formatMeta(getPropertyName(), getOutputName(), getPropertyType(), pValue);
        } else{
            strResult = getFormatter().formatText(getPropertyName(), getOutputName(), pValue);
        }

        // Formatted output is translated too, so translation tables are keyed by formatted
        // strings.
        return translate(strResult, pContext);
    }
    //---------------------------------------
    protected void formatArray(ValueAndSecurity[] pValueAndSecurities,
                               Context pContext)
    {
        // Null or empty input does nothing; otherwise each element's value is replaced in place,
        // so the caller's objects change.
        if ( (pValueAndSecurities == null) || (pValueAndSecurities.length == 0))
            return;

        for(int i=0; i<pValueAndSecurities.length; i++) {
            pValueAndSecurities[i].setValue(format(pValueAndSecurities[i].getValue(), pContext));
        }
    }
    //---------------------------------------
    protected void addPrefixAndSuffix(ValueAndSecurity pVas, Context pContext)
    {
        // Builds prefix + value + suffix, e.g. prefix "$", value "5", suffix " USD" give "$5 USD";
        // a missing affix adds nothing.
        StringBuffer buff = new StringBuffer();
        String affix = getPrefixForLocale(pContext);
        if(affix != null) {
            buff.append(affix);
        }
        buff.append(pVas.getValue());
        affix = getSuffixForLocale(pContext);
        if(affix != null) {
            buff.append(affix);
        }
        pVas.setValue(buff.toString());
    }

    //---------------------------------------
    protected ValueAndSecurity[] getComposedValueAndSecurities(Context pContext) 
    { 
        // Composed property: Get its values from the cached output values of its sources

        LinkedList<ValueAndSecurity> res = new LinkedList<ValueAndSecurity>();

        // Gathers the cached values of each source in the order of the sources list; sources with
        // no cached values add nothing.
        Map cachedOutputValueMap = (Map) pContext.getAttribute(ATG_CACHED_OUTPUT_VALUE_MAP);
        if(cachedOutputValueMap != null) {
            List<OutputProperty> sources = getOutputPropertySources();
            if(sources != null) {
                for(OutputProperty op : sources) {
                    List vas = (List) cachedOutputValueMap.get(op);
                    if(vas != null) {
                        for(Object cachedValue : vas) {
                            res.add((ValueAndSecurity)cachedValue);
                        }
                    }
                }
            }
        }
        // Never null: with no cache or no sources the result is an empty array.
        return res.toArray(new ValueAndSecurity[res.size()]);
    }
    //---------------------------------------
    public ValueAndSecurity[] addPrefixesAndSuffixes(ValueAndSecurity[] pValuesAndSecurities, 
                                                     Context pContext)
    {
        // Skips all work when neither affix map is set; otherwise each element is changed in place
        // and the same array is returned.
        if((mPrefixes != null || mSuffixes != null) && pValuesAndSecurities != null) {
            for(ValueAndSecurity vas : pValuesAndSecurities) {
                addPrefixAndSuffix(vas, pContext);
            }
        }
        return pValuesAndSecurities;
    }
    //---------------------------------------
    public ValueAndSecurity[] applySummarizationAndFormatting(String pPropertyName,
                                                              ValueAndSecurity[] pValueAndSecurities,
                                                              Context pContext) 
    {
        // This method can apply filters (e.g. first, last, avg, etc) to the set of values
        // given in pValueAndSecurities, to summarize multiple instances of a property.
        // Values are formatted before the first filter that works on formatted values,
        // or after all filters otherwise.

        PropertyValuesFilter[] filters = getFilters();

        // A composed property uses its sources' cached values in place of the values passed in,
        // but keeps the passed values when the sources have cached nothing.
        if(isComposedProperty()) {
          ValueAndSecurity[] valueAndSecurities = getComposedValueAndSecurities(pContext);
          if(valueAndSecurities != null && valueAndSecurities.length > 0) {
              pValueAndSecurities = valueAndSecurities;
          }
        }

        ValueAndSecurity[] result;

        // Without filters every value is formatted and then gets its prefix and suffix.
        if (filters == null) {
            formatArray(pValueAndSecurities, pContext);
            result =  addPrefixesAndSuffixes(pValueAndSecurities, pContext);
        } else {
            ValueAndSecurity[] valuesAndSecurities = pValueAndSecurities;

            // Makes sure formatting happens once, right before the first filter that wants
            // formatted values.
            boolean bFormatted = false;
            for (int i = 0; i < filters.length; i++) {
                // Example: with filters [A, B] where only B applies after formatting, A sees raw
                // values, then all values are formatted, then B sees formatted strings.
                if (bFormatted == false && filters[i].applyAfterFormatting()) {
                    formatArray(valuesAndSecurities, pContext);
                    bFormatted = true;
                }

                // Each filter's output becomes the next filter's input, and a filter may return a
                // new array of a different length.
                valuesAndSecurities = filters[i].filter(pPropertyName, valuesAndSecurities);
            }

            // If no filter wanted formatted values (or the array is empty) the values are
            // formatted after the last filter.
            if (bFormatted == false) {
                formatArray(valuesAndSecurities, pContext);
            }
            // Prefixes and suffixes always come last, after formatting and filtering.
            result = addPrefixesAndSuffixes(valuesAndSecurities, pContext);
        }
        // Only properties with output property infos feed the cache, and they store their final
        // values with affixes already added; a composed property that reads them formats them
        // again and adds its own affixes.
        if(getOutputPropertyInfos() != null) {
            addCachedOutputValue(pContext, result);
        }
        return result;
    }

    //---------------------------------------

    /**
     * Copies all the properties of the passed in OutputProperty instance into
     * this instance.
     *
     * @param pOutputProperty   the properties to copy
     */
    public void copyPropertiesFrom(OutputProperty pOutputProperty) {
        // A shallow copy: maps, arrays, lists, the formatter and the accessor end up shared by
        // both instances.
        this.setOutputName(pOutputProperty.getOutputName());
        // Copied after the name so the original flag is kept, not worked out again from the name.
        this.setOutputNameIsFromConfig(pOutputProperty.getOutputNameIsFromConfig());
        this.setPropertyName(pOutputProperty.getPropertyName());
        this.setSubtypeName(pOutputProperty.getSubtypeName());
        this.setSecurityConstraints(pOutputProperty.getSecurityConstraints());
        this.setSuppress(pOutputProperty.isSuppress());
        this.setUseForHash(pOutputProperty.isUseForHash());
        this.setComposedProperty(pOutputProperty.isComposedProperty());
        this.setOutputProperties(pOutputProperty.getOutputProperties());
        this.setOutputPropertyInfos(pOutputProperty.getOutputPropertyInfos());
        this.setPrefixes(pOutputProperty.getPrefixes());
        this.setSuffixes(pOutputProperty.getSuffixess());
        this.setTranslations(pOutputProperty.getTranslations());
        this.setOutputPropertySources(pOutputProperty.getOutputPropertySources());
        // A source whose type was never set becomes PROP_TYPE_UNKNOWN in the copy, because
        // setPropertyType turns null into that value.
        this.setPropertyType(pOutputProperty.getPropertyType());
        this.setStoreAsDocset(pOutputProperty.isStoreAsDocset());
        this.setStoreAsMetaIndex(pOutputProperty.isStoreAsMetaIndex());
        this.setStoreAsCollection(pOutputProperty.isStoreAsCollection());
        this.setSplitMulti(pOutputProperty.isSplitMulti());
        this.setFilterNames(pOutputProperty.getFilterNames());
        this.setFormatterName(pOutputProperty.getFormatterName());
        this.setPropertyAccessorName(pOutputProperty.getPropertyAccessorName());
        this.setFormatter(pOutputProperty.getFormatter());
        this.setFilters(pOutputProperty.getFilters());
        this.setPropertyAccessor(pOutputProperty.getPropertyAccessor());
        this.setNonRepositoryProperty(pOutputProperty.isNonRepositoryProperty());
        this.setLocale(pOutputProperty.getLocale());
        this.setDefaultValue(pOutputProperty.getDefaultValue());
        this.setParentSubtypeItemDescriptor(pOutputProperty.getParentSubtypeItemDescriptor());
    }

    public OutputProperty createCopy() {
        // The copy is a separate instance, so it gets its own entry in the per-context output
        // value cache.
        OutputProperty propClone = new OutputProperty();
        propClone.copyPropertiesFrom(this);

        return propClone;
    }
}
