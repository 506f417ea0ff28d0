/*
 * Element form of PropertyType; the factory maps an unqualified property root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Property
    extends Element, PropertyType
{


}
