/*
 * Loads the domain parameters of three named prime curves from the platform's "EC"
 * AlgorithmParameters once, when the class is initialized. Each value is copied out of the
 * resulting ECParameterSpec with BigInteger.toByteArray.
 */
package PriraTor;

import java.security.GeneralSecurityException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * The domain parameters of a NIST prime curve, as unsigned big-endian bytes.
 */
final class EcCurve {
	/**
	 * Built during class initialization, so a missing curve fails the first use of EcCurve.
	 */
	static final EcCurve P256 = named("secp256r1");
	static final EcCurve P384 = named("secp384r1");
	static final EcCurve P521 = named("secp521r1");

	byte[] prime;
	byte[] coefficientA;
	byte[] coefficientB;
	byte[] generatorX;
	byte[] generatorY;
	byte[] order;

	private static EcCurve named(String name) {
		try {
			java.security.AlgorithmParameters parameters = java.security.AlgorithmParameters.getInstance("EC");
			parameters.init(new ECGenParameterSpec(name));
			ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
			EcCurve curve = new EcCurve();
			// The cast to ECFieldFp holds because all three curves are over a prime field.
			curve.prime = ((ECFieldFp) spec.getCurve().getField()).getP().toByteArray();
			// toByteArray gives the minimal two's-complement form, so a value whose top bit is set
			// gains a leading zero byte.
			curve.coefficientA = spec.getCurve().getA().toByteArray();
			curve.coefficientB = spec.getCurve().getB().toByteArray();
			curve.generatorX = spec.getGenerator().getAffineX().toByteArray();
			curve.generatorY = spec.getGenerator().getAffineY().toByteArray();
			curve.order = spec.getOrder().toByteArray();
			return curve;
		} catch (GeneralSecurityException e) {
			// A lookup failure is rethrown as ProviderException with code 702, naming the curve.
			throw new ProviderException(e, 702, "Curve " + name + " is not available.");
		}
	}
}
