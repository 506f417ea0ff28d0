/*
 * Binds the item configuration element to an object that inherits all of its content from
 * ItemTypeImpl and adds only the wrapping element, named item in the empty namespace. Writing goes
 * through serializeElements, which opens the wrapper, lets the superclass write the attributes and
 * children, then closes it. Reading goes through the inner Unmarshaller, a small state machine
 * that matches the opening item tag and hands each known attribute or child element to a new
 * ItemTypeImpl unmarshaller bound to this same object. After the closing tag it returns control to
 * its parent. The two RIElement methods report the same qualified name that both paths use.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.Item;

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
 * Implementation of <code>item</code> element.
 * 
 * Item configuration.
 * 
 * 
 */
public class ItemImpl extends ItemTypeImpl
    implements Item, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Static grammar shared by every validator that createRawValidator builds; no instance holds
     * its own copy.
     */
    private final static Grammar schemaFragment = null;

    /**
     * @see com.sun.xml.bind.RIElement#____jaxb_ri____getNamespaceURI()
     */
    public String ____jaxb_ri____getNamespaceURI() {
        // The empty namespace and the local name item together give the element name that
        // serializeElements writes and the Unmarshaller matches, so all three must change
        // together.
        return "";
    }

    /**
     * @see com.sun.xml.bind.RIElement#____jaxb_ri____getLocalName()
     */
    public String ____jaxb_ri____getLocalName() {
        return "item";
    }

    /**
     * Both getPrimaryInterfaceClass and getPrimaryInterface resolve to Item.class, one through
     * this helper and one directly.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return Item.class;
    }

    /**
     * @see atg.repository.search.config.impl.ItemTypeImpl#getUnmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext)
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        // Each call creates a fresh Unmarshaller tied to this instance, so whatever it parses is
        // stored in this object.
        return new atg.repository.search.config.impl.ItemImpl.Unmarshaller(context);
    }

    /**
     * @see atg.repository.search.config.impl.ItemTypeImpl#getPrimaryInterfaceClass()
     */
    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * @see atg.repository.search.config.impl.ItemTypeImpl#serializeElements(com.sun.xml.bind.serializer.XMLSerializer)
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
        // The wrapper must be started before any attribute is written, and endAttributes must come
        // after the attributes and before any child content. super.serializeAttributes is called
        // explicitly because this class overrides serializeAttributes with an empty body.
        // Attributes are therefore emitted only here, inside the item element, and never when a
        // caller asks this object for its attributes alone.
        context.startElement("", "item");
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElements(context);
        context.endElement();
    }

    /**
     * @see atg.repository.search.config.impl.ItemTypeImpl#serializeAttributes(com.sun.xml.bind.serializer.XMLSerializer)
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * @see atg.repository.search.config.impl.ItemTypeImpl#serializeAttributeBodies(com.sun.xml.bind.serializer.XMLSerializer)
     */
    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * @see atg.repository.search.config.impl.ItemTypeImpl#getPrimaryInterface()
     */
    public Class getPrimaryInterface() {
        // Returns the same class as getPrimaryInterfaceClass.
        return Item.class;
    }

    /*
     * @see com.sun.xml.bind.validator.ValidatableObject#createRawValidator()
     */
    public DocumentDeclaration createRawValidator() {
        // Builds a new declaration on every call from the shared static grammar and reads no
        // instance state.
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 waits for the opening item tag. 1 means the tag has been read and its attributes
     * pushed. 2 means the superclass has handled the content and the closing tag is expected. 3
     * means the element is finished and any further event belongs to the parent.
     */
    public class Unmarshaller
        extends ContentHandlerEx
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        protected UnmarshallableObject owner() {
            // Each superclass unmarshaller spawned below is created on ItemImpl.this as well, so
            // all of them fill in this one object.
            return ItemImpl.this;
        }

        public void enterElement(String $__uri, String $__local, Attributes $attrs)
            throws UnreportedException
        {
            // In state 0 only the opening item tag is accepted; any other element falls through to
            // the superclass handler.
            switch (state) {
                case  0 :
                    // Names are compared by identity, not equals, so callers must pass the same
                    // String instances as these literals, for example interned strings.
                    if (("" == $__uri)&&("item" == $__local)) {
                        // The attributes must be pushed before eatAttributes can look them up
                        // through context.getAttribute. The pop in leaveElement, state 2, balances
                        // this push.
                        context.pushAttributes($attrs);
                        state = 1;
                        eatAttributes(1);
                        return ;
                    }
                    break;
                case  1 :
                    // Each of the six child element names is handed to a new ItemTypeImpl
                    // unmarshaller, and 2 is the state to resume at. For example, a title child
                    // moves parsing into the superclass, whose leaveChild(2) call later sets state
                    // 2 here.
                    if (("" == $__uri)&&("secured" == $__local)) {
                        spawnSuperClassFromEnterElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local, $attrs);
                        return ;
                    }
                    if (("" == $__uri)&&("item" == $__local)) {
                        spawnSuperClassFromEnterElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local, $attrs);
                        return ;
                    }
                    if (("" == $__uri)&&("title" == $__local)) {
                        spawnSuperClassFromEnterElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local, $attrs);
                        return ;
                    }
                    if (("" == $__uri)&&("text-properties" == $__local)) {
                        spawnSuperClassFromEnterElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local, $attrs);
                        return ;
                    }
                    if (("" == $__uri)&&("meta-properties" == $__local)) {
                        spawnSuperClassFromEnterElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local, $attrs);
                        return ;
                    }
                    if (("" == $__uri)&&("monitor" == $__local)) {
                        spawnSuperClassFromEnterElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local, $attrs);
                        return ;
                    }
                    break;
                case  3 :
                    // Once the item element has closed, the event belongs to the enclosing content
                    // and is handed back to the parent.
                    revertToParentFromEnterElement($__uri, $__local, $attrs);
                    return ;
                case  2 :
                default :
                    break;
            }
            // Unrecognized names, and any element arriving in state 2, go to the superclass
            // handler.
            super.enterElement($__uri, $__local, $attrs);
        }

        public void leaveElement(String $__uri, String $__local)
            throws UnreportedException
        {
            switch (state) {
                case  1 :
                    // A closing tag reached while still in state 1, as with <item/> and no
                    // recognized child, still passes through a superclass unmarshaller.
                    // ItemTypeImpl thus processes empty content before leaveChild moves this
                    // machine to state 2.
                    if (("" == $__uri)&&("item" == $__local)) {
                        spawnSuperClassFromLeaveElement(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    break;
                case  2 :
                    if (("" == $__uri)&&("item" == $__local)) {
                        // Pops the attributes pushed when the opening tag was read, keeping the
                        // context stack balanced before the element is marked finished.
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    // After the element has finished, a closing tag belongs to the parent,
                    // normally its own end element.
                    revertToParentFromLeaveElement($__uri, $__local);
                    return ;
                case  0 :
                default :
                    break;
            }
            super.leaveElement($__uri, $__local);
        }

        public void enterAttribute(String $__uri, String $__local)
            throws UnreportedException
        {
            switch (state) {
                case  1 :
                    // The eleven attribute names here are the same set that eatAttributes looks
                    // for. Each is delegated to the superclass with a return state of 2.
                    if (("" == $__uri)&&("repository-path" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("variant-producer" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("property-name" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("property-accessor" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("is-document" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("map-iteration-type" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("is-multi" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("parent-property" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("item-descriptor-name" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("subtype" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    if (("" == $__uri)&&("repository-item-group" == $__local)) {
                        spawnSuperClassFromEnterAttribute(((ItemTypeImpl) ItemImpl.this).new Unmarshaller(context), 2, $__uri, $__local);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterAttribute($__uri, $__local);
                    return ;
                case  2 :
                case  0 :
                default :
                    break;
            }
            // Attributes in states 0 and 2, and unknown names in state 1, go to the superclass
            // handler.
            super.enterAttribute($__uri, $__local);
        }

        public void leaveAttribute(String $__uri, String $__local)
            throws UnreportedException
        {
            // Only the finished state redirects to the parent; every other state uses the
            // superclass handling unchanged.
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute($__uri, $__local);
                    return ;
                case  0 :
                case  1 :
                case  2 :
                default :
                    super.leaveAttribute($__uri, $__local);
                    return ;
            }
        }

        public void text(String $value)
            throws UnreportedException
        {
            // Text is acted on only in state 3, by handing it to the parent. In states 0, 1 and 2
            // it is dropped without being stored. A RuntimeException raised while handing it over
            // is routed to handleUnexpectedTextException.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText($value);
                        return ;
                    case  2 :
                    case  1 :
                        break;
                    case  0 :
                    default :
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException($value, e);
            }
        }

        public void leaveChild(int nextState)
            throws UnreportedException
        {
            // Return state 2 is the value passed to every spawn call in this class. It marks the
            // point where the superclass has taken the item's content and only the closing tag
            // remains.
            switch (nextState) {
                case  2 :
                    state = 2;
                    return ;
                default :
                    break;
            }
            super.leaveChild(nextState);
        }

        /**
         * Sets the state before consuming, so the consumption happens in the given state. Names
         * are checked in a fixed order and at most the first one present is consumed before
         * returning. For example, with both subtype and is-multi present, only subtype is consumed
         * by this call. If none is present, nothing is consumed and the state stays at
         * productionId.
         */
        private void eatAttributes(int productionId)
            throws UnreportedException
        {
            int $ai;
            state = productionId;
            if (($ai = context.getAttribute("", "map-iteration-type"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "property-name"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "item-descriptor-name"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "subtype"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "variant-producer"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "parent-property"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "repository-item-group"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "repository-path"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "is-document"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "is-multi"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
            if (($ai = context.getAttribute("", "property-accessor"))>= 0) {
                context.consumeAttribute($ai);
                return ;
            }
        }

    }

}
