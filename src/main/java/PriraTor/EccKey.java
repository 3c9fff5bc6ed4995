package PriraTor;

import java.math.BigInteger;

/// <summary>
/// Represents an Eliptic Curve Cryptography key.
/// </summary>
public
class EccKey extends CryptoKeyBase
{
	// key derivation function names
	public static String hashKdf = "HASH";
	public static String hmacKdf = "HMAC";
	public static String tlsPrfKdf = "TLS_PRF";
	public static String concatKdf = "SP800_56A_CONCAT";

	// hash algorithm ids
	public static int sha1Id = 0;
	public static int sha256Id = 1;
	public static int sha384Id = 2;
	public static int sha512Id = 3;
	public static int md2Id = 4;
	public static int md4Id = 5;
	public static int md5Id = 11;
	public static int sha256CngId = 8;
	public static int sha384CngId = 9;
	public static int sha512CngId = 10;
	public static int noHashId = 12;

	// supported curve names
	private static String p256Name = "ECDSA_P256";
	private static String p384Name = "ECDSA_P384";
	private static String p521Name = "ECDSA_P521";
	private static String providerName = "Microsoft Software Key Storage Provider";
	
	private static int keyBlobVersion = 2;

	// local fields
	private byte[] privateKey = null;
	private byte[] publicKeyX = null;
	private byte[] publicKeyY = null;
	private int curve = 0;

	///	<summary>
	///	Returns the EC parameters given the curve index.
	///	</summary>
	public
	static
	EcCurve curveByIndex(int index)
	{
		if(index == 0)
			return EcCurve.P256;
		if(index == 1)
			return EcCurve.P384;
		if(index == 2)
			return EcCurve.P521;
		
		return null;
			
	}

	///	<summary>
	///	Returns the index of the passed curve, use -1 if the index cannot be determined.
	///	</summary>
	public
	static
	int identifyCurve(EcCurve curve)
	{
		// Matches on every curve parameter rather than on a name, so a curve built from the same
		// values is recognised. Each comparison ignores leading zero bytes, so a value padded to a
		// fixed width still matches.
		if   (bytesEqual(curve.prime, EcCurve.P256.prime) && 
			  bytesEqual(curve.coefficientA, EcCurve.P256.coefficientA) &&
			  bytesEqual(curve.coefficientB, EcCurve.P256.coefficientB) &&
			  bytesEqual(curve.generatorX, EcCurve.P256.generatorX) &&
			  bytesEqual(curve.generatorY, EcCurve.P256.generatorY) &&
			  bytesEqual(curve.order, EcCurve.P256.order)) 
			return 0;

		if   (bytesEqual(curve.prime, EcCurve.P384.prime) && 
			  bytesEqual(curve.coefficientA, EcCurve.P384.coefficientA) &&
			  bytesEqual(curve.coefficientB, EcCurve.P384.coefficientB) &&
			  bytesEqual(curve.generatorX, EcCurve.P384.generatorX) &&
			  bytesEqual(curve.generatorY, EcCurve.P384.generatorY) &&
			  bytesEqual(curve.order, EcCurve.P384.order)) 
			return 1;

		if   (bytesEqual(curve.prime, EcCurve.P521.prime) && 
			  bytesEqual(curve.coefficientA, EcCurve.P521.coefficientA) &&
			  bytesEqual(curve.coefficientB, EcCurve.P521.coefficientB) &&
			  bytesEqual(curve.generatorX, EcCurve.P521.generatorX) &&
			  bytesEqual(curve.generatorY, EcCurve.P521.generatorY) &&
			  bytesEqual(curve.order, EcCurve.P521.order)) 
			return 2;
		
		// Callers must treat -1 as "not one of the three supported curves".
		return -1;
	}

	///	<summary>
	///	Compares two byte arrays after stripping their leading zeros.
	///	</summary>
	private
	static
	boolean bytesEqual(byte[] first, byte[] second)
	{
		// Two nulls, or the same array, count as equal; exactly one null never does.
		if(first == second)
			return true;
		if(first != null && second != null)
			return ByteBuffer.areEqual(ByteUtils.stripLeadingZeros(first), ByteUtils.stripLeadingZeros(second));
		
		return false;
	}

	///	<summary>
	///	Returns the curve index of the specified OID.
	///	</summary>
	public
	static
	int curveIndexByOid(String oid)
	{
		// The indices returned here line up with curveByIndex, oidForCurve and fieldSizeBytes: 0,
		// 1 and 2 mean the same curve in all four.
		if(StringUtils2.areEqual(oid, "1.2.840.10045.3.1.7"))
			return 0;
		if(StringUtils2.areEqual(oid, "1.3.132.0.34"))
			return 1;
		if(StringUtils2.areEqual(oid, "1.3.132.0.35"))
			return 2;
		
		return -1;
	}

	///	<summary>
	///	Returns the OID of the curve with the specfied index.
	///	</summary>
	public
	static
	String oidForCurve(int curve)
	{
		if(curve == 0)
			return "1.2.840.10045.3.1.7";
		if(curve == 1)
			return "1.3.132.0.34";
		if(curve == 2)
			return "1.3.132.0.35";
		
		// An unknown index yields an empty string, not null, so callers must check the length.
		return "";
	}

	///	<summary>
	///	The required point length (in bytes) for the curve with the specified index.
	///	</summary>
	public
	static
	int fieldSizeBytes(int curveIndex)
	{
		// Coordinate width in bytes, rounded up from the bit size. For example, a 521-bit field
		// needs (521 + 7) / 8 = 66 bytes.
		if(curveIndex == 0)
			return 32;
		else if(curveIndex == 1)
			return 48;
		else if(curveIndex == 2)
			return 66;
		
		return -1;
	}

    /// <summary>
    /// Splits an uncompressed EC point into its two parts.
    /// </summary>
    /// <param name="point"></param>
    /// <param name="x"></param>
    /// <param name="y"></param>
	public
	static
	void splitPoint(byte[] point, byte[] x, byte[] y)
	{
		// A single leading zero byte is skipped before the format byte is read. Only the
		// uncompressed form, marked by 4, is accepted.
		int offset = 0;
		if(point[0] == 0)
			offset += 1;

		if(point[offset] == 4)
		{
			// The length is taken from the whole array, which assumes no leading zero. A 65-byte
			// point gives (65 - 1) / 2 = 32 bytes per coordinate. The caller must size x and y to
			// hold at least that many bytes.
			int len = (point.length - 1) / 2;
			System.arraycopy(point, offset + 1, x, 0, len);
			System.arraycopy(point, offset + 1 + len, y, 0, len);
		}
		else
			throw new ProviderException("Unsupported compressed point.");
	}

	///	<summary>
	///	Sets the key's curve.
	///	</summary>
	public
	void setCurve(int curve)
	{
		// An index outside 0..2 is silently ignored, and the previous curve is kept.
		if(curve >= 0 && curve <= 2)
		{
			this.curve = curve;
		}
	}

	///	<summary>
	///	Gets the key's curve.
	///	</summary>
	public
	int getCurve()
	{
		return this.curve;
	}

	///	<summary>
	///	Exports the EC key values.
	///	</summary>
	public
	EcParameters exportKey(boolean includePrivate)
		throws CryptoException
	{
		// With no public key set, export first tries to generate a key pair. That call always
		// throws, so exporting an empty key fails.
		if(this.publicKeyX == null)
		{
			generateKeyPair();
		}

		EcParameters p = new EcParameters();

		// The stored arrays are handed out as they are, so changing the returned parameters
		// changes this key.
		p.curve = this.curve;
		p.x = this.publicKeyX;
		p.y = this.publicKeyY;
		if(includePrivate)
		{
			p.privateKey = this.privateKey;
		}

		return p;
	
	}

	///	<summary>
	///	Imports the provided parameters into the current key.
	///	</summary>
	public
	void importKey(EcParameters parameters)
		throws CryptoException
	{
		// A coordinate is rejected only when it is missing or zero.
		if(parameters.x != null && (new BigInteger(1, parameters.x)).signum() != 0)
		{
			if(parameters.y == null || (new BigInteger(1, parameters.y)).signum() == 0)
				throw new CryptoException("Specified ECC parameters are invalid.");

			// perform a copy of the X coordinate (deep copy)
			this.publicKeyX = new byte[parameters.x.length];
			System.arraycopy(parameters.x, 0, this.publicKeyX, 0, this.publicKeyX.length);

			// perform a copy of the Y coordinate (deep copy)
			this.publicKeyY = new byte[parameters.y.length];
			System.arraycopy(parameters.y, 0, this.publicKeyY, 0, this.publicKeyY.length);

			// perform a copy of the private key (deep copy)
			if(parameters.privateKey != null)
			{
				this.privateKey = new byte[parameters.privateKey.length];
				System.arraycopy(parameters.privateKey, 0, this.privateKey, 0, this.privateKey.length);
			}

			// The curve index is copied without a range check, unlike setCurve.
			this.curve = parameters.curve;
		}
		else
			throw new CryptoException("Specified ECC parameters are invalid.");

	}

	///	<summary>
	/// Hashes the data with the specified hash algorithm and signs the hash.
	/// </summary>
	public
	byte[] signData(byte[] data, Object hashAlgorithm)
		throws CryptoException
	{
		DigestBase halg = toHashAlgorithm(hashAlgorithm);
		// The digest is computed before any key check, so a missing key is only reported after the
		// data has been hashed.
		byte[] digest = halg.computeHash(data);
		return this.sign(digest);
	}

	///	<summary>
	/// Signs the specified hash.
	/// </summary>
	public
	byte[] sign(byte[] digest)
				  throws CryptoException
	{
		if(digest == null)
			throw new ArgumentNullException("rgbHash");

		if(this.publicKeyX == null || this.publicKeyY == null)
			throw new CryptoException("ECC parameters not set.");

		if(this.privateKey == null)
			throw new CryptoException("Cannot sign without a private key.");

		throw new ProviderException(702, "Not implemented.");
	}

	///	<summary>
	/// Verifies the signature of the specified hash.
	/// </summary>
	public
	boolean verify(byte[] digest, byte[] signature)
				    	throws CryptoException
	{
		if(digest == null)
			throw new ArgumentNullException("rgbHash");
		else if(signature == null)
			throw new ArgumentNullException("rgbSignature");

		if(this.publicKeyX == null || this.publicKeyY == null)
			throw new CryptoException("ECC parameters not set.");

		throw new ProviderException(702, "Not implemented.");
	}

    /// <summary>
    /// Derives a secret using the KDF that matches the hash algorithm id.
    /// </summary>
	public
	byte[] deriveKdfSecret(EcParameters publicKey, int hashAlgorithm, byte[] tlsLabel, byte[] tlsSeed, byte[] algInfo)
				    	throws CryptoException
	{
		String kdf = hashKdf;
		// Ids 7 to 11 select HMAC and id 12 selects the TLS PRF. Every other id, including 0 to 6,
		// falls back to the plain hash KDF.
		if(hashAlgorithm >= 7 && hashAlgorithm <= 11)
			kdf = hmacKdf;
		else if(hashAlgorithm == 12)
			kdf = tlsPrfKdf;

		return this.deriveSecret(publicKey, kdf, hashAlgorithm, tlsLabel, tlsSeed, algInfo);
	}

	///	<summary>
	///	Returns the hash algorithm name for the specified ID.
	///	</summary>
	private
	static
	String hashNameForId(int id)
	{
		switch(id)
		{
			// Ids 7 to 10 name the same hashes as 0 to 3. MD5 is reachable through both 6 and 11.
			case  0:
			case  7:
					return "SHA1";
			case  1:
			case  8:
					return "SHA256";
			case  2:
			case  9:
					return "SHA384";
			case  3:
			case 10:
					return "SHA512";
			case  4:
					return "MD2";
			case  5:
					return "MD4";
			case  6:
			case 11:
					return "MD5";
			case 12:
					return "";
			default:
					return "";
		}

	}

    /// <summary>
    /// Derives a secret using the specified KDF.
    /// </summary>
	public
	byte[] deriveSecret(EcParameters publicKey, String kdf, int hashAlgorithm, byte[] tlsLabel, byte[] tlsSeed, byte[] algInfo)
			    	throws CryptoException
	{
		hashNameForId(hashAlgorithm);

		if(this.publicKeyX == null || this.publicKeyY == null)
			throw new CryptoException("ECC parameters not set.");

		if(this.privateKey == null)
			throw new CryptoException("Cannot compute agreement without a private key.");

		if(publicKey == null || publicKey.x == null || publicKey.y == null)
			throw new CryptoException("ECDH public key not set.");

		if(this.curve != publicKey.curve)
			throw new CryptoException("This operation must be perfomed with the same curve.");

		// The strings are compared by content, so an equal string built at run time also triggers
		// the TLS checks.
		if(tlsPrfKdf.equals(kdf))
		{
			if(tlsLabel == null || tlsSeed == null || tlsSeed.length == 0 || tlsLabel.length == 0)
				throw new CryptoException("TLSSeed and TLSLabel must be set.");

			// The TLS seed must be exactly 64 bytes; both empty and null are already rejected
			// above.
			if(tlsSeed.length != 64)
				throw new CryptoException("TLSSeed must be 64 bytes long.");

			if(tlsLabel == null || tlsLabel.length <= 0)
				throw new CryptoException("TLSLabel must be specified.");
		}

		throw new ProviderException(702, "Not implemented.");
	}

        /// <summary>
        /// Derives a secret using the SP 800-56A concatenation KDF.
        /// </summary>
		public
		byte[] deriveConcatSecret(EcParameters publicKey, byte[] algorithmId, byte[] partyUInfo, byte[] partyVInfo, byte[] suppPubInfo, byte[] suppPrivInfo)
				    	throws CryptoException
		{
			if(this.publicKeyX == null || this.publicKeyY == null)
				throw new CryptoException("ECC parameters not set.");

			if(this.privateKey == null)
				throw new CryptoException("Cannot compute agreement without a private key.");

			if(publicKey == null || publicKey.x == null || publicKey.y == null)
				throw new CryptoException("ECDH public key not set.");

			if(this.curve != publicKey.curve)
				throw new CryptoException("This operation must be perfomed with the same curve.");

			// The algorithm id and both party infos must be non-empty. Both supplementary infos
			// may be null.
			if(algorithmId == null || algorithmId.length <= 0)
				throw new CryptoException("AlgorithmID must be specified.");

			if(partyUInfo == null || partyUInfo.length <= 0)
				throw new CryptoException("PartyUInfo must be specified.");

			if(partyVInfo == null || partyVInfo.length <= 0)
				throw new CryptoException("PartyVInfo  must be specified.");

			throw new ProviderException(702, "Not implemented.");
		}

	///	<summary>
	///  Imports the key values from a CNG key blob.
	/// </summary>
	public
	void importCngBlob(byte[] blob)
	{
		// 8 .. 8+L      X coordinate
		// 8+L .. 8+2L   Y coordinate
		// 8+2L ..       optional private key

		// determine if the blob contains a private key
		int header = blob[3];
		boolean hasPriv = header % 2 == 0;
		
		int coords = hasPriv ? 3 : 2;
		// The eight header bytes are removed, and the rest is split into equal fields. For a
		// 104-byte public blob: (104 - 8) / 2 = 48 bytes per field. Any remainder bytes are
		// ignored.
		int fieldlen = (blob.length - 8) / coords;

		// Fields shorter than 32 bytes, the P-256 width, are rejected. The curve index follows the
		// field width.
		if(fieldlen < 32)
			throw new ProviderException("Invalid CNGKey");

		for(int i = 0; i <= 2; i++)
			if(fieldSizeBytes(i) == fieldlen)
				this.curve = i;

		this.publicKeyX = new byte[fieldlen];
		this.publicKeyY = new byte[fieldlen];

		System.arraycopy(blob, 8, this.publicKeyX, 0, this.publicKeyX.length);
		System.arraycopy(blob, 8 + fieldlen, this.publicKeyY, 0, this.publicKeyY.length);

		if(hasPriv)
		{
			this.privateKey = new byte[fieldlen];
			System.arraycopy(blob, 8 + fieldlen + fieldlen, this.privateKey, 0, this.privateKey.length);
		}
	}

    /// <summary>
    /// Exports the key values as a CNG key blob, or an empty array when no key is set.
    /// </summary>
	public
	byte[] exportCngBlob(boolean containsPublicKey, boolean containsPrivateKey)
	{
		// Only X is checked here. A key holding X but no Y passes this check.
		if(this.publicKeyX == null || this.publicKeyX.length <= 0)
			return new byte[0];

		return buildCngBlob(this.publicKeyX, this.publicKeyY, this.privateKey, containsPublicKey, containsPrivateKey);
	}

	///	<summary>
	///	Clears the existing keys from memory.
	///	</summary>
	public
	void clearKeys()
	{
		this.publicKeyX = null;
		this.publicKeyY = null;
		this.privateKey = null;
	}

	private
	byte[] buildCngBlob(byte[] x, byte[] y, byte[] d, boolean containsPublicKey, boolean containsPrivateKey)
	{
		throw new ProviderException(702, "Not implemented.");
	}

	///	<summary>
	///	Pads a byte array shorter than required with zeros (at the beginning) so it's the correct length; strips leading zeros from a longer one.
	///	</summary>
	public
	static
	byte[] padToLength(byte[] data, int len)
	{
		if(data == null || data.length == len)
		{
			return data;
		}
		else if(data.length < len)
		{
			ByteBuffer bytes = new ByteBuffer();

			// Zeros are prepended until the total reaches len. For example, 30 bytes padded to 32
			// gets two leading zeros.
			while(bytes.size() + data.length < len)
			{
				bytes.write(0);
			}

			bytes.append(data);
			return bytes.toByteArray();
		}

		// remove leading zeros, one at a time, until the length is reached
		while(data.length > 0 && data[0] == 0 && data.length > len)
		{
			data = StringUtils2.copyRange(data, 1, data.length - 1);
		}

		return data;
	}

	///	<summary>
	///	Generates a key pair into the current key object; not implemented.
	///	</summary>
	private
	void generateKeyPair()
		throws CryptoException
	{
		throw new ProviderException(702, "Not implemented.");
	}

	private
	static
	DigestBase toHashAlgorithm(Object algorithm)
	throws CryptoException
	{
		DigestBase alg;
		
		if(algorithm == null)
			throw new ArgumentNullException("halg");
		
		if(algorithm instanceof String)
		{
			// A string is resolved to a digest by name. Any object that is neither a string nor a
			// Digest is rejected.
			alg = ByteUtils.createDigest((String)algorithm);
		}
		else if(algorithm instanceof DigestBase)
		{
			alg = (DigestBase)algorithm;
		}
		else
			throw new IllegalArgumentException("EC requires a hash.");
		
		return alg;
	}
}
