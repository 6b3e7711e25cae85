/* FFAudioDecoder and FFAudioDecoderPlay: an audio file decoded by libavformat/libavcodec into a
 * buffer of PCM in the node's format (libswresample gives 16-bit samples, the node's resampler
 * the rate). The Java decode thread fills the buffer, render takes from it. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libavutil/opt.h>
#include "common.h"

/* Java status codes. */
#define COMPLETED 3
#define ERROR 5

typedef struct Decoder {
	AVFormatContext *fmt;
	AVCodecContext *cc;
	SwrContext *swr;
	AVPacket *pkt;
	AVFrame *frame;
	int stream;
	int rate, ch, bits;	/* the node's output format */
	Ring ring;
	int started, stopped, eof, error, gen;
	double base;		/* seconds at the last seek */
	long long taken;	/* frames taken from the buffer since then */
	FILE *raw;
} Decoder;

static void source_close(Decoder *d)
{
	swr_free(&d->swr);
	avcodec_free_context(&d->cc);
	avformat_close_input(&d->fmt);
	av_packet_free(&d->pkt);
	av_frame_free(&d->frame);
}

void decoder_free(Decoder *d)
{
	if (!d)
		return;
	source_close(d);
	ring_free(&d->ring);
	if (d->raw)
		fclose(d->raw);
	free(d);
}

static Decoder *decoder_of(Node *n)
{
	if (!n->dec)
		n->dec = calloc(1, sizeof(Decoder));
	return n->dec;
}

static int source_open(Decoder *d, const char *url)
{
	const AVCodec *codec;
	AVStream *st;
	AVChannelLayout out;
	if (avformat_open_input(&d->fmt, url, NULL, NULL) < 0)
		return -1;
	if (avformat_find_stream_info(d->fmt, NULL) < 0)
		return -1;
	d->stream = av_find_best_stream(d->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0);
	if (d->stream < 0)
		return -1;
	st = d->fmt->streams[d->stream];
	d->cc = avcodec_alloc_context3(codec);
	if (!d->cc || avcodec_parameters_to_context(d->cc, st->codecpar) < 0)
		return -1;
	d->cc->pkt_timebase = st->time_base;
	if (avcodec_open2(d->cc, codec, NULL) < 0)
		return -1;
	av_channel_layout_default(&out, d->ch);
	if (swr_alloc_set_opts2(&d->swr, &out, AV_SAMPLE_FMT_S16, d->cc->sample_rate,
			&d->cc->ch_layout, d->cc->sample_fmt, d->cc->sample_rate, 0, NULL) < 0)
		return -1;
	av_opt_set_double(d->swr, "center_mix_level", 1.0, 0);	/* mono to stereo at full level */
	if (swr_init(d->swr) < 0)
		return -1;
	d->pkt = av_packet_alloc();
	d->frame = av_frame_alloc();
	return 0;
}

/* Empties the buffer and moves the source to t seconds; a waiting decode drops what it holds. */
static void seek_to(Node *n, Decoder *d, double t)
{
	d->gen++;
	d->ring.rd = d->ring.size = 0;
	d->eof = 0;
	d->base = t;
	d->taken = 0;
	rs_reset(&n->rs);
	if (d->fmt) {
		av_seek_frame(d->fmt, -1, (int64_t) (t * AV_TIME_BASE), AVSEEK_FLAG_BACKWARD);
		avcodec_flush_buffers(d->cc);
		swr_init(d->swr);
	}
	pthread_cond_broadcast(&n->cond);
}

/* Converts in frames of codec audio (NULL: what the converter still holds) and buffers them,
 * waiting for room. */
static void put_audio(Node *n, Decoder *d, const uint8_t **in, int count)
{
	int gen = d->gen, made, fb, i;
	int cap = swr_get_out_samples(d->swr, count);
	short *pcm, *out;
	unsigned char *bytes;
	if (cap <= 0)
		return;
	pcm = malloc(sizeof(short) * cap * d->ch);
	made = swr_convert(d->swr, (uint8_t **) &pcm, cap, in, count);
	if (made <= 0) {
		free(pcm);
		return;
	}
	out = malloc(sizeof(short) * rs_max_out(&n->rs, made) * n->rs.out_ch);
	made = rs_convert(&n->rs, pcm, made, out);
	fb = n->rs.out_ch * d->bits / 8;
	bytes = malloc(made * fb + 1);
	for (i = 0; i < made * n->rs.out_ch; i++)
		put16(bytes, i, out[i], d->bits);
	if (d->raw)
		fwrite(bytes, 1, made * fb, d->raw);
	while (d->ring.cap - d->ring.size < made * fb && !d->stopped && d->gen == gen)
		pthread_cond_wait(&n->cond, &n->lock);
	if (d->gen == gen)
		ring_put(&d->ring, bytes, made * fb);
	pthread_cond_broadcast(&n->cond);
	free(pcm);
	free(out);
	free(bytes);
}

/* One packet of the source into the buffer; -1 once the source is used up. */
static int decode_packet(Node *n, Decoder *d)
{
	int r = av_read_frame(d->fmt, d->pkt);
	if (r >= 0 && d->pkt->stream_index != d->stream) {
		av_packet_unref(d->pkt);
		return 0;
	}
	avcodec_send_packet(d->cc, r >= 0 ? d->pkt : NULL);
	av_packet_unref(d->pkt);
	while (avcodec_receive_frame(d->cc, d->frame) == 0) {
		put_audio(n, d, (const uint8_t **) d->frame->extended_data, d->frame->nb_samples);
		av_frame_unref(d->frame);
	}
	if (r < 0) {
		put_audio(n, d, NULL, 0);
		return -1;
	}
	return 0;
}

static void set_status(JNIEnv *env, jobject obj, int status)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	(*env)->CallVoidMethod(env, obj, (*env)->GetMethodID(env, c, "setStatus", "(I)V"), status);
	(*env)->DeleteLocalRef(env, c);
}

/* Opens url for decoding to the format sd; a source that can't be opened ends the first decode
 * with the status Error. */
static void set_source(JNIEnv *env, jobject obj, jstring url, jobject sd)
{
	Node *n = node_of(env, obj);
	Decoder *d;
	const char *u = (*env)->GetStringUTFChars(env, url, NULL);
	pthread_mutex_lock(&n->lock);
	d = decoder_of(n);
	source_close(d);
	sd_read(env, sd, &d->rate, &d->ch, &d->bits);
	ring_init(&d->ring, d->rate * d->ch * d->bits / 8 * 2);
	d->error = source_open(d, u) < 0;
	if (d->error) {
		fprintf(stderr, "ffmpeg_jni: cannot decode %s\n", u);
		source_close(d);
	}
	seek_to(n, d, 0);
	pthread_mutex_unlock(&n->lock);
	(*env)->ReleaseStringUTFChars(env, url, u);
}

static void get_codec_format(JNIEnv *env, jobject obj, jobject sd)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (n->dec && n->dec->cc)
		sd_write(env, sd, n->dec->cc->sample_rate, n->dec->cc->ch_layout.nb_channels, 16);
	pthread_mutex_unlock(&n->lock);
}

static void reset(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	seek_to(n, decoder_of(n), 0);
	pthread_mutex_unlock(&n->lock);
}

static void start(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	decoder_of(n)->started = 1;
	n->dec->stopped = 0;
	pthread_mutex_unlock(&n->lock);
}

/* The decode thread ends at its next call; the buffered audio can still be taken. */
static void stop(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	decoder_of(n)->stopped = 1;
	n->dec->started = 0;
	pthread_cond_broadcast(&n->cond);
	pthread_mutex_unlock(&n->lock);
}

static void release(JNIEnv *env, jobject obj)
{
	Node *n = obj_get(env, obj, NULL);
	if (!n)
		return;
	pthread_mutex_lock(&n->lock);
	decoder_free(n->dec);
	n->dec = NULL;
	pthread_mutex_unlock(&n->lock);
}

/* Decodes num packets; -1 when stopped, at the end of the source (status Completed) or when the
 * source could not be opened (status Error). */
static jint decode_frame(JNIEnv *env, jobject obj, jint num)
{
	Node *n = node_of(env, obj);
	Decoder *d;
	int i, ret = num, status = 0;
	pthread_mutex_lock(&n->lock);
	d = decoder_of(n);
	for (i = 0; i < num; i++) {
		if (!d->started || d->stopped || d->eof) {
			ret = -1;
			break;
		}
		if (d->error || !d->fmt) {
			d->eof = 1;
			status = ERROR;
			ret = -1;
			break;
		}
		if (decode_packet(n, d) < 0) {
			if (!d->stopped)
				d->eof = 1;
			status = d->eof ? COMPLETED : 0;
			ret = -1;
			break;
		}
	}
	pthread_mutex_unlock(&n->lock);
	if (status)
		set_status(env, obj, status);
	return ret;
}

/* Takes up to frames frames into dst (NULL: a new array); while decoding goes on it waits up to a
 * second for them. */
static int take(JNIEnv *env, jobject obj, jbyteArray *dst, int frames)
{
	Node *n = node_of(env, obj);
	Decoder *d;
	int fb, got, waited = 0;
	unsigned char *tmp;
	pthread_mutex_lock(&n->lock);
	d = decoder_of(n);
	fb = n->rs.out_ch * d->bits / 8;
	if (fb <= 0 || frames < 0)
		frames = 0;
	if (*dst && frames > (*env)->GetArrayLength(env, *dst) / fb)
		frames = (*env)->GetArrayLength(env, *dst) / fb;
	while (d->ring.size < frames * fb && d->started && !d->stopped && !d->eof && !d->error && waited < 1000) {
		timed_wait(&n->cond, &n->lock, 20);
		waited += 20;
	}
	got = (d->ring.size < frames * fb ? d->ring.size : frames * fb) / fb;
	tmp = malloc(got * fb + 1);
	ring_get(&d->ring, tmp, got * fb);
	d->taken += got;
	pthread_cond_broadcast(&n->cond);
	pthread_mutex_unlock(&n->lock);
	if (!*dst)
		*dst = (*env)->NewByteArray(env, got * fb);
	(*env)->SetByteArrayRegion(env, *dst, 0, got * fb, (jbyte *) tmp);
	free(tmp);
	return got;
}

static jdouble duration(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	double t = 0;
	pthread_mutex_lock(&n->lock);
	if (n->dec && n->dec->fmt && n->dec->fmt->duration != AV_NOPTS_VALUE)
		t = (double) n->dec->fmt->duration / AV_TIME_BASE;
	pthread_mutex_unlock(&n->lock);
	return t;
}

static void seek(JNIEnv *env, jobject obj, jdouble t)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	seek_to(n, decoder_of(n), t < 0 ? 0 : t);
	pthread_mutex_unlock(&n->lock);
}

/* Seconds of audio taken from the buffer, counted from the last seek. */
static jdouble playback_time(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	double t;
	pthread_mutex_lock(&n->lock);
	t = decoder_of(n)->base + (n->rs.out_rate > 0 ? (double) n->dec->taken / n->rs.out_rate : 0);
	pthread_mutex_unlock(&n->lock);
	return t;
}

static jint buffer_size(JNIEnv *env, jobject obj, int used)
{
	Node *n = node_of(env, obj);
	int r;
	pthread_mutex_lock(&n->lock);
	r = used ? decoder_of(n)->ring.size : decoder_of(n)->ring.cap - n->dec->ring.size;
	pthread_mutex_unlock(&n->lock);
	return r;
}

/* Decoded audio also goes to this file (raw PCM); an empty name ends that. */
static void raw_file(JNIEnv *env, jobject obj, jstring url)
{
	Node *n = node_of(env, obj);
	const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
	pthread_mutex_lock(&n->lock);
	if (decoder_of(n)->raw)
		fclose(n->dec->raw);
	n->dec->raw = u && *u ? fopen(u, "wb") : NULL;
	pthread_mutex_unlock(&n->lock);
	if (u)
		(*env)->ReleaseStringUTFChars(env, url, u);
}

#define DECODER_JNI(CLS) \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecoderPrepare(JNIEnv *env, jobject obj) { reset(env, obj); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecoderStart(JNIEnv *env, jobject obj) { start(env, obj); } \
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecodeFrame(JNIEnv *env, jobject obj, jint num) { return decode_frame(env, obj, num); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecoderStop(JNIEnv *env, jobject obj) { stop(env, obj); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecoderReset(JNIEnv *env, jobject obj) { reset(env, obj); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecoderRelease(JNIEnv *env, jobject obj) { release(env, obj); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegSetDataSource(JNIEnv *env, jobject obj, jstring url, jobject sd) { set_source(env, obj, url, sd); } \
JNIEXPORT jdouble JNICALL Java_com_garretra_songstudio_##CLS##_getDuration(JNIEnv *env, jobject obj) { return duration(env, obj); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_seek(JNIEnv *env, jobject obj, jdouble t) { seek(env, obj, t); } \
JNIEXPORT jdouble JNICALL Java_com_garretra_songstudio_##CLS##_currentPlaybackTime(JNIEnv *env, jobject obj) { return playback_time(env, obj); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_getCodecFormat(JNIEnv *env, jobject obj, jobject sd) { get_codec_format(env, obj, sd); } \
JNIEXPORT jbyteArray JNICALL Java_com_garretra_songstudio_##CLS##_ffmpegDecoderGetData(JNIEnv *env, jobject obj, jint num) \
	{ jbyteArray a = NULL; take(env, obj, &a, num); return a; } \
JNIEXPORT jbyteArray JNICALL Java_com_garretra_songstudio_##CLS##_getDecodedData__I(JNIEnv *env, jobject obj, jint num) \
	{ jbyteArray a = NULL; take(env, obj, &a, num); return a; } \
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_##CLS##_getDecodedData___3BI(JNIEnv *env, jobject obj, jbyteArray dst, jint num) \
	{ return take(env, obj, &dst, num); } \
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_##CLS##_getBufferRemainSize(JNIEnv *env, jobject obj) { return buffer_size(env, obj, 0); } \
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_##CLS##_getBufferUsedSize(JNIEnv *env, jobject obj) { return buffer_size(env, obj, 1); } \
JNIEXPORT void JNICALL Java_com_garretra_songstudio_##CLS##_setRawFile(JNIEnv *env, jobject obj, jstring url) { raw_file(env, obj, url); }

DECODER_JNI(FFAudioDecoder)
DECODER_JNI(FFAudioDecoderPlay)
