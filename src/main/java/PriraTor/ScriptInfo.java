package PriraTor;

/**
 * The description of a script that a feed handler gives.
 */
public class ScriptInfo {
}
