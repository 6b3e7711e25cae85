/* Native side of com.garretra.songstudio: shared pieces (per-object state, PCM helpers, resampler). */
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <errno.h>
#include "common.h"

/* Native state is kept beside the Java objects, matched by identity through weak references. */
typedef struct Entry {
	jweak ref;
	void *data;
	struct Entry *next;
} Entry;

static Entry *entries;
static pthread_mutex_t entries_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}

void *obj_get(JNIEnv *env, jobject obj, void *(*create)(void))
{
	Entry *e;
	void *data = NULL;
	pthread_mutex_lock(&entries_lock);
	for (e = entries; e; e = e->next)
		if ((*env)->IsSameObject(env, e->ref, obj)) {
			data = e->data;
			break;
		}
	if (!data && create) {
		e = calloc(1, sizeof(Entry));
		e->ref = (*env)->NewWeakGlobalRef(env, obj);
		e->data = data = create();
		e->next = entries;
		entries = e;
	}
	pthread_mutex_unlock(&entries_lock);
	return data;
}

void *obj_take(JNIEnv *env, jobject obj)
{
	Entry **p, *e;
	void *data = NULL;
	pthread_mutex_lock(&entries_lock);
	for (p = &entries; (e = *p); p = &e->next)
		if ((*env)->IsSameObject(env, e->ref, obj)) {
			*p = e->next;
			data = e->data;
			(*env)->DeleteWeakGlobalRef(env, e->ref);
			free(e);
			break;
		}
	pthread_mutex_unlock(&entries_lock);
	return data;
}

static void *node_new(void)
{
	Node *n = calloc(1, sizeof(Node));
	pthread_mutex_init(&n->lock, NULL);
	pthread_cond_init(&n->cond, NULL);
	rs_init(&n->rs, 2, 0, 2, 0, 16);
	return n;
}

Node *node_of(JNIEnv *env, jobject obj)
{
	return obj_get(env, obj, node_new);
}

void sd_read(JNIEnv *env, jobject sd, int *rate, int *ch, int *bits)
{
	jclass c = (*env)->GetObjectClass(env, sd);
	*rate = (*env)->GetIntField(env, sd, (*env)->GetFieldID(env, c, "mSampleRate", "I"));
	*ch = (*env)->GetIntField(env, sd, (*env)->GetFieldID(env, c, "mChannels", "I"));
	*bits = (*env)->GetIntField(env, sd, (*env)->GetFieldID(env, c, "mAudioFormat", "I")) == 0 ? 8 : 16;
	if (*ch < 1)
		*ch = 1;
	if (*ch > 8)
		*ch = 8;
	(*env)->DeleteLocalRef(env, c);
}

void sd_write(JNIEnv *env, jobject sd, int rate, int ch, int bits)
{
	jclass c = (*env)->GetObjectClass(env, sd);
	(*env)->SetIntField(env, sd, (*env)->GetFieldID(env, c, "mSampleRate", "I"), rate);
	(*env)->SetIntField(env, sd, (*env)->GetFieldID(env, c, "mChannels", "I"), ch);
	(*env)->SetIntField(env, sd, (*env)->GetFieldID(env, c, "mAudioFormat", "I"), bits == 8 ? 0 : 1);
	(*env)->DeleteLocalRef(env, c);
}

void node_format(JNIEnv *env, jobject node, int *rate, int *ch, int *bits)
{
	jclass c = (*env)->GetObjectClass(env, node);
	jobject sd = (*env)->GetObjectField(env, node,
		(*env)->GetFieldID(env, c, "m_streamDescription", "Lcom/garretra/songstudio/StreamDescription;"));
	sd_read(env, sd, rate, ch, bits);
	(*env)->DeleteLocalRef(env, sd);
	(*env)->DeleteLocalRef(env, c);
}

int ring_init(Ring *r, int cap)
{
	free(r->buf);
	r->buf = malloc(cap > 0 ? cap : 1);
	r->cap = cap;
	r->rd = r->size = 0;
	return r->buf != NULL;
}

void ring_free(Ring *r)
{
	free(r->buf);
	r->buf = NULL;
	r->cap = r->rd = r->size = 0;
}

int ring_put(Ring *r, const unsigned char *p, int n)
{
	int i, w;
	if (n > r->cap - r->size)
		n = r->cap - r->size;
	w = (r->rd + r->size) % (r->cap ? r->cap : 1);
	for (i = 0; i < n; i++) {
		r->buf[w] = p[i];
		if (++w == r->cap)
			w = 0;
	}
	r->size += n;
	return n;
}

int ring_get(Ring *r, unsigned char *p, int n)
{
	int i;
	if (n > r->size)
		n = r->size;
	for (i = 0; i < n; i++) {
		if (p)
			p[i] = r->buf[r->rd];
		if (++r->rd == r->cap)
			r->rd = 0;
	}
	r->size -= n;
	return n;
}

/* Sample i of little-endian PCM as a 16-bit value; 8-bit PCM is unsigned. */
int get16(const unsigned char *p, int i, int bits)
{
	if (bits == 8)
		return (p[i] - 128) << 8;
	return (short) (p[2 * i] | p[2 * i + 1] << 8);
}

void put16(unsigned char *p, int i, int v, int bits)
{
	if (bits == 8) {
		p[i] = (unsigned char) ((v >> 8) + 128);
		return;
	}
	p[2 * i] = (unsigned char) (v & 0xff);
	p[2 * i + 1] = (unsigned char) ((v >> 8) & 0xff);
}

int clip16(double v)
{
	if (v > 32767)
		return 32767;
	if (v < -32768)
		return -32768;
	return (int) v;
}

void rs_init(Resampler *r, int in_ch, int in_rate, int out_ch, int out_rate, int bits)
{
	r->in_ch = in_ch < 1 ? 1 : in_ch > 8 ? 8 : in_ch;
	r->out_ch = out_ch < 1 ? 1 : out_ch > 8 ? 8 : out_ch;
	r->in_rate = in_rate;
	r->out_rate = out_rate;
	r->bits = bits == 8 ? 8 : 16;
	rs_reset(r);
}

void rs_reset(Resampler *r)
{
	r->pos = 0;
	r->primed = 0;
}

static double rs_step(Resampler *r)
{
	if (r->in_rate <= 0 || r->out_rate <= 0)
		return 1.0;
	return (double) r->in_rate / r->out_rate;
}

int rs_max_out(Resampler *r, int in_frames)
{
	return (int) (in_frames / rs_step(r)) + 2;
}

/* Channel c of an output frame taken from input frame f: mono is copied to every channel, several
 * channels to mono are averaged. */
static double rs_chan(Resampler *r, const short *f, int c)
{
	int i, sum = 0;
	if (r->out_ch == 1 && r->in_ch > 1) {
		for (i = 0; i < r->in_ch; i++)
			sum += f[i];
		return (double) sum / r->in_ch;
	}
	return f[c % r->in_ch];
}

/* Converts n input frames; out must have room for rs_max_out(n) frames. Returns the frames made. */
int rs_convert(Resampler *r, const short *in, int n, short *out)
{
	double step = rs_step(r);
	int o = 0, c;
	if (n <= 0)
		return 0;
	if (!r->primed) {
		memcpy(r->last, in, r->in_ch * sizeof(short));
		r->primed = 1;
	}
	/* Position pos counts input frames, where frame 0 is the last one of the previous call and
	 * frame k (k >= 1) is in[k - 1]. */
	for (;;) {
		int i = (int) r->pos;
		double f = r->pos - i;
		const short *a, *b;
		if (i + 1 > n)
			break;
		a = i == 0 ? r->last : in + (i - 1) * r->in_ch;
		b = in + i * r->in_ch;
		for (c = 0; c < r->out_ch; c++) {
			double va = rs_chan(r, a, c), vb = rs_chan(r, b, c);
			out[o * r->out_ch + c] = (short) clip16(va + (vb - va) * f);
		}
		o++;
		r->pos += step;
	}
	r->pos -= n;
	memcpy(r->last, in + (n - 1) * r->in_ch, r->in_ch * sizeof(short));
	return o;
}

void timed_wait(pthread_cond_t *c, pthread_mutex_t *m, int ms)
{
	struct timespec t;
	clock_gettime(CLOCK_REALTIME, &t);
	t.tv_sec += ms / 1000;
	t.tv_nsec += (long) (ms % 1000) * 1000000L;
	if (t.tv_nsec >= 1000000000L) {
		t.tv_sec++;
		t.tv_nsec -= 1000000000L;
	}
	pthread_cond_timedwait(c, m, &t);
}
