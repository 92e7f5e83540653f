/*
 * The kinds of meta data a connector lists in get_metas.
 */
package kd.bos.isc.util.connector.server;

public enum MetaType {
	TABLE
}
