/*
 * Element form of ItemType; the factory maps an unqualified item root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Item
    extends Element, ItemType
{


}
