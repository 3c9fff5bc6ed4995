package PriraTor;

/**
 * The files that a page of the provider reads and writes.
 */
public interface DirFileService {
}
