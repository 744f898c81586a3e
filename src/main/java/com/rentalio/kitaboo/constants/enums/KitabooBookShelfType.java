package com.rentalio.kitaboo.constants.enums;

/**
 * The bookshelf layouts a build can use; the chosen one is kept by name in the preference
 * Constants.BOOKSHELF_TYPE.
 */
public enum KitabooBookShelfType {
	TAB_ENTERPRISE, BOOK_COLLECTION, MOBILE
}
