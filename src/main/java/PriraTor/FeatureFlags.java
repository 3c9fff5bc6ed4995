package PriraTor;

/**
 * <p>This class stores the feature flags in this build. </p>
 *
 */
public class FeatureFlags {
	static final int FUNC_4 = 4;
	static final int FUNC_10 = 10;
	static final int FUNC_9 = 9;
	static final int FUNC_8 = 8;
	static final int FUNC_7 = 7;
	static final int FUNC_5 = 5;
        static final int FUNC_3 = 3;

    	public static final int FUNC_12 = 12;
        static final int FUNC_2 = 2;
        static final int FUNC_1 = 1;
	static final int FUNC_11 = 11;

	/**
	 * True only when the SERVER_SOFTWARE value starts with the desktop server prefix.
	 */
	static boolean isDesktopServer() {
		ServerConfig config = ConfigUtil.getConfig();

		// Check config
		if (config != null && config.getEnvironment().getValue("SERVER_SOFTWARE").startsWith("RSSBus Desktop Server")) {
			return true;
		}

		return false;
	}

	/**
	 * <p>Returns true if the feature corresponding to the given flag is built into this build</p>
	 *
	 * @param flag - the flag to check
	 * @return true if this feature is built in to this build
	 */
	static boolean isFeatureSupported(final int flag){
		// Flags 1 and 9 depend on the server kind and exclude each other; 6, 11 and unknown flags
		// return false.
		switch (flag){
                        case FUNC_1:  return !isDesktopServer();
                        case FUNC_2:  return true;
                        case FUNC_3:  return true;
                        case FUNC_4:  return true;
                        case FUNC_5:  return true;
                        case FUNC_7:  return true;
                        case FUNC_8:  return true;
                        case FUNC_9:  return isDesktopServer();
                        case FUNC_10: return true;
			case FUNC_12: return true;
	 	}
		return false;
	}

}
