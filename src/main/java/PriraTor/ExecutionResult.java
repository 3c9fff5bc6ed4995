package PriraTor;

/**
 * What a writer reports for a statement it readied or wrote (WriterPlugin).
 */
public class ExecutionResult {
}
