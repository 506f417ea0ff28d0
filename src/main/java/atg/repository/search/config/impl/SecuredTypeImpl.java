/*
 * Binds a secured-search configuration node to and from XML, holding a "groups" attribute string
 * and optional meta-properties and text-properties children. The setters and the inner
 * state-machine Unmarshaller fill the three fields, and the serialize methods write them back out.
 * During unmarshalling, an integer state records the point reached: state 0 is idle, states 1 and
 * 2 cover the groups attribute, states 3 and 4 cover meta-properties, and states 5 and 6 cover
 * text-properties. Each completed attribute or child returns the machine to state 0 through goto0.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.MetaPropertiesType;
import atg.repository.search.config.SecuredType;
import atg.repository.search.config.TextPropertiesType;

import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.ValidatableObject;

import org.xml.sax.Attributes;

/**
 * <p>
 * <b>Java content class for SecuredType complex type.</b>
 * <p>
 * 
 * <p>
 * Holds an optional &lt;meta-properties&gt; element, an optional
 * &lt;text-properties&gt; element and a "groups" attribute.
 * 
 */
public class SecuredTypeImpl
    implements
      SecuredType,
      UnmarshallableObject,
      XMLSerializable,
      ValidatableObject
{

    /**
     * Raw text of the groups attribute, stored exactly as received; it stays null until it is set
     * or unmarshalled.
     */
    protected String _Groups;
    /**
     * Stays null when no meta-properties element was read or set, and serializeElements then
     * writes nothing for it.
     */
    protected MetaPropertiesType _MetaProperties;
    protected TextPropertiesType _TextProperties;

    /**
     * Obtains the value of the groups property.
     * 
     */
    public String getGroups()
    {
        return _Groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     */
    public void setGroups(String value)
    {
        _Groups = value;
    }

    /**
     * Obtains the value of the metaProperties property.
     * 
     */
    public MetaPropertiesType getMetaProperties()
    {
        return _MetaProperties;
    }

    /**
     * Sets the value of the metaProperties property.
     * 
     */
    public void setMetaProperties(MetaPropertiesType value)
    {
        _MetaProperties = value;
    }

    /**
     * Obtains the value of the textProperties property.
     * 
     */
    public TextPropertiesType getTextProperties()
    {
        return _TextProperties;
    }

    /**
     * Sets the value of the textProperties property.
     * 
     */
    public void setTextProperties(TextPropertiesType value)
    {
        _TextProperties = value;
    }

    /**
     * Each call returns a new handler bound to this instance, so parsed values are written
     * straight into this object's fields.
     */
    public com.sun.xml.bind.unmarshaller.ContentHandlerEx getUnmarshaller(
            com.sun.xml.bind.unmarshaller.UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    public Class getPrimaryInterfaceClass()
    {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Meta-properties is written before text-properties, which matches the order the Unmarshaller
     * accepts, and null children are skipped.
     */
    public void serializeElements(com.sun.xml.bind.serializer.XMLSerializer context)
            throws org.xml.sax.SAXException
    {
        if (_MetaProperties != null)
        {
            // A value that is itself a javax.xml.bind.Element writes its own start and end tags,
            // so only its content is sent here; any other value is wrapped in a meta-properties
            // tag below.
            if (_MetaProperties instanceof javax.xml.bind.Element)
            {
                context.childAsElements(((com.sun.xml.bind.serializer.XMLSerializable) _MetaProperties));
            } else
            {
                context.startElement("", "meta-properties");
                // Attributes must be written and closed with endAttributes before the child's
                // nested elements are written.
                context.childAsAttributes(((com.sun.xml.bind.serializer.XMLSerializable) _MetaProperties));
                context.endAttributes();
                context.childAsElements(((com.sun.xml.bind.serializer.XMLSerializable) _MetaProperties));
                context.endElement();
            }
        }
        if (_TextProperties != null)
        {
            if (_TextProperties instanceof javax.xml.bind.Element)
            {
                context.childAsElements(((com.sun.xml.bind.serializer.XMLSerializable) _TextProperties));
            } else
            {
                context.startElement("", "text-properties");
                context.childAsAttributes(((com.sun.xml.bind.serializer.XMLSerializable) _TextProperties));
                context.endAttributes();
                context.childAsElements(((com.sun.xml.bind.serializer.XMLSerializable) _TextProperties));
                context.endElement();
            }
        }
    }

    /**
     * The groups attribute is always started, even when _Groups is null; a failure while writing
     * the text goes to the library's print-conversion handler, and the attribute is then closed
     * anyway.
     */
    public void serializeAttributes(com.sun.xml.bind.serializer.XMLSerializer context)
            throws org.xml.sax.SAXException
    {
        context.startAttribute("", "groups");
        try
        {
            context.text(_Groups);
        } catch (Exception e)
        {
            com.sun.xml.bind.marshaller.Util.handlePrintConversionException(this,
                    e, context);
        }
        context.endAttribute();
    }

    /**
     * Empty because no attribute on this type has body content to write.
     */
    public void serializeAttributeBodies(com.sun.xml.bind.serializer.XMLSerializer context)
            throws org.xml.sax.SAXException
    {
    }

    public Class getPrimaryInterface()
    {
        return atg.repository.search.config.SecuredType.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator()
    {
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(
                schemaFragment);
    }

    private static final com.sun.msv.grammar.Grammar schemaFragment = null;

    /**
     * Returns the same interface as getPrimaryInterface.
     */
    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return atg.repository.search.config.SecuredType.class;
    }

    /**
     * SAX-style handler whose state field drives the transitions in the methods below, starting
     * from state 0.
     */
    public class Unmarshaller
        extends
          com.sun.xml.bind.unmarshaller.ContentHandlerEx
    {
        public Unmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context)
        {
            super(context, "-------");
        }

        protected UnmarshallableObject owner()
        {
            return SecuredTypeImpl.this;
        }

        /**
         * A start tag is handled only when it is legal for the current state; anything that is not
         * handled falls through to the superclass at the end.
         */
        public void enterElement(String ___uri, String ___local,
                Attributes __atts) throws UnreportedException
        {
            switch (state)
            {
                case 5:
                {
                    // Inside text-properties (state 5), the first property element starts a
                    // TextPropertiesTypeImpl child that takes over the events; when it finishes,
                    // leaveChild is called with 6.
                    if (("" == ___uri) && ("property" == ___local))
                    {
                        _TextProperties = ((TextPropertiesTypeImpl) spawnChildFromEnterElement(TextPropertiesTypeImpl.class,
                                6, ___uri, ___local, __atts));
                        return;
                    }
                    break;
                }
                case 0:
                {
                    // In state 0, the wrapper tag's attributes are pushed so that goto0 can look
                    // them up later, and the machine moves to state 5 for text-properties or state
                    // 3 for meta-properties.
                    if (("" == ___uri) && ("text-properties" == ___local))
                    {
                        context.pushAttributes(__atts);
                        state = 5;
                        return;
                    }
                    if (("" == ___uri) && ("meta-properties" == ___local))
                    {
                        context.pushAttributes(__atts);
                        state = 3;
                        return;
                    }
                    // Any other element in state 0 is outside this type, so control returns to the
                    // parent handler.
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return;
                }
                case 3:
                {
                    if (("" == ___uri) && ("property" == ___local))
                    {
                        // Same as the text-properties case, except the resume state is 4.
                        _MetaProperties = ((MetaPropertiesTypeImpl) spawnChildFromEnterElement(MetaPropertiesTypeImpl.class,
                                4, ___uri, ___local, __atts));
                        return;
                    }
                    break;
                }
            }
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
                throws UnreportedException
        {
            switch (state)
            {
                case 4:
                {
                    // The closing meta-properties tag is accepted only after the child has
                    // finished (state 4); the attributes pushed on entry are popped to keep the
                    // context's stack balanced.
                    if (("" == ___uri) && ("meta-properties" == ___local))
                    {
                        context.popAttributes();
                        goto0();
                        return;
                    }
                    break;
                }
                case 6:
                {
                    if (("" == ___uri) && ("text-properties" == ___local))
                    {
                        context.popAttributes();
                        goto0();
                        return;
                    }
                    break;
                }
                case 0:
                {
                    // In state 0, an end tag belongs to the enclosing element, so this object's
                    // unmarshalling ends here.
                    revertToParentFromLeaveElement(___uri, ___local);
                    return;
                }
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
                throws UnreportedException
        {
            switch (state)
            {
                case 0:
                {
                    // Only the groups attribute is recognised in state 0, and it moves the machine
                    // to state 1 to wait for its value.
                    if (("" == ___uri) && ("groups" == ___local))
                    {
                        state = 1;
                        return;
                    }
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return;
                }
                default:
                {
                    super.enterAttribute(___uri, ___local);
                    return;
                }
            }
        }

        public void leaveAttribute(String ___uri, String ___local)
                throws UnreportedException
        {
            switch (state)
            {
                case 2:
                {
                    // Closing groups is valid only after its text was seen (state 2), and the
                    // machine then goes back to idle.
                    if (("" == ___uri) && ("groups" == ___local))
                    {
                        goto0();
                        return;
                    }
                    break;
                }
                case 0:
                {
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return;
                }
            }
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Sequence for the groups attribute: enterAttribute, then state 1, then text stores the
         * value and sets state 2, then leaveAttribute calls goto0 to reach state 0.
         */
        public void text(String value) throws UnreportedException
        {
            try
            {
                switch (state)
                {
                    case 1:
                    {
                        try
                        {
                            _Groups = value;
                        } catch (Exception e)
                        {
                            handleParseConversionException(e);
                        }
                        // State 2 marks that the value arrived, so that leaveAttribute accepts the
                        // closing event.
                        state = 2;
                        return;
                    }
                    case 0:
                    {
                        revertToParentFromText(value);
                        return;
                    }
                    // Text arriving in any other state, for example whitespace inside a wrapper
                    // tag, is dropped silently.
                    default:
                    {
                        return;
                    }
                }
            } catch (RuntimeException e)
            {
                // A runtime failure while handling text goes to the library's unexpected-text
                // handler instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * A finished child reports its resume state here; 4 and 6 are the values passed to
         * spawnChildFromEnterElement, and any other value is handled by the superclass.
         */
        public void leaveChild(int nextState) throws UnreportedException
        {
            switch (nextState)
            {
                case 4:
                {
                    state = 4;
                    return;
                }
                case 6:
                {
                    state = 6;
                    return;
                }
                default:
                {
                    super.leaveChild(nextState);
                    return;
                }
            }
        }

        /**
         * Returns to idle and looks up the context's current attribute set for a groups attribute
         * that has not been processed yet.
         */
        private void goto0() throws UnreportedException
        {
            state = 0;
            final int idx = context.getAttribute("", "groups");
            // A negative index means no groups attribute is pending; otherwise the attribute is
            // consumed at that index.
            if (idx >= 0)
            {
                context.consumeAttribute(idx);
                return;
            }
        }

    }

}
