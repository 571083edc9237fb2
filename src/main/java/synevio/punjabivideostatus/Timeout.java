package synevio.punjabivideostatus;

/**
 * How long a DataSource or DataSink may wait on one operation. Nothing here sets or reads a limit,
 * so it carries none.
 */
public class Timeout {
}
