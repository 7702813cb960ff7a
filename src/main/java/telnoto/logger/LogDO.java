package telnoto.logger;

/**
 * A log record as LogManagerDAO stores and queries it; no member is used yet.
 */
public class LogDO {
}
