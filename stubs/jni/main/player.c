/*
 * Stand-in for the video player's native library: libmain, the SDL application that
 * org.libsdl.app.SDLActivity loads and that owns PlayerActivity's native Player* methods and
 * SDLActivity.nativeInit (the SDL main thread). The real one decodes and draws the video; this one
 * decodes and draws nothing, it keeps the state the calls ask for:
 * - nativeInit opens the URI given to PlayerSetURI: a local path (or file:// URI) is read, an
 *   http:// URL is fetched (SHOW_LOADING, load progress = bytes received of Content-Length,
 *   HIDE_LOADING). The duration is read from an MP4 file's mvhd box (0 when there is none). Then
 *   PlayerActivity.Player_Notify gets PLAY (1001), or ERROR (1002) when the media can't be had, and
 *   the thread waits for PlayerExit.
 * - The position is the begin time, then wherever PlayerSeekTo puts it: nothing plays, so it does
 *   not move by itself. PlayerPause toggles pause, PlayerFillScreen keeps the fill flag.
 * - PlayerScreenShot writes a small black JPEG to the given path.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <unistd.h>

#define NOTIFY_PLAY 1001
#define NOTIFY_ERROR 1002
#define NOTIFY_SHOW_LOADING 1004
#define NOTIFY_HIDE_LOADING 1005

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t exit_cond = PTHREAD_COND_INITIALIZER;
static char uri[4096];
static int begin_time, position, duration, paused, fill_screen, load_progress, exiting;
static jclass player_class;

static const unsigned char black_jpeg[] = {
	0xff,0xd8,0xff,0xe0,0x00,0x10,0x4a,0x46,0x49,0x46,0x00,0x01,0x02,0x00,0x00,0x01,
	0x00,0x01,0x00,0x00,0xff,0xdb,0x00,0x43,0x00,0x08,0x06,0x06,0x07,0x06,0x05,0x08,
	0x07,0x07,0x07,0x09,0x09,0x08,0x0a,0x0c,0x14,0x0d,0x0c,0x0b,0x0b,0x0c,0x19,0x12,
	0x13,0x0f,0x14,0x1d,0x1a,0x1f,0x1e,0x1d,0x1a,0x1c,0x1c,0x20,0x24,0x2e,0x27,0x20,
	0x22,0x2c,0x23,0x1c,0x1c,0x28,0x37,0x29,0x2c,0x30,0x31,0x34,0x34,0x34,0x1f,0x27,
	0x39,0x3d,0x38,0x32,0x3c,0x2e,0x33,0x34,0x32,0xff,0xc0,0x00,0x0b,0x08,0x00,0x10,
	0x00,0x10,0x01,0x01,0x11,0x00,0xff,0xc4,0x00,0x1f,0x00,0x00,0x01,0x05,0x01,0x01,
	0x01,0x01,0x01,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,0x02,0x03,0x04,
	0x05,0x06,0x07,0x08,0x09,0x0a,0x0b,0xff,0xc4,0x00,0xb5,0x10,0x00,0x02,0x01,0x03,
	0x03,0x02,0x04,0x03,0x05,0x05,0x04,0x04,0x00,0x00,0x01,0x7d,0x01,0x02,0x03,0x00,
	0x04,0x11,0x05,0x12,0x21,0x31,0x41,0x06,0x13,0x51,0x61,0x07,0x22,0x71,0x14,0x32,
	0x81,0x91,0xa1,0x08,0x23,0x42,0xb1,0xc1,0x15,0x52,0xd1,0xf0,0x24,0x33,0x62,0x72,
	0x82,0x09,0x0a,0x16,0x17,0x18,0x19,0x1a,0x25,0x26,0x27,0x28,0x29,0x2a,0x34,0x35,
	0x36,0x37,0x38,0x39,0x3a,0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x4a,0x53,0x54,0x55,
	0x56,0x57,0x58,0x59,0x5a,0x63,0x64,0x65,0x66,0x67,0x68,0x69,0x6a,0x73,0x74,0x75,
	0x76,0x77,0x78,0x79,0x7a,0x83,0x84,0x85,0x86,0x87,0x88,0x89,0x8a,0x92,0x93,0x94,
	0x95,0x96,0x97,0x98,0x99,0x9a,0xa2,0xa3,0xa4,0xa5,0xa6,0xa7,0xa8,0xa9,0xaa,0xb2,
	0xb3,0xb4,0xb5,0xb6,0xb7,0xb8,0xb9,0xba,0xc2,0xc3,0xc4,0xc5,0xc6,0xc7,0xc8,0xc9,
	0xca,0xd2,0xd3,0xd4,0xd5,0xd6,0xd7,0xd8,0xd9,0xda,0xe1,0xe2,0xe3,0xe4,0xe5,0xe6,
	0xe7,0xe8,0xe9,0xea,0xf1,0xf2,0xf3,0xf4,0xf5,0xf6,0xf7,0xf8,0xf9,0xfa,0xff,0xda,
	0x00,0x08,0x01,0x01,0x00,0x00,0x3f,0x00,0xf9,0xfe,0x8a,0x28,0xaf,0xff,0xd9,
};

static void notify(JNIEnv *env, int event)
{
	jmethodID m;
	if (player_class == NULL)
		return;
	m = (*env)->GetStaticMethodID(env, player_class, "Player_Notify", "(I)Z");
	if (m != NULL)
		(*env)->CallStaticBooleanMethod(env, player_class, m, event);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);
}

static uint64_t be(const unsigned char *p, int n)
{
	uint64_t v = 0;
	while (n-- > 0)
		v = (v << 8) | *p++;
	return v;
}

/* Milliseconds from the mvhd box inside moov, walking the boxes between from and to; -1 if none. */
static long mp4_duration(FILE *f, long from, long to)
{
	unsigned char h[32];
	long at = from;
	while (to < 0 || at + 8 <= to) {
		uint64_t size;
		int head = 8;
		if (fseek(f, at, SEEK_SET) != 0 || fread(h, 1, 8, f) != 8)
			return -1;
		size = be(h, 4);
		if (size == 1) {
			if (fread(h + 8, 1, 8, f) != 8)
				return -1;
			size = be(h + 8, 8);
			head = 16;
		} else if (size == 0) {
			if (fseek(f, 0, SEEK_END) != 0)
				return -1;
			size = ftell(f) - at;
		}
		if (size < (uint64_t) head)
			return -1;
		if (memcmp(h + 4, "moov", 4) == 0)
			return mp4_duration(f, at + head, at + size);
		if (memcmp(h + 4, "mvhd", 4) == 0) {
			unsigned char v[32];
			uint64_t scale, length;
			if (fseek(f, at + head, SEEK_SET) != 0 || fread(v, 1, 32, f) < 20)
				return -1;
			if (v[0] == 1) {
				scale = be(v + 20, 4);
				length = be(v + 24, 8);
			} else {
				scale = be(v + 12, 4);
				length = be(v + 16, 4);
			}
			return scale == 0 ? -1 : (long) (length * 1000 / scale);
		}
		at += size;
	}
	return -1;
}

static int is_exiting(void)
{
	int e;
	pthread_mutex_lock(&lock);
	e = exiting;
	pthread_mutex_unlock(&lock);
	return e;
}

/* GET of an http:// URL; the body goes to *body. 0 when it came whole with status 200. */
static int fetch(const char *url, unsigned char **body, long *body_len)
{
	char host[256], port[8] = "80", head[16384];
	const char *path, *p = url + 7;
	size_t hl = strcspn(p, ":/");
	struct addrinfo hints, *ai;
	long len = -1, got = 0, n, cap;
	int fd, status = 0;
	char *end;

	if (hl == 0 || hl >= sizeof(host))
		return -1;
	memcpy(host, p, hl);
	host[hl] = 0;
	p += hl;
	if (*p == ':') {
		size_t pl = strcspn(++p, "/");
		if (pl == 0 || pl >= sizeof(port))
			return -1;
		memcpy(port, p, pl);
		port[pl] = 0;
		p += pl;
	}
	path = *p ? p : "/";

	memset(&hints, 0, sizeof(hints));
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &ai) != 0)
		return -1;
	fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
	if (fd < 0 || connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
		freeaddrinfo(ai);
		if (fd >= 0)
			close(fd);
		return -1;
	}
	freeaddrinfo(ai);
	n = snprintf(head, sizeof(head), "GET %s HTTP/1.0\r\nHost: %s:%s\r\nConnection: close\r\n\r\n", path, host, port);
	if (n >= (long) sizeof(head) || write(fd, head, n) != n) {
		close(fd);
		return -1;
	}

	/* the header */
	n = 0;
	while (n < (long) sizeof(head) - 1) {
		long r = read(fd, head + n, sizeof(head) - 1 - n);
		if (r <= 0)
			break;
		n += r;
		head[n] = 0;
		if (strstr(head, "\r\n\r\n") != NULL)
			break;
	}
	head[n] = 0;
	end = strstr(head, "\r\n\r\n");
	if (end == NULL || sscanf(head, "HTTP/%*s %d", &status) != 1 || status != 200) {
		close(fd);
		return -1;
	}
	for (p = strstr(head, "\r\n"); p != NULL && p < end; p = strstr(p + 2, "\r\n")) {
		if (strncasecmp(p + 2, "Content-Length:", 15) == 0)
			len = atol(p + 17);
	}

	/* the body, with what came behind the header */
	cap = len > 0 ? len : 65536;
	*body = malloc(cap);
	got = n - (end + 4 - head);
	if (*body == NULL || got > cap) {
		free(*body);
		close(fd);
		return -1;
	}
	memcpy(*body, end + 4, got);
	for (;;) {
		long r;
		if (len > 0) {
			pthread_mutex_lock(&lock);
			load_progress = (int) (got * 100 / len);
			pthread_mutex_unlock(&lock);
		}
		if (is_exiting() || (len >= 0 && got >= len))
			break;
		if (got == cap) {
			unsigned char *more = realloc(*body, cap * 2);
			if (more == NULL)
				break;
			*body = more;
			cap *= 2;
		}
		r = read(fd, *body + got, cap - got);
		if (r <= 0)
			break;
		got += r;
	}
	close(fd);
	*body_len = got;
	if (len >= 0 && got != len) {
		free(*body);
		return -1;
	}
	return 0;
}

/* Opens the media: 0 and the duration set, or -1 when it can't be read. */
static int open_media(JNIEnv *env, const char *u)
{
	FILE *f;
	long ms;
	unsigned char *body = NULL;
	long body_len = 0;

	if (strncasecmp(u, "http://", 7) == 0) {
		int ok;
		notify(env, NOTIFY_SHOW_LOADING);
		ok = fetch(u, &body, &body_len);
		notify(env, NOTIFY_HIDE_LOADING);
		if (ok != 0)
			return -1;
		f = body_len > 0 ? fmemopen(body, body_len, "rb") : NULL;
	} else {
		f = fopen(strncmp(u, "file://", 7) == 0 ? u + 7 : u, "rb");
		if (f == NULL)
			return -1;
	}
	ms = f != NULL ? mp4_duration(f, 0, -1) : -1;
	if (f != NULL)
		fclose(f);
	free(body);
	pthread_mutex_lock(&lock);
	duration = ms > 0 ? (int) ms : 0;
	load_progress = 100;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeInit(JNIEnv *env, jclass cls)
{
	char u[sizeof(uri)];
	pthread_mutex_lock(&lock);
	memcpy(u, uri, sizeof(uri));
	pthread_mutex_unlock(&lock);

	notify(env, open_media(env, u) == 0 ? NOTIFY_PLAY : NOTIFY_ERROR);

	pthread_mutex_lock(&lock);
	while (!exiting)
		pthread_cond_wait(&exit_cond, &lock);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerSetBeginTime(JNIEnv *env, jobject thiz, jint ms)
{
	pthread_mutex_lock(&lock);
	begin_time = ms;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerSetURI(JNIEnv *env, jobject thiz, jstring juri)
{
	const char *s = (*env)->GetStringUTFChars(env, juri, NULL);
	jclass cls = (*env)->GetObjectClass(env, thiz);
	pthread_mutex_lock(&lock);
	snprintf(uri, sizeof(uri), "%s", s);
	position = begin_time;
	duration = 0;
	paused = 0;
	load_progress = 0;
	exiting = 0;
	if (player_class != NULL)
		(*env)->DeleteGlobalRef(env, player_class);
	player_class = (*env)->NewGlobalRef(env, cls);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, juri, s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerExit(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	exiting = 1;
	pthread_cond_broadcast(&exit_cond);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerGetDuration(JNIEnv *env, jobject thiz)
{
	int v;
	pthread_mutex_lock(&lock);
	v = duration;
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerGetCurrentPosition(JNIEnv *env, jobject thiz)
{
	int v;
	pthread_mutex_lock(&lock);
	v = position;
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerSeekTo(JNIEnv *env, jobject thiz, jint ms)
{
	pthread_mutex_lock(&lock);
	position = ms < 0 ? 0 : (duration > 0 && ms > duration ? duration : ms);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerPause(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	paused = !paused;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerIsPlay(JNIEnv *env, jobject thiz)
{
	int v;
	pthread_mutex_lock(&lock);
	v = !paused;
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerScreenShot(JNIEnv *env, jobject thiz, jstring jpath)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	FILE *f = fopen(path, "wb");
	int ok = f != NULL && fwrite(black_jpeg, 1, sizeof(black_jpeg), f) == sizeof(black_jpeg);
	if (f != NULL && fclose(f) != 0)
		ok = 0;
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ok ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerFillScreen(JNIEnv *env, jobject thiz, jint fill)
{
	pthread_mutex_lock(&lock);
	fill_screen = fill;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rennora_jplayer_PlayerActivity_PlayerGetLoadProgress(JNIEnv *env, jobject thiz)
{
	int v;
	pthread_mutex_lock(&lock);
	v = load_progress;
	pthread_mutex_unlock(&lock);
	return v;
}

JNIEXPORT jstring JNICALL Java_com_rennora_jplayer_PlayerActivity_stringFromJNI(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "player stand-in (no decoder)");
}
