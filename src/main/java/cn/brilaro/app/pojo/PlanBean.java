/*
 * Moves a plan with its nested TaskBean, which in turn holds a PlanContentBean, between Android
 * components through a Parcel. writeToParcel writes the seven strings and then the task, and the
 * Parcel constructor reads them back in the same order; CREATOR.createFromParcel calls that
 * constructor. Nested beans go through writeParcelable and readParcelable, so each level is
 * marshalled by its own class. A new field must be added at the same position in both
 * writeToParcel and the constructor, or every later value is read from the wrong slot.
 */
package cn.brilaro.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An influence plan (熏陶计划) of the box: when and what it plays.
 */
public class PlanBean implements Parcelable {
	private String id;
	private String title;
	/**
	 * The times and dates are plain strings; no format is parsed, and nothing checks that a stop
	 * value follows its start.
	 */
	private String start_time;
	private String stop_time;
	/**
	 * repeat is kept as raw text; whatever pattern it encodes is not interpreted here.
	 */
	private String repeat;
	private String start_date;
	private String stop_date;
	private TaskBean task;

	/**
	 * A no-arg constructor for building a plan field by field; the Parcel constructor stays
	 * protected and is reached through CREATOR.
	 */
	public PlanBean() {
	}

	/**
	 * Order matters: if writeToParcel wrote title before id, id here would receive the title text
	 * and title would receive the id.
	 */
	protected PlanBean(Parcel in) {
		id = in.readString();
		title = in.readString();
		start_time = in.readString();
		stop_time = in.readString();
		repeat = in.readString();
		start_date = in.readString();
		stop_date = in.readString();
		// Passing TaskBean's class loader lets the Parcel find TaskBean's CREATOR; a task written
		// as null comes back as null.
		task = in.readParcelable(TaskBean.class.getClassLoader());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStop_time() {
		return stop_time;
	}

	public void setStop_time(String stop_time) {
		this.stop_time = stop_time;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStop_date() {
		return stop_date;
	}

	public void setStop_date(String stop_date) {
		this.stop_date = stop_date;
	}

	public TaskBean getTask() {
		return task;
	}

	public void setTask(TaskBean task) {
		this.task = task;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(start_time);
		dest.writeString(stop_time);
		dest.writeString(repeat);
		dest.writeString(start_date);
		dest.writeString(stop_date);
		// The flags are passed through so the nested TaskBean is written with the same context as
		// its parent.
		dest.writeParcelable(task, flags);
	}

	/**
	 * Android looks up this static field by the exact name CREATOR when unmarshalling a PlanBean.
	 */
	public static final Creator<PlanBean> CREATOR = new Creator<PlanBean>() {
		@Override
		public PlanBean createFromParcel(Parcel in) {
			return new PlanBean(in);
		}

		@Override
		public PlanBean[] newArray(int size) {
			// Returns an array of the requested size filled with nulls.
			return new PlanBean[size];
		}
	};

	/** What the box does when the plan starts. */
	public static class TaskBean implements Parcelable {
		private String action;
		private PlanContentBean param;
		/**
		 * volume is a string; no numeric range is checked.
		 */
		private String volume;

		public TaskBean() {
		}

		/**
		 * Reads action, then param, then volume, the same order in which writeToParcel writes
		 * them.
		 */
		protected TaskBean(Parcel in) {
			action = in.readString();
			// PlanContentBean's class loader lets the Parcel find its CREATOR; a null param
			// round-trips as null.
			param = in.readParcelable(PlanContentBean.class.getClassLoader());
			volume = in.readString();
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public PlanContentBean getParam() {
			return param;
		}

		public void setParam(PlanContentBean param) {
			this.param = param;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(action);
			dest.writeParcelable(param, flags);
			dest.writeString(volume);
		}

		public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
			@Override
			public TaskBean createFromParcel(Parcel in) {
				return new TaskBean(in);
			}

			@Override
			public TaskBean[] newArray(int size) {
				return new TaskBean[size];
			}
		};
	}
}
