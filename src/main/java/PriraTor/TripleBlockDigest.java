package PriraTor;

class TripleBlockDigest extends BlockDigest {

	DigestState  stageA = new DigestState();
	DigestState stageB = new DigestState();
	DigestState stageC = new DigestState();

	public TripleBlockDigest() {
    	// 48 bytes. doFinal cuts the concatenated stage states to this length.
    	digestLength = 48;
	}

	/**
     * Writes the combined state of the three stages into the given buffer.
     * 
     * @param out
     *            Buffer to receive the digest.
     */
	@Override
    public void doFinal(DerStream out) throws ProviderException  {
		DerStream t = new DerStream();
		stageA.writeTo(t);
		stageB.writeTo(t);
		stageC.writeTo(t);
    	t.setLength(digestLength);
    	
		out.write(t.toBytes());
    }

    // Feeds the data through the three stages in turn; each stage hands on only once it is complete.
    @Override
    protected int consume(byte[] data, int offset) {

		// Each stage resumes at the offset the previous stage returned. An incomplete stage ends
		// the call with its own offset.
		int t = 0;
		
		t = stageA.update(data, offset);
		if (!stageA.complete) {
			return t;
    	}

		int t1 = stageB.update(data, t);
		if (!stageB.complete) {
			return t1;
    	}

		int t2 = stageC.update(data, t1);
		if (!stageC.complete) {
			return t2;
    	}

		return consumeRemaining(data, t2);
    }

}
