/*
 * libmpdclient.so for cn.brilaro.app.mpd.Mpdclient: the JNI side of the box's MPD playback.
 * One connection to the box's MPD (port 6600) shared by all calls and guarded by a mutex.
 * A call that fails on a server error (a bad uri, a position out of range) clears the error so
 * the link stays usable; a broken link stays in error, so isOK() reports false until the next
 * connect().
 */
#include <jni.h>
#include <pthread.h>
#include <stdbool.h>
#include <stdlib.h>
#include <string.h>
#include <mpd/client.h>

#define MPD_PORT 6600

#define PLAYMODE_NORMAL 0
#define PLAYMODE_REPEAT 1
#define PLAYMODE_SINGLE 2
#define PLAYMODE_RANDOM 3

#define STATE_DISCONNECTED (-1)

#define TYPE_FOLDER 1
#define TYPE_SONG 2

static struct mpd_connection *conn;
static char error_message[512];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

#define FN(name) Java_cn_brilaro_app_mpd_Mpdclient_##name

static void set_error(const char *message)
{
	strncpy(error_message, message != NULL ? message : "", sizeof(error_message) - 1);
	error_message[sizeof(error_message) - 1] = 0;
}

/* Records the error of a failed call; server errors are cleared so the link can go on. */
static bool check(bool ok)
{
	if (ok)
		return true;
	if (conn == NULL) {
		set_error("not connected");
		return false;
	}
	if (mpd_connection_get_error(conn) != MPD_ERROR_SUCCESS) {
		set_error(mpd_connection_get_error_message(conn));
		mpd_connection_clear_error(conn);
	}
	return false;
}

static bool usable(void)
{
	if (conn == NULL) {
		set_error("not connected");
		return false;
	}
	return mpd_connection_get_error(conn) == MPD_ERROR_SUCCESS;
}

static void close_connection(void)
{
	if (conn != NULL) {
		mpd_connection_free(conn);
		conn = NULL;
	}
}

static struct mpd_status *get_status(void)
{
	if (!usable())
		return NULL;
	struct mpd_status *status = mpd_run_status(conn);
	check(status != NULL);
	return status;
}

static const char *base_name(const char *path)
{
	const char *slash = strrchr(path, '/');
	return slash != NULL ? slash + 1 : path;
}

static jstring new_string(JNIEnv *env, const char *s)
{
	return s != NULL ? (*env)->NewStringUTF(env, s) : NULL;
}

static jobject new_list(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	return (*env)->NewObject(env, cls, init);
}

static void list_add(JNIEnv *env, jobject list, jobject item)
{
	jclass cls = (*env)->GetObjectClass(env, list);
	jmethodID add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
	(*env)->CallBooleanMethod(env, list, add, item);
	(*env)->DeleteLocalRef(env, cls);
}

static void set_string_field(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *value)
{
	jfieldID id = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	jstring s = new_string(env, value);
	(*env)->SetObjectField(env, obj, id, s);
	if (s != NULL)
		(*env)->DeleteLocalRef(env, s);
}

static void set_int_field(JNIEnv *env, jobject obj, jclass cls, const char *name, int value)
{
	jfieldID id = (*env)->GetFieldID(env, cls, name, "I");
	(*env)->SetIntField(env, obj, id, value);
}

static jobject new_entity(JNIEnv *env, int type, const char *path, const char *title, const char *artist)
{
	jclass cls = (*env)->FindClass(env, "cn/brilaro/app/mpd/MpdclientEntity");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	jobject entity = (*env)->NewObject(env, cls, init);
	set_int_field(env, entity, cls, "type", type);
	set_string_field(env, entity, cls, "path", path);
	set_string_field(env, entity, cls, "name", base_name(path));
	set_string_field(env, entity, cls, "title", title != NULL ? title : base_name(path));
	set_string_field(env, entity, cls, "artist", artist);
	(*env)->DeleteLocalRef(env, cls);
	return entity;
}

static jobject song_entity(JNIEnv *env, const struct mpd_song *song)
{
	return new_entity(env, TYPE_SONG, mpd_song_get_uri(song),
			  mpd_song_get_tag(song, MPD_TAG_TITLE, 0),
			  mpd_song_get_tag(song, MPD_TAG_ARTIST, 0));
}

/* Reads the entities of a sent listing command into a List<MpdclientEntity>. */
static jobject receive_entities(JNIEnv *env, bool with_folders)
{
	jobject list = new_list(env);
	struct mpd_entity *entity;
	while ((entity = mpd_recv_entity(conn)) != NULL) {
		jobject item = NULL;
		switch (mpd_entity_get_type(entity)) {
		case MPD_ENTITY_TYPE_SONG:
			item = song_entity(env, mpd_entity_get_song(entity));
			break;
		case MPD_ENTITY_TYPE_DIRECTORY:
			if (with_folders)
				item = new_entity(env, TYPE_FOLDER,
						  mpd_directory_get_path(mpd_entity_get_directory(entity)),
						  NULL, NULL);
			break;
		default:
			break;
		}
		if (item != NULL) {
			list_add(env, list, item);
			(*env)->DeleteLocalRef(env, item);
		}
		mpd_entity_free(entity);
	}
	if (!check(mpd_response_finish(conn)))
		return NULL;
	return list;
}

static const char *utf(JNIEnv *env, jstring s)
{
	return s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release_utf(JNIEnv *env, jstring s, const char *chars)
{
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Sends "add" for each uri of a java.util.List<String> inside one command list. */
static bool add_all(JNIEnv *env, jobject uris)
{
	jclass cls = (*env)->FindClass(env, "java/util/List");
	jmethodID size = (*env)->GetMethodID(env, cls, "size", "()I");
	jmethodID get = (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;");
	int n = (*env)->CallIntMethod(env, uris, size);
	if (!check(mpd_command_list_begin(conn, false)))
		return false;
	for (int i = 0; i < n; i++) {
		jstring s = (jstring)(*env)->CallObjectMethod(env, uris, get, i);
		const char *uri = utf(env, s);
		bool ok = uri != NULL && mpd_send_add(conn, uri);
		release_utf(env, s, uri);
		if (s != NULL)
			(*env)->DeleteLocalRef(env, s);
		if (!ok && uri != NULL)
			return check(false);
	}
	return check(mpd_command_list_end(conn)) && check(mpd_response_finish(conn));
}

static bool set_play_mode(int mode)
{
	bool repeat = mode != PLAYMODE_NORMAL;
	bool single = mode == PLAYMODE_SINGLE;
	bool random = mode == PLAYMODE_RANDOM;
	return check(mpd_run_repeat(conn, repeat)) && check(mpd_run_single(conn, single))
		&& check(mpd_run_random(conn, random));
}

static int play_mode(const struct mpd_status *status)
{
	if (mpd_status_get_random(status))
		return PLAYMODE_RANDOM;
	if (mpd_status_get_single(status))
		return PLAYMODE_SINGLE;
	if (mpd_status_get_repeat(status))
		return PLAYMODE_REPEAT;
	return PLAYMODE_NORMAL;
}

#define LOCKED_BOOL(call) \
	pthread_mutex_lock(&lock); \
	jboolean result = usable() && check(call); \
	pthread_mutex_unlock(&lock); \
	return result;

JNIEXPORT jboolean JNICALL FN(isOK)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jboolean ok = conn != NULL && mpd_connection_get_error(conn) == MPD_ERROR_SUCCESS;
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT jstring JNICALL FN(getErrorMessage)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jstring s = (*env)->NewStringUTF(env, error_message);
	pthread_mutex_unlock(&lock);
	return s;
}

/* The second argument is the connect timeout in milliseconds; the port is MPD's 6600. */
JNIEXPORT jboolean JNICALL FN(connect)(JNIEnv *env, jclass cls, jstring host, jint timeout)
{
	const char *h = utf(env, host);
	pthread_mutex_lock(&lock);
	close_connection();
	bool ok = false;
	if (h == NULL || *h == 0) {
		set_error("no host");
	} else {
		conn = mpd_connection_new(h, MPD_PORT, timeout > 0 ? (unsigned)timeout : 0);
		if (conn == NULL) {
			set_error("out of memory");
		} else if (mpd_connection_get_error(conn) != MPD_ERROR_SUCCESS) {
			set_error(mpd_connection_get_error_message(conn));
			close_connection();
		} else {
			set_error("");
			ok = true;
		}
	}
	pthread_mutex_unlock(&lock);
	release_utf(env, host, h);
	return ok;
}

JNIEXPORT jboolean JNICALL FN(disconnect)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	bool was = conn != NULL;
	close_connection();
	pthread_mutex_unlock(&lock);
	return was;
}

JNIEXPORT jboolean JNICALL FN(setPlayMode)(JNIEnv *env, jclass cls, jint mode)
{
	LOCKED_BOOL(set_play_mode(mode))
}

JNIEXPORT jboolean JNICALL FN(setRandom)(JNIEnv *env, jclass cls, jboolean on)
{
	LOCKED_BOOL(mpd_run_random(conn, on))
}

JNIEXPORT jboolean JNICALL FN(setConsume)(JNIEnv *env, jclass cls, jboolean on)
{
	LOCKED_BOOL(mpd_run_consume(conn, on))
}

JNIEXPORT jboolean JNICALL FN(setSingle)(JNIEnv *env, jclass cls, jboolean on)
{
	LOCKED_BOOL(mpd_run_single(conn, on))
}

JNIEXPORT jboolean JNICALL FN(setRepeat)(JNIEnv *env, jclass cls, jboolean on)
{
	LOCKED_BOOL(mpd_run_repeat(conn, on))
}

#define STATUS_FIELD(expr, fallback) \
	pthread_mutex_lock(&lock); \
	struct mpd_status *status = get_status(); \
	int result = fallback; \
	if (status != NULL) { \
		result = (expr); \
		mpd_status_free(status); \
	} \
	pthread_mutex_unlock(&lock); \
	return result;

JNIEXPORT jboolean JNICALL FN(getRandom)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(mpd_status_get_random(status), false)
}

JNIEXPORT jboolean JNICALL FN(getConsume)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(mpd_status_get_consume(status), false)
}

JNIEXPORT jboolean JNICALL FN(getSingle)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(mpd_status_get_single(status), false)
}

JNIEXPORT jboolean JNICALL FN(getRepeat)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(mpd_status_get_repeat(status), false)
}

JNIEXPORT jint JNICALL FN(getState)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD((int)mpd_status_get_state(status), STATE_DISCONNECTED)
}

JNIEXPORT jint JNICALL FN(getTotalTime)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD((int)mpd_status_get_total_time(status), 0)
}

JNIEXPORT jint JNICALL FN(getElapsedTime)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD((int)mpd_status_get_elapsed_time(status), 0)
}

JNIEXPORT jint JNICALL FN(getVolume)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(mpd_status_get_volume(status), -1)
}

JNIEXPORT jint JNICALL FN(getPlayMode)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(play_mode(status), PLAYMODE_NORMAL)
}

JNIEXPORT jint JNICALL FN(getCurrentSongPosition)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD(mpd_status_get_song_pos(status), -1)
}

JNIEXPORT jint JNICALL FN(getPlayListSize)(JNIEnv *env, jclass cls)
{
	STATUS_FIELD((int)mpd_status_get_queue_length(status), 0)
}

JNIEXPORT jboolean JNICALL FN(prev)(JNIEnv *env, jclass cls)
{
	LOCKED_BOOL(mpd_run_previous(conn))
}

JNIEXPORT jboolean JNICALL FN(pause)(JNIEnv *env, jclass cls)
{
	LOCKED_BOOL(mpd_run_pause(conn, true))
}

JNIEXPORT jboolean JNICALL FN(stop)(JNIEnv *env, jclass cls)
{
	LOCKED_BOOL(mpd_run_stop(conn))
}

JNIEXPORT jboolean JNICALL FN(next)(JNIEnv *env, jclass cls)
{
	LOCKED_BOOL(mpd_run_next(conn))
}

JNIEXPORT jboolean JNICALL FN(play)(JNIEnv *env, jclass cls)
{
	LOCKED_BOOL(mpd_run_play(conn))
}

JNIEXPORT jboolean JNICALL FN(playPos)(JNIEnv *env, jclass cls, jint pos)
{
	LOCKED_BOOL(pos >= 0 && mpd_run_play_pos(conn, (unsigned)pos))
}

JNIEXPORT jboolean JNICALL FN(deleteSong)(JNIEnv *env, jclass cls, jint pos)
{
	LOCKED_BOOL(pos >= 0 && mpd_run_delete(conn, (unsigned)pos))
}

JNIEXPORT jboolean JNICALL FN(setVolume)(JNIEnv *env, jclass cls, jint volume)
{
	LOCKED_BOOL(volume >= 0 && volume <= 100 && mpd_run_set_volume(conn, (unsigned)volume))
}

JNIEXPORT jboolean JNICALL FN(clearPlaylist)(JNIEnv *env, jclass cls)
{
	LOCKED_BOOL(mpd_run_clear(conn))
}

/* Seeks within the current song to time seconds. */
JNIEXPORT jboolean JNICALL FN(seek)(JNIEnv *env, jclass cls, jint time)
{
	pthread_mutex_lock(&lock);
	bool ok = false;
	struct mpd_status *status = get_status();
	if (status != NULL) {
		int pos = mpd_status_get_song_pos(status);
		mpd_status_free(status);
		ok = pos >= 0 && time >= 0 && check(mpd_run_seek_pos(conn, (unsigned)pos, (unsigned)time));
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT jboolean JNICALL FN(addSong)(JNIEnv *env, jclass cls, jstring uri)
{
	const char *u = utf(env, uri);
	pthread_mutex_lock(&lock);
	jboolean ok = u != NULL && usable() && check(mpd_run_add(conn, u));
	pthread_mutex_unlock(&lock);
	release_utf(env, uri, u);
	return ok;
}

/* Puts the song right after the current one and plays it. */
JNIEXPORT jboolean JNICALL FN(insertSongToPlayListAndPlay)(JNIEnv *env, jclass cls, jstring uri)
{
	const char *u = utf(env, uri);
	pthread_mutex_lock(&lock);
	bool ok = false;
	struct mpd_status *status = u != NULL ? get_status() : NULL;
	if (status != NULL) {
		int pos = mpd_status_get_song_pos(status) + 1;
		mpd_status_free(status);
		int id = mpd_run_add_id_to(conn, u, (unsigned)pos);
		ok = check(id >= 0) && check(mpd_run_play_id(conn, (unsigned)id));
	}
	pthread_mutex_unlock(&lock);
	release_utf(env, uri, u);
	return ok;
}

/* Puts the songs after the current one, in order, without touching what plays. */
JNIEXPORT jboolean JNICALL FN(appendSongsToPlayList)(JNIEnv *env, jclass cls, jobject uris)
{
	if (uris == NULL)
		return false;
	jclass list = (*env)->FindClass(env, "java/util/List");
	jmethodID size = (*env)->GetMethodID(env, list, "size", "()I");
	jmethodID get = (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;");
	int n = (*env)->CallIntMethod(env, uris, size);
	pthread_mutex_lock(&lock);
	bool ok = false;
	struct mpd_status *status = get_status();
	if (status != NULL) {
		int pos = mpd_status_get_song_pos(status) + 1;
		if (pos == 0)
			pos = (int)mpd_status_get_queue_length(status);
		mpd_status_free(status);
		ok = true;
		for (int i = 0; i < n && ok; i++) {
			jstring s = (jstring)(*env)->CallObjectMethod(env, uris, get, i);
			const char *u = utf(env, s);
			if (u != NULL)
				ok = check(mpd_run_add_id_to(conn, u, (unsigned)(pos++)) >= 0);
			release_utf(env, s, u);
			if (s != NULL)
				(*env)->DeleteLocalRef(env, s);
		}
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

/* Optionally empties the queue, appends the songs and plays the one at pos among them. */
JNIEXPORT jboolean JNICALL FN(addSongsToPlayListAndPlay)(JNIEnv *env, jclass cls, jobject uris,
							jint pos, jboolean clear)
{
	if (uris == NULL)
		return false;
	pthread_mutex_lock(&lock);
	bool ok = false;
	if (usable() && (!clear || check(mpd_run_clear(conn)))) {
		struct mpd_status *status = get_status();
		if (status != NULL) {
			unsigned base = mpd_status_get_queue_length(status);
			mpd_status_free(status);
			ok = add_all(env, uris) && pos >= 0
				&& check(mpd_run_play_pos(conn, base + (unsigned)pos));
		}
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

/* Replaces the queue with a stored or remote playlist and plays its songIndex-th song. */
JNIEXPORT jboolean JNICALL FN(loadPlayListAndPlay)(JNIEnv *env, jclass cls, jstring name, jint index)
{
	const char *n = utf(env, name);
	pthread_mutex_lock(&lock);
	jboolean ok = n != NULL && usable() && check(mpd_run_clear(conn)) && check(mpd_run_load(conn, n))
		&& index >= 0 && check(mpd_run_play_pos(conn, (unsigned)index));
	pthread_mutex_unlock(&lock);
	release_utf(env, name, n);
	return ok;
}

JNIEXPORT jobject JNICALL FN(lsPlaylist)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jobject list = NULL;
	if (usable() && check(mpd_send_list_queue_meta(conn)))
		list = receive_entities(env, false);
	pthread_mutex_unlock(&lock);
	return list;
}

/* For each tag code (Mpdclient.MPDCLIENT_TAG_*) the current song's value, "" when it has none. */
JNIEXPORT jobject JNICALL FN(getCurrentSongTags)(JNIEnv *env, jclass cls, jintArray tags)
{
	if (tags == NULL)
		return NULL;
	pthread_mutex_lock(&lock);
	jobject list = NULL;
	struct mpd_song *song = NULL;
	if (usable()) {
		song = mpd_run_current_song(conn);
		if (song == NULL)
			check(mpd_response_finish(conn));
	}
	if (song != NULL) {
		list = new_list(env);
		jsize n = (*env)->GetArrayLength(env, tags);
		jint *codes = (*env)->GetIntArrayElements(env, tags, NULL);
		for (jsize i = 0; i < n; i++) {
			const char *value = NULL;
			if (codes[i] >= 0 && codes[i] < MPD_TAG_COUNT)
				value = mpd_song_get_tag(song, (enum mpd_tag_type)codes[i], 0);
			jstring s = (*env)->NewStringUTF(env, value != NULL ? value : "");
			list_add(env, list, s);
			(*env)->DeleteLocalRef(env, s);
		}
		(*env)->ReleaseIntArrayElements(env, tags, codes, JNI_ABORT);
		mpd_song_free(song);
	}
	pthread_mutex_unlock(&lock);
	return list;
}

/* Status and current song in one MpdclientInfo; null when the link is down. */
JNIEXPORT jobject JNICALL FN(getInfo)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jobject info = NULL;
	struct mpd_status *status = get_status();
	if (status != NULL) {
		struct mpd_song *song = mpd_run_current_song(conn);
		if (song != NULL || check(mpd_response_finish(conn))) {
			jclass c = (*env)->FindClass(env, "cn/brilaro/app/mpd/MpdclientInfo");
			jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
			info = (*env)->NewObject(env, c, init);
			set_string_field(env, info, c, "uri", song != NULL ? mpd_song_get_uri(song) : "");
			set_int_field(env, info, c, "state", (int)mpd_status_get_state(status));
			set_int_field(env, info, c, "volume", mpd_status_get_volume(status));
			set_int_field(env, info, c, "playMode", play_mode(status));
			set_int_field(env, info, c, "pos", mpd_status_get_song_pos(status));
			set_int_field(env, info, c, "length", (int)mpd_status_get_total_time(status));
			set_int_field(env, info, c, "updateId", (int)mpd_status_get_update_id(status));
			(*env)->DeleteLocalRef(env, c);
		}
		if (song != NULL)
			mpd_song_free(song);
		mpd_status_free(status);
	}
	pthread_mutex_unlock(&lock);
	return info;
}

/* Starts a rescan of the box's music (USB and records); the update job id, 0 on failure. */
JNIEXPORT jint JNICALL FN(updateUsb)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	unsigned id = usable() ? mpd_run_update(conn, NULL) : 0;
	check(id != 0);
	pthread_mutex_unlock(&lock);
	return (jint)id;
}

/* Folders and songs directly in path ("/" is the root). */
JNIEXPORT jobject JNICALL FN(getUsbContents)(JNIEnv *env, jclass cls, jstring path)
{
	const char *p = utf(env, path);
	const char *dir = p == NULL || strcmp(p, "/") == 0 ? "" : p;
	pthread_mutex_lock(&lock);
	jobject list = NULL;
	if (usable() && check(mpd_send_list_meta(conn, dir)))
		list = receive_entities(env, true);
	pthread_mutex_unlock(&lock);
	release_utf(env, path, p);
	return list;
}

/* Every song on the box. */
JNIEXPORT jobject JNICALL FN(getUsbAllSongs)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jobject list = NULL;
	if (usable() && check(mpd_send_list_all_meta(conn, "")))
		list = receive_entities(env, false);
	pthread_mutex_unlock(&lock);
	return list;
}

/* The box's storage is ready when its root can be listed and holds something. */
JNIEXPORT jboolean JNICALL FN(isUsbReady)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	bool ready = false;
	if (usable() && check(mpd_send_list_meta(conn, ""))) {
		struct mpd_entity *entity;
		while ((entity = mpd_recv_entity(conn)) != NULL) {
			ready = true;
			mpd_entity_free(entity);
		}
		ready = check(mpd_response_finish(conn)) && ready;
	}
	pthread_mutex_unlock(&lock);
	return ready;
}
