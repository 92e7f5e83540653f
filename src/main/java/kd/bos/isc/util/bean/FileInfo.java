/*
 * Holds only string constants that serve as map keys describing an attachment; it has no instance
 * state or methods.
 */
package kd.bos.isc.util.bean;

public class FileInfo {

	/**
	 * General keys for the file itself: number, name, type, content bytes and description.
	 */
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String BYTES = "bytes";
	public static final String DESC = "desc";

	/**
	 * Keys for the attachment on the source side, plus a flag key named ignored.
	 */
	public static final String ATTACHID = "attachId";
	public static final String SRCATTACHID = "srcAttachId";
	public static final String SRC_URL = "srcUrl";
	public static final String SRC_ENTITY = "srcEntity";
	public static final String SRC_ATTACH_TYPE = "srcAttachType";
	public static final String SRC_ATTACH_KEY = "srcAttachKey";
	public static final String SRC_BILL_ID = "srcBillId";
	public static final String SRC_UID = "srcUId";
	public static final String SRC_BINDING_TABLE = "srcBindingTable";
	public static final String IGNORED = "ignored";

	/**
	 * These mirror the source keys for the target side, with no binding-table or ignored
	 * counterpart.
	 */
	public static final String TARATTACHID = "tarAttachId";
	public static final String TAR_URL = "tarUrl";
	public static final String TAR_ENTITY = "tarEntity";
	public static final String TAR_ATTACH_TYPE = "tarAttachType";
	public static final String TAR_ATTACH_KEY = "tarAttachKey";
	public static final String TAR_BILL_ID = "tarBillId";
	public static final String TAR_UID = "tarUId";

}
