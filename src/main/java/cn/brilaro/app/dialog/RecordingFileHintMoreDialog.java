/*
 * Adds no behaviour; the class and its listener interface only give RecordingFileMoreDialog and
 * its listener another name.
 */
package cn.brilaro.app.dialog;

/**
 * The recording "more" sheet under the name the album screen uses; the sheet itself is
 * {@link RecordingFileMoreDialog}.
 */
public class RecordingFileHintMoreDialog extends RecordingFileMoreDialog {

	public interface IRecordingFileHintMoreDialog extends RecordingFileMoreListener {
	}
}
