/*
 * Element form of MetaPropertiesType; the factory maps unqualified meta-properties roots here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface MetaProperties
    extends Element, MetaPropertiesType
{


}
