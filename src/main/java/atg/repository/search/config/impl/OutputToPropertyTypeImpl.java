/*
 * Holds the name and order attribute values of an output-to-property entry as strings and moves
 * them to and from XML attributes. serializeAttributes writes each non-null value as an attribute
 * of an element the caller has already opened. The inner Unmarshaller runs after a subclass
 * handler has pushed an element's attributes. It walks through those attributes and stores each
 * text value in the matching field.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.OutputToPropertyType;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.marshaller.Util;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OutputToPropertyTypeImpl
    implements OutputToPropertyType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Null means the attribute was absent or never set, and serializeAttributes then omits it.
     * Values are stored exactly as read, with no parsing.
     */
    protected String _Name;
    /**
     * Kept as a String, so the order value is not converted to any other type or checked here.
     */
    protected String _Order;

    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return atg.repository.search.config.OutputToPropertyType.class;
    }

    public String getName()
    {
        return _Name;
    }

    public void setName(String value)
    {
        _Name = value;
    }

    public String getOrder()
    {
        return _Order;
    }

    public void setOrder(String value)
    {
        _Order = value;
    }

    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    public Class getPrimaryInterfaceClass()
    {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Writes nothing, since the type has no child elements, only the two attributes.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Writes name before order, each only when non-null. The caller must have started an element
     * and not yet called endAttributes. A failure turning a value into text goes to
     * Util.handlePrintConversionException. For example, name "title" with a null order gives the
     * single attribute name="title".
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if(_Name != null)
        {
            context.startAttribute("", "name");
            try {
                context.text(_Name);
            } catch(Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if(_Order != null)
        {
            context.startAttribute("", "order");
            try {
                context.text(_Order);
            } catch(Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface()
    {
        return atg.repository.search.config.OutputToPropertyType.class;
    }

    public DocumentDeclaration createRawValidator()
    {
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Tracks a state number: 0 is between attributes, 1 and 2 are inside name before and after its
     * text, and 3 and 4 are the same for order. In state 0, any other element, attribute or text
     * returns control to the parent handler.
     */
    public class Unmarshaller extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
    {

        public Unmarshaller(UnmarshallingContext context)
        {
            super(context, "-----");
        }

        protected UnmarshallableObject owner()
        {
            return OutputToPropertyTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes ___atts)
            throws UnreportedException
        {
            switch(this.state)
            {
            case 0:
                revertToParentFromEnterElement(___uri, ___local, ___atts);
                return;
            }
            super.enterElement(___uri, ___local, ___atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(this.state)
            {
            case 0:
                revertToParentFromLeaveElement(___uri, ___local);
                return;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            // Entering a known attribute only records which field the next text goes to. An
            // unknown attribute in state 0 hands control back to the parent, ending this handler's
            // part.
            switch(this.state)
            {
            case 0:
                if("" == ___uri && "name" == ___local)
                {
                    state = 1;
                    return;
                }
                if("" == ___uri && "order" == ___local)
                {
                    state = 3;
                    return;
                } else
                {
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return;
                }
            }
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(this.state)
            {
            case 0:
                revertToParentFromLeaveAttribute(___uri, ___local);
                return;

            // After a name or order value is stored, leaving that attribute calls goto0 to pull
            // the next pending attribute, if there is one.
            case 2:
                if("" == ___uri && "name" == ___local)
                {
                    goto0();
                    return;
                }
                break;

            case 4:
                if("" == ___uri && "order" == ___local)
                {
                    goto0();
                    return;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local);
        }

        public void text(String value)
            throws UnreportedException
        {
            try {
                switch(this.state)
                {
                case 0:
                    revertToParentFromText(value);
                    return;
    
                // For name="a" order="2", state 1 stores "a" and moves to 2. Leaving name calls
                // goto0, which consumes order, so the text "2" arrives in state 3 and is stored
                // before moving to state 4.
                case 1:
                    try {
                        _Name = value;
                    } catch(Exception e) {
                        handleParseConversionException(e);
                    }
                    state = 2;
                    return;
    
                case 3:
                    try {
                        _Order = value;
                    } catch(Exception e) {
                        handleParseConversionException(e);
                    }
                    state = 4;
                    return;
                }
            } catch(RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Returns to state 0, then consumes at most one pending attribute, name before order. When
         * both are already consumed nothing happens, and the next event, such as the end tag,
         * returns control to the parent from state 0.
         */
        private void goto0()
            throws UnreportedException
        {
            state = 0;
            int idx = context.getAttribute("", "name");
            if(idx >= 0)
            {
                context.consumeAttribute(idx);
                return;
            }
            idx = context.getAttribute("", "order");
            if(idx >= 0)
            {
                context.consumeAttribute(idx);
                return;
            } else
            {
                return;
            }
        }

    }


    private static final Grammar schemaFragment;

    static 
    {
        schemaFragment = null;
    }
}
