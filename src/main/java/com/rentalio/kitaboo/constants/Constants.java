package com.rentalio.kitaboo.constants;

/**
 * The bookshelf's constants: the SDK's shared ones (inherited) plus the bookshelf request types and
 * keys.
 */
public class Constants extends com.rentalio.commons.Constants.Constants {

	/**
	 * invalidFields code the server gives for an expired session token; the bookshelf then
	 * refreshes the token.
	 */
	public static final int SESSION_EXPIRE_ERRORCODE = 103;

	/**
	 * A failed sign-in is explained from the invalidFields code the server sends with its
	 * responseMsg.
	 */
	public static final boolean IS_READ_RESPONSEMSG = true;

	/**
	 * Shared-preference key holding the bookshelf layout (a KitabooBookShelfType name).
	 */
	public static final String BOOKSHELF_TYPE = "bookshelf_type";

	/**
	 * The bookshelf's server requests. Names equal those of service.networkcall.SERVICETYPES for
	 * the same request, so the two can be matched by name().
	 */
	public enum SERVICETYPES {
		LOGINREQUEST, FETCH_CATEGORY_REQUREST, REFRESH_USER_TOKEN, RECENTLY_VIEWED_BOOKLIST_REQUEST,
		BOOKLISTREQUEST, DOWNLOADREQUEST, ELASTIC_SEARCH_FETCH_BOOK_REQUEST, MARK_DEVICE_RELEASE_REQUEST,
		MARK_COLLECTION_RELEASE_REQUEST, MARK_AS_FAVOURITE, UNMARK_AS_FAVOURITE, RESET_PASSWORD_REQUEST,
		SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST, FETCH_COLLAB_DATA_REQUEST, SAVE_COLLAB_DATA_REQUEST,
		SECURE_URL_REQUEST
	}
}
