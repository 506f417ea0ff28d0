/*
 * Content type with one accessor, an untyped property list, and no setter.
 */
package atg.repository.search.config;

import java.util.List;

public interface MetaPropertiesType
{


	List getProperty();


}
