package PriraTor;

/**
 * Container whose children must all be SafeBag instances.
 */
class SafeContentsElement extends ContainerElement {
  public SafeContentsElement() {
    tag = 0x30;
  }

  @Override
  public void encode(DerStream output) throws ProviderException {
    DerStream contentBuffer = new DerStream();

    // Every child must be a SafeBag; any other type fails with code 222 before anything
    // reaches the output.
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof SafeBag)
        ((SafeBag) children.get(i)).encode(contentBuffer);
      else
        throw new ProviderException(222, "Type validation error in SafeContents.");
    }

    // The tag is written to the buffer after the children's content has been written to it.
    contentBuffer.setTag(tag);
    output.write(contentBuffer.toBytes());
  }

  @Override
  protected Asn1Element createChild() {
    return new SafeBag();
  }
}
