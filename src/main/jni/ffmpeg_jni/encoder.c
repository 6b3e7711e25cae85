/* FFAudioEncoder: PCM fed by the Java render thread is brought to the output rate by the node's
 * resampler and buffered; the Java encode thread takes it to AAC (libavcodec) in the file
 * (libavformat, container from the file name, e.g. .mp4). */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include "common.h"

typedef struct Encoder {
	AVFormatContext *fmt;
	AVCodecContext *cc;
	SwrContext *swr;
	AVFrame *frame;
	AVPacket *pkt;
	int in_bits;		/* sample width of the PCM fed in */
	int ch;			/* channels of the output */
	Ring ring;		/* 16-bit PCM at the output rate, waiting for the codec */
	int started, flush, stopped;
	int64_t pts;
	FILE *raw;
} Encoder;

static void output_free(Encoder *e)
{
	if (e->fmt && e->fmt->pb)
		avio_closep(&e->fmt->pb);
	avformat_free_context(e->fmt);
	e->fmt = NULL;
	avcodec_free_context(&e->cc);
	swr_free(&e->swr);
	av_frame_free(&e->frame);
	av_packet_free(&e->pkt);
}

static void write_packets(Encoder *e)
{
	while (avcodec_receive_packet(e->cc, e->pkt) == 0) {
		av_packet_rescale_ts(e->pkt, e->cc->time_base, e->fmt->streams[0]->time_base);
		e->pkt->stream_index = 0;
		av_interleaved_write_frame(e->fmt, e->pkt);
	}
}

/* count frames of buffered PCM to the codec. */
static void encode(Encoder *e, int count)
{
	short *pcm = malloc(sizeof(short) * count * e->ch);
	const uint8_t *in = (const uint8_t *) pcm;
	ring_get(&e->ring, (unsigned char *) pcm, count * e->ch * 2);
	av_frame_make_writable(e->frame);
	e->frame->nb_samples = count;
	swr_convert(e->swr, e->frame->data, count, &in, count);
	e->frame->pts = e->pts;
	e->pts += count;
	avcodec_send_frame(e->cc, e->frame);
	write_packets(e);
	free(pcm);
}

/* Drains the codec and closes the file. */
static void finish(Encoder *e)
{
	if (!e->fmt)
		return;
	avcodec_send_frame(e->cc, NULL);
	write_packets(e);
	av_write_trailer(e->fmt);
	output_free(e);
	e->ring.rd = e->ring.size = 0;
	e->started = 0;
}

void encoder_free(Encoder *e)
{
	if (!e)
		return;
	finish(e);
	ring_free(&e->ring);
	if (e->raw)
		fclose(e->raw);
	free(e);
}

static Encoder *encoder_of(Node *n)
{
	if (!n->enc)
		n->enc = calloc(1, sizeof(Encoder));
	return n->enc;
}

static int output_open(Encoder *e, const char *path, int rate)
{
	const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
	AVStream *st;
	AVChannelLayout layout;
	if (!codec || avformat_alloc_output_context2(&e->fmt, NULL, NULL, path) < 0)
		return -1;
	e->cc = avcodec_alloc_context3(codec);
	e->cc->sample_fmt = codec->sample_fmts ? codec->sample_fmts[0] : AV_SAMPLE_FMT_FLTP;
	e->cc->sample_rate = rate;
	av_channel_layout_default(&e->cc->ch_layout, e->ch);
	e->cc->bit_rate = 64000;
	e->cc->time_base = (AVRational) { 1, rate };
	if (e->fmt->oformat->flags & AVFMT_GLOBALHEADER)
		e->cc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
	if (avcodec_open2(e->cc, codec, NULL) < 0)
		return -1;
	st = avformat_new_stream(e->fmt, NULL);
	if (!st || avcodec_parameters_from_context(st->codecpar, e->cc) < 0)
		return -1;
	st->time_base = e->cc->time_base;
	av_channel_layout_default(&layout, e->ch);
	if (swr_alloc_set_opts2(&e->swr, &e->cc->ch_layout, e->cc->sample_fmt, rate,
			&layout, AV_SAMPLE_FMT_S16, rate, 0, NULL) < 0 || swr_init(e->swr) < 0)
		return -1;
	e->frame = av_frame_alloc();
	e->frame->format = e->cc->sample_fmt;
	e->frame->sample_rate = rate;
	av_channel_layout_copy(&e->frame->ch_layout, &e->cc->ch_layout);
	e->frame->nb_samples = e->cc->frame_size > 0 ? e->cc->frame_size : 1024;
	e->pkt = av_packet_alloc();
	if (av_frame_get_buffer(e->frame, 0) < 0 || avio_open(&e->fmt->pb, path, AVIO_FLAG_WRITE) < 0)
		return -1;
	return avformat_write_header(e->fmt, NULL) < 0 ? -1 : 0;
}

/* Starts the file filename; a file still open is finished first. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_FFAudioEncoder_ffmpegEncoderSetFile(JNIEnv *env, jobject obj,
	jstring filename, jobject isd, jobject osd)
{
	Node *n = node_of(env, obj);
	Encoder *e;
	int rate, ch, bits, in_rate, in_ch;
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	sd_read(env, isd, &in_rate, &in_ch, &bits);
	pthread_mutex_lock(&n->lock);
	e = encoder_of(n);
	finish(e);
	e->in_bits = bits;
	sd_read(env, osd, &rate, &ch, &bits);
	e->ch = ch;
	e->pts = 0;
	e->started = e->flush = e->stopped = 0;
	ring_init(&e->ring, rate * ch * 2 * 2);
	if (output_open(e, path, rate) < 0) {
		fprintf(stderr, "ffmpeg_jni: cannot encode to %s\n", path);
		output_free(e);
	}
	pthread_mutex_unlock(&n->lock);
	(*env)->ReleaseStringUTFChars(env, filename, path);
}

/* Takes numSample frames of input PCM; while encoding runs it waits for room in the buffer. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_FFAudioEncoder_ffmpegEncoderSetData(JNIEnv *env, jobject obj,
	jbyteArray data, jint numSample)
{
	Node *n = node_of(env, obj);
	Encoder *e;
	int i, samples, bytes;
	unsigned char *raw;
	short *in, *out;
	pthread_mutex_lock(&n->lock);
	e = encoder_of(n);
	samples = numSample * n->rs.in_ch;
	bytes = samples * e->in_bits / 8;
	if (numSample <= 0 || e->in_bits == 0 || bytes > (*env)->GetArrayLength(env, data)) {
		pthread_mutex_unlock(&n->lock);
		return;
	}
	raw = malloc(bytes);
	in = malloc(sizeof(short) * samples);
	out = malloc(sizeof(short) * rs_max_out(&n->rs, numSample) * n->rs.out_ch);
	(*env)->GetByteArrayRegion(env, data, 0, bytes, (jbyte *) raw);
	if (e->raw)
		fwrite(raw, 1, bytes, e->raw);
	for (i = 0; i < samples; i++)
		in[i] = (short) get16(raw, i, e->in_bits);
	bytes = rs_convert(&n->rs, in, numSample, out) * n->rs.out_ch * 2;
	while (e->ring.cap - e->ring.size < bytes && e->started && !e->stopped && !e->flush)
		pthread_cond_wait(&n->cond, &n->lock);
	ring_put(&e->ring, (unsigned char *) out, bytes);
	pthread_cond_broadcast(&n->cond);
	pthread_mutex_unlock(&n->lock);
	free(raw);
	free(in);
	free(out);
}

/* Encodes num codec frames, waiting for their PCM; at a stop it finishes the file and gives -1. */
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_FFAudioEncoder_ffmpegEncodeFrame(JNIEnv *env, jobject obj, jint num)
{
	Node *n = node_of(env, obj);
	Encoder *e;
	int i, ret = num;
	pthread_mutex_lock(&n->lock);
	e = encoder_of(n);
	for (i = 0; i < num; i++) {
		int fs, need;
		if (!e->fmt) {
			ret = -1;
			break;
		}
		fs = e->cc->frame_size > 0 ? e->cc->frame_size : 1024;
		need = fs * e->ch * 2;
		while (e->ring.size < need && !e->stopped && !e->flush)
			pthread_cond_wait(&n->cond, &n->lock);
		if (e->stopped) {
			finish(e);
			ret = -1;
			break;
		}
		if (e->ring.size >= need) {
			encode(e, fs);
		} else {
			if (e->ring.size > 0)
				encode(e, e->ring.size / (e->ch * 2));
			finish(e);
			ret = -1;
			break;
		}
		pthread_cond_broadcast(&n->cond);
	}
	pthread_mutex_unlock(&n->lock);
	return ret;
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_FFAudioEncoder_ffmpegEncoderStart(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	encoder_of(n)->started = 1;
	n->enc->flush = n->enc->stopped = 0;
	pthread_mutex_unlock(&n->lock);
}

/* flag 0: what is still buffered is dropped; 1: it is encoded first. Either way the encode thread
 * then finishes the file. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_FFAudioEncoder_ffmpegEncoderStop(JNIEnv *env, jobject obj, jint flag)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (flag == 0)
		encoder_of(n)->stopped = 1;
	else
		encoder_of(n)->flush = 1;
	pthread_cond_broadcast(&n->cond);
	pthread_mutex_unlock(&n->lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_FFAudioEncoder_ffmpegEncoderRelease(JNIEnv *env, jobject obj)
{
	Node *n = obj_get(env, obj, NULL);
	if (!n)
		return;
	pthread_mutex_lock(&n->lock);
	encoder_free(n->enc);
	n->enc = NULL;
	pthread_mutex_unlock(&n->lock);
}

/* The PCM fed in also goes to this file; an empty name ends that. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_FFAudioEncoder_setRawFile(JNIEnv *env, jobject obj, jstring url)
{
	Node *n = node_of(env, obj);
	const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
	pthread_mutex_lock(&n->lock);
	if (encoder_of(n)->raw)
		fclose(n->enc->raw);
	n->enc->raw = u && *u ? fopen(u, "wb") : NULL;
	pthread_mutex_unlock(&n->lock);
	if (u)
		(*env)->ReleaseStringUTFChars(env, url, u);
}

static jint buffer_size(JNIEnv *env, jobject obj, int used)
{
	Node *n = node_of(env, obj);
	int r;
	pthread_mutex_lock(&n->lock);
	r = used ? encoder_of(n)->ring.size : encoder_of(n)->ring.cap - n->enc->ring.size;
	pthread_mutex_unlock(&n->lock);
	return r;
}

JNIEXPORT jint JNICALL Java_com_garretra_songstudio_FFAudioEncoder_getBufferRemainSize(JNIEnv *env, jobject obj)
{
	return buffer_size(env, obj, 0);
}

JNIEXPORT jint JNICALL Java_com_garretra_songstudio_FFAudioEncoder_getBufferUsedSize(JNIEnv *env, jobject obj)
{
	return buffer_size(env, obj, 1);
}
