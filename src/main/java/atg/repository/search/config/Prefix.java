/*
 * Element form of PrefixType; the factory maps an unqualified prefix root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Prefix
    extends Element, PrefixType
{


}
