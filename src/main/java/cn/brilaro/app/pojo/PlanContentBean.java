/*
 * Marshals seven values, four strings and three ints, through a Parcel so the bean can travel
 * inside TaskBean.param. The Parcel constructor and writeToParcel must list fields in the same
 * order: title, img, count, duration, img_type, content_type, play_url.
 */
package cn.brilaro.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The list a plan plays (the "param" of its task).
 */
public class PlanContentBean implements Parcelable {
	private String title;
	private String img;
	private String count;
	/**
	 * duration, img_type and content_type are primitive ints, so unset values read 0 after a round
	 * trip rather than null.
	 */
	private int duration;
	private int img_type;
	private int content_type;
	private String play_url;

	public PlanContentBean() {
	}

	protected PlanContentBean(Parcel in) {
		title = in.readString();
		img = in.readString();
		count = in.readString();
		// readInt mirrors writeInt. Swapping a readInt with a readString position would shift
		// every later field and mix string and int data.
		duration = in.readInt();
		img_type = in.readInt();
		content_type = in.readInt();
		play_url = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getImg_type() {
		return img_type;
	}

	public void setImg_type(int img_type) {
		this.img_type = img_type;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(img);
		dest.writeString(count);
		dest.writeInt(duration);
		dest.writeInt(img_type);
		dest.writeInt(content_type);
		dest.writeString(play_url);
	}

	/**
	 * The Parcel finds this field by its exact name CREATOR when TaskBean reads its param.
	 */
	public static final Creator<PlanContentBean> CREATOR = new Creator<PlanContentBean>() {
		@Override
		public PlanContentBean createFromParcel(Parcel in) {
			return new PlanContentBean(in);
		}

		@Override
		public PlanContentBean[] newArray(int size) {
			return new PlanContentBean[size];
		}
	};
}
