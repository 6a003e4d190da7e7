/*
 * Builds the home screen's stack of category sections, one RecyclerView row per
 * HomeClassifyItemBean. The section's style icon string picks one of seven view types.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * title, wires the "more" link, then fills the body by type: a grid, a horizontal strip with its
 * own inner adapter, or a fixed set of up to three cover slots. All content and "more" clicks
 * funnel into the one OnClassifyClickListener. The FM strip's adapter is kept so
 * updateBeebaFmMenuAdapter can refresh it later. setItems does not notify the view, so the caller
 * must.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页-分类栏目单元的适配器
 */
public class HomeClassifyUnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder. Each code must pick the same holder class in both places, because
     * onBindViewHolder casts the holder by type.
     */
    private static final int TYPE_PALACE = 0;//宫格
    private static final int TYPE_LEVEL = 1;//横向海报
    private static final int TYPE_DRAW = 2;//横向书
    private static final int TYPE_FM = 3;//横向音频
    private static final int TYPE_LANGUAGE = 4;//口语
    private static final int TYPE_SPECIAL = 5;//专题
    private static final int TYPE_PAY = 6;//付费内容

    private final String tag = "HomeClassifyUnitAdapter";
    private Context context;
    /**
     * setItems stores the caller's list itself, so any later change to it shows up on the next
     * bind.
     */
    private List<HomeClassifyItemBean> items;
    private LayoutInflater inflater = null;
    /**
     * May be null. Every click path checks it before calling, so clicks do nothing until
     * setClassifyViewOnClickListener is called.
     */
    private OnClassifyClickListener listener;
    /**
     * Reassigned on each bind of an FM section, so with several FM sections it holds the last one
     * bound. It is null until the first FM section binds.
     */
    private FmAdapter fmAdapter;

    public HomeClassifyUnitAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<HomeClassifyItemBean> items) {
        this.items = items;
    }

    public List<HomeClassifyItemBean> getItems() {
        return items;
    }

    /**
     * 获取fm适配器
     */
    public FmAdapter getApt_HomeFm() {
        return this.fmAdapter;
    }

    /**
     * onBindViewHolder casts every holder to this class and sets a click listener on moreText.
     * Every section layout must therefore contain tv_classify_name and tv_classify_more.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView moreText;

        public BaseViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.tv_classify_name);
            this.moreText = (TextView) view.findViewById(R.id.tv_classify_more);
        }
    }

    /**
     * 宫格
     */
    class GridViewHolder extends BaseViewHolder {//宫格
        /**
         * The grid adapter is created once per holder and reused across binds; only its items
         * change. Grid item clicks go to clickContentItem, and the grid's position argument is
         * dropped.
         */
        private MyGridView gridView;
        private HomeGridAdapter gridAdapter;

        public GridViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.tv_classify_name);
            this.moreText = (TextView) view.findViewById(R.id.tv_classify_more);
            this.gridView = (MyGridView) view.findViewById(R.id.gv_song_list);
            gridAdapter = new HomeGridAdapter(context);
            gridAdapter.setListener(new HomeGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HomeClassifyItemBean.SubclassBean subclass, int position) {
                    if (listener != null) {
                        listener.clickContentItem(subclass);
                    }
                }
            });
        }
    }

    /**
     * 横向滚动
     */
    class HorizontalViewHolder extends BaseViewHolder {//横向
        /**
         * The inner adapter is not created here. onBindViewHolder builds a new one for every bind,
         * while the fixed-size, horizontal layout manager set here stays with the holder.
         */
        private RecyclerView recyclerView;
        private BaseRecyclerAdapter<HomeClassifyItemBean.SubclassBean> adapter;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_classify_name);
            this.moreText = (TextView) itemView.findViewById(R.id.tv_classify_more);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_horizontal);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }

    }

    /**
     * 口语
     */
    class OralViewHolder extends BaseViewHolder {
        private ImageView coverImage1;
        private ImageView coverImage2;
        private ImageView coverImage3;

        public OralViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_classify_name);
            this.moreText = (TextView) itemView.findViewById(R.id.tv_classify_more);
            //口语没有更多
            CommonUtils.setViewVisibilityState(moreText, View.INVISIBLE);
            this.coverImage1 = (ImageView) itemView.findViewById(R.id.iv_cover1);
            this.coverImage2 = (ImageView) itemView.findViewById(R.id.iv_cover2);
            this.coverImage3 = (ImageView) itemView.findViewById(R.id.iv_cover3);
        }
    }

    /**
     * 专题
     */
    class TopicViewHolder extends BaseViewHolder {
        /**
         * The second topic card sits in secondLayout so it can be hidden as one block when a
         * section has a single entry.
         */
        private ImageView coverImage;
        private TextView titleText;
        private TextView subtitleText;

        private View secondLayout;
        private ImageView coverImage2;
        private TextView titleText2;
        private TextView subtitleText2;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_classify_name);
            this.moreText = (TextView) itemView.findViewById(R.id.tv_classify_more);

            //第1个专题
            this.coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);

            //第2个专题
            this.secondLayout = itemView.findViewById(R.id.layout_topic_2);
            this.coverImage2 = (ImageView) itemView.findViewById(R.id.iv_cover2);
            this.titleText2 = (TextView) itemView.findViewById(R.id.tv_title2);
            this.subtitleText2 = (TextView) itemView.findViewById(R.id.tv_subtitle2);
        }
    }

    /**
     * 付费内容
     */
    class PayViewHolder extends BaseViewHolder {
        //第1个内容
        private ImageView coverImage1;
        private TextView titleText1;
        private TextView subtitleText1;

        //第2个内容
        private ImageView coverImage2;
        private TextView titleText2;
        private TextView subtitleText2;

        //第3个内容
        private ImageView coverImage3;
        private TextView titleText3;
        private TextView subtitleText3;

        /**
         * Three fixed content slots. onBindViewHolder fills or clears each slot by how many
         * entries the section has.
         */
        public PayViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_classify_name);
            this.moreText = (TextView) itemView.findViewById(R.id.tv_classify_more);

            //第1个内容
            this.coverImage1 = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.titleText1 = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleText1 = (TextView) itemView.findViewById(R.id.tv_subtitle);

            //第2个内容
            this.coverImage2 = (ImageView) itemView.findViewById(R.id.iv_cover2);
            this.titleText2 = (TextView) itemView.findViewById(R.id.tv_title2);
            this.subtitleText2 = (TextView) itemView.findViewById(R.id.tv_subtitle2);

            //第3个内容
            this.coverImage3 = (ImageView) itemView.findViewById(R.id.iv_cover3);
            this.titleText3 = (TextView) itemView.findViewById(R.id.tv_title3);
            this.subtitleText3 = (TextView) itemView.findViewById(R.id.tv_subtitle3);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getStyle().getIcon();
        switch (type) {
            case "palace"://宫格
                return TYPE_PALACE;
            case "level"://横向海报
                return TYPE_LEVEL;
            case "draw"://横向书
                return TYPE_DRAW;
            case "fm"://横向音频
                return TYPE_FM;
            case "language"://口语
                return TYPE_LANGUAGE;
            case "special"://专题
                return TYPE_SPECIAL;
            case "pay"://付费内容
                return TYPE_PAY;
            default:
                return TYPE_PALACE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//更多
                if (listener != null) {
                    HomeClassifyItemBean item = items.get(position);
                    String moreUrl = item.getUrl();
                    if (!TextUtils.isEmpty(moreUrl)) {
                        listener.clickMore(item);
                    }
                }
            }
        });
        final HomeClassifyItemBean item = items.get(position);
        String title = item.getTitle();
        Logger.i(tag, "分类栏目：" + title);
        viewHolder.nameText.setText(title);

        // May be null. The grid receives it as is, while the oral, topic and pay branches check it
        // before reading.
        final List<HomeClassifyItemBean.SubclassBean> subclassList = item.getSubclass();
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PALACE://宫格
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                gridViewHolder.gridView.setAdapter(gridViewHolder.gridAdapter);
                gridViewHolder.gridAdapter.setItems(subclassList);
                gridViewHolder.gridAdapter.notifyDataSetChanged();
                break;
            case TYPE_LEVEL://横向海报
            case TYPE_DRAW://横向书
            case TYPE_FM:
            default:
                // A new inner adapter is made on every bind: TYPE_DRAW gets HomeAlbumAdapter with
                // the book layout, and TYPE_FM gets FmAdapter, which is remembered and has "more"
                // hidden. Every other type reaching here gets HomeSongListAdapter with the
                // song-list layout.
                BaseRecyclerAdapter adapter;
                switch (type) {
                    case TYPE_DRAW://横向书-绘本
                        adapter = new HomeAlbumAdapter(context, subclassList, R.layout.item_home_hor_book);
                        break;
                    case TYPE_FM:
                        adapter = new FmAdapter(context, subclassList, R.layout.item_home_hor_fm);
                        fmAdapter = (FmAdapter) adapter;
                        CommonUtils.setViewVisibilityState(viewHolder.moreText, View.INVISIBLE);
                        break;
                    default:
                        adapter = new HomeSongListAdapter(context, subclassList, R.layout.item_home_hor_songlist);
                        break;

                }
                HorizontalViewHolder holderHorizontal = (HorizontalViewHolder) holder;
                holderHorizontal.recyclerView.setAdapter(adapter);//适配器
                // Item clicks are forwarded to clickContentItem, and long clicks are ignored.
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<HomeClassifyItemBean.SubclassBean>() {
                    @Override
                    public void onItemClick(View v, HomeClassifyItemBean.SubclassBean subclass, int position) {
                        if (listener != null) {
                            listener.clickContentItem(subclass);
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, HomeClassifyItemBean.SubclassBean subclass) {

                    }
                });
                break;
            case TYPE_LANGUAGE://口语
                // Only the first three entries are bound and extra ones are ignored; covers are
                // cleared first so unused slots do not show recycled images.
                clearCover(((OralViewHolder) holder).coverImage1, R.drawable.default_book_detail_cover);
                clearCover(((OralViewHolder) holder).coverImage2, R.drawable.default_book_detail_cover);
                clearCover(((OralViewHolder) holder).coverImage3, R.drawable.default_book_detail_cover);
                // A null list skips the loop, so all three covers stay on the placeholder set just
                // above.
                for (int index = 0; subclassList != null && index < subclassList.size(); index++) {
                    switch (index) {
                        case 0:
                            bindCover(((OralViewHolder) holder).coverImage1, subclassList.get(index), R.drawable.default_book_detail_cover);
                            break;
                        case 1:
                            bindCover(((OralViewHolder) holder).coverImage2, subclassList.get(index), R.drawable.default_book_detail_cover);
                            break;
                        case 2:
                            bindCover(((OralViewHolder) holder).coverImage3, subclassList.get(index), R.drawable.default_book_detail_cover);
                            break;
                    }
                }
                break;
            case TYPE_SPECIAL://专题
                // With a null or empty list nothing in the holder is touched. Otherwise the first
                // entry always fills the first card.
                if (subclassList != null && subclassList.size() > 0) {
                    HomeClassifyItemBean.SubclassBean subclass1 = subclassList.get(0);

                    TopicViewHolder holder1 = (TopicViewHolder) holder;
                    bindCover(holder1.coverImage, subclass1, R.drawable.banner1);
                    CommonUtils.showTextViewContent(holder1.titleText, subclass1.getTitle());
                    CommonUtils.showTextViewContent(holder1.subtitleText, subclass1.getSubtitle());

                    // The second card is shown only for two or more entries, so a one-entry
                    // section sets secondLayout to GONE.
                    if (subclassList.size() > 1) {
                        holder1.secondLayout.setVisibility(View.VISIBLE);
                        HomeClassifyItemBean.SubclassBean subclass2 = subclassList.get(1);
                        bindCover(holder1.coverImage2, subclass2, R.drawable.banner1);
                        CommonUtils.showTextViewContent(holder1.titleText2, subclass2.getTitle());
                        CommonUtils.showTextViewContent(holder1.subtitleText2, subclass2.getSubtitle());
                    } else {
                        holder1.secondLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case TYPE_PAY://付费内容
                // As with topics, a null or empty list leaves the holder untouched, and slot one
                // takes the first entry.
                if (subclassList != null && subclassList.size() > 0) {
                    HomeClassifyItemBean.SubclassBean subclass1 = subclassList.get(0);
                    PayViewHolder holder1 = (PayViewHolder) holder;
                    bindCover(holder1.coverImage1, subclass1, R.drawable.banner1);
                    CommonUtils.showTextViewContent(holder1.titleText1, subclass1.getTitle());
                    CommonUtils.showTextViewContent(holder1.subtitleText1, subclass1.getSubtitle());

                    // Slots two and three are cleared when there are fewer items, so a recycled
                    // holder does not keep its previous content there.
                    if (subclassList.size() > 1) {
                        HomeClassifyItemBean.SubclassBean subclass2 = subclassList.get(1);
                        bindCover(holder1.coverImage2, subclass2, R.drawable.ic_default_beeba_column_cover);
                        CommonUtils.showTextViewContent(holder1.titleText2, subclass2.getTitle());
                        CommonUtils.showTextViewContent(holder1.subtitleText2, subclass2.getSubtitle());
                    } else {
                        clearCover(holder1.coverImage2, R.drawable.ic_default_beeba_column_cover);
                        holder1.titleText2.setText(null);
                        holder1.subtitleText2.setText(null);
                    }
                    // For a two-entry section, slot two is bound above and slot three falls to the
                    // else branch and is cleared to the placeholder.
                    if (subclassList.size() > 2) {
                        HomeClassifyItemBean.SubclassBean subclass2 = subclassList.get(2);
                        bindCover(holder1.coverImage3, subclass2, R.drawable.ic_default_beeba_column_cover);
                        CommonUtils.showTextViewContent(holder1.titleText3, subclass2.getTitle());
                        CommonUtils.showTextViewContent(holder1.subtitleText3, subclass2.getSubtitle());
                    } else {
                        clearCover(holder1.coverImage3, R.drawable.ic_default_beeba_column_cover);
                        holder1.titleText3.setText(null);
                        holder1.subtitleText3.setText(null);
                    }
                }
                break;
        }
    }

    /**
     * 将下载的封面图片设置到列表中
     *
     * @param imageView
     * @param subclass  封面对应的内容项
     * @param resId     占位图编号
     */
    private void bindCover(ImageView imageView, final HomeClassifyItemBean.SubclassBean subclass, @DrawableRes int resId) {
        setCover(subclass.getImg(), imageView, resId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickContentItem(subclass);
                }
            }
        });
    }

    /**
     * Cancelling the pending ImageLoader task stops a late download from replacing the
     * placeholder. Removing the click listener stops the empty slot from reporting the entry it
     * showed before.
     */
    private void clearCover(ImageView imageView, @DrawableRes int resId) {
        if (imageView == null) {
            return;
        }
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(null);
    }

    /**
     * @param url       封面image地址
     * @param imageView 展示图片的imageview
     * @param resId     占位图编号
     */
    private void setCover(String url, ImageView imageView, @DrawableRes int resId) {
        if (imageView == null) {//封面ivCover为空
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, DisplayOptionsFactory.getDisplayImageOptions2(resId));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_PALACE:
                View gridView = inflater.inflate(R.layout.item_home_unit_type_grid, parent, false);
                holder = new GridViewHolder(gridView);
                break;
            case TYPE_LANGUAGE:
                View languageView = inflater.inflate(R.layout.item_home_unit_type_oral, parent, false);
                holder = new OralViewHolder(languageView);
                break;
            case TYPE_SPECIAL:
                View topicView = inflater.inflate(R.layout.item_home_unit_type_topic, parent, false);
                holder = new TopicViewHolder(topicView);
                break;
            case TYPE_PAY:
                View payView = inflater.inflate(R.layout.item_home_unit_type_pay, parent, false);
                holder = new PayViewHolder(payView);
                break;
            case TYPE_LEVEL:
            case TYPE_DRAW:
            case TYPE_FM:
            default:
                //创建横向ViewHolder
                View horizontalView = inflater.inflate(R.layout.item_home_unit_type_hor, parent, false);
                holder = new HorizontalViewHolder(horizontalView);
                break;
        }
        return holder;
    }

    /**
     * 音频fm列表刷新
     */
    public void updateBeebaFmMenuAdapter(String title, int subclassid) {
        if (fmAdapter != null) {
            fmAdapter.setTitle(title);
            fmAdapter.setSubclassid(subclassid);
            fmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 事件接口
     */
    public interface OnClassifyClickListener {
        void clickContentItem(HomeClassifyItemBean.SubclassBean item);//列表项点击

        void clickMore(HomeClassifyItemBean classify);//分类栏目
    }

    public void setClassifyViewOnClickListener(OnClassifyClickListener listener) {
        this.listener = listener;
    }

}
