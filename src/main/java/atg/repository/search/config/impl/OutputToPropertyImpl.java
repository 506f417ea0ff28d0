/*
 * Reads and writes the output-to-property element in the empty namespace, using the JAXB runtime.
 * To read it, the inner Unmarshaller matches the start tag and pushes its attributes. It then
 * hands the name and order attributes to the base type's Unmarshaller, which fills the inherited
 * fields. After the end tag it pops the attributes and passes every later event back to its
 * parent. To write it, the base type's attributes are wrapped in a start tag and an end tag.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.OutputToProperty;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.RIElement;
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

public class OutputToPropertyImpl extends OutputToPropertyTypeImpl implements OutputToProperty, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Returns the same namespace and local name that the Unmarshaller and serializeElements use as
     * literals, so renaming the element means changing all three places.
     */
    public String ____jaxb_ri____getNamespaceURI()
    {
        return "";
    }

    public String ____jaxb_ri____getLocalName()
    {
        return "output-to-property";
    }

    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return atg.repository.search.config.OutputToProperty.class;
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
     * Writes the whole element in a fixed order: the start tag, then the base type's name and
     * order attributes (null ones are skipped there), then endAttributes to close the tag, then
     * the base type's child content, which is empty, then the end tag. The attributes must come
     * between startElement and endAttributes.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "output-to-property");
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElements(context);
        context.endElement();
    }

    /**
     * Left empty because this element's attributes are already written from within
     * serializeElements, through super.serializeAttributes, right after the start tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface()
    {
        return atg.repository.search.config.OutputToProperty.class;
    }

    public DocumentDeclaration createRawValidator()
    {
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Handles reading with a state number: 0 waits for the start tag, 1 is inside the tag with
     * attributes pending, 2 has the attributes done and waits for the end tag, and 3 marks the
     * element as finished, so every further event goes back to the parent handler.
     */
    public class Unmarshaller extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
    {

        public Unmarshaller(UnmarshallingContext context)
        {
            super(context, "----");
        }

        protected UnmarshallableObject owner()
        {
            return OutputToPropertyImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes ___atts)
            throws UnreportedException
        {
            // Only the matching start tag in state 0 is taken here. In state 3 the event belongs
            // to whatever follows this element, and any other case falls through to the base
            // handler.
            switch(this.state)
            {
            default:
                break;

            case 0:
                if("" == ___uri && "output-to-property" == ___local)
                {
                    // Pushes the tag's attributes so that goto1 and the base type's handler can
                    // find and consume them; leaveElement pops them again in state 2.
                    context.pushAttributes(___atts);
                    goto1();
                    return;
                }
                break;

            case 3:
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
            default:
                break;

            case 1:
                // When no attribute was handed over, the base type's handler is still started here
                // with return state 2. An element without name and order therefore reaches state 2
                // through leaveChild, just as one with them does.
                if("" == ___uri && "output-to-property" == ___local)
                {
                    // the base type's unmarshaller handles the inherited attributes
                    spawnSuperClassFromLeaveElement(((OutputToPropertyTypeImpl) OutputToPropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                    return;
                }
                break;

            case 2:
                if("" == ___uri && "output-to-property" == ___local)
                {
                    // Balances the pushAttributes done on entry, and state 3 marks the element as
                    // done.
                    context.popAttributes();
                    state = 3;
                    return;
                }
                break;

            case 3:
                revertToParentFromLeaveElement(___uri, ___local);
                return;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(this.state)
            {
            default:
                break;

            // Either attribute starts a base-type handler that resumes this one at state 2 through
            // leaveChild. Because that handler consumes the remaining attribute itself, only the
            // first consumed attribute reaches this branch.
            case 1:
                if("" == ___uri && "name" == ___local)
                {
                    spawnSuperClassFromEnterAttribute(((OutputToPropertyTypeImpl) OutputToPropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                    return;
                }
                if("" == ___uri && "order" == ___local)
                {
                    spawnSuperClassFromEnterAttribute(((OutputToPropertyTypeImpl) OutputToPropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                    return;
                }
                break;

            case 3:
                revertToParentFromEnterAttribute(___uri, ___local);
                return;
            }
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch(this.state)
            {
            case 3:
                revertToParentFromLeaveAttribute(___uri, ___local);
                return;
            }
            super.leaveAttribute(___uri, ___local);
        }

        public void text(String value)
            throws UnreportedException
        {
            // Text in states 0 to 2 is dropped without error, since the switch has no case for it
            // and there is no fallback call. A RuntimeException from the handoff in state 3 goes
            // to handleUnexpectedTextException.
            try {
                switch(this.state)
                {
                default:
                    break;
    
                case 3:
                    revertToParentFromText(value);
                    return;
                }
            } catch(RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Handles only 2 because it is the only return state given to spawned base handlers; any
         * other value goes to the base handler.
         */
        public void leaveChild(int nextState)
            throws UnreportedException
        {
            switch(nextState)
            {
            case 2:
                state = 2;
                return;
            }
            super.leaveChild(nextState);
        }

        /**
         * Enters state 1 and consumes at most one pushed attribute, name before order; the base
         * type's handler picks up the next one when it finishes the first. With no attributes
         * nothing is consumed, and the end tag drives the next step.
         */
        private void goto1()
            throws UnreportedException
        {
            state = 1;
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
