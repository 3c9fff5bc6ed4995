/*
 * Runs text through a chain of XML processors and hashes what the last processor emits, storing
 * the hash as Base64 in result. Output and completion events from earlier processors go to the
 * base pipe. Events from the last processor feed the digest and the byte count, and its completion
 * finalizes the hash. dumpLog writes the per-processor inputs and the collected final output to
 * the logger, then clears them.
 */
package PriraTor;

import java.util.Base64;

class DigestPipe extends ProcessorPipe
{
  private TextBuffer algorithm = new TextBuffer();

  private TextBuffer outputBuffer = new TextBuffer();

  private HashEngine digest = new HashEngine(null, new Object());

  private long length = 0L;

  public DigestPipe()
  {
    // The engine is used as a plain, unkeyed hash.
    this.digest.setKeyed(false);
    this.length = 0L;
  }

  public void setHashAlgorithm(String name)
  {
    // The previous name is kept so that a rejected name restores the old text; the engine's
    // algorithm is changed only for the three supported names.
    String previous = this.algorithm.getText();
    this.algorithm.setText(name);

    if (this.algorithm.matches("SHA1"))
      this.digest.setAlgorithm(0);
    else if (this.algorithm.matches("SHA256"))
      this.digest.setAlgorithm(2);
    else if (this.algorithm.matches("SHA512"))
      this.digest.setAlgorithm(4);
    else
    {
      TextBuffer message = new TextBuffer();
      message.setText("The hash algorithm '{0}' is not supported.");
      message.replace("{0}", name);
      this.algorithm.setText(previous);

      throw new ProviderException(602, message.getText());
    }
  }

  public void setLength(long length)
  {
    this.length = length;
  }

  public long getLength()
  {
    return this.length;
  }

  @Override
  public void onOutput(int index, String text)
  {
    // the last processor's output feeds the digest
    if (index == getProcessorCount() - 1)
    {
      collect(text);
      byte[] bytes = StringUtils2.toBytes(text);
      // length counts bytes after StringUtils2.toBytes conversion, not characters; setLength lets
      // a caller preset or reset it.
      this.length += bytes.length;
      this.digest.update(bytes, false);
    }
    else
    {
      super.onOutput(index, text);
    }
  }

  @Override
  public void onComplete(int index)
  {
    if (index == getProcessorCount() - 1)
    {
      // An empty final update with the flag set finishes the hash before getHash is read.
      this.digest.update(new byte[0], true);
      this.result.setText(Base64.getEncoder().encodeToString(this.digest.getHash()));
    }
    else {
      super.onComplete(index);
    }
  }

  @Override
  protected void dumpLog()
  {
    if (getLogger() == null) {
      return;
    }
    log(super.format("The digest method of the pipe is {0}.", this.algorithm.getText()));
    log(super.format("There are {0} XML processors.", this.processors.size()));

    for (int i = 0; i < this.processors.size(); ++i) {
      XmlProcessor processor = this.processors.get(i);
      log(super.format("Input for processor {0}:", i));
      log(processor.getInputLog());
      // Each processor's input log is cleared after it is written, so the next dump shows only new
      // input.
      processor.setInputLog("");
    }

    logDetail("Output for the last processor:");
    logDetail(this.outputBuffer.getText());
    log("The digest value of the pipe:");
    log(this.result.getText());
    this.outputBuffer.clear();
  }

  private void collect(String text) {
    if (getLogger() == null) {
      return;
    }
    // Output text is kept only at logger level 3, so outputBuffer stays empty at other levels.
    if (getLogger().getLevel() != 3)
      return;
    this.outputBuffer.append(text);
  }
}
