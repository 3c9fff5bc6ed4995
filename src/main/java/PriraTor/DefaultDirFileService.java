package PriraTor;

/**
 * The file service of a page.
 */
public class DefaultDirFileService implements DirFileService {
	private final PageContext pageContext;

	public DefaultDirFileService(PageContext pageContext) {
		this.pageContext = pageContext;
	}
}
