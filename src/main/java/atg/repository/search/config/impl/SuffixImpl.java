/*
 * Binds the suffix XML element, in the empty namespace, to a Java object whose attribute and
 * content handling is inherited from SuffixTypeImpl. Writing an instance emits the start tag, asks
 * the superclass for attributes and content, then closes the tag. Reading it uses the inner
 * Unmarshaller, a state machine over SAX-style events. It moves from state 0 (before the tag),
 * through 1 (tag open) and 2 (superclass handler finished), to 3 (tag closed). In state 3 every
 * event is handed back to the parent handler.
 */
package atg.repository.search.config.impl;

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

/**
 * Only adds element-level identity on top of SuffixTypeImpl: the element name, the primary
 * interface and recognition of the enclosing tag.
 */
public class SuffixImpl extends SuffixTypeImpl implements atg.repository.search.config.Suffix, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject {


    private final static Grammar schemaFragment = null;

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "suffix";
    }

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return atg.repository.search.config.Suffix.class;
    }

    /**
     * Each call returns a new handler tied to this instance, so unmarshalling fills this object
     * rather than building another.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The order is fixed: attributes may only be written between startElement and endAttributes,
     * and content only after endAttributes.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "suffix");
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElements(context);
        context.endElement();
    }

    /**
     * Left empty so that inherited attributes are written only from serializeElements, inside this
     * element's own start tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Returns the same class as getPrimaryInterfaceClass.
     */
    public Class getPrimaryInterface() {
        return (atg.repository.search.config.Suffix.class);
    }

    public DocumentDeclaration createRawValidator() {
        return new REDocumentDeclaration(schemaFragment);
    }

    public class Unmarshaller
        extends ContentHandlerEx
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        protected UnmarshallableObject owner() {
            return SuffixImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (state) {
                case  0 :
                    // Only the opening suffix tag is accepted in state 0; its attributes are
                    // pushed so they can be consumed one at a time.
                    if ((("" == ___uri)&&("suffix" == ___local))) {
                        context.pushAttributes(__atts);
                        enterState1();
                        return ;
                    }
                    break;
                case  3 :
                    // State 3 means the element is already closed, so the event belongs to the
                    // enclosing element's handler.
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
            }
            // Any unmatched element, and any element event in states 1 and 2, falls through to the
            // base class default.
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  1 :
                    if ((("" == ___uri)&&("suffix" == ___local))) {
                        // A suffix with no consumable attribute still runs the superclass handler,
                        // so the type's content rules see the closing tag; that handler returns
                        // through leaveChild(2).
                        spawnSuperClassFromLeaveElement(((SuffixTypeImpl) SuffixImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    break;
                case  2 :
                    if ((("" == ___uri)&&("suffix" == ___local))) {
                        // Balances the pushAttributes done when the tag opened, before control
                        // passes back to the parent.
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local);
                    return ;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  1 :
                    // Each of the three attributes read by the type is delegated to the
                    // SuffixTypeImpl unmarshaller. Passing 2 means control resumes here in state 2
                    // once that handler is done.
                    if ((("" == ___uri)&&("locale" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((SuffixTypeImpl) SuffixImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("value" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((SuffixTypeImpl) SuffixImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("default" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((SuffixTypeImpl) SuffixImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    // Other attribute names, or attributes arriving in state 0 or 2, go to the
                    // base handler.
                    break;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
            }
            super.enterAttribute(___uri, ___local);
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
                    return ;
            }
        }

        /**
         * Text is acted on only in state 3. In other states it is dropped here, since the switch
         * has no other branch.
         */
        public void text(String value)
            throws UnreportedException
        {
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (RuntimeException e) {
                // Runtime errors raised while the parent handles the text are passed to the base
                // class's text-error handling.
                handleUnexpectedTextException(value, e);
            }
        }

        public void leaveChild(int nextState)
            throws UnreportedException
        {
            // 2 is the only return state this handler passes when spawning a child. Any other
            // value is left to the base class.
            switch (nextState) {
                case  2 :
                    state = 2;
                    return ;
                default:
                    super.leaveChild(nextState);
                    return ;
            }
        }

        // Consumes the first present attribute (value, locale, default) so it is handled in state 1.
        private void enterState1()
            throws UnreportedException
        {
            // State is set before consuming, so the attribute events that follow reach the state-1
            // branch of enterAttribute. Each call consumes at most one attribute. If none is
            // present, state stays 1 until the closing tag.
            state = 1;
            int idx_value;
            int idx_locale;
            int idx_default;
            idx_value = context.getAttribute("", "value");
            if (idx_value >= 0) {
                context.consumeAttribute(idx_value);
                return ;
            }
            idx_locale = context.getAttribute("", "locale");
            if (idx_locale >= 0) {
                context.consumeAttribute(idx_locale);
                return ;
            }
            idx_default = context.getAttribute("", "default");
            if (idx_default >= 0) {
                context.consumeAttribute(idx_default);
                return ;
            }
        }

    }

}
