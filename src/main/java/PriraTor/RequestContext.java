/*
 * Adapts a servlet request, response and context to the WebContext interface. The constructor
 * wraps whichever of request and response are non-null. The session is wrapped only if one already
 * exists. Attribute methods act on the application-wide ServletContext rather than the request,
 * and user identity comes from the request's principal.
 */
package PriraTor;

import java.io.File;
import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContext
  implements WebContext
{
  private ServletContext servletContext;
  private RequestAdapter requestWrapper;
  private ResponseAdapter responseWrapper;
  private HttpServletRequest request;
  private SessionAdapter session;

  public RequestContext(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response)
  {
    this.servletContext = servletContext;

    if (response != null) {
      this.responseWrapper = new ResponseAdapter(response);
    }
    if (request != null) {
      this.request = request;
      this.requestWrapper = new RequestAdapter(request, response, this.servletContext);

      // getSession(false) never creates a session, so getSession on this object returns null when
      // the client has none.
      if (request.getSession(false) != null)
        this.session = new SessionAdapter(request.getSession());
    }
  }

  public ServletContext getServletContext()
  {
    return this.servletContext;
  }

  public Object getAttribute(String name) {
    return this.servletContext.getAttribute(name);
  }

  public void setAttribute(String name, Object value) {
    this.servletContext.setAttribute(name, value);
  }

  public void removeAttribute(String name) {
    this.servletContext.removeAttribute(name);
  }

  @Override
  public String getAuthType()
  {
    // This method and the other identity methods use the raw request, so they require a non-null
    // request at construction.
    return this.request.getAuthType();
  }

  @Override
  public ClientRequest getRequest()
  {
    return this.requestWrapper;
  }

  @Override
  public ClientResponse getResponse()
  {
    return this.responseWrapper;
  }

  @Override
  public ClientSession getSession()
  {
    return this.session;
  }

  @Override
  public String getUserName()
  {
    Principal principal = this.request.getUserPrincipal();
    if (principal != null) return principal.getName(); return null;
  }

  @Override
  public boolean isAuthenticated()
  {
    // A user counts as authenticated exactly when the request carries a principal.
    return getUserName() != null;
  }

  @Override
  public boolean isUserInRole(String role)
  {
    return this.request.isUserInRole(role);
  }

  @Override
  public String mapPath(String path)
  {
    String relativePath = path;

    // A leading "~" marks a path relative to the application root; only the tilde is removed, so
    // "~/data/x.txt" becomes "/data/x.txt" and resolves under the root.
    if (path.startsWith("~")) {
      relativePath = path.substring(1);
    }

    String rootPath = this.servletContext.getRealPath("/");

    // getRealPath returns null when the application has no filesystem location, and the path
    // without its tilde is then returned unmapped.
    if (rootPath == null) return relativePath;

    String absolutePath = new File(rootPath, relativePath).getAbsolutePath();

    if (absolutePath == null) return relativePath;
    return absolutePath;
  }
}
