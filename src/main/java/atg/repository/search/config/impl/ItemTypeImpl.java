/*
 * Holds the values of one XML item element (eleven attributes, four optional single children and
 * two repeatable child lists) and moves them between that XML and Java fields. Reading goes
 * through the inner Unmarshaller, which getUnmarshaller hands to the unmarshalling context and
 * which is then driven by element, attribute and text events. Numbered states record where inside
 * the element the parser is, and titles, monitors, property sets, secured entries and nested items
 * are handed to their own Impl classes as child handlers. Writing is split between
 * serializeAttributes, which emits every attribute that has a value, and serializeElements, which
 * emits the children in a fixed order. The has_ flags, shared by the setters, the reader and
 * serializeAttributes, record whether each boolean was ever given a value.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.ItemType;
import atg.repository.search.config.MetaPropertiesType;
import atg.repository.search.config.MonitorType;
import atg.repository.search.config.TextPropertiesType;
import atg.repository.search.config.TitleType;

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

public class ItemTypeImpl implements ItemType, UnmarshallableObject, XMLSerializable, ValidatableObject {

    protected String m_MapIterationType;
    /**
     * True once is-document has been given a value, by setIsDocument or while parsing. A primitive
     * boolean cannot tell unset from false, so serializeAttributes checks this flag rather than
     * m_IsDocument before writing the attribute.
     */
    protected boolean has_m_IsDocument;
    protected boolean m_IsDocument;
    protected String m_RepositoryItemGroup;
    protected TextPropertiesType m_TextProperties;
    /**
     * Presence flag for is-multi, kept the same way as has_m_IsDocument.
     */
    protected boolean has_m_IsMulti;
    protected boolean m_IsMulti;
    protected String m_ItemDescriptorName;
    protected String m_PropertyName;
    protected TitleType m_Title;
    protected String m_Subtype;
    protected MetaPropertiesType m_MetaProperties;
    /**
     * Nested item children in document order. It is created empty so getItem never returns null,
     * and the Unmarshaller appends each nested ItemTypeImpl it spawns.
     */
    protected ListImpl m_Item = new ListImpl(new ArrayList());
    protected String m_ParentProperty;
    protected MonitorType m_Monitor;
    protected String m_VariantProducer;
    /**
     * Secured children. The Unmarshaller appends SecuredTypeImpl entries here, and
     * serializeElements writes one secured element per entry.
     */
    protected ListImpl m_Secured = new ListImpl(new ArrayList());
    protected String m_PropertyAccessor;
    protected String m_RepositoryPath;
    /**
     * Grammar given to every validator built by createRawValidator.
     */
    private static final Grammar schemaFragment;

    /**
     * Runs once when the class loads and fixes the grammar for all instances.
     */
    static 
    {
        schemaFragment = null;
    }

    /**
     * Shared source for getPrimaryInterfaceClass; it names the interface this class implements.
     */
    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return ItemType.class;
    }

    public String getMapIterationType()
    {
        return m_MapIterationType;
    }

    public void setMapIterationType(String value)
    {
        m_MapIterationType = value;
    }

    public boolean isIsDocument()
    {
        return m_IsDocument;
    }

    /**
     * Besides storing the value, marks is-document as present so serializeAttributes writes it
     * even when the value is false. Nothing in this class clears the flag afterwards.
     */
    public void setIsDocument(boolean value)
    {
        m_IsDocument = value;
        has_m_IsDocument = true;
    }

    public String getRepositoryItemGroup()
    {
        return m_RepositoryItemGroup;
    }

    public void setRepositoryItemGroup(String value)
    {
        m_RepositoryItemGroup = value;
    }

    public TextPropertiesType getTextProperties()
    {
        return m_TextProperties;
    }

    public void setTextProperties(TextPropertiesType value)
    {
        m_TextProperties = value;
    }

    public boolean isIsMulti()
    {
        return m_IsMulti;
    }

    /**
     * Same pattern as setIsDocument: it sets has_m_IsMulti so is-multi is serialized, including a
     * false value.
     */
    public void setIsMulti(boolean value)
    {
        m_IsMulti = value;
        has_m_IsMulti = true;
    }

    public String getItemDescriptorName()
    {
        return m_ItemDescriptorName;
    }

    public void setItemDescriptorName(String value)
    {
        m_ItemDescriptorName = value;
    }

    public String getPropertyName()
    {
        return m_PropertyName;
    }

    public void setPropertyName(String value)
    {
        m_PropertyName = value;
    }

    public TitleType getTitle()
    {
        return m_Title;
    }

    public void setTitle(TitleType value)
    {
        m_Title = value;
    }

    public String getSubtype()
    {
        return m_Subtype;
    }

    public void setSubtype(String value)
    {
        m_Subtype = value;
    }

    public MetaPropertiesType getMetaProperties()
    {
        return m_MetaProperties;
    }

    public void setMetaProperties(MetaPropertiesType value)
    {
        m_MetaProperties = value;
    }

    /**
     * Returns the field itself, not a copy, and there is no setter. Callers add or remove nested
     * items through this list, and serializeElements writes whatever it holds at that moment.
     */
    public List getItem()
    {
        return m_Item;
    }

    public String getParentProperty()
    {
        return m_ParentProperty;
    }

    public void setParentProperty(String value)
    {
        m_ParentProperty = value;
    }

    public MonitorType getMonitor()
    {
        return m_Monitor;
    }

    public void setMonitor(MonitorType value)
    {
        m_Monitor = value;
    }

    public String getVariantProducer()
    {
        return m_VariantProducer;
    }

    public void setVariantProducer(String value)
    {
        m_VariantProducer = value;
    }

    /**
     * Returns the same list object that the Unmarshaller fills and serializeElements reads, just
     * as getItem does.
     */
    public List getSecured()
    {
        return m_Secured;
    }

    public String getPropertyAccessor()
    {
        return m_PropertyAccessor;
    }

    public void setPropertyAccessor(String value)
    {
        m_PropertyAccessor = value;
    }

    public String getRepositoryPath()
    {
        return m_RepositoryPath;
    }

    public void setRepositoryPath(String value)
    {
        m_RepositoryPath = value;
    }

    /**
     * Each call builds a fresh handler bound to this instance, so the parsed values land in this
     * object's fields.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    // State machine that fills this item from SAX element, attribute and text events.
    public class Unmarshaller extends ContentHandlerEx
    {

        public Unmarshaller(UnmarshallingContext context)
        {
            super(context, "-----------------------------------");
        }

        /**
         * Tells the base handler which object it is filling: the enclosing ItemTypeImpl.
         */
        protected UnmarshallableObject owner()
        {
            return ItemTypeImpl.this;
        }

        /**
         * Dispatches on state and element name. Names are compared with ==, so a match needs the
         * caller to pass the same String objects as these literals; an equal but distinct String
         * falls through to super.enterElement. In state 0 a recognised child element moves to that
         * child's entry state, and the entry states either spawn a child handler or fall through.
         */
        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch(state)
            {
            default:
                break;

            // Inside text-properties, a property element starts a TextPropertiesTypeImpl child.
            // When that child finishes, leaveChild sets state 4, where the closing text-properties
            // tag is awaited.
            case 3:
                if("" == ___uri && "property" == ___local)
                {
                    m_TextProperties = (TextPropertiesType)spawnChildFromEnterElement(TextPropertiesTypeImpl.class, 4, ___uri, ___local, __atts);
                    return;
                }
                break;

            // Inside meta-properties the same happens, with a MetaPropertiesTypeImpl child and
            // return state 16.
            case 15:
                if("" == ___uri && "property" == ___local)
                {
                    m_MetaProperties = (MetaPropertiesType)spawnChildFromEnterElement(MetaPropertiesTypeImpl.class, 16, ___uri, ___local, __atts);
                    return;
                }
                break;

            // Entry state of secured after goto25 found no groups attribute. A text-properties or
            // meta-properties element starts the SecuredTypeImpl child itself and passes this
            // element on to it; the child's completion returns here as state 26.
            case 25:
                if("" == ___uri && "text-properties" == ___local)
                {
                    m_Secured.add((SecuredTypeImpl)spawnChildFromEnterElement(SecuredTypeImpl.class, 26, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "meta-properties" == ___local)
                {
                    m_Secured.add((SecuredTypeImpl)spawnChildFromEnterElement(SecuredTypeImpl.class, 26, ___uri, ___local, __atts));
                    return;
                }
                break;

            // Inside monitor, a property element starts the MonitorTypeImpl child, which returns
            // at state 6.
            case 5:
                if("" == ___uri && "property" == ___local)
                {
                    m_Monitor = (MonitorType)spawnChildFromEnterElement(MonitorTypeImpl.class, 6, ___uri, ___local, __atts);
                    return;
                }
                break;

            // Entry state of a nested item whose attributes have not already started a child. Any
            // of its possible child elements creates the nested ItemTypeImpl and passes the
            // element on, so the child parses it in its own state 0. Example: for <item><title
            // .../></item>, the title tag arrives here and spawns the child, which then handles
            // title itself.
            case 23:
                if("" == ___uri && "secured" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterElement(ItemTypeImpl.class, 24, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "item" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterElement(ItemTypeImpl.class, 24, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "title" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterElement(ItemTypeImpl.class, 24, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "text-properties" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterElement(ItemTypeImpl.class, 24, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "meta-properties" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterElement(ItemTypeImpl.class, 24, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "monitor" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterElement(ItemTypeImpl.class, 24, ___uri, ___local, __atts));
                    return;
                }
                break;

            // Body of this item, where child elements may come in any order. Each one saves its
            // attributes with pushAttributes so the next state can read them from the context, and
            // the matching leaveElement pops them again.
            case 0:
                if("" == ___uri && "secured" == ___local)
                {
                    context.pushAttributes(__atts);
                    goto25();
                    return;
                }
                if("" == ___uri && "item" == ___local)
                {
                    context.pushAttributes(__atts);
                    goto23();
                    return;
                }
                if("" == ___uri && "title" == ___local)
                {
                    context.pushAttributes(__atts);
                    goto17();
                    return;
                }
                if("" == ___uri && "text-properties" == ___local)
                {
                    context.pushAttributes(__atts);
                    state = 3;
                    return;
                }
                if("" == ___uri && "meta-properties" == ___local)
                {
                    context.pushAttributes(__atts);
                    state = 15;
                    return;
                }
                if("" == ___uri && "monitor" == ___local)
                {
                    context.pushAttributes(__atts);
                    state = 5;
                    return;
                }
                // An element this item does not define is handed back, with its attributes, to the
                // parent handler.
                revertToParentFromEnterElement(___uri, ___local, __atts);
                return;
            }
            super.enterElement(___uri, ___local, __atts);
        }

        /**
         * Closing tags. Each child's return state accepts only its own closing tag, pops the
         * attributes pushed in enterElement and goes back to state 0 through goto0. Because of the
         * pop, goto0 then looks at this item's own attributes again.
         */
        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(state)
            {
            // An empty nested item, <item/>, closes while still in state 23. The child is created
            // here from the closing tag, so an ItemTypeImpl is still appended, and it returns at
            // state 24.
            case 23:
                if("" == ___uri && "item" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromLeaveElement(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                break;

            // A closing tag met in state 0 belongs to this item's own element, so it is handed to
            // the parent.
            case 0:
                revertToParentFromLeaveElement(___uri, ___local);
                return;

            // Reached after the TitleTypeImpl child returned through leaveChild(18).
            case 18:
                if("" == ___uri && "title" == ___local)
                {
                    context.popAttributes();
                    goto0();
                    return;
                }
                break;

            case 24:
                if("" == ___uri && "item" == ___local)
                {
                    context.popAttributes();
                    goto0();
                    return;
                }
                break;

            case 6:
                if("" == ___uri && "monitor" == ___local)
                {
                    context.popAttributes();
                    goto0();
                    return;
                }
                break;

            case 4:
                if("" == ___uri && "text-properties" == ___local)
                {
                    context.popAttributes();
                    goto0();
                    return;
                }
                break;

            case 16:
                if("" == ___uri && "meta-properties" == ___local)
                {
                    context.popAttributes();
                    goto0();
                    return;
                }
                break;

            case 26:
                if("" == ___uri && "secured" == ___local)
                {
                    context.popAttributes();
                    goto0();
                    return;
                }
                break;
            }
            super.leaveElement(___uri, ___local);
        }

        /**
         * Attribute starts. In state 0 each of the eleven attribute names moves to its own
         * odd-numbered state. There text stores the value and moves one state on, and
         * leaveAttribute checks the name and returns to state 0. Example: property-name="sku" goes
         * from 0 to 31, text stores "sku" in m_PropertyName and sets 32, and leaveAttribute on
         * property-name calls goto0.
         */
        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(state)
            {
            default:
                break;

            // The groups attribute of a secured element starts the SecuredTypeImpl child, which
            // receives the attribute itself and returns at state 26.
            case 25:
                if("" == ___uri && "groups" == ___local)
                {
                    m_Secured.add((SecuredTypeImpl)spawnChildFromEnterAttribute(SecuredTypeImpl.class, 26, ___uri, ___local));
                    return;
                }
                break;

            // The first attribute found on a nested item starts its ItemTypeImpl child, which
            // receives this attribute and the rest of the nested item. The parent waits for the
            // item's closing tag at state 24.
            case 23:
                if("" == ___uri && "property-name" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "property-accessor" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "repository-path" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "variant-producer" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "is-document" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "map-iteration-type" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "is-multi" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "parent-property" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "item-descriptor-name" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "repository-item-group" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "subtype" == ___local)
                {
                    m_Item.add((ItemType)spawnChildFromEnterAttribute(ItemTypeImpl.class, 24, ___uri, ___local));
                    return;
                }
                break;

            // Either title attribute starts the TitleTypeImpl child, which returns at state 18.
            case 17:
                if("" == ___uri && "property-name" == ___local)
                {
                    m_Title = (TitleType)spawnChildFromEnterAttribute(TitleTypeImpl.class, 18, ___uri, ___local);
                    return;
                }
                if("" == ___uri && "is-non-repository-property" == ___local)
                {
                    m_Title = (TitleType)spawnChildFromEnterAttribute(TitleTypeImpl.class, 18, ___uri, ___local);
                    return;
                }
                break;

            case 0:
                if("" == ___uri && "repository-path" == ___local)
                {
                    state = 1;
                    return;
                }
                if("" == ___uri && "variant-producer" == ___local)
                {
                    state = 29;
                    return;
                }
                if("" == ___uri && "property-name" == ___local)
                {
                    state = 31;
                    return;
                }
                if("" == ___uri && "property-accessor" == ___local)
                {
                    state = 19;
                    return;
                }
                if("" == ___uri && "is-document" == ___local)
                {
                    state = 27;
                    return;
                }
                if("" == ___uri && "map-iteration-type" == ___local)
                {
                    state = 7;
                    return;
                }
                if("" == ___uri && "is-multi" == ___local)
                {
                    state = 13;
                    return;
                }
                if("" == ___uri && "parent-property" == ___local)
                {
                    state = 21;
                    return;
                }
                if("" == ___uri && "item-descriptor-name" == ___local)
                {
                    state = 33;
                    return;
                }
                if("" == ___uri && "repository-item-group" == ___local)
                {
                    state = 9;
                    return;
                }
                if("" == ___uri && "subtype" == ___local)
                {
                    state = 11;
                    return;
                }
                // An attribute this item does not define goes to the parent handler.
                revertToParentFromEnterAttribute(___uri, ___local);
                return;
            }
            super.enterAttribute(___uri, ___local);
        }

        /**
         * Each even state here is reached only after text has stored the attribute's value; a
         * matching name returns to state 0. Any other name or state falls to super.leaveAttribute.
         */
        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(state)
            {
            // In state 0 the attribute is not one of this item's own, so the event goes to the
            // parent.
            case 0:
                revertToParentFromLeaveAttribute(___uri, ___local);
                return;

            case 32:
                if("" == ___uri && "property-name" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 20:
                if("" == ___uri && "property-accessor" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 12:
                if("" == ___uri && "subtype" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 28:
                if("" == ___uri && "is-document" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 10:
                if("" == ___uri && "repository-item-group" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 2:
                if("" == ___uri && "repository-path" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 34:
                if("" == ___uri && "item-descriptor-name" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 30:
                if("" == ___uri && "variant-producer" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 14:
                if("" == ___uri && "is-multi" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 22:
                if("" == ___uri && "parent-property" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 8:
                if("" == ___uri && "map-iteration-type" == ___local)
                {
                    goto0();
                    return;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Stores attribute text according to the state set by enterAttribute, then moves to the
         * state that leaveAttribute expects. A conversion failure goes to
         * handleParseConversionException, but the state still advances so the following
         * leaveAttribute matches. Any other RuntimeException reaches
         * handleUnexpectedTextException.
         */
        public void text(String value)
            throws UnreportedException
        {
            try
            {
                switch(state)
                {
                default:
                    break;

                // Text directly in the body of the item is handed to the parent handler.
                case 0:
                    revertToParentFromText(value);
                    return;

                // String attributes are kept exactly as written; only map-iteration-type and the
                // two booleans are whitespace-collapsed first.
                case 21:
                    try
                    {
                        m_ParentProperty = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 22;
                    return;

                // Ends with break instead of return, which leaves the method just the same because
                // nothing follows the switch.
                case 9:
                    try
                    {
                        m_RepositoryItemGroup = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 10;
                    break;

                // Collapsing trims both ends and turns each run of spaces, tabs or newlines into
                // one space, so "  a   b " is stored as "a b".
                case 7:
                    try
                    {
                        m_MapIterationType = WhiteSpaceProcessor.collapse(value);
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 8;
                    return;

                case 19:
                    try
                    {
                        m_PropertyAccessor = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 20;
                    return;

                case 33:
                    try
                    {
                        m_ItemDescriptorName = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 34;
                    return;

                case 1:
                    try
                    {
                        m_RepositoryPath = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 2;
                    return;

                case 11:
                    try
                    {
                        m_Subtype = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 12;
                    return;

                case 29:
                    try
                    {
                        m_VariantProducer = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 30;
                    return;

                case 31:
                    try
                    {
                        m_PropertyName = value;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 32;
                    return;

                // The text is collapsed before parsing, so " true " becomes true; parseBoolean
                // takes the XML Schema forms true, false, 1 and 0. The presence flag is set only
                // after parsing returns, so if parsing throws, has_m_IsMulti is left as it was.
                case 13:
                    try
                    {
                        m_IsMulti = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                        has_m_IsMulti = true;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 14;
                    return;

                // Same handling as is-multi, writing m_IsDocument and has_m_IsDocument.
                case 27:
                    try
                    {
                        m_IsDocument = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                        has_m_IsDocument = true;
                    }
                    catch(Exception e)
                    {
                        handleParseConversionException(e);
                    }
                    state = 28;
                    return;
                }
            }
            catch(RuntimeException e)
            {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Called when a spawned child handler finishes, with the return state given when it was
         * spawned. The six return states 4, 6, 16, 18, 24 and 26 are set here so the wrapper
         * element's closing tag can be matched; any other value goes to the base class.
         */
        public void leaveChild(int nextState)
            throws UnreportedException
        {
            switch(nextState)
            {
            default:
                super.leaveChild(nextState);
                return;

            case 4:
                state = 4;
                return;

            case 18:
                state = 18;
                return;

            case 6:
                state = 6;
                return;

            case 16:
                state = 16;
                return;

            case 24:
                state = 24;
                return;

            case 26:
                state = 26;
                return;
            }
        }

        /**
         * Returns to the item body and feeds this item's attributes through one at a time. It
         * finds the first of the eleven names still in the context's current attribute set and
         * consumes it, so that attribute arrives through enterAttribute in state 0. Its
         * leaveAttribute calls goto0 again, so this repeats until none is left. Example: with
         * subtype and is-multi present, subtype is consumed first and is-multi on the next call.
         */
        private void goto0()
            throws UnreportedException
        {
            state = 0;
            int __att = context.getAttribute("", "map-iteration-type");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "property-name");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "item-descriptor-name");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "subtype");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "variant-producer");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "parent-property");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "repository-item-group");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "repository-path");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "is-document");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "is-multi");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "property-accessor");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
        }

        /**
         * Entry state of title. If either title attribute is present, consuming it leads to
         * enterAttribute in state 17, which spawns the TitleTypeImpl child. Only one attribute is
         * consumed here; the other is left for the child.
         */
        private void goto17()
            throws UnreportedException
        {
            state = 17;
            int __att = context.getAttribute("", "is-non-repository-property");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "property-name");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
        }

        /**
         * Entry state of secured. A groups attribute, when present, is consumed so enterAttribute
         * in state 25 spawns the SecuredTypeImpl child. Without it the state stays 25 until a
         * child element arrives.
         */
        private void goto25()
            throws UnreportedException
        {
            state = 25;
            int __att = context.getAttribute("", "groups");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
        }

        /**
         * Entry state of a nested item. It checks the same eleven names as goto0, but in state 23
         * the first one found spawns a nested ItemTypeImpl instead of being stored in this object.
         * When none is present the state stays 23, and the first child element or the closing tag
         * spawns the child.
         */
        private void goto23()
            throws UnreportedException
        {
            state = 23;
            int __att = context.getAttribute("", "map-iteration-type");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "property-name");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "item-descriptor-name");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "subtype");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "variant-producer");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "parent-property");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "repository-item-group");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "repository-path");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "is-document");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "is-multi");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
            __att = context.getAttribute("", "property-accessor");
            if(__att >= 0)
            {
                context.consumeAttribute(__att);
                return;
            }
        }
    }


    /**
     * This and getPrimaryInterface both report ItemType.
     */
    public Class getPrimaryInterfaceClass()
    {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Writes child elements in a fixed order: title, meta-properties, text-properties, monitor,
     * then every secured entry and every nested item. Parsing accepts them in any order, so
     * reading and then writing can reorder the children. Null single children are skipped.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        int idx_3 = 0;
        int len_3 = m_Item.size();
        int idx_7 = 0;
        int len_7 = m_Secured.size();
        // A child that is itself an Element writes its own wrapper tag, so only its content is
        // requested. Otherwise the wrapper is written here, with the child's attributes between
        // startElement and endAttributes and its content after them.
        if(m_Title != null)
            if(m_Title instanceof Element)
            {
                context.childAsElements((XMLSerializable)m_Title);
            } else
            {
                context.startElement("", "title");
                context.childAsAttributes((XMLSerializable)m_Title);
                context.endAttributes();
                context.childAsElements((XMLSerializable)m_Title);
                context.endElement();
            }
        if(m_MetaProperties != null)
            if(m_MetaProperties instanceof Element)
            {
                context.childAsElements((XMLSerializable)m_MetaProperties);
            } else
            {
                context.startElement("", "meta-properties");
                context.childAsAttributes((XMLSerializable)m_MetaProperties);
                context.endAttributes();
                context.childAsElements((XMLSerializable)m_MetaProperties);
                context.endElement();
            }
        if(m_TextProperties != null)
            if(m_TextProperties instanceof Element)
            {
                context.childAsElements((XMLSerializable)m_TextProperties);
            } else
            {
                context.startElement("", "text-properties");
                context.childAsAttributes((XMLSerializable)m_TextProperties);
                context.endAttributes();
                context.childAsElements((XMLSerializable)m_TextProperties);
                context.endElement();
            }
        if(m_Monitor != null)
            if(m_Monitor instanceof Element)
            {
                context.childAsElements((XMLSerializable)m_Monitor);
            } else
            {
                context.startElement("", "monitor");
                context.childAsAttributes((XMLSerializable)m_Monitor);
                context.endAttributes();
                context.childAsElements((XMLSerializable)m_Monitor);
                context.endElement();
            }
        // Walks m_Secured by index up to the size read at the start. Example: two plain entries
        // produce two secured elements. The copy idx_6 equals idx_7, so the same entry supplies
        // both the attributes and the content before idx_7 moves on.
        do
        {
            if(idx_7 == len_7)
                break;
            if(m_Secured.get(idx_7) instanceof Element)
            {
                context.childAsElements((XMLSerializable)m_Secured.get(idx_7++));
                continue;
            }
            context.startElement("", "secured");
            int idx_6 = idx_7;
            context.childAsAttributes((XMLSerializable)m_Secured.get(idx_6++));
            context.endAttributes();
            context.childAsElements((XMLSerializable)m_Secured.get(idx_7++));
            context.endElement();
        } while(true);
        // The same walk over m_Item, writing each entry that is not an Element inside an item
        // element.
        do
        {
            if(idx_3 == len_3)
                break;
            if(m_Item.get(idx_3) instanceof Element)
            {
                context.childAsElements((XMLSerializable)m_Item.get(idx_3++));
                continue;
            }
            context.startElement("", "item");
            int idx_5 = idx_3;
            context.childAsAttributes((XMLSerializable)m_Item.get(idx_5++));
            context.endAttributes();
            context.childAsElements((XMLSerializable)m_Item.get(idx_3++));
            context.endElement();
        } while(true);
    }

    /**
     * Writes this item's attributes in a fixed order. String attributes are written only when not
     * null. The booleans are written only when their has_ flag is set, so a value never set is
     * left out even though its field reads false.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx_3 = 0;
        int len_3 = m_Item.size();
        int idx_7 = 0;
        int len_7 = m_Secured.size();
        // A failure while writing the text goes to Util.handlePrintConversionException, and
        // endAttribute still runs so every startAttribute stays paired with an endAttribute.
        if(m_MapIterationType != null)
        {
            context.startAttribute("", "map-iteration-type");
            try
            {
                context.text(m_MapIterationType);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_PropertyName != null)
        {
            context.startAttribute("", "property-name");
            try
            {
                context.text(m_PropertyName);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_ItemDescriptorName != null)
        {
            context.startAttribute("", "item-descriptor-name");
            try
            {
                context.text(m_ItemDescriptorName);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_Subtype != null)
        {
            context.startAttribute("", "subtype");
            try
            {
                context.text(m_Subtype);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_VariantProducer != null)
        {
            context.startAttribute("", "variant-producer");
            try
            {
                context.text(m_VariantProducer);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_ParentProperty != null)
        {
            context.startAttribute("", "parent-property");
            try
            {
                context.text(m_ParentProperty);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_RepositoryItemGroup != null)
        {
            context.startAttribute("", "repository-item-group");
            try
            {
                context.text(m_RepositoryItemGroup);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_RepositoryPath != null)
        {
            context.startAttribute("", "repository-path");
            try
            {
                context.text(m_RepositoryPath);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // printBoolean writes the value as the text true or false.
        if(has_m_IsDocument)
        {
            context.startAttribute("", "is-document");
            try
            {
                context.text(DatatypeConverter.printBoolean(m_IsDocument));
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(has_m_IsMulti)
        {
            context.startAttribute("", "is-multi");
            try
            {
                context.text(DatatypeConverter.printBoolean(m_IsMulti));
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(m_PropertyAccessor != null)
        {
            context.startAttribute("", "property-accessor");
            try
            {
                context.text(m_PropertyAccessor);
            }
            catch(Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Writes nothing for this type; all attribute text is produced by serializeAttributes.
     */
    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
        int idx_3 = 0;
        int len_3 = m_Item.size();
        int idx_7 = 0;
        int len_7 = m_Secured.size();
    }

    public Class getPrimaryInterface()
    {
        return ItemType.class;
    }

    /**
     * Each call builds a new regular-expression document declaration over schemaFragment, the
     * grammar fixed by the static block.
     */
    public DocumentDeclaration createRawValidator()
    {
        return new REDocumentDeclaration(schemaFragment);
    }


}
