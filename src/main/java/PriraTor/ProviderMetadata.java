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
		List<String> colums = new ArrayList<String>();
		
		// Name,ShortDescription,Type,Values,Default,Category,IsRequired
		colums.add("Auto Cache"); // name
		// The descriptions here are returned to callers as they are.
		colums.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider ."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("false"); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Cache Connection"); // name
		colums.add("The connection string for the cache database. Always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Cache Driver"); // name
		colums.add("The database driver to be used to cache data."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Cache Location"); // name
		colums.add("Specifies the path to the cache when caching to a file."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Cache Metadata"); // name
		colums.add("Whether or not to cache the table metadata to a file store."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("false"); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Cache Query Result"); // name
		colums.add("With AutoCache set, caches each row read from a SELECT query's results. Without this, the provider will attempt to fully replicate the table before executing the actual query against the replication database."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("false"); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Connect On Open"); // name
		colums.add("Species whether to connect to the Elasticsearch when the connection is opened."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("false"); // default
		// An empty category leaves the property ungrouped.
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Firewall Password"); // name
		colums.add("A password used to authenticate to a proxy-based firewall."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Firewall"); // category
		colums.add("false"); // required

		colums.add("Firewall Port"); // name
		colums.add("The TCP port for a proxy-based firewall."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Firewall"); // category
		colums.add("false"); // required

		colums.add("Firewall Server"); // name
		colums.add("The name or IP address of a proxy-based firewall."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Firewall"); // category
		colums.add("false"); // required

		colums.add("Firewall Type"); // name
		colums.add("The protocol used by a proxy-based firewall."); // shortDescription
		colums.add("String"); // type
		// Allowed values are a comma-separated list, and the default must be one of them. An empty
		// string means any value is accepted.
		colums.add("NONE,TUNNEL,SOCKS4,SOCKS5"); // values
		colums.add("NONE"); // default
		colums.add("Firewall"); // category
		colums.add("false"); // required

		colums.add("Firewall User"); // name
		colums.add("The user name to use to authenticate with a proxy-based firewall."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Firewall"); // category
		colums.add("false"); // required

		// The type field is only a label: several numeric settings, such as this one and Page
		// Size, are declared as String.
		colums.add("Flatten Arrays"); // name
		colums.add("Set FlattenArrays to the number of nested array elements you want to return as table columns. By default, nested arrays are returned as strings of JSON."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Flatten Objects"); // name
		colums.add("Whether to flatten object properties into columns of their own or return object properties as JSON strings."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("true"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Generate Schema Files"); // name
		colums.add("Indicates the user preference as to when schemas should be generated and saved."); // shortDescription
		colums.add("String"); // type
		colums.add("Never,OnUse,OnStart"); // values
		colums.add("Never"); // default
		colums.add("Connection"); // category
		colums.add("false"); // required

		colums.add("Location"); // name
		colums.add("A path to the directory that contains the schema files defining tables, views, and stored procedures."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Schema"); // category
		colums.add("false"); // required

		colums.add("Logfile"); // name
		colums.add("A path to the log file."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Logging"); // category
		colums.add("false"); // required

		colums.add("Max Log File Size"); // name
		colums.add("A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Logging"); // category
		colums.add("false"); // required

		colums.add("Max Results"); // name
		colums.add("The maximum number of total results to return from Elasticsearch when using the default Search API."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("10000"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Offline"); // name
		colums.add("Use offline mode to get the data from the cache instead of the live source."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("false"); // default
		colums.add("Caching"); // category
		colums.add("false"); // required

		colums.add("Other"); // name
		colums.add("The other parameters necessary to connect to a data source, such as username and password, when applicable."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Page Size"); // name
		colums.add("The number of results to return per request from Elasticsearch."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("10000"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Password"); // name
		colums.add("The password used to authenticate to Elasticsearch."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Authentication"); // category
		colums.add("false"); // required

		colums.add("Pool Idle Timeout"); // name
		colums.add("The allowed idle time for a connection."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Pool Max Size"); // name
		colums.add("The maximum connections in the pool."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("100"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Pool Wait Time"); // name
		colums.add("The max seconds to wait for an available connection."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Port"); // name
		colums.add("The port for the Elasticsearch REST server."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("9200"); // default
		colums.add("Authentication"); // category
		// Port and Server are the only properties marked as required.
		colums.add("true"); // required

		colums.add("Proxy Auth Scheme"); // name
		colums.add("The authentication type to use to authenticate to the ProxyServer proxy."); // shortDescription
		colums.add("String"); // type
		colums.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY"); // values
		colums.add("BASIC"); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Proxy Auto Detect"); // name
		colums.add("This indicates whether to use the system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		// Boolean defaults are written in mixed case ("True", "false"), so readers must compare
		// them without regard to case.
		colums.add("True"); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Proxy Password"); // name
		colums.add("A password to be used to authenticate to the ProxyServer proxy."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Proxy Port"); // name
		colums.add("The TCP port the ProxyServer proxy is running on."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("80"); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Proxy Server"); // name
		colums.add("The hostname or IP address of a proxy to route HTTP traffic through."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Proxy SSL Type"); // name
		colums.add("The SSL type to use when connecting to the ProxyServer proxy."); // shortDescription
		colums.add("String"); // type
		colums.add("AUTO,ALWAYS,NEVER,TUNNEL"); // values
		colums.add("AUTO"); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Proxy User"); // name
		colums.add("A user name to be used to authenticate to the ProxyServer proxy."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Proxy"); // category
		colums.add("false"); // required

		colums.add("Pseudo Columns"); // name
		colums.add("Indicates whether or not to include pseudo columns as columns to the table."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Query Passthrough"); // name
		colums.add("This option allows you to pass queries to Elasticsearch using Elasticsearch's Search DSL language, which includes Query DSL."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("False"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Readonly"); // name
		colums.add("You can use this property to enforce read-only access to Elasticsearch from the provider."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("false"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Row Scan Depth"); // name
		colums.add("The maximum number of rows to scan when generating table metadata. Set this property to gain more control over how the provider detects arrays."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("100"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("RTK"); // name
		colums.add("The runtime key used for licensing."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Scroll Duration"); // name
		colums.add("Specifies the time unit to use when retrieving results via the Scroll API."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("1m"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Server"); // name
		colums.add("The host name or IP address of the Elasticsearch REST server."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Authentication"); // category
		colums.add("true"); // required

		colums.add("SSL Client Cert"); // name
		colums.add("The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL)."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("SSL"); // category
		colums.add("false"); // required

		colums.add("SSL Client Cert Password"); // name
		colums.add("The password for the TLS/SSL client certificate."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("SSL"); // category
		colums.add("false"); // required

		colums.add("SSL Client Cert Subject"); // name
		colums.add("The subject of the TLS/SSL client certificate."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("*"); // default
		colums.add("SSL"); // category
		colums.add("false"); // required

		colums.add("SSL Client Cert Type"); // name
		colums.add("The type of key store containing the TLS/SSL client certificate."); // shortDescription
		colums.add("String"); // type
		colums.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB"); // values
		colums.add(""); // default
		colums.add("SSL"); // category
		colums.add("false"); // required

		colums.add("SSL Server Cert"); // name
		colums.add("The certificate to be accepted from the server when connecting using TLS/SSL."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Support Enhanced SQL"); // name
		colums.add("Enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing."); // shortDescription
		colums.add("Boolean"); // type
		colums.add(""); // values
		colums.add("true"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Tables"); // name
		colums.add("Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Schema"); // category
		colums.add("false"); // required

		colums.add("Timeout"); // name
		colums.add("The value in seconds until the timeout error is thrown, canceling the operation."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("60"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("Use Connection Pooling"); // name
		colums.add("Enables connection pooling."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("false"); // default
		colums.add(""); // category
		colums.add("false"); // required

		colums.add("User"); // name
		colums.add("The user who is authenticating to Elasticsearch."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Authentication"); // category
		colums.add("false"); // required

		colums.add("Verbosity"); // name
		colums.add("The verbosity level that determines the amount of detail included in the log file."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add("1"); // default
		colums.add("Logging"); // category
		colums.add("false"); // required

		colums.add("Views"); // name
		colums.add("Comma-separated list of Views to be listed. For example: Views=ViewsA,ViewsB,ViewsC."); // shortDescription
		colums.add("String"); // type
		colums.add(""); // values
		colums.add(""); // default
		colums.add("Schema"); // category
		colums.add("false"); // required

		
		// The array length is always a multiple of seven.
		return new ColumnInfoList(colums.toArray(new String[colums.size()]));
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
