/*
 * Builds an item descriptor that presents the values of a map property as an item with one value
 * property, typed by the map's component type and linked to the component item descriptor when the
 * values are items. The constructor registers that value property, names the descriptor and then
 * calls the overridable hook addAdditionalProperties, so subclasses shape the result through the
 * hook methods rather than after construction. Lookups of property names the descriptor does not
 * yet know create new properties of the value type on demand, unless a subclass turns that off.
 */
package atg.repository.search.indexing.specifier;

import atg.repository.ItemDescriptorImpl;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

/**
 * This class creates a RepositoryItemDescriptor interface for the
 * values of a map property.
 */
public class MapValueRepositoryItemDescriptor extends ItemDescriptorImpl
implements RepositoryItemDescriptor
{
    /**
     * Class version string
     */

    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/specifier/MapValueRepositoryItemDescriptor.java#2 $$Change: 651448 $";

    //---------------------------------------
    // members
    //---------------------------------------
    /**
     * Refers to the repository item descriptor of the
     * map's component (value) type, if any.
     */
    RepositoryItemDescriptor mValueItemDescriptor;

    /**
     * Property descriptor for the value
     */ 
    RepositoryPropertyDescriptor mValuePropertyDescriptor;

    //---------------------------------------
    /**
     * Constructor.
     */
    public MapValueRepositoryItemDescriptor(Repository pParentRepository,
                                            RepositoryPropertyDescriptor pPropertyDescriptor)
        throws RepositoryException
    {
        // When the map values are repository items, the descriptor belongs to the repository of
        // their item descriptor; otherwise it belongs to the parent repository passed in.
        super((pPropertyDescriptor.getComponentItemDescriptor()!=null)
              ? pPropertyDescriptor.getComponentItemDescriptor().getRepository()
              : pParentRepository);
        // Null when the map values are plain values rather than items; the checks below depend on
        // this.
        mValueItemDescriptor = pPropertyDescriptor.getComponentItemDescriptor();

        // The name comes from an overridable hook, "*" here and "value" for entries, so a subclass
        // chooses it before any property exists.
        RepositoryPropertyDescriptor valuePropertyDescriptor = 
            new RepositoryPropertyDescriptor(getMapValuePropertyName(), 
                                             pPropertyDescriptor.getComponentPropertyType(), 
                                             "entry value");
        // For item-valued maps both descriptor links point at the value's item descriptor, so the
        // value property can lead into the value item's own properties.
        if(mValueItemDescriptor != null) {
            valuePropertyDescriptor.setItemDescriptor(mValueItemDescriptor);
            valuePropertyDescriptor.setPropertyItemDescriptor(mValueItemDescriptor);
        }
        // Kept because getRepositoryPropertyDescriptor copies this property's type into each
        // property it creates later.
        mValuePropertyDescriptor = valuePropertyDescriptor;
        addPropertyDescriptor(mValuePropertyDescriptor);

        // Names the descriptor "<property>Map" only when no name is set yet, e.g. "prices" gives
        // "pricesMap".
        if(getItemDescriptorName() == null) {
            setItemDescriptorName(pPropertyDescriptor.getName() + "Map");
        }

        // Called last, once the value property and the name are in place; it runs during
        // construction, before any subclass constructor body, so overrides must not depend on
        // subclass fields.
        addAdditionalProperties(pParentRepository, pPropertyDescriptor);
    }

    //---------------------------------------
    protected String getMapValuePropertyName()
    {
        // Name of the single value property in a plain map-value descriptor.
        return "*";
    }

    //---------------------------------------
    protected boolean getAutoCreatePropertyDescriptors() 
    {
        // True lets any unknown property name be answered with a newly created descriptor, see
        // getRepositoryPropertyDescriptor.
        return true;
    }

    //---------------------------------------
    protected void addAdditionalProperties(Repository pParentRepository,
                                           RepositoryPropertyDescriptor pPropertyDescriptor)
        throws RepositoryException
    {
    }

    //---------------------------------------
    @Override
    public RepositoryPropertyDescriptor getRepositoryPropertyDescriptor(String pPropertyName)
    {
        // A null name returns null with no lookup and no creation.
        if(pPropertyName == null) {
            return null;
        }
        // Known properties, including ones created by earlier calls, come straight from the
        // superclass.
        RepositoryPropertyDescriptor result = super.getRepositoryPropertyDescriptor(pPropertyName);
        // Example: asking a map of String values for "en_US" creates and registers a String
        // property "en_US" described as "en_US type"; later calls then find it through the
        // superclass lookup.
        if(result == null && getAutoCreatePropertyDescriptors()) {
            try {
                RepositoryPropertyDescriptor propertyDesc =
                    new RepositoryPropertyDescriptor(pPropertyName, 
                                                     mValuePropertyDescriptor.getPropertyType(),
                                                     pPropertyName + " type");
                addPropertyDescriptor(propertyDesc);
                result = propertyDesc;
            }
            catch (RepositoryException e) {
                // This method declares no checked exceptions, so a failure to register the new
                // property is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    //---------------------------------------
}
