/*
 * Holds the settings for one indexed property: text values, boolean switches, and four lists of
 * child objects for prefix, suffix, translate and output-to-property entries. The nested
 * Unmarshaller fills these fields from XML parse events. serializeAttributes and serializeElements
 * write them back through an XMLSerializer. Each boolean has a companion has_ flag that separates
 * "never given" from "given as false". Its setter and the parser both raise the flag, and
 * serialization writes the attribute only when the flag is raised. String attributes other than
 * name are written only when non-null.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.PropertyType;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.marshaller.Util;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the read-only PropertyType view plus the unmarshalling, serialization and validation
 * contracts. State lives in the protected fields, which the inner Unmarshaller writes directly
 * rather than through the setters.
 */
public class PropertyTypeImpl implements PropertyType, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Each list field is created once in the constructor and never reassigned. A getter hands out
     * the field itself, so callers add or remove entries on it directly.
     */
    protected ListImpl _OutputToProperty;
    /**
     * Like every String field here, this stays null until a setter or the parser assigns it. While
     * it is null, serializeAttributes omits the matching attribute.
     */
    protected String _Formatter;
    protected String _OutputName;
    protected ListImpl _Suffix;
    /**
     * When read from XML this value is whitespace-collapsed first. For example, "  a   b " is
     * stored as "a b". The other string attributes are stored exactly as received.
     */
    protected String _Type;
    /**
     * Each has_ flag pairs with the boolean after it. A fresh object has both false, and the
     * attribute is left out on output. After setIsNonRepositoryProperty(false) the flag is true,
     * and the attribute is written as "false".
     */
    protected boolean has_IsNonRepositoryProperty;
    protected boolean _IsNonRepositoryProperty;
    protected String _DefaultValue;
    protected boolean has_StoreAsDocset;
    protected boolean _StoreAsDocset;
    protected ListImpl _Prefix;
    protected String _Locale;
    protected boolean has_PreventSplitMulti;
    protected boolean _PreventSplitMulti;
    protected String _Suppress;
    protected boolean has_StoreAsMetaIndex;
    protected boolean _StoreAsMetaIndex;
    protected boolean has_StoreAsCollection;
    protected boolean _StoreAsCollection;
    /**
     * The name attribute is the one serializeAttributes writes without checking for null.
     */
    protected String _Name;
    protected String _Subtype;
    protected String _Filter;
    protected boolean has_UseForHash;
    protected boolean _UseForHash;
    protected ListImpl _Translate;
    protected String _PropertyAccessor;
    private static final Grammar schemaFragment = null;

    /**
     * Kept apart from getPrimaryInterface, although both return the same PropertyType class;
     * getPrimaryInterfaceClass goes through this method.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return atg.repository.search.config.PropertyType.class;
    }

    /**
     * Starts all four lists empty, so the list getters and serializeElements can call size() and
     * get() without null checks.
     */
    public PropertyTypeImpl() {
        // ListImpl wraps a plain ArrayList, and entries are added later by the Unmarshaller or
        // through getOutputToProperty().add(...).
        _OutputToProperty = new ListImpl(new ArrayList());
        _Suffix = new ListImpl(new ArrayList());
        _Prefix = new ListImpl(new ArrayList());
        _Translate = new ListImpl(new ArrayList());
    }

    public List getOutputToProperty() {
        // Returns the live list; the Unmarshaller appends OutputToPropertyTypeImpl objects here.
        // Any entry put in by a caller must implement XMLSerializable, or the cast in
        // serializeElements throws ClassCastException.
        return _OutputToProperty;
    }

    /**
     *
     * Formatter class for parsing values before sending them into te search
     * engine.  This class must implement atg.repository.search.indexing.PropertyFormatter
     * and should return a single String.
     *
     *
     */
    public String getFormatter() {
        // Null until set; it is then written as the formatter attribute.
        return _Formatter;
    }

    public void setFormatter(String value) {
        // Plain assignment; passing null later makes serializeAttributes drop the attribute again.
        _Formatter = value;
    }

    /**
     *
     * The name of the property that will be created to hold all of the values of
     * property being exported. When the index results are displayed to the user,
     * this property value should be used instead of the original property.
     * For example:
     * If a property with name "category" has out-name="lookdata" then this
     * property should be in the lookdata object if it is provided.
     * No configuration is required for this but it can be overwritten to a
     * custom name using this attribute. The lookdata field is added
     * automatically to all search collections.
     *
     *
     */
    public String getOutputName() {
        // Null unless set or read from an output-name attribute, and then serialized only if
        // non-null.
        return _OutputName;
    }

    public void setOutputName(String value) {
        _OutputName = value;
    }

    public List getSuffix() {
        // Live list of suffix entries, written in serializeElements after all prefix entries.
        return _Suffix;
    }

    public String getType() {
        // Returns the collapsed form when the value came from XML, or the exact string when it
        // came from setType.
        return _Type;
    }

    public void setType(String value) {
        _Type = value;
    }

    /**
     *
     * A property that truly is not part of the repository item. These are used to
     * build for example a property that is the concatenation of multiple repository properties.
     *
     *
     */
    public boolean isIsNonRepositoryProperty() {
        // Returns false both when the value was never given and when it was given as false; only
        // has_IsNonRepositoryProperty tells the two apart.
        return _IsNonRepositoryProperty;
    }

    public void setIsNonRepositoryProperty(boolean value) {
        // Setting the value also raises the flag, so from now on the attribute is always
        // serialized, even when the value is false.
        _IsNonRepositoryProperty = value;
        has_IsNonRepositoryProperty = true;
    }

    public String getDefaultValue() {
        // A null value keeps the default-value attribute out of the output.
        return _DefaultValue;
    }

    public void setDefaultValue(String value) {
        _DefaultValue = value;
    }

    /**
     *
     * Whether to store the property in the collection as a child in the doc set
     *
     *
     */
    public boolean isStoreAsDocset() {
        // The value has no effect on output unless has_StoreAsDocset is true.
        return _StoreAsDocset;
    }

    public void setStoreAsDocset(boolean value) {
        _StoreAsDocset = value;
        // Nothing in this class lowers the flag again once it is raised.
        has_StoreAsDocset = true;
    }

    public List getPrefix() {
        // Live list of prefix entries; serializeElements writes these first, before suffix,
        // translate and output-to-property.
        return _Prefix;
    }

    public String getLocale() {
        // The same attribute name, locale, is also accepted on prefix, suffix and translate
        // children, but there it goes to the child object, not to this field.
        return _Locale;
    }

    public void setLocale(String value) {
        _Locale = value;
    }

    /**
     *
     * Whether to split multi-valued items.
     * Prevent Splitting the value while exporting to the collection
     *
     *
     */
    public boolean isPreventSplitMulti() {
        // Reads false until set; check has_PreventSplitMulti to know whether it was given.
        return _PreventSplitMulti;
    }

    public void setPreventSplitMulti(boolean value) {
        _PreventSplitMulti = value;
        // The flag makes serializeAttributes emit prevent-split-multi from now on.
        has_PreventSplitMulti = true;
    }

    /**
     *
     * A regular expression that will supress values
     * that match. Can be used to suppress 0 values
     * or date only values
     *
     *
     */
    public String getSuppress() {
        // Stored and serialized as given; nothing here compiles or checks the pattern.
        return _Suppress;
    }

    public void setSuppress(String value) {
        _Suppress = value;
    }

    /**
     *
     * Whether to store the property in the collection as a meta index
     *
     *
     */
    public boolean isStoreAsMetaIndex() {
        // Only meaningful together with has_StoreAsMetaIndex.
        return _StoreAsMetaIndex;
    }

    public void setStoreAsMetaIndex(boolean value) {
        _StoreAsMetaIndex = value;
        has_StoreAsMetaIndex = true;
    }

    /**
     *
     * Whether to store the property in the collection as a collection
     *
     *
     */
    public boolean isStoreAsCollection() {
        // Only meaningful together with has_StoreAsCollection.
        return _StoreAsCollection;
    }

    public void setStoreAsCollection(boolean value) {
        _StoreAsCollection = value;
        has_StoreAsCollection = true;
    }

    public String getName() {
        // May be null if neither setName nor a name attribute supplied it.
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public String getSubtype() {
        // Null unless set; omitted from output while null.
        return _Subtype;
    }

    public void setSubtype(String value) {
        _Subtype = value;
    }

    /**
     *
     * filter class that can be used with this property.  This
     * class should implement atg.repository.search.indexing.PropertyValuesFilter
     * A filter class takes the value from the repository and modifies it making
     * it appropriate for indexing.
     *
     *
     */
    public String getFilter() {
        // Stored as a class name string only; nothing here loads the class.
        return _Filter;
    }

    public void setFilter(String value) {
        _Filter = value;
    }

    /**
     *
     * Whether or not this property's value will be used to create
     * a unique key for this item. If multiple items enter the indexing
     * process with the same unique key, only the last one will be indexed.
     * The others will be rejected.  Multiple properties can be labeled with
     * use-for-hash="true" in which case the hash key will be concatenated
     * together.
     *
     *
     */
    public boolean isUseForHash() {
        // False both by default and when explicitly disabled; has_UseForHash separates the two.
        return _UseForHash;
    }

    public void setUseForHash(boolean value) {
        _UseForHash = value;
        // Raising the flag makes use-for-hash appear in the output even when the value is false.
        has_UseForHash = true;
    }

    public List getTranslate() {
        // Live list of translate entries, written after prefix and suffix entries.
        return _Translate;
    }

    /**
     *
     * An accessor string used to compute the value of a child property of
     * an item in the specified repository.
     * Enables a more complex means of computing the value of a property
     * than available using a simple property name.
     * The string uses JavaBeans dot notation to refer to one or more properties
     * from which the value is ultimately computed.
     *
     *
     */
    public String getPropertyAccessor() {
        // Stored and serialized verbatim; the dot expression is not parsed here.
        return _PropertyAccessor;
    }

    public void setPropertyAccessor(String value) {
        _PropertyAccessor = value;
    }

    /**
     * Creates a new unmarshaller for this object.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        // Each call returns a fresh inner Unmarshaller bound to this object, so parsed values land
        // in this instance's fields.
        return new PropertyTypeImpl.Unmarshaller(context);
    }

    /**
     * Returns the primary interface class of this object.
     */
    public Class getPrimaryInterfaceClass() {
        // Returns the same class as getPrimaryInterface, by way of the static helper.
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Writes the prefix, suffix, translate and output-to-property children.
     * Entries that are elements themselves are written as they are; the
     * others are wrapped in an element of their own.
     */
    public void serializeElements(XMLSerializer context)
            throws SAXException    {
        // Counters for all four lists are set up, but the loops below change only their own index;
        // the end of each list is its size taken once here.
        int outputIdx = 0;
        int outputLen = _OutputToProperty.size();
        int suffixIdx = 0;
        int suffixLen = _Suffix.size();
        int prefixIdx = 0;
        int prefixLen = _Prefix.size();
        int translateIdx = 0;
        int translateLen = _Translate.size();
        // Prefix entries first. For a list with two plain child objects, the loop runs twice and
        // writes two prefix elements in list order.
        while (prefixIdx!= prefixLen) {
            Object content = _Prefix.get(prefixIdx);
            // An entry that is already an Element carries its own tag, so only its content is
            // written, with no prefix wrapper around it.
            if ((content instanceof Element)) {
                context.childAsElements(((XMLSerializable) _Prefix.get(prefixIdx++)));
            }
            else {
                // Any other entry gets a prefix wrapper. Attributes have to be complete before
                // endAttributes, which is why the child's attributes are written before its
                // elements.
                context.startElement("", "prefix");
                // A copy of the index is used so the entry's attributes can be written without
                // advancing prefixIdx. The next get still reads the same entry and moves the loop
                // on.
                int ___idx_0 = prefixIdx;
                context.childAsAttributes(((XMLSerializable) _Prefix.get(___idx_0++)));
                context.endAttributes();
                // Same entry as the line above; only this increment advances the loop, so each
                // entry is visited once.
                context.childAsElements(((XMLSerializable) _Prefix.get(prefixIdx++)));
                context.endElement();
            }
        }
        // Suffix entries, handled with the same wrap-or-pass-through rule as prefixes.
        while (suffixIdx!= suffixLen) {
            Object content = _Suffix.get(suffixIdx);
            if ((content instanceof Element)) {
                context.childAsElements(((XMLSerializable) _Suffix.get(suffixIdx++)));
            }
            else {
                context.startElement("", "suffix");
                int ___idx_1 = suffixIdx;
                context.childAsAttributes(((XMLSerializable) _Suffix.get(___idx_1++)));
                context.endAttributes();
                context.childAsElements(((XMLSerializable) _Suffix.get(suffixIdx++)));
                context.endElement();
            }
        }
        // Translate entries, written after all prefix and suffix entries.
        while (translateIdx!= translateLen) {
            Object content = _Translate.get(translateIdx);
            if ((content instanceof Element)) {
                context.childAsElements(((XMLSerializable) _Translate.get(translateIdx++)));
            }
            else {
                context.startElement("", "translate");
                int ___idx_2 = translateIdx;
                context.childAsAttributes(((XMLSerializable) _Translate.get(___idx_2 ++)));
                context.endAttributes();
                context.childAsElements(((XMLSerializable) _Translate.get(translateIdx++)));
                context.endElement();
            }
        }
        // Output-to-property entries come last; moving these loops changes the order of the
        // children in the written XML.
        while (outputIdx!= outputLen) {
            Object content = _OutputToProperty.get(outputIdx);
            if ((content instanceof Element)) {
                context.childAsElements(((XMLSerializable) _OutputToProperty.get(outputIdx++)));
            }
            else {
                context.startElement("", "output-to-property");
                int ___idx_3 = outputIdx;
                context.childAsAttributes(((XMLSerializable) _OutputToProperty.get(___idx_3++)));
                context.endAttributes();
                context.childAsElements(((XMLSerializable) _OutputToProperty.get(outputIdx++)));
                context.endElement();
            }
        }
    }

    /**
     * Writes the attributes of this element. The name attribute is always
     * written; the others only when they have been set.
     */
    public void serializeAttributes(XMLSerializer context)
            throws SAXException    {
        int outputIdx = 0;
        int outputLen = _OutputToProperty.size();
        int suffixIdx = 0;
        int suffixLen = _Suffix.size();
        int prefixIdx = 0;
        int prefixLen = _Prefix.size();
        int translateIdx = 0;
        int translateLen = _Translate.size();
        // Booleans are written only when their has_ flag is raised, so a value that was never
        // given does not appear as "false".
        if (has_IsNonRepositoryProperty) {
            context.startAttribute("", "is-non-repository-property");
            try {
                // printBoolean turns the field into its XML text form before it is handed to the
                // serializer.
                context.text(DatatypeConverter.printBoolean(_IsNonRepositoryProperty));
            } catch (Exception e) {
                // Any failure in conversion or writing goes to
                // Util.handlePrintConversionException, and endAttribute below still runs, so the
                // attribute is closed either way.
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Written whatever the value of _Name, with no null check, unlike the string attributes
        // that follow.
        context.startAttribute("", "name");
        try {
            context.text(_Name);
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        // From here on each string attribute is guarded by a null check, and each boolean by its
        // has_ flag. The order matches the lookup order in Unmarshaller.goto0.
        if (_DefaultValue!= null) {
            context.startAttribute("", "default-value");
            try {
                context.text(_DefaultValue);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Gated by has_UseForHash, so setUseForHash(false) still produces use-for-hash="false".
        if (has_UseForHash) {
            context.startAttribute("", "use-for-hash");
            try {
                context.text(DatatypeConverter.printBoolean(_UseForHash));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_OutputName!= null) {
            context.startAttribute("", "output-name");
            try {
                context.text(_OutputName);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_StoreAsDocset) {
            context.startAttribute("", "store-as-docset");
            try {
                context.text(DatatypeConverter.printBoolean(_StoreAsDocset));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Subtype!= null) {
            context.startAttribute("", "subtype");
            try {
                context.text(_Subtype);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_StoreAsMetaIndex) {
            context.startAttribute("", "store-as-meta-index");
            try {
                context.text(DatatypeConverter.printBoolean(_StoreAsMetaIndex));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Formatter!= null) {
            context.startAttribute("", "formatter");
            try {
                context.text(_Formatter);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_PreventSplitMulti) {
            context.startAttribute("", "prevent-split-multi");
            try {
                context.text(DatatypeConverter.printBoolean(_PreventSplitMulti));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Filter!= null) {
            context.startAttribute("", "filter");
            try {
                context.text(_Filter);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Locale!= null) {
            context.startAttribute("", "locale");
            try {
                context.text(_Locale);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Suppress!= null) {
            context.startAttribute("", "suppress");
            try {
                context.text(_Suppress);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_PropertyAccessor!= null) {
            context.startAttribute("", "property-accessor");
            try {
                context.text(_PropertyAccessor);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_StoreAsCollection) {
            context.startAttribute("", "store-as-collection");
            try {
                context.text(DatatypeConverter.printBoolean(_StoreAsCollection));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // type is the last attribute written; a null _Type is left out.
        if (_Type!= null) {
            context.startAttribute("", "type");
            try {
                context.text(_Type);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * This type writes no attribute bodies.
     */
    public void serializeAttributeBodies(XMLSerializer context)
            throws SAXException    {
        int outputIdx = 0;
        int outputLen = _OutputToProperty.size();
        int suffixIdx = 0;
        int suffixLen = _Suffix.size();
        int prefixIdx = 0;
        int prefixLen = _Prefix.size();
        int translateIdx = 0;
        int translateLen = _Translate.size();
    }

    /**
     * Returns the primary interface of the object which this object
     * is implementing.
     */
    public Class getPrimaryInterface() {
        // Returns the same class as PRIMARY_INTERFACE_CLASS.
        return atg.repository.search.config.PropertyType.class;
    }

    /**
     * Creates a new validator for this object's schema fragment.
     */
    public DocumentDeclaration createRawValidator() {
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns parse events into field values by a state machine held in the inherited state field.
     * State 0 is the main state inside the element. An attribute moves it to an odd state, and its
     * text is stored, moving it to the next even state. Its end calls goto0 to return to 0. States
     * 25–30 and 35–36 cover the translate, prefix, output-to-property and suffix children. Names
     * are compared with ==, which matches only when the caller passes the same string instances as
     * these literals.
     */
    public class Unmarshaller
            extends ContentHandlerEx
    {


        /**
         * Passes the context and a fixed string up to ContentHandlerEx.
         */
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-----------------------------------------");
        }

        /**
         * Points the handler at the enclosing PropertyTypeImpl; the fields assigned in the handler
         * methods belong to that instance.
         */
        protected UnmarshallableObject owner() {
            return PropertyTypeImpl.this;
        }

        /**
         * Only state 0 recognises child elements. In every other state the event goes to
         * super.enterElement.
         */
        public void enterElement(String ___uri, String ___local, Attributes __atts)
                throws UnreportedException
        {
            switch (state) {
                case  0:
                    // The child's attributes are pushed so the goto methods can look them up on
                    // the context, and a matching popAttributes happens when the same element
                    // ends.
                    if (("" == ___uri)&&("output-to-property" == ___local)) {
                        context.pushAttributes(__atts);
                        goto29();
                        return ;
                    }
                    if (("" == ___uri)&&("translate" == ___local)) {
                        context.pushAttributes(__atts);
                        goto25();
                        return ;
                    }
                    if (("" == ___uri)&&("prefix" == ___local)) {
                        context.pushAttributes(__atts);
                        goto27();
                        return ;
                    }
                    if (("" == ___uri)&&("suffix" == ___local)) {
                        context.pushAttributes(__atts);
                        goto35();
                        return ;
                    }
                    // Any other element name in state 0 is not one of this type's children, so it
                    // is handed to revertToParentFromEnterElement.
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
            }
            // Reached only when state is not 0.
            super.enterElement(___uri, ___local, __atts);
        }

        /**
         * Handles two cases for each child: ending a child that never started its own object, and
         * ending a child after its object has finished.
         */
        public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
        {
            switch (state) {
                // State 25 means the translate element started but no translate attribute created
                // a child yet. Its end still spawns a TranslateTypeImpl, so an empty translate
                // element still adds one entry.
                case  25:
                    if (("" == ___uri)&&("translate" == ___local)) {
                        // 26 is the state that leaveChild receives once the spawned child is done.
                        _Translate.add(((TranslateTypeImpl) spawnChildFromLeaveElement((atg.repository.search.config.impl.TranslateTypeImpl.class), 26, ___uri, ___local)));
                        return ;
                    }
                    break;
                // The end of an element in the main state is passed on to
                // revertToParentFromLeaveElement.
                case  0:
                    revertToParentFromLeaveElement(___uri, ___local);
                    return ;
                case  27:
                    if (("" == ___uri)&&("prefix" == ___local)) {
                        _Prefix.add(((PrefixTypeImpl) spawnChildFromLeaveElement((atg.repository.search.config.impl.PrefixTypeImpl.class), 28, ___uri, ___local)));
                        return ;
                    }
                    break;
                case  29:
                    if (("" == ___uri)&&("output-to-property" == ___local)) {
                        _OutputToProperty.add(((OutputToPropertyTypeImpl) spawnChildFromLeaveElement((atg.repository.search.config.impl.OutputToPropertyTypeImpl.class), 30, ___uri, ___local)));
                        return ;
                    }
                    break;
                case  26:
                    if (("" == ___uri)&&("translate" == ___local)) {
                        // The child has finished (state 26). Popping balances the pushAttributes
                        // done when the element started, and goto0 resumes this element's own
                        // remaining attributes.
                        context.popAttributes();
                        goto0();
                        return ;
                    }
                    break;
                case  28:
                    if (("" == ___uri)&&("prefix" == ___local)) {
                        context.popAttributes();
                        goto0();
                        return ;
                    }
                    break;
                case  30:
                    if (("" == ___uri)&&("output-to-property" == ___local)) {
                        context.popAttributes();
                        goto0();
                        return ;
                    }
                    break;
                case  35:
                    if (("" == ___uri)&&("suffix" == ___local)) {
                        _Suffix.add(((SuffixTypeImpl) spawnChildFromLeaveElement((atg.repository.search.config.impl.SuffixTypeImpl.class), 36, ___uri, ___local)));
                        return ;
                    }
                    break;
                case  36:
                    if (("" == ___uri)&&("suffix" == ___local)) {
                        context.popAttributes();
                        goto0();
                        return ;
                    }
                    break;
            }
            // Any element end that no case matched goes to super.leaveElement.
            super.leaveElement(___uri, ___local);
        }

        /**
         * In state 0 this picks the state whose text handler stores the attribute. In a child's
         * start state, the first attribute spawns the child object instead.
         */
        public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
        {
            switch (state) {
                case  0:
                    // Example: property-accessor moves to 5, text in state 5 stores
                    // _PropertyAccessor and moves to 6, and leaving the attribute in state 6 calls
                    // goto0.
                    if (("" == ___uri)&&("property-accessor" == ___local)) {
                        state = 5;
                        return ;
                    }
                    if (("" == ___uri)&&("locale" == ___local)) {
                        state = 11;
                        return ;
                    }
                    if (("" == ___uri)&&("store-as-collection" == ___local)) {
                        state = 37;
                        return ;
                    }
                    if (("" == ___uri)&&("store-as-docset" == ___local)) {
                        state = 33;
                        return ;
                    }
                    if (("" == ___uri)&&("filter" == ___local)) {
                        state = 21;
                        return ;
                    }
                    if (("" == ___uri)&&("is-non-repository-property" == ___local)) {
                        state = 15;
                        return ;
                    }
                    if (("" == ___uri)&&("type" == ___local)) {
                        state = 17;
                        return ;
                    }
                    if (("" == ___uri)&&("name" == ___local)) {
                        state = 31;
                        return ;
                    }
                    if (("" == ___uri)&&("formatter" == ___local)) {
                        state = 7;
                        return ;
                    }
                    if (("" == ___uri)&&("store-as-meta-index" == ___local)) {
                        state = 9;
                        return ;
                    }
                    if (("" == ___uri)&&("subtype" == ___local)) {
                        state = 3;
                        return ;
                    }
                    if (("" == ___uri)&&("use-for-hash" == ___local)) {
                        state = 19;
                        return ;
                    }
                    if (("" == ___uri)&&("suppress" == ___local)) {
                        state = 39;
                        return ;
                    }
                    if (("" == ___uri)&&("prevent-split-multi" == ___local)) {
                        state = 1;
                        return ;
                    }
                    if (("" == ___uri)&&("output-name" == ___local)) {
                        state = 13;
                        return ;
                    }
                    if (("" == ___uri)&&("default-value" == ___local)) {
                        state = 23;
                        return ;
                    }
                    // An attribute name not listed here is handed to
                    // revertToParentFromEnterAttribute.
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
                // Inside translate, any of the four attribute names creates the TranslateTypeImpl
                // child. The same child class and next state 26 are used whichever attribute comes
                // first.
                case  25:
                    if (("" == ___uri)&&("default" == ___local)) {
                        _Translate.add(((TranslateTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.TranslateTypeImpl.class), 26, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("output" == ___local)) {
                        _Translate.add(((TranslateTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.TranslateTypeImpl.class), 26, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("locale" == ___local)) {
                        _Translate.add(((TranslateTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.TranslateTypeImpl.class), 26, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("input" == ___local)) {
                        _Translate.add(((TranslateTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.TranslateTypeImpl.class), 26, ___uri, ___local)));
                        return ;
                    }
                    break;
                // Inside prefix, locale, default or value creates the PrefixTypeImpl child with
                // after-child state 28.
                case  27:
                    if (("" == ___uri)&&("locale" == ___local)) {
                        _Prefix.add(((PrefixTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PrefixTypeImpl.class), 28, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("default" == ___local)) {
                        _Prefix.add(((PrefixTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PrefixTypeImpl.class), 28, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("value" == ___local)) {
                        _Prefix.add(((PrefixTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PrefixTypeImpl.class), 28, ___uri, ___local)));
                        return ;
                    }
                    break;
                // Inside output-to-property, name or order creates the OutputToPropertyTypeImpl
                // child. Here name belongs to the child, not to this object's _Name.
                case  29:
                    if (("" == ___uri)&&("name" == ___local)) {
                        _OutputToProperty.add(((OutputToPropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.OutputToPropertyTypeImpl.class), 30, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("order" == ___local)) {
                        _OutputToProperty.add(((OutputToPropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.OutputToPropertyTypeImpl.class), 30, ___uri, ___local)));
                        return ;
                    }
                    break;
                // Inside suffix, locale, value or default creates the SuffixTypeImpl child with
                // after-child state 36.
                case  35:
                    if (("" == ___uri)&&("locale" == ___local)) {
                        _Suffix.add(((SuffixTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.SuffixTypeImpl.class), 36, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("value" == ___local)) {
                        _Suffix.add(((SuffixTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.SuffixTypeImpl.class), 36, ___uri, ___local)));
                        return ;
                    }
                    if (("" == ___uri)&&("default" == ___local)) {
                        _Suffix.add(((SuffixTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.SuffixTypeImpl.class), 36, ___uri, ___local)));
                        return ;
                    }
                    break;
            }
            // Anything not matched above goes to super.enterAttribute.
            super.enterAttribute(___uri, ___local);
        }

        /**
         * Each even state is entered only after the text of its attribute was stored. A matching
         * attribute end goes back to state 0 through goto0, which then looks for the next
         * unconsumed attribute.
         */
        public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
        {
            switch (state) {
                // An attribute end in the main state is passed to
                // revertToParentFromLeaveAttribute.
                case  0:
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                case  2:
                    // The local name must match the attribute that led to this state. A mismatched
                    // end falls through to super.leaveAttribute.
                    if (("" == ___uri)&&("prevent-split-multi" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  4:
                    if (("" == ___uri)&&("subtype" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  6:
                    if (("" == ___uri)&&("property-accessor" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  8:
                    if (("" == ___uri)&&("formatter" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  10:
                    if (("" == ___uri)&&("store-as-meta-index" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  12:
                    if (("" == ___uri)&&("locale" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  14:
                    if (("" == ___uri)&&("output-name" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  16:
                    if (("" == ___uri)&&("is-non-repository-property" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  18:
                    if (("" == ___uri)&&("type" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  20:
                    if (("" == ___uri)&&("use-for-hash" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  22:
                    if (("" == ___uri)&&("filter" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  24:
                    if (("" == ___uri)&&("default-value" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  32:
                    if (("" == ___uri)&&("name" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  34:
                    if (("" == ___uri)&&("store-as-docset" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  38:
                    if (("" == ___uri)&&("store-as-collection" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
                case  40:
                    if (("" == ___uri)&&("suppress" == ___local)) {
                        goto0();
                        return ;
                    }
                    break;
            }
            // Reached for any state or name not matched above.
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Stores attribute text according to the current state, then moves to that attribute's
         * even state. Only odd attribute states and 0 are handled; text in any other state does
         * nothing here.
         */
        public void text(String value)
                throws UnreportedException
        {
            // The outer catch sends any RuntimeException from the switch to
            // handleUnexpectedTextException along with the text that caused it.
            try {
                switch (state) {
                    // Text in the main state is passed to revertToParentFromText.
                    case  0:
                        revertToParentFromText(value);
                        return ;
                    case  11:
                        try {
                            // Each inner catch reports conversion errors through
                            // handleParseConversionException, and the state still advances, so the
                            // later leaveAttribute for the attribute still matches.
                            _Locale = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 12;
                        return ;
                    case  17:
                        try {
                            // Only type among the string attributes is whitespace-collapsed before
                            // storing.
                            _Type = WhiteSpaceProcessor.collapse(value);
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 18;
                        return ;
                    case  9:
                        try {
                            // Booleans are collapsed first and then parsed; for example " true "
                            // becomes "true" and then true. The has_ flag is raised only after a
                            // parse that did not throw.
                            _StoreAsMetaIndex = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_StoreAsMetaIndex = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 10;
                        break;
                    case  13:
                        try {
                            _OutputName = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 14;
                        return ;
                    case  3:
                        try {
                            _Subtype = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 4;
                        return ;
                    case  39:
                        try {
                            _Suppress = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 40;
                        return ;
                    case  1:
                        try {
                            // If parseBoolean throws, the has_ flag stays as it was and the field
                            // keeps its earlier value.
                            _PreventSplitMulti = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_PreventSplitMulti = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 2;
                        return ;
                    case  37:
                        try {
                            _StoreAsCollection = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_StoreAsCollection = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 38;
                        return ;
                    case  31:
                        try {
                            // The name text is stored as received, with no whitespace processing.
                            _Name = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 32;
                        return ;
                    case  19:
                        try {
                            _UseForHash = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_UseForHash = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 20;
                        return ;
                    case  15:
                        try {
                            _IsNonRepositoryProperty = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_IsNonRepositoryProperty = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 16;
                        return ;
                    case  23:
                        try {
                            _DefaultValue = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 24;
                        return ;
                    case  5:
                        try {
                            _PropertyAccessor = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 6;
                        return ;
                    case  7:
                        try {
                            _Formatter = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 8;
                        return ;
                    case  33:
                        try {
                            _StoreAsDocset = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_StoreAsDocset = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 34;
                        return ;
                    case  21:
                        try {
                            _Filter = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 22;
                        return ;
                }
            } catch (RuntimeException e) {
                // Reached only for runtime exceptions that the inner catches did not handle.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Called with the state that was passed when a child was spawned. Each of 26, 28, 30 and
         * 36 becomes the current state, so the next matching leaveElement pops attributes and
         * returns to 0.
         */
        public void leaveChild(int nextState)
                throws UnreportedException
        {
            switch (nextState) {
                case  30:
                    state = 30;
                    return ;
                case  28:
                    state = 28;
                    return ;
                case  36:
                    state = 36;
                    return ;
                case  26:
                    state = 26;
                    return ;
            }
            // Any other after-child state goes to super.leaveChild.
            super.leaveChild(nextState);
        }

        /**
         * Enters the output-to-property start state and consumes at most one of its attributes,
         * name taken before order; consumption leads on to enterAttribute in state 29.
         */
        private void goto29()
                throws UnreportedException
        {
            state = 29;
            int idx;
            // getAttribute returns a negative index when the attribute is absent, so the next name
            // is tried.
            idx = context.getAttribute("", "name");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                // Returning after a single consume means the first attribute found is what spawns
                // the child; later attributes are not looked up here.
                return ;
            }
            idx = context.getAttribute("", "order");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

        /**
         * Enters the prefix start state and consumes the first attribute found, in the order
         * value, locale, default. If none is found, the state stays 27 until the element ends.
         */
        private void goto27()
                throws UnreportedException
        {
            state = 27;
            int idx;
            idx = context.getAttribute("", "value");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "locale");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "default");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

        /**
         * Returns to the main state and consumes the first of this element's attributes still
         * found, in a fixed order. The attribute's end calls goto0 again, so the attributes are
         * worked through one at a time until none is found.
         */
        private void goto0()
                throws UnreportedException
        {
            // The state is set before the lookup, so the attribute events that consume triggers
            // are read in the main state.
            state = 0;
            int idx;
            idx = context.getAttribute("", "is-non-repository-property");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "name");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "default-value");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "use-for-hash");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "output-name");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "store-as-docset");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "subtype");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "store-as-meta-index");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "formatter");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "prevent-split-multi");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "filter");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "locale");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "suppress");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "property-accessor");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "store-as-collection");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "type");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

        /**
         * Enters the translate start state and consumes the first attribute found, in the order
         * input, output, locale, default.
         */
        private void goto25()
                throws UnreportedException
        {
            state = 25;
            int idx;
            idx = context.getAttribute("", "input");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "output");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "locale");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "default");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

        /**
         * Enters the suffix start state and consumes the first attribute found, in the order
         * value, locale, default; with none, state 35 lasts until the suffix element ends.
         */
        private void goto35()
                throws UnreportedException
        {
            state = 35;
            int idx;
            idx = context.getAttribute("", "value");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "locale");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "default");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

    }

}
