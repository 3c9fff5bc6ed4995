package PriraTor;

/**
 * A script that runs in a page, on the page runtime's stack of scripts.
 */
class ScriptFrame {
	private final String path;

	/**
	 * The path is set once here and never changes.
	 */
	ScriptFrame(String path) {
		this.path = path;
	}

	String getPath() {
		return path;
	}
}
