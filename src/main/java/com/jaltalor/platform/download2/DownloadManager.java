/*
 * Singleton that records audio downloads in a local database and hands them to the file
 * downloader. A download call first finds or inserts the album row by an album key. It then builds
 * a path under the external cache directory from the supplier and album id, inserts a track row
 * and starts a task. Items of type 4096 first resolve a play URL through Player. Task errors reach
 * one shared ErrorForwarder, which relays them to each registered DownloadErrorListener. release
 * closes the database of an existing instance and, when a context is held, cancels downloads.
 */
package com.jaltalor.platform.download2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.TrackModel;
import com.jaltalor.platform.common.player.Player;
import com.jaltalor.platform.download.DownloadDao;
import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.download.util.ContextHolder;
import com.jaltalor.platform.download.util.StringUtil;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    /**
     * One listener shared by every task started here and registered downloader-wide in the
     * constructor; it routes task errors to errorListeners.
     */
    private ErrorForwarder downloader;
    private List<DownloadObserver> observers;
    private List<DownloadErrorListener> errorListeners;
    private final DownloadDao dbController;
    /**
     * Created on the first getInstance call; release does not clear it, so later calls return the
     * same object.
     */
    private static DownloadManager instance;

    public static DownloadManager getInstance() {
        if (null == instance)
            instance = new DownloadManager();
        return instance;
    }

    private DownloadManager() {
        downloader = new ErrorForwarder();
        // Registers the shared forwarder as the downloader-wide listener, passing false as the
        // second flag.
        FileDownloader.getInstance().setListener(downloader, false);
        observers = new ArrayList<>();
        errorListeners = new ArrayList<>();
        dbController = new DownloadDao();
    }

    /**
     * 关闭数据库并取消所有的下载任务
     */
    public static void release() {
        // The database is closed only if an instance was ever created, while the cancel step below
        // depends only on a held context, so either step can run without the other.
        if (null != instance)
            instance.getDbController().closeDatabase();
        if (null != ContextHolder.getContext())
            FileDownloader.getInstance().cancel();
    }

    public static void init(Context context) {
        FileDownloader.init(context);
    }

    public DownloadDao getDbController() {
        return dbController;
    }

    public void addObserver(DownloadObserver observer) {
        // An observer already present, compared with equals, is not added again, so each is held
        // once.
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void removeObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * 根据音频对象获取下载
     *
     * @param playable
     * @param album
     */
    public boolean download(Playable playable, Album album) {
        // The album's id becomes the lookup key; the mapped DownloadAlbum is used only if no row
        // with that key exists yet.
        String playableAlbumId = String.valueOf(album.getId());
        DownloadAlbum downloadAlbum = new AlbumTaskMapper().convert(album);
        return download(playable, playableAlbumId, album.getTitle(), downloadAlbum);
    }

    /**
     * 根据音频对象获取下载
     *
     * @param playable
     * @param track
     */
    public boolean download(Playable playable, TrackModel track) {
        // The track's own id is used as the album key, so each track downloaded through this
        // overload gets its own album row.
        String playableAlbumId = String.valueOf(track.getId());
        DownloadAlbum downloadAlbum = new TrackAlbumMapper().convert(track);
        return download(playable, playableAlbumId, track.getTitle(), downloadAlbum);
    }

    /**
     * 根据音频对象获取下载
     *
     * @param playable
     * @param downloadAlbum
     */
    public boolean download(final Playable playable, String playableAlbumId, String albumTitle, DownloadAlbum downloadAlbum) {
        Logger.logDebugAll("DownloadMgTAG", "download()" +
                " trackId = " + playable.getId() + "   albumId = " + playable.getAlbumId() + "   title = " + playable.getTitle());
        // 查询对应的专辑是否已经存在于本地数据库中，如果不存在本地数据库中则先进行插入操作
        DownloadAlbum playableAlbumIdTable = dbController.findAlbumByAlbumId(playableAlbumId);
        // Find-or-insert: an existing row replaces the passed downloadAlbum; after a successful
        // insert the row is read back, so the object carries its database id for setAlbumId below.
        if (null == playableAlbumIdTable) {
            if (dbController.insertAlbum(downloadAlbum) != -1) {
                //一条记录不存在，增加一条数据
                downloadAlbum = dbController.findAlbumByAlbumId(playableAlbumId);
            } else {
                // After a failed insert, downloadAlbum still holds the caller's unsaved object, so
                // the null check below passes unless the caller passed null.
                Logger.logWarnAll("DownloadMgTAG", "dbController.insertAlbumTable() failure. albumId = " + playableAlbumId + "   title = " + albumTitle);
            }
        } else {
            downloadAlbum = playableAlbumIdTable;
        }

        // Null only when the read-back after insert finds nothing, or when the caller passed null
        // and no row existed.
        if (null == downloadAlbum)
            return false;// 数据库操作出错

        // The directory uses playable.getAlbumId(), not playableAlbumId. Example: track id "abc",
        // album id "12", supplier "s" gives <externalCacheDir>/download/sAudio/12/abc.
        final String path = buildFilePath(playable.getId(), playable.getAlbumId(), downloadAlbum.getSupplier());
        final DownloadTrack download = new PlayableTaskMapper().convert(playable);
        // The download id is derived from the source URL and the target path through
        // StringUtil.compare.
        download.setDownloadId(StringUtil.compare(playable.getUrl(), path));
        download.setPath(path);
        download.setAlbumId(downloadAlbum.getId());
        download.setStartAt(System.currentTimeMillis());
        // The track row is written before any network work; if the insert fails, no task or URL
        // lookup is started.
        if (dbController.insertTrack(download) == -1) {// 数据库操作出错
            return false;
        }

        // Type 4096 needs a play URL resolved through Player before downloading; every other type
        // downloads the playable's own URL at once.
        if (playable.getType() == 4096) {
            Player.loadPlayUrl(playable.getType(), playable.getUrl(), new Player.UrlLoadCallback() {
                @Override
                public void onSuccess(String url) {
                    startTask(url, path);
                }

                @Override
                public void onFailure() {
                    // This task is built from the original URL only to carry the path into the
                    // error report; it is never started.
                    DownloadTask task = FileDownloader.getInstance().withUrl(playable.getUrl());
                    task.setPath(path);
                    downloader.onError(task, new RuntimeException("Get Pay URL Failure..."));
                }
            });
        } else
            startTask(playable.getUrl(), path);
        // True means the rows were written and a task was started or a URL lookup was requested,
        // not that the file finished downloading.
        return true;
    }


    /**
     * Each call creates a task from the downloader, gives it the target file and the shared
     * forwarder before start, and keeps no reference to it.
     */
    public void startTask(String url, final String path) {
        DownloadTask task = FileDownloader.getInstance().withUrl(url);
        task.setPath(path);
        task.setListener(downloader);
        task.start();
    }

    /**
     * Returns the downloaded track rows for the album whose database primary key is given
     * (DownloadAlbum.getId), not its album id string.
     */
    public List<DownloadTrack> getAlbums(int albumPrimaryKeyId) {
        return dbController.listDownloadedTracks(albumPrimaryKeyId);
    }

    /**
     * Deletes only the file at the track's path and leaves the database rows untouched; a missing
     * file is skipped without logging.
     */
    public void deleteAlbum(DownloadTrack track) {
        File file = new File(track.getPath());
        if (file.exists()) {
            boolean deleting = file.delete();
            Logger.logDebugAll("DownloadMgTAG", "deleteAlbum()"
                    + " title = " + track.getTitle() + "   delete " + deleting);
        }
    }

    @NonNull
    private String buildFilePath(String fileName, String albumId, String supplier) {
        // The supplier string selects the top folder, so albums with different suppliers land in
        // separate trees; the directories are created on demand.
        File dir = new File(AppContextProvider.getExternalCacheDir(), "download/" + supplier + "Audio/" + albumId);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Has no methods; observers are only kept in the list.
     */
    public interface DownloadObserver {
    }

    public interface DownloadErrorListener {
        void onDownloadError(DownloadTask task, Throwable e);
    }

    /**
     * Non-static inner class, so it can read the enclosing manager's errorListeners. Logs each
     * error with the task status, then calls the listeners in registration order.
     */
    class ErrorForwarder extends FileDownloadListener {
        public void onError(DownloadTask task, Throwable e) {
            Logger.logVerbose("DownloadMgTAG", "fileDownloadListener error()..." +
                    " taskId = " + task.getStatus(), e);
            if (errorListeners.isEmpty())
                return;
            for (DownloadErrorListener downloadErrorListener : errorListeners) {
                downloadErrorListener.onDownloadError(task, e);
            }
        }
    }

    /**
     * Paid albums get a different supplier string from free ones, which also separates their cache
     * folders in buildFilePath; track count starts at 0.
     */
    public class AlbumTaskMapper implements Converter<Album, DownloadAlbum> {
        @Override
        public DownloadAlbum convert(Album value) {
            DownloadAlbum album = new DownloadAlbum();
            album.setAlbumId(String.valueOf(value.getId()));
            album.setTitle(value.getTitle());
            album.setImgUrl(value.getImgUrl());
            album.setDesc(value.getDesc());
            album.setTrackCount(0);
            album.setSupplier(value.isPay() ? "ximalayaPay" : "ximalaya");

            return album;
        }
    }

    /**
     * Builds an album record from a single track, with an empty description and the free supplier
     * string whatever the track's payment state.
     */
    public class TrackAlbumMapper implements Converter<TrackModel, DownloadAlbum> {
        @Override
        public DownloadAlbum convert(TrackModel value) {
            DownloadAlbum album = new DownloadAlbum();
            album.setAlbumId(String.valueOf(value.getId()));
            album.setTitle(value.getTitle());
            album.setImgUrl(value.getImgUrl());
            album.setDesc("");
            album.setTrackCount(0);
            album.setSupplier("ximalaya");

            return album;
        }
    }

    /**
     * Copies only descriptive and source fields; download id, path, album id and start time are
     * filled in later by download.
     */
    public class PlayableTaskMapper implements Converter<Playable, DownloadTrack> {
        @Override
        public DownloadTrack convert(Playable playable) {
            DownloadTrack value = new DownloadTrack();
            value.setTrackId(playable.getId());
            value.setTitle(playable.getTitle());
            value.setDuration(playable.getDuration());
            value.setSize(playable.getSize());
            value.setArtist(playable.getArtist());
            value.setUrl(playable.getUrl());
            value.setImgUrl(playable.getImgUrl());

            return value;
        }
    }
}
