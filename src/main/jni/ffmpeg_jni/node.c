/* AudioNode (effect link, gain, resampler), AudioNodeMixer and AudioNodeMic. */
#include <stdlib.h>
#include <string.h>
#include "common.h"

void effect_process(JNIEnv *env, jobject effect, unsigned char *data, int frames, int rate, int ch, int bits);
void decoder_free(struct Decoder *d);
void encoder_free(struct Encoder *e);

typedef struct Mic {
	Ring ring;		/* captured audio, already in the node's output format */
	int in_bytes;		/* bytes of one captured sample */
	int stopped;
} Mic;

static void mic_free(Mic *m)
{
	if (m) {
		ring_free(&m->ring);
		free(m);
	}
}

/* ---- AudioNode ---- */

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_defaultInit(JNIEnv *env, jobject obj)
{
	node_of(env, obj);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_attachOutbusEffect(JNIEnv *env, jobject obj, jobject eff)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (n->effect)
		(*env)->DeleteGlobalRef(env, n->effect);
	n->effect = eff ? (*env)->NewGlobalRef(env, eff) : NULL;
	pthread_mutex_unlock(&n->lock);
}

/* Runs the attached effect over size frames of the node's output format, in place. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_doEffect(JNIEnv *env, jobject obj, jbyteArray data, jint size)
{
	Node *n = node_of(env, obj);
	int rate, ch, bits, len;
	jobject eff;
	jbyte *p;
	node_format(env, obj, &rate, &ch, &bits);
	len = (*env)->GetArrayLength(env, data) / (ch * bits / 8);
	if (size > len)
		size = len;
	if (size <= 0)
		return;
	pthread_mutex_lock(&n->lock);
	eff = n->effect ? (*env)->NewLocalRef(env, n->effect) : NULL;
	pthread_mutex_unlock(&n->lock);
	if (!eff)
		return;
	p = (*env)->GetByteArrayElements(env, data, NULL);
	effect_process(env, eff, (unsigned char *) p, size, rate, ch, bits);
	(*env)->ReleaseByteArrayElements(env, data, p, 0);
	(*env)->DeleteLocalRef(env, eff);
}

/* Gain: size frames of 16-bit stereo are multiplied by rate. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_filter(JNIEnv *env, jclass cls, jbyteArray data, jint size, jfloat rate)
{
	int i, n = size * 2, len = (*env)->GetArrayLength(env, data) / 2;
	unsigned char *p;
	if (n > len)
		n = len;
	if (n <= 0)
		return;
	p = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
	for (i = 0; i < n; i++)
		put16(p, i, clip16(get16(p, i, 16) * rate), 16);
	(*env)->ReleaseByteArrayElements(env, data, (jbyte *) p, 0);
}

/* The src arguments describe the node's own stream (channels, sample width, rate); the dst ones
 * the other side: what the microphone captures, what the codec gives, what is fed in. The
 * resampler converts from the latter to the former. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_initResample(JNIEnv *env, jobject obj,
	jint srcChannel, jint srcBitDepth, jint dstChannel, jint srcSampleRate, jint dstSampleRate)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	rs_init(&n->rs, dstChannel, dstSampleRate, srcChannel, srcSampleRate, srcBitDepth);
	pthread_mutex_unlock(&n->lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_resetResample(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	rs_reset(&n->rs);
	pthread_mutex_unlock(&n->lock);
}

/* Called from AudioNode.finalize, the last step of every node's finalize: all native state of the
 * node goes. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNode_deallocResample(JNIEnv *env, jobject obj)
{
	Node *n = obj_take(env, obj);
	if (!n)
		return;
	if (n->effect)
		(*env)->DeleteGlobalRef(env, n->effect);
	mic_free(n->mic);
	decoder_free(n->dec);
	encoder_free(n->enc);
	pthread_cond_destroy(&n->cond);
	pthread_mutex_destroy(&n->lock);
	free(n);
}

/* ---- AudioNodeMixer ---- */

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMixer_initMix(JNIEnv *env, jobject obj, jobject sd)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	sd_read(env, sd, &n->mix_rate, &n->mix_ch, &n->mix_bits);
	pthread_mutex_unlock(&n->lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMixer_destroyMix(JNIEnv *env, jobject obj)
{
	Node *n = obj_get(env, obj, NULL);
	if (n) {
		pthread_mutex_lock(&n->lock);
		n->mix_rate = n->mix_ch = n->mix_bits = 0;
		pthread_mutex_unlock(&n->lock);
	}
}

/* out = the sum of the first buses inputs, each times its volume, clipped; size frames of the
 * format sd. No input gives silence. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMixer_doMix(JNIEnv *env, jobject obj, jbyteArray out,
	jint buses, jobjectArray inputs, jint size, jobject sd, jfloatArray volumes)
{
	int rate, ch, bits, i, b, n;
	jbyteArray arr[8];
	unsigned char *in[8], *o;
	float vol[8];
	sd_read(env, sd, &rate, &ch, &bits);
	if (buses > (*env)->GetArrayLength(env, inputs))
		buses = (*env)->GetArrayLength(env, inputs);
	if (buses > (*env)->GetArrayLength(env, volumes))
		buses = (*env)->GetArrayLength(env, volumes);
	if (buses > 8)
		buses = 8;
	if (buses < 0)
		buses = 0;
	n = size * ch;
	if (n > (*env)->GetArrayLength(env, out) * 8 / bits)
		n = (*env)->GetArrayLength(env, out) * 8 / bits;
	(*env)->GetFloatArrayRegion(env, volumes, 0, buses, vol);
	for (b = 0; b < buses; b++) {
		arr[b] = (*env)->GetObjectArrayElement(env, inputs, b);
		if (n > (*env)->GetArrayLength(env, arr[b]) * 8 / bits)
			n = (*env)->GetArrayLength(env, arr[b]) * 8 / bits;
	}
	if (n > 0) {
		o = (unsigned char *) (*env)->GetByteArrayElements(env, out, NULL);
		for (b = 0; b < buses; b++)
			in[b] = (unsigned char *) (*env)->GetByteArrayElements(env, arr[b], NULL);
		for (i = 0; i < n; i++) {
			double acc = 0;
			for (b = 0; b < buses; b++)
				acc += get16(in[b], i, bits) * vol[b];
			put16(o, i, clip16(acc), bits);
		}
		for (b = 0; b < buses; b++)
			(*env)->ReleaseByteArrayElements(env, arr[b], (jbyte *) in[b], JNI_ABORT);
		(*env)->ReleaseByteArrayElements(env, out, (jbyte *) o, 0);
	}
	for (b = 0; b < buses; b++)
		(*env)->DeleteLocalRef(env, arr[b]);
}

/* ---- AudioNodeMic ---- */

/* The buffer holds buffers frames of up to 16 bytes (about 1.4 s of 24 kHz 16-bit stereo); when
 * full, the oldest audio is dropped. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMic_init(JNIEnv *env, jobject obj, jint buffers)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (!n->mic)
		n->mic = calloc(1, sizeof(Mic));
	ring_init(&n->mic->ring, buffers * 16);
	n->mic->in_bytes = 2;
	pthread_mutex_unlock(&n->lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMic_dealloc(JNIEnv *env, jobject obj)
{
	Node *n = obj_get(env, obj, NULL);
	if (n) {
		pthread_mutex_lock(&n->lock);
		mic_free(n->mic);
		n->mic = NULL;
		pthread_mutex_unlock(&n->lock);
	}
}

/* Empties the buffer and makes read wait for data again. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMic_reset(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (n->mic) {
		n->mic->ring.rd = n->mic->ring.size = 0;
		n->mic->stopped = 0;
	}
	rs_reset(&n->rs);
	pthread_mutex_unlock(&n->lock);
}

/* Keeps only the newest ms of buffered audio; 0 drops all of it. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMic_cutBuffer(JNIEnv *env, jobject obj, jint ms)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (n->mic) {
		int fb = n->rs.out_ch * n->rs.bits / 8;
		long keep = (long) ms * n->rs.out_rate / 1000 * fb;
		if (n->mic->ring.size > keep)
			ring_get(&n->mic->ring, NULL, n->mic->ring.size - (int) keep);
	}
	pthread_mutex_unlock(&n->lock);
}

/* Takes length captured samples, converts them to the node's format and buffers them. */
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_AudioNodeMic_write(JNIEnv *env, jobject obj, jbyteArray data, jint offset, jint length)
{
	Node *n = node_of(env, obj);
	int i, frames, made, bytes, fb;
	unsigned char *raw, *outb;
	short *in, *out;
	pthread_mutex_lock(&n->lock);
	if (!n->mic || length <= 0) {
		pthread_mutex_unlock(&n->lock);
		return 0;
	}
	bytes = length * n->mic->in_bytes;
	if (offset < 0 || offset + bytes > (*env)->GetArrayLength(env, data)) {
		pthread_mutex_unlock(&n->lock);
		return 0;
	}
	frames = length / n->rs.in_ch;
	raw = malloc(bytes);
	in = malloc(sizeof(short) * length);
	out = malloc(sizeof(short) * rs_max_out(&n->rs, frames) * n->rs.out_ch);
	(*env)->GetByteArrayRegion(env, data, offset, bytes, (jbyte *) raw);
	for (i = 0; i < length; i++)
		in[i] = (short) get16(raw, i, n->mic->in_bytes * 8);
	made = rs_convert(&n->rs, in, frames, out);
	fb = n->rs.out_ch * n->rs.bits / 8;
	outb = malloc(made * fb + 1);
	for (i = 0; i < made * n->rs.out_ch; i++)
		put16(outb, i, out[i], n->rs.bits);
	if (made * fb > n->mic->ring.cap - n->mic->ring.size)
		ring_get(&n->mic->ring, NULL, made * fb - (n->mic->ring.cap - n->mic->ring.size));
	ring_put(&n->mic->ring, outb, made * fb);
	pthread_cond_broadcast(&n->cond);
	pthread_mutex_unlock(&n->lock);
	free(raw);
	free(in);
	free(out);
	free(outb);
	return length;
}

/* Gives frames frames of the node's format, waiting (up to a second) until they are captured,
 * unless stopped; returns the frames given. */
JNIEXPORT jint JNICALL Java_com_garretra_songstudio_AudioNodeMic_read(JNIEnv *env, jobject obj, jbyteArray data, jint offset, jint frames)
{
	Node *n = node_of(env, obj);
	int fb, got, waited = 0;
	unsigned char *tmp;
	pthread_mutex_lock(&n->lock);
	fb = n->rs.out_ch * n->rs.bits / 8;
	if (!n->mic || frames <= 0 || offset < 0) {
		pthread_mutex_unlock(&n->lock);
		return 0;
	}
	if (frames > ((*env)->GetArrayLength(env, data) - offset) / fb)
		frames = ((*env)->GetArrayLength(env, data) - offset) / fb;
	while (n->mic->ring.size < frames * fb && !n->mic->stopped && waited < 1000) {
		timed_wait(&n->cond, &n->lock, 20);
		waited += 20;
	}
	got = (n->mic->ring.size < frames * fb ? n->mic->ring.size : frames * fb) / fb;
	tmp = malloc(got * fb + 1);
	ring_get(&n->mic->ring, tmp, got * fb);
	pthread_mutex_unlock(&n->lock);
	(*env)->SetByteArrayRegion(env, data, offset, got * fb, (jbyte *) tmp);
	free(tmp);
	return got;
}

/* Ends any waiting read; reset makes read wait again. */
JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMic_stop(JNIEnv *env, jobject obj)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (n->mic)
		n->mic->stopped = 1;
	pthread_cond_broadcast(&n->cond);
	pthread_mutex_unlock(&n->lock);
}

JNIEXPORT void JNICALL Java_com_garretra_songstudio_AudioNodeMic_setInputFrameSize(JNIEnv *env, jobject obj, jint size)
{
	Node *n = node_of(env, obj);
	pthread_mutex_lock(&n->lock);
	if (n->mic && (size == 1 || size == 2))
		n->mic->in_bytes = size;
	pthread_mutex_unlock(&n->lock);
}
