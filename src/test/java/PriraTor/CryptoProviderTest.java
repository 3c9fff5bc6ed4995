/*
 * Checks how CryptoProvider's static default is set by class name, by instance or by other values,
 * and that a failed load keeps the current default. Because the default outlives a test,
 * restoreDefault puts back the built-in provider after each one by passing the empty name.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CryptoProviderTest {
	/** A catalogue of one table whose schemas cannot be read. */
	static class Listed extends DefaultCryptoProvider {
		@Override
		public String getName() {
			return "listed";
		}

		@Override
		public List getTables() {
			return Arrays.asList("Orders");
		}

		@Override
		public List getSchemas() {
			throw new IllegalStateException("unavailable");
		}
	}

	@AfterEach
	void restoreDefault() {
		CryptoProvider.setDefaultProvider("");
	}

	@Test
	void aProviderLoadedByClassNameAnswersNamesWithoutRegardToCase() {
		CryptoProvider.setDefaultProvider(Listed.class.getName());
		CryptoProvider provider = CryptoProvider.getDefault();
		// Loading by class name wraps the loaded class, so the default is an
		// ExternalCryptoProvider that answers with Listed's name and tables.
		assertTrue(provider instanceof ExternalCryptoProvider);
		assertEquals("listed", provider.getName());
		// Table names match regardless of case but must match whole: "Order" is not "Orders".
		assertTrue(provider.hasTable("ORDERS"));
		assertFalse(provider.hasTable("Order"));
		assertFalse(provider.hasSchema("Orders"), "a catalogue that cannot be read has nothing");
	}

	@Test
	void aFailedLoadKeepsTheDefaultAndTheEmptyNameRestoresTheBuiltInOne() throws Exception {
		CryptoProvider listed = new Listed();
		CryptoProvider.setDefaultProvider(listed);
		// One class does not exist and one is not a provider; both fail with code 202.
		for (String name : new String[] { "PriraTor.NoSuchProvider", "java.lang.String" }) {
			ProviderException e = assertThrows(ProviderException.class, () -> CryptoProvider.setDefaultProvider(name));
			assertEquals(202, e.getCode());
			assertTrue(e.getMessage().startsWith("Could not set default crypto provider: "), e.getMessage());
		}
		// A value that is neither a name nor a provider is ignored without an exception, leaving
		// listed in place.
		CryptoProvider.setDefaultProvider(Integer.valueOf(1));
		assertSame(listed, CryptoProvider.getDefault());

		// The built-in provider's own name selects it again.
		CryptoProvider.setDefaultProvider(CryptoProvider.createProvider(true).getName());
		CryptoProvider builtIn = CryptoProvider.getDefault();
		assertTrue(builtIn instanceof DefaultCryptoProvider);
		assertFalse(builtIn.hasTable("Orders"));
		assertThrows(ConnectorException.class, () -> builtIn.getTable("Orders"));
	}
}
