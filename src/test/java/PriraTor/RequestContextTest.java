/*
 * Serves requests through embedded Jetty to a servlet that wraps each one in a RequestContext and
 * prints what it reports. The context is installed with ConfigUtil for the request's duration, so
 * ConnectionAttributes can read the authenticated user. The test compares an authenticated request
 * under /secure with an anonymous one elsewhere.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.security.Credential;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RequestContextTest {
	/** The servlet a web host runs scripts from: each request gets its RequestContext. */
	static class ScriptServlet extends HttpServlet {
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// A session is created only when the request asks for one, so the anonymous request
			// reports none.
			if (req.getParameter("session") != null)
				req.getSession(true);
			RequestContext web = new RequestContext(getServletContext(), req, resp);
			// Set before authuser is read and cleared in finally, so it is in place only while
			// this request runs.
			ConfigUtil.setWebContext(web);
			try {
				String user = new ConnectionAttributes(new PageContext()).getAttributeValue("authuser", false);
				resp.getWriter().print(user + "|" + web.isAuthenticated() + "|" + web.getAuthType() + "|" + web.isUserInRole("admin") + "|"
						+ (web.getSession() != null) + "|" + (web.getRequest() != null && web.getResponse() != null) + "|"
						+ web.getAttribute("seen") + "|" + web.mapPath("~/x.rsb"));
				// Stored after printing, so the first request prints null. The second, with no
				// session, prints the first one's URI, so the attribute outlives the request.
				web.setAttribute("seen", req.getRequestURI());
			} catch (ConnectorException e) {
				throw new IOException(e);
			} finally {
				ConfigUtil.setWebContext(null);
			}
		}
	}

	static String get(Server server, String path, String auth) throws IOException {
		// Basic credentials are sent up front as user:password in Base64.
		HttpURLConnection con = (HttpURLConnection) new URL(server.getURI().resolve(path).toURL().toString()).openConnection();
		if (auth != null)
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void wrapsTheServletRequestOfAContainer(@TempDir Path root) throws Exception {
		Server server = new Server(new InetSocketAddress("localhost", 0));
		// Both flags are used: sessions for getSession and security for the constraint below.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS | ServletContextHandler.SECURITY);
		context.setResourceBase(root.toString());
		context.addServlet(new ServletHolder(new ScriptServlet()), "/*");
		UserStore users = new UserStore();
		users.addUser("ann", Credential.getCredential("pw"), new String[] { "admin" });
		HashLoginService login = new HashLoginService("scripts");
		login.setUserStore(users);
		Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, "admin");
		constraint.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setPathSpec("/secure/*");
		mapping.setConstraint(constraint);
		ConstraintSecurityHandler security = (ConstraintSecurityHandler) context.getSecurityHandler();
		security.setLoginService(login);
		security.setAuthenticator(new BasicAuthenticator());
		security.addConstraintMapping(mapping);
		server.setHandler(context);
		server.start();
		try {
			// mapPath maps ~ to the resource base, compared here by the real absolute path of the
			// temporary root.
			String mapped = new File(root.toRealPath().toFile(), "x.rsb").getAbsolutePath();
			assertEquals("ann|true|BASIC|true|true|true|null|" + mapped, get(server, "/secure/page?session=1", "ann:pw"));
			// For the anonymous request the user prints empty rather than null, and the auth type
			// is null.
			assertEquals("|false|null|false|false|true|/secure/page|" + mapped, get(server, "/open", null));
		} finally {
			server.stop();
		}
	}
}
