/* Native side of com.garretra.songstudio: shared pieces (per-object state, PCM helpers, resampler). */
#ifndef FFMPEG_JNI_COMMON_H
#define FFMPEG_JNI_COMMON_H

#include <jni.h>
#include <pthread.h>

/* Byte FIFO. */
typedef struct {
	unsigned char *buf;
	int cap, rd, size;
} Ring;

/* Linear-interpolating rate and channel converter for 16-bit PCM; keeps the last input frame
 * between calls so the stream stays continuous. */
typedef struct {
	int in_ch, in_rate;
	int out_ch, out_rate, bits;	/* bits: sample width of the node's output */
	double pos;
	short last[8];
	int primed;
} Resampler;

struct Mic;
struct Decoder;
struct Encoder;

/* State of one AudioNode object; lock and cond guard everything below them. */
typedef struct {
	pthread_mutex_t lock;
	pthread_cond_t cond;
	jobject effect;			/* global ref to the attached AudioEffect, or NULL */
	Resampler rs;
	int mix_rate, mix_ch, mix_bits;	/* output format given to initMix */
	struct Mic *mic;
	struct Decoder *dec;
	struct Encoder *enc;
} Node;

/* The state kept for a Java object (found by identity), created with create() when missing. */
void *obj_get(JNIEnv *env, jobject obj, void *(*create)(void));
/* Removes the object's entry and returns its state, or NULL. */
void *obj_take(JNIEnv *env, jobject obj);

Node *node_of(JNIEnv *env, jobject obj);

void sd_read(JNIEnv *env, jobject sd, int *rate, int *ch, int *bits);
void sd_write(JNIEnv *env, jobject sd, int rate, int ch, int bits);
/* The node's own output format (its m_streamDescription). */
void node_format(JNIEnv *env, jobject node, int *rate, int *ch, int *bits);

int ring_init(Ring *r, int cap);
void ring_free(Ring *r);
int ring_put(Ring *r, const unsigned char *p, int n);
int ring_get(Ring *r, unsigned char *p, int n);	/* p NULL drops the bytes */

int get16(const unsigned char *p, int i, int bits);
void put16(unsigned char *p, int i, int v, int bits);
int clip16(double v);

void rs_init(Resampler *r, int in_ch, int in_rate, int out_ch, int out_rate, int bits);
void rs_reset(Resampler *r);
int rs_max_out(Resampler *r, int in_frames);
int rs_convert(Resampler *r, const short *in, int n, short *out);

void timed_wait(pthread_cond_t *c, pthread_mutex_t *m, int ms);

#endif
