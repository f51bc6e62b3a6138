package shared.util.cache;

/**
 * The cache ElementFactory keeps one of for each pooled record type; nothing reads them.
 */
public class ObjectCache {
}
