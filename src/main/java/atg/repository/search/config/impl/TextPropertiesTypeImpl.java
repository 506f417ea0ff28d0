/*
 * Binds a text-properties XML element to Java objects. It keeps an ordered list of property
 * entries, fills that list while reading XML through the inner Unmarshaller state machine, and
 * writes the list back out in serializeElements. While reading, a property tag moves the machine
 * from state 0 or 3 into state 1. In state 1 a matching child element or attribute creates a
 * PropertyTypeImpl child, which is appended to the list. Returning from that child gives state 2,
 * and closing the property tag gives state 3. _Property is the only state shared by reading,
 * writing and getProperty, so the list holds entries in document order.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.TextPropertiesType;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;
import com.sun.xml.bind.serializer.XMLSerializable;

import java.util.ArrayList;

import javax.xml.bind.Element;

import org.xml.sax.SAXException;

/**
 * Implementation of the TextPropertiesType.  Holds the list of
 * property entries and handles their unmarshalling, serialization
 * and validation.
 *
 *    @see TextPropertiesType
 */
public class TextPropertiesTypeImpl
  implements TextPropertiesType, UnmarshallableObject, XMLSerializable, ValidatableObject
{


  
  /**
   * Ordered entries, one per property read. An item that is an Element is written whole; any other
   * item is wrapped in a property tag. Every item must implement XMLSerializable, or serializing
   * throws ClassCastException. The field is not null after construction.
   */
  protected   ListImpl  _Property;

  public TextPropertiesTypeImpl() {
    
    
    // Starts empty, so serializing a fresh instance writes no entries.
    _Property = new ListImpl(new ArrayList());
    
  }

  /**
   * Backs getPrimaryInterfaceClass and names the same class that getPrimaryInterface returns.
   */
  private final static Class PRIMARY_INTERFACE_CLASS() {
    return TextPropertiesType.class;
  }

  
  /**
   * Returns the field itself rather than a copy, so adding or removing items through the returned
   * list changes what later serialization writes.
   */
  public java.util.List getProperty() {
    return _Property;
  }

  
  
  /**
   * Each call makes a new handler bound to this instance, so entries it reads are appended to this
   * object's list.
   */
  public com.sun.xml.bind.unmarshaller.ContentHandlerEx getUnmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
    return new Unmarshaller(context);
  }

  public Class getPrimaryInterfaceClass() {
    return PRIMARY_INTERFACE_CLASS();
  }

  /**
   * Walks the list once, in order. An Element item writes itself whole. Any other item is wrapped
   * in an unqualified property tag, with its attributes written first and its child elements
   * second. For a list of [plain A, Element B], the output is a property tag holding A, followed
   * by B as B writes itself.
   */
  public void serializeElements(com.sun.xml.bind.serializer.XMLSerializer context ) throws SAXException {
    int idx = 0;
    int len = 0;
    
    len = this._Property.size();
    idx = 0;
    // The loop tests != rather than <, so it depends on each branch advancing idx by exactly one.
    while (idx != len) {
      if (this._Property.get(idx) instanceof Element) {
        context.childAsElements((com.sun.xml.bind.serializer.XMLSerializable) this._Property.get(idx++));
      } else {
        context.startElement("", "property");
        {
          // Reads the item through a copy so the attribute pass does not move idx. idx advances
          // once, after the element pass for the same item.
          int part0 = idx;
          context.childAsAttributes((com.sun.xml.bind.serializer.XMLSerializable) this._Property.get(part0++));
        }
        // Every attribute of the property tag must be written before endAttributes, which comes
        // before any child content.
        context.endAttributes();
        context.childAsElements((com.sun.xml.bind.serializer.XMLSerializable) this._Property.get(idx++));
        context.endElement();
      }
    }
  }

  /**
   * Writes no attributes, because this type's content goes out only as child elements.
   */
  public void serializeAttributes(com.sun.xml.bind.serializer.XMLSerializer context ) throws SAXException {
    int idx = 0;
    int len = 0;
    
    len = this._Property.size();
    idx = 0;
  }

  /**
   * Likewise writes no attribute bodies.
   */
  public void serializeAttributeBodies(com.sun.xml.bind.serializer.XMLSerializer context ) throws SAXException {
    int idx = 0;
    int len = 0;
    
    len = this._Property.size();
    idx = 0;
  }

  public Class getPrimaryInterface() {
    return atg.repository.search.config.TextPropertiesType.class;
  }

  public DocumentDeclaration createRawValidator() {
    // Builds a new validator from schemaFragment on each call.
    return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
  }
  private static final Grammar schemaFragment = null;

  /**
   * Event-driven reader for this type. State 0 expects the first property tag, and state 1 means
   * inside a property tag before its entry. State 2 means an entry child has returned, and state 3
   * means a property tag has closed.
   */
  public class Unmarshaller
    extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
  {


    public Unmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
      super(context, "----");
    }

    /**
     * Tells the base handler which object receives the parsed content.
     */
    protected com.sun.xml.bind.unmarshaller.UnmarshallableObject owner() {
      return TextPropertiesTypeImpl.this;
    }

    /**
     * Name tests use ==, so they match only when the passed strings are the same instances as the
     * literals, as interned names are. An equal but distinct string falls through to the base
     * handler.
     */
    public void enterElement(String ___uri, String ___local, org.xml.sax.Attributes __atts)
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      outer:
      do {
        switch (state) {
        case  0 :
          // Saves the opening property tag's attributes on the context before goto1 searches them.
          if(("" == ___uri)&&("property" == ___local)) {
            context.pushAttributes(__atts);
            goto1();
            break  outer;
          }
          break;
        case  1 :
          if(("" == ___uri)&&("output-to-property" == ___local)) {
            
            // Starts a PropertyTypeImpl reader on this element with 2 as the state to resume at,
            // and appends the new object to the list at once, before its content is read. The
            // other child element names in this state do the same.
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local,__atts)));
            break  outer;
          }
          if(("" == ___uri)&&("translate" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local,__atts)));
            break  outer;
          }
          if(("" == ___uri)&&("prefix" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local,__atts)));
            break  outer;
          }
          if(("" == ___uri)&&("suffix" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local,__atts)));
            break  outer;
          }
          break;
        // After one property closes, another property tag starts the next entry. Any other element
        // ends this object and is handed to the parent reader, so this case returns without
        // reaching the base handler.
        case  3 :
          if(("" == ___uri)&&("property" == ___local)) {
            context.pushAttributes(__atts);
            goto1();
            break  outer;
          }
          revertToParentFromEnterElement(___uri, ___local, __atts);
          return;
        }
        // Reached for unmatched elements in states 0, 1 and 2.
        super.enterElement(___uri, ___local, __atts);
        break;
      } while (false);
    }

    public void leaveElement(String ___uri, String ___local)
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      outer:
      do {
        switch (state) {
        case  2 :
          // This pop pairs with the push made when the tag opened, which keeps the context's
          // attribute stack balanced.
          if(("" == ___uri)&&("property" == ___local)) {
            context.popAttributes();
            state = 3;
            break  outer;
          }
          break;
        // In state 3 any closing tag, such as the enclosing element's end, belongs to the parent.
        case  3 :
          revertToParentFromLeaveElement(___uri, ___local);
          return;
        }
        super.leaveElement(___uri, ___local);
        break;
      } while (false);
    }

    public void enterAttribute(String ___uri, String ___local)
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      outer:
      do {
        switch (state) {
        case  1 :
          if(("" == ___uri)&&("property-accessor" == ___local)) {
            
            // In state 1 an attribute also creates a PropertyTypeImpl child that resumes at state
            // 2. All sixteen attribute names tested here are handled the same way, and any other
            // name goes to the base handler.
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("locale" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("store-as-collection" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("store-as-docset" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("filter" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("is-non-repository-property" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("type" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("name" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("formatter" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("store-as-meta-index" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("use-for-hash" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("subtype" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("suppress" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("prevent-split-multi" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("output-name" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          if(("" == ___uri)&&("default-value" == ___local)) {
            
            TextPropertiesTypeImpl.this._Property.add(((atg.repository.search.config.impl.PropertyTypeImpl)spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class),2,___uri,___local)));
            break  outer;
          }
          break;
        case  3 :
          // State 3 hands attributes to the parent reader.
          revertToParentFromEnterAttribute(___uri, ___local);
          return;
        }
        super.enterAttribute(___uri, ___local);
        break;
      } while (false);
    }

    public void leaveAttribute(String ___uri, String ___local)
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      outer:
      do {
        // Only state 3 passes the event to the parent; every other state leaves it to the base
        // handler.
        switch (state) {
        case  3 :
          revertToParentFromLeaveAttribute(___uri, ___local);
          return;
        default:
          super.leaveAttribute(___uri, ___local);
          break;
        }
        break;
      } while (false);
    }

    public void text(String value)
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      try {
        // Text in any state other than 3 is dropped without error; in state 3 it goes to the
        // parent.
        switch (state) {
        case  3 :
          revertToParentFromText(value);
          return;
        }
      } catch (RuntimeException e) {
        // A RuntimeException raised while passing text up is reported through the base handler's
        // text-error method rather than thrown.
        handleUnexpectedTextException(value, e);
      }
    }

    public void leaveChild(int nextState)
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      // A child started with resume state 2 lands here when it finishes. That moves this reader to
      // state 2, where the closing property tag is accepted. Any other resume state goes to the
      // base handler.
      switch (nextState) {
      case  2 :
        state = 2;
        return;
      default:
        super.leaveChild(nextState);
        break;
      }
    }

    // Moves to state 1 and consumes the first known property attribute that is present.
    private void goto1()
      throws com.sun.xml.bind.unmarshaller.UnreportedException
    {
      // Set before the attribute search, so state 1 is in effect whether or not an attribute is
      // found.
      state = 1;
      int attIdx;
      do {
        // Checks sixteen names in a fixed order and consumes at most one of them. If none is
        // present, nothing is consumed and the reader waits in state 1 for a child element.
        attIdx = context.getAttribute("", "is-non-repository-property" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "name" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "default-value" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "use-for-hash" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "output-name" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "store-as-docset" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "subtype" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "store-as-meta-index" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "formatter" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "prevent-split-multi" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "filter" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "locale" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "suppress" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "property-accessor" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "store-as-collection" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
        attIdx = context.getAttribute("", "type" );
        if (attIdx >= 0) {
          context.consumeAttribute(attIdx);
          break;
        }
      } while (false);
    }

  }

}
