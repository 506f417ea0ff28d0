/*
 * Builds JAXB content objects for the search configuration binding by pairing each content
 * interface with its implementation class. A static map is filled once when the class loads and
 * holds those pairs. The nested GrammarInfoImpl, handed to the superclass constructor, answers
 * implementation lookups from that map and resolves unqualified root element names to element
 * implementation classes. Each create method asks newInstance for an interface and casts the
 * result to it. The map, the create methods, getRootElement and getProbePoints all list the same
 * types, so adding a type means touching each of them.
 */
package atg.repository.search.config;

public class ObjectFactory
    extends com.sun.xml.bind.DefaultJAXBContextImpl
{

    /**
     * Shared by every factory instance and filled once in the static block below, before any
     * constructor can run. Keys are interface classes and values their implementation classes: 22
     * pairs covering 11 element interfaces and their 11 content types. A lookup for any other
     * class returns null.
     */
    private static java.util.HashMap defaultImplementations = new java.util.HashMap();

    static {
        // Each element interface and its content type get separate implementation classes, for
        // example Secured maps to SecuredImpl while SecuredType maps to SecuredTypeImpl.
        defaultImplementations.put(atg.repository.search.config.TranslateType.class, atg.repository.search.config.impl.TranslateTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.Secured.class, atg.repository.search.config.impl.SecuredImpl.class);
        defaultImplementations.put(atg.repository.search.config.MetaProperties.class, atg.repository.search.config.impl.MetaPropertiesImpl.class);
        defaultImplementations.put(atg.repository.search.config.Title.class, atg.repository.search.config.impl.TitleImpl.class);
        defaultImplementations.put(atg.repository.search.config.OutputToProperty.class, atg.repository.search.config.impl.OutputToPropertyImpl.class);
        defaultImplementations.put(atg.repository.search.config.MetaPropertiesType.class, atg.repository.search.config.impl.MetaPropertiesTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.Property.class, atg.repository.search.config.impl.PropertyImpl.class);
        defaultImplementations.put(atg.repository.search.config.ItemType.class, atg.repository.search.config.impl.ItemTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.SecuredType.class, atg.repository.search.config.impl.SecuredTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.Monitor.class, atg.repository.search.config.impl.MonitorImpl.class);
        defaultImplementations.put(atg.repository.search.config.PropertyType.class, atg.repository.search.config.impl.PropertyTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.Suffix.class, atg.repository.search.config.impl.SuffixImpl.class);
        defaultImplementations.put(atg.repository.search.config.OutputToPropertyType.class, atg.repository.search.config.impl.OutputToPropertyTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.Item.class, atg.repository.search.config.impl.ItemImpl.class);
        defaultImplementations.put(atg.repository.search.config.TitleType.class, atg.repository.search.config.impl.TitleTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.PrefixType.class, atg.repository.search.config.impl.PrefixTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.SuffixType.class, atg.repository.search.config.impl.SuffixTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.TextPropertiesType.class, atg.repository.search.config.impl.TextPropertiesTypeImpl.class);
        defaultImplementations.put(atg.repository.search.config.TextProperties.class, atg.repository.search.config.impl.TextPropertiesImpl.class);
        defaultImplementations.put(atg.repository.search.config.Prefix.class, atg.repository.search.config.impl.PrefixImpl.class);
        defaultImplementations.put(atg.repository.search.config.Translate.class, atg.repository.search.config.impl.TranslateImpl.class);
        defaultImplementations.put(atg.repository.search.config.MonitorType.class, atg.repository.search.config.impl.MonitorTypeImpl.class);
    }

    /**
     * The grammar info passed here carries both the interface-to-implementation lookup and the
     * root element table. It reads the static map, so a factory built at any point sees all 22
     * pairs.
     */
    public ObjectFactory() {
        super(new GrammarInfoImpl());
    }

    /**
     * Delegates unchanged to the superclass. Every create method below calls this override, so a
     * change here alters all 22 of them. A JAXBException from the superclass passes straight to
     * the caller.
     */
    public Object newInstance(java.lang.Class javaContentInterface)
        throws javax.xml.bind.JAXBException
    {
        return super.newInstance(javaContentInterface);
    }

    /**
     * Property reads go straight to the superclass; no property names are handled in this class,
     * and any PropertyException comes from the superclass.
     */
    public java.lang.Object getProperty(java.lang.String name)
        throws javax.xml.bind.PropertyException
    {
        return super.getProperty(name);
    }

    /**
     * Like getProperty, this only forwards and adds no properties of its own.
     */
    public void setProperty(java.lang.String name, java.lang.Object value)
        throws javax.xml.bind.PropertyException
    {
        super.setProperty(name, value);
    }

    /**
     * Every create method follows this pattern: it requests an instance for the interface and
     * casts it back. The cast fails with ClassCastException only if the object newInstance returns
     * does not implement that interface.
     */
    public atg.repository.search.config.TranslateType createTranslateType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.TranslateType) this.newInstance(atg.repository.search.config.TranslateType.class));
    }

    public atg.repository.search.config.Secured createSecured()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Secured) this.newInstance(atg.repository.search.config.Secured.class));
    }

    public atg.repository.search.config.MetaProperties createMetaProperties()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.MetaProperties) this.newInstance(atg.repository.search.config.MetaProperties.class));
    }

    public atg.repository.search.config.Title createTitle()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Title) this.newInstance(atg.repository.search.config.Title.class));
    }

    public atg.repository.search.config.OutputToProperty createOutputToProperty()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.OutputToProperty) this.newInstance(atg.repository.search.config.OutputToProperty.class));
    }

    public atg.repository.search.config.MetaPropertiesType createMetaPropertiesType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.MetaPropertiesType) this.newInstance(atg.repository.search.config.MetaPropertiesType.class));
    }

    public atg.repository.search.config.Property createProperty()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Property) this.newInstance(atg.repository.search.config.Property.class));
    }

    public atg.repository.search.config.ItemType createItemType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.ItemType) this.newInstance(atg.repository.search.config.ItemType.class));
    }

    public atg.repository.search.config.SecuredType createSecuredType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.SecuredType) this.newInstance(atg.repository.search.config.SecuredType.class));
    }

    public atg.repository.search.config.Monitor createMonitor()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Monitor) this.newInstance(atg.repository.search.config.Monitor.class));
    }

    public atg.repository.search.config.PropertyType createPropertyType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.PropertyType) this.newInstance(atg.repository.search.config.PropertyType.class));
    }

    public atg.repository.search.config.Suffix createSuffix()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Suffix) this.newInstance(atg.repository.search.config.Suffix.class));
    }

    public atg.repository.search.config.OutputToPropertyType createOutputToPropertyType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.OutputToPropertyType) this.newInstance(atg.repository.search.config.OutputToPropertyType.class));
    }

    public atg.repository.search.config.Item createItem()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Item) this.newInstance(atg.repository.search.config.Item.class));
    }

    public atg.repository.search.config.TitleType createTitleType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.TitleType) this.newInstance(atg.repository.search.config.TitleType.class));
    }

    public atg.repository.search.config.PrefixType createPrefixType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.PrefixType) this.newInstance(atg.repository.search.config.PrefixType.class));
    }

    public atg.repository.search.config.SuffixType createSuffixType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.SuffixType) this.newInstance(atg.repository.search.config.SuffixType.class));
    }

    public atg.repository.search.config.TextPropertiesType createTextPropertiesType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.TextPropertiesType) this.newInstance(atg.repository.search.config.TextPropertiesType.class));
    }

    public atg.repository.search.config.TextProperties createTextProperties()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.TextProperties) this.newInstance(atg.repository.search.config.TextProperties.class));
    }

    public atg.repository.search.config.Prefix createPrefix()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Prefix) this.newInstance(atg.repository.search.config.Prefix.class));
    }

    public atg.repository.search.config.Translate createTranslate()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.Translate) this.newInstance(atg.repository.search.config.Translate.class));
    }

    public atg.repository.search.config.MonitorType createMonitorType()
        throws javax.xml.bind.JAXBException
    {
        return ((atg.repository.search.config.MonitorType) this.newInstance(atg.repository.search.config.MonitorType.class));
    }    
    
    /**
     * Nested so it can read the private static map. One is created per factory, but all of them
     * share that map.
     */
    private static class GrammarInfoImpl
        extends com.sun.xml.bind.GrammarInfo
    {


        /**
         * Plain map lookup. An interface listed in the static block yields its implementation
         * class. Any other class, including an implementation class itself, yields null.
         */
        public java.lang.Class getDefaultImplementation(java.lang.Class javaContentInterface) {
            return (java.lang.Class) ObjectFactory.defaultImplementations.get(javaContentInterface);
        }

        /**
         * Resolves a root element by namespace and local name. Only the empty namespace is
         * recognized, so ("", "item") gives ItemImpl, while ("urn:x", "item") or ("", "items")
         * falls through to null. The tests run in order and stop at the first match.
         */
        public java.lang.Class getRootElement(java.lang.String uri, java.lang.String local) {
            // Both arguments are compared with ==, which compares references. A match therefore
            // needs the same String instance as the literal, which an interned string provides; an
            // equal string built separately does not match.
            if (("" == uri)&&("text-properties" == local)) {
                return atg.repository.search.config.impl.TextPropertiesImpl.class;
            }
            if (("" == uri)&&("meta-properties" == local)) {
                return atg.repository.search.config.impl.MetaPropertiesImpl.class;
            }
            if (("" == uri)&&("item" == local)) {
                return atg.repository.search.config.impl.ItemImpl.class;
            }
            if (("" == uri)&&("property" == local)) {
                return atg.repository.search.config.impl.PropertyImpl.class;
            }
            if (("" == uri)&&("prefix" == local)) {
                return atg.repository.search.config.impl.PrefixImpl.class;
            }
            if (("" == uri)&&("suffix" == local)) {
                return atg.repository.search.config.impl.SuffixImpl.class;
            }
            if (("" == uri)&&("title" == local)) {
                return atg.repository.search.config.impl.TitleImpl.class;
            }
            if (("" == uri)&&("monitor" == local)) {
                return atg.repository.search.config.impl.MonitorImpl.class;
            }
            if (("" == uri)&&("secured" == local)) {
                return atg.repository.search.config.impl.SecuredImpl.class;
            }
            if (("" == uri)&&("output-to-property" == local)) {
                return atg.repository.search.config.impl.OutputToPropertyImpl.class;
            }
            if (("" == uri)&&("translate" == local)) {
                return atg.repository.search.config.impl.TranslateImpl.class;
            }
            // Eleven names are recognized, one per element interface; every other pair, including
            // any with a non-empty namespace, ends here.
            return null;
        }

        /**
         * Returns a flat array of 22 strings read in pairs, namespace first and then local name.
         * Entry 2k is always the empty namespace and entry 2k+1 is one of the eleven names
         * getRootElement accepts, matching it one for one. A new array is built on each call, so
         * changing it affects no later call.
         */
        public java.lang.String[] getProbePoints() {
            return new java.lang.String[] {
                "", "text-properties",
                "", "meta-properties",
                "", "item",
                "", "property",
                "", "prefix",
                "", "suffix",
                "", "title",
                "", "monitor",
                "", "secured",
                "", "output-to-property",
                "", "translate",
            };
        }

    }

}
