/*
 * Element form of TranslateType; the factory maps an unqualified translate root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Translate
    extends Element, TranslateType
{


}
