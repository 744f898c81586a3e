/*
 * Loads a fixed-layout page's overlay views and places them in the PageView's asset view group:
 * answer views for injected activities, audio and audio sync link views, highlights, pen marks,
 * protractor data, markups and text annotations. Most entry points cancel running work, then start
 * one of several ExecutableTask subclasses on the shared thread pool with the view's current
 * PDFPage. The background steps read links from BookDatabase or lists from SDKManager and store
 * them on that page data. The UI-thread steps remove stale child views and add new ones built by
 * LinkFactory. A link load chains into a markup load when it finishes, and the markup step
 * replaces the page's link collection with its markup list; the page data held by the view is the
 * state the tasks share.
 */
package com.rentalio.bookreader.helper;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.rentalio.bookreader.database.BookDatabase;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.bookreader.renderer.ExecutableTask;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.views.highlight.NoteButton;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageAssetLoader {

    /**
     * Kept so loadMarkups and cancelTasks can cancel a markup load that is still running before
     * another starts; a cancelled markup task closes its own database handle.
     */
    MarkupLoadTask markupTask;
    /**
     * Supplies the database path and book ID for every query, and is passed to LinkFactory with
     * each asset view it builds.
     */
    KitabooFixedBook book;
    /**
     * Replaced on each startLinkLoad call; cancelTasks never looks at it, so a link load that is
     * under way runs through to loadMarkups.
     */
    private LinkLoadTask linkTask;
    private PageView pageView;
    /**
     * Written by refreshAudioForFolio before its task starts, and read later on the UI thread by
     * AudioSyncRefreshTask, which decides from it whether to touch audio views at all.
     */
    private boolean refreshAudio;
    /**
     * These three view fields are overwritten for each link that needs one, so after a loop they
     * refer only to the view built for the last such link.
     */
    private LinkDropDownViewer dropDownViewer;
    private LinkEditFIBView editFibView;
    private LinkView linkView;
    /**
     * Set by loadLinkAudio and read by AudioLinkTask when its post step runs, not when the task
     * starts, so a later loadLinkAudio call changes which link ID an earlier task matches.
     */
    private LinkVO selectedLink;
    private boolean readAloud;

    /**
     * One field per task type, and each entry point stores a fresh instance here. Only clearTask
     * and markupTask are ever checked by cancelTasks.
     */
    private ClearAssetsTask clearTask;
    private AudioAssetTask audioTask;
    private AudioSyncLoadTask audioSyncTask;
    private AudioViewTask audioViewTask;
    private AudioSyncRefreshTask audioSyncRefreshTask;
    private AudioLinkTask audioLinkTask;

    /**
     * The page data is not stored here. Every method reads pageView.getData() when it runs, so a
     * task sees whatever page the view holds at that moment. The view is also registered with the
     * GlobalDataManager singleton.
     */
    public PageAssetLoader(PageView view, KitabooFixedBook book) {
        pageView = view;
        this.book = book;
        GlobalDataManager.getInstance().setView(pageView);
    }

    /**
     * Runs on the caller's thread and blocks it for the query. Words are fetched by page ID only
     * when the page has none yet, so a list that is already loaded is kept; the database is still
     * opened and closed on every call.
     */
    public void loadWordCollection() {
        BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());

        if (pageView.getData().getWordColl() == null || pageView.getData().getWordColl().size() == 0) {
            pageView.getData().setWordColl(db.getWordCollection(pageView.getData().getPageID()));
        }

        db.close();

    }

    /**
     * Cancels running work, then starts a clear task whose only effect is to drop asset views on
     * the UI thread and redraw; its background step just returns true.
     */
    public void refreshAssets() {
        cancelTasks();
        // A new task object is needed each time because an AsyncTask instance can be executed only
        // once.
        clearTask = new ClearAssetsTask();
        clearTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
    }

    /**
     * Running tasks are cancelled even when the conditions below start nothing.
     */
    public void loadAutoPlayAudio() {
        cancelTasks();
        clearTask = new ClearAssetsTask();
        if (pageView.getData() != null) {
            // The && binds first, so the clear runs in three cases: autoplay is on and this page
            // is the current page, read-aloud autoplay is on, or read-to-me is on. Example:
            // autoplay on, current page ID 12, this page 13, both read flags off, so no task
            // starts.
            if ((GlobalDataManager.getInstance().isAutoPlay() && GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID() == pageView.getData().getPageID())
                    || GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() || GlobalDataManager.getInstance().getLocalBookData().isReadToMe())
                clearTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
        }
    }

    /**
     * refreshAudio is stored before the folio check, so it holds the latest value even when no
     * task starts. The folio match ignores case, so "F12" and "f12" match; folioID must be
     * non-null.
     */
    public void refreshAudioForFolio(String folioID, boolean audioEnabled) {
        refreshAudio = audioEnabled;
        cancelTasks();
        audioSyncRefreshTask = new AudioSyncRefreshTask();
        if (pageView.getData() != null && folioID.equalsIgnoreCase(pageView.getData().getFolioID())) {
            audioSyncRefreshTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
        }
    }

    /**
     * link and its folio ID must be non-null. The task starts only when that folio ID matches this
     * page's folio, ignoring case.
     */
    public void loadLinkAudio(LinkVO link) {
        selectedLink = link;
        cancelTasks();
        audioLinkTask = new AudioLinkTask();
        if (pageView.getData() != null && link.getFolioID().equalsIgnoreCase(pageView.getData().getFolioID())) {
            audioLinkTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
        }
    }

    /**
     * Unlike the two methods above, the folio comparison here uses equals and is case-sensitive.
     * The playing folio ID from SDKManager must be non-null whenever autoplay is on.
     */
    public void loadAutoPlayView(boolean readAloud) {
        cancelTasks();
        this.readAloud = readAloud;
        if (SDKManager.getInstance().isAutoPlay()) {
            audioViewTask = new AudioViewTask();
            if (pageView.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(pageView.getData().getFolioID())) {
                audioViewTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
            }
        }
    }

    /**
     * Uses the same case-sensitive folio check as loadAutoPlayView but has no autoplay condition;
     * its post step only removes audio views.
     */
    public void loadAudioSyncAssets() {
        cancelTasks();
        audioSyncTask = new AudioSyncLoadTask();
        if (pageView.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(pageView.getData().getFolioID())) {
            audioSyncTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
        }
    }

    /**
     * Uses the same folio check again; its post step adds audio and audio sync views without
     * removing any first.
     */
    public void loadAudioAssets() {
        cancelTasks();
        audioTask = new AudioAssetTask();
        if (pageView.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(pageView.getData().getFolioID())) {
            audioTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
        }
    }

    /**
     * Only the markup task is cancelled here, not the clear task. A task still PENDING in the
     * pool's queue is not RUNNING, so it is left and also runs.
     */
    public void loadMarkups() {
        if (markupTask != null && markupTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Passing true interrupts the worker thread; the cancelled task then closes its
            // database handle in onCancelled.
            markupTask.cancel(true);
        }

        markupTask = new MarkupLoadTask();
        markupTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
    }

    /**
     * release has an empty body, so this amounts to a link load. The full order is: old views are
     * removed on the UI thread, links are read in the background, injection views are added, then
     * loadMarkups starts the markup task.
     */
    public void reloadPage() {
        release();
        startLinkLoad(pageView.getData());
    }

    /**
     * The task is given the view's current page data; the data argument does not reach it.
     */
    private void startLinkLoad(PDFPage data) {
        linkTask = new LinkLoadTask();
        linkTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new PDFPage[]{pageView.getData()});
    }

    /**
     * Each AssetView child must return non-null data, because its link type is read without a
     * check.
     */
    private void removeInjectedViews() {
        if (pageView.getAssetsViewGroup() != null) {
            // Walks from the last child down so that removing a view does not shift the indices
            // still to be visited. Children that are not AssetViews (the sticks of a highlight or
            // note) stay.
            for (int i = pageView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {
                View view = pageView.getAssetsViewGroup().getChildAt(i);
                if (!(view instanceof AssetView)) {
                    continue;
                }
                AssetView childAsset = (AssetView) view;
                if (childAsset.getData().getType() == LinkType.ACTIVITY_INJECTION) {
                    pageView.getAssetsViewGroup().removeView(view);
                }
            }
        }
    }

    /**
     * getClass().equals matches the exact class, so a subclass of NoteButton stays; an instanceof
     * test would remove it.
     */
    private void removeMediaViews() {
        if (pageView.getAssetsViewGroup() != null) {
            for (int i = pageView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {
                View view = pageView.getAssetsViewGroup().getChildAt(i);
                if (view.getClass().equals(NoteButton.class)) {
                    pageView.getAssetsViewGroup().removeView(view);
                }
            }
        }
    }

    /**
     * Both checks match exact classes, and a view has only one class, so at most one removeView
     * runs per child.
     */
    private void removeTextAnnotationViews() {
        if (pageView.getAssetsViewGroup() != null) {
            for (int i = pageView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {
                View view = pageView.getAssetsViewGroup().getChildAt(i);
                if (view.getClass().equals(ScalableEditText.class)) {
                    pageView.getAssetsViewGroup().removeView(view);
                }
                if (view.getClass().equals(CustomFloatingActionButton.class)) {
                    pageView.getAssetsViewGroup().removeView(view);
                }
            }
        }
    }

    /**
     * Only the clear and markup tasks are cancelled, and only while RUNNING. Audio and link tasks,
     * and any task still queued, are left to finish.
     */
    public void cancelTasks() {
        if (clearTask != null && clearTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearTask.cancel(true);
        }
        if (markupTask != null && markupTask.getStatus() == AsyncTask.Status.RUNNING) {
            markupTask.cancel(true);
        }
    }

    /**
     * Called in onPreExecute of the clear and markup tasks, and of the link task when the page has
     * a folio ID, so those loads start from a group with no typed AssetViews.
     */
    private void removeAllAssetViews() {
        if (pageView.getAssetsViewGroup() != null) {
            for (int i = pageView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {
                View view = pageView.getAssetsViewGroup().getChildAt(i);
                // Same backward walk. Children that are not AssetViews (selection sticks, text
                // annotations) stay. Injection views go first, then any child whose link type is
                // non-null, so only children with a null link type survive. Each child's
                // getData() must be non-null.
                if (!(view instanceof AssetView)) {
                    continue;
                }
                AssetView childAsset = (AssetView) view;
                if (childAsset.getData().getType() == LinkType.ACTIVITY_INJECTION) {
                    pageView.getAssetsViewGroup().removeView(view);
                }

                if (!(childAsset.getData().getType() == null)) {
                    pageView.getAssetsViewGroup().removeView(view);
                }
            }
        }
        List<String> divIds = new ArrayList<>();
        divIds.add("YouTubePlayerSupportFragment");
    }

    public void release() {

    }

    /**
     * The reader's own saved answers are put back on the page's injection links.
     */
    private void readSavedAnswers(ArrayList<LinkVO> linkCollection) {
        for (LinkVO link : linkCollection) {
            if (link.getType() == LinkType.ACTIVITY_INJECTION) {
                // Runs on a background thread in both callers. Each injection link is passed with
                // this user ID and book ID, and the saved answer is read back onto it.
                com.rentalio.epubreader.database.DatabaseManager.getInstance(pageView.getContext()).readActivityUserInput(link,
                        com.rentalio.commons.KitabooSDKModel.getInstance().getUserID(), book.getBookID());
            }
        }
    }

    /**
     * Removes stale views on the UI thread and reads the page's links and saved answers on a
     * worker. It then adds the answer views and chains into the markup load.
     */
    private class LinkLoadTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
            if (pageView.getData() != null) {
                if (!pageView.getData().getFolioID().isEmpty()
                        && pageView.getData().getFolioID().equals(pageView.getData().getFolioID())) {
                    SDKManager.getInstance().getAllHighlightVO(pageView.getData().getFolioID());
                    // Text annotations, injected views and note buttons are removed first;
                    // removeAllAssetViews then drops the remaining typed asset views.
                    removeTextAnnotationViews();
                    removeInjectedViews();
                    removeMediaViews();
                    removeAllAssetViews();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadLinks((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            attachLinkViews((Boolean) result);
        }

        /**
         * params[0] must be non-null. The page data can change between steps, so the folio ID for
         * the query is read again from the view.
         */
        protected Boolean loadLinks(PDFPage... params) {

            String folioID = params[0].getFolioID();
            BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
            if (pageView.getData() != null) {
                ArrayList<LinkVO> linkCollection = db.getLinks(pageView.getData().getFolioID(), false, "", book.getBookID());
                db.close();

                // Stored on the page data so the UI-thread post step can read it. The list
                // replaces the old one and is not merged with it.
                pageView.getData().setLinkCollection(linkCollection);

                // When SDKManager has highlights for the folio, the page takes whatever
                // clearHighlightVO returns for that folio.
                if (SDKManager.getInstance().getAllHighlightVO(params[0].getFolioID()) != null) {
                    pageView.getData().setHighlightColl(SDKManager.getInstance().clearHighlightVO(pageView.getData().getFolioID()));
                }

                // Saved answers are applied before the review-mode loop, so in review mode the
                // assessment's answers overwrite them.
                readSavedAnswers(linkCollection);

                // In review mode every injection link is marked submitted and takes the answer and
                // math-view flag from the assessment link with the same ID; getAssessment(folioID)
                // must be non-null then. Example: page link 7 with an assessment link 7 answered
                // "x" ends with answer "x", and if two assessment links share ID 7, the later one
                // wins.
                if (GlobalDataManager.getInstance().isReviewMode() && pageView.getData().getLinkCollection() != null) {
                    for (LinkVO link : pageView.getData().getLinkCollection()) {
                        if (link.getType() == LinkType.ACTIVITY_INJECTION) {
                            link.setSubmitted(true);
                            for (LinkVO linkVO : GlobalDataManager.getInstance().getAssessment(folioID).getLinkCollection()) {
                                if (linkVO.getLinkID() == link.getLinkID()) {
                                    link.setUserAnswer(linkVO.getUserAnswer());
                                    link.setmIsMathView(linkVO.ismIsMathView());
                                }
                            }
                        }
                    }
                }
            }

            // The result is always true, and attachLinkViews does not branch on it.
            return true;
        }

        /**
         * Pen marks are taken from SDKManager only when it has a list for the folio. Each
         * injection link whose type is "dropdown", in any letter case, gets a LinkDropDownViewer,
         * and any other type gets a LinkEditFIBView. The injection type must be non-null.
         */
        protected void attachLinkViews(Boolean result) {

            if (pageView.getData() != null) {
                if (pageView.getData().getFolioID() != null && !pageView.getData().getFolioID().isEmpty()
                        && pageView.getData().getFolioID().equals(pageView.getData().getFolioID())) {

                    if (SDKManager.getInstance().getAllPenMarkerVO(pageView.getData().getFolioID()) != null) {
                        pageView.getData().setPenColl(SDKManager.getInstance().getAllPenMarkerVO(pageView.getData().getFolioID()));
                    }
                }
            }
            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null) {
                for (final LinkVO linkVO : pageView.getData().getLinkCollection()) {
                    if (linkVO.getType() == LinkType.ACTIVITY_INJECTION) {

                        if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                            dropDownViewer = new LinkDropDownViewer(pageView.getContext());
                            linkVO.setLinkView(null, null, null, dropDownViewer, null, null);
                        } else {

                            editFibView = new LinkEditFIBView(pageView.getContext());
                            linkVO.setLinkView(null, null, null, null, editFibView, null);
                        }
                        AssetView asset;
                        if (linkVO.getLinkID() == GlobalDataManager.getInstance().getTocSelectLinkId()) {
                            asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                        } else {
                            asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                        }
                        // A null asset from the factory or a missing asset group skips that view
                        // without failing.
                        if (asset != null && pageView.getAssetsViewGroup() != null) {
                            pageView.getAssetsViewGroup().addView((View) asset);
                        }
                    }
                }
            }
            // The markups, highlights and pen marks follow once the links are on the page.
            loadMarkups();
            pageView.postInvalidate();
        }

    }

    /**
     * Used by refreshAssets and loadAutoPlayAudio to strip the page's typed asset views and
     * redraw; it loads no data.
     */
    private class ClearAssetsTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
            removeAllAssetViews();
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return prepareTask((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshView((Boolean) result);
        }

        protected Boolean prepareTask(PDFPage... params) {
            return true;
        }

        protected void refreshView(Boolean result) {
            pageView.postInvalidate();
        }
    }

    /**
     * Fills the page's link collection for audio sync, then removes every AUDIO and AUDIO_SYNC
     * view from the asset group.
     */
    private class AudioSyncLoadTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadAudioSyncList((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            removeAudioViews((Boolean) result);
        }

        /**
         * SDKManager's current audio sync list wins when it has entries. Otherwise an existing
         * collection is kept, even an empty one, and the database is read by the current folio ID
         * only when the collection is null. Example: an empty sync list and a page already holding
         * 5 links leave those 5 links in place with no query.
         */
        protected Boolean loadAudioSyncList(PDFPage... params) {

            params[0].getFolioID();
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }

                if (pageView.getData().getLinkCollection() == null) {
                    BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkCollection = db.getLinks(SDKManager.getInstance().getCurrentFolioId());
                    pageView.getData().setLinkCollection(linkCollection);
                    db.close();
                }

            }
            return true;
        }

        /**
         * Walks backward so that each removal leaves the indices still to be visited unchanged;
         * each AssetView child must return non-null data.
         */
        protected void removeAudioViews(Boolean result) {
            if (pageView.getAssetsViewGroup() != null) {
                for (int i = pageView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {
                    View view = pageView.getAssetsViewGroup().getChildAt(i);
                    if (!(view instanceof AssetView)) {
                        continue;
                    }
                    AssetView childAsset = (AssetView) view;
                    if (childAsset.getData().getType() == LinkType.AUDIO_SYNC || childAsset.getData().getType() == LinkType.AUDIO) {
                        pageView.getAssetsViewGroup().removeView(view);
                    }
                }
            }

            pageView.postInvalidate();
        }
    }

    /**
     * Shows the audio link chosen from the table of contents for the folio that is playing.
     */
    private class AudioViewTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadAudioSyncList((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            attachAudioLinkView((Boolean) result);
        }

        /**
         * Same steps as AudioSyncLoadTask.loadAudioSyncList; the collection it leaves is what
         * attachAudioLinkView iterates.
         */
        protected Boolean loadAudioSyncList(PDFPage... params) {

            params[0].getFolioID();
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }

                if (pageView.getData().getLinkCollection() == null) {
                    BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkCollection = db.getLinks(SDKManager.getInstance().getCurrentFolioId());
                    pageView.getData().setLinkCollection(linkCollection);
                    db.close();
                }

            }
            return true;
        }

        /**
         * The loop does not check the collection for null, so it relies on loadAudioSyncList
         * having left one. Only AUDIO links with a non-zero ID equal to SDKManager's TOC-selected
         * link ID get a LinkView of AUDIO_SYNC type and an asset created with true. Example: link
         * IDs 0, 5 and 9 with selected ID 9 add one view, for link 9.
         */
        protected void attachAudioLinkView(Boolean result) {

            if (pageView.getData() != null) {
                for (LinkVO linkVO : pageView.getData().getLinkCollection()) {

                    if (linkVO.getType() == LinkType.AUDIO) {
                        // Reset to null for each link, so a link that does not match adds nothing.
                        AssetView asset = null;

                        if (linkVO.getLinkID() != 0) {
                            if (linkVO.getLinkID() == SDKManager.getInstance().getTocSelectLinkId()) {
                                linkView = new LinkView(pageView.getContext(), LinkType.AUDIO_SYNC);
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), true, book);
                                Log.d("JANEDOE", linkVO.getLocalSequenceNumber() + "");
                            }

                            if (asset != null && pageView.getAssetsViewGroup() != null) {
                                pageView.getAssetsViewGroup().addView((View) asset);
                            }
                        }
                    }
                }
            }
            pageView.postInvalidate();
        }

    }

    /**
     * Fills the link collection as the other audio tasks do, then acts on audio views on the UI
     * thread according to refreshAudio.
     */
    private class AudioSyncRefreshTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadAudioSyncList((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            attachAudioViewsIfEnabled((Boolean) result);
        }

        /**
         * Same steps as AudioSyncLoadTask.loadAudioSyncList.
         */
        protected Boolean loadAudioSyncList(PDFPage... params) {

            params[0].getFolioID();
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }

                if (pageView.getData().getLinkCollection() == null) {
                    BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkCollection = db.getLinks(SDKManager.getInstance().getCurrentFolioId());
                    pageView.getData().setLinkCollection(linkCollection);
                    db.close();
                }

            }
            return true;
        }

        /**
         * With refreshAudio false nothing is added or removed, and only the redraw runs. With it
         * true and a non-empty collection, a view is built for every AUDIO and AUDIO_SYNC link.
         */
        protected void attachAudioViewsIfEnabled(Boolean result) {

            if (refreshAudio) {
                if (pageView.getData() != null) {
                    if (pageView.getData().getLinkCollection() != null && pageView.getData().getLinkCollection().size() > 0) {
                        if (pageView != null) {
                            if (pageView.getData() != null) {
                                if (pageView.getData().getLinkCollection() != null) {
                                    for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                                        if (linkVO.getType() == LinkType.AUDIO || linkVO.getType() == LinkType.AUDIO_SYNC) {
                                            AssetView asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                                            if (asset != null && pageView.getAssetsViewGroup() != null) {
                                                // Each add is wrapped so that one failing view, such
                                                // as one that already has a parent, is printed and
                                                // the loop goes on with the rest.
                                                try {
                                                    pageView.getAssetsViewGroup().addView((View) asset);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // This branch is the else of the page-data null check, so removal happens only
                    // when refreshAudio is true and the page has no data.
                    if (pageView.getAssetsViewGroup() != null) {
                        for (int i = pageView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {
                            View view = pageView.getAssetsViewGroup().getChildAt(i);
                            if (!(view instanceof AssetView)) {
                                continue;
                            }
                            AssetView childAsset = (AssetView) view;
                            if (childAsset.getData().getType() == LinkType.AUDIO_SYNC || childAsset.getData().getType() == LinkType.AUDIO) {
                                pageView.getAssetsViewGroup().removeView(view);
                            }
                        }
                    }
                }

            }
            pageView.postInvalidate();
        }
    }

    /**
     * Adds views for every AUDIO and AUDIO_SYNC link on the page; nothing is removed first.
     */
    private class AudioAssetTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadAudioSyncList((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            attachAudioViews((Boolean) result);
        }

        /**
         * Same steps as AudioSyncLoadTask.loadAudioSyncList.
         */
        protected Boolean loadAudioSyncList(PDFPage... params) {

            params[0].getFolioID();
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }

                if (pageView.getData().getLinkCollection() == null) {
                    BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkCollection = db.getLinks(SDKManager.getInstance().getCurrentFolioId());
                    pageView.getData().setLinkCollection(linkCollection);
                    db.close();
                }

            }
            return true;
        }

        protected void attachAudioViews(Boolean result) {

            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null && pageView.getData().getLinkCollection().size() > 0) {
                if (pageView != null) {
                    if (pageView.getData() != null) {
                        if (pageView.getData().getLinkCollection() != null) {
                            for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                                if (linkVO.getType() == LinkType.AUDIO || linkVO.getType() == LinkType.AUDIO_SYNC) {
                                    AssetView asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);

                                    if (asset != null && pageView.getAssetsViewGroup() != null) {
                                        try {
                                            pageView.getAssetsViewGroup().addView((View) asset);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }
            pageView.postInvalidate();
        }
    }

    /**
     * Shows only the audio link picked in loadLinkAudio.
     */
    private class AudioLinkTask extends ExecutableTask {

        @Override
        public int getPriority() {
            return 4;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadAudioSyncList((PDFPage[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            attachAudioLink((Boolean) result);
        }

        /**
         * Same steps as AudioSyncLoadTask.loadAudioSyncList.
         */
        protected Boolean loadAudioSyncList(PDFPage... params) {

            params[0].getFolioID();
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }

                if (pageView.getData().getLinkCollection() == null) {
                    BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> linkCollection = db.getLinks(SDKManager.getInstance().getCurrentFolioId());
                    pageView.getData().setLinkCollection(linkCollection);
                    db.close();
                }

            }
            return true;
        }

        /**
         * A view is built only for an AUDIO or AUDIO_SYNC link whose ID equals selectedLink's ID,
         * so selectedLink must be non-null when this runs. Example: selected ID 21 and page audio
         * links 20, 21 and 22 add one view.
         */
        protected void attachAudioLink(Boolean result) {

            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null && pageView.getData().getLinkCollection().size() > 0) {
                if (pageView != null) {
                    if (pageView.getData() != null) {
                        if (pageView.getData().getLinkCollection() != null) {
                            for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                                if (linkVO.getType() == LinkType.AUDIO || linkVO.getType() == LinkType.AUDIO_SYNC) {
                                    if (selectedLink.getLinkID() == linkVO.getLinkID()) {

                                        AssetView asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);

                                        if (asset != null && pageView.getAssetsViewGroup() != null) {
                                            try {
                                                pageView.getAssetsViewGroup().addView((View) asset);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }
            pageView.postInvalidate();
        }

    }

    /**
     * Clears typed views on the UI thread, then gathers highlights, pen marks, protractor data,
     * links and text annotations for the page on a worker. The post step adds injection views,
     * markup views and annotation views.
     */
    private class MarkupLoadTask extends ExecutableTask {

        BookDatabase bookDb;

        @Override
        public int getPriority() {
            return 4;
        }

        /**
         * Clears media, asset and text annotation views on the UI thread before loading. bookDb is
         * opened here and closed at the start of attachMarkupViews, or in onCancelled.
         */
        @Override
        protected void onPreExecute() {
            removeMediaViews();
            removeAllAssetViews();
            removeTextAnnotationViews();
            // Get the DB instance
            bookDb = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return loadMarkupData((PDFPage[]) arg0);

        }

        @Override
        protected void onPostExecute(Object result) {
            attachMarkupViews((Boolean) result);

        }

        /**
         * Once a task is cancelled, AsyncTask calls this in place of onPostExecute, so the handle
         * opened in onPreExecute is closed here.
         */
        @Override
        protected void onCancelled() {
            bookDb.close();
            super.onCancelled();
        }

        /**
         * Works on params[0], the page data captured when the task started, not on what the view
         * holds now. A null params[0] skips all loading, and its folio ID must be non-null.
         */
        protected Boolean loadMarkupData(PDFPage... params) {

            if (params[0] != null && !params[0].getFolioID().isEmpty() && params[0].getFolioID().equals(params[0].getFolioID())) {

                // The page's word collection must be non-null here; its size is not used.
                params[0].getWordColl().size();

                // Each of the three SDKManager collections is copied only when present, so the
                // page keeps its earlier collection when SDKManager has none for the folio.
                if (SDKManager.getInstance().getAllHighlightVO(params[0].getFolioID()) != null) {
                    params[0].setHighlightColl(SDKManager.getInstance().getAllHighlightVO(params[0].getFolioID()));
                }

                if (SDKManager.getInstance().getAllPenMarkerVO(params[0].getFolioID()) != null) {
                    params[0].setPenColl(SDKManager.getInstance().getAllPenMarkerVO(params[0].getFolioID()));
                }

                if (SDKManager.getInstance().getAllProtractorData(params[0].getFolioID()) != null) {
                    params[0].setProtractorCollection(SDKManager.getInstance().getAllProtractorData(params[0].getFolioID()));
                }

                // Links are re-read from the database only when the page holds its markups (set
                // when its position is loaded). attachMarkupViews later swaps them for that list.
                if (pageView.getData() != null && params[0].getMarkupsList() != null) {
                    BookDatabase db = BookDatabase.open(pageView.getContext(), book.getBookDbPath());
                    // The query uses the view's current folio ID, while the result goes on
                    // params[0]. This handle is opened and closed within the step and is separate
                    // from bookDb.
                    ArrayList<LinkVO> linkCollection = db.getLinks(pageView.getData().getFolioID(), false, "", book.getBookID());
                    db.close();
                    readSavedAnswers(linkCollection);
                    params[0].setLinkCollection(linkCollection);
                }

                // Annotations are set only when the feature is on and the folio has an entry in
                // SDKManager's map.
                if (SDKManager.getInstance().isTextAnnotationEnable()
                        && SDKManager.getInstance().getAnnotationVOByFolioID().get(params[0].getFolioID()) != null) {
                    params[0].setAnnotationListByFolio((ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(params[0].getFolioID()));
                }

            }

            return true;
        }

        /**
         * bookDb is closed first. Injection views are then built the same way attachLinkViews
         * builds them; onPreExecute removed the previous ones, so they are rebuilt here.
         */
        protected void attachMarkupViews(Boolean result) {
            bookDb.close();
            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null) {
                for (final LinkVO linkVO : pageView.getData().getLinkCollection()) {
                    if (linkVO.getType() == LinkType.ACTIVITY_INJECTION) {

                        if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                            dropDownViewer = new LinkDropDownViewer(pageView.getContext());
                            linkVO.setLinkView(null, null, null, dropDownViewer, null, null);
                        } else {

                            editFibView = new LinkEditFIBView(pageView.getContext());
                            linkVO.setLinkView(null, null, null, null, editFibView, null);
                        }
                        AssetView asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                        if (asset != null && pageView.getAssetsViewGroup() != null) {
                            pageView.getAssetsViewGroup().addView((View) asset);
                        }
                    }
                }

                // By now the injection views have been built from the database links. The
                // collection is then replaced by the page's markup list, so the page data no
                // longer holds the database links. If the page has none, the collection becomes
                // null and no further views are added.
                if (pageView.getData() != null && pageView.getData().getLinkCollection() != null) {
                    if (pageView.getData().getLinkCollection().size() > 0) {
                        pageView.getData().setLinkCollection(pageView.getData().getMarkupsList());
                        if (pageView != null) {
                            if (pageView.getData() != null) {
                                if (pageView.getData().getLinkCollection() != null) {
                                    for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                                        // Entries of the markup list other than injection links
                                        // get views; the injection views were added above.
                                        if (linkVO.getType() != LinkType.ACTIVITY_INJECTION) {
                                            AssetView asset = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                                            if (asset != null && pageView.getAssetsViewGroup() != null) {
                                                pageView.getAssetsViewGroup().addView((View) asset);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Frame values come from the annotation's JSON, with 0 for a missing key. Example: a
            // frame of {"x":40,"y":120} gives x1 40, y1 120, width 0 and height 0.
            if (pageView.getData() != null && pageView.getData().getAnnotationListByFolio() != null) {
                // loop all annotation in this folio
                for (ScalableEditText obj : pageView.getData().getAnnotationListByFolio()) {
                    // A JSON failure skips the rest of that annotation's setup, but the annotation
                    // is still added below.
                    try {
                        JSONObject objBounds = obj.getAnnotationFrame();
                        obj.setX1(objBounds.has("x") ? objBounds.getInt("x") : 0);
                        obj.setY1(objBounds.has("y") ? objBounds.getInt("y") : 0);
                        int width = objBounds.has("width") ? objBounds.getInt("width") : 0;
                        int height = objBounds.has("height") ? objBounds.getInt("height") : 0;
                        obj.setCustomWidth(width);
                        obj.setCustomHeight(height);
                        // a colour is applied only when one was chosen, as the database reads it
                        if (!obj.getEdittextTextColor().isEmpty()) {
                            obj.setEdittextTextColor(obj.getEdittextTextColor());
                        }
                        if (!obj.getEdittextBackgroundColor().isEmpty()) {
                            obj.setEdittextBackgroundColor(obj.getEdittextBackgroundColor());
                        }
                        // Stored values are passed back through their setters, so each annotation
                        // applies them again. The annotation is then shown disabled, with its
                        // cursor hidden.
                        obj.setmEnteredText(obj.getmEnteredText());
                        obj.setCustomTextAlignment(obj.getCustomTextAlignment());
                        obj.setEnabled(false);
                        obj.curserInvisible();
                        obj.updateData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The asset group must be non-null here. onPreExecute removed these
                    // ScalableEditText views, which matters because ViewGroup.addView throws for a
                    // child that still has a parent.
                    pageView.getAssetsViewGroup().addView(obj);
                }
            }
            // The delete button is added whenever the page holds one, after the annotations, so it
            // follows them in the child order.
            if (pageView.getData() != null && pageView.getData().getTextAnnotationDeleteButton() != null) {
                pageView.getAssetsViewGroup().addView(pageView.getData().getTextAnnotationDeleteButton());

            }
            pageView.postInvalidate();
            super.onPostExecute(result);
            // The clear-all flag is reset after each finished markup load, whether or not this
            // load used it.
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);
            }

        }
    }

}
