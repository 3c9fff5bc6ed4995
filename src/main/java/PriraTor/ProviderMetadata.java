package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ProviderMetadata
{
	
	public static
	ColumnInfoList getConnectionProperties()
	{
		// The list is flat, with seven entries per property in the order below. ColumnInfoList
		// relies on that stride, so each block must keep all seven entries.
		List<String> properties = new ArrayList<String>();
		
		// Name,ShortDescription,Type,Values,Default,Category,IsRequired
		properties.add("Auto Cache"); // name
		// The descriptions here are returned to callers as they are.
		properties.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider ."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("false"); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Cache Connection"); // name
		properties.add("The connection string for the cache database. Always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Cache Driver"); // name
		properties.add("The database driver to be used to cache data."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Cache Location"); // name
		properties.add("Specifies the path to the cache when caching to a file."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Cache Metadata"); // name
		properties.add("Whether or not to cache the table metadata to a file store."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("false"); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Cache Query Result"); // name
		properties.add("With AutoCache set, caches each row read from a SELECT query's results. Without this, the provider will attempt to fully replicate the table before executing the actual query against the replication database."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("false"); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Connect On Open"); // name
		properties.add("Species whether to connect to the Elasticsearch when the connection is opened."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("false"); // default
		// An empty category leaves the property ungrouped.
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Firewall Password"); // name
		properties.add("A password used to authenticate to a proxy-based firewall."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Firewall"); // category
		properties.add("false"); // required

		properties.add("Firewall Port"); // name
		properties.add("The TCP port for a proxy-based firewall."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Firewall"); // category
		properties.add("false"); // required

		properties.add("Firewall Server"); // name
		properties.add("The name or IP address of a proxy-based firewall."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Firewall"); // category
		properties.add("false"); // required

		properties.add("Firewall Type"); // name
		properties.add("The protocol used by a proxy-based firewall."); // shortDescription
		properties.add("String"); // type
		// Allowed values are a comma-separated list, and the default must be one of them. An empty
		// string means any value is accepted.
		properties.add("NONE,TUNNEL,SOCKS4,SOCKS5"); // values
		properties.add("NONE"); // default
		properties.add("Firewall"); // category
		properties.add("false"); // required

		properties.add("Firewall User"); // name
		properties.add("The user name to use to authenticate with a proxy-based firewall."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Firewall"); // category
		properties.add("false"); // required

		// The type field is only a label: several numeric settings, such as this one and Page
		// Size, are declared as String.
		properties.add("Flatten Arrays"); // name
		properties.add("Set FlattenArrays to the number of nested array elements you want to return as table columns. By default, nested arrays are returned as strings of JSON."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Flatten Objects"); // name
		properties.add("Whether to flatten object properties into columns of their own or return object properties as JSON strings."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("true"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Generate Schema Files"); // name
		properties.add("Indicates the user preference as to when schemas should be generated and saved."); // shortDescription
		properties.add("String"); // type
		properties.add("Never,OnUse,OnStart"); // values
		properties.add("Never"); // default
		properties.add("Connection"); // category
		properties.add("false"); // required

		properties.add("Location"); // name
		properties.add("A path to the directory that contains the schema files defining tables, views, and stored procedures."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Schema"); // category
		properties.add("false"); // required

		properties.add("Logfile"); // name
		properties.add("A path to the log file."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Logging"); // category
		properties.add("false"); // required

		properties.add("Max Log File Size"); // name
		properties.add("A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Logging"); // category
		properties.add("false"); // required

		properties.add("Max Results"); // name
		properties.add("The maximum number of total results to return from Elasticsearch when using the default Search API."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("10000"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Offline"); // name
		properties.add("Use offline mode to get the data from the cache instead of the live source."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("false"); // default
		properties.add("Caching"); // category
		properties.add("false"); // required

		properties.add("Other"); // name
		properties.add("The other parameters necessary to connect to a data source, such as username and password, when applicable."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Page Size"); // name
		properties.add("The number of results to return per request from Elasticsearch."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("10000"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Password"); // name
		properties.add("The password used to authenticate to Elasticsearch."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Authentication"); // category
		properties.add("false"); // required

		properties.add("Pool Idle Timeout"); // name
		properties.add("The allowed idle time for a connection."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Pool Max Size"); // name
		properties.add("The maximum connections in the pool."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("100"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Pool Wait Time"); // name
		properties.add("The max seconds to wait for an available connection."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Port"); // name
		properties.add("The port for the Elasticsearch REST server."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("9200"); // default
		properties.add("Authentication"); // category
		// Port and Server are the only properties marked as required.
		properties.add("true"); // required

		properties.add("Proxy Auth Scheme"); // name
		properties.add("The authentication type to use to authenticate to the ProxyServer proxy."); // shortDescription
		properties.add("String"); // type
		properties.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY"); // values
		properties.add("BASIC"); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Proxy Auto Detect"); // name
		properties.add("This indicates whether to use the system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		// Boolean defaults are written in mixed case ("True", "false"), so readers must compare
		// them without regard to case.
		properties.add("True"); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Proxy Password"); // name
		properties.add("A password to be used to authenticate to the ProxyServer proxy."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Proxy Port"); // name
		properties.add("The TCP port the ProxyServer proxy is running on."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("80"); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Proxy Server"); // name
		properties.add("The hostname or IP address of a proxy to route HTTP traffic through."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Proxy SSL Type"); // name
		properties.add("The SSL type to use when connecting to the ProxyServer proxy."); // shortDescription
		properties.add("String"); // type
		properties.add("AUTO,ALWAYS,NEVER,TUNNEL"); // values
		properties.add("AUTO"); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Proxy User"); // name
		properties.add("A user name to be used to authenticate to the ProxyServer proxy."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Proxy"); // category
		properties.add("false"); // required

		properties.add("Pseudo Columns"); // name
		properties.add("Indicates whether or not to include pseudo columns as columns to the table."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Query Passthrough"); // name
		properties.add("This option allows you to pass queries to Elasticsearch using Elasticsearch's Search DSL language, which includes Query DSL."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("False"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Readonly"); // name
		properties.add("You can use this property to enforce read-only access to Elasticsearch from the provider."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("false"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Row Scan Depth"); // name
		properties.add("The maximum number of rows to scan when generating table metadata. Set this property to gain more control over how the provider detects arrays."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("100"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("RTK"); // name
		properties.add("The runtime key used for licensing."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Scroll Duration"); // name
		properties.add("Specifies the time unit to use when retrieving results via the Scroll API."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("1m"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Server"); // name
		properties.add("The host name or IP address of the Elasticsearch REST server."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Authentication"); // category
		properties.add("true"); // required

		properties.add("SSL Client Cert"); // name
		properties.add("The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL)."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("SSL"); // category
		properties.add("false"); // required

		properties.add("SSL Client Cert Password"); // name
		properties.add("The password for the TLS/SSL client certificate."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("SSL"); // category
		properties.add("false"); // required

		properties.add("SSL Client Cert Subject"); // name
		properties.add("The subject of the TLS/SSL client certificate."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("*"); // default
		properties.add("SSL"); // category
		properties.add("false"); // required

		properties.add("SSL Client Cert Type"); // name
		properties.add("The type of key store containing the TLS/SSL client certificate."); // shortDescription
		properties.add("String"); // type
		properties.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB"); // values
		properties.add(""); // default
		properties.add("SSL"); // category
		properties.add("false"); // required

		properties.add("SSL Server Cert"); // name
		properties.add("The certificate to be accepted from the server when connecting using TLS/SSL."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Support Enhanced SQL"); // name
		properties.add("Enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing."); // shortDescription
		properties.add("Boolean"); // type
		properties.add(""); // values
		properties.add("true"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Tables"); // name
		properties.add("Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Schema"); // category
		properties.add("false"); // required

		properties.add("Timeout"); // name
		properties.add("The value in seconds until the timeout error is thrown, canceling the operation."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("60"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("Use Connection Pooling"); // name
		properties.add("Enables connection pooling."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("false"); // default
		properties.add(""); // category
		properties.add("false"); // required

		properties.add("User"); // name
		properties.add("The user who is authenticating to Elasticsearch."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Authentication"); // category
		properties.add("false"); // required

		properties.add("Verbosity"); // name
		properties.add("The verbosity level that determines the amount of detail included in the log file."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add("1"); // default
		properties.add("Logging"); // category
		properties.add("false"); // required

		properties.add("Views"); // name
		properties.add("Comma-separated list of Views to be listed. For example: Views=ViewsA,ViewsB,ViewsC."); // shortDescription
		properties.add("String"); // type
		properties.add(""); // values
		properties.add(""); // default
		properties.add("Schema"); // category
		properties.add("false"); // required

		
		// The array length is always a multiple of seven.
		return new ColumnInfoList(properties.toArray(new String[properties.size()]));
	}

	/**
	 * Built lazily on first use, under the class lock, so no caller sees a table still being filled.
	 */
	private static Hashtable<String, Boolean> reservedWords;
	
	public static synchronized
	boolean isReservedWord(String identifier)
	{
		if(reservedWords == null)
		{
			reservedWords = new Hashtable<String, Boolean>();
			
			reservedWords.put("transactions", true);
			reservedWords.put("assignedid", true);
			reservedWords.put("distinct", true);
			reservedWords.put("limit", true);
			reservedWords.put("like", true);
			reservedWords.put("aggs", true);
			reservedWords.put("count", true);
			reservedWords.put("countdistinct", true);
			reservedWords.put("groupby", true);
			reservedWords.put("orderby", true);
			reservedWords.put("offset", true);
			reservedWords.put("upsert", true);
		};

		// Lookup is case-insensitive, because the keys are stored lower-case. A null identifier
		// throws.
		return reservedWords.containsKey(identifier.toLowerCase());
	}

	/**
	 * Built lazily on first use. The same array is returned to every caller, so a caller that
	 * modifies it changes the result for all later callers.
	 */
	private static String[] operatorNames;
	public static String[] getOperators() {
		if (operatorNames == null) {
			List<String> operators = new ArrayList<String>();
			operators.add("=");
			operators.add(">");
			operators.add("<");
			operators.add(">=");
			operators.add("<=");
			operators.add("<>");
			operators.add("!=");
			operators.add("LIKE");
			// Multi-word operators are stored as single entries with one space between the words.
			operators.add("NOT LIKE");
			operators.add("IS NULL");
			operators.add("IS NOT NULL");
			operators.add("IN");
			operators.add("NOT IN");
			operators.add("AND");
			operators.add("OR");
			operators.add("BETWEEN");
			operators.add("CONTAINS");
			operators.add("NOT CONTAINS");

			operatorNames = operators.toArray(new String[0]);
		}

		return operatorNames;
	}
}
