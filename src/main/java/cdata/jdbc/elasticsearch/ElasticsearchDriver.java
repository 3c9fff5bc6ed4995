/*
 * Registers a JDBC driver for Elasticsearch URLs with DriverManager when the class loads, turns a
 * URL plus caller Properties into a configured ElasticsearchConnection, and describes the accepted
 * connection settings to tools. connect and getPropertyInfo begin with the same steps: the
 * caller's keys lose their spaces and are lower-cased, and the part of the URL after the prefix
 * and one separator character is parsed into parameters. connect layers values in a fixed order,
 * with defaults and caller values first and URL parameters last. It then either takes the settings
 * from the static shared pool or initialises them directly before building the connection.
 * getPropertyInfo builds one ConnectionProperty per listed setting, merging URL parameters with
 * caller values, and converts each one to a DriverPropertyInfo.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ConnectionSettings;
import PriraTor.ConnectionPool;
import PriraTor.ResultMetadata;
import PriraTor.GeneralSqlException;
import PriraTor.Localization;
import PriraTor.LicenseManager;
import PriraTor.StringUtils;
import PriraTor.UrlParser;
import PriraTor.DriverBase;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Both prefixes are matched ignoring case. Every instance runs the DriverBase constructor,
 * including the one registered by the static block and the one getRTK creates.
 */
public class ElasticsearchDriver extends DriverBase implements Driver {

    /**
     * This prefix is 24 characters long, so connect and getPropertyInfo skip 25, the prefix plus
     * one separator: "jdbc:cdata:elasticsearch:Server=h" leaves "Server=h".
     */
    private static final String cdataUrlPrefix = "jdbc:cdata:elasticsearch";
    /**
     * This prefix is 18 characters and is not a prefix of the longer form, so acceptsURL must test
     * both; "jdbc:elasticsearch:Server=h" loses 19 characters and also leaves "Server=h".
     */
    private static final String urlPrefix = "jdbc:elasticsearch";
    // Shared pool that hands out pooled connection settings
    protected static ConnectionPool connectionPool = new ConnectionPool("JDBC Driver");


    /**
     * A public no-argument constructor, as DriverManager registration and getRTK need; it only
     * runs the DriverBase constructor and passes on its SQLException.
     */
    public ElasticsearchDriver() throws SQLException {
        super();
    }

    static {
        // The language is set before registration, so it is already in place when DriverManager
        // can first hand a URL to this driver.
        Localization.setLanguage("en");
        // A registration failure fails the loading of the class, with the failure as its cause.
        try {
            // Register an instance of the driver on loading
            DriverManager.registerDriver(new ElasticsearchDriver());
        } catch (Exception ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Method that returns the machine runtime key
     *
     * @return The runtime key
     * @throws Exception
     */
    public static String getRTK() throws Exception {
        // A separate instance supplies the Class object for the license check, which runs the
        // DriverBase constructor once more. A null result becomes the empty string, so callers
        // never receive null from this method.
        String result = LicenseManager.checkMachineKey(16, new ElasticsearchDriver().getClass(), new int[1]);
        return (result == null ? "" : result);
    }

    /** Support the connection URL structure for a jdbc driver */
    public boolean acceptsURL(String url) throws SQLException {
        // The whole URL is lower-cased before testing, so "JDBC:ElasticSearch:..." is accepted as
        // well. It is a plain prefix test, so any text may follow. A null URL gives false rather
        // than an exception, which lets DriverManager move on to other drivers.
        return url != null && (url.toLowerCase().startsWith(cdataUrlPrefix) || url.toLowerCase().startsWith(urlPrefix));
    }

    /** Support the connection URL structure for a jdbc driver */
    public Connection connect(String url) throws SQLException {
        // Delegates with an empty Properties, so every setting takes its default unless the URL
        // sets it.
        return connect(url, new Properties());
    }

    /**
     * Further property names that are passed on to the connection settings with an empty default.
     * @return ArrayList of property names
     */
    private static ArrayList<String> getKnownPropertyNames() {
        // A new list is built on each call, so no caller can change the list another caller gets.
        // Every name is already lower case with no spaces, which lets connect use each one both as
        // the settings name and as the normalised lookup key.
        ArrayList<String> knownPropertyNames = new ArrayList<String>();
        knownPropertyNames.add("allowreadonlycolumnsinupdate");
        knownPropertyNames.add("cachecommandtimeout");
        knownPropertyNames.add("cacheoptions");
        knownPropertyNames.add("cacheprovider");
        knownPropertyNames.add("cachetransactionsize");
        knownPropertyNames.add("checkpromptmode");
        knownPropertyNames.add("clientculture");
        knownPropertyNames.add("culture");
        knownPropertyNames.add("defaultcolumnsize");
        knownPropertyNames.add("enablemultipesyncs");
        knownPropertyNames.add("excludeembeddedschemas");
        knownPropertyNames.add("executestoredprocforschema");
        knownPropertyNames.add("ignoretypeerrors");
        knownPropertyNames.add("ignoretypes");
        knownPropertyNames.add("includedualtable");
        knownPropertyNames.add("limitkeysize");
        knownPropertyNames.add("maptoint");
        knownPropertyNames.add("maptolongvarchar");
        knownPropertyNames.add("maptowvarchar");
        knownPropertyNames.add("maximumcolumnsize");
        knownPropertyNames.add("maxprecision");
        knownPropertyNames.add("oauthtokenleasetime");
        knownPropertyNames.add("preloaddatalocation");
        knownPropertyNames.add("replaceinvaliddateswithnull");
        knownPropertyNames.add("replaceinvalidtypeswithnull");
        knownPropertyNames.add("replicateignoredeletederrors");
        knownPropertyNames.add("replicateinterval");
        knownPropertyNames.add("replicatestartdate");
        knownPropertyNames.add("schemacacheduration");
        knownPropertyNames.add("sslcert");
        knownPropertyNames.add("supportaccesslinkedmode");
        knownPropertyNames.add("uppercaseidentifiers");
        knownPropertyNames.add("usecacheinaccesslinkedmode");
        return knownPropertyNames;
    }

    /** Support the connection URL structure for a jdbc driver */
    public Connection connect(String url, java.util.Properties info) throws SQLException {
        // Returning null for a URL that is not this driver's, instead of throwing, is the JDBC
        // convention that lets DriverManager try the next registered driver.
        if (!acceptsURL(url)){
            return null;
        }
        String connUrl = "";
        // The prefix is tested on the lower-cased URL but cut from the original, so the remainder
        // keeps its case. The length test covers a URL that is exactly the prefix, which leaves
        // connUrl empty. The +1 drops the one separator character after the prefix.
        if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()){
                connUrl = url.substring(cdataUrlPrefix.length() + 1);
            }
        else if (url.toLowerCase().startsWith(urlPrefix) && url.length() > urlPrefix.length()){
                connUrl = url.substring(urlPrefix.length() + 1);
        }
        ConnectionSettings connProperties = null;
        try {
            // A failure while creating the settings object reaches the caller as a
            // GeneralSqlException that carries only the message text.
            connProperties = new ResultMetadata("JDBC Provider");
        } catch (Exception ex) {
            throw new GeneralSqlException(ex.getMessage());
        }
        // Normalising makes "Page Size", "PAGESIZE" and "pagesize" reach the same lookup. When two
        // keys collide after normalisation, whichever one the Hashtable iteration visits last
        // keeps its value, and that order is not defined.
        java.util.Properties regularizedInfo = new java.util.Properties();
        for (Iterator it = info.keySet().iterator(); it.hasNext();){
            String key = (String)it.next();
            // Values are copied as objects, not converted to strings, so an InputStream value
            // survives for applyProperty to pass on unchanged.
            regularizedInfo.put(key.replace(" ", "").toLowerCase(), info.get(key));
        }
        // Set up the connection properties for this connection
        try {
            // Each call stores either the caller's value or the default written here under the
            // camel-case settings name. For non-stream values applyProperty reads through
            // getProperty, so a caller value that is not a String, such as an Integer, is replaced
            // by the default.
            applyProperty(connProperties, "AutoCache", regularizedInfo, "autocache", "false");
            applyProperty(connProperties, "CacheConnection", regularizedInfo, "cacheconnection", "");
            applyProperty(connProperties, "CacheDriver", regularizedInfo, "cachedriver", "");
            applyProperty(connProperties, "CacheLocation", regularizedInfo, "cachelocation", "");
            applyProperty(connProperties, "CacheMetadata", regularizedInfo, "cachemetadata", "false");
            applyProperty(connProperties, "CacheQueryResult", regularizedInfo, "cachequeryresult", "false");
            applyProperty(connProperties, "ConnectOnOpen", regularizedInfo, "connectonopen", "false");
            applyProperty(connProperties, "FirewallPassword", regularizedInfo, "firewallpassword", "");
            applyProperty(connProperties, "FirewallPort", regularizedInfo, "firewallport", "");
            applyProperty(connProperties, "FirewallServer", regularizedInfo, "firewallserver", "");
            // FirewallType is the first of these entries with a non-empty text default; "NONE" is
            // also the first choice that getPropertyInfo lists for it.
            applyProperty(connProperties, "FirewallType", regularizedInfo, "firewalltype", "NONE");
            applyProperty(connProperties, "FirewallUser", regularizedInfo, "firewalluser", "");
            applyProperty(connProperties, "FlattenArrays", regularizedInfo, "flattenarrays", "");
            applyProperty(connProperties, "FlattenObjects", regularizedInfo, "flattenobjects", "true");
            // "Never" is passed exactly as written; getPropertyInfo lists it among the choices
            // Never, OnUse and OnStart.
            applyProperty(connProperties, "GenerateSchemaFiles", regularizedInfo, "generateschemafiles", "Never");
            applyProperty(connProperties, "Location", regularizedInfo, "location", "");
            applyProperty(connProperties, "Logfile", regularizedInfo, "logfile", "");
            applyProperty(connProperties, "MaxLogFileSize", regularizedInfo, "maxlogfilesize", "");
            // Numeric defaults such as "10000" are passed as text, so the settings object receives
            // strings, not numbers, for every entry here.
            applyProperty(connProperties, "MaxResults", regularizedInfo, "maxresults", "10000");
            applyProperty(connProperties, "Offline", regularizedInfo, "offline", "false");
            applyProperty(connProperties, "Other", regularizedInfo, "other", "");
            applyProperty(connProperties, "PageSize", regularizedInfo, "pagesize", "10000");
            // Credentials go through the same path as every other entry: an absent key yields the
            // empty string, not null.
            applyProperty(connProperties, "Password", regularizedInfo, "password", "");
            applyProperty(connProperties, "PoolIdleTimeout", regularizedInfo, "poolidletimeout", "");
            applyProperty(connProperties, "PoolMaxSize", regularizedInfo, "poolmaxsize", "100");
            applyProperty(connProperties, "PoolWaitTime", regularizedInfo, "poolwaittime", "");
            // Port defaults to "9200". Server above defaults to empty, so a connection without a
            // server value still reaches the settings object and any check is left to later code.
            applyProperty(connProperties, "Port", regularizedInfo, "port", "9200");
            applyProperty(connProperties, "ProxyAuthScheme", regularizedInfo, "proxyauthscheme", "BASIC");
            applyProperty(connProperties, "ProxyAutoDetect", regularizedInfo, "proxyautodetect", "True");
            applyProperty(connProperties, "ProxyPassword", regularizedInfo, "proxypassword", "");
            applyProperty(connProperties, "ProxyPort", regularizedInfo, "proxyport", "80");
            applyProperty(connProperties, "ProxyServer", regularizedInfo, "proxyserver", "");
            applyProperty(connProperties, "ProxySSLType", regularizedInfo, "proxyssltype", "AUTO");
            applyProperty(connProperties, "ProxyUser", regularizedInfo, "proxyuser", "");
            applyProperty(connProperties, "PseudoColumns", regularizedInfo, "pseudocolumns", "");
            applyProperty(connProperties, "QueryPassthrough", regularizedInfo, "querypassthrough", "False");
            applyProperty(connProperties, "Readonly", regularizedInfo, "readonly", "false");
            applyProperty(connProperties, "RowScanDepth", regularizedInfo, "rowscandepth", "100");
            // RTK is empty unless the caller or the URL supplies one; getRTK is not called
            // anywhere in connect.
            applyProperty(connProperties, "RTK", regularizedInfo, "rtk", "");
            applyProperty(connProperties, "ScrollDuration", regularizedInfo, "scrollduration", "1m");
            applyProperty(connProperties, "Server", regularizedInfo, "server", "");
            applyProperty(connProperties, "SSLClientCert", regularizedInfo, "sslclientcert", "");
            applyProperty(connProperties, "SSLClientCertPassword", regularizedInfo, "sslclientcertpassword", "");
            applyProperty(connProperties, "SSLClientCertSubject", regularizedInfo, "sslclientcertsubject", "*");
            applyProperty(connProperties, "SSLClientCertType", regularizedInfo, "sslclientcerttype", "");
            applyProperty(connProperties, "SSLServerCert", regularizedInfo, "sslservercert", "");
            applyProperty(connProperties, "SupportEnhancedSQL", regularizedInfo, "supportenhancedsql", "true");
            applyProperty(connProperties, "Tables", regularizedInfo, "tables", "");
            applyProperty(connProperties, "Timeout", regularizedInfo, "timeout", "60");
            // The default "false" here is what the pooling decision sees unless the caller or the
            // URL gives another value.
            applyProperty(connProperties, "UseConnectionPooling", regularizedInfo, "useconnectionpooling", "false");
            applyProperty(connProperties, "User", regularizedInfo, "user", "");
            applyProperty(connProperties, "Verbosity", regularizedInfo, "verbosity", "1");
            applyProperty(connProperties, "Views", regularizedInfo, "views", "");
            //Apply the remaining known properties
            for (String propertyName: getKnownPropertyNames()){
                applyProperty(connProperties, propertyName, regularizedInfo, propertyName.toLowerCase(), "");
            }
            //Explicit URL properties override the supplied ones.
            Hashtable<String, String> urlParameters = UrlParser.parseProperties(connUrl);
            Enumeration<String> e = urlParameters.keys();
            while (e.hasMoreElements()){
                String key = e.nextElement();
                // URL values are trimmed, and URL keys lose only their spaces and keep their case,
                // unlike the caller's keys, which are also lower-cased.
                String value = urlParameters.get(key).trim();
                connProperties.setProperty(key.replace(" ", ""), value);
            }

            // Set up connection pool if specified.
            boolean enableConnPool = StringUtils.toBoolean(connProperties.getProperty("useconnectionpooling"), false);
            if (enableConnPool) {
                // With pooling on, the settings come from the shared pool, keyed by the URL
                // remainder and the normalised Properties; the settings built above open a new
                // pooled connection. Two URLs that differ only in the prefix or its case therefore
                // share a pool entry, while different Properties with the same URL do not.
                connProperties = connectionPool.acquire(connUrl + new java.util.TreeMap<Object, Object>(regularizedInfo), connProperties);
            } else {
                // No pool then set up standard connection
                connProperties.initialize();
            }

            // Create the connection object
            ElasticsearchConnection connection = new ElasticsearchConnection(connProperties);
            // The connection receives this driver and the normalised Properties rather than the
            // caller's originals; setUrl gets the full URL with its prefix.
            connection.setDriver(this, regularizedInfo);
            connection.setUrl(url);
            return connection;
        } catch (Exception ex) {
            // Failures from applying settings, parsing the URL, pooling, initialisation or
            // building the connection all become a GeneralSqlException carrying only the message,
            // so callers do not see the original exception type.
            throw new GeneralSqlException(ex.getMessage());
        }
    }

    public int getMajorVersion() {
        // Both version numbers reported through the JDBC interface are 0.
        return 0;
    }

    public int getMinorVersion() {
        return 0;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties info) throws SQLException {
        // A null info is treated as empty, so tools may ask for the property list without
        // supplying any properties.
        if (info == null) {
            info = new java.util.Properties();
        }
        // Keys are normalised as in connect, so "Server" and "Page Size" reach the lookups below.
        java.util.Properties regularizedInfo = new java.util.Properties();
        for (Iterator it = info.keySet().iterator(); it.hasNext();){
            String key = (String)it.next();
            regularizedInfo.put(key.replace(" ", "").toLowerCase(), info.get(key));
        }
        // From here on, info is the normalised copy, so every lookup must use a lower-case name
        // without spaces.
        info = regularizedInfo;
        // The prefix is cut the same way as in connect; connUrl stays empty when neither prefix
        // matches.
        String connUrl = "";
        if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()){
            connUrl = url.substring(cdataUrlPrefix.length() + 1);
        }
        else if (url.toLowerCase().startsWith(urlPrefix) && url.length() > urlPrefix.length()){
            connUrl = url.substring(urlPrefix.length() + 1);
        }
        // Starts empty, so a URL that this driver does not accept adds no parameters instead of
        // causing an error.
        Hashtable<String, String> supplied = new Hashtable<String,String>();
        // Like acceptsURL, this test ignores the case of the prefix.
        if (acceptsURL(url)) {
            try {
                // A parse failure reaches the caller as a GeneralSqlException with the parser's
                // message only.
                supplied = UrlParser.parseProperties(connUrl);
            } catch (Exception ex) {
                throw new GeneralSqlException(ex.getMessage());
            }
        }
        //Load the properties already provided.
        Hashtable<String, ConnectionProperty> suppliedPropertyCase = new Hashtable<String, ConnectionProperty>();
        Enumeration<String> e = supplied.keys();
        while (e.hasMoreElements()){
            String key = e.nextElement();
            String value = supplied.get(key).trim();
            // URL entries start out optional, with no description and no choices; the blocks below
            // fill those in when they pick up an entry from this table. Keys lose their spaces but
            // keep their case.
            suppliedPropertyCase.put(key.replace(" ", ""), new ConnectionProperty(key, value, false, null, null));
        }

        // Entries stay in the order they are added, and that is the order tools receive them in.
        final List<ConnectionProperty> connectionProperties = new ArrayList<ConnectionProperty>();

        String name;
        String value;
        String description;
        // These variables are reused by every block. Each block sets all five before using them,
        // so nothing carries over from one block to the next.
        String[] choices = null;
        boolean required;

        // Every block follows one pattern. If the URL table has the setting, that entry keeps its
        // URL value and takes this block's name, description, required flag and choices. Otherwise
        // a new entry takes the value from info or the block's default.
        name = "Server";
        // Lookups in info use the lower-case name, as the keys were normalised above.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The host name or IP address of the Elasticsearch REST server.";
        required = true;
        // Splitting the empty string gives a one-element array, and a length of 1 is turned into
        // null choices, meaning free text. Server is required and defaults to empty.
        choices = "".split(",");
        ConnectionProperty Server;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Server = suppliedPropertyCase.get(name.toLowerCase());
            Server.description = description;
            Server.name = name;
            Server.required = required;
            // Reusing the URL entry keeps its value, so a URL setting wins over the info value,
            // the same precedence connect uses.
            Server.choices = (choices.length == 1) ? null : choices;
        } else {
            Server = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Server);

        name = "Port";
        // Port is the only other entry marked required; its default "9200" is the one connect
        // applies.
        value = info.getProperty(name.toLowerCase(), "9200").toString();
        description = "The port for the Elasticsearch REST server.";
        required = true;
        choices = "".split(",");
        ConnectionProperty Port;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Port = suppliedPropertyCase.get(name.toLowerCase());
            Port.description = description;
            Port.name = name;
            Port.required = required;
            Port.choices = (choices.length == 1) ? null : choices;
        } else {
            Port = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Port);

        name = "User";
        // User is optional and defaults to empty. At the end of this method its reported name gets
        // a trailing space.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The user who is authenticating to Elasticsearch.";
        required = false;
        choices = "".split(",");
        ConnectionProperty User;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            User = suppliedPropertyCase.get(name.toLowerCase());
            User.description = description;
            User.name = name;
            User.required = required;
            User.choices = (choices.length == 1) ? null : choices;
        } else {
            User = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(User);

        name = "Password";
        // Password is optional and defaults to empty, and its reported name also gets a trailing
        // space at the end of this method.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The password used to authenticate to Elasticsearch.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Password;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Password = suppliedPropertyCase.get(name.toLowerCase());
            Password.description = description;
            Password.name = name;
            Password.required = required;
            Password.choices = (choices.length == 1) ? null : choices;
        } else {
            Password = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Password);

        name = "SSLClientCert";
        // The client certificate entry defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).";
        required = false;
        choices = "".split(",");
        ConnectionProperty SSLClientCert;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            SSLClientCert = suppliedPropertyCase.get(name.toLowerCase());
            SSLClientCert.description = description;
            SSLClientCert.name = name;
            SSLClientCert.required = required;
            SSLClientCert.choices = (choices.length == 1) ? null : choices;
        } else {
            SSLClientCert = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(SSLClientCert);

        name = "SSLClientCertType";
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The type of key store containing the TLS/SSL client certificate.";
        required = false;
        // Sixteen names split into a 16-element array, so the list is kept as the entry's choices;
        // the default stays empty.
        choices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB".split(",");
        ConnectionProperty SSLClientCertType;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            SSLClientCertType = suppliedPropertyCase.get(name.toLowerCase());
            SSLClientCertType.description = description;
            SSLClientCertType.name = name;
            SSLClientCertType.required = required;
            SSLClientCertType.choices = (choices.length == 1) ? null : choices;
        } else {
            SSLClientCertType = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(SSLClientCertType);

        name = "SSLClientCertPassword";
        // The certificate password defaults to empty, the same default connect applies.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The password for the TLS/SSL client certificate.";
        required = false;
        choices = "".split(",");
        ConnectionProperty SSLClientCertPassword;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            SSLClientCertPassword = suppliedPropertyCase.get(name.toLowerCase());
            SSLClientCertPassword.description = description;
            SSLClientCertPassword.name = name;
            SSLClientCertPassword.required = required;
            SSLClientCertPassword.choices = (choices.length == 1) ? null : choices;
        } else {
            SSLClientCertPassword = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(SSLClientCertPassword);

        name = "SSLClientCertSubject";
        // "*" is the only non-empty default among the client certificate entries, and it matches
        // connect's default.
        value = info.getProperty(name.toLowerCase(), "*").toString();
        description = "The subject of the TLS/SSL client certificate.";
        required = false;
        choices = "".split(",");
        ConnectionProperty SSLClientCertSubject;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            SSLClientCertSubject = suppliedPropertyCase.get(name.toLowerCase());
            SSLClientCertSubject.description = description;
            SSLClientCertSubject.name = name;
            SSLClientCertSubject.required = required;
            SSLClientCertSubject.choices = (choices.length == 1) ? null : choices;
        } else {
            SSLClientCertSubject = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(SSLClientCertSubject);

        name = "AutoCache";
        // AutoCache defaults to "false" as text; the description refers to CacheLocation,
        // CacheConnection and CacheProvider.
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
        required = false;
        choices = "".split(",");
        ConnectionProperty AutoCache;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            AutoCache = suppliedPropertyCase.get(name.toLowerCase());
            AutoCache.description = description;
            AutoCache.name = name;
            AutoCache.required = required;
            AutoCache.choices = (choices.length == 1) ? null : choices;
        } else {
            AutoCache = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(AutoCache);

        name = "CacheConnection";
        // CacheProvider, named in this description, has no block of its own; connect applies it
        // only through the lower-case list from getKnownPropertyNames.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The connection string for the cache database. Always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
        required = false;
        choices = "".split(",");
        ConnectionProperty CacheConnection;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            CacheConnection = suppliedPropertyCase.get(name.toLowerCase());
            CacheConnection.description = description;
            CacheConnection.name = name;
            CacheConnection.required = required;
            CacheConnection.choices = (choices.length == 1) ? null : choices;
        } else {
            CacheConnection = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(CacheConnection);

        name = "CacheDriver";
        // CacheDriver defaults to empty and offers no choices, so any driver text is accepted
        // here.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The database driver to be used to cache data.";
        required = false;
        choices = "".split(",");
        ConnectionProperty CacheDriver;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            CacheDriver = suppliedPropertyCase.get(name.toLowerCase());
            CacheDriver.description = description;
            CacheDriver.name = name;
            CacheDriver.required = required;
            CacheDriver.choices = (choices.length == 1) ? null : choices;
        } else {
            CacheDriver = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(CacheDriver);

        name = "CacheLocation";
        // CacheLocation defaults to empty, the same as in connect.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "Specifies the path to the cache when caching to a file.";
        required = false;
        choices = "".split(",");
        ConnectionProperty CacheLocation;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            CacheLocation = suppliedPropertyCase.get(name.toLowerCase());
            CacheLocation.description = description;
            CacheLocation.name = name;
            CacheLocation.required = required;
            CacheLocation.choices = (choices.length == 1) ? null : choices;
        } else {
            CacheLocation = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(CacheLocation);

        name = "CacheMetadata";
        // The "false" default is the one connect applies to CacheMetadata.
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "Whether or not to cache the table metadata to a file store.";
        required = false;
        choices = "".split(",");
        ConnectionProperty CacheMetadata;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            CacheMetadata = suppliedPropertyCase.get(name.toLowerCase());
            CacheMetadata.description = description;
            CacheMetadata.name = name;
            CacheMetadata.required = required;
            CacheMetadata.choices = (choices.length == 1) ? null : choices;
        } else {
            CacheMetadata = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(CacheMetadata);

        name = "CacheQueryResult";
        // CacheQueryResult defaults to "false", matching connect.
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "With AutoCache set, caches each row read from a SELECT query's results. Without this, the provider will attempt to fully replicate the table before executing the actual query against the replication database.";
        required = false;
        choices = "".split(",");
        ConnectionProperty CacheQueryResult;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            CacheQueryResult = suppliedPropertyCase.get(name.toLowerCase());
            CacheQueryResult.description = description;
            CacheQueryResult.name = name;
            CacheQueryResult.required = required;
            CacheQueryResult.choices = (choices.length == 1) ? null : choices;
        } else {
            CacheQueryResult = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(CacheQueryResult);

        name = "Offline";
        // Offline defaults to "false", matching connect.
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "Use offline mode to get the data from the cache instead of the live source.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Offline;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Offline = suppliedPropertyCase.get(name.toLowerCase());
            Offline.description = description;
            Offline.name = name;
            Offline.required = required;
            Offline.choices = (choices.length == 1) ? null : choices;
        } else {
            Offline = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Offline);

        name = "GenerateSchemaFiles";
        value = info.getProperty(name.toLowerCase(), "Never").toString();
        description = "Indicates the user preference as to when schemas should be generated and saved.";
        required = false;
        // Three names give a three-element array, so the choices are kept; the default "Never" is
        // the first of them.
        choices = "Never,OnUse,OnStart".split(",");
        ConnectionProperty GenerateSchemaFiles;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            GenerateSchemaFiles = suppliedPropertyCase.get(name.toLowerCase());
            GenerateSchemaFiles.description = description;
            GenerateSchemaFiles.name = name;
            GenerateSchemaFiles.required = required;
            GenerateSchemaFiles.choices = (choices.length == 1) ? null : choices;
        } else {
            GenerateSchemaFiles = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(GenerateSchemaFiles);

        name = "FirewallPassword";
        // The firewall entries from here to FirewallUser use the same defaults as connect: empty
        // text everywhere except FirewallType.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "A password used to authenticate to a proxy-based firewall.";
        required = false;
        choices = "".split(",");
        ConnectionProperty FirewallPassword;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FirewallPassword = suppliedPropertyCase.get(name.toLowerCase());
            FirewallPassword.description = description;
            FirewallPassword.name = name;
            FirewallPassword.required = required;
            FirewallPassword.choices = (choices.length == 1) ? null : choices;
        } else {
            FirewallPassword = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FirewallPassword);

        name = "FirewallPort";
        // FirewallPort defaults to empty rather than to a port number.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The TCP port for a proxy-based firewall.";
        required = false;
        choices = "".split(",");
        ConnectionProperty FirewallPort;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FirewallPort = suppliedPropertyCase.get(name.toLowerCase());
            FirewallPort.description = description;
            FirewallPort.name = name;
            FirewallPort.required = required;
            FirewallPort.choices = (choices.length == 1) ? null : choices;
        } else {
            FirewallPort = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FirewallPort);

        name = "FirewallServer";
        // FirewallServer defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The name or IP address of a proxy-based firewall.";
        required = false;
        choices = "".split(",");
        ConnectionProperty FirewallServer;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FirewallServer = suppliedPropertyCase.get(name.toLowerCase());
            FirewallServer.description = description;
            FirewallServer.name = name;
            FirewallServer.required = required;
            FirewallServer.choices = (choices.length == 1) ? null : choices;
        } else {
            FirewallServer = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FirewallServer);

        name = "FirewallType";
        value = info.getProperty(name.toLowerCase(), "NONE").toString();
        description = "The protocol used by a proxy-based firewall.";
        required = false;
        // Four choices give a four-element array, which is kept; "NONE" is both the first choice
        // and the default.
        choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
        ConnectionProperty FirewallType;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FirewallType = suppliedPropertyCase.get(name.toLowerCase());
            FirewallType.description = description;
            FirewallType.name = name;
            FirewallType.required = required;
            FirewallType.choices = (choices.length == 1) ? null : choices;
        } else {
            FirewallType = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FirewallType);

        name = "FirewallUser";
        // FirewallUser defaults to empty, like the other firewall credentials.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The user name to use to authenticate with a proxy-based firewall.";
        required = false;
        choices = "".split(",");
        ConnectionProperty FirewallUser;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FirewallUser = suppliedPropertyCase.get(name.toLowerCase());
            FirewallUser.description = description;
            FirewallUser.name = name;
            FirewallUser.required = required;
            FirewallUser.choices = (choices.length == 1) ? null : choices;
        } else {
            FirewallUser = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FirewallUser);

        name = "Logfile";
        // Logfile defaults to empty and offers no choices, so any path text is accepted.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "A path to the log file.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Logfile;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Logfile = suppliedPropertyCase.get(name.toLowerCase());
            Logfile.description = description;
            Logfile.name = name;
            Logfile.required = required;
            Logfile.choices = (choices.length == 1) ? null : choices;
        } else {
            Logfile = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Logfile);

        name = "MaxLogFileSize";
        // MaxLogFileSize defaults to empty; its value is passed on as text.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "A string specifying the maximum size in bytes for a log file (ex: 10MB).  When the limit is hit, a new log is created in the same folder with the date and time appended to the end.";
        required = false;
        choices = "".split(",");
        ConnectionProperty MaxLogFileSize;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            MaxLogFileSize = suppliedPropertyCase.get(name.toLowerCase());
            MaxLogFileSize.description = description;
            MaxLogFileSize.name = name;
            MaxLogFileSize.required = required;
            MaxLogFileSize.choices = (choices.length == 1) ? null : choices;
        } else {
            MaxLogFileSize = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(MaxLogFileSize);

        name = "Verbosity";
        // Verbosity defaults to the text "1", matching connect.
        value = info.getProperty(name.toLowerCase(), "1").toString();
        description = "The verbosity level that determines the amount of detail included in the log file.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Verbosity;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Verbosity = suppliedPropertyCase.get(name.toLowerCase());
            Verbosity.description = description;
            Verbosity.name = name;
            Verbosity.required = required;
            Verbosity.choices = (choices.length == 1) ? null : choices;
        } else {
            Verbosity = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Verbosity);

        name = "ConnectOnOpen";
        // ConnectOnOpen defaults to "false", matching connect.
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "Species whether to connect to the Elasticsearch when the connection is opened.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ConnectOnOpen;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ConnectOnOpen = suppliedPropertyCase.get(name.toLowerCase());
            ConnectOnOpen.description = description;
            ConnectOnOpen.name = name;
            ConnectOnOpen.required = required;
            ConnectOnOpen.choices = (choices.length == 1) ? null : choices;
        } else {
            ConnectOnOpen = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ConnectOnOpen);

        name = "FlattenArrays";
        // FlattenArrays defaults to empty, not to a number, both here and in connect.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "Set FlattenArrays to the number of nested array elements you want to return as table columns. By default, nested arrays are returned as strings of JSON.";
        required = false;
        choices = "".split(",");
        ConnectionProperty FlattenArrays;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FlattenArrays = suppliedPropertyCase.get(name.toLowerCase());
            FlattenArrays.description = description;
            FlattenArrays.name = name;
            FlattenArrays.required = required;
            FlattenArrays.choices = (choices.length == 1) ? null : choices;
        } else {
            FlattenArrays = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FlattenArrays);

        name = "FlattenObjects";
        // FlattenObjects is one of the few switches here that defaults to "true", matching
        // connect.
        value = info.getProperty(name.toLowerCase(), "true").toString();
        description = "Whether to flatten object properties into columns of their own or return object properties as JSON strings.";
        required = false;
        choices = "".split(",");
        ConnectionProperty FlattenObjects;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            FlattenObjects = suppliedPropertyCase.get(name.toLowerCase());
            FlattenObjects.description = description;
            FlattenObjects.name = name;
            FlattenObjects.required = required;
            FlattenObjects.choices = (choices.length == 1) ? null : choices;
        } else {
            FlattenObjects = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(FlattenObjects);

        name = "MaxResults";
        // MaxResults defaults to "10000", the same text connect applies.
        value = info.getProperty(name.toLowerCase(), "10000").toString();
        description = "The maximum number of total results to return from Elasticsearch when using the default Search API.";
        required = false;
        choices = "".split(",");
        ConnectionProperty MaxResults;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            MaxResults = suppliedPropertyCase.get(name.toLowerCase());
            MaxResults.description = description;
            MaxResults.name = name;
            MaxResults.required = required;
            MaxResults.choices = (choices.length == 1) ? null : choices;
        } else {
            MaxResults = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(MaxResults);

        name = "Other";
        // Other defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The other parameters necessary to connect to a data source, such as username and password, when applicable.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Other;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Other = suppliedPropertyCase.get(name.toLowerCase());
            Other.description = description;
            Other.name = name;
            Other.required = required;
            Other.choices = (choices.length == 1) ? null : choices;
        } else {
            Other = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Other);

        name = "PageSize";
        // PageSize also defaults to "10000", matching connect.
        value = info.getProperty(name.toLowerCase(), "10000").toString();
        description = "The number of results to return per request from Elasticsearch.";
        required = false;
        choices = "".split(",");
        ConnectionProperty PageSize;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            PageSize = suppliedPropertyCase.get(name.toLowerCase());
            PageSize.description = description;
            PageSize.name = name;
            PageSize.required = required;
            PageSize.choices = (choices.length == 1) ? null : choices;
        } else {
            PageSize = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(PageSize);

        name = "PoolIdleTimeout";
        // PoolIdleTimeout defaults to empty; the pool settings apply only when
        // UseConnectionPooling makes connect use the shared pool.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The allowed idle time for a connection.";
        required = false;
        choices = "".split(",");
        ConnectionProperty PoolIdleTimeout;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            PoolIdleTimeout = suppliedPropertyCase.get(name.toLowerCase());
            PoolIdleTimeout.description = description;
            PoolIdleTimeout.name = name;
            PoolIdleTimeout.required = required;
            PoolIdleTimeout.choices = (choices.length == 1) ? null : choices;
        } else {
            PoolIdleTimeout = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(PoolIdleTimeout);

        name = "PoolMaxSize";
        // PoolMaxSize defaults to "100", matching connect.
        value = info.getProperty(name.toLowerCase(), "100").toString();
        description = "The maximum connections in the pool.";
        required = false;
        choices = "".split(",");
        ConnectionProperty PoolMaxSize;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            PoolMaxSize = suppliedPropertyCase.get(name.toLowerCase());
            PoolMaxSize.description = description;
            PoolMaxSize.name = name;
            PoolMaxSize.required = required;
            PoolMaxSize.choices = (choices.length == 1) ? null : choices;
        } else {
            PoolMaxSize = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(PoolMaxSize);

        name = "PoolWaitTime";
        // PoolWaitTime defaults to empty, matching connect.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The max seconds to wait for an available connection.";
        required = false;
        choices = "".split(",");
        ConnectionProperty PoolWaitTime;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            PoolWaitTime = suppliedPropertyCase.get(name.toLowerCase());
            PoolWaitTime.description = description;
            PoolWaitTime.name = name;
            PoolWaitTime.required = required;
            PoolWaitTime.choices = (choices.length == 1) ? null : choices;
        } else {
            PoolWaitTime = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(PoolWaitTime);

        name = "PseudoColumns";
        // PseudoColumns defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "Indicates whether or not to include pseudo columns as columns to the table.";
        required = false;
        choices = "".split(",");
        ConnectionProperty PseudoColumns;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            PseudoColumns = suppliedPropertyCase.get(name.toLowerCase());
            PseudoColumns.description = description;
            PseudoColumns.name = name;
            PseudoColumns.required = required;
            PseudoColumns.choices = (choices.length == 1) ? null : choices;
        } else {
            PseudoColumns = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(PseudoColumns);

        name = "QueryPassthrough";
        // The default is written "False" with a capital letter, exactly as connect writes it.
        value = info.getProperty(name.toLowerCase(), "False").toString();
        description = "This option allows you to pass queries to Elasticsearch using Elasticsearch's Search DSL language, which includes Query DSL.";
        required = false;
        choices = "".split(",");
        ConnectionProperty QueryPassthrough;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            QueryPassthrough = suppliedPropertyCase.get(name.toLowerCase());
            QueryPassthrough.description = description;
            QueryPassthrough.name = name;
            QueryPassthrough.required = required;
            QueryPassthrough.choices = (choices.length == 1) ? null : choices;
        } else {
            QueryPassthrough = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(QueryPassthrough);

        name = "Readonly";
        // Readonly defaults to "false", matching connect.
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "You can use this property to enforce read-only access to Elasticsearch from the provider.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Readonly;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Readonly = suppliedPropertyCase.get(name.toLowerCase());
            Readonly.description = description;
            Readonly.name = name;
            Readonly.required = required;
            Readonly.choices = (choices.length == 1) ? null : choices;
        } else {
            Readonly = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Readonly);

        name = "RowScanDepth";
        // RowScanDepth defaults to "100", matching connect.
        value = info.getProperty(name.toLowerCase(), "100").toString();
        description = "The maximum number of rows to scan when generating table metadata. Set this property to gain more control over how the provider detects arrays.";
        required = false;
        choices = "".split(",");
        ConnectionProperty RowScanDepth;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            RowScanDepth = suppliedPropertyCase.get(name.toLowerCase());
            RowScanDepth.description = description;
            RowScanDepth.name = name;
            RowScanDepth.required = required;
            RowScanDepth.choices = (choices.length == 1) ? null : choices;
        } else {
            RowScanDepth = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(RowScanDepth);

        name = "RTK";
        // RTK defaults to empty, so a key appears in the list only if the caller or the URL gave
        // one.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The runtime key used for licensing.";
        required = false;
        choices = "".split(",");
        ConnectionProperty RTK;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            RTK = suppliedPropertyCase.get(name.toLowerCase());
            RTK.description = description;
            RTK.name = name;
            RTK.required = required;
            RTK.choices = (choices.length == 1) ? null : choices;
        } else {
            RTK = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(RTK);

        name = "ScrollDuration";
        // ScrollDuration defaults to the text "1m", matching connect.
        value = info.getProperty(name.toLowerCase(), "1m").toString();
        description = "Specifies the time unit to use when retrieving results via the Scroll API.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ScrollDuration;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ScrollDuration = suppliedPropertyCase.get(name.toLowerCase());
            ScrollDuration.description = description;
            ScrollDuration.name = name;
            ScrollDuration.required = required;
            ScrollDuration.choices = (choices.length == 1) ? null : choices;
        } else {
            ScrollDuration = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ScrollDuration);

        name = "SSLServerCert";
        // SSLServerCert defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
        required = false;
        choices = "".split(",");
        ConnectionProperty SSLServerCert;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            SSLServerCert = suppliedPropertyCase.get(name.toLowerCase());
            SSLServerCert.description = description;
            SSLServerCert.name = name;
            SSLServerCert.required = required;
            SSLServerCert.choices = (choices.length == 1) ? null : choices;
        } else {
            SSLServerCert = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(SSLServerCert);

        name = "SupportEnhancedSQL";
        // SupportEnhancedSQL defaults to "true", matching connect.
        value = info.getProperty(name.toLowerCase(), "true").toString();
        description = "Enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.";
        required = false;
        choices = "".split(",");
        ConnectionProperty SupportEnhancedSQL;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            SupportEnhancedSQL = suppliedPropertyCase.get(name.toLowerCase());
            SupportEnhancedSQL.description = description;
            SupportEnhancedSQL.name = name;
            SupportEnhancedSQL.required = required;
            SupportEnhancedSQL.choices = (choices.length == 1) ? null : choices;
        } else {
            SupportEnhancedSQL = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(SupportEnhancedSQL);

        name = "Timeout";
        // Timeout defaults to the text "60", matching connect.
        value = info.getProperty(name.toLowerCase(), "60").toString();
        description = "The value in seconds until the timeout error is thrown, canceling the operation.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Timeout;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Timeout = suppliedPropertyCase.get(name.toLowerCase());
            Timeout.description = description;
            Timeout.name = name;
            Timeout.required = required;
            Timeout.choices = (choices.length == 1) ? null : choices;
        } else {
            Timeout = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Timeout);

        name = "UseConnectionPooling";
        // This is the switch connect reads when choosing between the shared pool and direct
        // initialisation; its default is "false".
        value = info.getProperty(name.toLowerCase(), "false").toString();
        description = "Enables connection pooling.";
        required = false;
        choices = "".split(",");
        ConnectionProperty UseConnectionPooling;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            UseConnectionPooling = suppliedPropertyCase.get(name.toLowerCase());
            UseConnectionPooling.description = description;
            UseConnectionPooling.name = name;
            UseConnectionPooling.required = required;
            UseConnectionPooling.choices = (choices.length == 1) ? null : choices;
        } else {
            UseConnectionPooling = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(UseConnectionPooling);

        name = "ProxyAuthScheme";
        value = info.getProperty(name.toLowerCase(), "BASIC").toString();
        description = "The authentication type to use to authenticate to the ProxyServer proxy.";
        required = false;
        // Six names give a six-element array, which is kept; the default "BASIC" is the first
        // choice.
        choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
        ConnectionProperty ProxyAuthScheme;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxyAuthScheme = suppliedPropertyCase.get(name.toLowerCase());
            ProxyAuthScheme.description = description;
            ProxyAuthScheme.name = name;
            ProxyAuthScheme.required = required;
            ProxyAuthScheme.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxyAuthScheme = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxyAuthScheme);

        name = "ProxyAutoDetect";
        // The default is written "True" with a capital letter, exactly as connect writes it.
        value = info.getProperty(name.toLowerCase(), "True").toString();
        description = "This indicates whether to use the system proxy settings or not. Set ProxyAutoDetect to FALSE to use custom proxy settings. This  takes precedence over other proxy settings.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ProxyAutoDetect;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxyAutoDetect = suppliedPropertyCase.get(name.toLowerCase());
            ProxyAutoDetect.description = description;
            ProxyAutoDetect.name = name;
            ProxyAutoDetect.required = required;
            ProxyAutoDetect.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxyAutoDetect = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxyAutoDetect);

        name = "ProxyPassword";
        // ProxyPassword defaults to empty, like the other proxy credentials.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "A password to be used to authenticate to the ProxyServer proxy.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ProxyPassword;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxyPassword = suppliedPropertyCase.get(name.toLowerCase());
            ProxyPassword.description = description;
            ProxyPassword.name = name;
            ProxyPassword.required = required;
            ProxyPassword.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxyPassword = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxyPassword);

        name = "ProxyPort";
        // ProxyPort defaults to the text "80", matching connect.
        value = info.getProperty(name.toLowerCase(), "80").toString();
        description = "The TCP port the ProxyServer proxy is running on.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ProxyPort;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxyPort = suppliedPropertyCase.get(name.toLowerCase());
            ProxyPort.description = description;
            ProxyPort.name = name;
            ProxyPort.required = required;
            ProxyPort.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxyPort = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxyPort);

        name = "ProxyServer";
        // ProxyServer defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "The hostname or IP address of a proxy to route HTTP traffic through.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ProxyServer;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxyServer = suppliedPropertyCase.get(name.toLowerCase());
            ProxyServer.description = description;
            ProxyServer.name = name;
            ProxyServer.required = required;
            ProxyServer.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxyServer = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxyServer);

        name = "ProxySSLType";
        value = info.getProperty(name.toLowerCase(), "AUTO").toString();
        description = "The SSL type to use when connecting to the ProxyServer proxy.";
        required = false;
        // Four choices are kept; "AUTO" is both the first choice and the default.
        choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
        ConnectionProperty ProxySSLType;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxySSLType = suppliedPropertyCase.get(name.toLowerCase());
            ProxySSLType.description = description;
            ProxySSLType.name = name;
            ProxySSLType.required = required;
            ProxySSLType.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxySSLType = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxySSLType);

        name = "ProxyUser";
        // ProxyUser defaults to empty, matching connect.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "A user name to be used to authenticate to the ProxyServer proxy.";
        required = false;
        choices = "".split(",");
        ConnectionProperty ProxyUser;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            ProxyUser = suppliedPropertyCase.get(name.toLowerCase());
            ProxyUser.description = description;
            ProxyUser.name = name;
            ProxyUser.required = required;
            ProxyUser.choices = (choices.length == 1) ? null : choices;
        } else {
            ProxyUser = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(ProxyUser);

        name = "Location";
        // Location defaults to empty and offers no choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Location;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Location = suppliedPropertyCase.get(name.toLowerCase());
            Location.description = description;
            Location.name = name;
            Location.required = required;
            Location.choices = (choices.length == 1) ? null : choices;
        } else {
            Location = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Location);

        name = "Tables";
        // Tables defaults to empty; its value is one free-text entry, not a list of choices.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "Comma-separated list of tables to be listed. For example: Tables=TableA,TableB,TableC.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Tables;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Tables = suppliedPropertyCase.get(name.toLowerCase());
            Tables.description = description;
            Tables.name = name;
            Tables.required = required;
            Tables.choices = (choices.length == 1) ? null : choices;
        } else {
            Tables = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Tables);

        name = "Views";
        // Views is the last block. The lower-case names from getKnownPropertyNames get no entry
        // here, so connect accepts settings that this list does not report.
        value = info.getProperty(name.toLowerCase(), "").toString();
        description = "Comma-separated list of Views to be listed. For example: Views=ViewsA,ViewsB,ViewsC.";
        required = false;
        choices = "".split(",");
        ConnectionProperty Views;
        if (suppliedPropertyCase.containsKey(name.toLowerCase())) {
            Views = suppliedPropertyCase.get(name.toLowerCase());
            Views.description = description;
            Views.name = name;
            Views.required = required;
            Views.choices = (choices.length == 1) ? null : choices;
        } else {
            Views = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
        }
        connectionProperties.add(Views);


        // Converts the entries into the JDBC result in the order they were added.
        List<DriverPropertyInfo> result = new ArrayList<DriverPropertyInfo>();

        for (int i = 0; i < connectionProperties.size(); i++) {
            ConnectionProperty prop = connectionProperties.get(i);
            String propName = prop.name;
            // Only User and Password get a trailing space, so they are reported as "User " and
            // "Password ". If such a name is passed back, connect removes spaces from keys and
            // "User " becomes "user" again.
            if (propName.equalsIgnoreCase("user"))
                propName = propName + " ";
            else if (propName.equalsIgnoreCase("password"))
                propName = propName + " ";
            // Choices arrive here already null for free-text entries, so
            // DriverPropertyInfo.choices is null exactly where the block's list had one element.
            result.add(createPropertyInfo(propName, prop.value, prop.required, prop.description, prop.choices));
        }

        // Returns a new array; changing it does not affect any state kept by the driver.
        return result.toArray(new DriverPropertyInfo[0]);
    }

    private static void applyProperty(ConnectionSettings connectionProperties, String propertyName, java.util.Properties info, String key, String defaultValue){
        // The raw value is read first because getProperty returns only String values and would
        // drop a stream.
        Object val = info.get(key);
        if (val instanceof InputStream){
            // A stream is stored as the object itself, not as text, and the default is ignored.
            connectionProperties.setProperty(propertyName, val);
        }
        else {
            // For anything else getProperty yields the String value or, when the key is absent or
            // the value is not a String, the default.
            connectionProperties.setProperty(propertyName, info.getProperty(key, defaultValue).toString());
        }
    }

    private DriverPropertyInfo createPropertyInfo(final String key,
                                                  final String value,
                                                  final boolean isRequired,
                                                  final String description,
                                                  final String[] choices) {
        // The value is set after construction instead of in the constructor call.
        DriverPropertyInfo info = new DriverPropertyInfo(key, null);
        //null values may result in a null pointer exception
        info.value = (value != null) ? value.toString() : null;
        // The required flag comes straight from the block that built the entry; in getPropertyInfo
        // only Server and Port are set true.
        info.required = isRequired;
        info.description = description;
        // A null array here tells the caller the entry takes free text instead of one of a fixed
        // set of values.
        info.choices = choices;
        return info;
    }

    public boolean jdbcCompliant() {
        // Reports that the driver does not claim full JDBC compliance.
        return false;
    }

    /**
     * The driver logs through its own log file, not java.util.logging.
     */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // JDBC permits this exception when a driver does not use java.util.logging, so callers
        // must expect it instead of a Logger.
        throw new SQLFeatureNotSupportedException("Not supported yet.");
    }

    /**
     * A mutable holder, so getPropertyInfo can overwrite the name, description, required flag and
     * choices of an entry built from URL parameters.
     */
    private class ConnectionProperty {

        /**
         * The display name; for URL entries it starts as the URL key and is replaced by the
         * block's camel-case name.
         */
        public String name;
        /**
         * The value the tool will show, taken from the URL, from the normalised info, or from the
         * block's default.
         */
        public String value;
        public boolean required;
        public String description;
        /**
         * Null means free text; a non-null array holds at least two values, since one-element
         * splits are turned into null.
         */
        public String[] choices;

        /**
         * Stores the arguments as given; URL entries are created with required false and null
         * description and choices.
         */
        public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) {
            this.name = name;
            this.value = value;
            this.required = required;
            this.description = description;
            this.choices = choices;
        }
    }
}
