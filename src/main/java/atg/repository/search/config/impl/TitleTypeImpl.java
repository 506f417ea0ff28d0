/*
 * Holds the two attributes of a title, a boolean is-non-repository-property and a string
 * property-name, with accessors and XML conversion. serializeAttributes writes them as attributes
 * of whatever element an enclosing class has opened. Unmarshaller reads them with a five-state
 * machine. From state 0 an attribute name picks which value to expect (1 or 3). The text is
 * stored, the state moves to 2 or 4, and leaving the attribute returns to 0 through goto0. Any
 * other event in state 0 hands control back to the parent handler.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.TitleType;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.marshaller.Util;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TitleTypeImpl implements TitleType, UnmarshallableObject, XMLSerializable, ValidatableObject {

	public TitleTypeImpl() {
		super();
	}

	/**
	 * A primitive false cannot tell an explicit false from an absent value, so this flag records
	 * presence and controls whether the attribute is written.
	 */
	protected boolean has_IsNonRepositoryProperty;
	protected boolean _IsNonRepositoryProperty;
	/**
	 * Has no presence flag, so it stays null until it is set or parsed.
	 */
	protected String _PropertyName;

	// Class to represent the corresponding java data type
	private static final Class PRIMARY_INTERFACE_CLASS() {
		return TitleType.class;
	}

	public boolean isIsNonRepositoryProperty() {
		return _IsNonRepositoryProperty;
	}

	/**
	 * Any call, even with false, marks the value present so it will be serialized.
	 */
	public void setIsNonRepositoryProperty(boolean value) {
		this._IsNonRepositoryProperty = value;
		has_IsNonRepositoryProperty = true;
	}

	public String getPropertyName() {
		return _PropertyName;
	}

	public void setPropertyName(String value) {
		this._PropertyName = value;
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
		/* no elements */
	}

	public void serializeAttributes(XMLSerializer context) throws SAXException {
		// For example, after setIsNonRepositoryProperty(true) this writes
		// is-non-repository-property="true", and if it was never set the attribute is omitted.
		// property-name is written in every call. Conversion failures go to
		// Util.handlePrintConversionException instead of being thrown from here.
		if (has_IsNonRepositoryProperty) {
			context.startAttribute("", "is-non-repository-property");
			try {
				context.text(DatatypeConverter.printBoolean(this._IsNonRepositoryProperty));
			} catch (Exception e) {
				Util.handlePrintConversionException(this, e, context);
			}
			context.endAttribute();
		}
		context.startAttribute("", "property-name");
		try {
			context.text(this._PropertyName);
		} catch (Exception e) {
			Util.handlePrintConversionException(this, e, context);
		}
		context.endAttribute();
	}

	public void serializeAttributeBodies(XMLSerializer context) throws SAXException {
		/* no attribute bodies */
	}

	public Class getPrimaryInterface() {
		return TitleType.class;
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
			super(context, "-----");
		}

		protected UnmarshallableObject owner() {
			return TitleTypeImpl.this;
		}

		/**
		 * State 0 means no attribute is in progress, so element events belong to the enclosing
		 * handler. In any other state they go to the base class.
		 */
		public void enterElement(String ___uri, String ___local, Attributes __atts) throws UnreportedException {
			switch (state) {
				case 0:
					revertToParentFromEnterElement(___uri, ___local, __atts);
					return;
				default:
					super.enterElement(___uri, ___local, __atts);
					return;
			}
		}

		public void leaveElement(String ___uri, String ___local) throws UnreportedException {
			switch (state) {
				case 0:
					revertToParentFromLeaveElement(___uri, ___local);
					return;
				default:
					super.leaveElement(___uri, ___local);
					return;
			}
		}

		/**
		 * The attribute name decides which text comes next: state 1 for the boolean, state 3 for
		 * the property name. An unknown attribute returns control to the parent.
		 */
		public void enterAttribute(String ___uri, String ___local) throws UnreportedException {
			switch (state) {
				case 0:
					if ("" == ___uri && "is-non-repository-property" == ___local) {
						state = 1;
						return;
					}
					if ("" == ___uri && "property-name" == ___local) {
						state = 3;
						return;
					}
					revertToParentFromEnterAttribute(___uri, ___local);
					return;
				default:
					super.enterAttribute(___uri, ___local);
					return;
			}
		}

		/**
		 * States 2 and 4 follow the value text, and a matching leave returns to state 0.
		 */
		public void leaveAttribute(String ___uri, String ___local) throws UnreportedException {
			switch (state) {
				case 0:
					revertToParentFromLeaveAttribute(___uri, ___local);
					return;
				case 2:
					if ("" == ___uri && "is-non-repository-property" == ___local) {
						goto0();
						return;
					}
					break;
				case 4:
					if ("" == ___uri && "property-name" == ___local) {
						goto0();
						return;
					}
					break;
			}
			super.leaveAttribute(___uri, ___local);
		}

		public void text(String value) throws UnreportedException {
			try {
				switch (state) {
					case 0:
						revertToParentFromText(value);
						return;
					case 1:
						try {
							// Whitespace is collapsed first, so " true " becomes "true" and parses
							// to true. The presence flag is set only if parsing did not throw. The
							// state still moves to 2, so the closing attribute event is matched.
							_IsNonRepositoryProperty = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
							has_IsNonRepositoryProperty = true;
						} catch (Exception e) {
							handleParseConversionException(e);
						}
						state = 2;
						return;
					case 3:
						try {
							// The property name is stored exactly as given, with no whitespace
							// collapsing.
							_PropertyName = value;
						} catch (Exception e) {
							handleParseConversionException(e);
						}
						state = 4;
						return;
				}
			} catch (RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}

		/**
		 * The state must be 0 before consuming, because enterAttribute accepts attributes only in
		 * state 0. Pending attributes are taken one per call, is-non-repository-property before
		 * property-name.
		 */
		private void goto0() throws UnreportedException {
			state = 0;
			int idx;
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
