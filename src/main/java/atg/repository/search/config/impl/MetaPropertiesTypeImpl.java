package atg.repository.search.config.impl;

import atg.repository.search.config.MetaPropertiesType;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.serializer.XMLSerializable;
import com.sun.xml.bind.serializer.XMLSerializer;
import com.sun.xml.bind.unmarshaller.ContentHandlerEx;
import com.sun.xml.bind.unmarshaller.UnmarshallableObject;
import com.sun.xml.bind.unmarshaller.UnmarshallingContext;
import com.sun.xml.bind.unmarshaller.UnreportedException;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.sun.xml.bind.validator.ValidatableObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetaPropertiesTypeImpl
    implements MetaPropertiesType, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    protected ListImpl _Property;
    private static final Grammar schemaFragment;

    public List getProperty()
    {
        return _Property;
    }

    public MetaPropertiesTypeImpl()
    {
        _Property = new ListImpl(new ArrayList());
    }

    private static Class PRIMARY_INTERFACE_CLASS()
    {
        return MetaPropertiesType.class;
    }

    public ContentHandlerEx getUnmarshaller(UnmarshallingContext unmarshallingcontext)
    {
        return new Unmarshaller(unmarshallingcontext);
    }

    public Class getPrimaryInterfaceClass()
    {
        return PRIMARY_INTERFACE_CLASS();
    }

    public void serializeElements(XMLSerializer xmlserializer)
        throws SAXException
    {
        int i = 0;
        int j = _Property.size();
        do
        {
            if(i == j)
                break;
            if(_Property.get(i) instanceof Element)
            {
                xmlserializer.childAsElements((XMLSerializable)_Property.get(i++));
                continue;
            }
            xmlserializer.startElement("", "property");
            int k = i;
            xmlserializer.childAsAttributes((XMLSerializable)_Property.get(k++));
            xmlserializer.endAttributes();
            xmlserializer.childAsElements((XMLSerializable)_Property.get(i++));
            xmlserializer.endElement();
        } while(true);
    }

    public void serializeAttributes(XMLSerializer xmlserializer)
        throws SAXException
    {
        int i = 0;
        int j = _Property.size();
    }

    public void serializeAttributeBodies(XMLSerializer xmlserializer)
        throws SAXException
    {
        int i = 0;
        int j = _Property.size();
    }

    public Class getPrimaryInterface()
    {
        return MetaPropertiesType.class;
    }

    public DocumentDeclaration createRawValidator()
    {
        return new REDocumentDeclaration(schemaFragment);
    }

    static 
    {
        schemaFragment = null;
    }

    public class Unmarshaller extends ContentHandlerEx
    {

        protected UnmarshallableObject owner()
        {
            return MetaPropertiesTypeImpl.this;
        }

        public void enterElement(String s, String s1, Attributes attributes)
            throws UnreportedException
        {
            switch(state)
            {
            case 0:
                if("" == s && "property" == s1)
                {
                    context.pushAttributes(attributes);
                    startProperty();
                    return;
                }
                break;

            case 1:
                if("" == s && "output-to-property" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, s, s1, attributes));
                    return;
                }
                if("" == s && "translate" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, s, s1, attributes));
                    return;
                }
                if("" == s && "prefix" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, s, s1, attributes));
                    return;
                }
                if("" == s && "suffix" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterElement(PropertyTypeImpl.class, 2, s, s1, attributes));
                    return;
                }
                break;

            case 3:
                if("" == s && "property" == s1)
                {
                    context.pushAttributes(attributes);
                    startProperty();
                    return;
                }
                revertToParentFromEnterElement(s, s1, attributes);
                return;

            default:
                break;
            }
            super.enterElement(s, s1, attributes);
        }

        public void leaveElement(String s, String s1)
            throws UnreportedException
        {
            switch(state)
            {
            case 2:
                if("" == s && "property" == s1)
                {
                    context.popAttributes();
                    state = 3;
                    return;
                }
                break;

            case 3:
                revertToParentFromLeaveElement(s, s1);
                return;

            default:
                break;
            }
            super.leaveElement(s, s1);
        }

        public void enterAttribute(String s, String s1)
            throws UnreportedException
        {
            switch(state)
            {
            case 1:
                if("" == s && "property-accessor" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "locale" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "store-as-collection" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "store-as-docset" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "filter" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "is-non-repository-property" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "type" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "name" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "formatter" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "store-as-meta-index" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "use-for-hash" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "subtype" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "suppress" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "prevent-split-multi" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "output-name" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                if("" == s && "default-value" == s1)
                {
                    _Property.add((PropertyTypeImpl)spawnChildFromEnterAttribute(PropertyTypeImpl.class, 2, s, s1));
                    return;
                }
                break;

            case 3:
                revertToParentFromEnterAttribute(s, s1);
                return;

            default:
                break;
            }
            super.enterAttribute(s, s1);
        }

        public void leaveAttribute(String s, String s1)
            throws UnreportedException
        {
            switch(state)
            {
            case 3:
                revertToParentFromLeaveAttribute(s, s1);
                return;

            default:
                super.leaveAttribute(s, s1);
                return;
            }
        }

        public void text(String s)
            throws UnreportedException
        {
            try
            {
                switch(state)
                {
                case 3:
                    revertToParentFromText(s);
                    return;

                default:
                    return;
                }
            }
            catch(RuntimeException runtimeexception)
            {
                handleUnexpectedTextException(s, runtimeexception);
                return;
            }
        }

        public void leaveChild(int i)
            throws UnreportedException
        {
            switch(i)
            {
            case 2:
                state = 2;
                return;

            default:
                super.leaveChild(i);
                return;
            }
        }

        // Enters the property state and consumes the first known property attribute present.
        private void startProperty()
            throws UnreportedException
        {
            int i;
            state = 1;
            i = context.getAttribute("", "is-non-repository-property");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "name");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "default-value");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "use-for-hash");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "output-name");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "store-as-docset");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "subtype");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "store-as-meta-index");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "formatter");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "prevent-split-multi");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "filter");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "locale");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "suppress");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "property-accessor");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "store-as-collection");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            i = context.getAttribute("", "type");
            if(i >= 0)
            {
                context.consumeAttribute(i);
                return;
            }
            else
            {
                return;
            }
        }

        public Unmarshaller(UnmarshallingContext unmarshallingcontext)
        {
            super(unmarshallingcontext, "----");
        }
    }

}
