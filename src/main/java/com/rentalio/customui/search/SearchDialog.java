/*
 * Shows a search panel over the reader, with a query box on the mobile layout and a list of hits
 * found by a case-insensitive substring scan of the page texts given to newInstance. The keyboard
 * search action, or a preset text present when the view is created, starts a SearchTask for
 * queries of 3 to 100 characters. The task clears the results list the adapter shares, filters and
 * shortens matching pages off the UI thread, then refills that list and notifies the adapter.
 * Tapping a row reports the query and the hit to the SearchListener. setParams and setSearchText
 * only take effect if called before onCreateView.
 */
package com.rentalio.customui.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class SearchDialog extends DialogFragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * The same list object is handed to the adapter in setupViews. SearchTask clears it before a
     * search and adds to it afterwards, so row positions in the list view equal indexes here.
     */
    private ArrayList<SearchItemVO> results = new ArrayList<>();
    Typeface typeface;
    /**
     * Set by setParams and applied to the window in onCreateView and, on non-mobile layouts, when
     * results arrive. They stay 0 if setParams is never called.
     */
    private int width, height;
    private View rootView;
    private ListView listView;
    private EditText searchBox;
    private SearchTask searchTask;
    private SearchAdapter adapter;
    /**
     * Set by measureListHeight from the first row's measured height.
     */
    private int dialogHeight;
    /**
     * Holds the trimmed query. It is preset by setSearchText and, on the mobile layout, kept in
     * step with the search box by its text watcher.
     */
    private String searchText = "";
    private TextView noResultView;
    private SearchListener listener;
    private LinearLayout mainLayout;
    private RelativeLayout editHolder;
    private View anchorView;
    /**
     * Read from the arguments in onCreate, so it survives a recreated fragment. It picks the
     * layout and the window animation, and decides whether the window is resized to fit the
     * results.
     */
    private boolean isMobile;
    private static ArrayList<SearchItemVO> searchItems;
    private static ThemeUserSettingVo themeSettings;

    /**
     * The items and theme go into static fields. Every instance shares them, and a later
     * call replaces them for a dialog already shown. The anchor is kept on the instance. Only the
     * title and the mobile flag travel in the arguments.
     */
    public static SearchDialog newInstance(String title, View anchorView, ArrayList<SearchItemVO> items, boolean isMobile, ThemeUserSettingVo theme) {
        SearchDialog dialog = new SearchDialog();
        searchItems = items;
        dialog.anchorView = anchorView;
        Bundle args = new Bundle();
        // The title must not be null, since toString is called on it.
        args.putString("data", title.toString());
        args.putBoolean("ismobile", isMobile);
        dialog.setArguments(args);
        themeSettings = theme;
        return dialog;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.shadow_dialog_theme);
        // A recreated fragment gets its mobile flag back here but not the anchor, which is then
        // null, so positioning is skipped.
        isMobile = getArguments().getBoolean("ismobile");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null)
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so it runs once the view is attached. The window stops being touch-modal, letting
        // touches outside reach the window behind; it also drops the dim and asks for the keyboard
        // to be shown.
        getView().post(new Runnable() {
            @Override
            public void run() {
                Window window = getDialog().getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the mobile branch assigns editHolder and searchBox, and applyColors styles the box
        // only when editHolder is non-null.
        if (isMobile)
            setupMobileLayout(inflater, container);
        else
            rootView = inflater.inflate(R.layout.search_layout, container);

        // Uses the size from setParams.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before applyColors, which uses the mainLayout and noResultView looked up here.
        // It may also start the first search when searchText is already valid.
        setupViews();
        applyColors();
        // Places the dialog using the anchor's on-screen position and measured size.
        if (anchorView != null) {
            int[] loc_int = new int[2];
            anchorView.getLocationOnScreen(loc_int);
            positionDialog(loc_int[0], loc_int[1], anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight());
        }
        getDialog().setCanceledOnTouchOutside(true);
        return rootView;
    }

    private void setupMobileLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.search_view_mobile, container);
        editHolder = (RelativeLayout) rootView.findViewById(R.id.edittextholder);

        TextView headerLabel = (TextView) rootView.findViewById(R.id.searchText);
        headerLabel.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        final TextView backIcon = (TextView) rootView.findViewById(R.id.back);
        if (backIcon != null) {
            // Uses the configured font file when one is set and the bundled font otherwise; the
            // back icon is a glyph drawn with that typeface.
            String path = Utils.getFontFilePath();
            if (path != null && !path.isEmpty()) {
                typeface = Typefaces.get(getContext(), path);
            } else {
                typeface = Typefaces.get(getContext(), "kitabooread.ttf");
            }

            backIcon.setTypeface(typeface);
            backIcon.setText(PlayerUIConstants.TB_BACK_TO_SHELF_IC_TEXT);
            backIcon.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty query the listener is first told to clear the search text. It
                    // is then told about the back press in either case.
                    if (searchText.isEmpty()) {
                        if (listener != null)
                            listener.onClearSearchText();
                    }
                    if (listener != null)
                        listener.onDialogBackpressed();
                }
            });
        }

        searchBox = (EditText) rootView.findViewById(R.id.editTxtSearchBox);
        searchBox.setOnEditorActionListener(this);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks keep searchText equal to the trimmed box content, so the search
                // action uses what is currently typed.
                searchText = searchBox.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = searchBox.getText().toString().trim();
            }
        });

        // Writing the preset text into the box fires the watcher, which stores it again in trimmed
        // form.
        if (searchText.toLowerCase() != searchBox.getText().toString().toLowerCase()) {
            searchBox.setText(searchText);
        }
    }

    private void setupViews() {
        listView = (ListView) rootView.findViewById(R.id.searchListView);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.search_main_layoutID);
        noResultView = (TextView) rootView.findViewById(R.id.txtViewNoSearchResult);

        // The adapter outlives a recreated view, so the results are rebound to the new list view
        // instead of being rebuilt.
        if (adapter == null)
            adapter = new SearchAdapter(getActivity());

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        adapter.setData(results);

        searchIfValid();
    }

    private void applyColors() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
        noResultView.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        // This drawable replaces the plain white set just above with a white shape bordered in the
        // theme color. The search box below gets a transparent shape with corner radius 22 and the
        // same border color.
        mainLayout.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.WHITE,
                new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F}, 1, Color.parseColor(themeSettings.getmKitabooMainColor())));

        if (editHolder != null) {
            searchBox.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.TRANSPARENT,
                    new float[]{22.0F, 22.0F, 22.0F, 22.0F, 22.0F, 22.0F, 22.0F, 22.0F}, 1,
                    Color.parseColor(themeSettings.getmKitabooMainColor())));
            searchBox.setTextColor(getResources().getColor(R.color.black));
            searchBox.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        }
    }

    /**
     * Only the anchor's bottom edge is used: the window's top sits there, and its left edge is
     * fixed at x 90. An anchor at y 200 that is 48 tall places the dialog at y 248.
     */
    private void positionDialog(int posX, int posy, int width, int height) {
        Rect rec = new Rect(posX, posy, posX + width, posy + height);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        layoutParams.x = 90;
        layoutParams.y = rec.bottom;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void searchIfValid() {
        // Both bounds are inclusive, so "ab" is ignored while "abc" and a 100-character query are
        // searched.
        if (searchText != null && searchText.length() >= 3 && searchText.length() <= 100)
            startSearch(searchText);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // No dimming behind the window; the mobile layout also slides in with the side animation.
        windowParams.dimAmount = 0.0f;
        if (isMobile)
            windowParams.windowAnimations = R.style.SideAnimation;
        window.setAttributes(windowParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void setSearchText(String text) {
        this.searchText = text;
    }

    /**
     * Takes height before width.
     */
    public void setParams(int h, int w) {
        this.height = h;
        this.width = w;
    }

    private void startSearch(String query) {
        // A running task is cancelled so a slow earlier search cannot add its hits to the new
        // result list.
        if (searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING))
            searchTask.cancel(true);

        // The adapter highlights searchText, which equals the query in every caller shown.
        adapter.setHighlightText(searchText);
        searchTask = new SearchTask();
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query.trim());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index results directly because the adapter reads that same list. The three
        // flags are always false from here.
        if (listener != null)
            listener.onSearchItemClick(searchText, results.get(position), false, false, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is consumed; other actions fall through to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchIfValid();
            return true;
        }
        return false;
    }

    // Shortens long content to the query with up to margin1 characters on each side.
    private String extractSnippet(String content, String query,
                                  int margin1, int margin2) {
        // Content up to margin2 characters is returned whole. Otherwise, with margins 50 and 150,
        // a 200-character text whose match starts at 120 for a 5-character query keeps characters
        // 70 to 119, then the query, then the 50 characters after the match, giving 105
        // characters.
        if (content.length() > margin2) {

            String prevPart = "";
            // Matching ignores case, and the query as passed replaces the matched text, so the
            // snippet shows the query's casing.
            int startIndex = content.toLowerCase().indexOf(query.toLowerCase());
            if (startIndex != -1) {
                if ((startIndex) > margin1) {
                    int endIndex = (startIndex);
                    prevPart = content.substring(
                            (content.toLowerCase().indexOf(query.toLowerCase()) - margin1),
                            endIndex);
                } else {
                    int lastIndex = (startIndex);
                    prevPart = content.substring(0, lastIndex);
                    // A match at position 0 gives an empty prefix, which becomes a single space.
                    if (prevPart.equals(""))
                        prevPart = " ";
                }
            }
            int startIndex1 = (content.toLowerCase().indexOf(query.toLowerCase())
                    + query.length());
            String nextPart = content.substring(startIndex1);

            if (nextPart.length() > margin1)
                content = prevPart + query + nextPart.substring(0, margin1);
            else
                content = prevPart + query + nextPart;
            // Only a double space in the text before the query cuts the snippet there.
            if (content.indexOf("  ") >= 0 && content.indexOf("  ") < prevPart.length())
                content = content.substring(content.indexOf("  ") + 1);
            content.contains("");
        }
        return content;
    }

    private void measureListHeight() {
        // Only the first row is measured, with an unspecified size, and its height is assumed for
        // every row. If measuring throws, rowHeight stays 0, and with no rows dialogHeight keeps
        // its previous value.
        int rowHeight = 0;
        if (adapter.getCount() > 0) {
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int desiredHeight = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int totalHeight = desiredHeight;
            int totalWidth = desiredWidth;
            View view = null;
            int count = adapter.getCount();
            FrameLayout dummy = new FrameLayout(getActivity());
            view = adapter.getView(0, null, dummy);
            try {
                view.measure(totalWidth, totalHeight);
                rowHeight = view.getMeasuredHeight();
            } catch (Exception e) {
            }
            // Fewer than 5 hits size the list to fit them all; five or more are capped at 9 rows
            // on mobile and 5 otherwise. With 60-pixel rows, 3 hits give 180 and 12 hits give 300
            // on a non-mobile layout.
            if (adapter.getCount() < 5)
                dialogHeight = rowHeight * count;
            else {
                if (isMobile)
                    dialogHeight = rowHeight * 9;
                else
                    dialogHeight = rowHeight * 5;
            }
        }
    }

    /**
     * Callbacks for the host: clearing the query, leaving the dialog and opening a chosen hit.
     */
    public interface SearchListener {

        void onClearSearchText();

        void onDialogBackpressed();

        void onSearchItemClick(String selectedText, SearchItemVO searchItemVO,
                               Boolean isOnLink, Boolean isOnFm, Boolean isToEndEdge);
    }

    /**
     * Runs on the shared thread pool. The list is cleared on the UI thread first, matches are
     * collected in the background, and results are published back on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            results.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<SearchItemVO> doInBackground(String... params) {
            return search(params);
        }

        protected ArrayList<SearchItemVO> search(String... params) {
            ArrayList<SearchItemVO> searchedList = new ArrayList<SearchItemVO>();
            try {
                // An empty query, or a task cancelled before the scan, returns null, which
                // publishResults ignores, leaving the list cleared.
                if (params[0].isEmpty())
                    return null;
                if (isCancelled())
                    return null;
                // Each matching page is copied into a new item carrying a shortened excerpt, so
                // the source items keep their full text.
                for (SearchItemVO currentItem : searchItems) {
                    if (currentItem.get_pageTextData().toLowerCase()
                            .contains(params[0].toLowerCase())) {
                        SearchItemVO item = new SearchItemVO();
                        item.set_pageTextData(extractSnippet(currentItem.get_pageTextData(),
                                params[0], 50, 150));
                        item.setChapterName(currentItem.getChapterName());
                        item.set_displayNumber(currentItem.get_displayNumber());
                        item.set_pageNumber(currentItem.get_pageNumber());
                        searchedList.add(item);
                    }
                }
            } catch (Exception ex) {
                // Any exception, including one from a null searchItems, ends the scan, but the
                // hits found so far are still returned.
                ex.printStackTrace();
            }
            return searchedList;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<SearchItemVO> result) {
            publishResults(result);
        }

        protected void publishResults(ArrayList<SearchItemVO> currentResults) {
            // Null or cancelled results change nothing, so the list stays cleared from
            // onPreExecute.
            if (currentResults == null)
                return;

            if (isCancelled())
                return;

            // With no hits the list is swapped for the no-result text, and non-mobile windows
            // shrink to wrap it.
            if (currentResults.size() == 0) {
                listView.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
                if (isMobile) {
                } else if (getDialog() != null) {
                    getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } else {
                listView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
                // Hits are added to the shared list before measuring, since measureListHeight
                // reads the count through the adapter. The non-mobile window then takes the stored
                // width and the measured height.
                results.addAll(currentResults);
                measureListHeight();
                if (isMobile) {
                } else if (getDialog() != null) {
                    getDialog().getWindow().setLayout(width, dialogHeight);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
