/*
 * Element form of OutputToPropertyType; the factory maps unqualified output-to-property roots
 * here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface OutputToProperty
    extends Element, OutputToPropertyType
{


}
