/*
 * Element form of TitleType; the factory maps an unqualified title root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Title
    extends Element, TitleType
{


}
