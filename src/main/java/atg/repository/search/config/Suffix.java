/*
 * Element form of SuffixType; the factory maps an unqualified suffix root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Suffix
    extends Element, SuffixType
{


}
