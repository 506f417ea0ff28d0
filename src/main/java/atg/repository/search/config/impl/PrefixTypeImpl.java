/*
 * Holds the value, locale and default settings of a prefix and reads and writes them as XML
 * attributes, never as elements. has_Default records whether default has been set, because the
 * boolean field alone cannot tell false from absent. The serializer writes default only in that
 * case, and writes value and locale only when they are non-null. The inner Unmarshaller reads one
 * attribute at a time: enterAttribute picks a state for the name, text stores the converted value,
 * and leaveAttribute calls goto0. goto0 returns to state 0 and consumes the next remaining
 * attribute. Once none is left, events revert to the parent handler.
 */
package atg.repository.search.config.impl;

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
import com.sun.xml.bind.validator.ValidatableObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PrefixTypeImpl implements atg.repository.search.config.PrefixType, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Becomes true through setDefault or a successful parse of the default attribute. No code here
     * sets it back to false, so once set, default is written by serializeAttributes.
     */
    protected boolean has_Default;
    /**
     * Meaningful only when has_Default is true. Otherwise it keeps Java's initial false.
     */
    protected boolean _Default;
    protected String _Value;
    protected String _Locale;
    private final static Grammar schemaFragment = null;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return atg.repository.search.config.PrefixType.class;
    }

    public boolean isDefault() {
        return _Default;
    }

    /**
     * Also marks default as present, so an explicit false is still serialized as an attribute.
     */
    public void setDefault(boolean value) {
        this._Default = value;
        has_Default = true;
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        this._Value = value;
    }

    public String getLocale() {
        return _Locale;
    }

    public void setLocale(String value) {
        this._Locale = value;
    }

    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Writes nothing, because every field of this type is carried as an attribute.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException {
    }

    /**
     * Attributes are written in the order value, locale, default, and a null value or locale or an
     * unset default is left out. Conversion failures go to Util.handlePrintConversionException. If
     * that handler returns, endAttribute still closes the attribute.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException {
        if (_Value!= null) {
            context.startAttribute("", "value");
            try {
                context.text(_Value);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Locale!= null) {
            context.startAttribute("", "locale");
            try {
                context.text(_Locale);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_Default) {
            context.startAttribute("", "default");
            try {
                // printBoolean gives the schema lexical form, so true is written as "true".
                context.text(javax.xml.bind.DatatypeConverter.printBoolean(_Default));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException {
    }

    public Class getPrimaryInterface() {
        return atg.repository.search.config.PrefixType.class;
    }

    public DocumentDeclaration createRawValidator() {
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * State 0 sits between attributes. States 1, 3 and 5 wait for the text of default, value and
     * locale, and states 2, 4 and 6 wait for the end of that same attribute.
     */
    public class Unmarshaller
        extends ContentHandlerEx
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------");
        }

        protected UnmarshallableObject owner() {
            return PrefixTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (state) {
                case  0:
                    // No child elements belong to this type, so an element event in state 0 goes
                    // back to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, __atts);
                    return ;
            }
            super.enterElement(___uri, ___local, __atts);
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  0:
                    revertToParentFromLeaveElement(___uri, ___local);
                    return ;
            }
            super.leaveElement(___uri, ___local);
        }

        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  0:
                    // The state chosen here decides which field the following text is stored in.
                    if ((("" == ___uri)&&("locale" == ___local))) {
                        state = 5;
                        return ;
                    }
                    if ((("" == ___uri)&&("value" == ___local))) {
                        state = 3;
                        return ;
                    }
                    if ((("" == ___uri)&&("default" == ___local))) {
                        state = 1;
                        return ;
                    }
                    // Any other attribute name is not part of this type, so it goes back to the
                    // parent.
                    revertToParentFromEnterAttribute(___uri, ___local);
                    return ;
            }
            super.enterAttribute(___uri, ___local);
        }

        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (state) {
                case  0:
                    revertToParentFromLeaveAttribute(___uri, ___local);
                    return ;
                case  2:
                    // The end must match the attribute that was opened. On a match, goto0 moves on
                    // to the next attribute.
                    if ((("" == ___uri)&&("default" == ___local))) {
                        goto0();
                        return ;
                    }
                    break;
                case  4:
                    if ((("" == ___uri)&&("value" == ___local))) {
                        goto0();
                        return ;
                    }
                    break;
                case  6:
                    if ((("" == ___uri)&&("locale" == ___local))) {
                        goto0();
                        return ;
                    }
                    break;
            }
            super.leaveAttribute(___uri, ___local);
        }

        public void text(String value)
            throws UnreportedException
        {
            try {
                switch (state) {
                    case  0:
                        revertToParentFromText(value);
                        return ;
                    case  1:
                        try {
                            // Whitespace is collapsed first, so " true " becomes "true" and parses
                            // to true. has_Default is set only after the parse succeeds, so a bad
                            // value leaves default unset. The state still moves to 2 if the
                            // exception handler returns.
                            PrefixTypeImpl.this._Default = javax.xml.bind.DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            PrefixTypeImpl.this.has_Default = true;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 2;
                        return ;
                    case  3:
                        try {
                            // Value and locale are stored exactly as received, with no whitespace
                            // processing.
                            PrefixTypeImpl.this._Value = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 4;
                        return ;
                    case  5:
                        try {
                            PrefixTypeImpl.this._Locale = value;
                        } catch (Exception e) {
                            handleParseConversionException(e);
                        }
                        state = 6;
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * The search order is value, locale, default, and each call consumes only the first match.
         * The call made after each attribute ends picks up the next one. For example, with value
         * and default remaining, this call consumes value, and the call after value ends consumes
         * default.
         */
        private void goto0()
            throws UnreportedException
        {
            state = 0;
            int idx = context.getAttribute("", "value");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "locale");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "default");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
        }

    }

}
