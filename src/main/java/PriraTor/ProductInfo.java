package PriraTor;

/** Product information. */
public class ProductInfo {
	/** Name of the vendor. */
	public static final String VENDOR_NAME = "Examplesoft";
	/** Name of the product. */
	public static final String PRODUCT_NAME = "Elasticsearch";
	/** Version of the product. */
	public static final String PRODUCT_VERSION ="17.0.6428.0";
}
