/*
 * Holds a translation setting made of input, output and locale strings plus an optional boolean
 * default flag, and converts it to and from XML attributes. The setters and the nested
 * Unmarshaller fill the fields, and serializeAttributes writes them back out as attributes in a
 * fixed order, skipping any that are unset. The Unmarshaller is a small state machine driven by
 * attribute enter, text and leave callbacks, and it writes straight into the outer object's
 * fields. No child elements are read or written, so all content lives in attributes.
 */
package atg.repository.search.config.impl;

import atg.repository.search.config.TranslateType;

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

public class TranslateTypeImpl implements TranslateType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Records whether default was ever assigned, because a primitive boolean cannot tell unset
     * apart from false; serializeAttributes emits default only when this is true.
     */
    protected boolean has_Default;
    protected boolean _Default;
    protected String _Input;
    protected String _Output;
    protected String _Locale;
    private static final Grammar schemaFragment;
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return TranslateType.class;
    }

    public boolean isDefault()
    {
        return _Default;
    }

    /**
     * Also marks the flag as present, so even setDefault(false) makes serializeAttributes write
     * default="false".
     */
    public void setDefault( boolean value )
    {
        _Default = value;
        has_Default = true;
    }

    public String getInput()
    {
        return _Input;
    }

    public void setInput( String value )
    {
        _Input = value;
    }

    public String getOutput()
    {
        return _Output;
    }

    public void setOutput( String value )
    {
        _Output = value;
    }

    public String getLocale()
    {
        return _Locale;
    }

    public void setLocale( String value )
    {
        _Locale = value;
    }

    /**
     * Each call returns a fresh Unmarshaller bound to this instance, so parsed values land in this
     * object's fields.
     */
    public ContentHandlerEx getUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public Class getPrimaryInterfaceClass() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * Left empty because the type has no child elements; all data goes out through
     * serializeAttributes.
     */
    public void serializeElements(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Writes attributes in the order input, output, locale, default. A string field is skipped
     * when null, and default is skipped unless has_Default is set. A conversion failure is passed
     * to Util.handlePrintConversionException, and the attribute is still closed afterwards.
     */
    public void serializeAttributes(XMLSerializer context) throws SAXException {
        if (_Input!= null) {
            context.startAttribute("", "input");
            try {
                context.text(_Input);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Output != null) {
            context.startAttribute("", "output");
            try {
                context.text(_Output);
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Locale != null) {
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
                // printBoolean renders the flag in its lexical form, so true becomes "true".
                context.text(DatatypeConverter.printBoolean(_Default));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeAttributeBodies(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return TranslateType.class;
    }

    /**
     * Builds a validator from schemaFragment, the static grammar assigned in the static block.
     */
    public DocumentDeclaration createRawValidator() {
        return new REDocumentDeclaration(schemaFragment);
    }

    static {
        schemaFragment = null;
    }

    /**
     * State 0 is idle between attributes. The odd states 1, 3, 5 and 7 mean the handler is inside
     * default, locale, input or output and waiting for its text. The even state after each one
     * means the text was stored and the end of that same attribute is expected.
     */
    public class Unmarshaller
        extends ContentHandlerEx
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "---------");
        }

        protected UnmarshallableObject owner() {
            return TranslateTypeImpl.this;
        }

        /**
         * An element start goes back to the parent handler only in the idle state; in any other
         * state the base class deals with it.
         */
        public void enterElement(String ___uri, String ___local, Attributes __atts)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    this.revertToParentFromEnterElement(___uri, ___local, __atts);
                    return;
                default:
                    super.enterElement(___uri, ___local, __atts);
                    return;
            }
        }

        public void leaveElement(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    this.revertToParentFromLeaveElement(___uri, ___local);
                    return;
                default:
                    super.leaveElement(___uri, ___local);
                    return;
            }
        }

        /**
         * Recognises four unqualified attribute names and moves to the state that waits for that
         * attribute's value. Any other attribute seen in state 0 is returned to the parent
         * handler.
         */
        public void enterAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    if (("" == ___uri)&&("default" == ___local)) {
                        this.state = 1;
                        return ;
                    }
                    if (("" == ___uri)&&("output" == ___local)) {
                        this.state = 7;
                        return ;
                    }
                    if (("" == ___uri)&&("input" == ___local)) {
                        this.state = 5;
                        return ;
                    }
                    if (("" == ___uri)&&("locale" == ___local)) {
                        this.state = 3;
                        return ;
                    }
                    this.revertToParentFromEnterAttribute(___uri, ___local);
                    return;
                default:
                    super.enterAttribute(___uri, ___local);
                    return;
            }
        }

        /**
         * An attribute end returns to idle only when it matches the attribute whose value was just
         * read, for example state 4 with "locale". A mismatch, or any other state, falls through
         * to the base class.
         */
        public void leaveAttribute(String ___uri, String ___local)
            throws UnreportedException
        {
            switch (this.state) {
                case  0 :
                    this.revertToParentFromLeaveAttribute(___uri, ___local);
                    return;
                case  2 :
                    if (("" == ___uri)&&("default" == ___local)) {
                        this.goto0();
                        return;
                    }
                    break;
                case  4 :
                    if (("" == ___uri)&&("locale" == ___local)) {
                        this.goto0();
                        return;
                    }
                    break;
                case  6 :
                    if (("" == ___uri)&&("input" == ___local)) {
                        this.goto0();
                        return;
                    }
                    break;
                case  8 :
                    if (("" == ___uri)&&("output" == ___local)) {
                        this.goto0();
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.leaveAttribute(___uri, ___local);
        }

        /**
         * Stores the value for the current attribute and advances to the matching even state. Text
         * that arrives in an even state, or in any state not listed, falls through the switch and
         * is ignored. Runtime failures go to handleUnexpectedTextException.
         */
        public void text(String value)
            throws UnreportedException
        {
            try {
                switch (this.state) {
                    case  0 :
                        this.revertToParentFromText(value);
                        return;
                    case  1 :
                        try {
                            // The text is whitespace-collapsed before parsing, so " true " parses
                            // as true. has_Default is set only when parsing succeeds, but the
                            // state still advances so that the attribute end is accepted.
                            _Default = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                            has_Default = true;
                        } catch (Exception e) {
                            this.handleParseConversionException(e);
                        }
                        this.state = 2;
                        return;
                    case  3 :
                        try {
                            // String attributes are kept exactly as given, with no whitespace
                            // processing.
                            _Locale = value;
                        } catch (Exception e) {
                            this.handleParseConversionException(e);
                        }
                        this.state = 4;
                        return;
                    case  5 :
                        try {
                            _Input = value;
                        } catch (Exception e) {
                            this.handleParseConversionException(e);
                        }
                        this.state = 6;
                        return;
                    case  7 :
                        try {
                            _Output = value;
                        } catch (Exception e) {
                            this.handleParseConversionException(e);
                        }
                        this.state = 8;
                        return;
                }
            } catch (RuntimeException e) {
                this.handleUnexpectedTextException(value, e);
            }
        }

        // Returns to the initial state and consumes the next pending attribute, if any.
        private void goto0()
            throws UnreportedException
        {
            // The order of the checks decides which remaining attribute is taken next: input,
            // output, locale, then default. Only the first one found is handed to the context on
            // each call, and when none are left the handler stays in state 0.
            this.state = 0;
            int idx = context.getAttribute("", "input");
            if (idx >= 0) {
                context.consumeAttribute(idx);
                return ;
            }
            idx = context.getAttribute("", "output");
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
