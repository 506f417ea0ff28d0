/*
 * Holds a list of property entries read from and written back to XML for a monitor configuration
 * element, using the XML binding runtime's unmarshaller, serializer and validator hooks. The inner
 * Unmarshaller is a small state machine: a "property" element (state 0 or 3) moves it to state 1,
 * where an attribute or a known child element spawns a PropertyTypeImpl that is added to the list.
 * When that child finishes, state 2 waits for the end of "property", then state 3 either starts
 * another "property" or hands control back to the parent. Serialization walks the same list and
 * wraps each non-Element entry in a "property" element.
 */
package atg.repository.search.config.impl;

public class MonitorTypeImpl implements atg.repository.search.config.MonitorType, com.sun.xml.bind.unmarshaller.UnmarshallableObject, com.sun.xml.bind.serializer.XMLSerializable, com.sun.xml.bind.validator.ValidatableObject {

	 /**
	  * Shared by the unmarshaller, which appends one PropertyTypeImpl per parsed entry, and by
	  * serializeElements, which reads entries back by index.
	  */
	 protected com.sun.xml.bind.util.ListImpl _Property;
	 /**
	  * Passed to the raw validator; the static block below assigns it.
	  */
	 private static com.sun.msv.grammar.Grammar schemaFragment;
	 private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {return atg.repository.search.config.MonitorType.class;}

	 /**
	  * Returns the field itself rather than a copy, so callers' additions and removals change what
	  * serializeElements writes.
	  */
	 public java.util.List getProperty() {
		  return _Property;
	 }

	 /**
	  * A fresh state machine per call, bound to this instance through the inner class, so every
	  * parsed entry lands in this object's list.
	  */
	 public com.sun.xml.bind.unmarshaller.ContentHandlerEx getUnmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
		  return new Unmarshaller(context);
	 }

	 public MonitorTypeImpl() {
		  super();
		  // Starts empty; the list is final in practice because no setter replaces it, and both
		  // parsing and serialization depend on it being non-null.
		  _Property = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
	 }

	 /**
	  * Same class as getPrimaryInterface below; the binding runtime uses it to map this
	  * implementation back to its public interface.
	  */
	 public java.lang.Class getPrimaryInterfaceClass() {
		  return (atg.repository.search.config.MonitorType.class);
	 }

	 /**
	  * The length is read once before the loop, so the list must not change size during
	  * serialization. Each pass advances idx_1 by exactly one, and every entry must be
	  * XMLSerializable or the cast throws ClassCastException.
	  */
	 public void serializeElements(com.sun.xml.bind.serializer.XMLSerializer context) throws org.xml.sax.SAXException {
		  int idx_1 = 0;
		  int len_1 = (this._Property.size());
		  while (idx_1!=len_1) {
				// An entry that is already a javax.xml.bind.Element writes its own element tag, so
				// it is emitted directly with no wrapper.
				if ((this._Property.get(idx_1)) instanceof javax.xml.bind.Element) {
					 context.childAsElements(((com.sun.xml.bind.serializer.XMLSerializable) (this._Property.get(idx_1++))));
				} else {
					 context.startElement("", "property");
					 // idx_0 is a copy of idx_1, so the attributes and the body below both come
					 // from the same entry. Example: entries [E, P] where E is an Element. E is
					 // written as is, and P becomes a "property" element carrying P's attributes
					 // and P's child elements.
					 int idx_0 = idx_1;
					 context.childAsAttributes(((com.sun.xml.bind.serializer.XMLSerializable) (this._Property.get(idx_0++))));
					 context.endAttributes();
					 // Only this increment moves the loop forward; the idx_0 increment above has
					 // no effect outside this branch.
					 context.childAsElements(((com.sun.xml.bind.serializer.XMLSerializable) (this._Property.get(idx_1++))));
					 context.endElement();
				}
		  }
	 }

	 /**
	  * Attributes are written per entry inside serializeElements, so this object contributes none
	  * at its own level.
	  */
	 public void serializeAttributes(com.sun.xml.bind.serializer.XMLSerializer context) throws org.xml.sax.SAXException {
		  int idx_2 = 0;
		  int len_2 = (this._Property.size());
	 }

	 public void serializeAttributeBodies(com.sun.xml.bind.serializer.XMLSerializer context) throws org.xml.sax.SAXException {
		  int idx_3 = 0;
		  int len_3 = (this._Property.size());
	 }

	 public java.lang.Class getPrimaryInterface() {
		  return (atg.repository.search.config.MonitorType.class);
	 }

	 /**
	  * Each call builds a new regular-expression declaration from the shared static grammar
	  * fragment.
	  */
	 public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
		  return (new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment));
	 }

	 static {
			schemaFragment = null;
	 }

	 /**
	  * States: 0 expects the first "property"; 1 is inside "property" before its child is created;
	  * 2 means the child has finished and the end of "property" is awaited; 3 follows a completed
	  * "property".
	  */
	 public class Unmarshaller extends com.sun.xml.bind.unmarshaller.ContentHandlerEx
	 {

		  public Unmarshaller(com.sun.xml.bind.unmarshaller.UnmarshallingContext context) {
				super(context, "----");
		  }

		  /**
		   * Lets the runtime attach what is parsed here to this enclosing MonitorTypeImpl.
		   */
		  protected com.sun.xml.bind.unmarshaller.UnmarshallableObject owner() {
				return MonitorTypeImpl.this;
		  }

		  /**
		   * Names are compared with ==, so this matching works only when the runtime supplies
		   * interned strings for namespace and local name.
		   */
		  public void enterElement(java.lang.String ___uri, java.lang.String ___local, org.xml.sax.Attributes __atts) throws com.sun.xml.bind.unmarshaller.UnreportedException {
				switch (state)
				{
				case (0) :
					 // The attributes are pushed so that enterPropertyState and the spawned child
					 // can look them up while "property" is open.
					 if (("" == ___uri)&&("property" == ___local)) {
						  context.pushAttributes(__atts);
						  enterPropertyState();
						  return ;
					 }
					 break;
				case (1) :
					 if (("" == ___uri)&&("output-to-property" == ___local)) {
						  // All four child element names create the same PropertyTypeImpl. That
						  // child reads the element itself and reports back through leaveChild
						  // with state 2.
						  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local, __atts)));
						  return ;
					 }
					 if (("" == ___uri)&&("translate" == ___local)) {
						  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local, __atts)));
						  return ;
					 }
					 if (("" == ___uri)&&("prefix" == ___local)) {
						  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local, __atts)));
						  return ;
					 }
					 if (("" == ___uri)&&("suffix" == ___local)) {
						  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterElement((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local, __atts)));
						  return ;
					 }
					 break;
				// A repeated "property" loops through state 1 again, so one monitor can hold any
				// number of entries, each added to the list in document order.
				case (3) :
					 if (("" == ___uri)&&("property" == ___local)) {
						  context.pushAttributes(__atts);
						  enterPropertyState();
						  return ;
					 } else {
						  // Any other element ends this object's content, so the parent handler
						  // replays the event.
						  revertToParentFromEnterElement(___uri, ___local, __atts);
						  return ;
					 }
				}
				// Reached for an unmatched element in state 0, 1 or 2; what follows is up to the
				// base handler.
				super.enterElement(___uri, ___local, __atts);
		  }

		  // Moves into the property content state and consumes the first attribute found on the element.
		  private void enterPropertyState() throws com.sun.xml.bind.unmarshaller.UnreportedException {
				int attIdx;
				// The state is set to 1 before any attribute is consumed, because consuming
				// replays the attribute through enterAttribute, which spawns the child only in
				// state 1.
				state = 1;
				// Only the first attribute found, in this fixed order, is consumed here. Once the
				// child exists it reads the rest from the pushed set. If none of these attributes
				// is present, the state stays 1 and a child element must create the entry instead.
				attIdx = context.getAttribute("", "is-non-repository-property");
				if (attIdx >= 0) {
					 context.consumeAttribute(attIdx);
				} else {
					 attIdx = context.getAttribute("", "name");
					 if (attIdx >= 0) {
						  context.consumeAttribute(attIdx);
					 } else {
						  attIdx = context.getAttribute("", "default-value");
						  if (attIdx >= 0) {
								context.consumeAttribute(attIdx);
						  } else {
								attIdx = context.getAttribute("", "use-for-hash");
								if (attIdx >= 0) {
									 context.consumeAttribute(attIdx);
								} else {
									 attIdx = context.getAttribute("", "output-name");
									 if (attIdx >= 0) {
										  context.consumeAttribute(attIdx);
									 } else {
										  attIdx = context.getAttribute("", "store-as-docset");
										  if (attIdx >= 0) {
												context.consumeAttribute(attIdx);
										  } else {
												attIdx = context.getAttribute("", "subtype");
												if (attIdx >= 0) {
													 context.consumeAttribute(attIdx);
												} else {
													 attIdx = context.getAttribute("", "store-as-meta-index");
													 if (attIdx >= 0) {
														  context.consumeAttribute(attIdx);
													 } else {
														  attIdx = context.getAttribute("", "formatter");
														  if (attIdx >= 0) {
																context.consumeAttribute(attIdx);
														  } else {
																attIdx = context.getAttribute("", "prevent-split-multi");
																if (attIdx >= 0) {
																	 context.consumeAttribute(attIdx);
																} else {
																	 attIdx = context.getAttribute("", "filter");
																	 if (attIdx >= 0) {
																		  context.consumeAttribute(attIdx);
																	 } else {
																		  attIdx = context.getAttribute("", "locale");
																		  if (attIdx >= 0) {
																				context.consumeAttribute(attIdx);
																		  } else {
																				attIdx = context.getAttribute("", "suppress");
																				if (attIdx >= 0) {
																					 context.consumeAttribute(attIdx);
																				} else {
																					 attIdx = context.getAttribute("", "property-accessor");
																					 if (attIdx >= 0) {
																						  context.consumeAttribute(attIdx);
																					 } else {
																						  attIdx = context.getAttribute("", "store-as-collection");
																						  if (attIdx >= 0) {
																								context.consumeAttribute(attIdx);
																						  } else {
																								attIdx = context.getAttribute("", "type");
																								if (attIdx >= 0) {
																									 context.consumeAttribute(attIdx);
																								}
																						  }
																					 }
																				}
																		  }
																	 }
																}
														  }
													 }
												}
										  }
									 }
								}
						  }
					 }
				}
		  }

		  /**
		   * In state 1 there is no case here, so ending "property" before any child was spawned
		   * goes to the base handler.
		   */
		  public void leaveElement(java.lang.String ___uri, java.lang.String ___local) throws com.sun.xml.bind.unmarshaller.UnreportedException {
				switch (state)
				{
				case (3) :
					 revertToParentFromLeaveElement(___uri, ___local);
					 return ;
				case (2) :
					 // Popping here balances the push made when "property" was entered, so the
					 // parent's attribute set is current again in state 3.
					 if (("" == ___uri)&&("property" == ___local)) {
						  context.popAttributes();
						  state = 3;
						  return ;
					 }
					 break;
				}
				super.leaveElement(___uri, ___local);
		  }

		  /**
		   * In state 1 every listed attribute name creates the same PropertyTypeImpl and returns
		   * to state 2 when it finishes. This is the same name set that enterPropertyState
		   * searches, so whichever attribute it consumes lands in one of these branches.
		   */
		  public void enterAttribute(java.lang.String ___uri, java.lang.String ___local) throws com.sun.xml.bind.unmarshaller.UnreportedException {
				switch (state)
				{
				case (3) :
					 revertToParentFromEnterAttribute(___uri, ___local);
					 return ;
				case (1) :
					 if (("" == ___uri)&&("type" == ___local)) {
						  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
						  return ;
					 } else {
						  if (("" == ___uri)&&("store-as-collection" == ___local)) {
								_Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
								return ;
						  } else {
								if (("" == ___uri)&&("property-accessor" == ___local)) {
									 _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
									 return ;
								} else {
									 if (("" == ___uri)&&("suppress" == ___local)) {
										  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
										  return ;
									 } else {
										  if (("" == ___uri)&&("locale" == ___local)) {
												_Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
												return ;
										  } else {
												if (("" == ___uri)&&("filter" == ___local)) {
													 _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
													 return ;
												} else {
													 if (("" == ___uri)&&("prevent-split-multi" == ___local)) {
														  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
														  return ;
													 } else {
														  if (("" == ___uri)&&("formatter" == ___local)) {
																_Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																return ;
														  } else {
																if (("" == ___uri)&&("store-as-meta-index" == ___local)) {
																	 _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																	 return ;
																} else {
																	 if (("" == ___uri)&&("subtype" == ___local)) {
																		  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																		  return ;
																	 } else {
																		  if (("" == ___uri)&&("use-for-hash" == ___local)) {
																				_Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																				return ;
																		  } else {
																				if (("" == ___uri)&&("output-name" == ___local)) {
																					 _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																					 return ;
																				} else {
																					 if (("" == ___uri)&&("default-value" == ___local)) {
																						  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																						  return ;
																					 } else {
																						  if (("" == ___uri)&&("name" == ___local)) {
																								_Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																								return ;
																						  } else {
																								if (("" == ___uri)&&("is-non-repository-property" == ___local)) {
																									 _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																									 return ;
																								} else {
																									 if (("" == ___uri)&&("store-as-docset" == ___local)) {
																										  _Property.add(((atg.repository.search.config.impl.PropertyTypeImpl) spawnChildFromEnterAttribute((atg.repository.search.config.impl.PropertyTypeImpl.class), 2, ___uri, ___local)));
																										  return ;
																									 }
																								}
																						  }
																					 }
																				}
																		  }
																	 }
																}
														  }
													 }
												}
										  }
									 }
								}
						  }
					 }
				}
				// An attribute not listed here, or seen in state 0 or 2, is left to the base
				// handler.
				super.enterAttribute(___uri, ___local);
		  }

		  /**
		   * Only state 3 has its own case, because attributes in state 1 are handed to the spawned
		   * child and do not come back here.
		   */
		  public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local) throws com.sun.xml.bind.unmarshaller.UnreportedException {
				switch (state)
				{
				case (3) :
					 revertToParentFromLeaveAttribute(___uri, ___local);
					 return ;
				}
				super.leaveAttribute(___uri, ___local);
		  }

		  /**
		   * Text in states 0, 1 and 2 matches no case and is dropped without error; only state 3
		   * forwards it to the parent.
		   */
		  public void text(java.lang.String value) throws com.sun.xml.bind.unmarshaller.UnreportedException {
				try {
					 switch (state)
					 {
					 case (3) :
						  revertToParentFromText(value);
						  return ;
					 }
				} catch (java.lang.RuntimeException e) {
					 // A runtime failure while forwarding text is reported through the base
					 // handler's text-error path instead of being thrown past it.
					 handleUnexpectedTextException(value, e);
				}
		  }

		  /**
		   * The only return state this object ever passes to a spawned child is 2, so any other
		   * value belongs to the base handler.
		   */
		  public void leaveChild(int nextState) throws com.sun.xml.bind.unmarshaller.UnreportedException {
				switch (nextState)
				{
				case (2) :
					 // Reaching state 2 means the PropertyTypeImpl for the current "property" is
					 // finished, so leaveElement can close it.
					 state = 2;
					 return ;
				default:
					 super.leaveChild(nextState);
					 return ;
				}
		  }

	 }

}
