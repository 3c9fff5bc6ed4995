/*
 * Represents an rsb:else tag. Construction checks that the tag sits inside one of four conditional
 * tag kinds and carries no attributes. write renders the tag's text and child elements into the
 * page. visit hands a keyword context on to the children.
 */
package PriraTor;

import java.util.Enumeration;

public class ElseElement implements CacheableElement {

  private TagContext element;

  /**
   * After TagUtil.validateParent runs, the constructor throws TagException if the parent's content
   * is not one of the four allowed kinds. It also throws if any attribute is present; a null
   * attributes map counts as none.
   */
  public ElseElement(TagContext element) throws TagException {
    this.element = element;

    TagUtil.validateParent(this.element.getParent());

    // rsb:else is only allowed inside the conditional elements
    if (!(this.element.getParent().content instanceof ConditionalElement) &&
            !(this.element.getParent().content instanceof ComparisonElement) &&
            !(this.element.getParent().content instanceof CheckElement) &&
            !(this.element.getParent().content instanceof CaseElement)) {
      throw new TagException("rsb:else", 
                "rsb:else can not be used here.", this.element);
    } 
    if (element.attributes != null && element.attributes.size() != 0) {
      throw new TagException("rsb:else", 
                "rsb:else should not have any attributes.", this.element);
    } 
  }

  @Override
  public void write(PageContext pc) throws ConnectorException {
    // Calls pc.begin(), writes this tag's text, then writes each child in enumeration order.
    // Children whose content is null are skipped.
    pc.begin();

    pc.write(element.text);
    Enumeration e = element.getChildren().elements();
    while (e.hasMoreElements()) {
      TagContext pe = (TagContext)e.nextElement();
      CacheableElement ele = (CacheableElement)pe.content;
      if (ele != null) {
        ele.write(pc);
      }
    }
  }

  @Override
  public void visit(Evaluable c) throws ConnectorException {
    // Only a KeywordContext is supported. Any other visitor gets reportUnsupported and the
    // children are not visited.
    if (c instanceof KeywordContext) {
      visitElse((KeywordContext)c);
    }
    else {
      c.reportUnsupported("rsb:else");
    }
  }

  private void visitElse(KeywordContext c) throws ConnectorException {
    // Marks the rsb:else keyword as used, then passes the same context to each non-null child in
    // order.
    c.getKeyword("rsb:else").markUsed();
    Enumeration e = element.getChildren().elements();
    while (e.hasMoreElements()) {
      TagContext pe = (TagContext)e.nextElement();
      CacheableElement ele = (CacheableElement)pe.content;
      if (ele != null) {
        ele.visit(c);
      }
    }
  }

}
