/*
 * One entry of a USB music listing: a name, an item count held as text and two boolean flags,
 * built empty or in one step for root-level entries.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class UsbMusicFilePathInfo implements Serializable {
	private String count;
	private String name;
	/**
	 * A boolean despite its name; its getter is isFiletype.
	 */
	private boolean filetype;
	private boolean rootPath;

	public UsbMusicFilePathInfo() {
	}

	/**
	 * 根目录的列表项（全部歌曲、文件夹）及其数目
	 */
	public UsbMusicFilePathInfo(boolean rootPath, boolean filetype, String name, int count) {
		this.rootPath = rootPath;
		this.filetype = filetype;
		this.name = name;
		// The count is stored as its decimal text, e.g. 12 becomes "12"; the no-argument
		// constructor leaves it null instead.
		this.count = String.valueOf(count);
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFiletype() {
		return filetype;
	}

	public void setFiletype(boolean filetype) {
		this.filetype = filetype;
	}

	public boolean isRootPath() {
		return rootPath;
	}

	public void setRootPath(boolean rootPath) {
		this.rootPath = rootPath;
	}

}
