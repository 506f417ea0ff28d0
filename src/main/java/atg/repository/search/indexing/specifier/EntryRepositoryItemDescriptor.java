/*
 * Describes a map entry as a repository item with a String "key" property and a "value" property,
 * reusing the value descriptor built by the superclass constructor. It overrides the hooks that
 * constructor calls, so the value property is named "value", the key property is added at the end
 * of construction, and unknown property names are not created on demand.
 */
package atg.repository.search.indexing.specifier;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

/**
 * This class creates a RepositoryItemDescriptor interface for an
 * entry (key and value) of a map property.
 */
public class EntryRepositoryItemDescriptor extends MapValueRepositoryItemDescriptor 
implements RepositoryItemDescriptor
{
    /**
     * Class version string
     */

    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/specifier/EntryRepositoryItemDescriptor.java#2 $$Change: 651448 $";

    //---------------------------------------
    // constants
    //---------------------------------------
    final public static String 
        KEY_PROPERTY_NAME       = "key";
    
    final public static String
        VALUE_PROPERTY_NAME = "value";

    //---------------------------------------
    // members
    //---------------------------------------
    RepositoryItemDescriptor mValueItemDescriptor;
    
    //---------------------------------------
    /**
     * Constructor.
     */
    public EntryRepositoryItemDescriptor(Repository pParentRepository,
                                         RepositoryPropertyDescriptor pPropertyDescriptor)
        throws RepositoryException
    {
        // The superclass constructor already calls the overridden hooks below, so both the "value"
        // and "key" properties exist when it returns.
        super(pParentRepository, pPropertyDescriptor);
        // Replaces any name the superclass constructor gave: for a property named "attributes" the
        // descriptor ends up as "attributesEntry", not "attributesMap".
        setItemDescriptorName(pPropertyDescriptor.getName() + "Entry");
    }

    //---------------------------------------
    @Override
    protected String getMapValuePropertyName()
    {
        // Called from the superclass constructor before this class's constructor body runs, so it
        // returns a constant and reads no instance state.
        return VALUE_PROPERTY_NAME;
    }

    //---------------------------------------
    @Override
    protected boolean getAutoCreatePropertyDescriptors() 
    {
        // False makes getRepositoryPropertyDescriptor return null for names other than "key" and
        // "value" instead of creating them.
        return false;
    }

    //---------------------------------------
    @Override
    protected void addAdditionalProperties(Repository pParentRepository,
                                           RepositoryPropertyDescriptor pPropertyDescriptor)
        throws RepositoryException
    {
        // entry has to have a key
        RepositoryPropertyDescriptor keyPropertyDescriptor = 
            new RepositoryPropertyDescriptor(KEY_PROPERTY_NAME, String.class, "entry key");
        // Runs inside super() after the value property has been registered, so the key property is
        // added after the value property.
        addPropertyDescriptor(keyPropertyDescriptor);
    }

    //---------------------------------------
}
