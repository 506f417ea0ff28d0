/*
 * Reads indexing definition XML through an unmarshaller built from this package's JAXB context.
 * The first test unmarshals the definition.xml resource and walks the resulting tree: the root
 * item's attributes, its meta, text and monitor properties, a secured block, and one nested
 * multi-valued item whose property carries translate, prefix, suffix and output-to-property
 * entries. The second test feeds an inline document and expects the unmarshal to fail with
 * UnmarshalException.
 */
package atg.repository.search.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;

import org.junit.jupiter.api.Test;

/**
 * Reads definition files through the package's JAXB context, the way the indexing
 * configuration does.
 */
public class DefinitionFileTest {

  /**
   * A new unmarshaller per call. JAXBContext.newInstance with a package name needs an
   * ObjectFactory or jaxb.index in that package, so a broken binding fails here rather than in an
   * assertion.
   */
  private static Unmarshaller createUnmarshaller() throws Exception {
    return JAXBContext.newInstance("atg.repository.search.config").createUnmarshaller();
  }

  @Test
  public void readsDefinitionFile() throws Exception {
    ItemType item;
    // getResourceAsStream resolves the name relative to this class's package, so the file must sit
    // in atg/repository/search/config on the test classpath; a missing resource gives null, and
    // unmarshal then throws IllegalArgumentException.
    try (InputStream in = getClass().getResourceAsStream("definition.xml")) {
      // The cast expects the root element to unmarshal straight to ItemType, not to a JAXBElement
      // wrapper.
      item = (ItemType) createUnmarshaller().unmarshal(in);
    }
    assertEquals("product", item.getItemDescriptorName());
    assertEquals("/test/Catalog", item.getRepositoryPath());
    assertTrue(item.isIsDocument());
    assertEquals("displayName", item.getTitle().getPropertyName());

    // The property lists are untyped, so each element is cast; get(0) is the first property in
    // document order.
    PropertyType brand = (PropertyType) item.getMetaProperties().getProperty().get(0);
    assertEquals("brand", brand.getName());
    assertEquals("string", brand.getType());
    assertTrue(brand.isStoreAsMetaIndex());
    PropertyType description = (PropertyType) item.getTextProperties().getProperty().get(0);
    assertEquals("en_US", description.getLocale());
    assertEquals("version", ((PropertyType) item.getMonitor().getProperty().get(0)).getName());

    SecuredType secured = (SecuredType) item.getSecured().get(0);
    assertEquals("admins,editors", secured.getGroups());
    assertEquals("notes", ((PropertyType) secured.getMetaProperties().getProperty().get(0)).getName());

    // Exactly one nested item is expected, so an extra child item in the file fails here.
    assertEquals(1, item.getItem().size());
    ItemType sku = (ItemType) item.getItem().get(0);
    assertEquals("childSKUs", sku.getPropertyName());
    assertTrue(sku.isIsMulti());
    PropertyType color = (PropertyType) sku.getMetaProperties().getProperty().get(0);
    assertEquals("colour", color.getOutputName());
    TranslateType translate = (TranslateType) color.getTranslate().get(0);
    assertEquals("RED", translate.getInput());
    assertEquals("Rouge", translate.getOutput());
    assertEquals("fr_FR", translate.getLocale());
    assertTrue(translate.isDefault());
    PrefixType prefix = (PrefixType) color.getPrefix().get(0);
    assertEquals("Color: ", prefix.getValue());
    assertTrue(prefix.isDefault());
    SuffixType suffix = (SuffixType) color.getSuffix().get(0);
    assertEquals("!", suffix.getValue());
    assertEquals("en_US", suffix.getLocale());
    assertFalse(suffix.isDefault());
    OutputToPropertyType target = (OutputToPropertyType) color.getOutputToProperty().get(0);
    assertEquals("allColors", target.getName());
    // The order attribute is held as a string, so it is compared with "2", not with a number.
    assertEquals("2", target.getOrder());
  }

  @Test
  public void rejectsUnknownElement() throws Exception {
    String xml = "<item item-descriptor-name=\"product\"><heading property-name=\"x\"/></item>";
    // The unmarshaller is built outside the lambda, so a failure to create the context is not
    // taken for the expected UnmarshalException.
    Unmarshaller unmarshaller = createUnmarshaller();
    assertThrows(UnmarshalException.class,
        () -> unmarshaller.unmarshal(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
  }
}
