/*
 * Element form of SecuredType; the factory maps an unqualified secured root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Secured
    extends Element, SecuredType
{


}
