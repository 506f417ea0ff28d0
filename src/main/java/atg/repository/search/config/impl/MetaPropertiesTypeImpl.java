/*
 * Converts a list of property entries between XML and objects. The inner Unmarshaller is a
 * SAX-driven state machine that turns a run of "property" elements into PropertyTypeImpl children
 * and appends them to _Property. serializeElements walks that same list to write the entries back
 * out. Parsing moves from state 0 or 3 to state 1 on a property start tag, from 1 to 2 once a
 * spawned child hands back, and from 2 to 3 on the matching end tag. State 3 then either takes
 * another property or returns control to the parent handler.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.MetaPropertiesType;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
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

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetaPropertiesTypeImpl
    implements MetaPropertiesType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Holds the children in document order; getProperty returns this very instance, so entries
     * added through it are the ones serialized.
     */
    protected ListImpl _Property;
    /**
     * Assigned once, when the class loads, and shared by every instance; createRawValidator wraps
     * it.
     */
    private static final Grammar schemaFragment;

    public List getProperty()
    {
        return _Property;
    }

    public MetaPropertiesTypeImpl()
    {
        // Starts empty, so getProperty on a new object returns an empty list and serializing it
        // writes nothing.
        _Property = new ListImpl(new ArrayList());
    }

    private static Class PRIMARY_INTERFACE_CLASS()
    {
        return MetaPropertiesType.class;
    }

    /**
     * Each call makes a fresh handler tied to this instance, so parsed entries land in this
     * object's list.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    public Class getPrimaryInterfaceClass()
    {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Writes one piece of output per list entry, in list order, choosing between a bare element
     * and a "property" wrapper for each.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        int i = 0;
        // The size is read once before the loop, and the loop stops when the index reaches it.
        int j = _Property.size();
        do
        {
            // An empty list meets this test on the first pass, so nothing is emitted.
            if(i == j)
                break;
            // An Element entry already carries its own tag, so it is written directly with no
            // wrapper.
            if(_Property.get(i) instanceof Element)
            {
                context.childAsElements((XMLSerializable)_Property.get(i++));
                continue;
            }
            // Any other entry is wrapped. For a list [a, b] where only b is an Element, the output
            // is <property a-attributes>a-content</property> followed by b's own element.
            context.startElement("", "property");
            // k copies i so the attributes come from the same entry whose content follows; i
            // advances only after the content, so each entry is visited once.
            int k = i;
            context.childAsAttributes((XMLSerializable)_Property.get(k++));
            // Closes the attribute phase of the start tag; it has to come between the child's
            // attributes and its element content.
            context.endAttributes();
            context.childAsElements((XMLSerializable)_Property.get(i++));
            context.endElement();
        } while(true);
    }

    /**
     * Emits nothing, because property attributes are written inside serializeElements under each
     * wrapper tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int i = 0;
        int j = _Property.size();
    }

    /**
     * Emits nothing, for the same reason as serializeAttributes.
     */
    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
        int i = 0;
        int j = _Property.size();
    }

    public Class getPrimaryInterface()
    {
        return MetaPropertiesType.class;
    }

    /**
     * Builds a new declaration over the shared grammar on every call.
     */
    public DocumentDeclaration createRawValidator()
    {
        return new REDocumentDeclaration(schemaFragment);
    }

    static 
    {
        schemaFragment = null;
    }

    /**
     * Tracks its position in the state field, which the enter, leave and text callbacks below read
     * and update.
     */
    public class Unmarshaller extends ContentHandlerEx
    {

        /**
         * Gives the base class this enclosing instance, the object whose list is filled while this
         * handler parses.
         */
        protected UnmarshallableObject owner()
        {
            return MetaPropertiesTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch(state)
            {
            // In state 0 the only accepted element is a property start tag.
            case 0:
                if("" == ___uri && "property" == ___local)
                {
                    // The attributes are pushed before startProperty runs, because startProperty
                    // looks them up through the context.
                    context.pushAttributes(__atts);
                    startProperty();
                    return;
                }
                break;

            // In state 1, any of these four content elements starts a PropertyTypeImpl child that
            // handles the element; the 2 passed in is the state leaveChild restores when that
            // child finishes.
            case 1:
                if("" == ___uri && "output-to-property" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "translate" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "prefix" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, ___uri, ___local, __atts));
                    return;
                }
                if("" == ___uri && "suffix" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, ___uri, ___local, __atts));
                    return;
                }
                break;

            // State 3 follows a finished property: another property tag repeats the cycle, and
            // anything else ends this list.
            case 3:
                if("" == ___uri && "property" == ___local)
                {
                    context.pushAttributes(__atts);
                    startProperty();
                    return;
                }
                // The event is handed back so the parent handler can process the element that
                // ended this list.
                revertToParentFromEnterElement(___uri, ___local, __atts);
                return;

            default:
                break;
            }
            // Events no case matched go to the base-class handling.
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(state)
            {
            case 2:
                if("" == ___uri && "property" == ___local)
                {
                    // Pops the attribute set pushed at the start tag, keeping pushes and pops
                    // paired one for one.
                    context.popAttributes();
                    // State 3 lets a following property start again or lets the parent take over.
                    state = 3;
                    return;
                }
                break;

            case 3:
                // In state 3 an end tag belongs to the enclosing element, so control reverts to
                // the parent.
                revertToParentFromLeaveElement(___uri, ___local);
                return;

            default:
                break;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            // In state 1, any one of these property attribute names also spawns a PropertyTypeImpl
            // child with return state 2, so a property can begin from an attribute as well as from
            // a content element.
            switch(state)
            {
            case 1:
                if("" == ___uri && "property-accessor" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "locale" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "store-as-collection" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "store-as-docset" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "filter" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "is-non-repository-property" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "type" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "name" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "formatter" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "store-as-meta-index" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "use-for-hash" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "subtype" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "suppress" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "prevent-split-multi" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "output-name" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                if("" == ___uri && "default-value" == ___local)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, ___uri, ___local));
                    return;
                }
                break;

            case 3:
                revertToParentFromEnterAttribute(___uri, ___local);
                return;

            default:
                break;
            }
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(state)
            {
            // Once the list is finished, attribute ends are the parent's to handle.
            case 3:
                revertToParentFromLeaveAttribute(___uri, ___local);
                return;

            default:
                super.leaveAttribute(___uri, ___local);
                return;
            }
        }

        public void text(String value)
            throws UnreportedException
        {
            try
            {
                // Only state 3 passes text on, to the parent; in every other state text is dropped
                // without error.
                switch(state)
                {
                case 3:
                    revertToParentFromText(value);
                    return;

                default:
                    return;
                }
            }
            catch(RuntimeException e)
            {
                // A runtime failure while handling text goes to the base class's unexpected-text
                // handling instead of propagating.
                handleUnexpectedTextException(value, e);
                return;
            }
        }

        public void leaveChild(int nextState)
            throws UnreportedException
        {
            // The value is the return state chosen when the child was spawned; here that is always
            // 2, meaning the property content is done and its end tag is awaited.
            switch(nextState)
            {
            case 2:
                state = 2;
                return;

            default:
                super.leaveChild(nextState);
                return;
            }
        }

        // Enters the property state and consumes the first known property attribute present.
        private void startProperty()
            throws UnreportedException
        {
            int i;
            // State becomes 1 before any attribute is consumed, so handling that consumeAttribute
            // triggers sees the only state in which enterAttribute spawns a property child.
            state = 1;
            // The checks run in this fixed order and stop at the first hit. If both name and type
            // are present, name is consumed because it is tested earlier.
            i = context.getAttribute("", "is-non-repository-property");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "name");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "default-value");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "use-for-hash");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "output-name");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "store-as-docset");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "subtype");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "store-as-meta-index");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "formatter");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "prevent-split-multi");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "filter");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "locale");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "suppress");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "property-accessor");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "store-as-collection");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "type");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            else
            {
                // When none of these attributes is present, nothing is consumed and state stays 1,
                // waiting for one of the content elements that enterElement accepts.
                return;
            }
        }

        public Unmarshaller(UnmarshallingContext context)
        {
            // Passes the parsing context to the base handler, which keeps it as the context field
            // used throughout this class.
            super(context, "----");
        }
    }

}
