/*
 * Maps the title element, in the empty namespace, to a Title object whose fields come from
 * TitleTypeImpl. Its Unmarshaller is a small state machine. State 0 waits for the opening title
 * tag. State 1 hands each known attribute to an inherited TitleTypeImpl handler bound to this same
 * object. State 2 waits for the closing tag, and state 3 passes every later event back to the
 * parent handler. Serialization works the same way in reverse: it opens the element, lets the
 * parent class write the attributes, and then closes the element.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.Title;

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

public class TitleImpl extends TitleTypeImpl implements Title, RIElement, UnmarshallableObject, XMLSerializable, ValidatableObject {

	/**
	 * This namespace and the local name below name the element that serializeElements writes and
	 * that enterElement and leaveElement match.
	 */
	public String ____jaxb_ri____getNamespaceURI() {
		return "";
	}

	// Default implementation of the ____jaxb_ri____getLocalName method
	public String ____jaxb_ri____getLocalName() {
		return "title";
	}

	// Class to represent the corresponding java data type
	private static final Class PRIMARY_INTERFACE_CLASS() {
		return Title.class;
	}

	// Return a ContentHandlerEx that unmarshals this class
	public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
		return new Unmarshaller(context);
	}

	// Return the corresponding java data type
	public Class getPrimaryInterfaceClass() {
		return PRIMARY_INTERFACE_CLASS();
	}

	// Methods to marshal this object through an XMLSerializer
	public void serializeElements(XMLSerializer context) throws SAXException {
		// Attributes must be written between startElement and endAttributes. The inherited
		// serializeAttributes writes them here, and the inherited serializeElements adds no child
		// content.
		context.startElement("", "title");
		super.serializeAttributes(context);
		context.endAttributes();
		super.serializeElements(context);
		context.endElement();
	}

	/**
	 * Left empty because this element's attributes are already written inside serializeElements.
	 */
	public void serializeAttributes(XMLSerializer context) throws SAXException {
		/* no attributes */
	}

	public void serializeAttributeBodies(XMLSerializer context) throws SAXException {
		/* no attribute bodies */
	}

	public Class getPrimaryInterface() {
		return Title.class;
	}

	/** Reference to the schema fragment that validates this implementation class.  */
	private static final Grammar schemaFragment = null;

	/** Returns a com.sun.msv.verifier.DocumentDeclaration object that validates this implementation class.  */
	public DocumentDeclaration createRawValidator() {
		return new REDocumentDeclaration(schemaFragment);
	}

	/**Unmarshaller class*/
	public class Unmarshaller extends ContentHandlerEx {

		public Unmarshaller(UnmarshallingContext context) {
			super(context, "----");
		}

		protected UnmarshallableObject owner() {
			return TitleImpl.this;
		}

		/**
		 * In state 0 only the opening title tag is accepted; its attributes are pushed and goto1
		 * starts handing them out. In state 3 the element is finished, so the event goes back to
		 * the parent.
		 */
		public void enterElement(String ___uri, String ___local, Attributes __atts) throws UnreportedException {
			switch (state) {
				case 0:
					if ("" == ___uri && "title" == ___local) {
						context.pushAttributes(__atts);
						goto1();
						return;
					}
					break;
				case 3:
					revertToParentFromEnterElement(___uri, ___local, __atts);
					return;
			}
			super.enterElement(___uri, ___local, __atts);
		}

		public void leaveElement(String ___uri, String ___local) throws UnreportedException {
			switch (state) {
				case 2:
					// Popping here undoes the push made in enterElement, and state 3 marks the
					// element as complete.
					if ("" == ___uri && "title" == ___local) {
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

		public void enterAttribute(String ___uri, String ___local) throws UnreportedException {
			switch (state) {
				case 1:
					if ("" == ___uri && "is-non-repository-property" == ___local) {
						// The child handler parses the value into this object's inherited fields,
						// and 2 is the state it passes back through leaveChild.
						spawnSuperClassFromEnterAttribute(((TitleTypeImpl) TitleImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
						return;
					}
					if ("" == ___uri && "property-name" == ___local) {
						spawnSuperClassFromEnterAttribute(((TitleTypeImpl) TitleImpl.this).new Unmarshaller(context), 2, ___uri, ___local);
						return;
					}
					break;
				case 3:
					revertToParentFromEnterAttribute(___uri, ___local);
					return;
			}
			super.enterAttribute(___uri, ___local);
		}

		public void leaveAttribute(String ___uri, String ___local) throws UnreportedException {
			switch (state) {
				case 3:
					revertToParentFromLeaveAttribute(___uri, ___local);
					return;
			}
			super.leaveAttribute(___uri, ___local);
		}

		/**
		 * Only state 3 acts on text, by passing it to the parent. In every other state the text is
		 * dropped.
		 */
		public void text(String value) throws UnreportedException {
			try {
				switch (state) {
					case 3:
						revertToParentFromText(value);
						return;
				}
			} catch (RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}

		/**
		 * nextState 2 means the attributes are done and the closing tag is now awaited.
		 */
		public void leaveChild(int nextState) throws UnreportedException {
			switch (nextState) {
				case 2:
					this.state = 2;
					return;
			}
			super.leaveChild(nextState);
		}

		private void goto1() throws UnreportedException {
			state = 1;
			int idx;
			// At most one attribute is consumed per call, with is-non-repository-property checked
			// first. If neither is present, the state stays 1.
			idx = context.getAttribute("", "is-non-repository-property");
			if (idx >= 0) {
				context.consumeAttribute(idx);
				return;
			}
			idx = context.getAttribute("", "property-name");
			if (idx >= 0) {
				context.consumeAttribute(idx);
				return;
			}
		}
	}
}
