/*
 * Holds the bookshelf's colour settings as a tree of holder objects, reached by chained getters
 * such as getBookshelf().getSearchResult().getSearchResultCard().getTitleTextColor(). Each holder
 * builds its child holders once, in final fields, so a getter returns the same instance on every
 * call. The leaf getters return fixed string literals, so nothing here can change a colour after
 * construction. Button is the one shared leaf type, and three holders keep their own Button
 * objects. No call order is needed, and no other state is shared.
 */
package com.rentalio.kitaboocloud.notifier;

/**
 * The bookshelf's colours, by screen and part. Colours are "#rrggbb" strings for Color.parseColor;
 * an opacity is a string for Float.valueOf (0 to 1). Every value has a default.
 */
public class BookshelfTheme {

	/**
	 * All four screen holders exist as soon as the theme does, so these getters never return null.
	 */
	private final Bookshelf bookshelf = new Bookshelf();
	private final InsightForgotPassword insightForgotPassword = new InsightForgotPassword();
	private final InsightSigninSignUp insightSigninSignUp = new InsightSigninSignUp();
	private final InsightMoreinfo insightMoreinfo = new InsightMoreinfo();

	public Bookshelf getBookshelf() {
		return bookshelf;
	}

	public InsightForgotPassword getInsightForgotPassword() {
		return insightForgotPassword;
	}

	public InsightSigninSignUp getInsightSigninSignUp() {
		return insightSigninSignUp;
	}

	public InsightMoreinfo getInsightMoreinfo() {
		return insightMoreinfo;
	}

	/** A button: its background and its text colour. */
	public static class Button {
		/**
		 * Both values are set only through the package-private constructor, so Button objects come
		 * only from the holders in this file.
		 */
		private final String background;
		private final String textColor;

		/**
		 * Arguments are stored as given, with no format check; every call in this file passes the
		 * background first and the text colour second.
		 */
		Button(String background, String textColor) {
			this.background = background;
			this.textColor = textColor;
		}

		public String getBackground() {
			return background;
		}

		public String getTextColor() {
			return textColor;
		}
	}

	/** The shelf screen. */
	public static class Bookshelf {
		/**
		 * The four parts are built eagerly with the screen holder, so repeated calls to getCard()
		 * and the other getters return one shared object each.
		 */
		private final BottomPanel bottomPanel = new BottomPanel();
		private final Card card = new Card();
		private final OtherPopups otherPopups = new OtherPopups();
		private final SearchResult searchResult = new SearchResult();

		public BottomPanel getBottomPanel() {
			return bottomPanel;
		}

		public Card getCard() {
			return card;
		}

		public OtherPopups getOtherPopups() {
			return otherPopups;
		}

		public SearchResult getSearchResult() {
			return searchResult;
		}
	}

	/** The bottom panel ("powered by"). */
	public static class BottomPanel {
		public String getTextColor() {
			return "#6f6f6f";
		}

		public String getIconsColor() {
			return "#6f6f6f";
		}
	}

	/** A book card on the shelf. */
	public static class Card {
		public String getTitleTextColor() {
			return "#333333";
		}

		public String getTypeTextColor() {
			return "#6f6f6f";
		}

		public String getIconsColor() {
			return "#4aaf7c";
		}
	}

	/** The shelf's other popups. */
	public static class OtherPopups {
		public String getPopupBackground() {
			return "#ffffff";
		}

		public String getActionButtonTextColor() {
			return "#4aaf7c";
		}

		public String getButtonTextColor() {
			return "#333333";
		}
	}

	/** The search results list. */
	public static class SearchResult {
		/**
		 * SearchResult mixes a colour of its own with a nested holder that gives the colours of
		 * each result card.
		 */
		private final SearchResultCard searchResultCard = new SearchResultCard();

		public String getResultTextColor() {
			return "#333333";
		}

		public SearchResultCard getSearchResultCard() {
			return searchResultCard;
		}
	}

	/** One search result. */
	public static class SearchResultCard {
		public String getTitleTextColor() {
			return "#333333";
		}

		public String getMetadataTextColor() {
			return "#6f6f6f";
		}

		public String getDescriptionTextColor() {
			return "#333333";
		}
	}

	/** The forgot-password screen. */
	public static class InsightForgotPassword {
		private final InputPanel inputPanel = new InputPanel();
		/**
		 * The constructor takes the background first and the text colour second.
		 */
		private final Button actionButton = new Button("#4aaf7c", "#ffffff");

		public String getHintTextColor() {
			return "#6f6f6f";
		}

		public String getDescriptionColor() {
			return "#333333";
		}

		public String getDivider() {
			return "#4aaf7c";
		}

		public InputPanel getInputPanel() {
			return inputPanel;
		}

		public Button getActionButton() {
			return actionButton;
		}
	}

	/** The panel behind the forgot-password input. */
	public static class InputPanel {
		public String getBackground() {
			return "#ffffff";
		}

		/**
		 * The opacity is kept as a string for the caller to convert: Float.valueOf("0.9") gives
		 * 0.9f, inside the 0 to 1 range.
		 */
		public String getOpacity() {
			return "0.9";
		}
	}

	/** The sign-in screen. */
	public static class InsightSigninSignUp {
		private final Button actionButton = new Button("#4aaf7c", "#ffffff");

		public String getInputTextColor() {
			return "#333333";
		}

		public String getHintTextColor() {
			return "#6f6f6f";
		}

		public String getForgotpasswordLink() {
			return "#4aaf7c";
		}

		public String getIconColor() {
			return "#6f6f6f";
		}

		public Button getActionButton() {
			return actionButton;
		}
	}

	/** The book's more-info dialog. */
	public static class InsightMoreinfo {
		/**
		 * The delete button has a background of its own. Download and launch share one colour pair
		 * but are still two separate Button objects, so either can be rebuilt here without
		 * touching the other.
		 */
		private final Button deleteButton = new Button("#f55845", "#ffffff");
		private final Button downloadButton = new Button("#4aaf7c", "#ffffff");
		private final Button launchButton = new Button("#4aaf7c", "#ffffff");

		public String getTitleColor() {
			return "#333333";
		}

		public String getTopicColor() {
			return "#6f6f6f";
		}

		public Button getDeleteButton() {
			return deleteButton;
		}

		public Button getDownloadButton() {
			return downloadButton;
		}

		public Button getLaunchButton() {
			return launchButton;
		}
	}
}
