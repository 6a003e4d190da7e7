/*
 * Adds scroll tracing to pages: for a Fragment or Activity it finds configured scrollable
 * containers, attaches scroll listeners to them, and whenever scrolling stops passes each visible,
 * configured clickable or list-item view to PluginAgent.wrapEvent. scheduleTrace queues a
 * PageScrollTask on the single-thread executor, which resolves the page name and its
 * PageScrollModel, marks the page handled and, 500 ms later, queues a ScrollCheckTask that posts
 * traverseViewTree to the view's own thread. Idle callbacks from the listeners call
 * wrapScrollEvents and queue another ScrollCheckTask, so containers that appear after scrolling
 * also get listeners. handledObjects is static and shared; unmarkHandled lets a page be scheduled
 * again.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ximalaya.ting.android.xmtrace.log.TraceLogger;
import com.ximalaya.ting.android.xmtrace.log.ViewTraceUtils;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScrollViewTraceManager {
    private static Map<String, String> viewObjectIds;
    /**
     * Keys are page object ids from ViewTraceUtils.buildObjectId; only the presence of a key
     * matters, because markHandled stores an empty string as every value.
     */
    private static Map<String, String> handledObjects = new HashMap<>();
    /**
     * Core size 0, a maximum of 1 and an unbounded queue give at most one worker thread, so queued
     * tasks run one at a time in order; the thread ends after 200 ms idle, and the next execute
     * starts a new one.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 200L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "thread_handle_scroll_view_track");
        }
    });

    /**
     * The handled check runs on the caller's thread, while the mark is set later inside
     * PageScrollTask rather than here.
     */
    static void scheduleTrace(Object pageObject) {
        if (isHandled(pageObject)) return;
        executor.execute(new PageScrollTask(pageObject));
    }

    /**
     * The loop climbs to ViewPager itself because the private listener list is declared there, not
     * on subclasses; if reading that field fails, the listener is added without the duplicate
     * check.
     */
    private static void addPagerListener(View viewPager, final String pageName, String pagerId) {
        final ViewPager pager = (ViewPager) viewPager;
        try {
            Class<?> viewPagerClass = pager.getClass();
            while (viewPagerClass != null && viewPagerClass != ViewPager.class) {
                viewPagerClass = viewPagerClass.getSuperclass();
            }

            // skip if a listener for this pager is already registered
            Field field = viewPagerClass.getDeclaredField("mOnPageChangeListeners");
            if (field != null) {
                field.setAccessible(true);
                Object o = field.get(pager);
                if (o instanceof List) {
                    List<ViewPager.OnPageChangeListener> listeners = (List<ViewPager.OnPageChangeListener>) o;
                    for (ViewPager.OnPageChangeListener listener: listeners) {
                        if (listener instanceof PageChangeListener) {
                            if (((PageChangeListener) listener).pageTag.equals(pagerId)) {
                                return;
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException ignore) {}

        pager.addOnPageChangeListener(new PageChangeListener(pageName, pagerId, pager));
    }

    private static void markHandled(Object pageObject) {
        handledObjects.put(ViewTraceUtils.buildObjectId(pageObject), "");
    }

    private static boolean isHandled(Object pageObject) {
        return handledObjects.get(ViewTraceUtils.buildObjectId(pageObject)) != null;
    }

    /**
     * Walks breadth-first over ViewGroups only, starting with the root's children, so the root
     * itself is never examined. A visible auto-trace container whose built viewId is listed in the
     * model gets a listener of its type, and then its children are queued. A container whose
     * viewId cannot be built, or is not listed, reaches continue, so its subtree is not searched.
     */
    private static void traverseViewTree(View root, String pageName,
            ConfigDataModel.PageScrollModel model) {
        if (model == null) return;
        Queue<View> queue = new LinkedList<>();
        collectChildGroups(queue, root);
        while (true) {
            View v = queue.poll();
            if (v == null) break;

            // getLocalVisibleRect is true when any part of the view is visible, so a container
            // that is partly scrolled off still counts.
            if (ViewTraceUtils.isAutoTraceContainer(v) && v.getLocalVisibleRect(new Rect())) {
                String resourceName = "";
                try {
                    // A view whose id is not positive keeps the empty resource name.
                    if (v.getId() > 0) {
                        resourceName = v.getContext().getResources().getResourceEntryName(v.getId());
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                String viewId = null;
                try {
                    ViewTraceUtils.ClickInfo clickInfo = ViewTraceUtils.createClickViewInfo(v,
                            resourceName, new SpecialProperty());
                    viewId = clickInfo.viewId;
                } catch (Exception e) {
                    continue;
                }

                if (!model.existScrollview(viewId)) continue;

                // attach a scroll listener matching the container type
                try {
                    if (v instanceof AbsListView) {
                        addAbsListListener(v, pageName, viewId);
                    } else if (v instanceof RecyclerView) {
                        addRecyclerListener(v, pageName, viewId);
                    } else if (v instanceof ViewPager) {
                        addPagerListener(v, pageName, viewId);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
            }
            collectChildGroups(queue, v);
        }
    }

    static void unmarkHandled(Object pageObject) {
        handledObjects.remove(ViewTraceUtils.buildObjectId(pageObject));
    }

    /**
     * Only children that are themselves ViewGroups are queued, so plain leaf views are never
     * visited.
     */
    private static void collectChildGroups(@NonNull Queue<View> queue, View root) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child instanceof ViewGroup) {
                    queue.offer(child);
                }
            }
        }
    }

    /**
     * Searches for mOnScrollListener from the runtime class upward, taking the first class that
     * declares it, and reads the current listener so it can be wrapped. An IllegalAccessException
     * propagates to traverseViewTree.
     */
    private static void addAbsListListener(final View absListView, String pageName, String pagerTag)
            throws IllegalAccessException {
        TraceLogger.debug("ScrollViewTraceManager", "handleView: " + absListView + " " + pagerTag);
        final AbsListView target = (AbsListView) absListView;
        Class viewClass = target.getClass();
        Field field = null;
        while (field == null && viewClass != null) {
            try {
                field = viewClass.getDeclaredField("mOnScrollListener");
            } catch (NoSuchFieldException ignored) {
            }
            viewClass = viewClass.getSuperclass();
        }
        AbsListView.OnScrollListener scrollListener = null;
        if (field != null) {
            field.setAccessible(true);
            Object object = field.get(target);
            if (object instanceof AbsListView.OnScrollListener) {
                scrollListener = (AbsListView.OnScrollListener) object;
            }
        }

        // wrap the existing listener unless it is already wrapped
        if (!(scrollListener instanceof AbsListScrollListener)) {
            // A list keeps only one wrapper: if one already exists with a different tag, nothing
            // changes. The previous listener becomes the delegate, so its callbacks still run.
            target.setOnScrollListener(new AbsListScrollListener(scrollListener, pageName,
                    pagerTag));
        }
    }

    /**
     * Removes every entry whose value equals the object's id; it does nothing while the map is
     * null or empty.
     */
    static void removeViewObjectIds(Object object) {
        if (viewObjectIds != null && viewObjectIds.size() != 0) {
            String objectId = ViewTraceUtils.buildObjectId(object);
            for (Map.Entry<String, String> entry: viewObjectIds.entrySet()) {
                if (objectId.equals(entry.getValue())) {
                    viewObjectIds.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Screen size is read from TraceManager's context the first time either dimension is found to
     * be zero.
     */
    private static boolean isViewVisible(View view) {
        if (PluginAgent.screenHeight == 0 || PluginAgent.screenWidth == 0) {
            TraceManager manager = TraceManager.getInstance();
            if (manager.getContext() != null && manager.getContext().getResources() != null) {
                PluginAgent.initScreenValue(manager.getContext());
            }
        }

        if (view == null) return false;

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }

        // The global rect is the visible on-screen part of the view, so the bounds check rejects a
        // view lying entirely off screen.
        view.getGlobalVisibleRect(rect);
        if (rect.right <= 0 || rect.left >= PluginAgent.screenWidth || rect.bottom <= 0 ||
                    rect.top >= PluginAgent.screenHeight) {
            return false;
        }

        // at least half of the view must be on screen
        int visibleArea = Math.abs(rect.bottom - rect.top) * Math.abs(rect.right - rect.left);
        // Example: a 100 x 200 view showing a 100 x 120 part gives 12000 against 10000, so it
        // counts as visible; showing 100 x 90 gives 9000, so it does not.
        int halfArea = view.getWidth() * view.getHeight() / 2;
        return visibleArea >= halfArea;
    }

    /**
     * Uses the same duplicate check as addPagerListener, keyed by traceKey over RecyclerView's
     * private mScrollListeners; if reflection fails, the listener is added without the check.
     */
    private static void addRecyclerListener(View recyclerView, String pageName, String pagerTag) {
        RecyclerView rv = (RecyclerView) recyclerView;
        try {
            Class<?> rvClass = rv.getClass();
            while (rvClass != null && rvClass != RecyclerView.class) {
                rvClass = rvClass.getSuperclass();
            }

            Field field = rvClass.getDeclaredField("mScrollListeners");
            if (field != null) {
                field.setAccessible(true);
                Object o = field.get(rv);
                if (o instanceof List) {
                    List<RecyclerView.OnScrollListener> listeners = (List<RecyclerView.OnScrollListener>) o;
                    for (RecyclerView.OnScrollListener listener: listeners) {
                        if (listener instanceof RecyclerScrollListener) {
                            if (((RecyclerScrollListener) listener).traceKey.equals(pagerTag)) {
                                return;
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException ignored) {
        }

        rv.addOnScrollListener(new RecyclerScrollListener(pageName, pagerTag));
    }

    /**
     * Runs only when the model lists scroll entries for this tag and the target is a ViewGroup. It
     * walks the tree breadth-first through ViewTraceUtils.enqueueChildren, queuing the children of
     * every view, and for each clickable or list-item view at least half on screen it builds the
     * viewId and calls wrapEvent once per matching Scroll entry, so duplicate entries wrap the
     * same view more than once. An empty exploreType is set to "0" first, and one property object
     * is shared by all views.
     */
    private static void wrapScrollEvents(String pageName, ConfigDataModel.PageScrollModel model,
            View pagerTarget, String pageTag, SpecialProperty property) {
        if (model == null) return;

        List<ConfigModel.Scroll> scrolls = model.scrIncludeTrace.get(pageTag);
        if (scrolls == null || scrolls.size() == 0) return;

        if (!(pagerTarget instanceof ViewGroup)) return;

        if (TextUtils.isEmpty(property.exploreType)) {
            property.exploreType = "0";
        }

        ViewGroup parent = (ViewGroup) pagerTarget;
        Queue<View> queue = new LinkedList<>();
        ViewTraceUtils.enqueueChildren(queue, parent);
        while (true) {
            View v = queue.poll();
            if (v == null) break;

            boolean trace = ViewTraceUtils.isClickableView(v) || ViewTraceUtils.isListItemView(v);
            if (trace && isViewVisible(v)) {
                try {
                    String resourceName = ViewTraceUtils.getViewResourceName(v);
                    ViewTraceUtils.ClickInfo clickInfo = ViewTraceUtils.createClickViewInfo(v,
                            resourceName, property);
                    String viewId = clickInfo.viewId;

                    for (ConfigModel.Scroll scroll: scrolls) {
                        if (scroll.viewId.equals(viewId)) {
                            PluginAgent.wrapEvent(v, clickInfo, property,
                                    2, pageName, pageTag, false);
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            ViewTraceUtils.enqueueChildren(queue, v);
        }
    }

    /**
     * Holds the pager weakly and does nothing once it has been collected; the model is looked up
     * again on every idle state, so the current config is used.
     */
    private static class PageChangeListener implements ViewPager.OnPageChangeListener {

        String pageName;
        String pageTag;
        WeakReference<ViewPager> pagerRef;

        public PageChangeListener(String pageName, String pageTag, ViewPager viewPager) {
            this.pageName = pageName;
            this.pageTag = pageTag;
            pagerRef = new WeakReference<>(viewPager);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0 is ViewPager's idle state; the pager's contents are then scanned with a fresh
            // SpecialProperty.
            if (state == 0) {
                TraceLogger.debug("ScrollViewTraceManager", "viewpager idle: " + state);
                if (pagerRef != null && pagerRef.get() != null) {
                    ConfigDataModel.PageScrollModel model = ConfigDataModel.pageScrollModels.get(pageName);
                    SpecialProperty property = new SpecialProperty();
                    ScrollViewTraceManager.wrapScrollEvents(pageName, model, pagerRef.get(), pageTag,
                            property);
                }
            }
        }
    }

    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        String pageName;
        String traceKey;
        /**
         * -10 means no pending change. Trace: DRAGGING (1) sets -10, SETTLING (2) leaves it, and
         * IDLE (0) turns it into 0 and posts the check. If SETTLING then arrives without a drag, 0
         * + 2 = 2, so the check sees a positive value, resets to -10 and skips; a DRAGGING change
         * instead resets to -10, which the check does not treat as positive.
         */
        int scrollDistance = -10;

        public RecyclerScrollListener(String pageName, String traceKey) {
            this.pageName = pageName;
            this.traceKey = traceKey;
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            TraceLogger.debug("ScrollViewTraceManager", "rvstate: " + newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollDistance = -10;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollDistance == -10) scrollDistance = 0;
            if (newState != RecyclerView.SCROLL_STATE_IDLE && scrollDistance >= 0) scrollDistance += newState;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // skip tracing when scrolling resumed before the delay ran out
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollDistance > 0) {
                            scrollDistance = -10;
                            return;
                        }
                        ConfigDataModel.PageScrollModel model = ConfigDataModel.pageScrollModels.get(pageName);
                        SpecialProperty property = new SpecialProperty();
                        ScrollViewTraceManager.wrapScrollEvents(pageName, model, recyclerView, traceKey, property);
                        // The ScrollCheckTask then searches the list for newly visible containers
                        // that need listeners.
                        ScrollViewTraceManager.executor.execute(new ScrollCheckTask(recyclerView,
                                pageName, model));
                    }
                }, 200);

            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    }

    /**
     * Keeps the list's previous listener as the delegate and forwards both callbacks to it before
     * doing its own work.
     */
    private static class AbsListScrollListener implements AbsListView.OnScrollListener {

        AbsListView.OnScrollListener delegate;
        String pageName;
        String traceKey;

        public AbsListScrollListener(AbsListView.OnScrollListener listener, String pageName,
                String traceKey) {
            delegate = listener;
            this.pageName = pageName;
            this.traceKey = traceKey;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(final AbsListView absListView, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(absListView, scrollState);
            }

            // Unlike the RecyclerView path, events are wrapped at once on idle with no check for
            // resumed scrolling; only the container search waits 200 ms. The model is read once
            // and used for both steps.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                final ConfigDataModel.PageScrollModel model = ConfigDataModel.pageScrollModels.get(pageName);

                ScrollViewTraceManager.wrapScrollEvents(pageName, model, absListView, traceKey,
                        new SpecialProperty());
                absListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScrollViewTraceManager.executor.execute(new ScrollCheckTask(absListView,
                                pageName, model));
                    }
                }, 200);

            }
        }
    }

    /**
     * Runs on the executor but only posts traverseViewTree to the view's handler, so the view tree
     * is walked on the view's thread; the weak reference lets a queued task skip a view that has
     * been collected.
     */
    private static class ScrollCheckTask implements Runnable {

        String pageName;
        WeakReference<View> viewRef;
        ConfigDataModel.PageScrollModel pageModel;

        ScrollCheckTask(View view, String pageName, ConfigDataModel.PageScrollModel model) {
            viewRef = new WeakReference<>(view);
            this.pageName = pageName;
            this.pageModel = model;
        }

        @Override
        public void run() {
            final View root = viewRef.get();
            if (root == null) return;

            root.post(new Runnable() {
                @Override
                public void run() {
                    ScrollViewTraceManager.traverseViewTree(root, pageName, pageModel);
                }
            });
        }
    }

    private static class PageScrollTask implements Runnable {
        WeakReference<Object> targetRef;

        PageScrollTask(Object target) {
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void run() {
            Object target = targetRef.get();
            if (target == null) return;

            String pageName;
            View decorView;
            ConfigDataModel.PageScrollModel model;
            if (target instanceof Fragment) {
                Fragment fragment = (Fragment) target;
                decorView = fragment.getView();
                String title = ViewTraceUtils.getFragmentTitle(fragment.getView());
                // The page name starts as the canonical class name; with title T, the combined key
                // is that name followed by T, and the page name becomes the combined key only when
                // a model exists under it.
                pageName = fragment.getClass().getCanonicalName();
                // prefer a model keyed by class name plus title, fall back to class name
                if (!TextUtils.isEmpty(title)) {
                    model = ConfigDataModel.pageScrollModels.get(pageName + title);
                    if (model != null) {
                        pageName = pageName + title;
                    } else {
                        model = ConfigDataModel.pageScrollModels.get(pageName);
                    }
                } else {
                    model = ConfigDataModel.pageScrollModels.get(pageName);
                }

                // A fragment with no model returns before markHandled, so later scheduleTrace
                // calls try it again; an Activity is marked even with no model, and any other
                // object is neither traced nor marked.
                if (model == null) return;

            } else if (target instanceof Activity) {
                Activity activity = (Activity) target;
                decorView = activity.getWindow().getDecorView();
                pageName = activity.getClass().getCanonicalName();
                model = ConfigDataModel.pageScrollModels.get(pageName);
            } else {
                return;
            }

            ScrollViewTraceManager.markHandled(target);
            if (decorView == null || model == null) return;

            final View view = decorView;
            final String name = pageName;
            final ConfigDataModel.PageScrollModel scrollModel = model;
            // The 500 ms delay runs on the decor view's thread, after which the tree search is
            // handed back to the executor through ScrollCheckTask.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollViewTraceManager.executor.execute(new ScrollCheckTask(view, name,
                            scrollModel));
                }
            }, 500);
        }
    }
}
