/*
 * Element form of MonitorType; the factory maps an unqualified monitor root here.
 */
package atg.repository.search.config;

import javax.xml.bind.Element;

public interface Monitor
    extends Element, MonitorType
{


}
