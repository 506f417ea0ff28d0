/*
 * Element form of TextPropertiesType; the factory maps unqualified text-properties roots here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface TextProperties
    extends Element, TextPropertiesType
{


}
