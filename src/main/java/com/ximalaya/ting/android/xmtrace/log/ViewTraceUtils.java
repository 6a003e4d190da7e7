/*
 * Static helpers that turn an Android view hierarchy into trace ids and payloads for click
 * logging. The main path is createClickViewInfo: it climbs from a clicked view to the root,
 * reading view tags keyed by the R.id trace ids. On the way it builds a slash path of parent class
 * names with child indexes and collects list position, item type, popup and page info. buildViewId
 * then joins these into a dash-separated id, prefixed with the page's short class name.
 * getTraceData and getInflateLayoutInfo find the data bound to a view, from tags, list or
 * RecyclerView adapters, or an IDataProvider; the other helpers cover app version, network state,
 * debuggability, gzip decoding and child text, and the only shared state is a cached version name.
 */
package com.ximalaya.ting.android.xmtrace.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.R;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;
import com.ximalaya.ting.android.xmtrace.provider.ValueProvider;
import com.ximalaya.ting.android.xmtrace.trace.ExtendedTraceable;
import com.ximalaya.ting.android.xmtrace.trace.Traceable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ViewTraceUtils {

    /**
     * Result of createClickViewInfo: the built id, the nearest fragment id and formatted title,
     * the resolved page class, the raw view path, whether the click came from inside a popup, the
     * trace data of the outermost tagged inflated layout, and the innermost page data provider.
     */
    public static class ClickInfo {
        public String viewId;
        public String fragmentId;
        public String fragmentTitle;
        public String pageClassName;
        public String viewPath;
        public boolean isPopup;
        public Object data;
        public AutoTraceHelper.IDataProvider dataProvider;

        public ClickInfo(String viewId, String fragmentId,String fragmentTitle, String pageClassName, String viewPath,
                         boolean isPopup, Object data, AutoTraceHelper.IDataProvider dataProvider) {
            this.viewId = viewId;
            this.fragmentId = fragmentId;
            this.fragmentTitle = fragmentTitle;
            this.pageClassName = pageClassName;
            this.viewPath = viewPath;
            this.isPopup = isPopup;
            this.data = data;
            this.dataProvider = dataProvider;
        }
    }

    /**
     * 判断当前 View 是否被标记为内部有多个同类型的 view，或者本身是 Traceable。
     */
    public static boolean hasMultiSameSubView(View view) {
        // A null view counts as having no repeated children.
        if (view == null) {
            return false;
        }

        // A view counts when it carries the multi-same-sub-view tag with any non-null value, or
        // when it implements Traceable itself; createClickViewInfo then writes [*] for it in the
        // path and drops the explicit view log id.
        return view.getTag(R.id.trace_id_key_has_multi_same_sub_view) != null
                || view instanceof Traceable;
    }

    public static boolean isListItemView(View view) {
        // True for a direct child of an AbsListView that has an item click or long-click listener,
        // or of any RecyclerView; only the immediate parent is checked.
        return isInListWithClick(view) || isInRecyclerView(view);
    }

    public static String getViewResourceName(View view) {
        // Views without an id, or whose id has no resource entry, make the lookup throw; the
        // exception is swallowed and an empty string returned.
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Process-wide cache for the version name; an empty value means not loaded yet, so a failed or
     * empty lookup is retried on the next call.
     */
    private static String appVersionName = "";

    private static String getAppVersionName(Context context) {
        // app 版本取内存中的值。优化性能。
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }

        // Without a context nothing can be loaded, so the cached value, empty at this point, is
        // returned.
        if (context == null) {
            return appVersionName;
        }

        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    // versionName can be null; TextUtils.isEmpty treats null as empty, so a null
                    // result is also looked up again next time.
                    appVersionName = info.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to empty keeps the cache in the not-loaded state after a failure.
            appVersionName = "";
        }

        return appVersionName;
    }

    @Nullable
    public static AutoTraceHelper.IDataProvider getPageDataProvider(View parentView) {
        if (parentView == null) {
            return null;
        }

        // 获取 AutoTraceHelper 内部的对象。
        Object callbackObj = parentView.getTag(R.id.trace_id_key_bind_page_data_callback);

        // Reads the tag on this exact view only, unlike getRootPageDataProvider, which reads it
        // from the hierarchy root.
        if (callbackObj != null && callbackObj instanceof AutoTraceHelper.IDataProvider) {
            return (AutoTraceHelper.IDataProvider) callbackObj;
        }

        return null;
    }

    /**
     * Looks up the page data provider on getRootView(), so only a provider bound to the top of the
     * window hierarchy is found; one set on an inner page container is not seen here.
     */
    public static AutoTraceHelper.IDataProvider getRootPageDataProvider(View view) {
        if (view == null) {
            return null;
        }

        // 获取 AutoTraceHelper 内部的对象。
        Object callbackObj = view.getRootView().getTag(R.id.trace_id_key_bind_page_data_callback);

        if (callbackObj != null && callbackObj instanceof AutoTraceHelper.IDataProvider) {
            return (AutoTraceHelper.IDataProvider) callbackObj;
        }

        return null;
    }

    @Nullable
    public static String getModuleType(View view) {
        // The tag value is turned into a string; the literal "default" is treated as no module and
        // mapped to null, the same as a missing tag.
        Object moduleType = view.getTag(R.id.trace_record_module_type);
        if (moduleType != null) {
            try {
                String str = String.valueOf(moduleType);
                if ("default".equals(str)) {
                    return null;
                }
                return str;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public static Map<String, String> getLogTagMap(View view) {
        Object logTag = view.getTag(R.id.trace_log_tag);
        // The cast is unchecked, so the key and value types of the map are not verified here.
        if (logTag instanceof Map) {
            return (Map<String, String>) logTag;
        }

        return null;
    }

    public static boolean isAutoTraceContainer(View view) {
        // 对 viewpager 特殊处理：adapter 为 fragment 的 viewpager 不作为 autoTrace 的容器。
        if (view instanceof ViewPager) {
            if (isFragmentPager((ViewPager) view)) {
                return false;
            } else {
                return true;
            }
        }

        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return true;
        }

        return false;
    }

    public static boolean isFragmentPager(ViewPager viewPager) {
        // Only the two support-library fragment adapters are detected; a custom PagerAdapter
        // holding fragments is treated as a plain view pager.
        if (viewPager.getAdapter() instanceof FragmentPagerAdapter
                || viewPager.getAdapter() instanceof FragmentStatePagerAdapter) {
            return true;
        }

        return false;
    }

    /**
     * 判断当前 View 是否可点击。
     */
    public static boolean isClickableView(View view) {
        // 只自动保存可点击的 view。
        if (view.isClickable() && view.hasOnClickListeners())
            return true;

        // Long-clickable alone is enough, whereas plain clickability also needs a registered click
        // listener; checkable buttons and seek bars qualify regardless of listeners.
        if (view.isLongClickable())
            return true;

        if (view instanceof CompoundButton)
            return true;

        if (view instanceof SeekBar)
            return true;

        return false;
    }

    public static Object getTraceData(View view) {
        // Resolution order: the explicit bound-data tag, then list adapter data, then RecyclerView
        // adapter data, then an IDataProvider tag, and finally a search of up to six ancestors for
        // an enclosing list item.
        Object traceData = view.getTag(R.id.trace_id_key_bind_trace_data);

        // Adapter data of a clicked list item replaces the tag value unless the tag already holds
        // a WrapModuleData, and only when the list reacts to item clicks or long clicks.
        if (view.getParent() instanceof AbsListView && !(traceData instanceof WrapModuleData)) {
            AbsListView absListView = (AbsListView) view.getParent();

            if (absListView.getOnItemClickListener() != null
                    || absListView.getOnItemLongClickListener() != null) {
                Object listItemData = getListItemData(absListView, view);
                if (listItemData != null) {
                    traceData = listItemData;
                }
            }
        }

        // A list child with its own click listener still gets adapter data when the earlier steps
        // left nothing or an empty string.
        if (view.hasOnClickListeners()
                && view.getParent() instanceof AbsListView
                && (traceData == null || traceData instanceof String && TextUtils.isEmpty((String) traceData))) {
            traceData = ViewTraceUtils.getListItemData((AbsListView) view.getParent(), view);
        }

        // 如果不是 listView ，则尝试是否是 recyclerView
        if (view.getParent() instanceof RecyclerView && !(traceData instanceof WrapModuleData)) {
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            // Non-null data from a ValueProvider adapter overrides the tag and list results, again
            // unless a WrapModuleData was bound explicitly.
            Object valueObject = ViewTraceUtils.getRecyclerItemData(recyclerView, view);
            if (valueObject != null) {
                traceData = valueObject;
            }
        }

        // 如果 traceData 获取为空，尝试通过 IDataProvider 来获取。
        if (traceData == null || traceData instanceof String && TextUtils.isEmpty((String) traceData)) {
            // Data and module both come from the provider and are wrapped together, so the result
            // is a WrapModuleData even when the provider returns null for either.
            Object bindDataCallbackObj = view.getTag(R.id.trace_id_key_bind_data_callback);
            if (bindDataCallbackObj instanceof AutoTraceHelper.IDataProvider) {
                AutoTraceHelper.IDataProvider provider = (AutoTraceHelper.IDataProvider) bindDataCallbackObj;
                Object traceDataObj = provider.getData();
                Object moduleTypeObj = provider.getModule();
                traceData = new WrapModuleData(moduleTypeObj, traceDataObj);
            }
        }

        if (traceData == null) {
            // Last resort: climb ancestors in case the view sits deeper inside a list item.
            traceData = findTraceDataFromParent(view);
        }

        return traceData;
    }

    public static Object findTraceDataFromParent(View view) {
        if (!(view.getParent() instanceof View)) {
            return null;
        }

        // Climbs at most six levels, stopping early at the top of the view hierarchy.
        int maxLoop = 6;
        int deepth = 0;
        View child = view;
        while (child.getParent() != null && child.getParent() instanceof View && deepth < maxLoop) {
            deepth++;

            if (child.getParent() instanceof AbsListView) {
                // The first AbsListView ancestor ends the search; the adapter item for the
                // item-level child is returned, null or not, and no other branch returns a value.
                return getListItemData((AbsListView) child.getParent(), child);
            }

            if (child.getParent() instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child.getParent();
                getRecyclerItemData(recyclerView, view);
            }

            child = (View) child.getParent();
        }

        return null;
    }

    /**
     * 获取当前 view 的 layout 文件，默认取内部所有 view 中第一个 inflate 到的 layout 文件。
     */
    public static Object[] getInflateLayoutInfo(View view) {
        // Slot 0 holds the inflated layout resource id (0 when none is found), slot 1 the first
        // non-null trace data met during the breadth-first walk.
        Object[] info = new Object[] {0, null};

        Object layoutId = view.getTag(R.id.common_key_mark_inflate_layout_name);
        if (layoutId != null && layoutId instanceof Integer) {
            // A view tagged itself returns at once, leaving slot 1 null.
            info[0] = (int) layoutId;
            return info;
        }

        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup) view;

            // 执行 层级遍历，取最接近的 layoutId
            Queue<View> queue = new LinkedList<>();
            enqueueChildren(queue, viewGroup);

            View child;
            // Breadth-first order means the tagged descendant with the fewest levels below the
            // view wins; among equals, the earliest in child order wins.
            while ((child = queue.poll()) != null) {
                // 取内部所有 view 的 模块 信息中，取第一个。
                if (info[1] == null) {
                    // Trace data comes from the first visited child that yields any, which can be
                    // a view visited before the tagged one; getTraceData may itself climb
                    // ancestors.
                    info[1] = ViewTraceUtils.getTraceData(child);
                }

                layoutId = child.getTag(R.id.common_key_mark_inflate_layout_name);
                if (layoutId != null && layoutId instanceof Integer) {
                    // 找到一个就退出
                    queue.clear();
                    info[0] = (int) layoutId;
                    break;
                }

                enqueueChildren(queue, child);
            }
        }

        return info;
    }

    /**
     * 判断当前路径是否应该过滤
     */
    private static boolean shouldSkipViewInPath(View view) {
        // 如果是 明确标记的、AbsListView（包括 ListView 和 GridView）、在列表子view中、或有多个同样类型的子view，则忽略路径的显示
        // table 直接忽略
        return hasMultiSameSubView(view) || view instanceof AbsListView
                || view instanceof RecyclerView || view instanceof TableRow
                || view instanceof TableLayout || isInHorizontalScroll(view)
                // childView 为 ExtendedTraceable 的 parentView 也过滤掉。
                || view.getParent() instanceof ExtendedTraceable
                // radio group 不放在 path 中。
                ||    view instanceof RadioGroup
                // viewPager 和 viewFlipper 本身不加入 path。
                || view instanceof ViewPager || view instanceof ViewFlipper ;
    }

    /**
     * Checks the view's ancestors, at most four, for a HorizontalScrollView. The walk stops one
     * level after the first view carrying the current-page tag, so the parent of that page view is
     * still checked but nothing above it.
     */
    private static boolean isInHorizontalScroll(View view) {
        int maxLoop = 5;
        boolean hasCurrentPage = false;
        int deepth = 0;
        while (view.getParent() != null && view.getParent() instanceof View) {
            deepth++;
            if (!hasCurrentPage && deepth < maxLoop) {
                hasCurrentPage = view.getTag(R.id.trace_record_page_class_current) != null;
                if (view.getParent() instanceof HorizontalScrollView) {
                    return true;
                }
            } else {
                return false;
            }
            view = (View) view.getParent();
        }

        return false;
    }

    /**
     * 是否是在列表项中，并且是可以点击的。
     */
    private static boolean isInListWithClick(View view) {
        // Only the direct parent is checked, so views nested deeper inside a list item return
        // false.
        return view.getParent() instanceof AbsListView &&
                (((AbsListView) view.getParent()).getOnItemClickListener() != null
                        || ((AbsListView) view.getParent()).getOnItemLongClickListener() != null);
    }

    private static boolean isInRecyclerView(View view) {
        return view.getParent() instanceof RecyclerView;
    }

    /**
     * Joins the non-empty parts among layout id, view log id, list type, view path and module
     * type, each prefixed by a dash and in that order. The path is used only when there is no log
     * id or the view sits under a multi-same parent, and the log id is used otherwise. For example
     * layout "item_card", log id "play", list type "2" and module "rec" give
     * "-item_card-play-2-rec"; with no log id and path "/FrameLayout[0]" they give
     * "-item_card-2-/FrameLayout[0]-rec".
     */
    public static String buildViewId(String pageClassName,
                                     String layoutId,
                                     String viewLogId,
                                     String listType,
                                     String viewPath,
                                     boolean isInListWithClick,
                                     String moduleType,
                                     boolean isInMultiSameSubView) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(layoutId)) {
            sb.append("-").append(layoutId);
        }

        // 如果在有多个同类子 view 的父 view 中，则不记录 viewLogId 而改为记录 viewPath。
        if (!TextUtils.isEmpty(viewLogId) && !isInMultiSameSubView) {
            sb.append("-").append(viewLogId);
        }

        if (!TextUtils.isEmpty(listType)) {
            sb.append("-").append(listType);
        }

        // 在没有添加 viewLogId 的时候需要添加 viewPath
        if ((TextUtils.isEmpty(viewLogId) || isInMultiSameSubView)
                && !TextUtils.isEmpty(viewPath)) {
            sb.append("-").append(viewPath);
        }

        if (!TextUtils.isEmpty(moduleType)) {
            sb.append("-").append(moduleType);
        }

        return sb.toString();
    }

    public static String getRecyclerItemTypeName(RecyclerView recyclerView, View view) {
        // Non-zero view types are tried as resource ids, so adapters that use layout ids as types
        // yield readable names. A type that is not a resource throws NotFoundException, which is
        // swallowed, and the number is returned instead: type 3 gives "3", type 0 gives "0".
        int type = 0;
        String typeName = null;
        try {
            int position = recyclerView.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                type = adapter.getItemViewType(position);
            }

            if (type != 0) {
                typeName = recyclerView.getContext().getResources().getResourceEntryName(type);
            }
        } catch (Resources.NotFoundException e) {
        } catch (Exception e) {
        }

        return typeName == null ? "" + type : typeName;
    }

    public static String replaceNewlines(String str) {
        // Only "\n" is replaced, each with one space, and "\r" is kept, so "a\r\nb" becomes "a\r
        // b"; null comes back as null.
        String LINE_SEPARATOR = "\n";
        if (str != null) {
            return Pattern.compile(LINE_SEPARATOR).matcher(str).replaceAll(" ");
        } else {
            return str;
        }
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute; any failure, including
            // a null context, yields false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }

        return debuggable;
    }

    public static String formatSegment(String subString) {
        // Wraps a non-empty segment as ":segment#", e.g. "Home" becomes ":Home#"; null or empty
        // input gives null rather than an empty string.
        if (!TextUtils.isEmpty(subString)) {
            return ":" + subString + "#";
        }

        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr == null)
            return false;

        NetworkInfo mNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected; no active network means
        // false.
        if (mNetworkInfo != null)
            return mNetworkInfo.isConnectedOrConnecting();
        else
            return false;
    }

    @Nullable
    public static String getFragmentTitle(View sourceView) {
        if (sourceView == null) {
            return null;
        }

        String fragmentTitle = null;

        Object fragmentTitleObj =
                sourceView.getTag(R.id.trace_record_fragment_title);
        // Only a non-empty String tag is used, and it is returned already wrapped by
        // formatSegment.
        if (fragmentTitleObj instanceof String
                && !TextUtils.isEmpty((String) fragmentTitleObj)) {
            fragmentTitle = formatSegment((String) fragmentTitleObj);
        }

        return fragmentTitle;
    }

    /**
     * 获取当前 listView item 的 position 和 type。
     */
    public static int[] getListPositionAndType(AbsListView listView, View sourceView) {

        // The defaults {0, 0} are returned unchanged when the list has no adapter.
        int[] positionAndType = {0, 0};

        Adapter adapter = listView.getAdapter();
        if (adapter != null) {
            // getPositionForView gives the absolute position in the list's adapter, which includes
            // header rows.
            int position = listView.getPositionForView(sourceView);
            if (adapter.getViewTypeCount() > 0) {
                positionAndType[1] = adapter.getItemViewType(position);
            } else {
                positionAndType[1] = 0;
            }

            if (adapter instanceof HeaderViewListAdapter) {
                // Header rows are subtracted so positions count data items from 0: with two
                // headers, absolute position 5 becomes 3, and a header itself gets a negative
                // value.
                positionAndType[0] = position - ((HeaderViewListAdapter) adapter).getHeadersCount();
            } else {
                positionAndType[0] = position;
            }

            return positionAndType;
        }

        return positionAndType;
    }

    /**
     * 获取当前 item 的 bindData
     */
    @Nullable
    public static Object getListItemData(AbsListView listView, View sourceView) {
        try {
            if (listView.getAdapter() != null) {
                int position = listView.getPositionForView(sourceView);
                // Any exception from the lookup is printed and mapped to null.
                return listView.getAdapter().getItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前 item 的 bindData
     */
    @Nullable
    public static Object getRecyclerItemData(RecyclerView recyclerView, View sourceView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only adapters that implement ValueProvider expose item data; for any other adapter null
        // is returned without a lookup.
        if (adapter instanceof ValueProvider) {
            try {
                // getChildAdapterPosition returns NO_POSITION for a view that is not a bound
                // child; exceptions thrown by valueAt are printed and swallowed.
                int position = recyclerView.getChildAdapterPosition(sourceView);
                return ((ValueProvider) adapter).valueAt(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static String hashId(String name, String id) {
        // The joined string's hashCode is returned as decimal text, which may be negative; name
        // "a.B" and id "7" hash the text "a.B#7".
        int intId = (name + "#" + id).hashCode();
        return "" + intId;
    }

    /**
     * 实际创建 viewId 的方法。
     */
    public static ClickInfo createClickViewInfo(View sourceView, String viewId, @NonNull SpecialProperty specialProperty) {

        TraceLogger.info("createIdForAClickedView", "获取点击view 的id -------" + sourceView);

        // 记录界面位置的 viewPath
        StringBuilder viewPath = new StringBuilder();

        // The view's own text, checked state and content description are copied into
        // specialProperty before the climb; the caller's object is changed in place.
        if (sourceView instanceof TextView) {
            TextView textView = (TextView) sourceView;
            specialProperty.text = textView.getText() != null ? textView.getText().toString() : null;
        }

        if (sourceView instanceof CompoundButton) {
            CompoundButton switchButton = (CompoundButton) sourceView;
            specialProperty.switchButton = switchButton.isChecked() ? "on" : "off";
        }
        specialProperty.contentDescription = sourceView.getContentDescription() != null ? sourceView.getContentDescription().toString(): null;

        // Computed once, from the source view's direct parent only.
        boolean isInListViewOrRecyclerView = ViewTraceUtils.isListItemView(sourceView);
        boolean hasNoTraceLogId = TextUtils.isEmpty(viewId);
        if (hasNoTraceLogId) {
            String resourceName = sourceView instanceof TextView ? ((TextView) sourceView).getText() + "" : "";
            if (TextUtils.isEmpty(resourceName)) {
                resourceName = sourceView.getContentDescription() + "";
            }
        }
        // For a container that is not itself a list item, visible child texts are gathered into
        // specialProperty.subText.
        if (sourceView instanceof ViewGroup && !ViewTraceUtils.isListItemView(sourceView)) {
            ViewTraceUtils.fillSubText((ViewGroup) sourceView, specialProperty);
        }

        // 将当前 view 逐级向上遍历父 view，收集 trace 相关的 tag。
        String pageClassName = null;
        String fragmentId = null;
        String layoutId = null;
        String fragmentTitle = null;
        boolean inPop = false;

        String currentPageClassName = null;

        String popClassName = null;
        String traceAbleClassName = null;
        String classAndMethodName = null;
        String clickMoudle = null;
        String listType = null;
        Object traceData = null;
        String viewPathSufix = null;
        // Once set, no more path segments are added for the levels above.
        boolean hasPageRootView = false;
        boolean isViewInMultiSameParent = false;

        // viewLogSufix keeps the item type of the innermost list (first value wins), while
        // listPosition is overwritten at every list level and ends with the outermost one.
        String viewLogSufix = null;
        String listPosition = null;
        AutoTraceHelper.IDataProvider pageDataProvider = null;
        View child = sourceView;
        // Each pass handles one child/parent pair and then moves up; the loop ends after
        // processing the topmost view, whose parent is not a ViewGroup.
        while (child != null) {
            ViewGroup parent = null;

            if (child.getParent() != null && child.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) child.getParent();
            }

            // The layout file id is first-found-wins, so the innermost tag is kept.
            if (layoutId == null) {
                Object findObj = child.getTag(R.id.trace_record_layout_file_id);
                if (findObj != null) {
                    layoutId = (String) findObj;
                }
            }

            // 获取当前类名。只取离 sourceView 最近的类名。
            if (!inPop && currentPageClassName == null) {
                // Page class, fragment id and title are read only until a popup tag is found, so
                // tags on views above the popup's tagged view are ignored; tags on that same view
                // are still read because these checks run before the popup check.
                Object findObj = child.getTag(R.id.trace_record_page_class_current);
                if (findObj != null) {
                    currentPageClassName = (String) findObj;
                }
            }

            if (!inPop && fragmentId == null) {
                Object findObj = child.getTag(R.id.trace_record_fragment_id);
                if (findObj != null) {
                    fragmentId = (String) findObj;
                }
            }

            if (!inPop && fragmentTitle == null) {
                Object findObj = child.getTag(R.id.trace_record_fragment_title);
                if (findObj != null) {
                    fragmentTitle = (String) findObj;
                }
            }

            // 获取 popClassName 相关参数。
            if (popClassName == null) {
                // The first popup class tag found switches the walk into popup mode for every
                // level above.
                Object findObj = child.getTag(R.id.trace_id_key_pop_class_name);
                if (findObj != null) {
                    popClassName = (String) findObj;
                    inPop = true;
                }
            }

            Object inflatedLayoutId =
                    child.getTag(R.id.common_key_mark_inflate_layout_name);
            // Every level with an inflate-layout tag overwrites classAndMethodName and traceData,
            // so the outermost tagged layout wins.
            if (inflatedLayoutId != null) {
                String resourceName = child.getContext().getResources().getResourceEntryName((Integer) inflatedLayoutId);
                if (resourceName != null) {
                    classAndMethodName = resourceName;
                }

                traceData = ViewTraceUtils.getTraceData(child);
            }

            // The simple class name of the nearest Traceable ancestor is kept.
            if (parent instanceof Traceable && traceAbleClassName == null) {
                traceAbleClassName = parent.getClass().getSimpleName();
            }

            if (clickMoudle == null) {
                clickMoudle = ViewTraceUtils.getModuleType(child);
            }

            // The topmost view has no ViewGroup parent; its own tags were read above, then the
            // walk ends.
            if (parent == null) {
                break;
            }

            // pageDataProvider 如果在内层设置了，则优先使用内层的数据
            if (pageDataProvider == null) {
                Object providerObj = parent.getTag(R.id.trace_id_key_bind_page_data_callback);
                if (providerObj != null && providerObj instanceof AutoTraceHelper.IDataProvider) {
                    pageDataProvider = (AutoTraceHelper.IDataProvider) providerObj;
                }
            }

            // 判断当前 parentView 是否被标记为有多个同类子 view。
            if (!isViewInMultiSameParent && hasMultiSameSubView(parent)) {
                isViewInMultiSameParent = true;
            }

            if (!hasPageRootView) {

                // 获取当前 view 在 parent 中的 index。如果 parent 中可能有多个同类型的 view，则使用 * 替代 index。
                int index = 0;
                // Falls back to index 0 if the child is not found among the parent's children.
                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    if (parent.getChildAt(i) == child) {
                        index = i;
                        break;
                    }
                }

                // Each level prepends "/Parent[index]", so a view at index 2 of a LinearLayout
                // that sits at index 0 of a FrameLayout yields "/FrameLayout[0]/LinearLayout[2]";
                // parents accepted by shouldSkipViewInPath get [*] instead of a position.
                if (shouldSkipViewInPath(parent)) {
                    viewPath.insert(0, "/" + parent.getClass().getSimpleName() + "[*]");
                } else {
                    viewPath.insert(0, "/" + parent.getClass().getSimpleName() + "[" + index + "]");
                }
            }

            // 记录 viewpager 的当前页号。
            if (parent instanceof ViewPager) {
                if (TextUtils.isEmpty(viewPathSufix)) {
                    viewPathSufix = String.valueOf(((ViewPager) parent).getCurrentItem());
                }
            }

            // position 从 listView 或者 recyclerView 中取
            if (parent instanceof AbsListView) {
                AbsListView absList = (AbsListView) parent;

                int[] positionAndType = ViewTraceUtils.getListPositionAndType(absList, child);

                if (TextUtils.isEmpty(viewLogSufix)) {
                    viewLogSufix = String.valueOf(positionAndType[1]);
                }

                // specialProperty.position is overwritten as well, ending with the outermost
                // list's position.
                listPosition = String.valueOf(positionAndType[0]);

                specialProperty.position = listPosition;

                // For an AbsListView the innermost list class is kept, whereas a RecyclerView
                // level overwrites listType unconditionally.
                if (listType == null) {
                    listType = absList.getClass().getSimpleName();
                }
            }

            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                if (recyclerView.getAdapter() != null) {
                    // A RecyclerView sets both position and index to the child's adapter position.
                    int position = recyclerView.getChildAdapterPosition(child);
                    listPosition = String.valueOf(position);

                    if (TextUtils.isEmpty(viewLogSufix)) {
                        viewLogSufix = ViewTraceUtils.getRecyclerItemTypeName(recyclerView, child);
                    }
                }
                listType = recyclerView.getClass().getSimpleName();

                specialProperty.position = listPosition;
                specialProperty.index = listPosition;
            }

            // Inside a HorizontalScrollView's content container, the child's index becomes
            // specialProperty.index, or null when the child is not found. This runs after the
            // RecyclerView step, so it can overwrite the index set there.
            if (parent.getParent() instanceof HorizontalScrollView) {
                // 查找 index
                int index = -1;
                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    if (parent.getChildAt(i) == child) {
                        index = i;
                        break;
                    }
                }

                specialProperty.index = index >= 0 ? (index + "") : null;
            }

            // 到达页面根 view 或在 pop 中时，不再记录 viewPath。
            if (parent.getTag(R.id.trace_mark_view_is_page_root_view) != null || inPop) {
                // Set after this level's segment was added, so the page root, or the parent of the
                // popup's tagged view, is the last class in the path.
                hasPageRootView = true;
            }

            child = parent;
        }

        // pop 中优先使用 classAndMethodName，为空时使用 popClassName
        if (inPop) {
            // Inside a popup the page name is the outermost inflated layout name when there is
            // one, otherwise the popup class, and the layout file id is dropped.
            if (classAndMethodName != null) {
                pageClassName = classAndMethodName;
            } else {
                pageClassName = popClassName;
            }
            layoutId = null;
        } else {
            // Outside popups only the nearest current-page class tag is used.
            pageClassName = currentPageClassName;
        }

        // The item type fills buildViewId's list-type slot and is left out for popups.
        String _viewId = ViewTraceUtils.buildViewId(
                pageClassName,
                layoutId,
                viewId,
                inPop ? null : viewLogSufix,
                viewPath.toString(),
                isInListViewOrRecyclerView,
                clickMoudle,
                isViewInMultiSameParent);

        // 拼装完整的 viewId 结构
        String finalId = "";
        // Without a page class name the id stays empty even though _viewId was built.
        if (!TextUtils.isEmpty(pageClassName)) {
            // Keeps the part after the last dot, e.g. "com.example.ui.HomeFragment" gives
            // "HomeFragment"; a name without dots is kept whole.
            String pageShortClassName = pageClassName.substring(pageClassName.lastIndexOf(".") + 1, pageClassName.length());
            if (!TextUtils.isEmpty(pageShortClassName)) {
                finalId = pageShortClassName + _viewId;
            }
        }

        // The fragment title is formatted here, so a view with no title yields null rather than an
        // empty segment.
        return new ClickInfo(finalId, fragmentId, ViewTraceUtils.formatSegment(fragmentTitle), pageClassName, viewPath.toString(), inPop, traceData, pageDataProvider);
    }

    public static String getShortAppVersion(Context context) {
        String versionName = ViewTraceUtils.getAppVersionName(context);
        if (TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        // 获取版本的前3位
        String[] versionNameNodes = versionName.split("\\.");
        if (versionNameNodes != null && versionNameNodes.length > 3) {
            StringBuilder shortNameBuilder = null;
            for (int i = 0; i < 3; i++) {
                String node = versionNameNodes[i];
                // In debuggable builds a non-numeric part among the first three throws; other
                // builds keep it, e.g. "6.5.beta.1" becomes "6.5.beta".
                if (!isAllDigits(node) && ViewTraceUtils.isDebuggable(context)) {
                    throw new UnsupportedOperationException("不支持这个版本号格式，版本号命名前三段必须是数字，且用点隔开：如1.2.3.xxx");
                }
                if (shortNameBuilder == null) {
                    shortNameBuilder = new StringBuilder();
                    shortNameBuilder.append(node);
                } else {
                    shortNameBuilder.append(".");
                    shortNameBuilder.append(node);
                }
            }

            if (shortNameBuilder != null) {
                versionName = shortNameBuilder.toString();
            }
        }

        return versionName;
    }

    public static boolean isAllDigits(String str) {
        // An empty string has no characters to fail on and counts as all digits; Character.isDigit
        // also accepts non-ASCII digits.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * 将 gzip 数据解压为字符串。
     */
    public static String gunzipToString(byte[] gzipData, String charset) {
        // Null or empty input gives null without touching any stream.
        if (gzipData == null || gzipData.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(gzipData);
        try {
            // The GZIPInputStream constructor reads the header, so non-gzip input fails here with
            // an IOException and yields null.
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // Copies in 1024-byte chunks until read returns -1; a zero-length read writes nothing
            // and the loop continues.
            while ((offset = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            gunzip.close();
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in null.
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            TraceLogger.error("解压gzip 数据失败： ", e.getMessage());
            return null;
        } finally {
            try {
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isGzipData(byte[] data) {
        // 前两个字节为 gzip 魔数 0x1f 0x8b
        int magic = (data[0] << 8) | (data[1] & 0xFF);
        return magic == 0x1F8B;
    }

    public static void enqueueChildren(@NonNull Queue<View> queue, View view) {
        // Only direct children are queued, in child order, and non-groups add nothing; this is
        // what keeps getInflateLayoutInfo's walk breadth-first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                queue.offer(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * 创建 Layout 对应的 obj_id 和 module 信息。
     */
    public static Object[] buildLayoutTraceInfo(View child, String customModule) {
        Object[] layoutInfo = ViewTraceUtils.getInflateLayoutInfo(child);
        // Slot 0 always holds an Integer, so the unboxing cast cannot fail; 0 means no tagged
        // layout.
        int inflateLayoutId = (int) layoutInfo[0];

        String resourceName = null;
        if (inflateLayoutId != 0) {
            try {
                resourceName = child.getContext().getResources().getResourceEntryName(inflateLayoutId);
            } catch (Exception e) {
                resourceName = null;
            }
        }

        // The layout's resource entry name wins over customModule; the result is null when neither
        // exists.
        String valueStr = firstNonNull(resourceName, customModule);
        return new Object[] {valueStr, layoutInfo[1]};
    }

    public static void fillSubText(ViewGroup viewGroup, SpecialProperty specialProperty) {
        // subText is replaced only when at least one non-empty visible text is found; otherwise
        // any earlier value stays.
        if (viewGroup.getChildCount() > 0) {

            int count = viewGroup.getChildCount();
            List<String[]> subTexts = new ArrayList<>(3);

            // Keys are built from child indexes, e.g. "child0" for a direct TextView, or
            // "child1_child0" for the first text inside a group at index 1 when that group is the
            // first nested one.
            collectChildTexts(viewGroup, count, 0, null, subTexts);

            if (subTexts.size() > 0) {
                specialProperty.subText = new HashMap(2);
                for (String[] sub : subTexts) {
                    if (sub.length == 2 && sub[0] != null) {
                        specialProperty.subText.put(sub[0], sub[1]);
                    }
                }
            }
        }
    }

    /**
     * 只检索 2 层。
     */
    private static void collectChildTexts(ViewGroup viewGroup, int count, int deep, String prefix, List<String[]> subTexts) {
        if (deep > 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            String preffixName = prefix == null ? "child" :  (prefix + "_child");
            String key = preffixName + i;
            String text = null;
            View childView = viewGroup.getChildAt(i);
            // Invisible and gone children are skipped along with everything inside them, and empty
            // texts are never added.
            if (childView.getVisibility() == View.VISIBLE) {
                if (childView instanceof TextView) {
                    text = ((TextView) childView).getText().toString();
                } else if (childView instanceof ViewGroup) {
                    deep++;
                    ViewGroup childGroup = ((ViewGroup) childView);
                    if (childGroup.getChildCount() > 0) {
                        collectChildTexts(((ViewGroup) childView), childGroup.getChildCount(), deep, key, subTexts);
                        prefix = key;
                    }
                }
            }

            if (!TextUtils.isEmpty(text)) {
                subTexts.add(new String[] {key, text});
            }
        }
    }

    /**
     * Joins the class name with the object's hashCode through hashId, so objects of the same class
     * with equal hash codes get the same id.
     */
    public static String buildObjectId(@NonNull Object object) {
        return hashId(object.getClass().getName(), object.hashCode() + "");
    }

    @Nullable
    public static String getFragmentId(@NonNull Fragment fragment) {
        return null;
    }

    public static String firstNonNull(String first, String second) {
        if (first != null) {
            return first;
        } else if (second != null) {
            return second;
        } else {
            return null;
        }
    }

}
