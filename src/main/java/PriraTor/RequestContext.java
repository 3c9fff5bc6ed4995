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

  /**
   * Either servlet object may be null; the matching wrapper then stays null.
   */
  public RequestContext(ServletContext paramServletContext, HttpServletRequest paramHttpServletRequest, HttpServletResponse paramHttpServletResponse)
  {
    this.servletContext = paramServletContext;

    if (paramHttpServletResponse != null) {
      this.responseWrapper = new ResponseAdapter(paramHttpServletResponse);
    }
    if (paramHttpServletRequest != null) {
      this.request = paramHttpServletRequest;
      this.requestWrapper = new RequestAdapter(paramHttpServletRequest, paramHttpServletResponse, this.servletContext);

      // getSession(false) avoids creating a session; a session wrapper exists only when one was
      // already open.
      if (paramHttpServletRequest.getSession(false) != null)
        this.session = new SessionAdapter(paramHttpServletRequest.getSession());
    }
  }

  public ServletContext getServletContext()
  {
    return this.servletContext;
  }

  /**
   * These attributes are application-wide, stored on the servlet context rather than the request.
   */
  public Object getAttribute(String paramString) {
    return this.servletContext.getAttribute(paramString);
  }

  public void setAttribute(String paramString, Object paramObject) {
    this.servletContext.setAttribute(paramString, paramObject);
  }

  public void removeAttribute(String paramString) {
    this.servletContext.removeAttribute(paramString);
  }

  /**
   * Request-based methods need a non-null request at construction.
   */
  @Override
  public String getAuthType()
  {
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
    Principal localPrincipal = this.request.getUserPrincipal();
    if (localPrincipal != null) return localPrincipal.getName(); return null;
  }

  @Override
  public boolean isAuthenticated()
  {
    // Authentication means only that a user principal with a name is present.
    return getUserName() != null;
  }

  @Override
  public boolean isUserInRole(String paramString)
  {
    return this.request.isUserInRole(paramString);
  }

  /**
   * A leading "~" marks an application-relative path; it is resolved against the context root when
   * the container exposes a real path, and returned unresolved otherwise.
   */
  @Override
  public String mapPath(String paramString)
  {
    String str1 = paramString;

    if (paramString.startsWith("~")) {
      str1 = paramString.substring(1);
    }

    String str2 = this.servletContext.getRealPath("/");

    if (str2 == null) return str1;

    String str3 = new File(str2, str1).getAbsolutePath();

    if (str3 == null) return str1;
    return str3;
  }
}
