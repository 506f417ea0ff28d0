/*
 * Binds the monitor element on top of the content held by MonitorTypeImpl, adding the element
 * name, an element-level serializer and an element-level unmarshaller. Serializing opens a monitor
 * element, lets the superclass write its attributes and then its child content, and closes the
 * element. Unmarshalling runs a small state machine in the inner Unmarshaller. It opens on the
 * monitor start tag, hands each property child to the superclass's own Unmarshaller, closes on the
 * matching end tag, and then returns every later event to its parent handler. The attribute set
 * pushed on the start tag is popped on the end tag, so the two must stay paired.
 */
package atg.repository.search.config.impl;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.ValidatableObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MonitorImpl
    extends MonitorTypeImpl
    implements atg.repository.search.config.Monitor, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    private static final com.sun.msv.grammar.Grammar schemaFragment = null;

    /**
     * Together with the local name below, this is the element identity that enterElement matches
     * and serializeElements writes.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "monitor";
    }

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return atg.repository.search.config.Monitor.class;
    }

    /**
     * Each call returns a new handler bound to this instance, so whatever it reads is stored on
     * this object, as owner() shows.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * This method and getPrimaryInterface both name the Monitor interface.
     */
    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The order is required: attributes may only be written between startElement and
     * endAttributes, and child content only after endAttributes. For that reason the superclass's
     * two serialize methods are called in this sequence inside the element's tags.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "monitor");
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElements(context);
        context.endElement();
    }

    /**
     * Left empty because the type's attributes are already written inside serializeElements, onto
     * this element's own start tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return atg.repository.search.config.Monitor.class;
    }

    public DocumentDeclaration createRawValidator() {
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * State 0 waits for the monitor start tag, and 1 is inside it before any property child. State
     * 2 follows the return from the superclass handler. State 3 means the element is finished and
     * every event goes back to the parent.
     */
    public class Unmarshaller
        extends ContentHandlerEx
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        protected UnmarshallableObject owner() {
            return MonitorImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (state) {
                case  0 :
                    if ((("" == ___uri)&&("monitor" == ___local))) {
                        // The pushed attributes stay on the context until the monitor end tag pops
                        // them in leaveElement.
                        context.pushAttributes(__atts);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if ((("" == ___uri)&&("property" == ___local))) {
                        // From this property start tag on, the superclass Unmarshaller takes over.
                        // The 2 passed here is the state it reports back through leaveChild when
                        // it is done.
                        spawnSuperClassFromEnterElement(((MonitorTypeImpl) MonitorImpl.this).new Unmarshaller(context), 2, ___uri, ___local, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
            }
            // Start tags that match no case above, such as a property tag in state 0, are passed
            // to the base class handling.
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  2 :
                    // This case is reachable only after a property child has returned, since state
                    // 2 is set only in leaveChild. Popping here balances the push made on the
                    // start tag.
                    if ((("" == ___uri)&&("monitor" == ___local))) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local);
                    return ;
            }
            // A monitor end tag that arrives in state 1, from a monitor with no property child, is
            // not matched above and ends up here.
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local);
                    break;
            }
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local);
                    break;
            }
        }

        public void text(String value)
            throws UnreportedException
        {
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    // Text outside state 3 is dropped without being stored.
                    default:
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Runs when a spawned superclass handler finishes. Only the return state 2 given at the
         * spawn is handled here, and any other value goes to the base class.
         */
        public void leaveChild(int nextState)
            throws UnreportedException
        {
            switch (nextState) {
                case  2 :
                    state = 2;
                    return ;
                default:
                    super.leaveChild(nextState);
                    break;
            }
        }

    }

}
