// Stand-in for the host platform: fills a MemoryRepository from a data file, read with the JDK's
// DOM parser. The file looks like this:
//
//   <repository name="ProductCatalog">
//     <item-descriptor name="product" id-property="id" display-name-property="displayName"
//                      context-membership-property="siteIds">
//       <property name="displayName" type="string"/>
//       <property name="childSKUs" type="list" component-item-type="sku"/>
//       <property name="siteIds" type="set" component-type="string"/>
//     </item-descriptor>
//     <item-descriptor name="book" super-type="product"> ... </item-descriptor>
//     <item type="product" id="prod1">
//       <value name="displayName">Shirt</value>
//       <value name="childSKUs"><element>sku1</element><element>sku2</element></value>
//       <value name="attributes"><entry key="color">red</entry></value>
//     </item>
//   </repository>
//
// Property types: string, html, int, long, double, float, boolean, date (a java.sql.Timestamp,
// written yyyy-mm-dd or yyyy-mm-dd hh:mm:ss), item (with item-type), and set, list, map (with
// component-type, or component-item-type for items). id-property names the key property (default
// "id", a string unless declared); a composite key lists its properties separated by commas, and
// its items' ids join the key parts with ':'. A sub-type takes the key and properties of its
// super-type. Items may refer to items that come later in the file.
package atg.repository;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;

public class MemoryRepositoryLoader
{
  private static final Map<String, Class> TYPES = Map.ofEntries(
    Map.entry("string", String.class), Map.entry("html", String.class), Map.entry("int", Integer.class),
    Map.entry("long", Long.class), Map.entry("double", Double.class), Map.entry("float", Float.class),
    Map.entry("boolean", Boolean.class), Map.entry("date", Timestamp.class),
    Map.entry("item", RepositoryItem.class), Map.entry("set", Set.class), Map.entry("list", List.class),
    Map.entry("map", Map.class));

  /**
   * Adds the item descriptors and items of the data file to the repository.
   *
   * @return the repository
   * @throws RepositoryException if the file cannot be read or does not fit its descriptors
   */
  public static <R extends MemoryRepository> R load(R pRepository, File pFile) throws RepositoryException
  {
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pFile).getDocumentElement();
    }
    catch (Exception e) {
      throw new RepositoryException("Cannot read repository data file " + pFile, e);
    }
    try {
      if (!root.getAttribute("name").isEmpty())
        pRepository.setRepositoryName(root.getAttribute("name"));
      List<Element> descriptors = children(root, "item-descriptor");
      for (Element element : descriptors) {
        ItemDescriptorImpl descriptor = new ItemDescriptorImpl(pRepository);
        descriptor.setItemDescriptorName(element.getAttribute("name"));
        pRepository.addItemDescriptor(descriptor);
      }
      for (Element element : descriptors)
        defineDescriptor(pRepository, element);
      List<Element> items = children(root, "item");
      for (Element element : items)
        addItem(pRepository, element);
      for (Element element : items)
        setReferences(pRepository, element);
    }
    catch (RuntimeException e) {
      throw new RepositoryException("Bad repository data file " + pFile + ": " + e.getMessage(), e);
    }
    return pRepository;
  }

  private static void defineDescriptor(MemoryRepository pRepository, Element pElement) throws RepositoryException
  {
    ItemDescriptorImpl descriptor = descriptor(pRepository, pElement.getAttribute("name"));
    if (!pElement.getAttribute("super-type").isEmpty())
      descriptor.setSuperType(descriptor(pRepository, pElement.getAttribute("super-type")));
    if (!pElement.getAttribute("id-property").isEmpty())
      descriptor.setIdPropertyNames(pElement.getAttribute("id-property").split("\\s*,\\s*"));
    if (!pElement.getAttribute("display-name-property").isEmpty())
      descriptor.setDisplayNamePropertyName(pElement.getAttribute("display-name-property"));
    if (!pElement.getAttribute("context-membership-property").isEmpty())
      descriptor.setContextMembershipPropertyName(pElement.getAttribute("context-membership-property"));
    for (Element element : children(pElement, "property")) {
      String type = element.getAttribute("type");
      if (!TYPES.containsKey(type))
        throw new RepositoryException("Property " + element.getAttribute("name") + " has unknown type " + type);
      RepositoryPropertyDescriptor property =
        new RepositoryPropertyDescriptor(element.getAttribute("name"), TYPES.get(type), null);
      property.setItemDescriptor(descriptor);
      if (!element.getAttribute("item-type").isEmpty())
        property.setPropertyItemDescriptor(descriptor(pRepository, element.getAttribute("item-type")));
      if (!element.getAttribute("component-type").isEmpty())
        property.setComponentPropertyType(TYPES.get(element.getAttribute("component-type")));
      if (!element.getAttribute("component-item-type").isEmpty()) {
        property.setComponentItemDescriptor(descriptor(pRepository, element.getAttribute("component-item-type")));
        property.setComponentPropertyType(RepositoryItem.class);
      }
      descriptor.addPropertyDescriptor(property);
    }
    if (descriptor.getSuperType() == null) {
      for (String name : descriptor.getIdPropertyNames()) {
        if (descriptor.getRepositoryPropertyDescriptor(name) == null)
          descriptor.addPropertyDescriptor(new RepositoryPropertyDescriptor(name, String.class, null));
        descriptor.getRepositoryPropertyDescriptor(name).setIdProperty(true);
      }
    }
  }

  private static ItemDescriptorImpl descriptor(MemoryRepository pRepository, String pName)
    throws RepositoryException
  {
    ItemDescriptorImpl result = (ItemDescriptorImpl)pRepository.getItemDescriptor(pName);
    if (result == null)
      throw new RepositoryException("No item descriptor " + pName);
    return result;
  }

  private static void addItem(MemoryRepository pRepository, Element pElement) throws RepositoryException
  {
    MutableRepositoryItem item = pRepository.createItem(pElement.getAttribute("id"), pElement.getAttribute("type"));
    for (Element element : children(pElement, "value")) {
      if (!isReference(item, element))
        item.setPropertyValue(element.getAttribute("name"), value(element));
    }
    pRepository.addItem(item);
  }

  private static void setReferences(MemoryRepository pRepository, Element pElement) throws RepositoryException
  {
    MutableRepositoryItem item = pRepository.getItemForUpdate(pElement.getAttribute("id"), pElement.getAttribute("type"));
    for (Element element : children(pElement, "value")) {
      if (isReference(item, element))
        item.setPropertyValue(element.getAttribute("name"), value(element));
    }
    pRepository.updateItem(item);
  }

  private static boolean isReference(RepositoryItem pItem, Element pValue) throws RepositoryException
  {
    RepositoryPropertyDescriptor property = (RepositoryPropertyDescriptor)
      pItem.getItemDescriptor().getPropertyDescriptor(pValue.getAttribute("name"));
    if (property == null)
      throw new RepositoryException("Item " + pItem + " has no property " + pValue.getAttribute("name"));
    return property.getPropertyItemDescriptor() != null || property.getComponentItemDescriptor() != null;
  }

  /** @return the text of a value element, the list of its elements' texts, or the map of its entries */
  private static Object value(Element pValue)
  {
    List<Element> elements = children(pValue, "element");
    List<Element> entries = children(pValue, "entry");
    if (!entries.isEmpty()) {
      Map<String, String> result = new LinkedHashMap<>();
      for (Element entry : entries)
        result.put(entry.getAttribute("key"), entry.getTextContent().trim());
      return result;
    }
    if (!elements.isEmpty()) {
      List<String> result = new ArrayList<>();
      for (Element element : elements)
        result.add(element.getTextContent().trim());
      return result;
    }
    return pValue.getTextContent().trim();
  }

  private static List<Element> children(Element pParent, String pName)
  {
    List<Element> result = new ArrayList<>();
    NodeList nodes = pParent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(pName))
        result.add((Element)nodes.item(i));
    }
    return result;
  }
}
