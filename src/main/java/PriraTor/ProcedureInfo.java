package PriraTor;

/**
 * A stored procedure as a catalogue (CryptoProvider) or a writer's delegate (WriterPlugin) lists it.
 */
public class ProcedureInfo {
}
