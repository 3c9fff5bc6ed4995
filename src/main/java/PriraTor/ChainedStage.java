package PriraTor;

/**
 * Encodes three sub-stages, in fixed order, inside one constructed element with tag 48.
 */
class ChainedStage extends Asn1Element
{
  Asn1Element abstractStage1 = new Asn1Element();

  Asn1Element abstractStage2 = new Asn1Element();

  Asn1Element abstractStage3 = new Asn1Element();

  public ChainedStage()
  {
    this.tag = 48;
  }

  @Override
  public void encode(DerStream paramNode)
    throws ProviderException
  {
    // The sub-stages write into a temporary node so the wrapper tag applies to their combined
    // content.
    DerStream localNode = new DerStream();
    this.abstractStage1.encode(localNode);
    this.abstractStage2.encode(localNode);
    this.abstractStage3.encode(localNode);
    localNode.setTag(this.tag);
    paramNode.write(localNode.tagBytes(), localNode.contentBytes(), localNode.contentOffset(), localNode.contentLength());
  }

  @Override
  public void decode(DerStream paramNode)
    throws ProviderException
  {
    // Decoding must read the stages in the same order encode wrote them; finish closes the child
    // after all three.
    DerStream localNode = paramNode.readSequence();
    checkHeader(localNode);
    this.abstractStage1.decode(localNode);
    this.abstractStage2.decode(localNode);
    this.abstractStage3.decode(localNode);
    localNode.close();
  }
}
