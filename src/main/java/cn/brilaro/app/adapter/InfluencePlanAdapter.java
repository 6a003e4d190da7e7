/*
 * Shows a plan list as a vertical timeline and opens an edit/delete menu for each row. setItems
 * must run before display: it keeps the list, snapshots today's date and the latest task id and
 * status from PlanTaskApi, and marks the matching row as current. For each row, getView derives
 * the day-of-plan label, time range, sound count, duration, cover and a timeline status from the
 * row's index relative to currentIndex. The more icon stores the row in selectedPlan and shows one
 * lazily built dialog whose edit and delete buttons forward that plan to PlanCallback.
 */
package cn.brilaro.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;
import cn.brilaro.app.request.PlanTaskApi;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InfluencePlanAdapter extends BaseAdapter {

    private Context context;
    private List<PlanBean> plans;
    private int currentIndex; // 当前的任务位置
    private String latestTaskId; // 当前的任务ID
    private String latestTaskStatus; // 当前任务的状态
    /**
     * Pattern yyyy-MM-dd; a start_date in any other form throws ParseException, which getView
     * catches before setting the day label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Set in setItems, not on each bind, so the day count stays fixed until setItems is called
     * again, even across midnight.
     */
    private Date currentDate;
    private PlanCallback callback;
    /**
     * Row last opened through its more icon; the dialog listeners read it at click time.
     */
    private PlanBean selectedPlan;

    private Dialog dialog;
    private TextView playAllView;   // 播放全部
    private TextView favoritesView; // 添加到收藏
    private TextView makeCardView;  // 制卡

    public InfluencePlanAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        if (plans == null) {
            return 0;
        }
        return plans.size();
    }

    @Override
    public PlanBean getItem(int position) {
        // Unlike getCount, this has no null guard; it is reached only when getCount is positive,
        // that is, after setItems.
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; its children are cached in the ViewHolder
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_influence_plan, null);
            holder.timeShaftBottom = convertView.findViewById(R.id.time_shaft_bottom);
            holder.tvPlanStatus = convertView.findViewById(R.id.tv_plan_status);
            holder.tvPlanDuration = convertView.findViewById(R.id.tv_plan_duration);
            holder.tvPlanRepetition = convertView.findViewById(R.id.tv_plan_repetition);
            holder.tvPlanTitle = convertView.findViewById(R.id.tv_plan_title);
            holder.tvSongCount = convertView.findViewById(R.id.tv_song_count);
            holder.tvDuration = convertView.findViewById(R.id.tv_duration);
            holder.civCover1 = convertView.findViewById(R.id.civ_cover1);
            holder.civCover2 = convertView.findViewById(R.id.civ_cover2);
            holder.civCover3 = convertView.findViewById(R.id.civ_cover3);
            holder.ivMore = convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlanBean item = getItem(position);
        holder.tvPlanTitle.setText(item.getTitle());

        String startTime = item.getStart_time();
        String startDate = item.getStart_date();
        String endTime = item.getStop_time();
        String repeatCount = item.getRepeat(); // 表示要连续播放的天数

        int gap = 0; // 表示有计划第一次播放的那天开始算起，到今天的天数
        try {
            Date planStartDate = dateFormat.parse(startDate);
            // The label counts from 1: if getGapCount returns 0 for the start date and today, it
            // reads 第1天(共N天), with N taken from repeat. A negative result skips setText.
            gap = CommonUtils.getGapCount(planStartDate, currentDate) + 1;
            if (gap >= 0) {
                holder.tvPlanRepetition.setText(String.format("第%d天(共%s天)", gap, repeatCount));
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Time range label; for example, start 08:00 and stop 09:00 read 08:00至09:00.
        holder.tvPlanDuration.setText(String.format("%s至%s", startTime, endTime));

        String cover = "";
        // 在Task-->param
        PlanBean.TaskBean task = item.getTask();
        // With no task, no param, or a content_type other than 0 or 1, no cover URI is chosen and
        // the count and duration views are not updated.
        if (task != null) {
            PlanContentBean param = task.getParam();
            if (param != null) {
                int content_type = param.getContent_type();
                if (content_type == 0) { // 闹铃
                    cover = "drawable://" + R.drawable.alarm;
                    holder.tvSongCount.setText("1条声音");
                } else if (content_type == 1) {
                    String songCount = param.getCount();
                    int img_type = param.getImg_type();
                    holder.tvSongCount.setText(String.format("%s条声音", songCount));
                    // Duration arrives in seconds and is converted by CommonUtils; the duration
                    // line is hidden when the result is not positive.
                    int minutes = CommonUtils.secondsToMinutes(param.getDuration());
                    if (minutes > 0) {
                        holder.tvDuration.setText(String.format(Locale.CHINA, "约%d分钟", minutes));
                        holder.tvDuration.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDuration.setVisibility(View.GONE);
                    }

                    /****
                     * 封面类型
                     *  0：使用服务器下发的封面
                     *  1：内置本地音频封面
                     *  2：内置心理小测封面
                     */
                    if (img_type == 0) {
                        cover = param.getImg();
                    } else if (img_type == 1) { // 内置音频封面
                        cover = "drawable://" + R.drawable.play_single_cover;
                    } else if (img_type == 2) { // 内置心里小测封面
                        cover = "drawable://" + R.drawable.local_psy_quiz;
                    }
                }
            }
        }

        ImageLoader.getInstance().displayImage(cover, holder.civCover1, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_cov_background2, false));
        String status = "complete"; // 每个进度
        // Status comes from the index relative to currentIndex. For example, with currentIndex 2
        // and latest status starting, rows 0 and 1 are complete, row 2 is starting, and row 3 is
        // pause showing the number 4.
        if (position < currentIndex) { // 任务已完成
            status = "complete";
        } else if (position == currentIndex) { // 当前任务
            if (TextUtils.equals(latestTaskStatus, "starting")) { // 任务正在进行中
                status = "starting";
            } else { // 任务暂停
                status = "pause";
            }
        } else { // 未执行的任务
            status = "pause";
        }

        // complete and starting show only a background; pause shows the 1-based row number on the
        // plain timeline background.
        switch (status) {
            case "starting": {
                holder.tvPlanStatus.setBackgroundResource(R.drawable.bg_time_shaft_playing);
                holder.tvPlanStatus.setText("");
                break;
            }
            case "complete": {
                holder.tvPlanStatus.setBackgroundResource(R.drawable.bg_time_shaft_complete);
                holder.tvPlanStatus.setText("");
                break;
            }
            case "pause": {
                holder.tvPlanStatus.setBackgroundResource(R.drawable.bg_time_shaft);
                holder.tvPlanStatus.setText(String.valueOf(position + 1));
                break;
            }
            default: {
                holder.tvPlanStatus.setBackgroundResource(R.drawable.bg_time_shaft);
                holder.tvPlanStatus.setText(String.valueOf(position + 1));
                break;
            }
        }

        // The line below the status node is hidden on the last row, so the timeline ends there.
        if (position == plans.size() - 1) {
            holder.timeShaftBottom.setVisibility(View.GONE);
        } else {
            holder.timeShaftBottom.setVisibility(View.VISIBLE);
        }

        // The position travels in the tag, so the click reads the index from the latest bind.
        holder.ivMore.setTag(position);
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                selectedPlan = getItem(position);
                showMenuDialog();
            }
        });

        return convertView;
    }

    public void setCallBackInfluencePlanAdapter(PlanCallback callBackInfluencePlanAdapter) {
        this.callback = callBackInfluencePlanAdapter;
    }

    /**
     * This snapshots today's date and the latest task id/status from PlanTaskApi. Call it again to
     * refresh them. If no id matches, currentIndex is 0.
     * With duplicate ids the last match wins. A null list throws here.
     */
    public void setItems(List<PlanBean> items) {
        this.plans = items;
        // Captured once here, so every row in one pass compares against the same day.
        currentDate = new Date();
        latestTaskId = PlanTaskApi.latestTaskId;
        latestTaskStatus = PlanTaskApi.latestTaskStatus;
        currentIndex = 0;
        for (int a = 0; a < plans.size(); a++) {
            PlanBean bean = plans.get(a);
            if (TextUtils.equals(latestTaskId, bean.getId())) {
                currentIndex = a;
            }
        }
    }

    /**
     * Child views cached per row in the convertView tag.
     */
    public static class ViewHolder {
        View timeShaftBottom;           // 左侧竖线
        TextView tvPlanStatus;          // series number
        TextView tvPlanDuration;        // duration
        TextView tvPlanRepetition;      // current date/total day
        TextView tvPlanTitle;           // 计划名字
        TextView tvSongCount;           // 声音的数量
        TextView tvDuration;            // 声音时长
        CircleImageView civCover1;      // 第一个封面
        CircleImageView civCover2;      // 第二个封面
        CircleImageView civCover3;      // 第三个封面
        ImageView ivMore;               // three point icon
    }

    /**
     * Implemented by the host; editPlan receives the whole selected plan and deletePlan only its
     * id.
     */
    public interface PlanCallback {

        void editPlan(PlanBean bean);

        void deletePlan(String planId);
    }

    /**
     * Uses the same bottom dialog layout as the collection menu, built once and reused; the
     * context must be an Activity because of the casts. Only edit, delete and cancel are active,
     * because play-all, favourites and make-card are hidden on every show.
     */
    private void showMenuDialog() {
        if (dialog == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_collection_make_card, null);
            dialog = new Dialog(context, R.style.transparentFavoritesFrameWindowStyle);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = dialog.getWindow();
            // getWindow can return null, in which case placement is skipped. Otherwise y at the
            // display height sends the window toward the bottom, and the width fills the screen.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0; // 新位置X坐标
                lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
                dialog.onWindowAttributesChanged(lp);
            }
            dialog.setCanceledOnTouchOutside(true);

            playAllView = view.findViewById(R.id.tv_play_all);
            favoritesView = view.findViewById(R.id.tv_favorites);
            TextView editView = view.findViewById(R.id.tv_edit);
            TextView deleteView = view.findViewById(R.id.tv_delete);
            makeCardView = view.findViewById(R.id.tv_make_card);
            Button cancelView = view.findViewById(R.id.tv_cancel);

            // The edit button's label is set from R.string.edit, overriding the text in the
            // layout.
            editView.setText(R.string.edit);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.editPlan(selectedPlan);
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        // selectedPlan is set by the more-icon tap before the dialog is shown, so
                        // it is non-null when this runs.
                        callback.deletePlan(selectedPlan.getId());
                    }
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) dialog.dismiss();
                }
            });
        }
        CommonUtils.setViewVisibilityState(playAllView, View.GONE);
        CommonUtils.setViewVisibilityState(favoritesView, View.GONE);
        CommonUtils.setViewVisibilityState(makeCardView, View.GONE);
        dialog.show();
    }
}
