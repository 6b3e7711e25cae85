/*
 * Native side of cn.symetix.aichang.rtmpclient.RtmpClientManager2 (library rtmpclient_shared).
 *
 * update() gets the whole set of clients and streams as JSON; each stream is one RTMP connection
 * (librtmp) to "<client url>/<stream name>". A published stream connects at its first pushdata:
 * what it gets is encoded with libavcodec (AAC for sound, H.264 for pictures), put in FLV by
 * libavformat and sent tag by tag with RTMP_Write. A played stream connects and reads in
 * rungetdata, as the Java channels call it in their loops; its AAC becomes PCM and its H.264
 * becomes NV21 pictures, which pulldatatime hands out with their stream time.
 * startLocalFile..stopLocalFile encode what localpushdata gets into a file the same way.
 *
 * Sound is 16-bit stereo PCM at 24 kHz both ways (the studio's mixer format, AudioChannel's
 * track); pictures are NV21 (YUV 4:2:0 with V and U interleaved).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include <librtmp/log.h>
#include <librtmp/rtmp.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/intreadwrite.h>
#include <libavutil/opt.h>
#include <libswresample/swresample.h>
#include <libswscale/swscale.h>

#define RATE 24000
#define PCM_KEEP (RATE * 4 * 2) /* at most 2 s of sound waits to be pulled */
#define RETRY_MS 1000
#define TIMEOUT_S 2

#if LIBAVFORMAT_VERSION_MAJOR >= 61
#define AVIO_BUF const uint8_t
#else
#define AVIO_BUF uint8_t
#endif

typedef struct {
	int cid, sid, publish, audio, video, width, height, owidth, oheight;
	char url[1024], name[256];
} Spec;

typedef struct Stream {
	struct Stream *next;
	Spec sp;
	int refs, dead, file;
	pthread_mutex_t io, q;
	char link[1400];
	RTMP *rtmp;
	volatile int connected;
	int64_t tried;
	AVPacket *pkt;
	AVFrame *frame;
	struct SwsContext *sws; /* NV21 in, or NV21 out */
	/* publishing */
	AVFormatContext *mux;
	AVCodecContext *aenc, *venc;
	AVStream *ast, *vst;
	AVFrame *aframe, *vframe;
	int64_t abase, apts, vlast, first;
	int afill, aeof;
	uint8_t *tag;
	int tag_len, tag_cap, head_done;
	/* playing */
	AVCodecContext *adec, *vdec;
	SwrContext *swr;
	uint8_t *pcm, *pic;
	int pcm_len, pic_len, pic_cap;
	int64_t pcm_pos, pic_time; /* pcm_pos: stream time of the first waiting sample, in samples */
} Stream;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Stream *g_streams;
static pthread_mutex_t g_local_lock = PTHREAD_MUTEX_INITIALIZER;
static Stream *g_local;

static int64_t now_ms(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return (int64_t) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

static Stream *new_stream(void)
{
	Stream *s = calloc(1, sizeof(Stream));
	pthread_mutex_init(&s->io, NULL);
	pthread_mutex_init(&s->q, NULL);
	s->pkt = av_packet_alloc();
	s->frame = av_frame_alloc();
	s->tried = -RETRY_MS;
	return s;
}

/* ---- publishing ---- */

/* FLV bytes from the muxer; RTMP_Write takes them one whole tag (header, body, size) a call. */
static int write_flv(void *opaque, AVIO_BUF *buf, int size)
{
	Stream *s = opaque;
	if (s->tag_len + size > s->tag_cap) {
		s->tag_cap = (s->tag_len + size) * 2;
		s->tag = realloc(s->tag, s->tag_cap);
	}
	memcpy(s->tag + s->tag_len, buf, size);
	s->tag_len += size;
	if (!s->head_done) {
		if (s->tag_len < 13)
			return size;
		memmove(s->tag, s->tag + 13, s->tag_len - 13);
		s->tag_len -= 13;
		s->head_done = 1;
	}
	while (s->tag_len >= 11) {
		int n = 11 + AV_RB24(s->tag + 1) + 4;
		if (s->tag_len < n)
			break;
		if (RTMP_Write(s->rtmp, (char *) s->tag, n) <= 0)
			return AVERROR(EIO);
		memmove(s->tag, s->tag + n, s->tag_len - n);
		s->tag_len -= n;
	}
	return size;
}

static AVCodecContext *open_encoder(Stream *s, int audio, int global)
{
	const AVCodec *codec = audio ? avcodec_find_encoder(AV_CODEC_ID_AAC) : avcodec_find_encoder_by_name("libx264");
	AVCodecContext *c = codec ? avcodec_alloc_context3(codec) : NULL;
	if (!c)
		return NULL;
	if (audio) {
		c->sample_fmt = AV_SAMPLE_FMT_FLTP;
		c->sample_rate = RATE;
		av_channel_layout_default(&c->ch_layout, 2);
		c->bit_rate = 64000;
		c->time_base = (AVRational) { 1, RATE };
	} else {
		c->pix_fmt = AV_PIX_FMT_YUV420P;
		c->width = s->sp.owidth;
		c->height = s->sp.oheight;
		c->time_base = (AVRational) { 1, 1000 };
		c->gop_size = 30;
		c->max_b_frames = 0;
		c->bit_rate = 300000;
		av_opt_set(c->priv_data, "preset", "ultrafast", 0);
		av_opt_set(c->priv_data, "tune", "zerolatency", 0);
	}
	if (global)
		c->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
	if (avcodec_open2(c, codec, NULL) < 0)
		avcodec_free_context(&c);
	return c;
}

static AVStream *add_track(Stream *s, AVCodecContext *c)
{
	AVStream *st = avformat_new_stream(s->mux, NULL);
	if (st) {
		avcodec_parameters_from_context(st->codecpar, c);
		st->time_base = c->time_base;
	}
	return st;
}

static void close_output(Stream *s);

/* path NULL: FLV to the stream's RTMP connection. Pictures go only with their sizes set. */
static int open_output(Stream *s, const char *path)
{
	int global;
	if (avformat_alloc_output_context2(&s->mux, NULL, path ? NULL : "flv", path) < 0)
		return 0;
	global = s->mux->oformat->flags & AVFMT_GLOBALHEADER;
	if (s->sp.audio) {
		s->aenc = open_encoder(s, 1, global);
		if (!s->aenc || !(s->ast = add_track(s, s->aenc)))
			goto fail;
		s->aframe = av_frame_alloc();
		s->aframe->format = s->aenc->sample_fmt;
		s->aframe->nb_samples = s->aenc->frame_size;
		s->aframe->sample_rate = RATE;
		av_channel_layout_copy(&s->aframe->ch_layout, &s->aenc->ch_layout);
		if (av_frame_get_buffer(s->aframe, 0) < 0)
			goto fail;
	}
	if (s->sp.video && s->sp.width > 0 && s->sp.height > 0 && s->sp.owidth > 0 && s->sp.oheight > 0) {
		s->venc = open_encoder(s, 0, global);
		if (!s->venc || !(s->vst = add_track(s, s->venc)))
			goto fail;
		s->vframe = av_frame_alloc();
		s->vframe->format = AV_PIX_FMT_YUV420P;
		s->vframe->width = s->sp.owidth;
		s->vframe->height = s->sp.oheight;
		if (av_frame_get_buffer(s->vframe, 0) < 0)
			goto fail;
	}
	if (path) {
		if (avio_open(&s->mux->pb, path, AVIO_FLAG_WRITE) < 0)
			goto fail;
	} else {
		s->mux->pb = avio_alloc_context(av_malloc(65536), 65536, 1, s, NULL, write_flv, NULL);
		s->mux->flush_packets = 1;
	}
	if (avformat_write_header(s->mux, NULL) < 0)
		goto fail;
	s->abase = -1;
	s->apts = 0;
	s->afill = 0;
	s->aeof = 0;
	s->vlast = -1;
	s->first = AV_NOPTS_VALUE;
	return 1;
fail:
	close_output(s);
	return 0;
}

static void close_output(Stream *s)
{
	if (s->mux) {
		if (s->file) {
			avio_closep(&s->mux->pb);
		} else if (s->mux->pb) {
			av_freep(&s->mux->pb->buffer);
			avio_context_free(&s->mux->pb);
		}
		avformat_free_context(s->mux);
		s->mux = NULL;
	}
	avcodec_free_context(&s->aenc);
	avcodec_free_context(&s->venc);
	av_frame_free(&s->aframe);
	av_frame_free(&s->vframe);
	sws_freeContext(s->sws);
	s->sws = NULL;
	s->ast = s->vst = NULL;
	s->tag_len = 0;
	s->head_done = 0;
}

/*
 * Sends a frame (NULL drains) and writes what comes out. FLV takes no packet older than the first
 * one written (ms), so such packets (the start of the other medium) are left out.
 */
static int encode(Stream *s, AVCodecContext *c, AVStream *st, AVFrame *f)
{
	int ret = avcodec_send_frame(c, f);
	int64_t ms;
	while (ret >= 0) {
		ret = avcodec_receive_packet(c, s->pkt);
		if (ret == AVERROR(EAGAIN) || ret == AVERROR_EOF)
			return 0;
		if (ret < 0)
			break;
		ms = av_rescale_q(s->pkt->dts, c->time_base, (AVRational) { 1, 1000 });
		if (s->first == AV_NOPTS_VALUE)
			s->first = ms;
		av_packet_rescale_ts(s->pkt, c->time_base, st->time_base);
		s->pkt->stream_index = st->index;
		if (ms >= s->first)
			ret = av_write_frame(s->mux, s->pkt);
		av_packet_unref(s->pkt);
	}
	return ret;
}

/* PCM into AAC frames; the first data's time (ms) is the start, then the sample count goes on. */
static int push_audio(Stream *s, const uint8_t *data, int size, int64_t ms, int flush)
{
	const int16_t *in = (const int16_t *) data;
	int i, ret = 0;
	if (!s->aenc || s->aeof)
		return 0;
	if (s->abase < 0)
		s->abase = ms * RATE / 1000;
	for (i = 0; i < size / 4 && ret >= 0; i++) {
		if (s->afill == 0 && av_frame_make_writable(s->aframe) < 0)
			return -1;
		((float *) s->aframe->data[0])[s->afill] = in[2 * i] / 32768.0f;
		((float *) s->aframe->data[1])[s->afill] = in[2 * i + 1] / 32768.0f;
		if (++s->afill == s->aenc->frame_size) {
			s->aframe->pts = s->abase + s->apts;
			s->apts += s->afill;
			s->afill = 0;
			ret = encode(s, s->aenc, s->ast, s->aframe);
		}
	}
	if (flush && ret >= 0) {
		if (s->afill > 0) {
			s->aframe->nb_samples = s->afill;
			s->aframe->pts = s->abase + s->apts;
			s->apts += s->afill;
			s->afill = 0;
			ret = encode(s, s->aenc, s->ast, s->aframe);
		}
		if (ret >= 0)
			ret = encode(s, s->aenc, s->ast, NULL);
		s->aeof = 1;
	}
	return ret;
}

/* One NV21 picture of the input size, scaled to the output size; its time must pass the last. */
static int push_video(Stream *s, const uint8_t *data, int size, int64_t ms)
{
	int w = s->sp.width, h = s->sp.height;
	const uint8_t *src[2] = { data, data + w * h };
	int stride[2] = { w, w };
	if (!s->venc || ms <= s->vlast || size < w * h * 3 / 2)
		return 0;
	s->sws = sws_getCachedContext(s->sws, w, h, AV_PIX_FMT_NV21, s->sp.owidth, s->sp.oheight,
			AV_PIX_FMT_YUV420P, SWS_BILINEAR, NULL, NULL, NULL);
	if (!s->sws || av_frame_make_writable(s->vframe) < 0)
		return -1;
	sws_scale(s->sws, src, stride, 0, h, s->vframe->data, s->vframe->linesize);
	s->vframe->pts = ms;
	s->vlast = ms;
	return encode(s, s->venc, s->vst, s->vframe);
}

static int push(Stream *s, int audio, const uint8_t *data, int size, int64_t ms, int flush)
{
	return audio ? push_audio(s, data, size, ms, flush) : push_video(s, data, size, ms);
}

/* ---- connections ---- */

static void hang_up(Stream *s)
{
	close_output(s);
	if (s->rtmp) {
		RTMP_Close(s->rtmp);
		RTMP_Free(s->rtmp);
		s->rtmp = NULL;
	}
	s->connected = 0;
}

static void connect_stream(Stream *s)
{
	RTMP *r = RTMP_Alloc();
	int ok;
	RTMP_Init(r);
	snprintf(s->link, sizeof s->link, "%s/%s live=1 timeout=%d", s->sp.url, s->sp.name, TIMEOUT_S);
	ok = RTMP_SetupURL(r, s->link);
	if (ok && s->sp.publish)
		RTMP_EnableWrite(r); /* after SetupURL, which sets the protocol anew */
	if (!ok || !RTMP_Connect(r, NULL) || !RTMP_ConnectStream(r, 0)) {
		RTMP_Close(r);
		RTMP_Free(r);
		return;
	}
	s->rtmp = r;
	if (s->sp.publish && !open_output(s, NULL)) {
		hang_up(s);
		return;
	}
	s->connected = 1;
}

static void free_stream(Stream *s)
{
	hang_up(s);
	avcodec_free_context(&s->adec);
	avcodec_free_context(&s->vdec);
	swr_free(&s->swr);
	av_packet_free(&s->pkt);
	av_frame_free(&s->frame);
	free(s->tag);
	free(s->pcm);
	free(s->pic);
	pthread_mutex_destroy(&s->io);
	pthread_mutex_destroy(&s->q);
	free(s);
}

/* The live stream with this cid and sid, held until put(). */
static Stream *get(int cid, int sid)
{
	Stream *s;
	pthread_mutex_lock(&g_lock);
	for (s = g_streams; s; s = s->next) {
		if (s->sp.cid == cid && s->sp.sid == sid) {
			s->refs++;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return s;
}

static void put(Stream *s)
{
	int last;
	pthread_mutex_lock(&g_lock);
	last = --s->refs == 0 && s->dead;
	pthread_mutex_unlock(&g_lock);
	if (last)
		free_stream(s);
}

/* ---- playing ---- */

static AVCodecContext *open_decoder(enum AVCodecID id, const uint8_t *extra, int len)
{
	const AVCodec *codec = avcodec_find_decoder(id);
	AVCodecContext *c = codec ? avcodec_alloc_context3(codec) : NULL;
	if (!c || len <= 0)
		goto fail;
	c->extradata = av_mallocz(len + AV_INPUT_BUFFER_PADDING_SIZE);
	memcpy(c->extradata, extra, len);
	c->extradata_size = len;
	c->pkt_timebase = (AVRational) { 1, 1000 };
	if (avcodec_open2(c, codec, NULL) >= 0)
		return c;
fail:
	avcodec_free_context(&c);
	return NULL;
}

static void keep_sound(Stream *s, AVFrame *f, int64_t ms)
{
	AVChannelLayout stereo = AV_CHANNEL_LAYOUT_STEREO;
	uint8_t *out;
	int n, bytes, drop;
	if (!s->swr && (swr_alloc_set_opts2(&s->swr, &stereo, AV_SAMPLE_FMT_S16, RATE, &f->ch_layout, f->format,
			f->sample_rate, 0, NULL) < 0 || swr_init(s->swr) < 0)) {
		swr_free(&s->swr);
		return;
	}
	n = swr_get_out_samples(s->swr, f->nb_samples);
	out = malloc(n * 4);
	n = swr_convert(s->swr, &out, n, (const uint8_t **) f->extended_data, f->nb_samples);
	bytes = n * 4;
	pthread_mutex_lock(&s->q);
	if (!s->pcm)
		s->pcm = malloc(PCM_KEEP);
	if (s->pcm_len == 0)
		s->pcm_pos = ms * RATE / 1000;
	if (bytes > PCM_KEEP)
		bytes = PCM_KEEP;
	drop = s->pcm_len + bytes - PCM_KEEP;
	if (drop > 0) {
		memmove(s->pcm, s->pcm + drop, s->pcm_len - drop);
		s->pcm_len -= drop;
		s->pcm_pos += drop / 4;
	}
	if (bytes > 0) {
		memcpy(s->pcm + s->pcm_len, out, bytes);
		s->pcm_len += bytes;
	}
	pthread_mutex_unlock(&s->q);
	free(out);
}

/* The latest picture waits as NV21; a newer one replaces it. */
static void keep_picture(Stream *s, AVFrame *f, int64_t ms)
{
	int w = f->width, h = f->height, size = w * h * 3 / 2;
	s->sws = sws_getCachedContext(s->sws, w, h, f->format, w, h, AV_PIX_FMT_NV21, SWS_POINT, NULL, NULL, NULL);
	if (!s->sws)
		return;
	pthread_mutex_lock(&s->q);
	if (size > s->pic_cap) {
		s->pic = realloc(s->pic, size);
		s->pic_cap = size;
	}
	{
		uint8_t *dst[2] = { s->pic, s->pic + w * h };
		int stride[2] = { w, w };
		sws_scale(s->sws, (const uint8_t * const *) f->data, f->linesize, 0, h, dst, stride);
	}
	s->pic_len = size;
	s->pic_time = ms;
	pthread_mutex_unlock(&s->q);
}

static void decode(Stream *s, AVCodecContext *c, const uint8_t *data, int size, int64_t dts, int64_t pts)
{
	if (!c || size <= 0 || av_new_packet(s->pkt, size) < 0)
		return;
	memcpy(s->pkt->data, data, size);
	s->pkt->dts = dts;
	s->pkt->pts = pts;
	if (avcodec_send_packet(c, s->pkt) >= 0) {
		while (avcodec_receive_frame(c, s->frame) >= 0) {
			int64_t ms = s->frame->pts == AV_NOPTS_VALUE ? pts : s->frame->pts;
			if (c == s->adec)
				keep_sound(s, s->frame, ms);
			else
				keep_picture(s, s->frame, ms);
			av_frame_unref(s->frame);
		}
	}
	av_packet_unref(s->pkt);
}

/* FLV audio body: AAC only; packet type 0 carries the decoder's config, 1 a frame. */
static void got_audio(Stream *s, const uint8_t *b, int n, int64_t ms)
{
	if (n < 2 || (b[0] >> 4) != 10)
		return;
	if (b[1] == 0) {
		avcodec_free_context(&s->adec);
		swr_free(&s->swr);
		s->adec = open_decoder(AV_CODEC_ID_AAC, b + 2, n - 2);
	} else {
		decode(s, s->adec, b + 2, n - 2, ms, ms);
	}
}

/* FLV video body: H.264 only; packet type 0 carries the avcC record, 1 NAL units. */
static void got_video(Stream *s, const uint8_t *b, int n, int64_t ms)
{
	if (n < 5 || (b[0] & 15) != 7)
		return;
	if (b[1] == 0) {
		avcodec_free_context(&s->vdec);
		s->vdec = open_decoder(AV_CODEC_ID_H264, b + 5, n - 5);
	} else if (b[1] == 1) {
		int cts = (int) (AV_RB24(b + 2) << 8) >> 8;
		decode(s, s->vdec, b + 5, n - 5, ms, ms + cts);
	}
}

/* Reads one packet, and more while librtmp already holds their bytes. */
static void read_packets(Stream *s)
{
	RTMPPacket p = { 0 };
	for (;;) {
		if (!RTMP_ReadPacket(s->rtmp, &p)) {
			if (!RTMP_IsConnected(s->rtmp))
				hang_up(s);
			return;
		}
		if (!RTMPPacket_IsReady(&p))
			continue;
		RTMP_ClientPacket(s->rtmp, &p);
		if (p.m_packetType == RTMP_PACKET_TYPE_AUDIO)
			got_audio(s, (uint8_t *) p.m_body, p.m_nBodySize, p.m_nTimeStamp);
		else if (p.m_packetType == RTMP_PACKET_TYPE_VIDEO)
			got_video(s, (uint8_t *) p.m_body, p.m_nBodySize, p.m_nTimeStamp);
		RTMPPacket_Free(&p);
		if (s->rtmp->m_sb.sb_size <= 0)
			return;
	}
}

/* ---- JNI ---- */

static jmethodID m_length, m_item, m_int, m_bool, m_str, m_arr;

static int j_int(JNIEnv *env, jobject o, const char *key)
{
	jstring k = (*env)->NewStringUTF(env, key);
	int v = (*env)->CallIntMethod(env, o, m_int, k);
	(*env)->DeleteLocalRef(env, k);
	return v;
}

static int j_bool(JNIEnv *env, jobject o, const char *key)
{
	jstring k = (*env)->NewStringUTF(env, key);
	int v = (*env)->CallBooleanMethod(env, o, m_bool, k);
	(*env)->DeleteLocalRef(env, k);
	return v;
}

static void j_str(JNIEnv *env, jobject o, const char *key, char *out, int size)
{
	jstring k = (*env)->NewStringUTF(env, key);
	jstring v = (*env)->CallObjectMethod(env, o, m_str, k);
	const char *c = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
	if (c) {
		strncpy(out, c, size - 1);
		(*env)->ReleaseStringUTFChars(env, v, c);
	}
	(*env)->DeleteLocalRef(env, v);
	(*env)->DeleteLocalRef(env, k);
}

static jobject j_arr(JNIEnv *env, jobject o, const char *key)
{
	jstring k = (*env)->NewStringUTF(env, key);
	jobject v = (*env)->CallObjectMethod(env, o, m_arr, k);
	(*env)->DeleteLocalRef(env, k);
	return v;
}

/*
 * clients: [{cid, url, params, streams: [{sid, name, publish, audio, video, width, height, owidth,
 * oheight}]}]. Streams that stay the same keep their connection; the others are closed or opened.
 */
JNIEXPORT void JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_update(JNIEnv *env, jobject thiz,
		jstring json)
{
	jclass ac = (*env)->FindClass(env, "org/json/JSONArray");
	jclass oc = (*env)->FindClass(env, "org/json/JSONObject");
	jobject clients;
	Stream *fresh = NULL, *s, *next, *kept = NULL;
	int i, j;
	RTMP_LogSetLevel(RTMP_LOGCRIT);
	av_log_set_level(AV_LOG_ERROR);
	m_length = (*env)->GetMethodID(env, ac, "length", "()I");
	m_item = (*env)->GetMethodID(env, ac, "optJSONObject", "(I)Lorg/json/JSONObject;");
	m_int = (*env)->GetMethodID(env, oc, "optInt", "(Ljava/lang/String;)I");
	m_bool = (*env)->GetMethodID(env, oc, "optBoolean", "(Ljava/lang/String;)Z");
	m_str = (*env)->GetMethodID(env, oc, "optString", "(Ljava/lang/String;)Ljava/lang/String;");
	m_arr = (*env)->GetMethodID(env, oc, "optJSONArray", "(Ljava/lang/String;)Lorg/json/JSONArray;");
	clients = (*env)->NewObject(env, ac, (*env)->GetMethodID(env, ac, "<init>", "(Ljava/lang/String;)V"), json);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return;
	}
	for (i = 0; i < (*env)->CallIntMethod(env, clients, m_length); i++) {
		jobject c = (*env)->CallObjectMethod(env, clients, m_item, i);
		jobject streams = c ? j_arr(env, c, "streams") : NULL;
		for (j = 0; streams && j < (*env)->CallIntMethod(env, streams, m_length); j++) {
			jobject st = (*env)->CallObjectMethod(env, streams, m_item, j);
			if (!st)
				continue;
			s = new_stream();
			s->sp.cid = j_int(env, c, "cid");
			j_str(env, c, "url", s->sp.url, sizeof s->sp.url);
			s->sp.sid = j_int(env, st, "sid");
			j_str(env, st, "name", s->sp.name, sizeof s->sp.name);
			s->sp.publish = j_bool(env, st, "publish");
			s->sp.audio = j_bool(env, st, "audio");
			s->sp.video = j_bool(env, st, "video");
			s->sp.width = j_int(env, st, "width");
			s->sp.height = j_int(env, st, "height");
			s->sp.owidth = j_int(env, st, "owidth");
			s->sp.oheight = j_int(env, st, "oheight");
			s->next = fresh;
			fresh = s;
			(*env)->DeleteLocalRef(env, st);
		}
		(*env)->DeleteLocalRef(env, streams);
		(*env)->DeleteLocalRef(env, c);
	}
	pthread_mutex_lock(&g_lock);
	for (s = g_streams; s; s = next) {
		Stream **f;
		next = s->next;
		for (f = &fresh; *f && memcmp(&(*f)->sp, &s->sp, sizeof(Spec)); f = &(*f)->next)
			;
		if (*f) {
			Stream *same = *f;
			*f = same->next;
			free_stream(same);
			s->next = kept;
			kept = s;
		} else {
			s->dead = 1;
			if (s->refs == 0)
				free_stream(s);
		}
	}
	for (s = fresh; s; s = next) {
		next = s->next;
		s->next = kept;
		kept = s;
	}
	g_streams = kept;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_pushdata(JNIEnv *env, jobject thiz,
		jint cid, jint sid, jboolean isAudio, jbyteArray data, jint size, jlong timestamp, jboolean flush)
{
	Stream *s = get(cid, sid);
	if (!s)
		return;
	pthread_mutex_lock(&s->io);
	if (s->sp.publish && !s->connected && now_ms() - s->tried >= RETRY_MS) {
		s->tried = now_ms();
		connect_stream(s);
	}
	if (s->connected && size <= (*env)->GetArrayLength(env, data)) {
		jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
		if (push(s, isAudio, (uint8_t *) b, size, timestamp, flush) < 0)
			hang_up(s);
		(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	}
	pthread_mutex_unlock(&s->io);
	put(s);
}

JNIEXPORT jboolean JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_isConnected(JNIEnv *env,
		jobject thiz, jint cid)
{
	Stream *s;
	jboolean ret = JNI_FALSE;
	pthread_mutex_lock(&g_lock);
	for (s = g_streams; s; s = s->next) {
		if (s->sp.cid == cid && s->connected)
			ret = JNI_TRUE;
	}
	pthread_mutex_unlock(&g_lock);
	return ret;
}

JNIEXPORT void JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_rungetdata(JNIEnv *env, jobject thiz,
		jint cid, jint sid, jboolean isAudio)
{
	Stream *s = get(cid, sid);
	if (!s)
		return;
	if (!s->sp.publish && pthread_mutex_trylock(&s->io) == 0) {
		if (s->connected) {
			read_packets(s);
		} else if (now_ms() - s->tried >= RETRY_MS) {
			s->tried = now_ms();
			connect_stream(s);
		}
		pthread_mutex_unlock(&s->io);
	}
	put(s);
}

/* Sound: up to len bytes of PCM; pictures: the waiting NV21 picture if it fits. */
JNIEXPORT jobject JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_pulldatatime(JNIEnv *env,
		jobject thiz, jint cid, jint sid, jbyteArray data, jint len, jboolean isAudio)
{
	Stream *s = get(cid, sid);
	jclass dc;
	jobject ret;
	int size = 0;
	jlong time = 0;
	if (!s)
		return NULL;
	if (len > (*env)->GetArrayLength(env, data))
		len = (*env)->GetArrayLength(env, data);
	pthread_mutex_lock(&s->q);
	if (isAudio) {
		size = (len < s->pcm_len ? len : s->pcm_len) & ~3;
		if (size > 0) {
			(*env)->SetByteArrayRegion(env, data, 0, size, (jbyte *) s->pcm);
			time = s->pcm_pos * 1000 / RATE;
			memmove(s->pcm, s->pcm + size, s->pcm_len - size);
			s->pcm_len -= size;
			s->pcm_pos += size / 4;
		}
	} else if (s->pic_len > 0 && s->pic_len <= len) {
		(*env)->SetByteArrayRegion(env, data, 0, s->pic_len, (jbyte *) s->pic);
		size = s->pic_len;
		time = s->pic_time;
		s->pic_len = 0;
	}
	pthread_mutex_unlock(&s->q);
	put(s);
	dc = (*env)->FindClass(env, "cn/symetix/aichang/rtmpclient/DataSizeTime");
	ret = (*env)->AllocObject(env, dc);
	(*env)->SetIntField(env, ret, (*env)->GetFieldID(env, dc, "size", "I"), size);
	(*env)->SetLongField(env, ret, (*env)->GetFieldID(env, dc, "time", "J"), time);
	return ret;
}

JNIEXPORT void JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_startLocalFile(JNIEnv *env,
		jobject thiz, jstring path, jint width, jint height, jint outWidth, jint outHeight)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	Stream *s = new_stream();
	s->file = 1;
	s->sp.audio = 1;
	s->sp.video = 1;
	s->sp.width = width;
	s->sp.height = height;
	s->sp.owidth = outWidth;
	s->sp.oheight = outHeight;
	if (open_output(s, p)) {
		s->connected = 1;
	} else {
		free_stream(s);
		s = NULL;
	}
	(*env)->ReleaseStringUTFChars(env, path, p);
	pthread_mutex_lock(&g_local_lock);
	if (g_local)
		free_stream(g_local);
	g_local = s;
	pthread_mutex_unlock(&g_local_lock);
}

/* One file at a time, so the sid is not needed. */
JNIEXPORT void JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_localpushdata(JNIEnv *env,
		jobject thiz, jint sid, jboolean isAudio, jbyteArray data, jint size, jlong timestamp, jboolean flush)
{
	pthread_mutex_lock(&g_local_lock);
	if (g_local && size <= (*env)->GetArrayLength(env, data)) {
		jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
		push(g_local, isAudio, (uint8_t *) b, size, timestamp, flush);
		(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	}
	pthread_mutex_unlock(&g_local_lock);
}

/* Drains both encoders and finishes the file. */
JNIEXPORT void JNICALL Java_cn_symetix_aichang_rtmpclient_RtmpClientManager2_stopLocalFile(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_local_lock);
	if (g_local) {
		push_audio(g_local, NULL, 0, 0, 1);
		if (g_local->venc)
			encode(g_local, g_local->venc, g_local->vst, NULL);
		av_write_trailer(g_local->mux);
		free_stream(g_local);
		g_local = NULL;
	}
	pthread_mutex_unlock(&g_local_lock);
}
