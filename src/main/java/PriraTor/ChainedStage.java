/*
 * Encodes and decodes a DER constructed element with tag 48 (the ASN.1 SEQUENCE tag) that holds
 * three nested elements in a fixed order. encode writes the children into a separate stream first,
 * so the outer tag and length can be wrapped around their combined content. decode reads the
 * children back in the same order.
 */
package PriraTor;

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
  public void encode(DerStream out)
    throws ProviderException
  {
    DerStream content = new DerStream();
    this.abstractStage1.encode(content);
    this.abstractStage2.encode(content);
    this.abstractStage3.encode(content);
    content.setTag(this.tag);
    out.write(content.tagBytes(), content.contentBytes(), content.contentOffset(), content.contentLength());
  }

  @Override
  public void decode(DerStream in)
    throws ProviderException
  {
    DerStream content = in.readSequence();
    // The header is checked before any child is decoded, and the three children must be read in
    // the same order that encode wrote them.
    checkHeader(content);
    this.abstractStage1.decode(content);
    this.abstractStage2.decode(content);
    this.abstractStage3.decode(content);
    content.close();
  }
}
