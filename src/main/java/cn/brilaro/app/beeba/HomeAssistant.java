/*
 * Groups home-screen helpers around one Context. checkMFrom limits how often a remote JSON file is
 * refreshed, using a stored check time. downloadMFromJson fetches that file; when its ver differs
 * from the version stored after the last zip, it passes its url and ver to downloadMFromZipFile,
 * which replaces a local folder with the unpacked archive. Other methods keep the current baby id
 * in preferences, format a birth date, broadcast now-playing text and log analytics events through
 * FlurryAgent. clearCurrentBabyIdInfo only has an effect after getCurrentBabyId or
 * saveCurrentBabyId has created the preferences store it uses.
 */
package cn.brilaro.app.beeba;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.brilaro.app.activity.ConnectStartSystemActivity;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.FileUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.SimpleFileDownloader;
import cn.brilaro.app.util.TimeUtils;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class HomeAssistant {
	private final String logTag = "ToyappHomeAssistant";
	/**
	 * Null until getCurrentBabyId or saveCurrentBabyId runs; each of those calls replaces it with
	 * a new store over the same file.
	 */
	private PrefsStore babyIdPrefs;
	private final String adUrl = "http://toyapp.example/app/ad.txt";
	/**
	 * Stores, under timeStampKey, the ver of the last downloaded zip, which downloadMFromJson
	 * compares with the remote ver.
	 */
	private final String zipTimestampPrefsName = "comparison_download_mfrom_zip_file_time_tamp_xml_name";
	private final String timeStampKey = "time_tamp";// 信息标志
	/**
	 * Stores the time in milliseconds of the last JSON check, read by checkMFrom.
	 */
	private final String jsonTimestampPrefsName = "check_download_mfrom_json_file_time_tamp_xml_name";
	/**
	 * Each download overwrites this, so only the most recent request's handle is kept.
	 */
	private HttpHandler<File> downloadHandle;
	private final FinalHttp httpClient = new FinalHttp();
	private final String babyIdPrefsName = "xml_current_baby_id";
	private final String babyIdKey = "key_baby_id";// 当前被选中的宝宝ID

	private Context context;

	public HomeAssistant(Context context) {
		this.context = context;
	}

	public void checkMFrom() {
		PrefsStore jsonTimestampPrefs = new PrefsStore(context,
				jsonTimestampPrefsName);

		long pastTimestamp = jsonTimestampPrefs.getSharedPreferencesLong(
				timeStampKey, 0l);
		// 0 is the default returned when no value exists; -1 is treated the same way, so both
		// start a download.
		if (pastTimestamp == -1l || pastTimestamp == 0l) {
			Logger.i(logTag, "监测mfromJson没有值，开始存入时间戳");
			// 没有值，存入
			jsonTimestampPrefs.setSharedPreferencesLong(timeStampKey,
					new Date().getTime());
			downloadMFromJson();
		} else {
			// 有值，判断时间间隔
			if (TimeUtils.getInterval(pastTimestamp)) {
				Logger.i(logTag, "超过24小时，存入当前时间戳，开始下载mfromJson文件");
				// The time is saved before the download starts, so a failed download is not
				// retried until the interval passes again.
				jsonTimestampPrefs.setSharedPreferencesLong(timeStampKey,
						new Date().getTime());
				// 开始下载json
				downloadMFromJson();
			} else {
				Logger.i(logTag, "没有超过24小时，mfrom不做处理");
				// 不处理
			}
		}
	}

	public void  clearCurrentBabyIdInfo(){
		if(babyIdPrefs!=null){
			babyIdPrefs.clearValue();
		}
	}
	
	/**
	 * 功能： 1.根据传入的宝宝信息取得出生年份、出生月份和出生日 2.将月份和日转换成2位数，
	 * 与出生年合并，如出生年月日2008-Sept-5，那么返回2008-09-05 返回值：baby的出生年、月、日合并
	 * */
	public String conversion_baby_birth_month_day(BabyInfo currentBabyInfo) {
		String birth_month_day = "";// 返回 出生年和月、日合并后的数据 2008-09-23形式
		if (currentBabyInfo == null) {
			return birth_month_day;
		}
		String babyBirthYear = currentBabyInfo.getBirthyear();
		String babyBirthMonthAndDay = currentBabyInfo.getBirthday();
		String babyBirthMonth;
		String babyBirthDay;// 暂时存储
		if (!TextUtils.isEmpty(babyBirthMonthAndDay)) {
			// 获取baby的出生月份及日,例如2008-March-9，那么form传过来的出生月及日合并起来就是"0309"
			int monthAndday = Integer.parseInt(babyBirthMonthAndDay);

			// 获取宝宝的出生月份
			int A = monthAndday / 100;
			// Example: a birthday of 309 gives month 309/100 = 3 and day 309%100 = 9, padded to 03
			// and 09, so a birth year of 2008 yields 2008-03-09. Non-digit text makes parseInt
			// throw NumberFormatException out of this method.
			babyBirthDay = monthAndday % 100 + "";

			Logger.i(logTag, "###  Baby 出生月份：" + A + " ,日： " + babyBirthDay);
			// 获取宝宝的出生天
			babyBirthMonth = String.format("%02d", A);
			babyBirthDay = String.format("%02d", Integer.parseInt(babyBirthDay));
			Logger.i(logTag, "###  Baby 出生月份 转换：" + babyBirthMonth + " ,日： "
					+ babyBirthDay);
			// The year is used as stored, without padding or checks.
			birth_month_day = babyBirthYear + "-"+babyBirthMonth + "-"  + babyBirthDay;
		}
		return birth_month_day;
	}

	/**
	 * 下载txt文件
	 */
	public void downLoadTxtFile() {
		SimpleFileDownloader txtFileDownloader = new SimpleFileDownloader(
				adUrl, ConnectStartSystemActivity.TXT_CATALOGUE, "ad.txt");
		txtFileDownloader.downloadFile();
	}

	public void downloadMFromJson() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "beeba"
				+ File.separator
				+ "beeba_mfrom_json");
		// Creates the target folder so the downloader can write the file into it.
		if (!file.exists()) {
			file.mkdirs();
		}

		String remoteUrl = "http://cdn-app.example/mfrom/mfrom.json";
		// The file name is cut from the fixed URL at a fixed character offset, so changing
		// remoteUrl means checking that offset too.
		String fileName = remoteUrl.substring(29);
		final String mfromJsonPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "beeba"
				+ File.separator
				+ "beeba_mfrom_json"
				+ File.separator + fileName;
		// false asks FinalHttp not to resume a partial file, so every check downloads the JSON
		// anew.
		downloadHandle = httpClient.download(remoteUrl, mfromJsonPath, false,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Logger.e(logTag, "下载mfrom失败" + strMsg);

					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						Logger.i(logTag, "开始下载mfrom");
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						/** 下载成功后，读取本地保存的Json信息 */
						Log.i(logTag, "下载mfrom成功 " + t.getAbsolutePath());
						// Reads the file back from the same path it was saved to.
						String jsonTXT = CommonUtils
								.readLocalJsonFile(mfromJsonPath);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonTXT);
							// A missing ver or url throws JSONException, which is only printed, so
							// no zip download follows.
							long ver = jsonObject.getLong("ver");
							String mfromZipFileUrl = jsonObject.getString("url");
							Logger.i(logTag, "mfrom Json ver: " + ver);
							Logger.i(logTag, "mfrom Json url: "
									+ mfromZipFileUrl);
							long pastTimestamp = new PrefsStore(context, zipTimestampPrefsName).getSharedPreferencesLong(
									timeStampKey, 0l);
							// Compares the stored and remote ver. Nothing stored means download,
							// equal means return, and any difference means download, e.g. stored 5
							// and remote 6, or remote 4 after 5.
							if (pastTimestamp == -1l || pastTimestamp == 0l) {
								// 没有值
								/** 开始下载mfrom zip文件 */
								downloadMFromZipFile(mfromZipFileUrl,ver);
							} else {
								// 有值，判断本地的值与json文件中的值是否相等
								if (pastTimestamp == ver) {
									return;
								}else{
									//不相等，重新下载
									/** 开始下载mfrom zip文件 */
									downloadMFromZipFile(mfromZipFileUrl,ver);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void downloadMFromZipFile(final String remoteUrl,
			final long timestamp) {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "beeba"
				+ File.separator
				+ "beeba_mfrom_zip";
		File beebaDir = new File(dirPath);
		if(beebaDir.exists()){
			Logger.i(logTag, "文件及文件夹存在，开始删除");
			// The whole folder, including previously unpacked content, is removed before the new
			// download starts, so a failed download leaves it empty.
			FileUtils.delFolder(dirPath);
		}
		
		if (!beebaDir.exists()) {
			beebaDir.mkdirs();
		}

		// Takes the text after the last slash, e.g. a URL ending in /pkg/v2.zip gives v2.zip.
		String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		
		final String localMFromzipFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "beeba"
				+ File.separator
				+ "beeba_mfrom_zip"
				+ File.separator + fileName;
		final String savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "beeba"
				+ File.separator
				+ "beeba_mfrom_zip";

		downloadHandle = httpClient.download(remoteUrl, localMFromzipFilePath, false,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Logger.e(logTag, "下载mfrom zip失败" + strMsg);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						Logger.i(logTag, "开始下载mfrom zip");
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						if (t == null) {
							return;
						} else {
							File zipFile = new File(t.getPath());
							// Returns without recording the version if the file or the save folder
							// is missing, so the next check downloads again.
							if (!zipFile.exists()) {
								return;
							}
							final File saveDir = new File(savePath);
							if (!saveDir.exists()) {
								return;
							}
							Logger.i(logTag, "下载mfrom zip成功 " + t.getAbsolutePath());
							//下载成功,记录下载时间戳
							PrefsStore zipTimestampPrefs = new PrefsStore(context,
									zipTimestampPrefsName);
							// The version is saved before unpacking, so it is recorded even if
							// unpack then throws.
							zipTimestampPrefs.setSharedPreferencesLong(timeStampKey,timestamp);
							// Returning null from the NameMapper skips that entry, so entries
							// whose path resolves outside saveDir are not written.
							ZipUtil.unpack(zipFile, saveDir, new NameMapper() {
								@Override
								public String map(String name) {
									return isInsideDir(saveDir, name) ? name : null;
								}
							});
							// The zip is deleted after unpacking, leaving only its extracted
							// content in the folder.
							if(t.exists()){
								t.delete();
							}
						}

					}
				});
	}
	
	
	
	private boolean isInsideDir(File dir, String name) {
		try {
			// The trailing separator stops a sibling such as beeba_mfrom_zip2 from passing the
			// prefix test; the folder itself fails it too.
			String base = dir.getCanonicalPath() + File.separator;
			// Canonical paths resolve .. parts, so an entry named ../x lands above dir and returns
			// false.
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so its entry is skipped.
			return false;
		}
	}

	public String getCurrentBabyId(){
		babyIdPrefs = new PrefsStore(context, babyIdPrefsName);
		// Returns an empty string when no id has been saved.
		return babyIdPrefs.getSharedPreferencesString(
				babyIdKey, "");
	}
	
	public void saveCurrentBabyId(String babyID){
		babyIdPrefs = new PrefsStore(context, babyIdPrefsName);
		babyIdPrefs.setSharedPreferencesString(
				babyIdKey, babyID);
	}

	public void sendBroadcastUpdateMiniPlayer(String Title, String Artist,
			String Album) {
		if (context != null && !TextUtils.isEmpty(Title)) {
			final Intent updateInfo = new Intent();
			updateInfo.putExtra("Title", Title);
			updateInfo.putExtra("Artist", Artist);
			updateInfo.putExtra("Album", Album);
			// Receivers must listen for this action and read the Title, Artist and Album extras.
			updateInfo.setAction("NOW_PLAYING_INFO_UPDATE");
			context.sendBroadcast(updateInfo);
		}
	}

	public void upLoadData() {
		Map<String, String> parameters = new HashMap<>();
		// 添加自定义参数
		parameters.put("allContentRanking_Name", "早教频道");
		FlurryAgent.logEvent("allContentRanking", parameters);
	}
	
	public void uploadData(TextView tvTitle) {
		Map<String, String> parameters = new HashMap<>();
		// 添加自定义参数
		parameters.put("allContentRanking_Name", "早教频道");
		FlurryAgent.logEvent("allContentRanking", parameters);
		
		// tvTitle must be non-null; its current text names the playlist in two of the three events
		// logged here.
		Logger.e("Flurry", "示例歌单名称:"+tvTitle.getText().toString());
		Map param1 = new HashMap();
		param1.put("PlaylistName", "早教频道-"+tvTitle.getText().toString());
		FlurryAgent.logEvent("allPlaylistRanking", param1);			
		
		Map<String, String> param2 = new HashMap<>();
		param2.put("SonglistName", tvTitle.getText().toString());
		FlurryAgent.logEvent("beebaSonglistRanking", param2);
	}
	
	/**
	 * Same as the three-argument version but without the Album extra, so receivers get no Album
	 * value.
	 */
	public void sendBroadcastUpdateMiniPlayer(String Title, String Artist) {
		if (context != null && !TextUtils.isEmpty(Title)) {
			final Intent updateInfo = new Intent();
			updateInfo.putExtra("Title", Title);
			updateInfo.putExtra("Artist", Artist);
			updateInfo.setAction("NOW_PLAYING_INFO_UPDATE");
			context.sendBroadcast(updateInfo);
		}
	}
}
