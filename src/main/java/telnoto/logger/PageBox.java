package telnoto.logger;

/**
 * One page of LogManagerDAO query results; no member is used yet.
 */
public class PageBox {
}
