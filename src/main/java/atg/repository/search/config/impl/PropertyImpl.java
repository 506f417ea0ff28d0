/*
 * Binds the XML element named property, in the empty namespace, to the Property interface, and
 * reuses PropertyTypeImpl for the element's attributes and children. Serialization writes the
 * start tag, then lets the superclass write attributes and child content before it closes the tag.
 * Unmarshalling runs through the inner Unmarshaller, a small state machine. State 0 waits for the
 * property start tag. State 1 hands each known attribute or child to a PropertyTypeImpl
 * unmarshaller, which returns control in state 2. State 2 waits for the closing tag, and state 3
 * passes every later event back to the parent handler.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.Property;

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
 * The element name and namespace reported below must agree with the literals matched in
 * Unmarshaller.enterElement and written by serializeElements, or a written element could not be
 * read back.
 */
public class PropertyImpl extends PropertyTypeImpl implements Property, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * The empty namespace, the same "" URI used in every comparison and in serializeElements.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    /**
     * Must match the tag name written by serializeElements and the one accepted in state 0.
     */
    public String ____jaxb_ri____getLocalName() {
        return "property";
    }

    /**
     * Each call builds a new handler tied to this instance through the inner-class reference, so
     * the parsed values land in this object's inherited fields.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new PropertyImpl.Unmarshaller(context);
    }

    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        // The start tag has to be open before any attribute is written, and endAttributes has to
        // come before child content, so these superclass calls must keep this order.
        context.startElement("", "property");
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElements(context);
        context.endElement();
    }

    /**
     * Writes nothing, because every attribute of this element is emitted inside serializeElements,
     * between startElement and endAttributes.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Also empty, for the same reason as serializeAttributes.
     */
    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Returns the same class as getPrimaryInterfaceClass.
     */
    public Class getPrimaryInterface() {
        return Property.class;
    }

    /**
     * Builds a new declaration on each call from the shared static grammar.
     */
    public DocumentDeclaration createRawValidator() {
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Static helper behind getPrimaryInterfaceClass.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return Property.class;
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Shared by all instances and set once in the static initializer below.
     */
    private static final Grammar schemaFragment;

    static {
        schemaFragment = null;
    }

    /**
     * An inner class, so that owner() and the spawned superclass handlers can reach the enclosing
     * instance; the inherited state field decides which events it accepts.
     */
    public class Unmarshaller
        extends ContentHandlerEx
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Returns the enclosing object, which is the instance whose getUnmarshaller built this
         * handler.
         */
        protected UnmarshallableObject owner() {
            return PropertyImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            // Names are compared with ==, so a match needs the very same String instance as the
            // literal, such as an interned one; equal but distinct strings fall through to the
            // base handler.
            switch (state) {
                case  0 :
                    if ((("" == ___uri)&&("property" == ___local))) {
                        // The attributes are pushed before goto1 so that it can look them up
                        // through the context; the matching pop happens when the closing tag
                        // arrives in state 2.
                        context.pushAttributes(__atts);
                        goto1();
                        return ;
                    }
                    break;
                case  1 :
                    if ((("" == ___uri)&&("output-to-property" == ___local))) {
                        // Each of these four child elements goes to a PropertyTypeImpl
                        // unmarshaller on this same object, with 2 as the state to resume in. The
                        // cast is needed to name the superclass's inner Unmarshaller, which this
                        // class's own Unmarshaller shadows.
                        spawnSuperClassFromEnterElement(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local, __atts);
                        return ;
                    }
                    if ((("" == ___uri)&&("translate" == ___local))) {
                        spawnSuperClassFromEnterElement(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local, __atts);
                        return ;
                    }
                    if ((("" == ___uri)&&("prefix" == ___local))) {
                        spawnSuperClassFromEnterElement(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local, __atts);
                        return ;
                    }
                    if ((("" == ___uri)&&("suffix" == ___local))) {
                        spawnSuperClassFromEnterElement(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    // Once the element is complete, any further start tag belongs to the parent,
                    // so it is handed back rather than handled here.
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
                default:
                    break;
            }
            // Unmatched events go to the base handler, including a property tag in any state other
            // than 0 and an unknown child in state 1.
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  2 :
                    // The closing tag is accepted only in state 2, after a spawned handler has
                    // returned. For <property name="x"/>, state 0 pushes the attributes and goto1
                    // moves to state 1, the name attribute is delegated and resumes in state 2,
                    // and this end tag pops the attributes and sets state 3.
                    if ((("" == ___uri)&&("property" == ___local))) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local);
                    return ;
                default:
                    break;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  1 :
                    if ((("" == ___uri)&&("property-accessor" == ___local))) {
                        // Every attribute in this list is delegated the same way as the child
                        // elements, and each resumes in state 2.
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("locale" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("store-as-collection" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("store-as-docset" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("filter" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("is-non-repository-property" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("type" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("name" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("formatter" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("store-as-meta-index" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("use-for-hash" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("subtype" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("suppress" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("prevent-split-multi" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("output-name" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    if ((("" == ___uri)&&("default-value" == ___local))) {
                        spawnSuperClassFromEnterAttribute(((PropertyTypeImpl) PropertyImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
                        return ;
                    }
                    break;
                case  3 :
                    // After the element has ended, attribute events belong to the parent.
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
                default:
                    break;
            }
            // An attribute that is not in the list above, or one that arrives outside state 1,
            // goes to the base handler.
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  3 :
                    // Only state 3 forwards the end of an attribute; every other state leaves it
                    // to the base handler.
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                default:
                    break;
            }
            super.leaveAttribute(___uri, ___local);
        }

        public void text(String value)
            throws UnreportedException
        {
            // Text is silently dropped in every state except 3. In state 3 it goes to the parent,
            // and a RuntimeException from that call is passed to handleUnexpectedTextException
            // instead of propagating.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        break;
                    default:
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        public void leaveChild(int nextState)
            throws UnreportedException
        {
            // Called when a spawned child handler finishes. 2 is the only resume state this class
            // hands out, so any other value goes to the base handler.
            switch (nextState) {
                case  2 :
                    state = 2;
                    return ;
                default:
                    break;
            }
            super.leaveChild(nextState);
        }

        // Enters state 1 and consumes the first inherited attribute found on the element.
        private void goto1()
            throws UnreportedException
        {
            state = 1;
            // The checks run in a fixed order and return after the first hit, so each call
            // consumes at most one attribute. With both name and type present, name is consumed
            // because it is checked earlier.
            int idx = context.getAttribute("", "is-non-repository-property");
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
            // If none of the listed attributes is present, nothing is consumed, and the handler
            // stays in state 1 waiting for attribute or child events.
            idx = context.getAttribute("", "type");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

    }

}
