package PriraTor;

/**
 * Encodes three sub-stages, in fixed order, inside one constructed element with tag 48.
 */
class ChainedStage extends AbstractStage
{
  LeadingStage abstractStage1 = new LeadingStage();

  MiddleStage abstractStage2 = new MiddleStage();

  TrailingStage abstractStage3 = new TrailingStage();

  public ChainedStage()
  {
    this.tag = 48;
  }

  @Override
  public void encode(AsnNode paramNode)
    throws ExceptionUtils
  {
    // The sub-stages write into a temporary node so the wrapper tag applies to their combined
    // content.
    AsnNode localNode = new AsnNode();
    this.abstractStage1.encode(localNode);
    this.abstractStage2.encode(localNode);
    this.abstractStage3.encode(localNode);
    localNode.setTag(this.tag);
    paramNode.setContent(localNode.getData(), localNode.getOffset(), localNode.getLength(), localNode.getTag());
  }

  @Override
  public void decode(AsnNode paramNode)
    throws ExceptionUtils
  {
    // Decoding must read the stages in the same order encode wrote them; finish closes the child
    // after all three.
    AsnNode localNode = paramNode.readChild();
    checkTag(localNode);
    this.abstractStage1.decode(localNode);
    this.abstractStage2.decode(localNode);
    this.abstractStage3.decode(localNode);
    localNode.finish();
  }
}
